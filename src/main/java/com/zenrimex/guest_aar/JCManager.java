package com.zenrimex.guest_aar;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zenrimex.cloud.JCCallCenterItem;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCClientCallback;
import com.zenrimex.cloud.JCGuest;
import com.zenrimex.cloud.JCGuestCallback;
import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaDevice;
import com.zenrimex.cloud.JCMediaDeviceCallback;
import com.zenrimex.cloud.JCStorage;
import com.zenrimex.cloud.JCStorageCallback;
import com.zenrimex.cloud.JCStorageItem;
import com.zenrimex.guest_aar.conf.ConfActivity;
import com.zenrimex.guest_aar.conf.ConfInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 提供对于engine层可调用方法，监听等功能
 */
class JCManager implements JCClientCallback, JCMediaDeviceCallback, JCGuestCallback, JCStorageCallback {

    static JCManager getInstance() {
        return JCManagerHolder.INSTANCE;
    }

    protected JCClient client;
    protected JCMediaDevice mediaDevice;
    protected JCGuest guest;
    protected JCStorage storage;
    private Context mContext;

    private final Set<JCEngineCallBack> mCallbacks = new HashSet<>();
    private final List<JCBlackBoxCallBack> mBlackboxCallbacks = new ArrayList<>();

    private boolean mUseZenrimexCallView = false;

    protected boolean initialize(Context context, String address, String appKey, boolean useZenrimexCallView) {
        mContext = context;
        mUseZenrimexCallView = useZenrimexCallView;
        //初始化
        client = JCClient.create(context, appKey, this, null);
        mediaDevice = JCMediaDevice.create(client, this);
        guest = JCGuest.create(client, mediaDevice, this);
        storage = JCStorage.create(client, this);
        // The server address is applied through config after the client exists, because create()
        // does not receive it.
        client.setConfig(JCClient.CONFIG_KEY_SERVER_ADDRESS, address);
        mediaDevice.autoRotate = false;
        return true;
    }

    protected void uninitialize() {
        // A null client means the manager was never initialized or is already torn down, so
        // repeated calls do nothing.
        if (client != null) {
            JCMediaDevice.destroy();
            JCClient.destroy();
            JCGuest.destroy();
            JCStorage.destroy();
            mediaDevice = null;
            client = null;
            storage = null;
            guest = null;
        }
    }


    protected void addCallback(JCEngineCallBack callBack) {
        // A set already drops duplicates, so a callback is stored once however often it is added.
        if (!mCallbacks.contains(callBack)) {
            mCallbacks.add(callBack);
        }
    }


    protected void removeCallback(JCEngineCallBack callBack) {
        mCallbacks.remove(callBack);
    }


    public void addBlackBoxCallback(JCBlackBoxCallBack callBack) {
        // Blackbox callbacks are kept only in built-in call view mode. Calls made before
        // initialize() are dropped, because the flag starts false. The list also accepts the same
        // callback more than once, and then it is notified once per entry.
        if (mUseZenrimexCallView) {
            mBlackboxCallbacks.add(callBack);
        }
    }

    public void removeBlackBoxCallback(JCBlackBoxCallBack callBack) {
        if (mUseZenrimexCallView) {
            mBlackboxCallbacks.remove(callBack);
        }
    }

    //--------------------------------------------JCClientCallback----------------------------------------------


    //登录回调
    @Override
    public void onLogin(boolean result, int reason) {
        // mCallbacks is a HashSet, so notification order is unspecified. Adding or removing
        // callbacks from inside a callback during this loop would throw
        // ConcurrentModificationException.
        for (JCEngineCallBack callBack : mCallbacks) {
            callBack.onLogin(result, reason);
        }
        if (mUseZenrimexCallView) {
            for (JCBlackBoxCallBack callBack : mBlackboxCallbacks) {
                callBack.onLogin(result, reason);
            }
        }
    }

    //登出回调
    @Override
    public void onLogout(int reason) {
        for (JCEngineCallBack callBack : mCallbacks) {
            callBack.onLogout(reason);
        }
        if (mUseZenrimexCallView) {
            for (JCBlackBoxCallBack callBack : mBlackboxCallbacks) {
                callBack.onLogout(reason);
            }
        }
    }

    //引擎状态变化
    @Override
    public void onClientStateChange(int newState, int oldState) {
        // Client state changes are forwarded only to engine callbacks, never to blackbox
        // callbacks.
        for (JCEngineCallBack callBack : mCallbacks) {
            callBack.onClientStateChange(newState, oldState);
        }
    }



    //--------------------------------------------JCMediaDeviceCallback----------------------------------------------

    //摄像头更新
    @Override
    public void onCameraUpdate() {
        //do nothing
    }

    //声音切换
    @Override
    public void onAudioOutputTypeChange(boolean isOut) {
        //do nothing
    }

    //收到视频渲染
    @Override
    public void onRenderReceived(String renderId) {
        //do nothing
    }

    //开始接受视频
    @Override
    public void onRenderStart(String renderId) {
        //do nothing
    }

    @Override
    public void onRenderCallback(String renderId, int sourceType, int angle, int mirror, int width, int height, ByteBuffer buf, int timeStamp) {
        //do nothing 获取自定义渲染数据
    }

    @Override
    public void onInputCallback(String inputId, int sampleRateHz, int channels, ByteBuffer byteBuffer, int playDelayMs, int recDelayMs, int clockDrift) {
        //do nothing
    }

    @Override
    public void onSnapshotComplete(String filePath, int width, int height) {
        //do nothing
    }

    @Override
    public void onVideoError(String error) {
        // Only errors whose text starts with "camera" stop the camera. Null or empty errors are
        // ignored.
        if (!TextUtils.isEmpty(error) && error.startsWith("camera")) {
            mediaDevice.stopCamera();
        }
    }



    //--------------------------------------------JCGuestCallback----------------------------------------------


    @Override
    public void onOnlineMessageSendResult(boolean result, int messageId) {
        //do nothing
    }

    @Override
    public void onOnlineMessageReceived(String content, String srcUserId) {
        //do nothing
    }

    @Override
    public void onGetAllGroups(boolean result, List<JCCallCenterItem.JCCallCenterGroupItem> groups) {
        for (JCEngineCallBack callBack : mCallbacks) {
            callBack.onGetAllGroups(result, groups);
        }
    }

    @Override
    public void onCallStateChanged(int callState, int reason) {
        //使用内置通话界面时打开通话页面
        if (callState == JCGuest.CHANGE_TYPE_CALLING && mUseZenrimexCallView) {
            // The stored context may be the application context, and starting an activity from a
            // non-Activity context needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP with SINGLE_TOP reuses
            // a running ConfActivity instead of stacking a second one.
            Intent intent = new Intent(mContext, ConfActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        } else if (callState == JCGuest.CHANGE_TYPE_TALKING) {
            // Talking starts: the call timer counts from here.
            ConfInfo.getInstance().setCallTime(SystemClock.elapsedRealtime());
        } else if (callState == JCGuest.CHANGE_TYPE_TERMED) {
            //会议结束清空缓存
            ConfInfo.getInstance().reset();
            // Cleanup runs before callbacks are notified, so listeners reacting to the end already
            // see reset ConfInfo and a stopped camera.
            JCFunction.getInstance().stopCamera();
        }
        for (JCEngineCallBack callBack : mCallbacks) {
            callBack.onCallStateChanged(callState, reason);
        }
        // Blackbox callbacks hear only the end, reported through result(reason). Other
        // call states are not forwarded to them.
        if (mUseZenrimexCallView && callState == JCGuest.CHANGE_TYPE_TERMED) {
            for (JCBlackBoxCallBack callBack : mBlackboxCallbacks) {
                callBack.result(reason);
            }
        }
    }

    @Override
    public void onCallQueueCount(int queue, int time) {
        for (JCEngineCallBack callBack : mCallbacks) {
            callBack.onCallQueueCount(queue, time);
        }
    }

    @Override
    public void onNewMemberJoin(JCMediaChannelParticipant part) {
        for (JCEngineCallBack callBack : mCallbacks) {
            callBack.onNewMemberJoin(part);
        }
    }

    @Override
    public void onUrgentResult(boolean result) {
        for (JCEngineCallBack callBack : mCallbacks) {
            callBack.onUrgentResult(result);
        }
    }

    @Override
    public void onCheckVerifyResult(boolean result, String reason) {
        for (JCEngineCallBack callBack : mCallbacks) {
            callBack.onCheckVerifyResult(result, reason);
        }
    }

    @Override
    public void onMemberLeave(JCMediaChannelParticipant part) {
        for (JCEngineCallBack callBack : mCallbacks) {
            callBack.onMemberLeave(part);
        }
    }

    @Override
    public void onCallPropertyChange(JCMediaChannel.PropChangeParam param) {
        for (JCEngineCallBack callBack : mCallbacks) {
            callBack.onCallPropertyChange(param);
        }
    }

    @Override
    public void onMemberUpdate(JCMediaChannelParticipant part, JCMediaChannelParticipant.ChangeParam param) {
        for (JCEngineCallBack callBack : mCallbacks) {
            callBack.onMemberUpdate(part, param);
        }
    }

    @Override
    public void onMessageReceive(String type, String content, String fromUserId) {
        for (JCEngineCallBack callBack : mCallbacks) {
            callBack.onMessageReceive(type, content, fromUserId);
        }
        // Messages reach engine callbacks first, then blackbox callbacks if built-in call view
        // mode is on.
        if (mUseZenrimexCallView) {
            for (JCBlackBoxCallBack callBack : mBlackboxCallbacks) {
                callBack.onMessageReceive(type, content, fromUserId);
            }
        }
    }


    //--------------------------------------------JCStorageCallback----------------------------------------------


    @Override
    public void onFileUpdate(JCStorageItem item) {
        //do nothing
    }

    @Override
    public void onFileResult(JCStorageItem item) {
        //do nothing
    }



    /**
     * Lazy holder singleton, created on first getInstance() and thread-safe through class
     * initialization.
     */
    private final static class JCManagerHolder {
        private final static JCManager INSTANCE = new JCManager();
    }

}
