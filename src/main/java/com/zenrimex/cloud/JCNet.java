package com.zenrimex.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the device's network type through ConnectivityManager and tells its callbacks when it
 * changes. The type is read again on every connectivity broadcast and whenever updateNetType is
 * called. JCClientImpl passes the type on to the engine (1 Wi-Fi, 2 mobile, 3 ethernet; anything
 * else counts there as no network).
 */
class JCNet {
    static final String TAG = "JCNet";

    /** No connected network. */
    static final int NET_TYPE_NONE = 0;
    static final int NET_TYPE_WIFI = 1;
    static final int NET_TYPE_MOBILE = 2;
    /**
     * Ethernet, and any other connected transport (VPN, Bluetooth...), so that the engine still
     * sees a network.
     */
    static final int NET_TYPE_ETHERNET = 3;

    private Context mContext;
    private ConnectivityManager mConnectivityManager;
    private BroadcastReceiver mReceiver;
    private int mNetType = NET_TYPE_NONE;
    private final List<JCNetCallback> mCallbacks = new ArrayList<JCNetCallback>();

    private JCNet() {
    }

    static JCNet getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final JCNet INSTANCE = new JCNet();
    }

    /**
     * Reads the current type and starts listening for connectivity changes. A second call
     * without uninitialize does nothing.
     */
    synchronized void initialize(Context context) {
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetType = readNetType();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNetType();
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    synchronized void uninitialize() {
        if (mContext == null) {
            return;
        }
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            JCLog.error(TAG, "Uninitialize.Receiver not registered");
        }
        mReceiver = null;
        mConnectivityManager = null;
        mContext = null;
        mNetType = NET_TYPE_NONE;
    }

    synchronized void addCallback(JCNetCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    synchronized void removeCallback(JCNetCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Reads the network type again and, if it changed, tells every callback (new type, old type).
     */
    void updateNetType() {
        int type;
        int oldType;
        List<JCNetCallback> callbacks;
        synchronized (this) {
            if (mContext == null) {
                return;
            }
            type = readNetType();
            oldType = mNetType;
            if (type == oldType) {
                return;
            }
            mNetType = type;
            callbacks = new ArrayList<JCNetCallback>(mCallbacks);
        }
        for (JCNetCallback callback : callbacks) {
            callback.onNetChange(type, oldType);
        }
    }

    @SuppressWarnings("deprecation")
    private int readNetType() {
        if (mConnectivityManager == null) {
            return NET_TYPE_NONE;
        }
        NetworkInfo info;
        try {
            info = mConnectivityManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE nothing can be read.
            JCLog.error(TAG, "ReadNetType.No permission");
            return NET_TYPE_NONE;
        }
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_WIMAX:
                return NET_TYPE_MOBILE;
            default:
                return NET_TYPE_ETHERNET;
        }
    }
}
