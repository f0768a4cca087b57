/*
 * Implements the client facade over the native engine (MtcEngine) and the network helper (JCNet).
 * The constructor checks its arguments and starts both services, then registers itself with them
 * only when engine start-up succeeds. The public calls login, logout and sendOnlineMessage check
 * mState, pass a parameter object to MtcEngine, and either move the state or report a failure at
 * once. Engine results arrive later through onNotify, which feeds the same notify methods; each
 * notify method posts a Runnable through JCClientThreadImpl that loops over mCallbacks. Network
 * changes from JCNet go back to the engine through onNetChange.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcCliConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class JCClientImpl extends JCClient implements MtcCliConstants, MtcEngine.MtcNotifyListener, JCNetCallback {
    private final static String MODULE = "JCClient";

    /**
     * Holds the application context, set once in the constructor and returned by getContext.
     */
    Context mContext;

    private String mUid;

    /**
     * Starts at STATE_NOT_INIT and moves to STATE_IDLE only if engine start-up succeeds; after
     * that, login, logout and onNotify change it only through setState.
     */
    private int mState;

    /**
     * Copied into each login request when login is called, so a later setConfig change takes
     * effect only on the next login.
     */
    private String mServer;

    private String mUserId;

    private String mAppKey;

    private String mDeviceId;

    private String mDisplayName;

    private String mHttpsProxy;

    /**
     * A login request held back while a logout is in progress; the CLI_DID_LOGOUT branch of
     * onNotify sends and clears it, and logout() drops it.
     */
    private JCParam.Login mLoginTemp;

    /**
     * Iterated inside posted runnables, so the list's contents when the runnable runs decide who
     * is notified.
     */
    private List<JCClientCallback> mCallbacks = new ArrayList<JCClientCallback>();

    JCClientImpl(Context context, String appKey, JCClientCallback callback, Map<String, String> parameters) {
        JCLog.info(MODULE, "Create");

        // Each missing precondition throws before any state is touched, so no half-built client
        // registers with the engine.
        if (context == null) {
            throw new RuntimeException("JCClient Context cannot be null!");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("JCClient app key cannot be empty!");
        }
        if (callback == null) {
            throw new RuntimeException("JCClient callback cannot be null!");
        }

        // Keeping the application context means the client holds no reference to a shorter-lived
        // context such as an Activity.
        mContext = context.getApplicationContext();
        // If engine start-up fails, the state stays here, so login reports REASON_SDK_NOT_INIT and
        // setForeground does nothing.
        mState = STATE_NOT_INIT;

        JCParam.Init initParameter = new JCParam.Init();
        initParameter.context = this.mContext;
        if (null != parameters) {
            if (parameters.containsKey(CREATE_EXTRA_SDK_INFO_DIR)) {
                initParameter.sdkInfoDir = parameters.get(CREATE_EXTRA_SDK_INFO_DIR);
            }

            if (parameters.containsKey(CREATE_EXTRA_SDK_LOG_DIR)) {
                initParameter.sdkLogDir = parameters.get(CREATE_EXTRA_SDK_LOG_DIR);
            }
        }

        // The value goes through Integer.valueOf, so it must be a numeric string: "1" gives true
        // and "0" gives false, and a non-numeric value throws NumberFormatException. Without the
        // key, loading defaults to true.
        if (parameters != null && parameters.containsKey(CREATE_EXTRA_IS_NEED_LOAD_LIBRARY)) {
            int isNeed = Integer.valueOf(parameters.get(CREATE_EXTRA_IS_NEED_LOAD_LIBRARY));
            initParameter.needLoadLibrary = isNeed > 0;
        } else {
            initParameter.needLoadLibrary = true;
        }
        initParameter.logLevel = JCLog.getLevel();
        // JCNet is started whatever the engine result, and destroyObj stops it again.
        JCNet.getInstance().initialize(mContext);
        JCResult initResult = MtcEngine.getInstance().initialize(initParameter);
        // On failure the callback is not stored and no listener is added, so no notification
        // reaches the caller through this instance.
        if (initResult.succ) {
            JCLog.info(MODULE, "Create.SDK initialized successfully");
            JCLog.info(MODULE, "Create.JC Ver=1.0");
            mServer = "http:cn.router.cloud.example:8080";
            mState = STATE_IDLE;
            mCallbacks.add(callback);
            mAppKey = appKey;
            MtcEngine.getInstance().addMtcNotifyListener(this);
            JCNet.getInstance().addCallback(this);
        } else {
            JCLog.error(MODULE, "Create.SDK initialized failed");
        }
    }

    @Override
    protected void destroyObj() {
        // Callbacks are cleared first, so runnables that are still queued find an empty list; both
        // listeners are removed before the two services are stopped.
        JCLog.info(MODULE, "DestroyObj");
        mCallbacks.clear();
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        JCNet.getInstance().removeCallback(this);
        JCNet.getInstance().uninitialize();
        MtcEngine.getInstance().uninitialize();
    }

    @Override
    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public void setForeground(final boolean foreground) {
        // Ignored before initialization, because the engine never started.
        if (mState != STATE_NOT_INIT) {
            if (foreground) {
                // To reduce the waiting time for pausing and resuming.
                // We should get the net type as soon as possible.
                JCNet.getInstance().updateNetType();
            }
            // Runs again after a one-second delay: it refreshes the net type and then passes the
            // captured foreground flag to the engine.
            JCClientThreadImpl.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JCNet.getInstance().updateNetType();
                    MtcEngine.getInstance().setForeground(foreground);
                }
            }, 1000);
        }
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public boolean setConfig(String key, String value) {
        JCLog.info(MODULE, "SetConfig.Key:%s.Value:%s", key, value);
        // Unknown keys return false and change nothing; values are stored without checks, so an
        // empty or null value replaces the current setting. A null key throws
        // NullPointerException.
        if (key.equals(CONFIG_KEY_SERVER_ADDRESS)) {
            mServer = value;
        } else if (key.equals(CONFIG_KEY_DEVICE_ID)) {
            mDeviceId = value;
        } else if (key.equals(CONFIG_KEY_HTTPS_PROXY)) {
            mHttpsProxy = value;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public String getConfig(String key) {
        // When no device id has been set, the engine's own device id is returned; any unknown key
        // gives an empty string.
        return key.equals(CONFIG_KEY_SERVER_ADDRESS) ? mServer :
                key.equals(CONFIG_KEY_DEVICE_ID) ? (TextUtils.isEmpty(mDeviceId) ?
                        MtcEngine.getInstance().getDeviceId() : mDeviceId) :
                        key.equals(CONFIG_KEY_HTTPS_PROXY) ? mHttpsProxy : "";
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public boolean login(String userId, String password) {
        return login(userId, password, null);
    }

    @Override
    public boolean login(String userId, String password, JCClientLoginParam clientLoginParam) {
        // Returns true only when a login is under way or already done; every refusal also posts
        // onLogin(false, reason) to the main looper.
        boolean result = false;
        JCLog.info(MODULE, "Login.UserId:%s", userId);
        if (mState == STATE_NOT_INIT) {
            JCLog.error(MODULE, "Login.SDK is unintialized");
            notifyLogin(false, REASON_SDK_NOT_INIT, true);
        } else if (mState == STATE_IDLE) {
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
                JCLog.error(MODULE, "Login.Account password content is invalid");
                notifyLogin(false, REASON_INVALID_PARAM, true);
            } else {
                // Allows 1 to 64 characters: the first must be a letter, digit or '+', and the
                // rest may add '_', '.' and '-'. For example "alice_01" passes, while "_alice" and
                // a 65-character id fail.
                String rule = "^[A-Za-z0-9+][A-Za-z0-9_+.-]{0,63}$";
                if (!userId.matches(rule)) {
                    JCLog.error(MODULE, "Login.Account does not meet the rules");
                    notifyLogin(false, REASON_INVALID_PARAM, true);
                } else {
                    // Set before the engine call, so it keeps the new id even if that call fails;
                    // dealName compares against it.
                    mUserId = userId;
                    JCParam.Login login = new JCParam.Login();
                    login.username = userId;
                    login.password = password;
                    login.server = mServer;
                    login.appkey = mAppKey;
                    login.deviceId = mDeviceId;
                    login.autoCreate = true;
                    login.proxy = mHttpsProxy;
                    if (clientLoginParam != null) {
                        login.old = clientLoginParam.isOld();
                        login.type = clientLoginParam.getType();
                        login.token = clientLoginParam.getToken();
                        login.rootDer = clientLoginParam.getRootDer();
                        login.extraParams = clientLoginParam.getExtraParams();
                    }
                    // succ only means the engine accepted the request; the outcome arrives later
                    // as CLI_LOGIN_OK or CLI_LOGIN_FAIL in onNotify.
                    if (MtcEngine.getInstance().login(login).succ) {
                        setState(STATE_LOGINING, true);
                        result = true;
                    } else {
                        JCLog.info(MODULE, "Login.Function Called Failed");
                        notifyLogin(false, REASON_CALL_FUNCTION_ERROR, true);
                    }
                }
            }
        } else if (mState == STATE_LOGINED) {
            JCLog.info(MODULE, "Login.Already Login");
            // A repeated login while logged in reports success at once, whatever the credentials.
            notifyLogin(true, REASON_NONE, true);
            result = true;
        } else if (mState == STATE_LOGOUTING) {
            JCLog.info(MODULE, "Login.Login When Logouting");
            // The request is kept in mLoginTemp and sent only after the engine reports
            // CLI_DID_LOGOUT; the state becomes LOGINING right away.
            mUserId = userId;
            mLoginTemp = new JCParam.Login();
            mLoginTemp.username = userId;
            mLoginTemp.password = password;
            mLoginTemp.server = mServer;
            mLoginTemp.appkey = mAppKey;
            mLoginTemp.deviceId = mDeviceId;
            mLoginTemp.autoCreate = true;
            mLoginTemp.proxy = mHttpsProxy;
            if (clientLoginParam != null) {
                mLoginTemp.old = clientLoginParam.isOld();
                mLoginTemp.type = clientLoginParam.getType();
                mLoginTemp.token = clientLoginParam.getToken();
                mLoginTemp.extraParams = clientLoginParam.getExtraParams();
                mLoginTemp.rootDer = clientLoginParam.getRootDer();
            }
            setState(STATE_LOGINING, true);
            result = true;
        } else if (mState == STATE_LOGINING) {
            JCLog.error(MODULE, "Login.Logining");
            // A login already in progress is only refreshed; the new credentials are ignored.
            MtcCli.Mtc_CliRefresh();
            result = true;
        } else {
            JCLog.error(MODULE, "Login.Current status does not allow login");
            notifyLogin(false, REASON_NONE, true);
        }
        return result;
    }

    @Override
    public boolean logout() {
        JCLog.info(MODULE, "Logout");
        // Relies on the numeric order of the state constants: it covers every state above IDLE and
        // below LOGOUTING.
        if (mState > STATE_IDLE && mState < STATE_LOGOUTING) {
            if (MtcEngine.getInstance().logout(new JCParam.Logout()).succ) {
                setState(STATE_LOGOUTING, true);
            } else {
                // If the engine refuses the logout, the client reports itself as logged out, and
                // notifyLogout sets the state to IDLE.
                notifyLogout(REASON_NONE, true);
            }
        } else if (mState == STATE_LOGOUTING) {
            JCLog.info(MODULE, "Logout.Logouting");
        } else {
            JCLog.info(MODULE, "Logout.Currently logged out");
            notifyLogout(REASON_NONE, true);
        }
        // Clearing this cancels any login deferred while logging out, so logout always takes
        // precedence over that login.
        mLoginTemp = null;
        return true;
    }

    @Override
    public void setAppkey(String appkey) {
        mAppKey = appkey;
    }

    @Override
    public int sendOnlineMessage(String message, String userId) {
        JCLog.info(MODULE, String.format("SendOnlineMessage.Message:%s.UserId:%s", message,
                userId));
        // Returns -1 when not logged in; otherwise it returns the engine cookie even if the call
        // failed. The same cookie comes back as messageId in onOnlineMessageSendResult.
        int cookie = -1;
        if (mState != STATE_LOGINED) {
            JCLog.error(MODULE, "SendOnlineMessage.Not Logined");
            notifyOnlineMessageSendResult(false, -1, true);
        } else {
            JCParam.SendOnlineMessage send = new JCParam.SendOnlineMessage();
            send.message = message;
            send.userId = userId;
            JCResult result = MtcEngine.getInstance().sendOnlineMessage(send);
            if (!result.succ) {
                JCLog.error(MODULE, "SendOnlineMessage.Function Called Failed");
                notifyOnlineMessageSendResult(false, result.cookie, true);
            }
            cookie = result.cookie;
        }
        return cookie;
    }

    @Override
    public void onNotify(final JCNotify notify) {
        // Only client-type notices are handled, and each is dispatched with isPostMainLooper
        // false.
        if (notify.type == JCNotify.CLI) {
            if (notify.cliNotify.type == JCNotify.CLI_LOGIN_OK) {
                mUid = notify.cliNotify.loginOk.uid;
                notifyLogin(true, REASON_NONE, false);
            } else if (notify.cliNotify.type == JCNotify.CLI_LOGIN_FAIL) {
                notifyLogin(false, translateFromMtc(notify.cliNotify.loginFail.statusCode),
                        false);
            } else if (notify.cliNotify.type == JCNotify.CLI_DID_LOGOUT) {
                // The deferred login is tried exactly once, because mLoginTemp is cleared whether
                // or not the engine accepts it.
                if (mLoginTemp != null) { // relogin
                    if (MtcEngine.getInstance().login(mLoginTemp).succ) {
                        JCLog.info(MODULE, "login after did logout");
                    } else {
                        JCLog.info(MODULE, "login failed after did logout");
                        notifyLogin(false, REASON_CALL_FUNCTION_ERROR, false);
                    }
                    mLoginTemp = null;
                } else {
                    notifyLogout(REASON_NONE, false);
                }
            } else if (notify.cliNotify.type == JCNotify.CLI_LOGOUTED) {
                notifyLogout(translateFromMtc(notify.cliNotify.logouted.statusCode), false);
                setState(STATE_IDLE, false);
            } else if (notify.cliNotify.type == JCNotify.CLI_RECONNECTING) {
                // Reconnect notices only move the state between LOGINING and LOGINED; they fire
                // onClientStateChange but not onLogin.
                setState(STATE_LOGINING, false);
            } else if (notify.cliNotify.type == JCNotify.CLI_RECONNECT_OK) {
                setState(STATE_LOGINED, false);
            } else if (notify.cliNotify.type == JCNotify.CLI_PROPERTY_GET_OK) {
                // Each name returned by a property read is checked against the local user id by
                // dealName.
                dealName(notify.cliNotify.propertyGetOk.name);
            } else if (notify.cliNotify.type == JCNotify.CLI_SEND_ONLINE_MESSAGE) {
                notifyOnlineMessageSendResult(notify.cliNotify.sendOnlineMessage.succ,
                        notify.cookie, false);
            } else if (notify.cliNotify.type == JCNotify.CLI_RECV_ONLINE_MESSAGE) {
                notifyOnlineMessageReceived(notify.cliNotify.recvOnlineMessage.text,
                        notify.cliNotify.recvOnlineMessage.userId);
            }
        }
    }

    @Override
    public void onNetChange(int type, int oldType) {
        JCLog.info(MODULE, "OnNetChange.Type:%d.OldType:%d", type, oldType);
        // JCNet type codes are translated into engine codes before the change is passed to the
        // engine.
        JCParam.Net mtcType = new JCParam.Net();
        mtcType.type = JCParam.Net.CHANGE;
        mtcType.newNetType = translateToMtcNetType(type);
        mtcType.oldNetType = translateToMtcNetType(oldType);
        MtcEngine.getInstance().netChange(mtcType);
    }

    @Override
    protected Context getContext() {
        return mContext;
    }

    @Override
    protected void addCallback(JCClientCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected void removeCallback(JCClientCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * The state is updated before the callbacks are posted, so getState inside onLogin already
     * shows 3 on success or 1 on failure. A client that failed to initialize stays in 0.
     */
    void notifyLogin(final boolean result, final int reason, boolean isPostMainLooper) {
        // Public methods pass true for isPostMainLooper and onNotify passes false; either way the
        // flag goes on to setState and to the post call.
        if (result) {
            setState(STATE_LOGINED, isPostMainLooper);
        } else if (mState != STATE_NOT_INIT) {
            setState(STATE_IDLE, isPostMainLooper);
        }
        JCLog.info(MODULE, "Login result: %b Reason: %d", result, reason);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCClientCallback callback : mCallbacks) {
                    callback.onLogin(result, reason);
                }
            }
        }, isPostMainLooper);
    }

    void notifyLogout(final int reason, boolean isPostMainLooper) {
        JCLog.info(MODULE, "NotifyLogout.Reason:%d", reason);
        // Sets IDLE before the callbacks are posted, so getState inside onLogout already reads
        // IDLE.
        setState(STATE_IDLE, isPostMainLooper);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCClientCallback callback : mCallbacks) {
                    callback.onLogout(reason);
                }
            }
        }, isPostMainLooper);
    }

    void notifyStateChange(final int state, final int oldState, boolean isPostMainLooper) {
        JCLog.info(MODULE, "NotifyStateChange.OldState:%d->State:%d", oldState, state);
        // Called only from setState, once for each real transition.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCClientCallback callback : mCallbacks) {
                    callback.onClientStateChange(state, oldState);
                }
            }
        }, isPostMainLooper);
    }

    void notifyOnlineMessageSendResult(final boolean result, final int messageId, boolean
            isPostMainLooper) {
        JCLog.info(MODULE, "NotifyOnlineMessageSendResult.Result:%b.MessageId:%d", result,
                messageId);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCClientCallback callback : mCallbacks) {
                    callback.onOnlineMessageSendResult(result, messageId);
                }
            }
        }, isPostMainLooper);
    }

    void notifyOnlineMessageReceived(final String message, final String userId) {
        JCLog.info(MODULE, "NotifyOnlineMessageReceived.Message:%s.UserId:%s", message, userId);
        // Always posted with false, because the only caller is onNotify.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCClientCallback callback : mCallbacks) {
                    callback.onOnlineMessageReceived(message, userId);
                }
            }
        }, false);
    }

    void setState(int state, boolean isPostMainLooper) {
        // Repeating the current state does nothing: for example, IDLE to IDLE sends no
        // onClientStateChange. mState itself changes at once, while the notice is only posted.
        if (mState != state) {
            int old = mState;
            mState = state;
            notifyStateChange(mState, old, isPostMainLooper);
            if (mState == STATE_LOGINED) {
                // To reduce the waiting time for state changing to login.
                // We should update net type as soon as possible.
                JCNet.getInstance().updateNetType();
            }
        }
    }

    int translateFromMtc(int mtc) {
        // Maps engine status codes onto REASON_ constants; any code not listed becomes
        // REASON_OTHER.
        switch (mtc) {
            case 57600:
                return REASON_NONE;
            case 57603:
                return REASON_AUTH;
            case 57604:
                return REASON_NOUSER;
            case 57605:
                return REASON_TIMEOUT;
            case 57611:
                return REASON_NETWORK;
            case 57612:
                return REASON_SERVER_LOGOUT;
            case 57619:
                return REASON_APPKEY;
            default:
                return REASON_OTHER;
        }
    }

    private int translateToMtcNetType(int type) {
        // Any JCNet type other than mobile, Wi-Fi or Ethernet is passed on as -2.
        return (type == JCNet.NET_TYPE_MOBILE) ? 0 :
                (type == JCNet.NET_TYPE_WIFI) ? 256 :
                        (type == JCNet.NET_TYPE_ETHERNET) ? 2304 :
                                -2;
    }

    //处理属性获取成功回调中的 name 参数
    private void dealName(String name) {
        // TextUtils.equals treats two nulls as equal. When the name the server reports differs
        // from mUserId, mUserId is written back as the engine name.
        if (!TextUtils.equals(mUserId, name)) {
            JCParam.UeProperty ueProperty = new JCParam.UeProperty();
            ueProperty.name = mUserId;
            MtcEngine.getInstance().setName(ueProperty);
        }
    }

}
