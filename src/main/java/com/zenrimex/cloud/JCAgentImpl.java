/*
 * Implements a call-center agent on top of a media channel. The agent checks in to a group, then
 * sends periodic keep-alives and queue-length queries to the server. It receives conference
 * invites, answers them by querying the conference and joining it, and ends the call on leave,
 * cancel, timeout or error. Public methods send requests through MtcEngine and mostly return at
 * once; results arrive later in onNotify and in the media channel callbacks, which update the
 * shared state fields (mOperatorState, mCallState, cookies, incoming-call data) and pass events to
 * every registered JCAgentCallback through JCClientThreadImpl. Check-in must be confirmed by
 * CHECK_IN_OK before pausing or checking out, an invite must arrive before answer, and most
 * in-call operations need mCallState to be TALKING.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;
import android.util.Log;

import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcCc;
import com.cyvabex.cloud.lemon.MtcConf;
import com.cyvabex.cloud.lemon.MtcUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives events by two routes: call-center, client and conference signalling through onNotify,
 * and media events through the JCMediaChannelCallback methods of the channel it creates.
 */
public class JCAgentImpl extends JCAgent implements MtcEngine.MtcNotifyListener, JCMediaChannelCallback {
    // callback
    private List<JCAgentCallback> mCallbacks = new ArrayList<JCAgentCallback>();
    // param
    private int mWaitCount = -1;
    /**
     * Picture size used by onParticipantJoin and by screen-share video requests; setRquestSize
     * changes it, while onJoin passes a literal 2 instead.
     */
    private int mRequestSize = 2;
    // keep data
    private int mResumeCookie;
    private int mBreakCookie;
    /**
     * Stored only after the engine accepts checkin, and sent as the group in every keep-alive.
     */
    private String mGroupId;
    /**
     * Count of consecutive keep-alive failures; KEEP_ALIVE_OK sets it back to 0.
     */
    private int mKeepAliveFailCount;
    // incoming conf param
    private int mCallState;
    /**
     * Per-call data copied from the invite. answer needs the conference URI to be non-empty,
     * transferCall uses the jsm id, and cancel matching compares against it; resetAll sets the
     * number to -1 and the strings to empty.
     */
    private String mIncomingConfUri;
    private int mIncomingConfNumber;
    private String mIncomingConfJsmId;
    private String mIncomingUserUri;
    /**
     * Serial number from the invite; checkResult and insertStorageRecord send it to link their
     * data to this call.
     */
    private String mSerialNumber;
    private String mExtraStr;
    /**
     * Set once joinEx is accepted for the queried conference; a later invite cancel passes it in
     * its response and keeps the call when it is true instead of resetting.
     */
    private boolean mAnswer;
    /**
     * True after APPLY_OK for the break cookie; the keep-alive then reports BREAK whatever the
     * call phase. Cleared on check-in and on a successful checkout.
     */
    private boolean mPause;
    /**
     * Cookie of the conference query sent by answer; only CONF_QUERY_OK or CONF_QUERY_FAIL with
     * this cookie continues or ends the answer.
     */
    private int mCurAnswerQueryCookie;
    private JCClient mClient;
    private JCMediaDevice mMediaDevice;
    private JCMediaChannel mMediaChannel;
    /**
     * A java.util.Timer runs its task on its own background thread, so the queue-length poll reads
     * mOperatorState off the client thread.
     */
    Timer mQueryTimer;
    TimerTask mQueryTimerTask;

    /**
     * A null client or media device throws; a null callback is only logged. While the client is
     * still STATE_NOT_INIT nothing is wired: mClient, mMediaDevice and mMediaChannel stay null and
     * no engine listener is registered.
     */
    JCAgentImpl(JCClient client, JCMediaDevice mediaDevice, JCAgentCallback callback) {
        JCLog.info("JCAgent", "Create");
        if (client == null) {
            JCLog.error("JCAgent", "Create.No Client");
            throw new RuntimeException("JCClient cannot be null!");
        }

        if (mediaDevice == null) {
            JCLog.error("JCAgent", "Create.No JCMediaDevice.");
            throw new RuntimeException("JCMediaDevice cannot be null!");
        }

        if (callback == null) {
            JCLog.error("JCAgent", "Create.No Callback");
        }

        if (client.getState() == JCClient.STATE_NOT_INIT) {
            JCLog.error("JCAgent", "Create.Client Not Init");
        } else {
            mClient = client;
            mMediaDevice = mediaDevice;
            // The channel gets this object as its callback, which routes onJoin, onLeave, onStop
            // and participant events back here.
            mMediaChannel = JCMediaChannel.create(mClient, mediaDevice, this);
            if (callback != null) {
                mCallbacks.add(callback);
            }
            // From here on onNotify receives engine notifications; destroyObj removes the
            // registration.
            MtcEngine.getInstance().addMtcNotifyListener(this);
        }
    }

    // operator state
    private int mOperatorState;
    // result timer
    private Runnable mResultTimer = new Runnable() {
        @Override
        public void run() {
            // timeout
            term();
        }
    };

    @Override
    protected void destroyObj() {
        JCLog.info("JCAgent", "DestroyObj");
        stopKeepAliveTimer();
        stopQueryWaitCount();
        mCallbacks.clear();
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        mMediaChannel.removeCallback(this);
        JCMediaChannel.destroy();
    }

    @Override
    public boolean queryAllGroups() {
        JCLog.info("JCAgent", "QueryAllGroups");
        // On success the method returns true and the group list arrives later as
        // CALL_CENTER_TYPE_GET_ALLGROUP in onNotify; a refused request reports failure with a null
        // list right away.
        JCResult result = MtcEngine.getInstance().callCenterQueryAllGroups();
        if (!result.succ) {
            this.notifyCallCenterAllGroups(false, null, true);
        }

        return result.succ;
    }

    /**
     * Posted by startKeepAliveTimer, it reposts itself with an 8000 ms delay at the end of every
     * run, also when not checked in or when building or sending throws, so the cycle keeps going
     * until stopKeepAliveTimer removes the pending post.
     */
    private Runnable mKeepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Keep-alives are sent only while CHECKED_IN; during CHECKING_IN, CHECKING_OUT or
                // IDLE the run only logs and reschedules.
                if (mOperatorState == OPERATOR_CHECKED_IN) {
                    JCParam.KeepAliveParam p = new JCParam.KeepAliveParam();
                    p.iRole = JCParam.KeepAliveParam.CALL_CANTER_STAFF_ROLE_TYPE_GENERAL;
                    p.pcGroupId = mGroupId;
                    // The staff id is the logged-in user's id turned into a URI by the engine, not
                    // the userId that may have been passed to the three-argument checkin.
                    p.pcStaffId = MtcEngine.getInstance().userIdToUserUri(mClient.getUserId());
                    // Maps the call phase to a staff state; if mCallState matches none of the
                    // three cases, iState keeps the value KeepAliveParam starts with.
                    switch (mCallState) {
                        case CALL_STATE_IDLE:
                            p.iState = JCParam.KeepAliveParam.CALL_CANTER_STAFF_STATE_TYPE_IDLE;
                            break;
                        case CALL_STATE_INCOMING:
                            p.iState = JCParam.KeepAliveParam.CALL_CANTER_STAFF_STATE_TYPE_RING;
                            break;
                        case CALL_STATE_TALKING:
                            p.iState = JCParam.KeepAliveParam.CALL_CANTER_STAFF_STATE_TYPE_TALK;
                            break;
                    }
                    // Pause overrides the call phase: an agent on break while talking reports
                    // BREAK, not TALK.
                    if (mPause) {
                        p.iState = JCParam.KeepAliveParam.CALL_CANTER_STAFF_STATE_TYPE_BREAK;
                    }

                    // The inner catch logs sending errors apart from errors while building the
                    // parameters, which reach the outer catch; neither stops the reschedule below.
                    try {
                        MtcEngine.getInstance().callCenterKeepAlive(p);
                    } catch (Exception ex) {
                        JCLog.error("JCAgent", "KeepAliveTimerCall.Error1:" + ex.getMessage());
                    }
                } else {
                    JCLog.info("JCAgent", "KeepAliveTimerCall.OperatorState:" + mOperatorState);
                }
            } catch (Exception ex) {
                JCLog.error("JCAgent", "KeepAliveTimerCall.Error2:" + ex.getMessage());
            }

            JCClientThreadImpl.getInstance().postDelayed(this, 8000L);
        }
    };

    @Override
    public boolean checkin(String groupId, int roleType) {
        // Checks in as the currently logged-in user.
        return this.checkin(groupId, mClient.getUserId(), roleType);
    }

    @Override
    public boolean checkin(String groupId, String userId, int roleType) {
        JCLog.info("JCAgent", "Checkin.GroupId:%s.UserId:%s.Role:%d", groupId, userId, roleType);
        boolean result = false;

        // Each rejection reports onCheckin(false) and returns false. The checks run in this order:
        // login, operator state, group id, user id; for example a second checkin while CHECKING_IN
        // fails on state even with valid ids. When the engine accepts, the outcome arrives later
        // as CHECK_IN_OK or CHECK_IN_FAIL in onNotify.
        if (mClient.getState() != JCClient.STATE_LOGINED) // from login
        {
            JCLog.error("JCAgent", "Checkin.Not Logined");
            this.notifyCheckIn(false, true);
        } else if (mOperatorState != OPERATOR_IDLE) // from state
        {
            JCLog.error("JCAgent", "Checkin.Checkined");
            this.notifyCheckIn(false, true);
        } else if (TextUtils.isEmpty(groupId)) // param
        {
            JCLog.error("JCAgent", "Checkin.GroupId Is NULL");
            this.notifyCheckIn(false, true);
        } else if (TextUtils.isEmpty(userId)) {
            JCLog.error("JCAgent", "Checkin.UserId Is NULL");
            this.notifyCheckIn(false, true);
        } else {
            JCParam.ChenckInParam param = new JCParam.ChenckInParam();
            param.groupId = groupId;
            param.userId = userId;
            param.roleType = roleType;
            JCResult r = MtcEngine.getInstance().callCenterCheckIn(param);
            if (r.succ) {
                mGroupId = groupId;
                mOperatorState = OPERATOR_CHECKING_IN;
            } else {
                // The state check above already required IDLE, so a refused request keeps the
                // agent IDLE.
                mOperatorState = OPERATOR_IDLE;
                this.notifyCheckIn(false, true);
            }

            result = r.succ;
        }

        return result;
    }

    @Override
    public boolean checkout() {
        Log.d("JCAgent", "CheckOut");
        boolean result = false;
        // Not logged in reports a successful checkout with NOT_LOGINED, and not checked in reports
        // one with OTHER; both pass result true to notifyCheckOut, which resets the call and
        // state, yet the method returns false. Only a request the engine accepts moves to
        // CHECKING_OUT, and CHECK_OUT_OK or CHECK_OUT_FAIL completes it.
        if (mClient.getState() != JCClient.STATE_LOGINED) // from login
        {
            JCLog.error("JCAgent", "Checkout.Not Logined");
            this.notifyCheckOut(true, AGENT_CHENCK_OUT_REASON_NOT_LOGINED, true);
        } else if (mOperatorState != OPERATOR_CHECKED_IN) // from state
        {
            JCLog.error("JCAgent", "Checkout.Not Checkined");
            this.notifyCheckOut(true, AGENT_CHENCK_OUT_REASON_OTHER, true);
        } else {
            JCResult r = MtcEngine.getInstance().callCenterCheckOut();
            if (r.succ) {
                // The timers keep running until the checkout notification arrives; the keep-alive
                // sends nothing meanwhile because the state is no longer CHECKED_IN.
                mOperatorState = OPERATOR_CHECKING_OUT;
            } else {
                // Result false means notifyCheckOut leaves state and timers alone, so the agent
                // stays CHECKED_IN.
                this.notifyCheckOut(false, AGENT_CHENCK_OUT_REASON_NONE, true);
            }

            result = r.succ;
        }

        return result;
    }

    @Override
    public boolean answer() {
        JCLog.info("JCAgent", "Answer");
        boolean result = false;

        // Answering takes two steps: this method only queries the conference by its number and
        // stores the cookie; CONF_QUERY_OK with that cookie in onNotify calls joinEx, and onJoin
        // later sets TALKING. It needs a stored invite and a media channel state of 0.
        if (TextUtils.isEmpty(mIncomingConfUri)) {
            JCLog.error("JCAgent", "Answer.No Incoming");
        } else if (mMediaChannel.getState() != 0) {
            JCLog.error("JCAgent", "Answer.In Call");
        } else {
            JCResult r = MtcEngine.getInstance().callcenterQueryConf(mIncomingConfNumber);
            if (r.succ) {
                mCurAnswerQueryCookie = r.cookie;
                JCLog.info("JCAgent", "Answer.Succeed.Cookie:%d", mCurAnswerQueryCookie);
                result = true;
            } else {
                JCLog.error("JCAgent", "Answer.Call Function Failed");
            }
        }

        return result;
    }

    @Override
    public boolean term() {
        JCLog.info("JCAgent", "Term");
        boolean result = false;
        // Does not change mCallState itself; onLeave and onStop reset the call. During INCOMING
        // the two enable calls return false because the channel state is not 2, but leave is still
        // called.
        if (mCallState == CALL_STATE_IDLE) {
            JCLog.error("JCAgent", "Term.Not In Call.State:%d", mCallState);
        } else {
            enableAudio(false);
            enableVideo(false);
            mMediaDevice.stopAudio();
            result = mMediaChannel.leave();
        }

        return result;
    }

    @Override
    public boolean checkResult(boolean success, String reason) {
        JCLog.info("JCAgent", "CheckResult.Pass:%b.Reason:%s", success, reason);
        boolean status = false;

        // Arms the 5000 ms result timer before sending the verdict, even if the engine call then
        // fails, so term() runs five seconds later unless a TERMED state change removes the timer
        // first.
        if (mCallState != CALL_STATE_TALKING) {
            JCLog.error("JCAgent", "CheckResult.Not In Call.State:" + mCallState);
        } else {
            startResultTimer();
            JCParam.SetVerifyResultParam param = new JCParam.SetVerifyResultParam();
            param.serialNumber = mSerialNumber;
            param.pass = success;
            param.reason = reason;

            status = MtcEngine.getInstance().callCenterVerifyResult(param).succ;
        }

        return status;
    }

    @Override
    public int applyStatePause(boolean pause) {
        JCLog.info("JCAgent", "ApplyStatePause.Pause:%b", pause);
        int cookie = -1;

        // Returns the request cookie, or -1 when not checked in. The cookie is kept as the break
        // or resume cookie only if the engine accepted it, and mPause changes only when APPLY_OK
        // arrives. A newer request of the same kind overwrites the stored cookie, so results for
        // the older one give no callback.
        if (mOperatorState != OPERATOR_CHECKED_IN) {
            JCLog.error("JCAgent", "ApplyStatePause.Not Checkined");
        } else {
            JCParam.ApplyParam param = new JCParam.ApplyParam();
            param.type = pause ? JCParam.ApplyParam.CALL_CANTER_APPLY_TYPE_BREAK : JCParam.ApplyParam.CALL_CANTER_APPLY_TYPE_RESUME;
            JCResult ret = MtcEngine.getInstance().callCenterApply(param);
            if (ret.succ) {
                if (pause) {
                    mBreakCookie = ret.cookie;
                } else {
                    mResumeCookie = ret.cookie;
                }
            } else {
                JCLog.error("JCAgent", "ApplyStatePause.Call Function Failed");
                this.notifyApply(ret.cookie, false, true);
            }

            cookie = ret.cookie;
        }

        return cookie;
    }

    @Override
    public boolean enableAudio(boolean enable) {
        JCLog.info("JCAgent", "EnableAudio.Enable:%b", enable);
        boolean result = false;

        // Upload audio is toggled only in media channel state 2; otherwise false is returned
        // without touching the stream, so the calls from term and resetAll do nothing outside that
        // state.
        if (mMediaChannel.getState() != 2) {
            JCLog.error("JCAgent", "EnableAudio.Not In Call");
        } else {
            result = mMediaChannel.enableUploadAudioStream(enable);
        }

        return result;
    }

    @Override
    public boolean enableVideo(boolean enable) {
        JCLog.info("JCAgent", "EnableVideo.Enable:%b", enable);
        boolean result = false;
        // Same state-2 rule as enableAudio, applied to the upload video stream.
        if (mMediaChannel.getState() != 2) {
            JCLog.error("JCAgent", "EnableVideo.Not In Call");
        } else {
            result = mMediaChannel.enableUploadVideoStream(enable);
        }

        return result;
    }

    @Override
    public boolean setRatio(float ratio) {
        JCLog.info("JCAgent", "SetRatio.Ratio:%f", ratio);
        // Forwarded to the channel with no call-state check.
        return mMediaChannel.setRatio(ratio);
    }

    @Override
    public boolean setScreenMode(JCMediaChannel.JCConfMergeModeParam mergeModeParam) {
        // mergeModeParam must not be null, since toString is called on it for the log before
        // forwarding.
        JCLog.info("JCAgent", "SetScreenMode.MergeModeParam:%s ", mergeModeParam.toString());
        return mMediaChannel.setScreenMode(mergeModeParam);
    }

    @Override
    public boolean mute(boolean video, boolean mute) {
        JCLog.info("JCAgent", "Mute.Video:%b.Enable:%b", video, mute);

        // ZFAILED remains the result when video should be opened but there is no camera, so false
        // is returned. mute true closes capture or mutes the mic.
        int status = Mtc.ZFAILED;

        // Video mute closes capture and video unmute sets capture to the current camera; audio
        // toggles microphone mute. All three act on the media channel's conference id, and the
        // method returns true only when the call returns ZOK.
        if (video)
        {
            if (mute) // close
            {
                status = MtcConf.Mtc_ConfCloseVideoCapture(mMediaChannel.getConfId(), null);
            } else // open
            {
                if (mMediaDevice.getCamera() != null) {
                    status = MtcConf.Mtc_ConfSetVideoCapture(mMediaChannel.getConfId(), mMediaDevice.getCamera());
                }
            }
        } else {
            status = MtcConf.Mtc_ConfSetMicMute(mMediaChannel.getConfId(), mute);
        }

        return (status == Mtc.ZOK);
    }

    @Override
    public int queryAvailableAgents(String groupId) {
        JCLog.info("JCAgent", "QueryAvailableAgents.GroupId:%s", groupId);

        JCParam.QueryAgentsParam queryAgentsParam = new JCParam.QueryAgentsParam();
        queryAgentsParam.groupId = groupId;
        // No check-in or call state is needed. The cookie is returned even on failure; the id list
        // arrives later as QUERY_AVAILABLEOPS_RESULT with the same cookie, while a refused request
        // reports failure at once with a null list.
        JCResult r = MtcEngine.getInstance().callCenterQueryAvailableOps(queryAgentsParam);
        if (r.succ) {
            JCLog.info("JCAgent", "QueryAvailableAgents.Succ.Cookie:" + r.cookie);
        } else {
            JCLog.error("JCAgent", "QueryAvailableAgents.Call Function Failed");
            this.notifyQueryAvailableAgentsListResult(r.cookie, false, null, true);
        }

        return r.cookie;
    }

    @Override
    public int transferCall(int transferType, String userId) {
        JCLog.info("JCAgent", "TransferCall.Type:%d.Id:%s", transferType, userId);
        int cookie = -1;
        // Only while TALKING; the call is identified by the jsm id stored from the invite. Returns
        // -1 when not talking, otherwise the cookie that TRANSFER_OK or TRANSFER_FAIL later
        // carries to onTransferResult.
        if (mCallState != CALL_STATE_TALKING) {
            JCLog.error("JCAgent", "TransferCall.Not In Call");
        } else {
            JCParam.TransferParam transferParam = new JCParam.TransferParam();
            transferParam.jsmId = mIncomingConfJsmId;
            transferParam.toUserId = userId;
            transferParam.type = transferType;
            JCResult r = MtcEngine.getInstance().callCenterTransfer(transferParam);
            if (r.succ) {
                JCLog.info("JCAgent", "TransferCall.Succ.Cookie:" + r.cookie);
            } else {
                JCLog.error("JCAgent", "TransferCall.Call Function Failed");
                notifyTransferResult(r.cookie, false, true);
            }

            cookie = r.cookie;
        }

        return cookie;
    }

    @Override
    public int getCallState() {
        return mCallState;
    }

    @Override
    public JCMediaChannelParticipant getGuestParticipant() {
        JCMediaChannelParticipant result = null;
        // Returns the first participant whose role bits include AGENT_PART_ROLE_GUEST, or null if
        // none does; the test is bitwise, so a participant holding several role bits still
        // matches.
        for (JCMediaChannelParticipant p : mMediaChannel.getParticipants()) {
            if ((p.getRole() & AGENT_PART_ROLE_GUEST) != 0) {
                result = p;
                break;
            }
        }

        return result;
    }

    @Override
    public JCMediaChannelParticipant getSelfParticipant() {
        JCMediaChannelParticipant result = null;
        // Matches on the logged-in user's id; returns null when this user is not in the
        // participant list.
        for (JCMediaChannelParticipant p : mMediaChannel.getParticipants()) {
            if (p.getUserId().equals(mClient.getUserId())) {
                result = p;
                break;
            }
        }

        return result;
    }


    @Override
    public String getStatistics() {
        // Empty string when no channel was created, which happens if the client was not
        // initialized at construction.
        return mMediaChannel != null ? mMediaChannel.getStatistics() : "";
    }

    @Override
    public int getOperatorState() {
        return mOperatorState;
    }

    @Override
    public boolean isPause() {
        return mPause;
    }

    @Override
    public List<JCMediaChannelParticipant> getParticipants() {
        return mMediaChannel.getParticipants();
    }

    @Override
    public void onMediaChannelStateChange(int state, int oldState) {
        // do nothing
    }

    @Override
    public void onMediaChannelPropertyChange(JCMediaChannel.PropChangeParam param) {
        // When screen sharing changes and a non-empty render id belongs to a user other than this
        // one, screen video is requested at mRequestSize; the change is passed to callbacks in
        // every case.
        if (param.screenShare) {
            if (!TextUtils.isEmpty(mMediaChannel.getScreenRenderId()) && !TextUtils.equals(mMediaChannel.getScreenUserId(), mClient.getUserId())) {
                this.mMediaChannel.requestScreenVideo(mMediaChannel.getScreenRenderId(), mRequestSize);
            }
        }
        this.notifyCallPropertyChange(param, false);
    }

    @Override
    public void onJoin(boolean success, int reason, String sessionId) {
        JCLog.info("JCAgent", "OnJoin.Result:%b.Reason:%d.ChannelId:%s", success, reason, sessionId);

        // The join counts as a call only if someone besides this agent is present. With two or
        // more participants, success sets TALKING and requests video, while failure resets with
        // the converted reason; with one participant or none the channel is left and the call
        // reset with OTHER.
        if (mMediaChannel.getParticipants().size() > 1) {
            JCLog.info("JCAgent", "OnJoin.Count > 1");

            if (success) {
                mCallState = CALL_STATE_TALKING;

                //  request video
                for (JCMediaChannelParticipant p : mMediaChannel.getParticipants()) {
                    if (!TextUtils.equals(p.getUserId(), mClient.getUserId())) {
                        if (!p.isVideo()) {
                            JCLog.info("JCAgent", "OnJoin.Participant No Video.UserId:%s", p.getUserId());
                        }

                        // Video is requested from every other participant even when it has none
                        // yet, with the fixed size 2 rather than mRequestSize.
                        this.mMediaChannel.requestVideo(p, 2);
                    }
                }

                // The guest passed here is null when no participant carries the guest role bit.
                this.notifyCallStateChanged(CHANGE_TYPE_TALKING, this.getGuestParticipant(), TERM_REASON_NONE, false);
            } else {
                this.resetAll(this.converTermReason(reason), "JCAgentImpl.getParticipants().size()>1&&result false", false);
            }
        } else {
            JCLog.info("JCAgent", "OnJoin Count < 1");
            mMediaChannel.leave();
            this.resetAll(TERM_REASON_OTHER, "JCAgentImpl.getParticipants().size()<=1", false);
        }

        // The call center is told ANSWER when the join succeeded and TERMINATE otherwise,
        // whichever participant-count branch ran above.
        JCParam.ApplyParam param = new JCParam.ApplyParam();
        param.type = success ? JCParam.ApplyParam.CALL_CANTER_APPLY_TYPE_ANSWER : JCParam.ApplyParam.CALL_CANTER_APPLY_TYPE_TERMINATE;
        MtcEngine.getInstance().callCenterApply(param);
    }

    @Override
    public void onLeave(int reason, String sessionId) {
        JCLog.info("JCAgent", "OnLeave.Reason:" + reason);
        // TERMINATE is sent to the call center before the reset, which uses the channel's reason
        // converted by converTermReason.
        JCParam.ApplyParam param = new JCParam.ApplyParam();
        param.type = JCParam.ApplyParam.CALL_CANTER_APPLY_TYPE_TERMINATE;
        MtcEngine.getInstance().callCenterApply(param);

        this.resetAll(this.converTermReason(reason), "JCAgentImpl.OnLeave", false);
    }

    @Override
    public void onStop(boolean success, int reason) {
        JCLog.info("JCAgent", "OnStop.Reason:" + reason);

        // Only a successful stop ends the call here; a failed stop leaves call state and fields as
        // they are.
        if (success) {
            JCParam.ApplyParam param = new JCParam.ApplyParam();
            param.type = JCParam.ApplyParam.CALL_CANTER_APPLY_TYPE_TERMINATE;
            MtcEngine.getInstance().callCenterApply(param);

            this.resetAll(this.converTermReason(reason), "JCAgentImpl.OnStop", false);
        }
    }

    @Override
    public void onQuery(int cookie, boolean succ, int reason, JCMediaChannelQueryInfo conf) {
        // do nothing.
    }

    @Override
    public void onParticipantJoin(JCMediaChannelParticipant p) {
        // Only participants with the agent role bit are handled here. Other agents get a video
        // request at mRequestSize, and the join is reported even when it is this user's own
        // participant.
        if ((p.getRole() & AGENT_PART_ROLE_AGENT) != 0) {
            if (!TextUtils.equals(p.getUserId(), mClient.getUserId())) {
                if (!p.isVideo()) {
                    JCLog.info("JCAgent", "OnParticipantJoin.Participant No Video UserId:%s", p.getUserId());
                }
                this.mMediaChannel.requestVideo(p, mRequestSize);
            }

            this.notifyNewMemberJoin(p, false);
        }
    }

    @Override
    public void onParticipantLeft(JCMediaChannelParticipant p, int reason) {
        // The guest leaving ends the call: the channel is left and the state reset with the
        // converted reason. An agent leaving is only reported; a participant holding both bits
        // takes the guest path.
        if ((p.getRole() & AGENT_PART_ROLE_GUEST) != 0) {
            JCLog.info("JCAgent", "OnParticipantLeft.Agent Leaved :" + reason);
            this.mMediaChannel.leave();
            this.resetAll(this.converTermReason(reason), "JCAgentImpl.onParticipantLeft", false);
        } else if ((p.getRole() & AGENT_PART_ROLE_AGENT) != 0) {
            this.notifyMemberLeave(p, false);
        }
    }

    @Override
    public void onParticipantUpdate(JCMediaChannelParticipant p, JCMediaChannelParticipant.ChangeParam param) {
        this.notifyMemberUpdate(p, param, false);
    }

    @Override
    public void onInviteSipUserResult(int cookie, boolean succ, int reason) {
        // do nothing
    }

    @Override
    public void onMessageReceive(String mimeType, String body, String fromUserId) {
        this.notifyMessageReceived(mimeType, body, fromUserId, false);
    }

    @Override
    public boolean requestVideo(JCMediaChannelParticipant p, int size) {
        // Forwarded without a call-state check; p must not be null because its user id is logged
        // first.
        JCLog.info("JCAgent", "RequestVideo.Participant:%s.PictureSize:%d", p.getUserId(), size);
        return mMediaChannel.requestVideo(p, size);
    }

    @Override
    public void onNotify(JCNotify n) {
        // Handles three notification families: client login events, call-center results and
        // conference events. Logout or login failure forces a local checkout with NOT_LOGINED
        // unless the agent is already IDLE; notifyCheckOut then resets the call and stops both
        // periodic tasks.
        if (n.type == JCNotify.CLI) {
            if (n.cliNotify.type == JCNotify.CLI_DID_LOGOUT
                    || n.cliNotify.type == JCNotify.CLI_LOGOUTED
                    || n.cliNotify.type == JCNotify.CLI_LOGIN_FAIL) {
                if (mOperatorState != OPERATOR_IDLE) {
                    notifyCheckOut(true, AGENT_CHENCK_OUT_REASON_NOT_LOGINED, false);
                }
            }
        } else if (n.type == JCNotify.CALL_CENTER) {
            switch (n.callCenterNotify.type) {
                //呼叫中心客户端状态变化通知类型
                case JCNotify.CALL_CENTER_TYPE_CHECK_IN_OK: {
                    // Check-in confirmation starts the periodic work: pause is cleared, the first
                    // keep-alive follows after 8000 ms, and queue-length polling starts at once
                    // and repeats every 5000 ms.
                    JCLog.info("JCAgent", "JCCallCenterNotifyType.JCCallCenterNotifyTypeCheckInOk");
                    mOperatorState = OPERATOR_CHECKED_IN;
                    mPause = false;
                    startKeepAliveTimer();
                    startQueryWaitCount();
                    notifyCheckIn(true, false);
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_CHECK_OUT_OK: {
                    // Result true makes notifyCheckOut set IDLE, clear pause and stop both timers.
                    JCLog.info("JCAgent", "JCCallCenterNotifyType.JCCallCenterNotifyTypeCheckOutOk");
                    notifyCheckOut(true, AGENT_CHENCK_OUT_REASON_NONE, false);
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_CHECK_OUT_FAIL: {
                    JCLog.info("JCAgent", "JCCallCenterNotifyType.JCCallCenterNotifyTypeCheckOutFail");
                    // Error value 1 is reported as a completed checkout with LAST_ONLINE_OPERATOR,
                    // so the agent goes back to IDLE; any other error reports failure and leaves
                    // mOperatorState as it was, which is CHECKING_OUT after a checkout request.
                    if (n.callCenterNotify.checkOutFail.error == 1) {
                        notifyCheckOut(true, AGENT_CHENCK_OUT_REASON_LAST_ONLINE_OPERATOR, false);
                    } else {
                        notifyCheckOut(false, AGENT_CHENCK_OUT_REASON_NONE, false);
                    }
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_CHECK_IN_FAIL: {
                    JCLog.info("JCAgent", "JCCallCenterNotifyType.JCCallCenterNotifyTypeCheckInFail");
                    // A failed check-in returns to IDLE so checkin can be called again; no timers
                    // were started yet.
                    mOperatorState = OPERATOR_IDLE;
                    notifyCheckIn(false, false);
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_APPLY_OK: {
                    // Requests sent without storing a cookie, such as the RING, ANSWER, REJECT and
                    // TERMINATE applies, match neither stored cookie and so give no callback.
                    if (n.cookie == mBreakCookie) {
                        JCLog.info("JCAgent", "Apply Break Ok Cookie:%d", n.cookie);
                        mPause = true;
                        notifyApply(n.cookie, true, false);
                    } else if (n.cookie == mResumeCookie) {
                        JCLog.info("JCAgent", "Apply Resume Ok Cookie:%d", n.cookie);
                        mPause = false;
                        notifyApply(n.cookie, true, false);
                    }
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_APPLY_FAIL: {
                    if (n.cookie == mBreakCookie) {
                        JCLog.info("JCAgent", "Apply Break Fail Cookie:%d", n.cookie);
                        notifyApply(n.cookie, false, false);
                    } else if (n.cookie == mResumeCookie) {
                        JCLog.info("JCAgent", "Apply Resume Fail Cookie:%d", n.cookie);
                        notifyApply(n.cookie, false, false);
                    }
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_QUERY_WAIT_COUNT_OK: {
                    int count = n.callCenterNotify.queryWaitCountOk.count;
                    // Only changes are reported: counts 3, 3, 2 arriving in turn give callbacks
                    // for 3 and for 2.
                    if (count != mWaitCount) {
                        this.notifyCallQueryWaitCount(count, false);
                        mWaitCount = count;
                    }
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_KEEP_ALIVE_OK: {
                    // Any success ends the streak, so only consecutive failures lead to the forced
                    // checkout.
                    mKeepAliveFailCount = 0;
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_KEEP_ALIVE_FAIL: {
                    mKeepAliveFailCount++;
                    // With failures counted 1, 2, 3 nothing happens; the fourth in a row gives 4 >
                    // 3 and, if still checked in, a local checkout with OFFLINE.
                    if (mKeepAliveFailCount > 3) {
                        JCLog.error("JCAgent", "JCCallCenterNotifyType.JCCallCenterNotifyTypeKeepAliveFail _keepAliveFailCount > 3");

                        if (mOperatorState == OPERATOR_CHECKED_IN) {
                            this.notifyCheckOut(true, AGENT_CHENCK_OUT_REASON_OFFLINE, false);
                        }
                    }
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_TRANSFER_OK: {
                    JCLog.info("JCAgent", "JCCallCenterNotifyTypeTransferOk Cookie:%d", n.cookie);
                    notifyTransferResult(n.cookie, true, false);
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_TRANSFER_FAIL: {
                    JCLog.info("JCAgent", "JCCallCenterNotifyTypeTransferFaill Cookie:%d", n.cookie);
                    notifyTransferResult(n.cookie, false, false);
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_URGENT_APPLY_RESULT: {
                    JCLog.info("JCAgent", "JCCallCenterNotifyTypeUrgentApplyResult Cookie:%d", n.cookie);
                    // The cookie matches the one returned by responseUrgent for the same request.
                    notifyUrgentResponseResult(n.callCenterNotify.urgentApplyResult.succ, n.cookie, false);
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_URGENT_REQUEST_RECV: {
                    // Passes the serial number and caller on; the app answers through
                    // responseUrgent.
                    notifyUrgentRequestRecv
                            (n.callCenterNotify.urgentRequestRecive.serialNumber,
                                    n.callCenterNotify.urgentRequestRecive.caller, false);
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_QUERY_AVAILABLEOPS_RESULT: {
                    // Collects each available operator's staff id in the order received; the list
                    // is passed along together with the success flag, even when that flag is
                    // false.
                    List<String> list = new ArrayList<String>();
                    for (JCNotify.CallCenter.JCCallCenterOPPartp partp : n.callCenterNotify.queryAvaliableOpsResult.partps) {
                        list.add(partp.stuffId);
                    }
                    notifyQueryAvailableAgentsListResult(n.cookie, n.callCenterNotify.queryAvaliableOpsResult.succ, list, false);
                }
                break;
                case JCNotify.CALL_CENTER_TYPE_GET_ALLGROUP: {
                    if (n.callCenterNotify.getAllGroups.succ) {
                        // Each entry gives teleNum, group and memo; optString returns an empty
                        // string for a missing key, and an entry that is not a JSON object throws
                        // JSONException, is skipped, and the rest are still reported. A null array
                        // gives an empty, non-null list.
                        JSONArray array = n.callCenterNotify.getAllGroups.groups;
                        List<JCCallCenterItem.JCCallCenterGroupItem> groupItems = new ArrayList<JCCallCenterItem.JCCallCenterGroupItem>();
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    JCCallCenterItem.JCCallCenterGroupItem item = new JCCallCenterItem.JCCallCenterGroupItem();
                                    item.callNumber = jsonObject.optString("teleNum");
                                    item.groupName = jsonObject.optString("group");
                                    item.memo = jsonObject.optString("memo");
                                    groupItems.add(item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        this.notifyCallCenterAllGroups(true, groupItems, false);
                    } else {
                        this.notifyCallCenterAllGroups(false, null, false);
                    }
                }
                break;
                default:
                    break;
            }
        } else if (n.type == JCNotify.CONF) {
            if (n.confNotify.type == JCNotify.CONF_INVITE_RECEIVED) {
                JCLog.info("JCAgent", "JCConfNotifyType.InviteReceived");
                // An invite while a call is active is only logged; no reject is sent.
                if (mCallState != CALL_STATE_IDLE) {
                    JCLog.info("JCAgent", "JCConfNotifyType.InviteReceived Is In Call");
                } else {
                    JCParam.ApplyParam param = new JCParam.ApplyParam();
                    param.type = JCParam.ApplyParam.CALL_CANTER_APPLY_TYPE_RING;
                    // RING goes to the call center first; then the invite data is stored for
                    // answer, transfer, checkResult and cancel matching, and the inviter is
                    // reported in a participant object built from the invite.
                    MtcEngine.getInstance().callCenterApply(param);

                    mCallState = CALL_STATE_INCOMING;
                    mIncomingConfUri = n.confNotify.inviteReceived.confUri;
                    mIncomingConfNumber = n.confNotify.inviteReceived.confNum;
                    mSerialNumber = n.confNotify.inviteReceived.serialNumber;
                    mIncomingConfJsmId = n.confNotify.inviteReceived.jsmId;
                    mExtraStr = n.confNotify.inviteReceived.extraStr;
                    JCNotify.Conf.Partp inviter = n.confNotify.inviteReceived.inviter;
                    mIncomingUserUri = inviter.uri;

                    JCMediaChannelParticipant p = new JCMediaChannelParticipant();
                    p.setDisplayName(inviter.displayName);
                    p.setUserId(inviter.userId);
                    p.setRole(inviter.role);

                    notifyCallStateChanged(CHANGE_TYPE_INCOMING, p, TERM_REASON_NONE, false);
                }
            } else if (n.confNotify.type == JCNotify.CONF_INVITE_CANCEL) {
                JCLog.info("JCAgent", "JCConfNotifyType.InviteCancel");
                // A cancel is acted on only if its jsm id matches the stored invite. The response
                // carries mAnswer: when joinEx was already accepted the call goes on, otherwise
                // the call is reset with INCOMING_CANCEL and REJECT is sent.
                if (TextUtils.equals(mIncomingConfJsmId, n.confNotify.inviteCancelReceived.jsmId)) {
                    MtcCc.Mtc_CcResponseCancelInvite(0L, n.confNotify.inviteCancelReceived.jsmId, mAnswer, null);
                    if (mAnswer) {
                        JCLog.info("JCAgent", "JCConfNotifyType.InviteCancel Answer:True");
                    } else {
                        JCLog.info("JCAgent", "JCConfNotifyType.InviteCancel Answer:False");
                        // The reset runs before REJECT is sent, so callbacks see TERMED before the
                        // call center hears the reject.
                        this.resetAll(TERM_REASON_INCOMING_CANCEL, "JCAgentImpl.notify.CONF_INVITE_CANCEL", false);
                        JCParam.ApplyParam param = new JCParam.ApplyParam();
                        param.type = JCParam.ApplyParam.CALL_CANTER_APPLY_TYPE_REJECT;
                        MtcEngine.getInstance().callCenterApply(param);
                    }
                } else {
                    JCLog.error("JCAgent", "JCConfNotifyType.InviteCancel _incomingJsmId Not Equle");
                }
            } else if (n.confNotify.type == JCNotify.CONF_QUERY_OK) {
                JCLog.info("JCAgent", "JCConfNotifyType.QueryOk");
                // Only the query sent by answer continues; the conference is joined in the agent
                // role using the URI from the query result, not the stored invite URI.
                if (n.cookie == mCurAnswerQueryCookie) {
                    JCLog.info("JCAgent", "JoinEx");

                    boolean ret = mMediaChannel.joinEx(n.confNotify.queryOk.confUri, AGENT_PART_ROLE_AGENT);
                    if (ret) {
                        // Marks the join as under way, so a cancel arriving now keeps the call.
                        mAnswer = true;
                    } else {
                        JCLog.info("JCAgent", "JoinEx.Call Function Failed");
                        // If joinEx is refused, the call is ended with OTHER and the invite data
                        // cleared.
                        this.resetAll(TERM_REASON_OTHER, "JCAgentImpl.notify.CONF_QUERY_OK", false);
                    }
                }
            } else if (n.confNotify.type == JCNotify.CONF_QUERY_FAIL) {
                // Only the failure of answer's own query ends the incoming call; other query
                // failures are ignored.
                if (n.cookie == mCurAnswerQueryCookie) {
                    JCLog.error("JCAgent", "Answer Query Failed");
                    this.resetAll(TERM_REASON_OTHER, "JCAgentImpl.notify.CONF_QUERY_FAIL", false);
                }
            } else if (n.confNotify.type == JCNotify.CONF_ERROR_EVENT) {
                // Any conference error ends the call with OTHER; when already idle, resetAll only
                // clears fields and sends no TERMED.
                this.resetAll(TERM_REASON_OTHER, "JCAgentImpl.notify.CONF_ERROR_EVENT", false);
            }
        }
    }

    @Override
    public boolean sendMessage(String mimeType, String body) {
        // Sends with a null target user id.
        return this.sendMessage(mimeType, body, null);
    }

    @Override
    public boolean sendMessage(String mimeType, String body, String userId) {
        JCLog.info("JCAgent", "SendMessage.Type:%s.Content:%s.ToUserId:%s", mimeType, body, userId);
        boolean result = false;

        // Messages go through the channel only while TALKING; otherwise false.
        if (mCallState != CALL_STATE_TALKING) {
            JCLog.error("JCAgent", "SendMessage.Not In Call");
        } else {
            result = mMediaChannel.sendMessage(mimeType, body, userId);
        }

        return result;
    }

    @Override
    public int responseUrgent(String serialNumber, String callNumber, boolean agree) {
        // No check-in or call-state check. Returns the cookie that URGENT_APPLY_RESULT later
        // carries; a refused request reports failure at once with the same cookie.
        JCLog.info("JCAgent", "ResponseUrgent.SerialNumber:%s.CallerNumber:%s.Agree:%b", serialNumber, callNumber, agree);

        JCParam.ApplyUrgentParam param = new JCParam.ApplyUrgentParam();
        param.serialNumber = serialNumber;
        param.callerNumber = callNumber;
        param.agree = agree;
        JCResult ret = MtcEngine.getInstance().callCenterApplyUrgent(param);
        if (ret.succ) {
            JCLog.info("JCAgent", "ResponseUrgent.Succ.Cookie:%d", ret.cookie);
        } else {
            JCLog.info("JCAgent", "ResponseUrgent.Faile");
            this.notifyUrgentResponseResult(false, ret.cookie, true);
        }

        return ret.cookie;
    }

    @Override
    public boolean inviteMember(String userId) {
        JCLog.info("JCAgent", "InviteMember.UserId:%s", userId);
        boolean result = true;
        // The user id is turned into a URI by MtcUser before the invite into the channel's
        // conference; true only on ZOK, false when not talking.
        if (mCallState == CALL_STATE_TALKING) {
            int status = MtcConf.Mtc_ConfInviteUser(mMediaChannel.getConfId(), MtcUser.Mtc_UserFormUri(3, userId));
            result = (status == Mtc.ZOK);
        } else {
            JCLog.error("JCAgent", "InviteMember.Not In Call");
            result = false;
        }

        return result;
    }

    @Override
    public boolean enableLocalRecord(boolean enable, JCMediaChannel.RecordLocalParams params) {
        JCLog.info("JCAgent", "EnableLocalRecord.Enable:%b", enable);
        boolean success = false;
        // Recording, screen sharing and storage records all need TALKING; otherwise they return
        // false without calling the channel.
        if (mCallState != CALL_STATE_TALKING) {
            JCLog.error("JCAgent", "EnableLocalRecord.Not In Call.State:%d", mCallState);
        } else {
            success = mMediaChannel.enableLocalRecord(enable, params);
        }

        return success;
    }

    @Override
    public boolean enableRemoteRecord(boolean enable, JCMediaChannel.RecordRemoteParams recordRemoteParams) {
        JCLog.info("JCAgent", "EnableRemoteRecord.Enable:%b", enable);
        boolean success = false;
        if (mCallState != CALL_STATE_TALKING) {
            JCLog.error("JCAgent", "EnableRemoteRecord.Not In Call.State:%d", mCallState);
        } else {
            success = mMediaChannel.enableRemoteRecord(enable, recordRemoteParams);
        }
        return success;
    }

    @Override
    public boolean enableScreenShare(boolean enable) {
        JCLog.info("JCAgent", "EnableScreenShare.Enable:%b", enable);
        boolean success = false;
        if (mCallState != CALL_STATE_TALKING) {
            JCLog.error("JCAgent", "EnableScreenShare.Not In Call");
        } else {
            success = this.mMediaChannel.enableScreenShare(enable);
        }
        return success;
    }

    @Override
    public String getShareRenderId() {
        // Values come straight from the channel, with no call-state check.
        return this.mMediaChannel.getScreenRenderId();
    }

    @Override
    public String getShareUserId() {
        return this.mMediaChannel.getScreenUserId();
    }

    @Override
    public int getRequestSize() {
        return mRequestSize;
    }

    @Override
    public String getSerialNumber() {
        return mSerialNumber;
    }

    @Override
    public String getExtraStr() {
        return mExtraStr;
    }

    @Override
    public void setRquestSize(int size) {
        // No range check; the new size is used by later onParticipantJoin and screen-share
        // requests.
        mRequestSize = size;
    }

    @Override
    public int getSpkLevel() {
        // Read from the engine whatever the call state is.
        return MtcEngine.getInstance().confGetSpkLevel();
    }

    @Override
    public int getMicLevel() {
        return MtcEngine.getInstance().confGetMicLevel();
    }

    @Override
    public boolean insertStorageRecord(String url, int fileType, int fileSize, int expireTime) {
        JCLog.info("JCAgent", "InsertStorageRecord.URL:%s.FileType:%d.FileSize:%d.ExpireTime:%d", url, fileType, fileSize, expireTime);
        boolean success = false;
        // The stored file is linked to the call through the invite's serial number; url, type,
        // size and expireTime are passed on unchanged.
        if (mCallState != CALL_STATE_TALKING) {
            JCLog.error("JCAgent", "InsertStorageRecord.Not In Call.State:%d", mCallState);
        } else {
            JCParam.InsertStorageRecordParam param = new JCParam.InsertStorageRecordParam();
            param.expireTime = expireTime;
            param.serialNumber = mSerialNumber;
            param.storagePath = url;
            param.fileType = fileType;
            param.fileSize = fileSize;

            success = MtcEngine.getInstance().callCenterInsertStorageRecord(param).succ;
        }
        return success;
    }

    private void resetAll(int reason, String location, boolean async) {
        JCLog.info("JCAgent", "ResetAll.Reason:%d.Location:%s", reason, location);
        // Shared by every path that ends a call. Only the first call from a non-idle state reports
        // TERMED, which also removes the result timer; disabling streams and clearing fields run
        // on every call, so repeated resets report once.
        if (mCallState != CALL_STATE_IDLE) {
            mCallState = CALL_STATE_IDLE;
            this.notifyCallStateChanged(CHANGE_TYPE_TERMED, getGuestParticipant(), reason, async);
        }

        // These calls test the media channel state, not mCallState, so they still act even though
        // mCallState was just set to IDLE.
        enableVideo(false);
        enableAudio(false);
        mMediaDevice.stopAudio();
        // The number and answer cookie become -1 so query results for the finished call are no
        // longer acted on, as long as their cookie is not -1; emptied strings make answer refuse
        // until the next invite.
        mIncomingConfNumber = -1;
        mIncomingConfUri = "";
        mIncomingConfJsmId = "";
        mCurAnswerQueryCookie = -1;
        mSerialNumber = "";
        mExtraStr = "";
        mAnswer = false;
    }

    //------------------------------------------------------------------------------------------------------------------------
    // Notify
    //------------------------------------------------------------------------------------------------------------------------

    private void notifyCallCenterAllGroups(final boolean success, final List<JCCallCenterItem.JCCallCenterGroupItem> groupItems, boolean async) {
        // Every notify helper posts one runnable that loops over mCallbacks when it runs, so the
        // listeners present at that time are the ones called. The public methods pass async true
        // for failures they detect at once; results from onNotify and channel events pass false.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info("JCAgent", "NotifyGetAllGroups.Result:%b ", success);
                for (JCAgentCallback callback : mCallbacks) {
                    callback.onGetAllGroups(success, groupItems);
                }
            }
        }, async);
    }

    private void notifyQueryAvailableAgentsListResult(final int operateId, final boolean success, final List<String> agentIdList, boolean async) {
        // operateId is the cookie from queryAvailableAgents; agentIdList is null when the request
        // failed at once.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info("JCAgent", "NotifyQueryAvailableAgentsListResult.Result:%b.Cookie:%d", success, operateId);
                for (JCAgentCallback callback : mCallbacks) {
                    callback.OnQueryAvailableAgentsListResult(operateId, success, agentIdList);
                }
            }
        }, async);
    }

    private void notifyUrgentResponseResult(final boolean result, final int cookie, boolean async) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info("JCAgent", "NotifyUrgentResponseResult.Result:%b.Cookie:%d", result, cookie);
                for (JCAgentCallback callback : mCallbacks) {
                    callback.onUrgentResponseResult(result, cookie);
                }
            }
        }, async);
    }

    private void notifyUrgentRequestRecv(final String serialNumber, final String callerNumber, boolean async) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info("JCAgent", "NotifyUrgentRequestRecv.SerialNumber:%s.CallerNumber:%s", serialNumber, callerNumber);
                for (JCAgentCallback callback : mCallbacks) {
                    callback.onUrgentRequestRecv(serialNumber, callerNumber);
                }
            }
        }, async);
    }

    private void notifyCallPropertyChange(final JCMediaChannel.PropChangeParam param, boolean async) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info("JCAgent", "NotifyCallPropertyChange");
                for (JCAgentCallback callback : mCallbacks) {
                    callback.onCallPropertyChange(param);
                }
            }
        }, async);
    }

    private void notifyTransferResult(final int cookie, final boolean result, boolean async) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info("JCAgent", "NotifyTransferResult.OperationId:%d.Result:%b", cookie, result);
                for (JCAgentCallback callback : mCallbacks) {
                    callback.onTransferResult(cookie, result);
                }
            }
        }, async);
    }

    private void notifyApply(final int cookie, final boolean result, boolean async) {
        // Carries the cookie from applyStatePause so the app can tell a break result from a resume
        // result.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info("JCAgent", "NotifyApply.OperationId:%d.Result:%b", cookie, result);
                for (JCAgentCallback callback : mCallbacks) {
                    callback.OnApply(cookie, result);
                }
            }
        }, async);
    }

    private void notifyCheckIn(final boolean result, boolean async) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info("JCAgent", "NotifyCheckin.Result:%b", result);
                for (JCAgentCallback callback : mCallbacks) {
                    callback.onCheckin(result);
                }
            }
        }, async);
    }

    private void notifyCallQueryWaitCount(final int count, boolean async) {
        // Reports the queue length to onCallQueueCount; only changed values get here.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCAgentCallback callback : mCallbacks) {
                    callback.onCallQueueCount(count);
                }
            }
        }, async);
    }

    private void notifyCheckOut(final boolean result, final int reason, boolean async) {
        JCLog.info("JCAgent", "NotifyCheckout.Result:%b.Reason:%d", result, reason);
        // Result true counts as the agent being out whatever the reason: the call is reset, the
        // state set to IDLE, pause cleared and both timers stopped on the calling thread before
        // the callbacks are posted. Result false only reports.
        if (result) {
            resetAll(TERM_REASON_OTHER, "JCAgentImpl.notifyCheckOut", false);
            mOperatorState = OPERATOR_IDLE;
            mPause = false;
            stopKeepAliveTimer();
            stopQueryWaitCount();
        }
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCAgentCallback callback : mCallbacks) {
                    callback.onCheckout(result, reason);
                }
            }
        }, async);
    }

    private void notifyCallStateChanged(final int type, final JCMediaChannelParticipant p, final int reason, boolean async) {
        JCLog.info("JCAgent", "NotifyCallStateChanged.Type:%d.Part:%s.Reason:%d", type, p != null ? p.getUserId() : "", reason);
        // Every TERMED report removes a pending checkResult timeout, so a call ended another way
        // gets no late term().
        if (type == CHANGE_TYPE_TERMED) {
            this.stopResultTimer();
        }
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCAgentCallback callback : mCallbacks) {
                    callback.onCallStateChanged(type, p, reason);
                }
            }
        }, async);
    }

    private void notifyNewMemberJoin(final JCMediaChannelParticipant p, boolean async) {
        // Logs on the calling thread before posting, unlike notifyMemberLeave, which logs inside
        // the runnable.
        JCLog.info("JCAgent", "NotifyNewMemberJoin.UserId:%s", p.getUserId());
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCAgentCallback callback : mCallbacks) {
                    callback.onNewMemberJoin(p);
                }
            }
        }, async);
    }

    private void notifyMemberLeave(final JCMediaChannelParticipant p, boolean async) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info("JCAgent", "NotifyMemberLeave.UserId:%s", p.getUserId());
                for (JCAgentCallback callback : mCallbacks) {
                    callback.onMemberLeave(p);
                }
            }
        }, async);
    }

    private void notifyMemberUpdate(final JCMediaChannelParticipant p, final JCMediaChannelParticipant.ChangeParam param, boolean async) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCAgentCallback callback : mCallbacks) {
                    callback.onMemberUpdate(p, param);
                }
            }
        }, async);
    }

    private void notifyMessageReceived(final String mimeType, final String body, final String fromUserId, boolean async) {
        JCLog.info("JCAgent", "NotifyMessageReceived.Type:%s.Content:%s.UserId:%s", mimeType, body, fromUserId);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCAgentCallback callback : mCallbacks) {
                    callback.onMessageReceive(mimeType, body, fromUserId);
                }
            }
        }, async);
    }

    @Override
    protected void addCallback(JCAgentCallback callback) {
        // No duplicate check: a callback added twice gets each event twice, and removeCallback
        // drops only its first occurrence.
        mCallbacks.add(callback);
    }

    @Override
    protected void removeCallback(JCAgentCallback callback) {
        mCallbacks.remove(callback);
    }
//------------------------------------------------------------------------------------------------------------------------
// Private
//------------------------------------------------------------------------------------------------------------------------

    // maps a media channel term reason to an agent term reason
    private int converTermReason(int reason) {
        // For example reason 4 becomes TERM_REASON_OVER, while 2 or any other unlisted value stays
        // TERM_REASON_OTHER.
        int result = TERM_REASON_OTHER;
        switch (reason) {
            case 1: {
                result = TERM_REASON_TIME_OUT;
            }
            break;
            case 4: {
                result = TERM_REASON_OVER;
            }
            break;
            case 5: {
                result = TERM_REASON_OFFLINE;
            }
            break;
            case 6: {
                result = TERM_REASON_QUIT;
            }
            break;
        }

        return result;
    }

    /**
     * Builds the Timer and task only when none exists; the first query runs at once (delay 0) and
     * then every 5000 ms on the Timer's thread, and queries are sent only while CHECKED_IN.
     */
    void startQueryWaitCount() {
        mWaitCount = -1;
        if (mQueryTimer == null) {
            mQueryTimer = new Timer();
            mQueryTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mOperatorState == OPERATOR_CHECKED_IN) {
                        MtcEngine.getInstance().callCenterQueryWaitCount();
                    }
                }
            };
        }
        mQueryTimer.schedule(mQueryTimerTask, 0L, 5000L);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both fields are set to null and the next
     * start builds a new pair.
     */
    void stopQueryWaitCount() {
        if (mQueryTimer != null) {
            mQueryTimer.cancel();
            mQueryTimer = null;
            mQueryTimerTask = null;
        }
    }

    private void startResultTimer() {
        // Posts the same runnable instance each time, so stopResultTimer can find and remove it.
        JCClientThreadImpl.getInstance().postDelayed(mResultTimer, 5000L);
    }

    private void stopResultTimer() {
        JCClientThreadImpl.getInstance().removeRunnable(mResultTimer);
    }

    private void startKeepAliveTimer() {
        // The first keep-alive runs after 8000 ms, not at once; the runnable schedules its own
        // later runs.
        JCClientThreadImpl.getInstance().postDelayed(mKeepAliveRunnable, 8000L);
    }

    private void stopKeepAliveTimer() {
        JCClientThreadImpl.getInstance().removeRunnable(mKeepAliveRunnable);
    }
}
