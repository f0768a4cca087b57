/*
 * Runs one guest call to a call center at a time. A call starts with an engine create request.
 * When a create-ok notification arrives whose cookie matches, the guest joins the media channel.
 * Channel events then move the state from calling to waiting to talking. Engine notifications
 * (onNotify) and channel callbacks (the JCMediaChannelCallback methods) share the same call
 * fields: cookie, state, serial number and the self-term flag. resetAll clears those fields and
 * reports the end of the call. While waiting, a Timer polls the queue count every 5 seconds. Every
 * outward event goes through a notify helper that posts to JCClientThreadImpl and loops over the
 * registered callbacks.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.zenrimex.cloud.conf.JCGuestCallParam;
import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcCc;
import com.cyvabex.cloud.lemon.MtcConf;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the guest API over a single JCMediaChannel and the engine's call-center functions. It
 * listens to both the channel (JCMediaChannelCallback) and the engine (MtcNotifyListener), and
 * both paths update the same call-state fields.
 */
public class JCGuestImpl extends JCGuest implements MtcEngine.MtcNotifyListener,
        JCMediaChannelCallback {
    private static final String TAG = "JCGuest";

    /**
     * Listeners reached by every notify helper. The constructor seeds the list with one callback,
     * and addCallback and removeCallback change it afterwards.
     */
    private List<JCGuestCallback> mCallbacks = new ArrayList<>();
    private JCClient mClient;
    private JCMediaChannel mMediaChannel;
    private JCMediaDevice mMediaDevice;

    // call param
    private int mCallCookie;
    /**
     * IDLE after resetAll, CALLING once call() passes the in-call check, WAITING after a
     * successful join, and TALKING after the first participant joins. term, recording, messaging
     * and storage records all check it.
     */
    private int mCallState;
    /**
     * Set only when callCenterCreate succeeds, and emptied by resetAll.
     */
    private String mCallNumber;
    /**
     * Filled from the create-ok notification, not from the UUID generated in call(). term,
     * requestUrgent, insertStorageRecord and the wait-count poll all send it, and resetAll empties
     * it.
     */
    private String mSerialNumber;
    /**
     * Taken from the call param; here it is only stored and logged.
     */
    private String mCdnUri;
    /**
     * Last queue count forwarded to callbacks. It is set back to -1 on each start of polling, so
     * the first count reported, even 0, differs from it and is forwarded.
     */
    private int mWaitCount = -1;
    /**
     * Set by term() and cleared by the next accepted create or by resetAll. While set, a create-ok
     * ends the call instead of joining, onJoin treats a join as failed, and onStop maps reason 4
     * to QUIT instead of OVER.
     */
    private boolean mSelfTerm;
    /**
     * Picture size used when this class requests participant video and shared-screen video. The
     * default is 2, and setRquestSize changes it.
     */
    private int mRequestSize = 2;

    /**
     * Null arguments throw at once. An uninitialized client only logs and returns, which leaves
     * the client, channel and callback unset and registers no engine listener. Otherwise the
     * channel is created with this object as its callback, and then the engine listener is added,
     * so both event sources reach this instance.
     */
    JCGuestImpl(JCClient client, JCMediaDevice device, JCGuestCallback callback) {
        if (client == null) {
            JCLog.error(TAG, "Create.no JCClient.");
            throw new RuntimeException("JCClient cannot be null!");
        }

        if (device == null) {
            JCLog.error(TAG, "Create.no JCMediaDevice.");
            throw new RuntimeException("JCMediaDevice cannot be null!");
        }

        if (callback == null) {
            JCLog.error(TAG, "Create.no JCGuestCallback.");
            throw new RuntimeException("JCGuestCallback cannot be null!");
        }

        if (client.getState() == JCClient.STATE_NOT_INIT) {
            JCLog.error(TAG, "Create.JCClient not initialized.");
            return;
        }

        mClient = client;

        mMediaDevice = device;

        // create media channel
        mMediaChannel = JCMediaChannel.create(mClient, device, this);

        mCallbacks.add(callback);

        // add mtc engine notify listener
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    @Override
    protected void destroyObj() {
        // The queue count stops being polled, and callbacks are cleared first, so notifications
        // still queued on the client thread find an empty list and reach no one.
        JCLog.info(TAG, "DestroyObj");
        stopQueryWaitCount();
        mCallbacks.clear();
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        mMediaChannel.removeCallback(this);
        JCMediaChannel.destroy();
    }

    /**
     * Only starts the query; the groups arrive later as CALL_CENTER_TYPE_GET_ALLGROUP in onNotify.
     * If the engine call itself fails, onGetAllGroups(false, null) is posted with asyncNotify true
     * and false is returned.
     */
    @Override
    public boolean queryAllGroups() {
        JCLog.info(TAG, "QueryAllGroups");
        JCResult res = MtcEngine.getInstance().callCenterQueryAllGroups();
        if (!res.succ) {
            notifyCallCenterAllGroups(false, null, true);
        }
        return res.succ;
    }

    /**
     * Shared body of call and oneToOneCall. The state moves to CALLING and listeners hear
     * CHANGE_TYPE_CALLING before the login and number checks, so a failed check still produces
     * CALLING followed by TERMED. A true result means only that the create request was accepted;
     * the real outcome comes later as CREATE_OK or CREATE_FAIL carrying the saved cookie.
     */
    private boolean call(String number, JCGuestCallParam param, boolean oneToOne) {
        JCLog.info(TAG, "Call.Number:%s.OneToOne:%b", number, oneToOne);
        boolean ret = false;
        // A held cookie or an active media channel counts as being in a call; the new call is
        // refused and the call in progress is left as it is.
        if (mCallCookie > 0 || mMediaChannel.getState() > 0) {
            // Returns false with no notification, and the current call's fields are untouched.
            JCLog.error(TAG, "Call.In Call");

        } else {
            mCallState = CALL_STATE_CALLING;
            notifyCallStateChanged(CHANGE_TYPE_CALLING, TERM_REASON_NONE, true);

            // A client that is not logged in, or an empty number, ends the attempt through
            // resetAll. Because the state is now CALLING, resetAll reports TERMED with the given
            // reason.
            if (mClient.getState() != JCClient.STATE_LOGINED) {
                JCLog.error(TAG, "Call.Client Not Logined");
                resetAll(TERM_REASON_NOT_LOGINED, "Call.Client Not Logined", true);

            } else if (TextUtils.isEmpty(number)) {
                JCLog.error(TAG, "Call.Number Is NULL");
                resetAll(TERM_REASON_INVALID_PARAM, "Call.Number Is NULL", true);

            } else {

                String displayName;
                // param must be non-null, since every field of the create request is read from it.
                String token = param.getToken();
                int maxResolution = param.getMaxResolution();
                int maxFrameRate = param.getMaxFrameRate();
                String svcResolution = param.getSvcResolution();
                mCdnUri = param.getCdn();
                float wholeRatio = param.getWholeRatio();

                // The token value is never logged: a non-empty token appears as asterisks and an
                // empty one as an empty string.
                JCLog.info(TAG, "Call.param maxResolution=%d maxFramerate=%d svcResolution=%s cdn=%s wholeRatio=%f token=%s set", maxResolution, maxFrameRate, svcResolution, mCdnUri, wholeRatio, TextUtils.isEmpty(token) ? "" : "******");

                // This UUID goes only into the create request; mSerialNumber is set later from the
                // create-ok notification.
                String serialNumber = UUID.randomUUID().toString();

                // The display name falls back to the user id when empty. For example, an empty
                // display name with user id "u1" sends "u1".
                if (TextUtils.isEmpty(mClient.getDisplayName())) {
                    displayName = mClient.getUserId();
                } else {
                    displayName = mClient.getDisplayName();
                }

                JCParam.JCGuestExtraParam extraParam = new JCParam.JCGuestExtraParam();
                extraParam.callNumber = number;
                extraParam.serialNumber = serialNumber;
                extraParam.displayName = displayName;
                extraParam.token = token;
                extraParam.extraInfo = param.getExtraInfo();
                extraParam.svcResolution = svcResolution;
                extraParam.maxResolution = maxResolution;
                extraParam.hbTimeOut = param.getHbTimeOut();
                extraParam.hbTime = param.getHbTime();
                extraParam.maxFrameRate = maxFrameRate;
                extraParam.wholeRatio = wholeRatio;
                extraParam.cdFrameRate = param.getCdFrameRate();
                extraParam.cdIBitrate = param.getCdIBitrate();
                // Only the record resolution is converted, through translateToMtcPictureSize (for
                // example 2 becomes 512); the other fields are copied as given.
                extraParam.cdRecordResolution = translateToMtcPictureSize(param.getCdRecordResolution());
                extraParam.cdIntellegenceMergeMode = param.getCdIntellegenceMergeMode();
                extraParam.cdVideoMergeMode = param.getCdVideoMergeMode();
                extraParam.cdVideoHeight = param.getCdVideoHeight();
                extraParam.cdVideoWidth = param.getCdVideoWidth();
                // This flag is the only field that differs between call and oneToOneCall.
                extraParam.oneToOne = oneToOne;

                // The engine returns a cookie at once; onNotify later matches create notifications
                // against it to find the current call.
                JCResult res = MtcEngine.getInstance().callCenterCreate(extraParam);
                if (res.succ) {
                    mCallCookie = res.cookie;
                    mCallNumber = number;
                    // Clearing the flag keeps a term() from an earlier call from tearing down this
                    // call's create-ok.
                    mSelfTerm = false;
                } else {
                    JCLog.error(TAG, "Call.Call Function Failed");
                    // resetAll reports TERMED with the call-function error reason, because the
                    // state is CALLING at this point.
                    resetAll(TERM_REASON_CALL_FUNCATION_ERROR, "JCGuestImpl.Call", true);
                }
                ret = res.succ;
            }
        }
        return ret;
    }

    /**
     * Calls the user id directly with oneToOne set; the same in-call, login and empty-number
     * checks apply.
     */
    @Override
    public boolean oneToOneCall(String userId, JCGuestCallParam param) {
        JCLog.info(TAG, "oneToOneCall userId:%s", userId);
        return call(userId, param, true);
    }

    @Override
    public boolean call(String number, JCGuestCallParam param) {
        JCLog.info(TAG, "call Number:%s", number);
        return call(number, param, false);
    }

    /**
     * Refused only in IDLE, so it also works while CALLING, before create-ok. The destroy request
     * carries the current mSerialNumber. The local cleanup runs whatever the destroy result:
     * uploads off, polling stopped, mSelfTerm set and the cookie cleared. The call state is not
     * reset here; that waits for a later event that calls resetAll.
     */
    @Override
    public boolean term() {
        boolean ret = true;
        JCLog.info(TAG, "Term");
        if (mCallState == CALL_STATE_IDLE) {
            JCLog.error(TAG, "Term.Not In Call.State:%d", mCallState);
            ret = false;
        } else {
            int zRet = MtcCc.Mtc_CcDestroy(0L, mSerialNumber);
            enableAudio(false);
            enableVideo(false);
            stopQueryWaitCount();
            mSelfTerm = true;
            mCallCookie = 0;
            // A failed destroy changes only the return value; the cleanup above has already
            // happened.
            if (zRet == Mtc.ZOK) {
                JCLog.info(TAG, "Term.Succ");
            } else {
                JCLog.error(TAG, "Term.Failed");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Upload toggles go straight to the channel with no state check, unlike recording, messages
     * and storage records.
     */
    @Override
    public boolean enableAudio(boolean enable) {
        JCLog.info(TAG, "EnableAudio.Enable:%b", enable);
        return mMediaChannel.enableUploadAudioStream(enable);
    }

    @Override
    public boolean enableVideo(boolean enable) {
        JCLog.info(TAG, "EnableVideo.Enable:%b", enable);
        return mMediaChannel.enableUploadVideoStream(enable);
    }

    @Override
    public boolean enableScreenShare(boolean enable) {
        JCLog.info(TAG, "EnableScreenShare.Enable:%b", enable);
        return mMediaChannel.enableScreenShare(enable);
    }

    @Override
    public int getCallState() {
        return mCallState;
    }

    /**
     * Returns the first participant whose role has the GUEST_PART_ROLE_AGENT bit set, or null if
     * none. Roles are tested as bit flags, so a participant with other bits set as well still
     * matches.
     */
    @Override
    public JCMediaChannelParticipant getAgentParticipant() {
        JCMediaChannelParticipant agent = null;
        for (JCMediaChannelParticipant p : mMediaChannel.getParticipants()) {
            if ((p.getRole() & GUEST_PART_ROLE_AGENT) != 0) {
                agent = p;
                break;
            }
        }
        return agent;
    }

    /**
     * Matches on a user id equal to the client's, and returns null while this client is not among
     * the channel's participants.
     */
    @Override
    public JCMediaChannelParticipant getSelfParticipant() {
        JCMediaChannelParticipant self = null;
        for (JCMediaChannelParticipant p : mMediaChannel.getParticipants()) {
            if (p.getUserId().equals(mClient.getUserId())) {
                self = p;
                break;
            }
        }
        return self;
    }

    /**
     * Returns an empty string when there is no channel, as after a constructor that returned
     * early.
     */
    @Override
    public String getStatistics() {
        String statisticsStr = "";
        if (mMediaChannel != null) {
            statisticsStr = mMediaChannel.getStatistics();
        }
        return statisticsStr;
    }

    @Override
    public List<JCMediaChannelParticipant> getParticipants() {
        return mMediaChannel.getParticipants();
    }

    @Override
    public String getShareRenderId() {
        return mMediaChannel.getScreenRenderId();
    }

    @Override
    public String getShareUserId() {
        return mMediaChannel.getScreenUserId();
    }

    /**
     * Speaker and microphone levels come from the engine's conference functions rather than from
     * mMediaChannel.
     */
    @Override
    public int getSpkLevel() {
        return MtcEngine.getInstance().confGetSpkLevel();
    }

    @Override
    public int getMicLevel() {
        return MtcEngine.getInstance().confGetMicLevel();
    }

    @Override
    public boolean setScreenMode(JCMediaChannel.JCConfMergeModeParam param) {
        JCLog.info(TAG, "SetScreenMode.MergeModeParam:%s ", param.toString());
        return mMediaChannel.setScreenMode(param);
    }

    @Override
    public boolean setRatio(float ratio) {
        JCLog.info(TAG, "SetRatio.Ratio:%f", ratio);
        return mMediaChannel.setRatio(ratio);
    }

    /**
     * Needs the serial number from create-ok, so it returns false before that notification or
     * after resetAll has emptied it. The outcome arrives later as
     * CALL_CENTER_TYPE_URGENT_RESULT_RECV and reaches callbacks as onUrgentResult.
     */
    @Override
    public boolean requestUrgent() {
        boolean ret = false;
        JCLog.info(TAG, "RequestUrgent");
        if (TextUtils.isEmpty(mSerialNumber)) {
            JCLog.error(TAG, "RequestUrgent.No SerialNumber");
        } else {
            JCParam.RequestUrgentParam param = new JCParam.RequestUrgentParam();
            param.serialNumber = mSerialNumber;
            JCResult res = MtcEngine.getInstance().callCenterRequestUrgent(param);
            if (res.succ) {
                JCLog.info(TAG, "RequestUrgent.Succ");
                ret = true;
            } else {
                JCLog.error(TAG, "RequestUrgent.Function Called Failed");
            }
        }
        return ret;
    }

    @Override
    public boolean requestVideo(JCMediaChannelParticipant p, int pictureSize) {
        JCLog.info(TAG, "RequestVideo.Participant:%s.PictureSize:%d", p.getUserId(), pictureSize);
        return mMediaChannel.requestVideo(p, pictureSize);
    }

    @Override
    public int getRequestSize() {
        return mRequestSize;
    }

    /**
     * The new size applies to later requests made by this class: participant joins and screen
     * shares. Video already requested is not requested again.
     */
    @Override
    public void setRquestSize(int requestSize) {
        mRequestSize = requestSize;
    }

    /**
     * Allowed only in TALKING; in other states false is returned without calling the channel.
     */
    @Override
    public boolean enableLocalRecord(boolean enable, JCMediaChannel.RecordLocalParams recordLocalParams) {
        JCLog.info(TAG, "EnableLocalRecord");
        boolean ret = false;
        if (mCallState != CALL_STATE_TALKING) {
            JCLog.error(TAG, "EnableLocalRecord.Not In Call");
        } else {
            ret = mMediaChannel.enableLocalRecord(enable, recordLocalParams);
        }
        return ret;
    }

    /**
     * Works on the conference directly through MtcConf, using the channel's conf id. Video mute
     * closes capture, and video unmute sets capture to the device's current camera. Audio mute and
     * unmute toggle the microphone.
     */
    @Override
    public boolean mute(boolean video, boolean mute) {

        boolean mtcRet = true;

        JCLog.info(TAG, "Mute.Video:%b.Enable:%b", video, mute);

        // The ZFAILED start value covers video unmute with no camera: no capture call is made, so
        // false is returned.
        int zRet = Mtc.ZFAILED;
        if (video) {
            if (mute) {
                zRet = MtcConf.Mtc_ConfCloseVideoCapture(mMediaChannel.getConfId(), null);
            } else {
                if (mMediaDevice.getCamera() != null) {
                    zRet = MtcConf.Mtc_ConfSetVideoCapture(mMediaChannel.getConfId(), mMediaDevice.getCamera());
                }
            }
        } else {
            zRet = MtcConf.Mtc_ConfSetMicMute(mMediaChannel.getConfId(), mute);
        }

        if (zRet != Mtc.ZOK) {
            mtcRet = false;
        }
        return mtcRet;
    }

    /**
     * Same TALKING gate as local recording.
     */
    @Override
    public boolean enableRemoteRecord(boolean enable, JCMediaChannel.RecordRemoteParams recordRemoteParams) {
        JCLog.info(TAG, "EnableRemoteRecord");
        boolean ret = false;
        if (mCallState != CALL_STATE_TALKING) {
            JCLog.error(TAG, "EnableRemoteRecord.Not In Call");
        } else {
            ret = mMediaChannel.enableRemoteRecord(enable, recordRemoteParams);
        }
        return ret;
    }

    /**
     * Sends with a null recipient; the channel decides how that is addressed.
     */
    @Override
    public boolean sendMessage(String type, String data) {
        return sendMessage(type, data, null);
    }

    @Override
    public boolean sendMessage(String type, String data, String userId) {
        JCLog.info(TAG, "SendMessage.Type:%s.Content:%s.ToUserId:%s", type, data, userId);
        boolean ret = false;
        // Allowed only in TALKING, like recording; otherwise false is returned without touching
        // the channel.
        if (mCallState != CALL_STATE_TALKING) {
            JCLog.error(TAG, "SendMessage.Not In Call");
        } else {
            ret = mMediaChannel.sendMessage(type, data, userId);
        }
        return ret;
    }

    /**
     * Attaches a stored file to the call by its serial number. Allowed only in TALKING, and the
     * engine's result is returned as is.
     */
    @Override
    public boolean insertStorageRecord(String storagePath, int fileType, int fileSize, int expireTime) {
        JCLog.info(TAG, "InsertStorageRecord.URL:%s.FileType:%d.FileSize:%d.ExpireTime:%d", storagePath, fileType, fileSize, expireTime);
        boolean ret = false;
        if (mCallState != CALL_STATE_TALKING) {
            JCLog.error(TAG, "InsertStorageRecord.Not In Call.State:%d", mCallState);
        } else {
            JCParam.InsertStorageRecordParam insertStorageRecordParam = new JCParam.InsertStorageRecordParam();
            insertStorageRecordParam.expireTime = expireTime;
            insertStorageRecordParam.serialNumber = mSerialNumber;
            insertStorageRecordParam.storagePath = storagePath;
            insertStorageRecordParam.fileType = fileType;
            insertStorageRecordParam.fileSize = fileSize;

            JCResult res = MtcEngine.getInstance().callCenterInsertStorageRecord(insertStorageRecordParam);
            ret = res.succ;
        }
        return ret;
    }

    /**
     * The single place that ends a call locally. TERMED is reported only when the state was above
     * IDLE, so a second reset in a row stays silent. The posted notification carries only the type
     * and reason, so clearing fields afterwards does not change what listeners receive. It stops
     * neither the channel nor the timer; callers do that themselves where needed.
     */
    private void resetAll(int termReason, String location, boolean asyncNotify) {
        JCLog.info(TAG, "ResetAll.Reason:%d.Location:%s", termReason, location);
        if (mCallState > CALL_STATE_IDLE) {
            notifyCallStateChanged(CHANGE_TYPE_TERMED, termReason, asyncNotify);
        }
        mCallNumber = "";
        mSerialNumber = "";
        mCallCookie = 0;
        mCallState = CALL_STATE_IDLE;
        mSelfTerm = false;
    }

    /**
     * Duplicates are allowed. A callback added twice is notified twice, and one remove drops only
     * its first occurrence.
     */
    @Override
    protected void addCallback(JCGuestCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected void removeCallback(JCGuestCallback callback) {
        mCallbacks.remove(callback);
    }

    // Start JCMediaChannel callback ............
    @Override
    public void onMediaChannelStateChange(int state, int oldState) {

    }

    /**
     * Forwards every property change. When the change concerns screen sharing, it also starts
     * receiving the shared screen.
     */
    @Override
    public void onMediaChannelPropertyChange(JCMediaChannel.PropChangeParam propChangeParam) {
        JCLog.info(TAG, "OnMediaChannelPropertyChange");
        // The screen share changed
        if (propChangeParam.screenShare) {
            // An empty render id means nothing is being shared, so nothing is requested.
            if (!TextUtils.isEmpty(mMediaChannel.getScreenRenderId())) {
                // Only request the shared screen when another user shares it
                if (!TextUtils.equals(mMediaChannel.getScreenUserId(), mClient.getUserId())) {
                    // Uses mRequestSize, the same size as participant video.
                    mMediaChannel.requestScreenVideo(mMediaChannel.getScreenRenderId(), mRequestSize);
                }
            }
        }

        notifyCallPropertyChange(propChangeParam, false);
    }

    /**
     * A successful join moves the call to WAITING and starts queue polling. A failed join, or one
     * that arrives after term(), stops the channel and resets with TERM_REASON_OTHER.
     */
    @Override
    public void onJoin(boolean success, int reason, String channelId) {
        JCLog.info(TAG, "OnJoin.Result:%b.Reason:%d.ChannelId:%s", success, reason, channelId);
        if (success && !mSelfTerm) {
            mCallState = CALL_STATE_WAITING;
            notifyCallStateChanged(CHANGE_TYPE_WAITING, TERM_REASON_NONE, false);
            startQueryWaitCount();
        } else {
            mMediaChannel.stop();
            resetAll(TERM_REASON_OTHER, "JCGuestImpl.OnJoin", false);
        }
    }

    /**
     * Leave reasons map to termination reasons: 4 to OVER, 5 to OFFLINE, 6 to QUIT, and any other
     * value to OTHER. For example, reason 5 ends the call with TERM_REASON_OFFLINE.
     */
    @Override
    public void onLeave(int reason, String channelId) {
        JCLog.info(TAG, "OnLeave.Reason:%d.ChannelId:%s", reason, channelId);
        stopQueryWaitCount();
        int termReason;
        switch (reason) {
            case 4:
                termReason = TERM_REASON_OVER;
                break;
            case 5:
                termReason = TERM_REASON_OFFLINE;
                break;
            case 6:
                termReason = TERM_REASON_QUIT;
                break;
            default:
                termReason = TERM_REASON_OTHER;
                break;
        }
        resetAll(termReason, "JCGuestImpl.OnLeave", false);
    }

    /**
     * Uses the same mapping as onLeave except for reason 4, which becomes QUIT after a local
     * term() and OVER otherwise. A stop whose result is false changes nothing, so the state stays
     * until another event resets it.
     */
    @Override
    public void onStop(boolean result, int reason) {
        JCLog.info(TAG, "OnStop.Result:%b.Reason:%d", result, reason);
        if (result) {
            stopQueryWaitCount();

            int termReason;
            switch (reason) {
                case 4:
                    if (mSelfTerm) {
                        termReason = TERM_REASON_QUIT;
                    } else {
                        termReason = TERM_REASON_OVER;
                    }
                    break;
                case 5:
                    termReason = TERM_REASON_OFFLINE;
                    break;
                case 6:
                    termReason = TERM_REASON_QUIT;
                    break;
                default:
                    termReason = TERM_REASON_OTHER;
                    break;
            }
            resetAll(termReason, "JCGuestImpl.OnStop", false);
        }
    }

    @Override
    public void onQuery(int operationId, boolean result, int reason,
                        JCMediaChannelQueryInfo queryInfo) {

    }

    /**
     * Video is requested for every joining participant. The first join seen outside TALKING stops
     * polling and switches the call to TALKING without a new-member callback; later joins only
     * produce onNewMemberJoin.
     */
    @Override
    public void onParticipantJoin(JCMediaChannelParticipant p) {
        JCLog.info(TAG, "OnParticipantJoin.UserId:%s", p.getUserId());
        mMediaChannel.requestVideo(p, mRequestSize);
        if (mCallState == CALL_STATE_TALKING) {
            notifyNewMemberJoin(p, false);
        } else {
            stopQueryWaitCount();
            mCallState = CALL_STATE_TALKING;
            notifyCallStateChanged(CHANGE_TYPE_TALKING, TERM_REASON_NONE, false);
        }
    }

    /**
     * Forwarded only in TALKING; a participant leaving does not change the call state.
     */
    @Override
    public void onParticipantLeft(JCMediaChannelParticipant p, int reason) {
        JCLog.info(TAG, "OnParticipantLeft.UserId:%s", p.getUserId());
        if (mCallState == CALL_STATE_TALKING) {
            notifyMemberLeave(p, false);
        }
    }

    /**
     * Updates and messages are forwarded in any state, unlike joins and leaves.
     */
    @Override
    public void onParticipantUpdate(JCMediaChannelParticipant p, JCMediaChannelParticipant.ChangeParam param) {
        notifyMemberUpdate(p, param, false);
    }

    @Override
    public void onMessageReceive(String type, String content, String fromUserId) {
        notifyMessageReceived(type, content, fromUserId, false);
    }

    @Override
    public void onInviteSipUserResult(int nOperationId, boolean succ, int nReason) {

    }
    // End JCMediaChannel callback ............

    // Start MtcNotify callback ............
    @Override
    public void onNotify(JCNotify notify) {
        // Logout, logout completion or login failure stops polling and ends any call with
        // NOT_LOGINED. resetAll stays silent when the state is already IDLE.
        if (notify.type == JCNotify.CLI) {
            if (notify.cliNotify.type == JCNotify.CLI_DID_LOGOUT
                    || notify.cliNotify.type == JCNotify.CLI_LOGOUTED
                    || notify.cliNotify.type == JCNotify.CLI_LOGIN_FAIL) {
                stopQueryWaitCount();
                resetAll(TERM_REASON_NOT_LOGINED,
                        "JCGuestImpl.onNotify type=CLI", false);
            }

        } else if (notify.type == JCNotify.CALL_CENTER) {
            switch (notify.callCenterNotify.type) {
                // A create-ok that arrives after term() ends the call without joining, whatever
                // its cookie. Otherwise only a notification whose cookie matches the current call
                // is used: its serial number is stored and the channel is joined as guest, and
                // onJoin reports the outcome. A join that cannot even start resets the call at
                // once.
                case JCNotify.CALL_CENTER_TYPE_CREATE_OK:
                    if (mSelfTerm) {
                        resetAll(TERM_REASON_OTHER,
                                "JCCallCenterNotifyTypeCreateOk selfTerm", false);
                    } else {
                        if (notify.cookie == mCallCookie) {
                            JCNotify.CallCenter.CreateOk createOk = notify.callCenterNotify.createOk;
                            mSerialNumber = createOk.serialNumber;
                            JCLog.info(TAG, "JCCallCenterNotifyType.JCCallCenterNotifyTypeCreateOk SerialNumber:%s", mSerialNumber);
                            if (!mMediaChannel.joinEx(notify.callCenterNotify.createOk.uri,
                                    GUEST_PART_ROLE_GUEST)) {
                                resetAll(TERM_REASON_OTHER,
                                        "JCGuestImpl.onNotify type=CALL_CENTER_TYPE_CREATE_OK", false);
                            }
                        }
                    }
                    break;
                // Counts are forwarded only when they change. For example, polls returning 3, 3, 2
                // produce two callbacks, with 3 and then 2. The cookie is not checked here.
                case JCNotify.CALL_CENTER_TYPE_QUERY_WAIT_COUNT_OK:
                    int waitCount = notify.callCenterNotify.queryWaitCountOk.count;
                    if (waitCount != mWaitCount) {
                        notifyCallQueueCount(waitCount, notify.callCenterNotify.queryWaitCountOk.time, false);
                        mWaitCount = waitCount;
                    }
                    break;
                // For the current cookie, this sets the state and cookie and reports TERMED/OTHER
                // directly rather than through resetAll, so mCallNumber, mSerialNumber and
                // mSelfTerm keep their values.
                case JCNotify.CALL_CENTER_TYPE_CREATE_FAIL:
                    if (notify.cookie == mCallCookie) {
                        JCLog.error(TAG, "JCCallCenterNotifyType.JCCallCenterNotifyTypeCreateFail");
                        mCallState = CALL_STATE_IDLE;
                        mCallCookie = 0;
                        notifyCallStateChanged(CHANGE_TYPE_TERMED, TERM_REASON_OTHER, false);
                    }
                    break;
                case JCNotify.CALL_CENTER_TYPE_URGENT_RESULT_RECV:
                    notifyUrgentResult(notify.callCenterNotify.urgentResultRecive.succ, false);
                    break;
                // The verify result is passed through without changing any call state.
                case JCNotify.CALL_CENTER_TYPE_CHECK_RESULT:
                    JCLog.info(TAG, "JCCallCentereCheckResultReceived Cookie:%d", notify.cookie);
                    notifyCheckVerifyResult(notify.callCenterNotify.checkResultReceived.pass,
                            notify.callCenterNotify.checkResultReceived.error, false);
                    break;
                // Each group object fills an item from its teleNum, group and memo keys, and
                // optString gives an empty string for any missing key. An element that is not an
                // object is skipped after its stack trace is printed. A null array yields an empty
                // list that is still reported as success.
                case JCNotify.CALL_CENTER_TYPE_GET_ALLGROUP:
                    if (notify.callCenterNotify.getAllGroups.succ) {
                        JSONArray array = notify.callCenterNotify.getAllGroups.groups;
                        List<JCCallCenterItem.JCCallCenterGroupItem> groups = new ArrayList<>();
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    JCCallCenterItem.JCCallCenterGroupItem item = new JCCallCenterItem.JCCallCenterGroupItem();
                                    item.callNumber = jsonObject.optString("teleNum");
                                    item.groupName = jsonObject.optString("group");
                                    item.memo = jsonObject.optString("memo");
                                    groups.add(item);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        notifyCallCenterAllGroups(true, groups, false);
                    } else {
                        notifyCallCenterAllGroups(false, null, false);
                    }
                    break;
            }

        } else if (notify.type == JCNotify.CONF) {
            // A conference error stops polling and ends the call with OTHER.
            if (notify.confNotify.type == JCNotify.CONF_ERROR_EVENT) {
                stopQueryWaitCount();
                resetAll(TERM_REASON_OTHER, "JCGuestImpl.onNotify type=CONF_ERROR_EVENT", false);
            }
        }
    }

    // end MTC Notify callback ............

    // JCGuestCallback method.
    private void notifyCallCenterAllGroups(final boolean result, final List<JCCallCenterItem.JCCallCenterGroupItem> groups, boolean asyncNotify) {
        // Every notify helper follows this pattern: the values are captured as finals, and a
        // Runnable posted to JCClientThreadImpl walks mCallbacks when it runs, so listeners see
        // the list as it is at run time. asyncNotify is passed straight through; call() and
        // queryAllGroups pass true, while engine and channel events pass false.
        JCLog.info(TAG, "NotifyCallCenterAllGroups.Result:%b ", result);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCGuestCallback cb : mCallbacks) {
                    cb.onGetAllGroups(result, groups);
                }
            }
        }, asyncNotify);
    }

    private void notifyCheckVerifyResult(final boolean pass, final String error, boolean asyncNotify) {
        JCLog.info(TAG, "notifyCheckVerifyResult pass: %b error: %s", pass, error);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCGuestCallback cb : mCallbacks) {
                    cb.onCheckVerifyResult(pass, error);
                }
            }
        }, asyncNotify);
    }


    private void notifyUrgentResult(final boolean succ, boolean asyncNotify) {
        JCLog.info(TAG, "notifyUrgentResult succ: %b", succ);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCGuestCallback cb : mCallbacks) {
                    cb.onUrgentResult(succ);
                }
            }
        }, asyncNotify);
    }

    private void notifyCallPropertyChange(final JCMediaChannel.PropChangeParam propChangeParam, boolean asyncNotify) {
        JCLog.info(TAG, "notifyCallPropertyChange");
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCGuestCallback cb : mCallbacks) {
                    cb.onCallPropertyChange(propChangeParam);
                }
            }
        }, asyncNotify);
    }

    private void notifyCallStateChanged(final int type, final int reason, boolean asyncNotify) {
        JCLog.info(TAG, "notifyCallStateChanged type:%d reason:%d", type, reason);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCGuestCallback cb : mCallbacks) {
                    cb.onCallStateChanged(type, reason);
                }
            }
        }, asyncNotify);
    }

    private void notifyCallQueueCount(final int count, final int waitTime, boolean asyncNotify) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCGuestCallback cb : mCallbacks) {
                    // A negative wait time is reported as 0, so -1 becomes 0 while 30 stays 30.
                    cb.onCallQueueCount(count, waitTime < 0 ? 0 : waitTime);
                }
            }
        }, asyncNotify);
    }

    private void notifyNewMemberJoin(final JCMediaChannelParticipant part, boolean asyncNotify) {
        JCLog.info(TAG, "notifyNewMemberJoin userId:%s", part.getUserId());
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCGuestCallback cb : mCallbacks) {
                    cb.onNewMemberJoin(part);
                }
            }
        }, asyncNotify);
    }

    private void notifyMemberLeave(final JCMediaChannelParticipant part, boolean asyncNotify) {
        JCLog.info(TAG, "notifyMemberLeave userId:%s", part.getUserId());
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCGuestCallback cb : mCallbacks) {
                    cb.onMemberLeave(part);
                }
            }
        }, asyncNotify);
    }

    private void notifyMemberUpdate(final JCMediaChannelParticipant part,
                                    final JCMediaChannelParticipant.ChangeParam changeParam,
                                    boolean asyncNotify) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCGuestCallback cb : mCallbacks) {
                    cb.onMemberUpdate(part, changeParam);
                }
            }
        }, asyncNotify);
    }

    private void notifyMessageReceived(final String type, final String content, final String fromUserId, boolean asyncNotify) {
        JCLog.info(TAG, "notifyMessageReceived.Type:%s Content:%s UserId:%s", type, content, fromUserId);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCGuestCallback cb : mCallbacks) {
                    cb.onMessageReceive(type, content, fromUserId);
                }
            }
        }, asyncNotify);
    }

    // timer polling the queue wait count
    Timer mQueryTimer;
    /**
     * Created together and cleared together by stopQueryWaitCount; a non-null timer means polling
     * is running.
     */
    TimerTask mQueryTimerTask;

    /**
     * Resets mWaitCount so the first result is forwarded, then polls at once and every 5000 ms
     * after. A timer is built only when none exists. The task reads mSerialNumber on the timer
     * thread at each run, so each poll sends whatever value is current at that moment.
     */
    private void startQueryWaitCount() {
        mWaitCount = -1;
        if (mQueryTimer == null) {
            mQueryTimer = new Timer();
            mQueryTimerTask = new TimerTask() {
                @Override
                public void run() {
                    JCParam.QueryWaitCountParam param = new JCParam.QueryWaitCountParam();
                    param.serialNumber = mSerialNumber;
                    MtcEngine.getInstance().callCenterQueryWaitCount(param);
                }
            };
        }
        mQueryTimer.schedule(mQueryTimerTask, 0L, 5000L);
    }

    /**
     * Timer.cancel drops the scheduled runs. A cancelled Timer cannot schedule again, so both
     * references are dropped and the next start builds a new timer.
     */
    private void stopQueryWaitCount() {
        if (mQueryTimer != null) {
            mQueryTimer.cancel();
            mQueryTimer = null;
            mQueryTimerTask = null;
        }
    }

    /**
     * Maps 1, 2, 3 and 4 to 256, 512, 768 and 1024, and 0 to 0. Any other value passes through
     * unchanged, so 5 stays 5.
     */
    private int translateToMtcPictureSize(int jcSize) {
        int sizeTemp = jcSize;
        if (jcSize == 1) {
            sizeTemp = 256;
        } else if (jcSize == 2) {
            sizeTemp = 512;
        } else if (jcSize == 3) {
            sizeTemp = 768;
        } else if (jcSize == 4) {
            sizeTemp = 1024;
        } else if (jcSize == 0) {
            sizeTemp = 0;
        }
        return sizeTemp;
    }
}
