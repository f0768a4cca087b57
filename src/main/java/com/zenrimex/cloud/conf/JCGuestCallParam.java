/*
 * Mutable holder for the settings of a guest call: heartbeat values, identifier and token strings,
 * media on/off flags, video format limits, room capacity, region and a set of cloud-merge ("cd")
 * video values. Callers fill it through setters and other code reads it back through getters; no
 * method here calls another, and no state is shared beyond the instance's own fields. Every setter
 * stores its argument as given except setCapacity, which clamps into 0..16. Defaults apply before
 * any setter runs: video on, local video upload on, local audio upload off, capacity 6, a 16:9
 * whole ratio, and -1 for the frame-rate and cd fields.
 */
package com.zenrimex.cloud.conf;

/**
 * 会议创建参数
 */
public class JCGuestCallParam {

    /**
     * Inclusive bounds used only by setCapacity; the field's own default of 6 is assigned directly
     * and lies inside them.
     */
    private static final int MIN_CAPACITY = 0;
    private static final int MAX_CAPACITY = 16;
    /**
     * Gives password a non-null starting value; setPassword can still replace it with null, since
     * it stores whatever it receives.
     */
    private static final String DEFAULT_PASSWORD = "";


    /**
     * 心跳时间
     */
    private int hbTime;
    /**
     * 显示标识
     */
    private String serialNo;
    /**
     * 扩展信息
     */
    private String extraInfo;
    /**
     * token 信息
     */
    private String token;
    /**
     * cdn 信息
     */
    private String cdn;
    /**
     * 远程录制标识
     */
    private String record;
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
    private int maxResolution = JCMediaChannelJoinParam.MAX_RESOLUTION_720p;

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

    /**
     * 云端合流:视频合流宽
     */
    private int cdVideoWidth = -1;

    /**
     * 云端合流:视频合流高
     */
    private int cdVideoHeight = -1;

    /**
     * 云端合流:视频合流码率
     */
    private int cdIBitrate = -1;

    /**
     * 云端合流:视频合流帧率
     */
    private int cdFrameRate = -1;

    /**
     * 云端合流:视频合流模式
     */
    private int cdVideoMergeMode = -1;

    /**
     * 云端合流:智能分屏合流模式
     */
    private int cdIntellegenceMergeMode = -1;

    /**
     * 云端合流:云端录制分辩率
     */
    private int cdRecordResolution = -1;

    /**
     * 消息心跳超时时间
     */
    private int hbTimeOut;

    public int getHbTime() {
        return hbTime;
    }

    public void setHbTime(int hbTime) {
        // Stored as given; hbTime starts at the int default 0, unlike the -1 defaults used by
        // several other int fields here.
        this.hbTime = hbTime;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // No check is made, so null or any string replaces DEFAULT_PASSWORD.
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
        // No range check; the default 1.77777f is 16/9 cut to five decimal places.
        this.wholeRatio = wholeRatio;
    }

    /**
     * Any int is stored, with no range check.
     */
    public int getMaxResolution() {
        return maxResolution;
    }

    public void setMaxResolution(int maxResolution) {
        this.maxResolution = maxResolution;
    }

    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    public void setMaxFrameRate(int maxFrameRate) {
        // Stored as given; the field keeps -1 until this is called.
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

    public boolean isSquare() {
        return isSquare;
    }

    public void setSquare(boolean square) {
        // Writes the isSquare field, which isSquare() returns.
        isSquare = square;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Clamps into the inclusive range MIN_CAPACITY..MAX_CAPACITY. For example, -3 stores 0, 20
     * stores 16, and 8 is stored unchanged.
     */
    public void setCapacity(int capacity) {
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
        // Stored as given; the default is 0.
        this.regionId = regionId;
    }

    public int getCdVideoWidth() {
        return cdVideoWidth;
    }

    public void setCdVideoWidth(int cdVideoWidth) {
        // Like the other cd setters, this stores the value with no range check, and the field
        // keeps -1 until it is set.
        this.cdVideoWidth = cdVideoWidth;
    }

    public int getCdVideoHeight() {
        return cdVideoHeight;
    }

    public void setCdVideoHeight(int cdVideoHeight) {
        this.cdVideoHeight = cdVideoHeight;
    }

    public int getCdIBitrate() {
        return cdIBitrate;
    }

    public void setCdIBitrate(int cdIBitrate) {
        this.cdIBitrate = cdIBitrate;
    }

    public int getCdFrameRate() {
        return cdFrameRate;
    }

    public void setCdFrameRate(int cdFrameRate) {
        this.cdFrameRate = cdFrameRate;
    }

    public int getCdVideoMergeMode() {
        return cdVideoMergeMode;
    }

    public void setCdVideoMergeMode(int cdVideoMergeMode) {
        this.cdVideoMergeMode = cdVideoMergeMode;
    }

    public int getCdIntellegenceMergeMode() {
        return cdIntellegenceMergeMode;
    }

    public void setCdIntellegenceMergeMode(int cdIntellegenceMergeMode) {
        this.cdIntellegenceMergeMode = cdIntellegenceMergeMode;
    }

    public int getCdRecordResolution() {
        return cdRecordResolution;
    }

    public void setCdRecordResolution(int cdRecordResolution) {
        this.cdRecordResolution = cdRecordResolution;
    }

    public int getHbTimeOut() {
        return hbTimeOut;
    }

    public void setHbTimeOut(int hbTimeOut) {
        // Kept apart from hbTime; both default to 0, and neither setter checks its value.
        this.hbTimeOut = hbTimeOut;
    }

}
