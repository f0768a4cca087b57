/*
 * Implements a conference channel on top of the MtcEngine singleton. Public calls build JCParam
 * request objects and pass them to the engine; results and server events arrive later through
 * onNotify, which matches them to this channel by mConfId for join results and by mChannelNumber
 * for most later events. mState goes from 0 to 1 in join or joinEx, then to 2 or back to 0 in
 * notifyJoin, and to 0 in notifyLeave; setState runs doWhenJoin or doWhenIdle on each real change.
 * Participants, screen share, title, custom properties and recording or CDN availability are
 * cached in fields that onNotify updates and doWhenIdle clears. Each listener notification is
 * posted through JCClientThreadImpl and handed to every registered JCMediaChannelCallback.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.zenrimex.cloud.conf.JCMediaChannelJoinParam;
import com.cyvabex.cloud.zmf.ZmfVideo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议类
 * 用于会议的加入、离开、结束与查询
 * 用于获取本地会议的标题，配置信息等
 * 用于会议中发送自定义消息或命令，邀请SIP用户
 * 用于设置会议自定义属性
 * 用于会议加入/离开相关事件的监听
 * 用于管理接入的与会成员
 * 用于音视频功能的管理
 */
class JCMediaChannelImpl extends JCMediaChannel implements MtcEngine.MtcNotifyListener, JCClientCallback, JCMediaDeviceCallback {

    /**
     * JSON key under which sendMessage stores the caller's message type inside the outgoing type
     * field; onNotify reads the same key back from received messages.
     */
    private static final String MESSAGE_TYPE = "MESSAGE_TYPE";
    /**
     * JSON key for the sender's user id, written by sendMessage and used by onNotify as a fallback
     * when a received message carries no fromUserId.
     */
    private static final String MESSAGE_SENDER = "MESSAGE_SENDER";
    /**
     * Password kept in mPassword until a join param supplies one; inviteSipUser forwards whatever
     * value mPassword holds at that time.
     */
    private static final String DEFAULT_PASSWORD = "";
    /**
     * Exclusive lower bound for config_capacity in setConfig, so "0" is rejected and "1" is the
     * smallest value accepted.
     */
    private static final int MIN_CAPACITY = 0;
    /**
     * Exclusive upper bound for config_capacity, so "15" is accepted and "16" is rejected.
     */
    private static final int MAX_CAPACITY = 16;
    /**
     * Throttle window in milliseconds for notifyParticipantUpdate: a new update is scheduled only
     * when more than this much time has passed since the last one, and it runs after the same
     * delay.
     */
    private static final int PART_UPDATE_MIN_INTERNAL = 2000;
    /**
     * Engine volume value treated as the single "zero" level by translateFromMtcVolumeStatus; an
     * engine value of 0 maps to a separate status.
     */
    private static final int VOLUME_ZERO = 1;
    /**
     * Upper bound, inclusive, of the low volume band (values 2 to 30 map to status 2).
     */
    private static final int VOLUME_LOW = 30;
    /**
     * Upper bound, inclusive, of the middle volume band (values 31 to 60 map to status 3);
     * anything above maps to status 4.
     */
    private static final int VOLUME_MID = 60;
    /**
     * enableCdn sends the key frame interval message only when enabling with keyInterval at or
     * above this value; smaller values, including the -1 used on the reply path, go straight to
     * the CDN media call.
     */
    private static final int KEY_INTERVAL_LIMIT = 1000;

    /**
     * Handlers receiving all channel events; the constructor adds the first one, notify methods
     * iterate it inside posted runnables, and destroyObj empties it.
     */
    private List<JCMediaChannelCallback> mCallbacks = new ArrayList<JCMediaChannelCallback>();
    private JCClient mClient;
    private JCMediaDevice mMediaDevice;

    /**
     * Engine handle returned by joinConf or joinConfEx; join-ok and join-fail notifications are
     * accepted only when their confId equals this value, and media requests pass it back to the
     * engine.
     */
    private int mConfId;
    private String mChannelId;
    private String mChannelUri;
    /**
     * Channel state used throughout: 0 means not in a conference, 1 means a join request was
     * accepted and the result is pending, 2 means joined. Most media and messaging calls act only
     * in state 2.
     */
    private int mState;
    /**
     * Conference number taken from the join-ok notification; later notifications are matched
     * against it, and doWhenIdle resets it to -1.
     */
    private int mChannelNumber;
    private String mTitle;
    /**
     * Known remote and local participants, excluding any whose role translates to type 3 (that one
     * is kept only as mDeliveryUri). Filled from join-ok and add-participant events, cleared when
     * the state returns to 0.
     */
    private List<JCMediaChannelParticipant> mParticipants = new ArrayList<JCMediaChannelParticipant>();
    private boolean mUploadLocalVideo;
    private boolean mUploadLocalAudio;
    private boolean mAudioOutput;
    /**
     * User id of the current screen sharer, taken from join-ok and replaced by property-change
     * events when either it or mScreenRenderId differs.
     */
    private String mScreenUserId;
    private String mScreenRenderId;
    /**
     * Uri of the participant whose role translates to type 3; its presence enables recording and
     * CDN through dealDeliveryJoin, and enableCdn addresses key frame interval messages to it.
     */
    private String mDeliveryUri;
    /**
     * Remote record state: 0 unavailable, 1 available but off, 2 recording. dealDeliveryJoin moves
     * it to 1 when remote recording was requested at join, and enableRemoteRecord toggles between
     * 1 and 2.
     */
    private int mRecordState;
    /**
     * CDN push state with the same meaning as mRecordState: 0 unavailable, 1 available but off, 2
     * pushing. dealDeliveryJoin sets 1 when a CDN uri was given at join, and enableCdn toggles 1
     * and 2.
     */
    private int mCdnState;
    /**
     * Capacity kept as a string so getConfig can return it directly; setConfig validates it and
     * join overwrites it from the join param.
     */
    private String mCapacity = "6";
    private String mSipCallerNum = null;
    private String mSipCoreNetwork = null;
    private String mPassword = DEFAULT_PASSWORD;
    /**
     * Participant whose user id equals the client's user id, found while processing join-ok.
     * doWhenJoin and the upload and output toggles read and update its audio and video flags.
     */
    private JCMediaChannelParticipant mSelfParticipant;
    /**
     * When false, volume changes still update each participant's volume status but no participant
     * update is sent for them.
     */
    private boolean mNotifyVolumeChange = true;
    private boolean mLocalRecording = false;
    private String mCdnUri;
    private boolean mEnableRemoteRecord;
    /**
     * Maps each pending query cookie to the channel id it was issued for, so query results in
     * onNotify can rebuild a JCMediaChannelQueryInfo; it is cleared only in doWhenIdle.
     */
    private Map<Integer, String> mMapQuery = new HashMap<Integer, String>();
    /**
     * Local copy of the conference custom properties; setCustomProperty sends the whole map, and
     * join-ok or property-change notifications replace it.
     */
    private Map <String, String> mMapCustomProperty = new HashMap<String, String>();
    /**
     * Accumulates which properties changed (audio, video, output, record, cdn, screen share,
     * title) until notifyMediaChannelPropertyChange delivers it and replaces it with a fresh
     * object.
     */
    private JCMediaChannel.PropChangeParam mPropChangeParam = new JCMediaChannel.PropChangeParam();

    /**
     * 返回会议的Uri，加入会议成功后有效
     * @return 会议的Uri
     */
    @Override
    public String getChannelUri() {
        return mChannelUri;
    }

    /**
     * 返回会议的Id，加入会议成功后有效，加入方式为非Uri方式时有效
     * @return 会议的Id
     */
    @Override
    public String getChannelId() {
        return mChannelId;
    }

    /**
     * 返回会议的引擎层Id
     * @return 会议的引擎层Id
     */
    @Override
    public int getConfId() {
        return mConfId;
    }

    /**
     * 返回会议密码
     * @return 会议密码
     */
    @Override
    public String getPassword() {
        return mPassword;
    }

    /**
     * 返回会议Number
     * @return 会议Number
     */
    @Override
    public int getChannelNumber() {
        return mChannelNumber;
    }

    /**
     * 返回视频会议标题
     * @return 视频会议标题
     */
    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * 返回会议当前状态，可取值为SDK内部定义的会议状态值
     * @return 会议当前状态
     */
    @Override
    public int getState() {
        return mState;
    }

    /**
     * 返回会议当前与会成员
     * @return 会议当前与会成员
     */
    @Override
    public List<JCMediaChannelParticipant> getParticipants() {
        // Returns the live list itself; onNotify adds and removes entries on events and doWhenIdle
        // clears it, so callers see those changes.
        return mParticipants;
    }

    /**
     * 返回是否上传本地音频，true表示上传，false表示不上传
     * @return 是否上传本地音频
     */
    @Override
    public boolean getUploadLocalAudio() {
        return mUploadLocalAudio;
    }

    /**
     * 返回是否上传本地视频，true表示上传，false表示不上传
     * @return 是否上传本地视频
     */
    @Override
    public boolean getUploadLocalVideo() {
        return mUploadLocalVideo;
    }

    /**
     * 返回音频输出状态，true表示开启音频输出，false表示关闭音频输出
     * @return 音频输出状态
     */
    @Override
    public boolean getAudioOutput() {
        return mAudioOutput;
    }

    /**
     * 返回会议屏幕共享画面的RenederId
     * @return 会议屏幕共享画面的RenederId
     */
    @Override
    public String getScreenRenderId() {
        return mScreenRenderId;
    }

    /**
     * 返回会议屏幕共享画面的用户Id
     * @return 会议屏幕共享画面的用户Id
     */
    @Override
    public String getScreenUserId() {
        return mScreenUserId;
    }

    /**
     * 返回本地录像状态，true表示正在本地录像
     * @return 本地录像状态
     */
    @Override
    public boolean isLocalRecording() {
        return mLocalRecording;
    }

    /**
     * 返回视频录像状态
     * @return 视频录像状态
     */
    @Override
    public int getRecordState() {
        return mRecordState;
    }

    /**
     * 返回Cdn推流状态
     * @return Cdn推流状态
     */
    @Override
    public int getCdnState() {
        return mCdnState;
    }

    /**
     * Accepts four keys and returns false for any other. config_capacity must parse to a value
     * strictly between 0 and 16, e.g. "10" is stored while "0", "16" or "" return false; the SIP
     * keys are stored as given, including null.
     */
    @Override
    public boolean setConfig(String key, String value) {
        boolean ret = true;

        JCLog.info("JCMediaChannel", "SetConfig.Key:%s.Value:%s", key, value);

        if (TextUtils.equals(key, "config_capacity")) {
            if (TextUtils.isEmpty(value)) {
                ret = false;
            }
            else if (Integer.valueOf(value) <= MIN_CAPACITY || Integer.valueOf(value) >= MAX_CAPACITY) {
                ret = false;
            }
            else {
                mCapacity = value;
            }
        }
        else if (TextUtils.equals(key, "config_sip_caller_number")) {
            mSipCallerNum = value;
        }
        else if (TextUtils.equals(key, "config_sip_core_network")) {
            mSipCoreNetwork = value;
        }
        else if (TextUtils.equals(key, "config_notify_volume_change")) {
            // Any positive number turns volume notifications on, e.g. "1" gives true and "0" gives
            // false; the value must be numeric.
            mNotifyVolumeChange = Integer.valueOf(value) > 0;
        }
        else {
            ret = false;
        }

        return ret;
    }

    /**
     * Returns null for unknown keys; the volume flag is rendered back as "1" or "0".
     */
    @Override
    public String getConfig(String key) {
        String value = null;

        if (TextUtils.equals(key, "config_capacity")) {
            value = mCapacity;
        } else if (TextUtils.equals(key, "config_sip_caller_number")) {
            value = mSipCallerNum;
        } else if (TextUtils.equals(key, "config_sip_core_network")) {
            value = mSipCoreNetwork;
        } else if (TextUtils.equals(key, "config_notify_volume_change")) {
            value = mNotifyVolumeChange ? "1" : "0";
        }

        return value;
    }

    /**
     * 创建JCMediaChannel对象
     * @param client JCClient 对象
     * @param mediaDevice JCMediaDevice 对象
     * @param eventHandler 事件处理对象
     */
    JCMediaChannelImpl(JCClient client, JCMediaDevice mediaDevice, JCMediaChannelCallback eventHandler) {
        // Rejects a null client, media device or handler with a RuntimeException before any
        // registration happens, so a failed construction leaves nothing registered.
        JCLog.info("JCMediaChannel", "Create");
        if (client == null) {
            JCLog.error("JCMediaChannel", "Create.No Client");
            throw new RuntimeException("JCMediaChannel client cannot be null!");
        } else if (mediaDevice == null) {
            JCLog.error("JCMediaChannel", "Create.No MediaDevice");
            throw new RuntimeException("JCMediaChannel mediaDevice cannot be null!");
        } else if (eventHandler == null) {
            JCLog.error("JCMediaChannel", "Create.No EventHandler");
            throw new RuntimeException("JCMediaChannel eventHandler cannot be null!");
        }
        // The channel registers itself with the client, the media device and the engine so it
        // receives logout, camera and conference events; destroyObj removes all three
        // registrations.
        mCallbacks.add(eventHandler);
        mClient = client;
        mMediaDevice = mediaDevice;
        mClient.addCallback(this);
        mMediaDevice.addCallback(this);

        MtcEngine.getInstance().addMtcNotifyListener(this);


        // Defaults before any join: local video upload on, local audio upload off, audio output
        // on. A join param replaces the two upload flags.
        mTitle = "";
        mUploadLocalVideo = true;
        mUploadLocalAudio = false;
        mAudioOutput = true;
    }
    /**
     * 摄像头更新通知
     */
    @Override
    public void onCameraUpdate() {
        JCLog.info("JCMediaChannel", "OnCameraUpdate");
        // Rebinding is done only while joined and while the own participant has video, so camera
        // changes before the join or with video off are ignored.
        if(mState != 2 || mSelfParticipant == null || !mSelfParticipant.isVideo()) {
            return;
        }
        // A playing video file takes precedence over a camera; when neither is open nothing is
        // bound.
        if (mMediaDevice.isCameraOpen() || mMediaDevice.isVideoFileOpen()) {
            JCParam.ConfMedia param = new JCParam.ConfMedia();
            param.type = JCParam.ConfMedia.BIND_CAMERA;
            param.confId = mConfId;
            if (mMediaDevice.isVideoFileOpen()) {
                param.camera = mMediaDevice.getVideoFileId();
            }
            else {
                param.camera = mMediaDevice.getCamera();
            }
            MtcEngine.getInstance().confMedia(param);
        }
    }

    /**
     * The remaining device and client callbacks below are required by the implemented interfaces
     * but need no channel action.
     */
    @Override
    public void onAudioOutputTypeChange(boolean speaker) {
        // Do nothing
    }

    @Override
    public void onRenderReceived(String renderId) {
        // Do nothing
    }
    @Override
    public void onRenderStart(String renderId) {
        // Do nothing
    }
    @Override
    public void onRenderCallback(String renderId, int sourceType, int angle, int mirror, int width, int height, ByteBuffer buf, int timeStamp) {
        // Do nothing
    }
    @Override
    public void onInputCallback(String inputId, int sampleRateHz, int channels, ByteBuffer byteBuffer, int playDelayMS, int recDelayMS, int clockDrift) {
        // Do nothing
    }
    @Override
    public void onSnapshotComplete(String file, int width, int height) {
        // Do nothing
    }
    @Override
    public void onVideoError(String videoError) {
        // Do nothing
    }


    /**
     * 登录
     * @param result 操作是否成功
     * @param reason 失败原因
     */
    @Override
    public void onLogin(boolean result, int reason) {
        // Do nothing
    }

    /**
     * 注销
     * @param reason 失败原因
     */
    @Override
    public void onLogout(int reason) {
        JCLog.info("JCMediaChannel", "OnLogout.Reason:%d", reason);
        // A logout while joining or joined ends the channel locally with reason 99; no leave
        // request is sent to the engine from here.
        if (mState != 0) {
            notifyLeave(99, false);
        }
    }

    @Override
    public void onClientStateChange(int state, int oldState) {
        // Do nothing

    }

    @Override
    public void onOnlineMessageSendResult(boolean result, int messageId) {
        // Do nothing

    }


    @Override
    public void onOnlineMessageReceived(String message, String userId) {
        // Do nothing

    }

    @Override
    protected void destroyObj() {
        // Drops all handlers and unregisters from client, device and engine; the conference state
        // itself is not changed here.
        JCLog.info("JCMediaChannel", "DestroyObj");
        mCallbacks.clear();
        mClient.removeCallback(this);
        mMediaDevice.removeCallback(this);
        MtcEngine.getInstance().removeMtcNotifyListener(this);
    }

    /**
     * Handlers may be added more than once; each copy then receives every event.
     */
    @Override
    protected void addCallback(JCMediaChannelCallback handler) {
        mCallbacks.add(handler);
    }

    /**
     * Removes only the first matching handler entry.
     */
    @Override
    protected void removeCallback(JCMediaChannelCallback handler) {
        mCallbacks.remove(handler);
    }


    @Override
    public int query(String channelId) {
        // Issues an engine query and returns its cookie at once; the result arrives later as
        // CONF_QUERY_OK or CONF_QUERY_FAIL and is reported through onQuery with the same id.
        JCLog.info("JCMediaChannel", "Query.ChannelId:%s", channelId);
        JCParam.ConfQuery param = new JCParam.ConfQuery();
        param.channelId = channelId;
        JCResult result = MtcEngine.getInstance().queryConf(param);
        if (result.succ) {
            JCLog.info("JCMediaChannel", "Query.Cookie:%d", result.cookie);
            // The cookie is remembered so onNotify can ignore query results that this channel did
            // not request.
            mMapQuery.put(result.cookie, channelId);
        }
        else {
            JCLog.error("JCMediaChannel", "Query.Function Called Failed");
            // On immediate failure the callback gets reason 98 and a query info with -1 number and
            // count; direct API calls pass true as the isAsyc flag, engine notifications pass
            // false.
            JCMediaChannelQueryInfo queryInfo = new JCMediaChannelQueryInfo(channelId, -1, -1, null);
            notifyQuery(result.cookie, false, 98, queryInfo, true);
        }

        return result.cookie;
    }

    /**
     * 加入会议
     * @param channelIdOrUri 会议Id或者Uri，由加入参数的Uri模式决定
     * @return 加入会议成功或失败
     */
    @Override
    public boolean join(String channelIdOrUri, JCMediaChannelJoinParam jcConfJoinParam) {
        JCLog.info("JCMediaChannel", "Join.ChannelIdOrUri:%s", channelIdOrUri);
        // A join is accepted only from state 0, so a second join while joining or joined returns
        // false without touching the engine.
        if (mState != 0) {
            JCLog.error("JCMediaChannel", "Join.Already In Conference");
            return false;
        }

        JCParam.ConfJoin param = new JCParam.ConfJoin();
        // With a null join param the ConfJoin is sent as constructed, and the stored upload flags,
        // capacity and password keep their earlier values.
        if (jcConfJoinParam != null) {
            mEnableRemoteRecord = jcConfJoinParam.isEnableRemoteRecord();
            // A CDN uri takes precedence over remote recording for webCastingUri; remote recording
            // alone uses a fixed record uri, and mEnableRemoteRecord is still stored for
            // dealDeliveryJoin.
            if (!TextUtils.isEmpty(jcConfJoinParam.getCdn())) {
                mCdnUri = jcConfJoinParam.getCdn();
                param.webCastingUri = mCdnUri;
            }
            else if (mEnableRemoteRecord) {
                param.webCastingUri = "http://record/";
            }
            param.channelId = channelIdOrUri;
            // Falls back to the user id when the display name is empty.
            param.displayName = TextUtils.isEmpty(mClient.getDisplayName()) ? mClient.getUserId() : mClient.getDisplayName();
            param.video = jcConfJoinParam.isVideo();
            param.localAudio = jcConfJoinParam.isUploadLocalAudio();
            param.localVideo = jcConfJoinParam.isUploadLocalVideo();
            mUploadLocalAudio = param.localAudio;
            mUploadLocalVideo = param.localVideo;
            param.regionId = jcConfJoinParam.getRegionId();
            param.capacity = jcConfJoinParam.getCapacity();
            // Stored as text so getConfig("config_capacity") reports the capacity actually used
            // for this join.
            mCapacity = String.valueOf(jcConfJoinParam.getCapacity());
            param.password = jcConfJoinParam.getPassword();
            mPassword = param.password;
            param.svcResolution = jcConfJoinParam.getSvcResolution();
            param.maxFrameRate = jcConfJoinParam.getMaxFrameRate();
            param.maxResolution = jcConfJoinParam.getMaxResolution();
            param.smoothMode = jcConfJoinParam.isSmoothMode();
            param.joinUriMode = jcConfJoinParam.isUriMode();
            param.heartbeatTime = jcConfJoinParam.getHeartbeatTime();
            param.heartbeatTimeout = jcConfJoinParam.getHeartbeatTimeout();
            param.square = jcConfJoinParam.isSquare();
        }

        JCResult result = MtcEngine.getInstance().joinConf(param);
        if (result.succ) {
            // The engine returns the handle as a long; it is narrowed to int and later compared
            // with notify.confNotify.joinOk.confId.
            mConfId = (int) result.longValue;
            // In Uri mode the argument is kept as the uri and the id is blank, otherwise the
            // reverse; join-ok later overwrites mChannelUri with the server's uri either way.
            if (jcConfJoinParam != null && jcConfJoinParam.isUriMode()){
                mChannelId = "";
                mChannelUri = channelIdOrUri;
            }
            else {
                mChannelId = channelIdOrUri;
                mChannelUri = "";
            }
            // State 1 marks the pending join; notifyJoin only acts in state 1, so the join-ok or
            // join-fail notification completes the transition.
            setState(1);
        }
        else {
            JCLog.error("JCMediaChannel", "Join.Function Called Failed");
            notifyJoin(false, 98, true);
        }
        return result.succ;
    }

    /**
     * 加入社交会议
     * @param confUri 会议Uri
     * @param role 参会角色
     */
    @Override
    protected boolean joinEx(String confUri, int role) {
        // Same flow as join but with a conference uri and a role, and without reading any join
        // param, so upload flags, capacity and password keep their current values.
        JCLog.info("JCMediaChannel", "JoinEx.ConfUri:%s.Role:%d", confUri, role);

        JCParam.ConfJoinEx param = new JCParam.ConfJoinEx();
        param.confUri = confUri;
        param.displayName = TextUtils.isEmpty(mClient.getDisplayName()) ? mClient.getUserId() : mClient.getDisplayName();
        param.role = role;



        JCResult ret = MtcEngine.getInstance().joinConfEx(param);
        if (ret.succ) {
            mConfId = (int) ret.longValue;
            setState(1);
        }
        else {
            JCLog.info("JCMediaChannel", "JoinEx.Function Called Failed");
            notifyJoin(false, 98, true);
        }

        return ret.succ;
    }

    /**
     * 离开会议
     *
     * @return 离开会议成功或失败
     */
    @Override
    public boolean leave() {
        JCLog.info("JCMediaChannel", "Leave");
        // Always returns true; leaving from state 0 only logs.
        if (mState == 0) {
            JCLog.error("JCMediaChannel", "Leave.Not In The Conference");
        }
        else {
            JCParam.ConfLeave param = new JCParam.ConfLeave();
            param.confId = mConfId;
            param.type = JCParam.ConfLeave.LEAVE;

            // The local leave is reported with reason 6 whether or not the engine accepted the
            // request, so the state always returns to 0 here.
            JCResult leaveRes = MtcEngine.getInstance().leaveConf(param);
            if (!leaveRes.succ) {
                JCLog.error("JCMediaChannel", "Leave.Function Called Failed");
            }
            // notifyLeave moves the state to 0, which runs doWhenIdle and clears participants, ids
            // and media state before handlers run.
            notifyLeave(6, true);
        }
        return true;
    }

    /**
     * 结束当前会议
     *
     * @return 结束会议成功或失败
     */
    @Override
    public boolean stop() {
        // Sends a terminate request and, on success, waits for CONF_CANCEL_RESERVATION_OK or FAIL
        // in onNotify, which report onStop and then leave with reason 7. If the engine rejects the
        // request, the channel leaves locally at once with reason 6.
        JCLog.info("JCMediaChannel", "Stop");
        if (mState != 0) {
            JCParam.ConfLeave param = new JCParam.ConfLeave();
            param.confId = mChannelNumber;
            param.type = JCParam.ConfLeave.TERMINATE;
            JCResult stopRes = MtcEngine.getInstance().leaveConf(param);
            if (!stopRes.succ) {
                JCLog.error("JCMediaChannel", "Stop.Function Called Failed");
                notifyLeave(6, true);
            }
        } else {
            JCLog.error("JCMediaChannel", "Stop.Not In The Conference");
        }
        return true;
    }

    /**
     * 设置是否上传本地音频
     * 若该方法在加入会议前调用，只记录本地音频的上传状态（本类中的mUploadLocalAudio），并没有真正开启或者关闭音频
     * @param enabled true表示上传本地音频，false表示不上传本地音频
     * @return 该方法调用成功或失败
     */
    @Override
    public boolean enableUploadAudioStream(boolean enabled) {
        JCLog.info("JCMediaChannel", "EnableUploadAudioStream.Enable:%b", enabled);
        boolean ret = true;

        // Outside state 2, including while a join is pending, the flag is only stored and no media
        // request is made.
        if (mState != 2) {
            JCLog.info("JCMediaChannel", "EnableLocalAudioStream.Not In The Conference");
            mUploadLocalAudio = enabled;
        }
        else {
            if (mSelfParticipant == null) {
                JCLog.error("JCMediaChannel", "EnableLocalAudioStream.No Self Object");
                ret = false;
            }
            else {
                JCParam.ConfMedia param = new JCParam.ConfMedia();
                param.type = JCParam.ConfMedia.LOCAL_AUDIO;
                param.confId = mConfId;
                param.on = enabled;

                // Only after the engine accepts the change are the stored flag, the own
                // participant's audio flag and the property-change flag updated, so a failure
                // leaves all three as they were.
                JCResult res = MtcEngine.getInstance().confMedia(param);
                if (res.succ) {
                    mUploadLocalAudio = enabled;
                    mSelfParticipant.setAudio(enabled);

                    // The flag is delivered with the next property-change notification and reset
                    // once handlers have run.
                    mPropChangeParam.uploadAudio = true;
                    notifyMediaChannelPropertyChange(true);
                }
                else {
                    JCLog.error("JCMediaChannel", "EnableLocalAudioStream.Function Called Failed");
                    ret = false;
                }
            }
        }

        return ret;
    }


    /**
     * 设置是否上传本地视频
     * 若该方法在加入会议前调用，只记录本地视频的上传状态（本类中的mUploadLocalVideo），并没有真正开启或者关闭视频
     * @param enabled true表示上传，false表示停止上传
     * @return 该方法调用成功或失败
     */
    @Override
    public boolean enableUploadVideoStream(boolean enabled) {
        JCLog.info("JCMediaChannel", "EnableLocalVideoStream %b", enabled);
        boolean ret = true;

        // Same pattern as audio upload: outside state 2 only the flag is stored.
        if (mState != 2) {
            JCLog.info("JCMediaChannel", "EnableLocalVideoStream.Not Tn The Conference");
            mUploadLocalVideo = enabled;
        }
        else {
            if (mSelfParticipant == null) {
                JCLog.error("JCMediaChannel", "EnableLocalVideoStream.No Self Object");
                ret = false;
            }
            else {
                JCParam.ConfMedia param = new JCParam.ConfMedia();
                param.type = JCParam.ConfMedia.LOCAL_VIDEO;
                param.confId = mConfId;
                param.on = enabled;

                JCResult res = MtcEngine.getInstance().confMedia(param);
                // The stored flag and own participant are updated only on engine success, followed
                // by an asynchronous property-change notification.
                if (res.succ) {
                    mUploadLocalVideo = enabled;
                    mSelfParticipant.setVideo(enabled);


                    mPropChangeParam.uploadVideo = true;
                    notifyMediaChannelPropertyChange(true);
                }
                else {
                    JCLog.error("JCMediaChannel", "EnableLocalVideoStream.Function Called Failed");
                    ret = false;
                }
            }
        }

        return ret;
    }


    /**
     * 设置是否开启音频输出
     * 若该方法在加入会议前调用，只记录本地音频输出状态（本类中的mAudioOutput），并没有真正开启或者关闭音频输出
     * @param enabled 是否开启会议的音频输出
     * @return 该方法调用成功或失败
     */
    @Override
    public boolean enableAudioOutput(boolean enabled) {
        JCLog.info("JCMediaChannel", "EnableAudioOutput %b", enabled);
        boolean ret = true;

        // Before joining only mAudioOutput is stored; doWhenJoin calls this method again with the
        // stored value once the state is 2, so the engine then receives it.
        if (mState != 2) {
            JCLog.info("JCMediaChannel", "EnableAudioOutput.Not In The Conference");
            mAudioOutput = enabled;
        }
        else {
            if (mSelfParticipant == null) {
                JCLog.error("JCMediaChannel", "EnableAudioOutput.No Self Object");
                ret = false;
            }
            else {
                JCParam.ConfMedia param = new JCParam.ConfMedia();
                param.type = JCParam.ConfMedia.LOCAL_AUDIO_OUT;
                param.confId = mConfId;
                param.on = enabled;

                JCResult res = MtcEngine.getInstance().confMedia(param);
                if (res.succ) {
                    // Unlike the upload toggles, the own participant is not changed here; only
                    // mAudioOutput and the audioOut flag are updated.
                    mAudioOutput = enabled;

                    mPropChangeParam.audioOut = true;

                    notifyMediaChannelPropertyChange(true);
                }
                else {
                    JCLog.error("JCMediaChannel", "EnableAudioOutput.Function Call Failed");
                    ret = false;
                }
            }
        }

        return ret;
    }

    /**
     * 开始请求接收某人的视频，只有在会议加入成功后有效
     * @param participant 成员对象
     * @param size 视频的画面大小
     * @return 该方法调用成功或失败
     */
    @Override
    public boolean requestVideo(JCMediaChannelParticipant participant, int size) {
        // The participant is dereferenced for logging before any check, so a null participant
        // throws here.
        JCLog.info("JCMediaChannel", "RequestVideo.Part:%s.Size:%d", participant.getUserId(), size);
        boolean ret = true;

        // Requests are sent only when joined and only for participants whose video flag is set.
        if (mState != 2) {
            JCLog.error("JCMediaChannel", "RequestVideo.Not In The Conference");
            ret = false;
        }
        else {
            if (!participant.isVideo()) {
                JCLog.error("JCMediaChannel", "RequestVideo.The Part Not Turned On Video");
                ret = false;
            }
            else {
                JCParam.ConfMedia param = new JCParam.ConfMedia();
                param.type = JCParam.ConfMedia.REQUEST_VIDEO;
                param.confId = mConfId;
                param.uri = participant.getRenderId();
                // Size is translated by translateToMtcPictureSize, e.g. size 2 becomes 512; the
                // frame rate is fixed at 30.
                param.pictureSize = translateToMtcPictureSize(size);
                param.frameRate = 30;

                JCResult res = MtcEngine.getInstance().confMedia(param);
                if (res.succ) {

                    // The new picture size is stored on the participant and reported through the
                    // throttled participant update, so it may be delivered up to two seconds later
                    // or merged with other changes.
                    participant.setPictureSize(size);
                    notifyParticipantUpdate(participant, true);

                }
                else {
                    JCLog.error("JCMediaChannel", "RequestVideo.Function Called Failed");
                    ret = false;
                }
            }
        }

        return ret;
    }


    /**
     * 请求接收会议中屏幕共享的视频，只有在会议加入成功后有效
     * @param screenUri 屏幕共享Uri
     * @param size 视频的画面大小
     * @return 该方法调用成功或失败
     */
    @Override
    public boolean requestScreenVideo(String screenUri, int size) {
        JCLog.info("JCMediaChannel", "RequestScreenVideo.ScreenUri:%s.Size:%d", screenUri, size);
        boolean ret = true;

        // Same request as requestVideo but addressed by the screen uri directly, with no
        // participant check and no participant update.
        if (mState != 2) {
            JCLog.error("JCMediaChannel", "RequestScreenVideo.Not In The Conference");
            ret = false;
        }
        else {
            JCParam.ConfMedia param = new JCParam.ConfMedia();
            param.type = JCParam.ConfMedia.REQUEST_VIDEO;
            param.confId = mConfId;
            param.uri = screenUri;
            param.pictureSize = translateToMtcPictureSize(size);
            param.frameRate = 30;
            JCResult res = MtcEngine.getInstance().confMedia(param);
            if (!res.succ) {
                JCLog.error("JCMediaChannel", "RequestScreenVideo.Function Called Failed");
                ret = false;
            }
        }

        return ret;
    }

    /**
     * 启用设备的本地录像或取消本地录像
     * @param enable 是否开启本地录像
     * @param recordParam 本地录像参数
     * @return 本地录像开启成功或失败
     */
    @Override
    public boolean enableLocalRecord(boolean enable, RecordLocalParams recordParam) {
        // Toggles mLocalRecording on engine success. Turning on while on, or off while off,
        // returns false; turning on also needs a non-empty file path. No conference state is
        // checked.
        JCLog.info("JCMediaChannel", "EnableLocalRecord.Enable:%b", enable);
        boolean ret = true;
        if (enable && mLocalRecording) {
            JCLog.error("JCMediaChannel", "EnableLocalRecord.Local recording has been turned on");
            ret = false;
        }
        else if (!enable && !mLocalRecording) {
            JCLog.error("JCMediaChannel", "Local recording has been turned off");
            ret = false;

        }
        else if(enable && (recordParam == null || TextUtils.isEmpty(recordParam.filePath))){
            JCLog.error("JCMediaChannel", "EnableLocalRecord.Record filePath should not be null");
            ret = false;
        }
        else {
            JCParam.ConfMedia param = new JCParam.ConfMedia();
            param.type = JCParam.ConfMedia.LOCAL_RECORD;
            param.confId = mConfId;
            param.on = enable;
            if (recordParam != null){
                param.frameRate = recordParam.frameRate;
                param.recordResolution = translateToMtcPictureSize(recordParam.recordResolution);
                param.filePath = recordParam.filePath;
                param.audio = recordParam.recordAudio;
                param.video = recordParam.recordVideo;
                param.recordSelf = recordParam.recordSelf;
                param.mergeMode = recordParam.mergeMode;
            }
            JCResult res = MtcEngine.getInstance().confMedia(param);
            if (!res.succ) {
                JCLog.error("JCMediaChannel", "EnableLocalRecord.Function Called Failed");
                ret = false;
            }
            else {
                ret = true;
                // The flag is flipped rather than set to enable; the checks above ensure the two
                // agree at this point.
                mLocalRecording = !mLocalRecording;
            }
        }

        return ret;
    }
    /**
     * 启用Cdn推流或取消推流
     * @param enable 是否开启
     * @param keyInterval 服务端推流的关键帧间隔
     * @return Cdn推流开启成功或失败
     */
    @Override
    public boolean enableCdn(boolean enable, int keyInterval) {
        JCLog.info("JCMediaChannel", "EnableCdn.Enable:%b.KeyInterval:%d", enable, keyInterval);
        boolean ret = true;
        // CDN can be changed only after dealDeliveryJoin made it available (state 1 or 2).
        // Enabling while pushing or disabling while off returns false.
        if (mCdnState == 0) {
            JCLog.error("JCMediaChannel", "EnableCdn.Unable to use Cdn to push");
            ret = false;
        }
        else if (enable && mCdnState == 2){
            JCLog.error("JCMediaChannel", "EnableCdn.Cdn has been turned on");
            ret = false;
        }
        else if (!enable && mCdnState == 1) {
            JCLog.error("JCMediaChannel", "EnableCdn.Cdn has been turned off");
            ret = false;
        }
        else {

            boolean setCdn;
            // With a large enough interval the interval is first sent as a text message to the
            // delivery user. If that succeeds, the method returns true without starting the push;
            // onNotify later receives the reply and calls enableCdn(true, -1), which takes the
            // direct path below.
            if (enable && keyInterval >= KEY_INTERVAL_LIMIT) {
                JCLog.info("JCMediaChannel", "EnableCdn.Set the push keyframe interval");

                // Example trace: enableCdn(true, 2000) with state 1 sends the message and returns
                // true with state still 1; the reply triggers enableCdn(true, -1), -1 is below the
                // limit, confMedia CDN on is sent and the state becomes 2.
                setCdn = sendMessage("text", "@" + MtcEngine.getInstance().userUriToUserId(mDeliveryUri) + "setmergekeyinterval " + keyInterval, mDeliveryUri);

                if (!setCdn) {
                    JCLog.error("JCMediaChannel", "EnableCdn.Sending push keyframe interval message failed");
                }
            }
            else {
                // Disabling, or enabling with an interval below 1000, skips the message.
                setCdn = false;
            }

            if (setCdn) {
                ret = true;
            }
            else {
                // Reached either directly or after the interval message failed to send, so a send
                // failure still attempts the push.
                JCParam.ConfMedia param = new JCParam.ConfMedia();
                param.type = JCParam.ConfMedia.CDN;
                param.confId = mConfId;
                param.on = enable;
                JCResult res = MtcEngine.getInstance().confMedia(param);

                if (!res.succ) {
                    JCLog.error("JCMediaChannel", "EnableCdn.Function Called Failed");
                    ret = false;
                }
                else {
                    ret = true;
                    // Toggles between 1 and 2; state 0 never reaches here because it returns false
                    // above.
                    if (mCdnState == 1) {
                        mCdnState = 2;
                    }
                    else {
                        mCdnState = 1;
                    }
                    mPropChangeParam.cdn = true;
                    notifyMediaChannelPropertyChange(true);
                }
            }
        }

        return ret;
    }

    /**
     *  启用远端录像或取消远端录像
     * @param enable 是否开启远端录像
     * @param recordParam 启用远端录像参数
     * @return 远端录像状态成功或失败
     */
    @Override
    public boolean enableRemoteRecord(boolean enable, RecordRemoteParams recordParam) {
        JCLog.info("JCMediaChannel", "EnableRemoteRecord.Enable:%b", enable);
        boolean ret = true;

        // Same three state checks as enableCdn; enabling additionally needs recordParam, which is
        // read only when enabling.
        if (mRecordState == 0) {
            JCLog.error("JCMediaChannel", "EnableRemoteRecord.Unable to use video record");
            ret = false;
        }
        else if (enable && mRecordState == 2){
            JCLog.error("JCMediaChannel", "EnableRemoteRecord.Screen recording has been turned on");
            ret = false;
        }
        else if (!enable && mRecordState == 1) {
            JCLog.error("JCMediaChannel", "EnableRemoteRecord.Screen recording has been turned off");
            ret = false;
        }
        else if (enable && recordParam == null) {
            JCLog.error("JCMediaChannel", "EnableRemoteRecord.RecordRemoteParams should not null");
            ret = false;
        }
        else {
            JCParam.ConfMedia param = new JCParam.ConfMedia();
            param.type = JCParam.ConfMedia.REMOTE_RECORD;
            param.confId = mConfId;
            param.on = enable;
            if (enable) {
                param.frameRate = recordParam.frameRate;
                param.recordResolution = translateToMtcPictureSize(recordParam.recordResolution);
                param.mergeMode = recordParam.mergeMode;
                param.videoWidth = recordParam.videoWidth;
                param.videoHeight = recordParam.videoHeight;
                param.storage = recordParam.storage;
                param.iBitrate = recordParam.iBitrate;
                param.fileName = recordParam.fileName;
            }
            JCResult res = MtcEngine.getInstance().confMedia(param);
            if (!res.succ) {
                JCLog.error("JCMediaChannel", "EnableRemoteRecord.Function Called Failed");
                ret = false;
            }
            else {
                ret = true;
                // Toggles 1 and 2 and reports it through the record flag of the next
                // property-change notification.
                if (mRecordState == 1) {
                    mRecordState = 2;
                }
                else {
                    mRecordState = 1;
                }
                mPropChangeParam.record = true;
                notifyMediaChannelPropertyChange(true);
            }
        }

        return ret;
    }

    /**
     * 开启和关闭屏幕共享
     * @param enable 是否开启屏幕共享
     * @return 是否开启成功
     */
    @Override
    public boolean enableScreenShare(boolean enable) {
        JCLog.info("JCMediaChannel", "EnableScreenShare.Enable:%b", enable);
        boolean ret = false;
        // Returns false when not joined or when the engine rejects the request.
        if (mState != 2) {
            JCLog.error("JCMediaChannel", "EnableScreenShare.Currently not joining the meeting");
        } else {
            // Screen capture on the device is switched before the engine call; if the engine call
            // fails, capture is switched off again whatever enable was.
            mMediaDevice.enableScreenCapture(enable);

            JCParam.ConfMedia param = new JCParam.ConfMedia();
            param.type = JCParam.ConfMedia.SCREEN_SHARE;
            param.confId = mConfId;
            param.on = enable;
            // The screen capture source is passed as the camera to use for the share.
            param.camera = ZmfVideo.CaptureScreen;
            JCResult res = MtcEngine.getInstance().confMedia(param);
            if (!res.succ) {
                JCLog.error("JCMediaChannel", "EnableScreenShare.Function Called Failed");
                mMediaDevice.enableScreenCapture(false);
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 根据会议成员Id查找该会议成员对象，若没有找到则返回null
     * @param partId 会议成员Id
     * @return 成员对象
     */
    @Override
    public JCMediaChannelParticipant getParticipant(String partId) {
        // Linear search by user id returning the first match, or null if none; onNotify uses it to
        // resolve every participant event.
        JCMediaChannelParticipant part = null;

        for (JCMediaChannelParticipant p : mParticipants) {
            if (TextUtils.equals(p.getUserId(), partId)) {
                part = p;
                break;
            }
        }

        return part;
    }

    /**
     * 获取统计信息，只有在会议加入成功后调用才有效
     * @return 统计信息
     */
    @Override
    public String getStatistics() {
        String statistics = "";
        // Returns an empty string unless joined; otherwise it asks the engine for statistics of
        // every known participant.
        if (mState == 2) {
            JCParam.ConfStatistics param = new JCParam.ConfStatistics();
            param.confId = mConfId;
            for (JCMediaChannelParticipant p : mParticipants) {
                param.parts.add(p.getUserId());
            }
            JCResult result = MtcEngine.getInstance().confStatistics(param);
            // Turns literal backslash-r and backslash-n pairs in the engine text into real line
            // breaks, e.g. the five characters a\nb become a, newline, b.
            statistics = result.strValue.replace("\\r", "\r").replace("\\n", "\n");
        }
        else {
            JCLog.error("JCMediaChannel", "getStatistics Not in the meeting");
        }
        return statistics;
    }
    /**
     * 设置会议全局的属性信息，用户需要自己定义字段
     * @param key 自定义的key名称
     * @param value 自定义的value值
     * @return 是否设置成功
     */
    @Override
    public boolean setCustomProperty(String key, String value) {
        JCLog.info("JCMediaChannel", "SetCustomProperty.Key:%s.Value:%s", key, value);
        // An empty or null value removes the key. The local map is updated before the engine call
        // and is not restored if that call fails.
        if (TextUtils.isEmpty(value)) {
            mMapCustomProperty.remove(key);
        } else {
            mMapCustomProperty.put(key, value);
        }
        JCParam.ConfCustomProperty param = new JCParam.ConfCustomProperty();
        param.confId = mConfId;
        // The whole map is sent each time, not only the changed key; no conference state is
        // checked.
        param.mapCustomProperty = mMapCustomProperty;
        return MtcEngine.getInstance().confUpdateCustomProperty(param).succ;
    }
    @Override
    public String getCustomProperty(String key) {
        // Reads the local copy, which join-ok and property-change notifications replace.
        return mMapCustomProperty.get(key);
    }
    /**
     * 会议发送消息，只有在会议加入成功后有效
     * @param type 消息类型
     * @param content 发送的消息内容
     * @param toUserId 消息接收方用户Id
     * @return 发送消息是否成功
     */
    @Override
    public boolean sendMessage(String type, String content, String toUserId) {
        JCLog.info("JCMediaChannel", "SendMessage.Type:%s.Content:%s.UserId:%s", type, content, toUserId);
        boolean ret = false;
        // Returns false when not joined, when content is empty, when the engine rejects the send,
        // or when building the JSON fails.
        if (mState == 2) {
            if (TextUtils.isEmpty(content)) {
                JCLog.error("JCMediaChannel", "SendMessage.Content Cannot Be Empty");
            }
            else {
                JCParam.ConfMessage param = new JCParam.ConfMessage();
                param.confId = mConfId;
                try {
                    // The engine type field carries a JSON object instead of the plain type, e.g.
                    // type "text" from user u1 becomes
                    // {"MESSAGE_TYPE":"text","MESSAGE_SENDER":"u1"}; onNotify unpacks it on
                    // receipt.
                    JSONObject json = new JSONObject();
                    json.put(MESSAGE_TYPE, type);
                    json.put(MESSAGE_SENDER, mClient.getUserId());
                    param.type = json.toString();
                    param.toUserID = toUserId;
                    param.content = content;
                    JCResult res = MtcEngine.getInstance().sendConfMessage(param);
                    if (res.succ) {
                        ret = true;
                    } else {
                        JCLog.error("JCMediaChannel", "SendMessage.Function Called Failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        else {
            JCLog.error("JCMediaChannel", "SendMessage.Not In The Conference");
        }


        return ret;
    }

    /**
     * 向多人会议中发送特定的命令，用于实现会议中自定义的一些具体功能，只有在会议加入成功后有效
     * @param name 命令名
     * @param param 命令参数
     * @return 设置是否成功
     */
    @Override
    public boolean sendCommand(String name, String param) {
        JCLog.info("JCMediaChannel", "SendCommand.Name:%s.Param:%s", name, param);
        boolean ret = true;
        // Returns false unless joined and the engine accepted the command; sendMessage-style JSON
        // wrapping is not applied.
        if (mState == 2) {
            JCParam.ConfCommand paramCommand = new JCParam.ConfCommand();
            paramCommand.confId = mConfId;
            paramCommand.name = name;
            paramCommand.param = param;

            JCResult res = MtcEngine.getInstance().confSendCmd(paramCommand);
            if(!res.succ) {
                JCLog.error("JCMediaChannel", "SendCommand.Function Called Failed");
                ret = false;
            }
        }
        else {
            JCLog.error("JCMediaChannel", "SendCommand.Not In The Conference");
            ret = false;
        }

        return ret;
    }

    /**
     * 邀请SIP用户，只有在会议加入成功后有效
     * @param userId 被邀请人的Id
     * @param jsonParam 自定义信息，json string
     * @return 返回invite操作的操作Id，唯一标识此次invite操作，通过JCMediaChannelCallback的onInviteSipUserResult返回调用结果
     */
    @Override
    public int inviteSipUser(String userId, String jsonParam) {
        // Returns -1 when not joined or when the engine call fails, otherwise the engine cookie;
        // CONF_SIP_INVITE_OK or FAIL later reports the result with that cookie as the operation
        // id.
        JCLog.error("JCMediaChannel", "InviteSipUser.UserId:%s.SipParam:%s", userId, jsonParam);
        int operationId = -1;
        if (mState == 2) {
            JCParam.ConfInviteSipUser param = new JCParam.ConfInviteSipUser();
            // The invite uses the conference number, the join password and the SIP caller and core
            // network values set through setConfig.
            param.channelNumber = mChannelNumber;
            param.userId = userId;
            param.password = mPassword;
            param.callerNum = mSipCallerNum;
            param.coreNetId = mSipCoreNetwork;
            param.param = jsonParam;
            JCResult res = MtcEngine.getInstance().confInviteSipUser(param);
            if (res.succ) {
                operationId = res.cookie;
            }
            else {
                JCLog.error("JCMediaChannel", "InviteSipUser.Function Called Failed");
            }
        }
        else {
            JCLog.error("JCMediaChannel", "InviteSipUser.Not In The Conference");
        }

        return operationId;
    }

    /**
     * 获取扬声器电平
     * @return 返回扬声器电平
     */
    @Override
    public int getSpkLevel() {
        // Passed straight to the engine with no conference state check.
        return MtcEngine.getInstance().confGetSpkLevel();
    }

    /**
     * 获取麦克风电平
     * @return 返回麦克风电平
     */
    @Override
    public int getMicLevel() {
        // Passed straight to the engine with no conference state check.
        return MtcEngine.getInstance().confGetMicLevel();
    }

    /**
     * 切换视频模式
     * @param param 视频模式结构体
     * @return 是否设置成功
     */
    @Override
    public boolean setScreenMode(JCConfMergeModeParam param) {
        // Sends one merge configuration command and, for merge mode 5, a second one. Returns false
        // if the first fails or on a JSON error, otherwise the result of the last command sent.
        try {
            JSONObject json = new JSONObject();

            json.put("MergeMode", param.videoMergeMode);
            // videoLevel goes through translateToMtcPictureSize like other picture sizes, e.g. 4
            // becomes 1024.
            json.put("VideoLevel", translateToMtcPictureSize(param.videoLevel));
            json.put("MergeFPS", param.mergeFps);
            // Portrait is encoded as canvas mode 1, landscape as 0.
            json.put("CanvasMode", param.bPortrait ? 1 : 0);
            JCLog.info("JCMediaChannel", "SetScreenMode" + json.toString());

            // sendCommand returns false when not joined, so this method also fails outside state
            // 2.
            boolean confConfig = sendCommand("Mtc_ConfConfigMediaMerge", json.toString());
            if (!confConfig) {
                return false;
            }

            if(param.videoMergeMode == 5) {
                // 智能混屏模式需额外下发配置
                json = new JSONObject();
                json.put("MergeModeI", param.videoIntelligentMergeMode);
                json.put("ScsMode", param.scsMode);
                // The actor id is converted to a user uri by the engine before sending.
                json.put("MtcConfUserUriKey", MtcEngine.getInstance().userIdToUserUri(param.zoomActorId));
                json.put("MergeBitrate", param.iBitrate);
                json.put("MergeFPS", param.mergeFps);
                json.put("MergeWidth", param.videoWidth);
                json.put("MergeHeight", param.videoHeight);

                JCLog.info("JCMediaChannel", "SetScreenMode" + json.toString());
                confConfig = sendCommand("Mtc_ConfConfigMediaMerge_i2", json.toString());
            }
            return confConfig;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * 混屏共享模式下设置视频比例
     * @param ratio 视频比例
     * @return 是否设置成功
     */
    @Override
    public boolean setRatio(float ratio) {
        JCLog.info("JCMediaChannel", "SetRatio.Ratio:%f", ratio);
        // Sent straight to the engine with the current mConfId, without a state check.
        JCParam.ConfSetAdaptiveAspect param = new JCParam.ConfSetAdaptiveAspect();
        param.confId = mConfId;
        param.ratio = ratio;
        return MtcEngine.getInstance().confSetAdaptiveAspect(param).succ;
    }
    /**
     * Notify 回调
     * @param notify JCNotify对象
     */
    @Override
    public void onNotify(JCNotify notify){
        // Only conference notifications are handled; each branch checks its own type and, for
        // most, that the event belongs to this channel before changing state or notifying
        // handlers.
        if (notify.type == JCNotify.CONF) {
            if (notify.confNotify.type == JCNotify.CONF_JOIN_OK) {
                // The join result is matched by engine handle because the conference number is not
                // known until this notification supplies it.
                if (mConfId == notify.confNotify.joinOk.confId) {
                    JCNotify.Conf.JoinOk joinOk = notify.confNotify.joinOk;

                    mChannelUri = joinOk.confUri;
                    mChannelNumber = joinOk.number;
                    mScreenUserId = joinOk.screenUserId;
                    mScreenRenderId = joinOk.screenRenderId;
                    mTitle = joinOk.title;
                    // The participant with the delivery role is not listed; only its uri is kept,
                    // and dealDeliveryJoin runs after the join is reported.
                    for (JCNotify.Conf.Partp p : joinOk.partps) {
                        if (translateFromMtcRole(p.role) == 3) {
                            mDeliveryUri = p.uri;
                            JCLog.info("JCMediaChannel", "filter delivery");
                        }
                        else {
                            JCMediaChannelParticipant participant = new JCMediaChannelParticipant();
                            participant.setUserId(p.userId);
                            participant.setDisplayName(p.displayName);
                            participant.setRenderId(p.uri);
                            // Audio, video and SIP talking flags are decoded from state bits, e.g.
                            // state 12 sets both audio (8) and video (4).
                            participant.setAudio(hasAudioFromMtcRoleState(p.state));
                            participant.setVideo(hasVideoFromMtcRoleState(p.state));
                            participant.setTalking(hasSipTalking(p.state));
                            participant.setType(translateFromMtcRole(p.role));
                            participant.setRole(p.role);
                            mParticipants.add(participant);

                            // Finding the own entry here is what doWhenJoin depends on when
                            // notifyJoin moves the state to 2.
                            if (TextUtils.equals(participant.getUserId(), mClient.getUserId())) {
                                mSelfParticipant = participant;
                            }
                        }
                    }
                    // Custom properties are replaced only when the notification carries them;
                    // otherwise the previous map stays.
                    if (joinOk.customProperty != null) {
                        mMapCustomProperty = joinOk.customProperty;
                    }

                    // Join is reported first because it moves the state to 2, and the
                    // property-change notification posted by dealDeliveryJoin is sent only in
                    // state 2.
                    notifyJoin(true, 0, false);
                    if (!TextUtils.isEmpty(mDeliveryUri)) {
                        dealDeliveryJoin();
                    }

                }
                else {
                    JCLog.error("JCMediaChannel", "Join meeting id does not match");
                }
            }
            else if (notify.confNotify.type == JCNotify.CONF_JOIN_FAIL) {
                if (mConfId == notify.confNotify.joinFail.confId) {
                    // Failure reasons are mapped through translateFromMtcReason; notifyJoin then
                    // moves the state from 1 to 0.
                    notifyJoin(false, translateFromMtcReason(notify.confNotify.joinFail.reason), false);
                }
                else {
                    JCLog.error("JCMediaChannel", "Join meeting id does not match");
                }
            }
            else if (notify.confNotify.type == JCNotify.CONF_LEAVE) {
                // Leave events with another number are ignored without logging.
                if (notify.confNotify.leave.number == mChannelNumber) {
                    notifyLeave(translateFromMtcReason(notify.confNotify.leave.reason), false);
                }
            }
            else if (notify.confNotify.type == JCNotify.CONF_CANCEL_RESERVATION_Ok) {
                // A confirmed stop is reported as onStop and then as a leave with reason 7.
                if (notify.confNotify.stop.number == mChannelNumber) {
                    notifyStop(true, 0, false);
                    notifyLeave(7, false);
                }
                else {
                    JCLog.error("JCMediaChannel", "Stop conference number does not match");
                }
            }
            else if (notify.confNotify.type == JCNotify.CONF_CANCEL_RESERVATION_FAIL) {
                // A failed stop still ends the channel locally with reason 7 after reporting
                // onStop with the mapped reason.
                if (notify.confNotify.stop.number == mChannelNumber) {
                    notifyStop(false, translateFromMtcReason(notify.confNotify.stop.reason), false);
                    notifyLeave(7, false);
                }
                else {
                    JCLog.error("JCMediaChannel", "Stop conference number does not match");
                }
            }
            else if (notify.confNotify.type == JCNotify.CONF_QUERY_OK) {
                // Only cookies issued by query are reported; the entry stays in mMapQuery
                // afterwards.
                if (mMapQuery.containsKey(notify.cookie)) {
                    String channelId = getQueryChannelId(notify.cookie);
                    if (!TextUtils.isEmpty(channelId)) {
                        JCMediaChannelQueryInfo queryInfo = new JCMediaChannelQueryInfo(channelId, notify.confNotify.queryOk.number, notify.confNotify.queryOk.clientCount, notify.confNotify.queryOk.mMembers);
                        notifyQuery(notify.cookie, true, 0, queryInfo, false);
                    }
                }
            }
            else if (notify.confNotify.type == JCNotify.CONF_QUERY_FAIL) {
                // The channel id lookup runs before the key check, so an unknown cookie is logged
                // by getQueryChannelId and then ignored.
                String channelId = getQueryChannelId(notify.cookie);
                if (!TextUtils.isEmpty(channelId) && mMapQuery.containsKey(notify.cookie)) {
                    JCMediaChannelQueryInfo queryInfo = new JCMediaChannelQueryInfo(channelId, -1, -1, null);
                    notifyQuery(notify.cookie, false, translateFromMtcReason(notify.confNotify.queryFail.reason), queryInfo, false);
                }
            }
            else if (notify.confNotify.type == JCNotify.CONF_ADD_PARTICIPANT) {
                if (notify.confNotify.addParticipant.number == mChannelNumber) {
                    JCNotify.Conf.Partp p = notify.confNotify.addParticipant.partp;
                    // A delivery participant joining later makes recording and CDN available
                    // straight away through dealDeliveryJoin.
                    if (translateFromMtcRole(p.role) == 3) {
                        mDeliveryUri = p.uri;
                        JCLog.info("JCMediaChannel", "filter delivery");
                        dealDeliveryJoin();
                    }
                    else {
                        JCMediaChannelParticipant participant = new JCMediaChannelParticipant();
                        participant.setUserId(p.userId);
                        participant.setDisplayName(p.displayName);
                        participant.setRenderId(p.uri);
                        participant.setAudio(hasAudioFromMtcRoleState(p.state));
                        participant.setVideo(hasVideoFromMtcRoleState(p.state));
                        participant.setTalking(hasSipTalking(p.state));
                        participant.setType(translateFromMtcRole(p.role));
                        participant.setRole(p.role);
                        // The participant is added to the list before the join notification is
                        // posted, so handlers already see it in getParticipants.
                        mParticipants.add(participant);
                        notifyParticipantJoin(participant, false);
                    }
                }
                else {
                    JCLog.error("JCMediaChannel", "The conference number is wrong.");
                }
            }
            else if (notify.confNotify.type == JCNotify.CONF_REMOVE_PARTICIPANT) {
                if (notify.confNotify.removeParticipant.number == mChannelNumber) {
                    // Matched by user id; the participant is removed before handlers run and is
                    // then handed to onParticipantLeft.
                    JCMediaChannelParticipant part = getParticipant(notify.confNotify.removeParticipant.partp.userId);
                    if (part != null) {
                        mParticipants.remove(part);
                        notifyParticipantLeft(part, translateFromMtcReason(notify.confNotify.removeParticipant.reason), false);
                    }
                    else {
                        JCLog.error("JCMediaChannel", "No such member");
                    }

                }
                else {
                    JCLog.error("JCMediaChannel", "The conference number is wrong.");
                }
            }
            else if (notify.confNotify.type == JCNotify.CONF_PARTICIPANT_CNANGED) {
                if (notify.confNotify.participantChanged.number == mChannelNumber) {
                    JCNotify.Conf.ParticipantChanged p = notify.confNotify.participantChanged;
                    // All role-state fields are refreshed from the event and reported through the
                    // throttled update.
                    JCMediaChannelParticipant part = getParticipant(p.userId);

                    if (part != null) {
                        part.setDisplayName(p.displayName);
                        part.setAudio(hasAudioFromMtcRoleState(p.state));
                        part.setVideo(hasVideoFromMtcRoleState(p.state));
                        part.setTalking(hasSipTalking(p.state));
                        part.setType(translateFromMtcRole(p.role));
                        part.setRole(p.role);
                        notifyParticipantUpdate(part, false);
                    }
                    else {
                        JCLog.error("JCMediaChannel", "No such member");
                    }

                }
                else {
                    JCLog.error("JCMediaChannel", "The conference number is wrong.");
                }
            }
            else if (notify.confNotify.type == JCNotify.CONF_VOLUME_CHANGED) {
                if (notify.confNotify.volumeChanged.number == mChannelNumber) {
                    JCNotify.Conf.VolumeChanged volumeChanged = notify.confNotify.volumeChanged;
                    // Only a change in the coarse volume status counts, e.g. going from engine
                    // volume 40 to 50 stays status 3 and produces no update.
                    for (String userId : volumeChanged.mapVolume.keySet()) {
                        JCMediaChannelParticipant part = getParticipant(userId);
                        if (part != null) {
                            int volumeStatus = translateFromMtcVolumeStatus(volumeChanged.mapVolume.get(userId));
                            if (part.getVolumeStatus() != volumeStatus) {
                                part.setVolumeStatus(volumeStatus);
                                if (mNotifyVolumeChange) {
                                    notifyParticipantUpdate(part, false);
                                }
                            }
                        }
                        else {
                            JCLog.error("JCMediaChannel", "No such member");
                        }
                    }
                }
                else {
                    JCLog.error("JCMediaChannel", "The conference number is wrong.");
                }
            }
            else if (notify.confNotify.type == JCNotify.CONF_ERROR_EVENT) {
                // Handled without a conference number check; the channel is ended with reason 10
                // before leave is called.
                notifyLeave(10, false);
                leave();
            }
            else if (notify.confNotify.type == JCNotify.CONF_PROP_CNANGED) {
                if (notify.confNotify.propChange.number == mChannelNumber) {
                    // The screen share flag is set when either the render id or the user id
                    // differs from the stored one.
                    if (!TextUtils.equals(mScreenRenderId, notify.confNotify.propChange.screenRenderId) || !TextUtils.equals(mScreenUserId, notify.confNotify.propChange.screenUserId)) {
                        mScreenRenderId = notify.confNotify.propChange.screenRenderId;
                        mScreenUserId = notify.confNotify.propChange.screenUserId;
                        mPropChangeParam.screenShare = true;
                    }
                    if (!TextUtils.equals(mTitle, notify.confNotify.propChange.title)) {
                        mTitle = notify.confNotify.propChange.title;

                        mPropChangeParam.title = true;
                    }
                    // Custom properties are replaced on every property change, even when they are
                    // unchanged.
                    mMapCustomProperty = notify.confNotify.propChange.customProperty;

                    // Flags already set by earlier local toggles but not yet delivered go out with
                    // this notification too.
                    notifyMediaChannelPropertyChange(false);
                }
                else {
                    JCLog.error("JCMediaChannel", "The conference number is wrong.");
                }
            }
            else if (notify.confNotify.type == JCNotify.CONF_MESSAGE_RECEIVED) {
                if (notify.confNotify.messageReceived.number == mChannelNumber) {
                    try {
                        // sendMessage wraps the type and the sender in a JSON object; the sender is
                        // read from it when the notification has none. Messages from user ids not in
                        // mParticipants are dropped.
                        JSONObject json = new JSONObject(notify.confNotify.messageReceived.type);
                        String type = json.optString(MESSAGE_TYPE);
                        String fromId = notify.confNotify.messageReceived.fromUserId;
                        if (TextUtils.isEmpty(fromId)) fromId = json.optString(MESSAGE_SENDER);
                        if (getParticipant(fromId) != null) {
                            notifyMessageReceived(type, notify.confNotify.messageReceived.content, fromId, false);
                        }
                    } catch (JSONException jsonException) {
                        // 类型不是 JSON 时按 text 类型处理
                        jsonException.printStackTrace();
                        // For a non-JSON type, only a listed sender with a non-empty id produces a
                        // message, delivered with type text.
                        if (getParticipant(notify.confNotify.messageReceived.fromUserId) != null) {
                            if (!TextUtils.isEmpty(notify.confNotify.messageReceived.fromUserId)) {
                                notifyMessageReceived("text", notify.confNotify.messageReceived.content, notify.confNotify.messageReceived.fromUserId, false);
                            }
                        } else if (!TextUtils.isEmpty(mDeliveryUri)){
                            // 过滤 setmergekeyinterval 消息
                            if (TextUtils.equals(MtcEngine.getInstance().userUriToUserId(mDeliveryUri), notify.confNotify.messageReceived.fromUserId)) {
                                try {
                                    // The delivery user's reply is expected as JSON with a cmd
                                    // field; whether val is true or false only changes the log
                                    // line.
                                    JSONObject msgJson = new JSONObject(notify.confNotify.messageReceived.content);
                                    if (TextUtils.equals(msgJson.optString("cmd"), "setmergekeyinterval")) {
                                        if (msgJson.optBoolean("val", false)) {

                                            JCLog.info("JCMediaChannel", "Set keyframe interval successfully");
                                        } else {
                                            JCLog.info("JCMediaChannel", "Setting keyframe interval failed");
                                        }
                                        // The -1 interval is below KEY_INTERVAL_LIMIT, so this
                                        // call starts the CDN push directly, completing the
                                        // request started by enableCdn.
                                        enableCdn(true, -1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                else {
                    JCLog.error("JCMediaChannel", "The conference number is wrong.");
                }
            }
            else if (notify.confNotify.type == JCNotify.CONF_SIP_INVITE_OK) {
                // SIP invite results are identified only by cookie and not checked against this
                // channel's number.
                notifyInviteSipUserResult(notify.cookie, true, 0, false);
            }
            else if (notify.confNotify.type == JCNotify.CONF_SIP_INVITE_FAIL) {
                // Every SIP invite failure is reported with reason 100 regardless of the engine's
                // reason.
                notifyInviteSipUserResult(notify.cookie, false, 100, false);
            }
            else if (notify.confNotify.type == JCNotify.CONF_NETWORK_STATUSES_CHANGED) {
                if (notify.confNotify.netStatus.number == mChannelNumber) {
                    // Unknown user ids in the status list are skipped silently; each known
                    // participant gets its own throttled update.
                    for (JCNotify.Conf.PartpNetStatus p : notify.confNotify.netStatus.partpNetStatusList) {
                        JCMediaChannelParticipant part = getParticipant(p.userId);
                        if (part != null) {
                            part.setNetStatus(p.status);
                            notifyParticipantUpdate(part, false);
                        }
                    }
                }
                else {
                    JCLog.error("JCMediaChannel", "The conference number is wrong.");
                }
            }
        }
    }

    /**
     * 通知加入会议事件
     * @param success 操作是否成功
     * @param reason 失败原因
     */
    private void notifyJoin(final boolean success, final int reason, boolean isAsyc) {
        JCLog.info("JCMediaChannel", "NotifyJoin.Result:%b.Reason:%d", success, reason);
        // Only a pending join (state 1) is completed; in any other state the call only logs, so no
        // onJoin is posted.
        if (mState == 1) {
            if (success) {
                // The state changes before the callback is posted, so doWhenJoin or doWhenIdle and
                // the state-change notification come first.
                setState(2);
            }
            else {
                setState(0);
            }
            JCClientThreadImpl.getInstance().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (JCMediaChannelCallback handler : mCallbacks) {
                                handler.onJoin(success, reason, mChannelId);
                            }
                        }
                    }, isAsyc);
        }
        else {
            JCLog.error("JCMediaChannel", "NotifyJoin.The Status Is Abnormal.State:%d", mState);
        }
    }

    /**
     * Unlike the other notify methods, no conference state is checked before posting onStop.
     */
    private void notifyStop(final boolean succ, final int reason, boolean isAsyc) {
        JCLog.info("JCMediaChannel", "NotifyStop.Result:%b.Reason:%d", succ, reason);

        JCClientThreadImpl.getInstance().post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (JCMediaChannelCallback handler : mCallbacks) {
                            handler.onStop(succ, reason);
                        }
                    }
                }, isAsyc);
    }

    /**
     * 通知离开会议事件
     * @param reason 失败原因
     */
    private void notifyLeave(final int reason, boolean isAsyc) {
        JCLog.info("JCMediaChannel", "NotifyLeave.Reason:%d", reason);
        // The state 0 check keeps a second leave report from reaching handlers.
        if (mState == 0) {
            JCLog.error("JCMediaChannel", "NotifyLeave.The Status Is Abnormal.State:%d", mState);
        }
        else {
            // setState(0) runs doWhenIdle here, so channel fields are already cleared when the
            // posted runnable runs.
            setState(0);
            JCClientThreadImpl.getInstance().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (JCMediaChannelCallback handler : mCallbacks) {
                                handler.onLeave(reason, mChannelId);
                            }
                        }
                    }, isAsyc);
        }
    }

    private void notifyQuery(final int operationId, final boolean succ, final int reason, final JCMediaChannelQueryInfo queryInfo, boolean isAsyc) {
        JCLog.info("JCMediaChannel", "NotifyQuery.OperationId:%d.Result:%b.Reason:%d", operationId, succ, reason);

        // Posted without any state check, so query results are delivered in any state.
        JCClientThreadImpl.getInstance().post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (JCMediaChannelCallback handler : mCallbacks) {
                            handler.onQuery(operationId, succ, reason, queryInfo);
                        }
                    }
                }, isAsyc);
    }


    /**
     * 通知状态变更事件
     * @param state 新状态
     * @param oldState 老状态
     */
    private void notifyStateChange(final int state, final int oldState) {
        JCLog.info("JCMediaChannel", "NotifyStateChange.State:%d.OldState:%d", state, oldState);
        // State changes are always posted with isAsyc set to true.
        JCClientThreadImpl.getInstance().post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (JCMediaChannelCallback handler : mCallbacks) {
                            handler.onMediaChannelStateChange(state, oldState);
                        }
                    }
                }, true);
    }

    /**
     * 通知会议属性改变事件
     * @param isAsyc 是否异步通知
     */
    private void notifyMediaChannelPropertyChange(boolean isAsyc) {
        JCLog.info("JCMediaChannel", "NotifyMediaChannelPropertyChange");

        // Only sent while joined; otherwise the accumulated flags stay in mPropChangeParam for a
        // later notification.
        if (mState != 2) {
            JCLog.error("JCMediaChannel", "NotifyMediaChannelPropertyChange.The Conference Status Is Abnormal");
        }
        else {
            JCClientThreadImpl.getInstance().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (JCMediaChannelCallback handler : mCallbacks) {
                                handler.onMediaChannelPropertyChange(mPropChangeParam);
                            }

                            // The flags are reset inside the runnable after all handlers ran, so
                            // flags set between posting and running are delivered in this same
                            // notification.
                            mPropChangeParam = new PropChangeParam();
                        }
                    }, isAsyc);
        }
    }

    /**
     * 通知成员加入事件
     * @param part 这次加入的成员
     */
    private void notifyParticipantJoin(final JCMediaChannelParticipant part, boolean isAsyc) {
        JCLog.info("JCMediaChannel", "NotifyParticipantJoin.Part:%s", part.getUserId());
        if (mState != 2) {
            JCLog.error("JCMediaChannel", "NotifyParticipantJoin.The Conference Status Is Abnormal.");
        }
        else {
            JCClientThreadImpl.getInstance().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // pickChangeParam is called before handlers run; its return value is
                            // not used here.
                            part.pickChangeParam();
                            for (JCMediaChannelCallback handler : mCallbacks) {
                                handler.onParticipantJoin(part);
                            }
                        }
                    }, isAsyc);
        }
    }

    /**
     * 通知成员离开消息
     * @param part 离开的成员
     * @param reason 离开的原因
     * @param isAsyc 是否异步通知
     */
    private void notifyParticipantLeft(final JCMediaChannelParticipant part, final int reason, boolean isAsyc) {
        JCLog.info("JCMediaChannel", "NotifyParticipantLeft.Part:%s.Reason:%d", part.getUserId(), reason);
        // Only sent while joined; the participant has already been removed from mParticipants by
        // the caller.
        if (mState != 2) {
            JCLog.error("JCMediaChannel", "NotifyParticipantLeft.The Conference Status Is Abnormal.");
        }
        else {

            JCClientThreadImpl.getInstance().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (JCMediaChannelCallback handler : mCallbacks) {
                                handler.onParticipantLeft(part, reason);
                            }
                        }
                    }, isAsyc);
        }

    }

    /**
     * 通知参会者更新
     * @param part 参会者对象
     */
    private void notifyParticipantUpdate(final JCMediaChannelParticipant part, boolean isAsyc) {
        // Throttle per participant: if more than 2000 ms passed since the last scheduled update, a
        // new one is scheduled 2000 ms later; otherwise the call posts nothing. Example: calls at
        // t=0 and t=1500 give one run at t=2000, which picks up the participant's changes at that
        // time.
        if ((System.currentTimeMillis() - part.getLastUpdateTime()) > PART_UPDATE_MIN_INTERNAL) {
            part.setLastUpdateTime(System.currentTimeMillis());
            // 节流
            JCClientThreadImpl.getInstance().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // State and list membership are checked when the delayed run happens, so a
                        // participant who left or a channel that went idle during the delay gets
                        // no update.
                        if (mState != 2) {
                            JCLog.error("JCMediaChannel", "NotifyParticipantUpdate.The Conference Status Is Abnormal");
                        }
                        else if (!mParticipants.contains(part)) {
                            JCLog.error("JCMediaChannel", "NotifyParticipantUpdate.No User");
                        } else {
                            // Handlers receive the changes collected by pickChangeParam at run
                            // time, which covers setter calls made during the delay.
                            JCMediaChannelParticipant.ChangeParam temp = part.pickChangeParam();

                            for (JCMediaChannelCallback handler : mCallbacks) {
                                handler.onParticipantUpdate(part, temp);
                            }
                        }
                    }
                }, PART_UPDATE_MIN_INTERNAL);
        }
    }


    /**
     * 通知当收到消息事件
     * @param type 消息类型
     * @param content 消息体
     * @param fromUserId 发送消息的用户Id
     */
    private void notifyMessageReceived(final String type, final String content, final String fromUserId, boolean isAsyc) {
        JCLog.info("JCMediaChannel", "NotifyMessageReceived.UserId:%s.Type:%s.Content:%s", fromUserId, type, content);
        // Only delivered while joined; sender filtering is done by onNotify before this call.
        if (mState != 2) {
            JCLog.error("JCMediaChannel", "NotifyMessageReceived.The Conference Status Is Abnormal");
        }
        else {

            JCClientThreadImpl.getInstance().post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (JCMediaChannelCallback handler : mCallbacks) {
                            handler.onMessageReceive(type, content, fromUserId);
                        }
                    }
                }, isAsyc);
        }
    }


    /**
     * 邀请SIP用户结果回调
     * @param result 邀请结果
     */
    private void notifyInviteSipUserResult(final int operationId, final boolean result, final int reason, boolean isAsyc) {
        JCLog.info("JCMediaChannel", "NotifyInviteSipUserResult.operationId:%d.result:%b", operationId, result);
        // Results arriving when not joined are dropped after logging.
        if (mState != 2) {
            JCLog.error("JCMediaChannel", "NotifyInviteSipUserResult.The Conference Status Is Abnormal");
        }
        else {
            JCClientThreadImpl.getInstance().post(
                new Runnable() {
                    @Override
                    public void run() {
                        for (JCMediaChannelCallback handler : mCallbacks) {
                            handler.onInviteSipUserResult(operationId, result, reason);
                        }
                    }
                }, isAsyc);
        }
    }


    /**
     * 根据当前状态进行处理
     * @param state 目标状态
     */
    private void setState(int state) {
        // Setting the current state again does nothing, so doWhenJoin, doWhenIdle and the
        // state-change notification run once per real transition.
        if (mState != state) {
            int oldState = mState;
            mState = state;

            // Side effects run before the state-change notification is posted, so handlers see
            // media already started or the channel already reset.
            if (mState == 0) {
                // 离开会议，关闭音视频设备
                doWhenIdle();
            }
            else if (mState == 2) {
                // 会议加入成功后的处理
                doWhenJoin();
            }

            notifyStateChange(mState, oldState);
        }
    }

    /**
     * Called when the state becomes 2; mSelfParticipant must already be set by the join-ok
     * handling, since it is dereferenced without a check.
     */
    private void doWhenJoin() {
        // 按本端成员的音视频状态开启对应媒体
        if (mSelfParticipant.isVideo() && mSelfParticipant.isAudio()) {
            JCParam.ConfMedia param = new JCParam.ConfMedia();
            param.type = JCParam.ConfMedia.LOCAL_ALL;
            param.confId = mConfId;
            param.on = true;
            MtcEngine.getInstance().confMedia(param);
        } else if (mSelfParticipant.isVideo()) {
            JCParam.ConfMedia param = new JCParam.ConfMedia();
            param.type = JCParam.ConfMedia.LOCAL_VIDEO;
            param.confId = mConfId;
            param.on = true;
            MtcEngine.getInstance().confMedia(param);
        } else if (mSelfParticipant.isAudio()) {
            JCParam.ConfMedia param = new JCParam.ConfMedia();
            param.type = JCParam.ConfMedia.LOCAL_AUDIO;
            param.confId = mConfId;
            param.on = true;
            MtcEngine.getInstance().confMedia(param);
        }
        // Runs in state 2, so the stored output choice is now sent to the engine and raises a
        // property-change notification.
        enableAudioOutput(mAudioOutput);
        if(mMediaDevice != null) {
            // onCameraUpdate binds the open camera or video file now that the state is 2 and the
            // own participant has video.
            onCameraUpdate();
            mMediaDevice.startAudio();
        } else {
            JCLog.error("JCMediaChannel", "Destroyed");
        }
        MtcEngine.getInstance().hasMediaChannel = true;
    }

    /**
     * Called when the state becomes 0: resets channel ids, number, title, screen share, delivery,
     * record and CDN state and participant list, stops device audio, speaker and screen capture,
     * and clears the custom property and query maps.
     */
    private void doWhenIdle(){
        mChannelUri = "";
        mChannelId = "";
        mChannelNumber = -1;
        mTitle = "";
        mScreenUserId = null;
        mScreenRenderId = null;
        mDeliveryUri = null;
        mRecordState = 0;
        mCdnState = 0;
        mLocalRecording = false;
        mCdnUri = null;
        mEnableRemoteRecord = false;
        mParticipants.clear();
        if(mMediaDevice != null) {
            mMediaDevice.stopAudio();
            mMediaDevice.enableSpeaker(false);
            mMediaDevice.enableScreenCapture(false);
        } else {
            JCLog.error("JCMediaChannel", "Destroyed");
        }
        MtcEngine.getInstance().hasMediaChannel = false;
        mMapCustomProperty.clear();
        mMapQuery.clear();
    }

    /**
     * Maps the public size 1 to 4 onto 256, 512, 768 and 1024; 0 and any other value are returned
     * unchanged, e.g. 7 stays 7.
     */
    private int translateToMtcPictureSize(int size) {
        if (size == 1) {
            size = 256;
        } else if (size == 2) {
            size = 512;
        } else if (size == 3) {
            size = 768;
        } else if (size == 4) {
            size = 1024;
        } else if (size == 0) {
            size = 0;
        }
        return size;
    }

    /**
     * Makes remote recording and CDN available (state 1) when they were requested at join, and
     * posts a property-change notification even when neither flag was set.
     */
    private void dealDeliveryJoin() {
        if (mEnableRemoteRecord) {
            mRecordState = 1;
            mPropChangeParam.record = true;
        }

        if (!TextUtils.isEmpty(mCdnUri)){
            mCdnState = 1;
            mPropChangeParam.cdn = true;
        }

        notifyMediaChannelPropertyChange(false);
    }

    /**
     * Bit 8 of the engine role state marks audio, e.g. state 8 or 12 gives true and 4 gives false.
     */
    private boolean hasAudioFromMtcRoleState(int state) {
        return (state & 8) > 0;
    }
    /**
     * Bit 4 of the engine role state marks video.
     */
    private boolean hasVideoFromMtcRoleState(int state) {
        return (state & 4) > 0;
    }
    /**
     * Bit 0x1000000 of the engine role state marks SIP talking.
     */
    private boolean hasSipTalking(int state) {
        return (state & 0x1000000) > 0;
    }

    /**
     * Checks role bits from highest to lowest, so role 0x600 yields 1 and 0x300 yields 2; only
     * 0x100 without the higher bits yields 3, the delivery type filtered out of the participant
     * list.
     */
    private int translateFromMtcRole(int role) {
        if ((role & 0x400) > 0) {
            return 1;
        }
        else if ((role & 0x200) > 0) {
            return 2;
        }
        else if ((role & 0x100) > 0) {
            return 3;
        }
        else {
            return 0;
        }
    }

    /**
     * Maps the listed engine reasons to public reason codes; any other engine value, including 0,
     * becomes 100.
     */
    private int translateFromMtcReason(int mtcReason) {
        int reason = 100;
        switch (mtcReason) {
            case 2001:
                reason = 6;
                break;
            case 2002:
                reason = 4;
                break;
            case 2003:
                reason = 5;
                break;
            case 2005:
                reason = 7;
                break;
            case 2103:
                reason = 1;
                break;
            case 2104:
                reason = 9;
                break;
            case 2106:
                reason = 8;
                break;
        }
        return reason;
    }

    /**
     * Engine volume 0 gives 0, 1 gives 1, 2 to 30 gives 2, 31 to 60 gives 3, and everything else,
     * including values above 60 and negatives, gives 4; e.g. 45 gives 3.
     */
    private int translateFromMtcVolumeStatus(int volume) {
        int status = -1;

        if (volume == 0) {
            status = 0;
        }
        else if (volume == VOLUME_ZERO) {
            status = 1;
        }
        else if (volume > VOLUME_ZERO && volume <= VOLUME_LOW) {
            status = 2;
        }
        else if (volume > VOLUME_LOW && volume <= VOLUME_MID) {
            status = 3;
        }
        else {
            status = 4;
        }

        return status;
    }

    /**
     * Returns null and logs when the cookie was not issued by query or the map was cleared by
     * doWhenIdle.
     */
    private String getQueryChannelId(int cookie) {
        String channelId = null;
        if (mMapQuery.containsKey(cookie)) {
            channelId= mMapQuery.get(cookie);
        }
        else {
            JCLog.error("JCMediaChannel", "Meeting id not found");
        }
        return channelId;
    }
}
