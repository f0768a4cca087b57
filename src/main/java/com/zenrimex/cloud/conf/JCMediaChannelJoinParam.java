/*
 * Mutable holder for joining a media channel: cdn string, remote-record flag, password, video and
 * layout options, a maximum-resolution level, frame rate, heartbeat values, capacity, upload flags
 * and region. It also defines three resolution-level constants, 0, 1 and 2, which JCGuestCallParam
 * uses for its own default. Setters store their argument as given except setCapacity, which clamps
 * into 0..16. Nothing in the class checks the @MaxResolution marker, so any int reaches the
 * maxResolution field.
 */
package com.zenrimex.cloud.conf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 加入频道参数
 */
public class JCMediaChannelJoinParam {

    /**
     * Inclusive bounds for setCapacity; the default capacity of 6 is assigned directly.
     */
    private static final int MIN_CAPACITY = 0;
    private static final int MAX_CAPACITY = 16;
    /**
     * Starting value for password; setPassword replaces it with whatever it receives, null
     * included.
     */
    private static final String DEFAULT_PASSWORD = "";

    /**
     * 1080p
     */
    public static final int MAX_RESOLUTION_1080p = 2;
    /**
     * 720p
     */
    public static final int MAX_RESOLUTION_720p = 1;
    /**
     * 360p
     */
    public static final int MAX_RESOLUTION_360p = 0;

    /**
     * cdn 信息
     */
    private String cdn;

    /**
     * 是否使用远程录制功能
     */
    private boolean enableRemoteRecord = false;

    /**
     *
     * 密码
     */
    private String password = DEFAULT_PASSWORD;

    /**
     * 视频还是音频
     * 默认为视频
     */
    private boolean video = true;

    /**
     * 是否是平滑模式
     * 默认是分辨率模式
     */
    private boolean smoothMode;

    /**
     * 全屏时的宽高比
     * 默认16:9
     */
    private float wholeRatio = 1.77777f;

    /**
     * 本端最高能力
     * 默认720p
     */
    private @MaxResolution int maxResolution = MAX_RESOLUTION_720p;

    /**
     * 最高帧率
     */
    private int maxFrameRate = -1;

    /**
     * SVC 分辩率
     */
    private String svcResolution;

    /**
     * 是否是uri模式
     */
    private boolean uriMode;


    /**
     * Both heartbeat fields start at -1. The matching JCGuestCallParam fields, hbTime and
     * hbTimeOut, start at 0.
     */
    private int heartbeatTime = -1;
    private int heartbeatTimeout = -1;

    /**
     * 视频是否是四方形
     */
    private boolean isSquare;
    /**
     * 会议容量
     */
    private int capacity = 6;

    /**
     * 上传本端音频
     */
    private boolean uploadLocalAudio = false;

    /**
     * 上传本端视频
     */
    private boolean uploadLocalVideo = true;


    /**
     * 会议区域
     */
    private int regionId = 0;

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public boolean isEnableRemoteRecord() {
        return enableRemoteRecord;
    }

    public void setEnableRemoteRecord(boolean record) {
        // The parameter is named record, but it sets enableRemoteRecord, which starts false.
        this.enableRemoteRecord = record;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isSmoothMode() {
        return smoothMode;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setSmoothMode(boolean smoothMode) {
        this.smoothMode = smoothMode;
    }

    public float getWholeRatio() {
        return wholeRatio;
    }

    public void setWholeRatio(float wholeRatio) {
        this.wholeRatio = wholeRatio;
    }

    public int getMaxResolution() {
        return maxResolution;
    }

    public void setMaxResolution(@MaxResolution int maxResolution) {
        this.maxResolution = maxResolution;
    }

    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    public void setMaxFrameRate(int maxFrameRate) {
        this.maxFrameRate = maxFrameRate;
    }

    public String getSvcResolution() {
        return svcResolution;
    }

    public void setSvcResolution(String svcResolution) {
        this.svcResolution = svcResolution;
    }

    public boolean isUriMode() {
        return uriMode;
    }

    public void setUriMode(boolean uriMode) {
        this.uriMode = uriMode;
    }

    public int getHeartbeatTime() {
        return heartbeatTime;
    }

    public void setHeartbeatTime(int heartbeatTime) {
        // Stored as given, with no range check.
        this.heartbeatTime = heartbeatTime;
    }

    public int getHeartbeatTimeout() {
        return heartbeatTimeout;
    }

    public void setHeartbeatTimeout(int heartbeatTimeout) {
        this.heartbeatTimeout = heartbeatTimeout;
    }

    public boolean isSquare() {
        return isSquare;
    }

    public void setSquare(boolean square) {
        isSquare = square;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        // Same clamp as JCGuestCallParam.setCapacity: -1 becomes 0, 17 becomes 16, and 0 to 16 are
        // kept as is.
        if (capacity < MIN_CAPACITY) {
            this.capacity = MIN_CAPACITY;
        } else if (capacity > MAX_CAPACITY) {
            this.capacity = MAX_CAPACITY;
        } else {
            this.capacity = capacity;
        }
    }

    public boolean isUploadLocalAudio() {
        return uploadLocalAudio;
    }

    public void setUploadLocalAudio(boolean uploadLocalAudio) {
        this.uploadLocalAudio = uploadLocalAudio;
    }

    public boolean isUploadLocalVideo() {
        return uploadLocalVideo;
    }

    public void setUploadLocalVideo(boolean uploadLocalVideo) {
        this.uploadLocalVideo = uploadLocalVideo;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    /**
     * With SOURCE retention, the compiler drops this marker, so it cannot be read at runtime. It
     * has no members, and nothing shown validates values against it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MaxResolution {};
}
