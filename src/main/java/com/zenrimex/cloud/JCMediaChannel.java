package com.zenrimex.cloud;

import com.zenrimex.cloud.conf.JCMediaChannelJoinParam;

import java.util.List;

/**
 * 会议频道
 * Abstract entry point for a media channel (conference). One process-wide instance is kept in
 * sMediaChannel, in the same pattern as JCGuest, JCAgent, JCMediaDevice and JCStorage: create sets
 * it and the task posted by destroy clears it. JCMediaChannelImpl is the implementation.
 */
public abstract class JCMediaChannel {
    static final String TAG = "JCMediaChannel";

    private static JCMediaChannel sMediaChannel;

    /**
     * The teardown the last destroy() posted, until it runs.
     */
    private static final JCTeardown sTeardown = new JCTeardown();

    /**
     * If an instance already exists, this logs an error and returns it. The given client, device
     * and callback are then ignored, and the new callback is not registered.
     */
    public static synchronized JCMediaChannel create(JCClient client, JCMediaDevice mediaDevice,
                                        JCMediaChannelCallback callback) {
        // A teardown that destroy() left pending runs first, so it never destroys the new instance.
        sTeardown.runPending();
        if (sMediaChannel != null) {
            JCLog.error(TAG, "sMediaChannel has exist");
            return sMediaChannel;
        }
        sMediaChannel = new JCMediaChannelImpl(client, mediaDevice, callback);
        return sMediaChannel;
    }

    /**
     * Teardown is posted to the client thread, so it runs later, or in the next create call if
     * that comes first.
     */
    public static synchronized void destroy() {
        sTeardown.post(new Runnable() {
            @Override
            public void run() {
                if (sMediaChannel != null) {
                    sMediaChannel.destroyObj();
                    sMediaChannel = null;
                }
            }
        });
    }

    public abstract String getChannelUri();

    public abstract String getChannelId();

    public abstract int getConfId();

    public abstract String getPassword();

    public abstract int getChannelNumber();

    public abstract String getTitle();

    public abstract int getState();

    public abstract List<JCMediaChannelParticipant> getParticipants();

    public abstract boolean getUploadLocalAudio();

    public abstract boolean getUploadLocalVideo();

    public abstract boolean getAudioOutput();

    public abstract String getScreenRenderId();

    public abstract String getScreenUserId();

    public abstract boolean isLocalRecording();

    public abstract int getRecordState();

    public abstract int getCdnState();

    public abstract boolean setConfig(String key, String value);

    public abstract String getConfig(String key);

    protected abstract void destroyObj();

    protected abstract void addCallback(JCMediaChannelCallback callback);

    protected abstract void removeCallback(JCMediaChannelCallback callback);

    public abstract int query(String channelId);

    public abstract boolean join(String channelIdOrUri, JCMediaChannelJoinParam joinParam);

    /**
     * Joins by conference uri with the given role; used by JCGuest and JCAgent.
     */
    protected abstract boolean joinEx(String confUri, int role);

    public abstract boolean leave();

    public abstract boolean stop();

    public abstract boolean enableUploadAudioStream(boolean enable);

    public abstract boolean enableUploadVideoStream(boolean enable);

    public abstract boolean enableAudioOutput(boolean enable);

    public abstract boolean requestVideo(JCMediaChannelParticipant participant, int pictureSize);

    public abstract boolean requestScreenVideo(String screenUri, int pictureSize);

    public abstract boolean enableLocalRecord(boolean enable, RecordLocalParams params);

    public abstract boolean enableCdn(boolean enable, int keyInterval);

    public abstract boolean enableRemoteRecord(boolean enable, RecordRemoteParams params);

    public abstract boolean enableScreenShare(boolean enable);

    public abstract JCMediaChannelParticipant getParticipant(String userId);

    public abstract String getStatistics();

    public abstract boolean setCustomProperty(String key, String value);

    public abstract String getCustomProperty(String key);

    public abstract boolean sendMessage(String type, String content, String toUserId);

    public abstract boolean sendCommand(String name, String param);

    public abstract int inviteSipUser(String userId, String jsonParam);

    public abstract int getSpkLevel();

    public abstract int getMicLevel();

    public abstract boolean setScreenMode(JCConfMergeModeParam param);

    public abstract boolean setRatio(float ratio);

    /**
     * Which channel properties changed in one property-change notification. Each flag is true when
     * that property changed; the channel hands out a fresh object after each delivery.
     */
    public static class PropChangeParam {
        /** 屏幕共享变化 */
        public boolean screenShare;
        /** 本地音频上传变化 */
        public boolean uploadAudio;
        /** 本地视频上传变化 */
        public boolean uploadVideo;
        /** 音频输出变化 */
        public boolean audioOut;
        /** Cdn 状态变化 */
        public boolean cdn;
        /** 远端录制状态变化 */
        public boolean record;
        /** 标题变化 */
        public boolean title;
    }

    /**
     * 本地录制参数. The three ints default to -1, which leaves them out of the engine request.
     */
    public static class RecordLocalParams {
        /** 录制文件路径, required to start */
        public String filePath;
        /** 帧率, -1 for the engine default */
        public int frameRate = -1;
        /** 分辨率等级 1..4 (256, 512, 768, 1024), -1 for the engine default */
        public int recordResolution = -1;
        public boolean recordAudio = true;
        public boolean recordVideo = true;
        /** 是否录制自己 */
        public boolean recordSelf = true;
        /** 合屏模式, -1 for the engine default */
        public int mergeMode = -1;
    }

    /**
     * 远端(服务器)录制参数. mergeMode defaults to -1, which leaves it out of the engine request;
     * an empty storage or file name is left out too.
     */
    public static class RecordRemoteParams {
        public int frameRate;
        /** 分辨率等级 1..4 (256, 512, 768, 1024) */
        public int recordResolution;
        public int mergeMode = -1;
        public int videoWidth;
        public int videoHeight;
        public int iBitrate;
        /** 存储配置 (JSON, see JCMediaChannelUtils.buildQiniuRecordParam) */
        public String storage;
        public String fileName;
    }

    /**
     * 混屏模式参数, sent as the merge commands by setScreenMode.
     */
    public static class JCConfMergeModeParam {
        public int videoMergeMode;
        /** 分辨率等级 1..4 (256, 512, 768, 1024) */
        public int videoLevel;
        public int mergeFps;
        /** 竖屏画布 */
        public boolean bPortrait;
        /** Used with videoMergeMode 5 (intelligent merge) only, as are the fields below it. */
        public int videoIntelligentMergeMode;
        public int scsMode;
        /** 放大显示的用户 id */
        public String zoomActorId;
        public int iBitrate;
        public int videoWidth;
        public int videoHeight;
    }
}
