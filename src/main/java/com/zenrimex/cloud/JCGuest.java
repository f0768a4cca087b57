/*
 * JCGuest defines the guest-call API as abstract methods plus groups of int constants, and it
 * manages one shared instance. create() first runs any teardown left pending by destroy(), then
 * returns the existing instance or builds a JCGuestImpl. destroy() hands the release of the
 * instance to sTeardown instead of doing it inline. create() and destroy() are both synchronized
 * on the class.
 */
package com.zenrimex.cloud;

import com.zenrimex.cloud.conf.JCGuestCallParam;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public abstract class JCGuest {
    static final String TAG = "JCGuest";

    /**
     * These annotations have no members and only source retention, so they label int parameters
     * and returns without the compiler checking the values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallState {
    }

    public static final int CALL_STATE_IDLE = 0;
    public static final int CALL_STATE_CALLING = 1;
    public static final int CALL_STATE_WAITING = 2;
    public static final int CALL_STATE_TALKING = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface StorageFileType {
    }

    public static final int GUEST_STORAGE_FILE_TYPE_VIDEO = 0;
    public static final int GUEST_STORAGE_FILE_TYPE_AUDIO = 1;
    public static final int GUEST_STORAGE_FILE_TYPE_PICTURE = 2;
    public static final int GUEST_STORAGE_FILE_TYPE_DOC = 3;
    public static final int GUEST_STORAGE_FILE_TYPE_OTHER = 4;
    /**
     * Equals the number of file types above it, 0 to 4.
     */
    public static final int GUEST_STORAGE_FILE_TYPE_MAX = 5;


    @Retention(RetentionPolicy.SOURCE)
    public @interface CallTermReason {
    }

    public static final int TERM_REASON_NONE = 0;
    public static final int TERM_REASON_QUIT = 1; //主动退出
    public static final int TERM_REASON_OVER = 2;
    public static final int TERM_REASON_OFFLINE = 3;
    public static final int TERM_REASON_NO_RESOUCE = 4; //资源不足
    /**
     * Reasons 97 to 100 come from local checks, not from the far end.
     */
    public static final int TERM_REASON_INVALID_PARAM = 97; //参数无效
    public static final int TERM_REASON_CALL_FUNCATION_ERROR = 98; //呼出方法失败
    public static final int TERM_REASON_NOT_LOGINED = 99; //未登录
    public static final int TERM_REASON_OTHER = 100; //其他

    public static final int GUEST_PART_ROLE_AGENT = 64; //坐席
    public static final int GUEST_PART_ROLE_GUEST = 128; //来宾

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallStateChangeType {
    }

    public static final int CHANGE_TYPE_CALLING = 0; //通话通知
    public static final int CHANGE_TYPE_WAITING = 1; //等待通知
    public static final int CHANGE_TYPE_TALKING = 2; //进入通话通知
    public static final int CHANGE_TYPE_TERMED = 3; //结束通话通知

    @Retention(RetentionPolicy.SOURCE)
    public @interface GuestPartRole {
    }

    /**
     * The single shared instance: create() sets it and the teardown posted by destroy() clears it.
     */
    private static JCGuest sGuest;

    /**
     * The teardown the last destroy() posted, until it runs.
     */
    private static final JCTeardown sTeardown = new JCTeardown();

    /**
     * When an instance already exists, its arguments are ignored: a second create with a new
     * callback returns the first instance, which keeps its original callback.
     */
    public static synchronized JCGuest create(JCClient client, JCMediaDevice mediaDevice, JCGuestCallback
            callback) {
        // A teardown that destroy() left pending runs first, so it never destroys the new instance.
        sTeardown.runPending();
        if (sGuest != null) {
            JCLog.error(TAG, "sGuest has exist");
            return sGuest;
        } else {
            sGuest = new JCGuestImpl(client, mediaDevice, callback);
            return sGuest;
        }
    }

    /**
     * sGuest is not cleared here; it stays set until the posted teardown runs.
     */
    public static synchronized void destroy() {
        // Teardown runs later on the client thread, or in the next create if that comes first.
        sTeardown.post(new Runnable() {
            @Override
            public void run() {
                // The null check means that repeated destroy calls, or one run after create
                // already ran the teardown, do nothing.
                if (sGuest != null) {
                    sGuest.destroyObj();
                    sGuest = null;
                }
            }
        });
    }

    protected abstract void destroyObj();

    public abstract boolean call(String number, JCGuestCallParam param);

    public abstract boolean oneToOneCall(String userId, JCGuestCallParam param);

    public abstract boolean term();

    public abstract boolean mute(boolean video, boolean mute);

    public abstract boolean enableLocalRecord(boolean enable, JCMediaChannel.RecordLocalParams
            params);

    public abstract boolean enableRemoteRecord(boolean enable, JCMediaChannel.RecordRemoteParams
            params);


    public abstract void setRquestSize(int size);

    public abstract int getRequestSize();

    public abstract JCMediaChannelParticipant getAgentParticipant();

    public abstract JCMediaChannelParticipant getSelfParticipant();

    public abstract List<JCMediaChannelParticipant> getParticipants();

    public abstract boolean requestVideo(JCMediaChannelParticipant participant, int pictureSize);

    public abstract boolean setScreenMode(JCMediaChannel.JCConfMergeModeParam param);

    public abstract boolean requestUrgent();

    public abstract boolean enableScreenShare(boolean enable);

    public abstract boolean enableAudio(boolean enable);

    public abstract boolean enableVideo(boolean enable);

    public abstract String getShareUserId();

    public abstract String getShareRenderId();

    public abstract int getMicLevel();

    public abstract int getSpkLevel();

    public abstract boolean setRatio(float value);

    public abstract boolean queryAllGroups();

    public abstract boolean sendMessage(String type, String data);

    public abstract boolean insertStorageRecord(String storagePath, int fileType, int fileSize, int
            expireTime);

    /**
     * 获取实时统计信息。
     *
     * @return 统计信息字符串。
     */
    public abstract String getStatistics();

    /**
     * Returns one of the CALL_STATE_ values.
     */
    @CallState
    public abstract int getCallState();

    /**
     * These are protected, so callback changes after create come only from this package or
     * subclasses.
     */
    protected abstract void addCallback(JCGuestCallback callback);

    protected abstract void removeCallback(JCGuestCallback callback);

    public abstract boolean sendMessage(String type, String data, String userId);
}
