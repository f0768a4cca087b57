/*
 * Wraps a native conferencing and call-center client library in a single engine that the rest of
 * the SDK calls. `initialize` loads the native libraries, prepares the log and profile folders,
 * starts the client and registers the static `notified` method as the native callback. Most other
 * methods turn a `JCParam` object into one native call, often building a JSON option string first.
 * They return a `JCResult` whose success flag only means the request was accepted, and many of
 * them also carry a cookie from one shared counter. Results that arrive later come back through
 * `notified` and then `dealNotify`, which drives login and logout state before handing a
 * `JCNotify` to the registered listeners. The login and logout timeouts run on a one-thread
 * scheduler and post to `JCClientThreadImpl`, where they produce failure notifications through
 * that same path.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cyvabex.cloud.avatar.ZpandTimer;
import com.cyvabex.cloud.lemon.MtcCallConstants;
import com.cyvabex.cloud.lemon.MtcCallDb;
import com.cyvabex.cloud.lemon.MtcCallExt;
import com.cyvabex.cloud.lemon.MtcCc;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcCliCfg;
import com.cyvabex.cloud.lemon.MtcCliConstants;
import com.cyvabex.cloud.lemon.MtcCliDb;
import com.cyvabex.cloud.lemon.MtcConf;
import com.cyvabex.cloud.lemon.MtcConfConstants;
import com.cyvabex.cloud.lemon.MtcConfDb;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcFs2;
import com.cyvabex.cloud.lemon.MtcGroupConstants;
import com.cyvabex.cloud.lemon.MtcImConstants;
import com.cyvabex.cloud.lemon.MtcImDb;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcSgw;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUeConstants;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.cloud.lemon.MtcUserConstants;
import com.cyvabex.cloud.lemon.MtcUtil;
import com.cyvabex.cloud.lemon.MtcVer;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every piece of state the engine keeps in instance fields of one singleton, so every caller
 * shares the same cookie counter, timers and listener set.
 */
class MtcEngine implements MtcConstants, MtcCliConstants, MtcCallConstants, MtcConfConstants, MtcUserConstants, MtcImConstants, MtcUeConstants, MtcGroupConstants {

    static final String TAG = MtcEngine.class.getSimpleName();
    /**
     * Log tag used by `log`, both when the message goes to the native logger and when it goes to
     * Android's `Log`.
     */
    static final String JCSDK = "JCSDK";
    /**
     * Read only by `dealActive` in this class: while a call exists, the client is not told to go
     * inactive when the app is backgrounded or offline.
     */
    protected boolean hasCalls = false;
    /**
     * Same role as `hasCalls`: an open media channel also keeps `dealActive` from sending the
     * client into its inactive state.
     */
    protected boolean hasMediaChannel = false;
    protected boolean sendAlert = true;

    /**
     * Starts as true, so until `setForeground` says otherwise the engine treats the app as visible
     * when `dealActive` runs.
     */
    private boolean mForeground = true;
    /**
     * Set only after `Mtc_CliInit` succeeds. It guards `uninitialize` and decides whether `log`
     * can use the native logger.
     */
    private boolean mHasInit = false;
    /**
     * One counter shared by `genCookie` and every `++mCookie` in this class. Each request
     * therefore gets a new value, and the first one is 1.
     */
    private int mCookie = 0;
    private Context mContext;
    /**
     * Starts as true. `netChange` clears it when the new network type is -2, and `dealActive`
     * reads it.
     */
    private boolean mHasNet = true;
    /**
     * Kept from the last `login` call so that `dealNotify` can reuse the username, password and
     * `autoCreate` flag when login fails.
     */
    private JCParam.Login mLoginParam;
    /**
     * A single worker thread that only waits out the login and logout timeouts. The work those
     * timeouts do is posted on to `JCClientThreadImpl`.
     */
    private ScheduledExecutorService mScheduledExecutor = new ScheduledThreadPoolExecutor(1);
    /**
     * Pending login-timeout task. It is non-null only between `startLoginTimer` and its
     * cancellation or firing.
     */
    private ScheduledFuture mLoginScheduled;
    private ScheduledFuture mLogoutScheduled;
    /**
     * Created lazily by the first `addMtcNotifyListener`. While it is null, `dealNotify` ignores
     * every notification.
     */
    private Set<MtcNotifyListener> mMtcNotifyListeners;

    private MtcEngine() {

    }

    /**
     * The holder class is loaded on the first call, so the singleton is built lazily, and the
     * JVM's class initialisation builds it once.
     */
    static MtcEngine getInstance() {
        return MtcEngineHolder.INSTANCE;
    }

    private static final class MtcEngineHolder {

        private static final MtcEngine INSTANCE = new MtcEngine();
    }

    interface MtcNotifyListener {

        /**
         * Receives every notification that `dealNotify` forwards. This includes the login and
         * logout failures the engine creates itself.
         */
        void onNotify(JCNotify notify);
    }

    // Invoked by the native library, registered through Mtc_CliSetJavaNotify
    @SuppressWarnings("UnusedDeclaration")
    private static int notified(String name, int cookie, String info) {
        // `forceLogout` and the login timer also call this method directly, so notifications the
        // engine creates pass through the same `dealNotify` logic as native ones. The native side
        // always gets 0 back.
        MtcEngine engine = MtcEngine.getInstance();
        engine.dealNotify(name, cookie, info);
        return 0;
    }

    /**
     * Pre-increment means the value returned is the new counter value. It is the same counter that
     * other methods advance with `++mCookie`.
     */
    int genCookie() {
        mCookie++;
        return mCookie;
    }

    JCResult initialize(JCParam.Init param) {
        JCResult result;
        mContext = param.context;

        // On a device whose ABIs fail `isSupport`, nothing is loaded or configured and the result
        // is false.
        if (isSupport()) {
            // The libraries must be loaded before any native call below. A link failure returns
            // false at once and leaves `mHasInit` false.
            if (param.needLoadLibrary) {
                try {
                    System.loadLibrary("zmf");
                    System.loadLibrary("mtc");
                } catch (UnsatisfiedLinkError e) {
                    JCLog.error(TAG, "Link error");
                    return new JCResult(false);
                }
            }

            // When no info folder is given, a default from `JCUtils` is written back into the
            // param, so the log and profile paths below both sit under it.
            if (TextUtils.isEmpty(param.sdkInfoDir)) {
                param.sdkInfoDir = JCUtils.getSdkInfoDir(mContext);
            }

            String packageName = mContext.getPackageName();
            MtcCliCfg.Mtc_CliCfgSetAppVer(JCUtils.getAppVersion(mContext));
            MtcCliCfg.Mtc_CliCfgSetLogLevel(param.logLevel);
            String logPath;
            // With no separate log folder, logs go to `<sdkInfoDir>/log`. For example, an info
            // folder `/data/x` gives `/data/x/log`.
            if (TextUtils.isEmpty(param.sdkLogDir)) {
                logPath = param.sdkInfoDir + "/log";
            } else {
                logPath = param.sdkLogDir;
            }
            // The folders are created before the path is handed to the native logger. `mkdirs`
            // does nothing if they already exist.
            new File(logPath).mkdirs();
            MtcCliCfg.Mtc_CliCfgSetLogDir(logPath);
            MtcCliCfg.Mtc_CliCfgSetAppVer(JCUtils.getAppVersion(mContext));
            MtcCliCfg.Mtc_CliCfgSetContext(mContext);
            ZpandTimer.init(mContext, packageName);

            String profileDir = param.sdkInfoDir + "/profiles";
            new File(profileDir).mkdirs();

            // The native client keeps its profiles in `<sdkInfoDir>/profiles`. If init fails, no
            // callback is registered and `mHasInit` stays false.
            if (MtcCli.Mtc_CliInit(profileDir, null) != ZOK) {
                JCLog.error(TAG, "initialized failed");
                result = new JCResult(false);
            } else {
                // JNI expects the class name with slashes, for example
                // com/zenrimex/cloud/MtcEngine. Registration happens only after Mtc_CliInit
                // succeeds.
                MtcCli.Mtc_CliSetJavaNotify(MtcEngine.class.getName().replace('.', '/'), "notified");
                // From this point `uninitialize` will destroy the client, and `log` sends its
                // messages to the native logger.
                mHasInit = true;
                result = new JCResult(true);
            }
        } else {
            JCLog.error(TAG, "not support");
            result = new JCResult(false);
        }

        return result;
    }

    void uninitialize() {
        // A second call, or a call after a failed `initialize`, does nothing because the flag is
        // already false.
        if (mHasInit) {
            MtcCli.Mtc_CliDestroy();
            mHasInit = false;
        }
    }

    void netChange(JCParam.Net param) {
        // Only `CHANGE` events are passed to the native client. Any other type is ignored.
        if (param.type == JCParam.Net.CHANGE) {
            MtcCli.Mtc_CliNetworkChanged(param.newNetType);
            // A new network type of -2 marks the engine as offline. Any other value marks it
            // online for `dealActive`.
            mHasNet = param.newNetType != -2;
            if (MtcCli.Mtc_CliGetState() == 2) {
            }
            // The client is re-evaluated straight away, so a network coming back while the app is
            // in the foreground wakes it.
            dealActive();
        }
    }

    void setForeground(boolean foreground) {
        // The flag is stored first so that `dealActive` decides with the new value.
        mForeground = foreground;
        dealActive();
    }

    String getDeviceId() {
        return MtcCli.Mtc_CliGetDevId();
    }

    JCResult startHelpSelfRecord(JCParam.StartSelfHelp param) {
        // The four self-help record methods pass their arguments straight to the native call. Each
        // reports success only when the call returns `ZOK`.
        int ret = MtcConf.Mtc_ConfSelfHelpRecordStart(param.recordPath, param.cameraId, param.width, param.height, param.fps, param.bitrate);
        boolean ok = ret == ZOK;
        return new JCResult(ok);
    }

    JCResult stopHelpSelfRecord() {
        int ret = MtcConf.Mtc_ConfSelfHelpRecordStop();
        return new JCResult(ret == ZOK);
    }

    JCResult detachSelfHelpRecordCaptureSoure(String uri) {
        int ret = MtcConf.Mtc_ConfSelfHelpRecordCaptureSoureDetach(uri);
        boolean ok = ret == ZOK;
        return new JCResult(ok);
    }

    JCResult attachSelfHelpRecordCaptureSoure(String uri) {
        int ret = MtcConf.Mtc_ConfSelfHelpRecordCaptureSoureAttach(uri);
        boolean ok = ret == ZOK;
        return new JCResult(ok);
    }

    JCResult login(JCParam.Login param) {
        // Stored before anything else so that a later login-failure notification can try to create
        // the account with these credentials.
        mLoginParam = param;
        JCResult result;
        // The client is opened for this username before the user, network and key settings below
        // are written to its database.
        MtcCli.Mtc_CliOpen(param.username);

        MtcUeDb.Mtc_UeDbSetUserName(param.username);
        MtcUeDb.Mtc_UeDbSetNetwork(param.server);
        MtcUeDb.Mtc_UeDbSetAppKey(param.appkey);
        MtcUeDb.Mtc_UeDbSetPassword(param.password);
        // Id type 3 is the same value `userIdToUserUri` uses to build URIs.
        MtcUeDb.Mtc_UeDbSetIdType(3);

        MtcImDb.Mtc_ImDbSetAutoRecv(true);

        MtcCliDb.Mtc_CliDbSetHttpProxy(param.proxy);
        MtcCallDb.Mtc_CallDbSetStsEnable(false);
        MtcConfDb.Mtc_ConfDbSetStsEnable(false);
        MtcCliDb.Mtc_CliDbSetCommonMtuSize(1300);
        MtcConfDb.Mtc_ConfDbSetMtuSize(1236);
        MtcCallDb.Mtc_CallDbSetVideoMtuSize(1236);

        MtcCliDb.Mtc_CliDbSetForceLogin(true);
        // The root certificate data is set only when it is non-empty. Otherwise the database keeps
        // whatever it already holds.
        if (!TextUtils.isEmpty(param.rootDer)) {
            JCLog.info(TAG, "RootDer " + param.rootDer);
            MtcCliDb.Mtc_CliDbSetRootDerData(param.rootDer);
        }
        if (!TextUtils.isEmpty(param.token)) {
            JCLog.info(TAG, "Token set Old:%b", param.old);
            // Old-style tokens go to the client as the raw string. New-style tokens are wrapped in
            // JSON with `token`, `type`, `params` and `"version":"v2"`.
            if (param.old) {
                MtcCli.Mtc_CliApplyThirdToken(param.token);
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", param.token);
                    jsonObject.put("type", param.type);
                    jsonObject.put("params", param.extraParams);
                    jsonObject.put("version", "v2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MtcCli.Mtc_CliApplyThirdToken(jsonObject.toString());

                JCLog.info(TAG, "old:false");
            }
        }
        // Commits all the database settings above and saves the provision. This comes before
        // `Mtc_CliStart` and the login request.
        MtcCliDb.Mtc_CliDbApplyAll();
        MtcProf.Mtc_ProfSaveProvision();

        MtcCli.Mtc_CliStart();
        MtcImDb.Mtc_ImDbSetAutoRecv(true);
        // Device OS release, model, manufacturer, library version and locale are reported after
        // start, before login is requested.
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_sw_version", Build.VERSION.RELEASE);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_model", Build.MODEL);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.terminal_vendor", Build.MANUFACTURER);
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.client_version", MtcVer.Mtc_GetLemonVersion());
        MtcCli.Mtc_CliSetDevInfo("DeviceInfo.lang", Locale.getDefault().toString());
        MtcCallDb.Mtc_CallDbSetTtoRecv(false);
        MtcCallDb.Mtc_CallDbSetTtoSend(false);

        // `ZOK` only means the request was sent. The real outcome arrives later as a login OK or
        // failure notification in `dealNotify`.
        if (ZOK == MtcCli.Mtc_CliLogin(1, null)) {
            // Bounds how long that outcome may take. For example, with a timeout of 30 seconds and
            // no login notification, the client is stopped, closed and sent a login failure with
            // status 57605.
            startLoginTimer(param.timeout);
            result = new JCResult(true);
        } else {
            result = new JCResult(false);
        }

        return result;
    }

    JCResult logout(JCParam.Logout param) {
        // A login still pending is abandoned, so its timer cannot fire a failure after the logout.
        stopLoginTimer();
        // If the logout request itself fails, the engine logs out locally at once and sends a
        // logout notification.
        if (MtcCli.Mtc_CliLogout() != ZOK) {
            forceLogout();
        } else {
            // Otherwise the server's logout notification is awaited. If it does not come within
            // the timeout, `forceLogout` runs.
            startLogoutTimer(param.timeout);
        }
        // Always true: either path ends in a logout notification.
        return new JCResult(true);
    }

    JCResult setName(JCParam.UeProperty param) {
        // The cookie is advanced inline. The nickname result comes back asynchronously.
        int ret = MtcUe.Mtc_UeSetProperty(++mCookie, "Basic.NickName", param.name);
        boolean ok = ret == ZOK;

        return new JCResult(ok);
    }

    JCResult sendOnlineMessage(JCParam.SendOnlineMessage param) {
        // The user id is turned into a URI first. The cookie goes back in the result so it can be
        // matched to the send notification.
        int ret = MtcUe.Mtc_UeSendOnlineMessage(++mCookie, userIdToUserUri(param.userId), param.message, 60);
        boolean ok = ret == ZOK;

        return new JCResult(ok, mCookie, 0);
    }

    JCResult callCenterQueryAllGroups() {
        int ret = MtcCc.Mtc_CcGetAllGroups(++mCookie);
        boolean ok = ret == ZOK;

        return new JCResult(ok, mCookie, 0);
    }

    JCResult addPushInfo(JCParam.Push param) {
        int ret = MtcCli.Mtc_CliSetPushParm(param.data);
        boolean ok = ret == ZOK;

        return new JCResult(ok);
    }

    JCResult dealFile(JCParam.FileDeal param) {
        JCResult result;
        int transferId = ZFALSE;
        if (param.type == JCParam.FileDeal.UPLOAD) {
            // Uploads are made under the current user's uid. In both branches the result carries
            // the cookie and the transfer id, and fails only when the id is `ZINVALIDID`.
            transferId = MtcFs2.Mtc_Fs2Upload(++mCookie, MtcUe.Mtc_UeGetUid(), param.path, param.expireTime);
            result = new JCResult(transferId != ZINVALIDID, mCookie, transferId);
        } else if (param.type == JCParam.FileDeal.DOWNLOAD) {
            transferId = MtcFs2.Mtc_Fs2Download(++mCookie, param.uri, param.path, 0L);
            result = new JCResult(transferId != ZINVALIDID, mCookie, transferId);
        } else {
            result = new JCResult(transferId == ZOK);
        }

        return result;
    }

    JCResult log(JCParam.Log param) {
        // Any type other than `INFO` or `ERROR` logs nothing, yet still returns success.
        if (param.type == JCParam.Log.INFO) {
            // Before `initialize` succeeds the native logger is not set up, so messages go to
            // Android's logcat under the same tag.
            if (mHasInit) {
                MtcUtil.Mtc_AnyLogInfoStr(JCSDK, param.log);
            } else {
                Log.i(JCSDK, param.log);
            }
        } else if (param.type == JCParam.Log.ERROR) {
            if (mHasInit) {
                MtcUtil.Mtc_AnyLogErrStr(JCSDK, param.log);
            } else {
                Log.e(JCSDK, param.log);
            }
        }
        return new JCResult(true);
    }

    JCResult queryConf(JCParam.ConfQuery param) {
        // The cookie is advanced as the third argument and returned, so the query result can be
        // matched when it arrives.
        int ret = MtcConf.Mtc_ConfQueryRoom(0, param.channelId, ++mCookie);
        boolean ok = ret == ZOK;

        return new JCResult(ok, mCookie, 0);
    }

    JCResult joinConf(JCParam.ConfJoin param) {
        // The state starts at 3. It adds 8 for local audio and 4 for local video, so both on gives
        // 15 and both off gives 3.
        int state = 0;
        state += 2;
        state += 1;
        if (param.localAudio) {
            state += 8;
        }
        if (param.localVideo) {
            state += 4;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("MtcConfStateKey", state);
            int confId;
            // URI mode treats `channelId` as a conference URI and joins with role 7, sending only
            // the state and the display name. All the other options are used only by the room join
            // below.
            if (param.joinUriMode) {
                obj.put("MtcConfDisplayNameKey", param.displayName);
                // `genCookie()` and `++mCookie` advance the same counter, so both branches use a
                // new cookie.
                confId = MtcConf.Mtc_ConfJoin(param.channelId, genCookie(), param.password, 7, obj.toString());
            } else {
                obj.put("MtcConfCapacityKey", param.capacity);
                // Optional settings are left out when they are empty or set to -1, so the native
                // side falls back to its own defaults.
                if (!TextUtils.isEmpty(param.webCastingUri))
                    obj.put("MtcConfWebCastingUriKey", param.webCastingUri);
                if (!TextUtils.isEmpty(param.password)) {
                    obj.put("MtcConfPasswordKey", param.password);
                }
                if (!TextUtils.isEmpty(param.svcResolution)) {
                    obj.put("MtcConfResolutionInfoKey", param.svcResolution);
                }
                obj.put("MtcConfQualityGradeKey", param.maxResolution);
                obj.put("MtcConfFpsKey", param.maxFrameRate);
                obj.put("MtcConfImageRatioKey", String.valueOf(param.wholeRatio));

                if (param.smoothMode) {
                    obj.put("MtcConfSmoothModeKey", true);
                }

                if (param.heartbeatTime != -1) {
                    obj.put("MtcConfHbTimeKey", param.heartbeatTime);
                }

                if (param.heartbeatTimeout != -1) {
                    obj.put("MtcConfHbTimeoutKey", param.heartbeatTimeout);
                }
                obj.put("MtcConfVideoSquareKey", param.square);
                confId = MtcConf.Mtc_ConfJoinRoom(param.regionId, param.channelId, ++mCookie, param.displayName, true, obj.toString());
            }
            // `ZMAXUINT` is the failure value. Any other id is returned as the conference id. A
            // JSON error also ends in the false result below.
            if (confId != ZMAXUINT) {
                return new JCResult(true, confId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JCResult(false);
    }

    JCResult joinConfEx(JCParam.ConfJoinEx param) {
        int role = param.role;
        // 7 is always ORed into the caller's role. For example, a role of 8 becomes 15.
        role |= 7;
        // The state is fixed at 15 (2+1+8+4), whatever the caller asks for.
        int state = 0;
        state += 2;
        state += 1;
        state += 8;
        state += 4;

        JSONObject jo = new JSONObject();
        try {
            jo.put("MtcConfStateKey", state);
            jo.put("MtcConfDisplayNameKey", param.displayName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The join goes ahead even if building the JSON failed. In that case the options are just
        // the keys added before the error.
        int confId = MtcConf.Mtc_ConfJoin(param.confUri, ++mCookie, "", role, jo.toString());
        return confId != ZMAXUINT ? new JCResult(true, confId) : new JCResult(false);
    }

    JCResult leaveConf(JCParam.ConfLeave param) {
        int ret = ZFAILED;
        // An unknown type keeps `ZFAILED`, so the result is false.
        if (param.type == JCParam.ConfLeave.LEAVE) {
            ret = MtcConf.Mtc_ConfLeave(param.confId);
        } else if (param.type == JCParam.ConfLeave.TERMINATE) {
            ret = MtcConf.Mtc_ConfCancelReservation(0L, param.confId);
        }

        return new JCResult(ret == ZOK);
    }

    JCResult sendConfMessage(JCParam.ConfMessage param) {
        int ret = ZFAILED;
        // An empty target means the message goes to the whole conference.
        if (TextUtils.isEmpty(param.toUserID)) {
            // Content longer than 4096 characters is sent as bypass data whatever its type. This
            // size check applies only to broadcasts, not to messages for one user.
            if (param.content.length() > 4096) {
                ret = MtcConf.Mtc_ConfSendBypassData(param.confId, param.type, param.content);
            } else if (param.type.contains("\"text\"")) {
                ret = MtcConf.Mtc_ConfSendText(param.confId, null, param.content);
            } else {
                ret = MtcConf.Mtc_ConfSendData(param.confId, null, param.type, param.content);
            }
        } else {
            String uri = userIdToUserUri(param.toUserID);
            if (param.type.contains("\"text\"")) {
                ret = MtcConf.Mtc_ConfSendText(param.confId, uri, param.content);
            } else {
                ret = MtcConf.Mtc_ConfSendData(param.confId, uri, param.type, param.content);
            }
        }
        return new JCResult(ret == ZOK);
    }

    JCResult confSendCmd(JCParam.ConfCommand param) {
        // Adds the command prefix unless the name already starts with `Mtc`. For example, `Foo`
        // becomes `MtcConfCmdFoo`. The param is changed in place, so reusing it does not add the
        // prefix twice.
        if (!param.name.startsWith("Mtc")) {
            param.name = "MtcConfCmd" + param.name;
        }
        int ret = MtcConf.Mtc_ConfCommand(param.confId, param.name, param.param);
        boolean ok = ret == ZOK;

        return new JCResult(ok);
    }

    JCResult confMedia(JCParam.ConfMedia param) {
        int ret = ZFALSE;
        // Each media type maps to one native action. A type not matched below leaves `ret` at
        // `ZFALSE`.
        if (param.type == JCParam.ConfMedia.LOCAL_ALL) {
            if (param.on) {
                ret = MtcConf.Mtc_ConfStartSend(param.confId, 3);
            } else {
                ret = MtcConf.Mtc_ConfStopSend(param.confId, 3);
            }
        } else if (param.type == JCParam.ConfMedia.LOCAL_AUDIO) {
            if (param.on) {
                ret = MtcConf.Mtc_ConfStartSend(param.confId, 1);
            } else {
                ret = MtcConf.Mtc_ConfStopSend(param.confId, 1);
            }

        } else if (param.type == JCParam.ConfMedia.LOCAL_VIDEO) {
            if (param.on) {
                ret = MtcConf.Mtc_ConfStartSend(param.confId, 2);
            } else {
                ret = MtcConf.Mtc_ConfStopSend(param.confId, 2);
            }

        } else if (param.type == JCParam.ConfMedia.LOCAL_AUDIO_OUT) {
            // Here the `on` flag turns the subscription to remote audio on or off, instead of
            // starting or stopping local sending.
            ret = MtcConf.Mtc_ConfSubscribeAudio(param.confId, param.on);

        } else if (param.type == JCParam.ConfMedia.REQUEST_VIDEO) {
            // Asks for one participant's video at the given picture size and frame rate, using a
            // JSON conference command.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("MtcConfUserUriKey", param.uri);
                jsonObject.put("MtcConfPictureSizeKey", param.pictureSize);
                jsonObject.put("MtcConfFrameRateKey", param.frameRate);
                ret = MtcConf.Mtc_ConfCommand(param.confId, "MtcConfCmdRequestVideo", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (param.type == JCParam.ConfMedia.BIND_CAMERA) {
            ret = MtcConf.Mtc_ConfSetVideoCapture(param.confId, param.camera);
        } else if (param.type == JCParam.ConfMedia.LOCAL_RECORD) {
            if (param.on) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // -1 and empty strings mean "not set", and those keys are left out. The audio,
                    // video and self-merge flags are always sent.
                    if (param.mergeMode != -1) {
                        jsonObject.put("MergeMode", param.mergeMode);
                    }
                    if (param.recordResolution != -1) {
                        jsonObject.put("VideoLevel", param.recordResolution);
                    }
                    if (!TextUtils.isEmpty(param.filePath)) {
                        jsonObject.put("FileName", param.filePath);
                    }
                    if (param.frameRate != -1) {
                        jsonObject.put("MergeFPS", param.frameRate);
                    }
                    jsonObject.put("RecAudio", param.audio);
                    jsonObject.put("RecVideo", param.video);
                    jsonObject.put("MergeSelf", param.recordSelf);

                    ret = MtcConf.Mtc_ConfCommand(param.confId, "Mtc_ConfStartMediaRecord", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error returns false at once, without sending a partial record
                    // command.
                    return new JCResult(false);
                }
            } else {
                ret = MtcConf.Mtc_ConfCommand(param.confId, "Mtc_ConfStopMediaRecord", null);
            }
        } else if (param.type == JCParam.ConfMedia.CDN) {
            if (param.on) {
                ret = MtcConf.Mtc_ConfStartCdn(param.confId);
            } else {
                ret = MtcConf.Mtc_ConfStopCdn(param.confId);
            }
        } else if (param.type == JCParam.ConfMedia.REMOTE_RECORD) {
            // Unlike local recording, the resolution, frame rate, bitrate and size are always
            // sent. Only the merge mode, storage and file key are optional.
            if (param.on) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("MtcConfIsVideoKey", true);
                    jsonObject.put("VideoLevel", param.recordResolution);
                    if (param.mergeMode != -1) {
                        jsonObject.put("MergeMode", param.mergeMode);
                    }
                    jsonObject.put("MergeFPS", param.frameRate);
                    jsonObject.put("MergeBitrate", param.iBitrate);
                    jsonObject.put("MergeHeight", param.videoHeight);
                    jsonObject.put("MergeWidth", param.videoWidth);
                    if (!TextUtils.isEmpty(param.storage)) {
                        jsonObject.put("Storage", param.storage);
                    }
                    if (!TextUtils.isEmpty(param.fileName)) {
                        jsonObject.put("FileKey", param.fileName);
                    }
                    ret = MtcConf.Mtc_ConfCommand(param.confId, "MtcConfCmdReplayStartRecord", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new JCResult(false);
                }
            } else {
                ret = MtcConf.Mtc_ConfCommand(param.confId, "MtcConfCmdReplayStopRecord", null);
            }

        } else if (param.type == JCParam.ConfMedia.SCREEN_SHARE) {
            // Turning sharing on first names the local user as the screen sharer and then binds
            // the capture source. Turning it off undoes these in reverse order. In both cases the
            // second step runs only if the first returned `ZOK`.
            if (param.on) {
                ret = MtcConf.Mtc_ConfSetScreenUser(param.confId, MtcUe.Mtc_UeGetUri(), "");
                if (ret == ZOK) {
                    ret = MtcConf.Mtc_ConfSetScreenCapture(param.confId, param.camera);
                }
            } else {
                ret = MtcConf.Mtc_ConfSetScreenCapture(param.confId, "");
                if (ret == ZOK) {
                    ret = MtcConf.Mtc_ConfSetScreenUser(param.confId, null, "");
                }
            }
        }

        return new JCResult(ret == ZOK);
    }

    JCResult confStatistics(JCParam.ConfStatistics param) {
        JCResult result;
        try {
            JSONObject jsonObject = new JSONObject();
            // Missing statistics are stored as empty strings, so `Config`, `Network` and
            // `Transport` are always present.
            String str = MtcConf.Mtc_ConfGetStatistics(param.confId, "MtcConfStsConfig", null);
            if (TextUtils.isEmpty(str)) {
                str = "";
            }
            jsonObject.put("Config", str);
            str = MtcConf.Mtc_ConfGetStatistics(param.confId, "MtcConfStsNetwork", null);
            if (TextUtils.isEmpty(str)) {
                str = "";
            }
            jsonObject.put("Network", str);
            str = MtcConf.Mtc_ConfGetStatistics(param.confId, "MtcConfStsTransport", null);
            if (TextUtils.isEmpty(str)) {
                str = "";
            }
            jsonObject.put("Transport", str);
            JSONArray jsonArray = new JSONArray();
            // Only participants with statistics are listed, each as a one-key object. For example,
            // parts `a` and `b` where `b` has none give `[{"a":"..."}]`.
            for (String userId : param.parts) {
                str = MtcConf.Mtc_ConfGetStatistics(param.confId, "MtcConfStsParticipant", userIdToUserUri(userId));
                if (!TextUtils.isEmpty(str)) {
                    JSONObject object = new JSONObject();
                    object.put(userId, str);
                    jsonArray.put(object);
                }
            }
            jsonObject.put("Participants", jsonArray);
            result = new JCResult(true, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // Even a JSON error reports success, with an empty string as the data.
            result = new JCResult(true, "");
        }
        return result;
    }

    JCResult confUpdateCustomProperty(JCParam.ConfCustomProperty param) {
        JSONObject json = new JSONObject();
        // The map is flattened into one JSON object and stored under a single conference property.
        // A pair that fails to insert is skipped, and the rest are still sent.
        Set<Map.Entry<String, String>> set = param.mapCustomProperty.entrySet();
        for (Map.Entry<String, String> m : set) {
            try {
                json.put(m.getKey(), m.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int ret = MtcConf.Mtc_ConfSetProp(param.confId, "MtcConfDataKey", json.toString());

        boolean ok = ret == ZOK;
        // No cookie is used here, so the result carries 0 for both the cookie and the id.
        return new JCResult(ok, 0, 0);
    }

    JCResult confInviteSipUser(JCParam.ConfInviteSipUser param) {
        // The channel number is sent as a string. Empty optional strings become null rather than
        // empty values.
        int ret = MtcSgw.Mtc_SgwDeliSipInviteX(++mCookie, String.valueOf(param.channelNumber), param.password, param.userId,
                TextUtils.isEmpty(param.callerNum) ? null : param.callerNum,
                TextUtils.isEmpty(param.coreNetId) ? null : param.coreNetId,
                !TextUtils.isEmpty(param.param) ? param.param : null);
        boolean ok = ret == ZOK;
        return new JCResult(ok, mCookie, 0);
    }

    JCResult confSetAdaptiveAspect(JCParam.ConfSetAdaptiveAspect param) {
        int ret = MtcConf.Mtc_ConfSetAdaptiveAspect(param.confId, true, param.ratio);
        boolean ok = ret == ZOK;
        return new JCResult(ok);
    }

    int confGetMicLevel() {
        return MtcConf.Mtc_ConfDspGetMicLevel();
    }

    int confGetSpkLevel() {
        return MtcConf.Mtc_ConfDspGetSpkLevel();
    }

    JCResult callCenterCreate(JCParam.JCGuestExtraParam param) {
        JSONObject jsonObject = new JSONObject();
        try {
            JCLog.info("callCenterCreate JCGuestExtraParam", "%s", param.toString());
            // The capacity of 16 and view mode 1 are fixed. The other keys come from the param,
            // and -1 or empty values are left out.
            jsonObject.put("MtcConfCapacityKey", 16);
            jsonObject.put("MtcConfViewModeKey", 1);
            jsonObject.put("MtcConfHbTimeoutKey", param.hbTimeOut);
            jsonObject.put("MtcConfHbTimeKey", param.hbTime);
            if (param.maxResolution != -1) {
                jsonObject.put("MtcConfQualityGradeKey", param.maxResolution);
            }
            jsonObject.put("MtcConfDisplayNameKey", param.displayName);
            jsonObject.put("MtcConfImageRatioKey", String.valueOf(param.wholeRatio));

            if (!TextUtils.isEmpty(param.svcResolution)) {
                jsonObject.put("MtcConfResolutionInfoKey", param.svcResolution);
            }
            jsonObject.put("MtcConfFpsKey", param.maxFrameRate);

            if (!TextUtils.isEmpty(param.token)) {
                jsonObject.put("MtcConfTokenKey", param.token);
            }
            if (!TextUtils.isEmpty(param.extraInfo)) {
                jsonObject.put("MtcConfExInfoKey", param.extraInfo);
            }
            // The merge size is sent only when both the width and the height are positive, so a
            // half-set size is never sent.
            if (param.cdVideoWidth > 0 && param.cdVideoHeight > 0) {
                jsonObject.put("MergeHeight", param.cdVideoHeight);
                jsonObject.put("MergeWidth", param.cdVideoWidth);
            }
            if (param.cdIBitrate != -1) {
                jsonObject.put("MergeBitrate", param.cdIBitrate);

            }
            if (param.cdRecordResolution != -1) {
                jsonObject.put("MtcConfCompositePictureSizeKey", param.cdRecordResolution);
            }
            if (param.cdFrameRate != -1) {
                jsonObject.put("MergeFPS", param.cdFrameRate);
            }
            if (param.cdVideoMergeMode != -1) {
                jsonObject.put("MergeMode", param.cdVideoMergeMode);

            }
            if (param.cdIntellegenceMergeMode != -1) {
                jsonObject.put("MergeModeI", param.cdIntellegenceMergeMode);

            }

        } catch (JSONException e) {
            JCLog.error(TAG, e.getMessage());
            e.printStackTrace();
        }
        int ret;
        // One-to-one calls use the fixed group `10020` and pass the callee as a user URI.
        // Otherwise `callNumber` is the group and the serial number is passed as it is. If the
        // JSON failed, the creation still goes ahead with whatever options were built.
        if (param.oneToOne) {
            ret = MtcCc.Mtc_CcCreate(++mCookie, "10020", true, userIdToUserUri(param.callNumber), jsonObject.toString());
        } else {
            ret = MtcCc.Mtc_CcCreate(++mCookie, param.callNumber, true, param.serialNumber, jsonObject.toString());
        }
        boolean success = (ret == ZOK);
        return new JCResult(success, mCookie, 0);
    }

    JCResult callcenterQueryConf(int confNum) {
        int ret = MtcConf.Mtc_ConfQuery(++mCookie, confNum);
        boolean ok = ret == ZOK;
        return new JCResult(ok, mCookie, 0);
    }

    JCResult callCenterQueryWaitCount(JCParam.QueryWaitCountParam param) {
        int ret = MtcCc.Mtc_CcGetWaitCount(param.serialNumber, param.groupId);
        boolean ok = ret == ZOK;
        return new JCResult(ok);
    }

    JCResult callCenterQueryWaitCount() {
        int ret = MtcCc.Mtc_CcGetAllWaitCount();
        return new JCResult(ret == ZOK);
    }

    JCResult callCenterCheckIn(JCParam.ChenckInParam param) {
        String userUri = userIdToUserUri(param.userId);
        JSONObject jsonObject = new JSONObject();
        try {
            // A busy agent checks in with operator state 4, and an available one with 5.
            jsonObject.put("MtcCcOpStateKey", param.busy ? 4 : 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int ret = MtcCc.Mtc_CcCheckIn(++mCookie, userUri, param.groupId, param.roleType, jsonObject.toString());
        boolean ok = ret == ZOK;
        return new JCResult(ok);
    }

    JCResult callCenterCheckOut() {
        int ret = MtcCc.Mtc_CcCheckOut(++mCookie);
        boolean ok = ret == ZOK;
        return new JCResult(ok, mCookie, 0);
    }

    JCResult callCenterKeepAlive(JCParam.KeepAliveParam param) {
        int ret = MtcCc.Mtc_CcKeepAlive(++mCookie, param.pcStaffId, param.pcGroupId, param.iRole, param.iState);
        boolean ok = ret == ZOK;
        return new JCResult(ok, mCookie, 0);
    }

    JCResult callCenterApply(JCParam.ApplyParam param) {
        int ret = MtcCc.Mtc_CcApply(++mCookie, param.type);
        boolean ok = ret == ZOK;
        return new JCResult(ok, mCookie, 0);
    }

    JCResult callCenterRequestUrgent(JCParam.RequestUrgentParam param) {
        int ret = MtcCc.Mtc_CcRequestUrgent(++mCookie, param.serialNumber);
        boolean ok = ret == ZOK;
        return new JCResult(ok);
    }

    JCResult callCenterQueryAvailableOps(JCParam.QueryAgentsParam param) {
        int ret = MtcCc.Mtc_CcQueryAvailableOps(++mCookie, param.groupId);
        boolean ok = ret == ZOK;
        return new JCResult(ok, mCookie, 0);
    }

    JCResult callCenterApplyUrgent(JCParam.ApplyUrgentParam param) {
        int ret = MtcCc.Mtc_CcApplyUrgent(++mCookie, param.serialNumber, (param.agree ? 1 : 0), param.callerNumber);
        boolean ok = ret == ZOK;
        return new JCResult(ok, mCookie, 0);
    }

    JCResult callCenterInsertStorageRecord(JCParam.InsertStorageRecordParam param) {
        int ret = MtcCc.Mtc_CcInsertStorageRecord(++mCookie, param.serialNumber, param.storagePath, param.fileType, param.fileSize, param.expireTime);
        boolean ok = ret == ZOK;
        return new JCResult(ok, mCookie, 0);
    }

    JCResult callCenterVerifyResult(JCParam.SetVerifyResultParam param) {
        int ret = MtcCc.Mtc_CcSetVerifyResult(++mCookie, param.serialNumber, param.pass, param.reason);
        boolean ok = ret == ZOK;
        return new JCResult(ok, mCookie, 0);
    }

    JCResult callCenterTransfer(JCParam.TransferParam param) {
        // Group transfers pass the id as it is, staff transfers convert it to a user URI, and any
        // other type sends an empty URI.
        String userUri = "";
        if (param.type == JCAgent.TRANSFER_GROUP) {
            userUri = param.toUserId;
        } else if (param.type == JCAgent.TRANSFER_STUFF) {
            userUri = userIdToUserUri(param.toUserId);
        }
        int ret = MtcCc.Mtc_CcTransferCall(++mCookie, param.jsmId, param.type, userUri);
        boolean success = (ret == ZOK);
        return new JCResult(success, mCookie, 0);
    }

    void addMtcNotifyListener(MtcNotifyListener listener) {
        // The set is created on the first registration. From then on `dealNotify` starts handling
        // notifications. Adding the same listener twice has no extra effect.
        if (mMtcNotifyListeners == null) {
            mMtcNotifyListeners = new HashSet<>();
        }
        mMtcNotifyListeners.add(listener);
    }

    void removeMtcNotifyListener(MtcNotifyListener listener) {
        // Removing before any add does nothing. Removing the last listener leaves an empty set,
        // not null, so notifications are still handled.
        if (mMtcNotifyListeners != null) {
            mMtcNotifyListeners.remove(listener);
        }
    }

    private boolean isSupport() {
        boolean supported = false;
        // From API 21 the full list of supported ABIs is searched for `armeabi-v7a` or `x86`.
        // Older devices report only a primary and a secondary ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String abi : Build.SUPPORTED_ABIS) {
                if (TextUtils.equals(abi, "armeabi-v7a") || TextUtils.equals(abi, "x86")) {
                    supported = true;
                    break;
                }
            }
        } else {
            if (TextUtils.equals(Build.CPU_ABI, "armeabi-v7a")
                    || TextUtils.equals(Build.CPU_ABI2, "armeabi-v7a")
                    || TextUtils.equals(Build.CPU_ABI, "x86")
                    || TextUtils.equals(Build.CPU_ABI2, "x86")
                    ) {
                supported = true;
            }
        }

        return supported;
    }

    private void forceLogout() {
        // The client is stopped and closed locally, without waiting for the server.
        MtcCli.Mtc_CliStop();
        MtcCli.Mtc_CliClose();
        JSONObject object = new JSONObject();
        try {
            // Sends a logout notification with status 57600 through `notified`. `dealNotify` then
            // cancels the logout timer and tells the listeners.
            object.put("MtcCliStatusCodeKey", 57600);
            notified("MtcCliServerDidLogoutNotification", 0, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dealActive() {
        // A state of 0 or below means not logged in, so the active state is left alone.
        if (MtcCli.Mtc_CliGetState() <= 0) {
            JCLog.info(TAG, "dealActive not logined %d", MtcCli.Mtc_CliGetState());
        } else if (mForeground && mHasNet) {
            JCLog.info(TAG, "Active");
            MtcCli.Mtc_CliWakeup(true);
            MtcCli.Mtc_CliRefresh();
            MtcCallExt.Mtc_CallQueryMissed();
        } else if (!hasCalls && !hasMediaChannel) {
            JCLog.info(TAG, "Inactive");
            MtcCli.Mtc_CliWakeup(false);
        } else {
            JCLog.info(TAG, "Do not handle active");
        }
    }

    private void startLoginTimer(int timeout) {
        // Any earlier timer is cancelled first, so only one login timeout is ever pending.
        stopLoginTimer();
        mLoginScheduled = mScheduledExecutor.schedule(new Runnable() {
            @Override
            public void run() {

                // The timeout work is moved from the scheduler thread to the client thread, so the
                // native calls and the notification run there.
                JCClientThreadImpl.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        JCLog.error(TAG, "Login timeout");
                        MtcCli.Mtc_CliStop();
                        MtcCli.Mtc_CliClose();
                        // Cleared so that a later `stopLoginTimer` does not cancel a task that has
                        // already fired. The failure notification with status 57605 then reaches
                        // the listeners through `dealNotify`.
                        mLoginScheduled = null;
                        notified("MtcCliServerLoginDidFailNotification", 0, String.format(Locale.US, "{\"%s\":%d}", "MtcCliStatusCodeKey", 57605));
                    }
                });
            }
        }, timeout, TimeUnit.SECONDS);
    }

    private void stopLoginTimer() {
        if (mLoginScheduled != null) {
            // `cancel(true)` stops the task if it has not started. A task that has already posted
            // its work to the client thread is not undone by this.
            mLoginScheduled.cancel(true);
            mLoginScheduled = null;
        }
    }

    private void startLogoutTimer(int timeout) {
        stopLogoutTimer();
        // Mirrors the login timer. On expiry `forceLogout` sends the logout notification itself,
        // and the field is then cleared.
        mLogoutScheduled = mScheduledExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                JCClientThreadImpl.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        JCLog.error(TAG, "Logout timeout");
                        forceLogout();
                        mLogoutScheduled = null;
                    }
                });
            }
        }, timeout, TimeUnit.SECONDS);
    }

    private void stopLogoutTimer() {
        if (mLogoutScheduled != null) {
            mLogoutScheduled.cancel(true);
            mLogoutScheduled = null;
        }
    }

    /**
     * Nothing in this method runs until a listener has been added, including stopping the login
     * timer and the client.
     */
    private void dealNotify(String name, int cookie, String info) {
        if (mMtcNotifyListeners != null) {
            // Frequent notifications such as volume changes, keep-alive answers and wait-count
            // answers are kept out of the log. They are still forwarded.
            if (!TextUtils.equals(name, "MtcConfVolumeChangedNotification")
                    && !TextUtils.equals(name, "MtcCcKeepAliveOkNotification")
                    && !TextUtils.equals(name, "MtcCcGetWaitCountOkNotification")
                    && !TextUtils.equals(name, "MtcCcGetAllWaitCountOkNotification")) {
                JCLog.info(TAG, "name=%s mCookie:%d info=%s", name, cookie, info == null ? "" : info);
            }

            JCNotify notify = JCNotify.create(name, cookie, info);
            // A successful login cancels the timeout and asks for the nickname, reusing the login
            // notification's cookie.
            if (TextUtils.equals(name, "MtcCliServerLoginOkNotification")) {
                stopLoginTimer();
                MtcUe.Mtc_UeGetProperty(cookie, "Basic.NickName");
            } else if (TextUtils.equals(name, "MtcCliServerLoginDidFailNotification")) {
                // Status 57604 with `autoCreate` set tries to create the account using the saved
                // login credentials. If that request is accepted, the method returns without
                // telling the listeners and keeps the login timer running.
                if (notify.cliNotify.loginFail.statusCode == 57604 && mLoginParam.autoCreate) {
                    JCLog.info(TAG, "Automatically create an account");
                    if (MtcUe.Mtc_UeCreate(0L, mLoginParam.username, mLoginParam.password) == ZOK) {
                        return;
                    }
                }
                // Otherwise the login failure is final: the timer is cancelled and the client
                // stopped before the listeners hear about it.
                stopLoginTimer();
                MtcCli.Mtc_CliStop();
            } else if (TextUtils.equals(name, "MtcCliServerDidLogoutNotification")) {
                // A logout notification, from the server or from `forceLogout`, cancels the logout
                // timer and stops the client.
                stopLogoutTimer();
                MtcCli.Mtc_CliStop();
            } else if (TextUtils.equals(name, "MtcCliServerLogoutedNotification")) {
                JCLog.info(TAG, "Account is forced to log out");
                MtcCli.Mtc_CliStop();
            } else if (TextUtils.equals(name, "MtcUeCreateOkNotification")) {
                JCLog.info(TAG, "Account created successfully");
                MtcCli.Mtc_CliLogin(1, "0.0.0.0");
            } else if (TextUtils.equals(name, "MtcUeCreateDidFailNotification")) {
                JCLog.info(TAG, "Account creation failed");
                // A failed account creation is passed to the listeners as a login failure with
                // status 57604, so they see one login result either way.
                notify = JCNotify.create("MtcCliServerLoginDidFailNotification", cookie, String.format(Locale.US, "{\"%s\":%d}", "MtcCliStatusCodeKey", 57604));
                stopLoginTimer();
            } else if (TextUtils.equals(name, "MtcConfJoinOkNotification")) {
            } else if (TextUtils.equals(name, "MtcConfJoinDidFailNotification")) {
            }

            if (notify != null) {
                // Every registered listener receives the same `JCNotify` object, in the set's
                // iteration order.
                for (MtcNotifyListener mMtcNotifyListener : getInstance().mMtcNotifyListeners) {
                    mMtcNotifyListener.onNotify(notify);
                }
            }
        }
    }

    protected String userIdToUserUri(String userId) {
        // Builds a URI with id type 3. If the native call gives an empty result, the input is
        // returned unchanged. For example, an id the library cannot convert comes back as it was
        // passed.
        String uri = MtcUser.Mtc_UserFormUri(3, userId);
        if (!TextUtils.isEmpty(uri)) {
            return uri;
        } else {
            return userId;
        }
    }

    protected String userUriToUserId(String uri) {
        // The reverse of `userIdToUserUri`. If no id can be extracted, the URI itself is returned.
        String userId = MtcUser.Mtc_UserGetId(uri);
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        } else {
            return uri;
        }
    }
}
