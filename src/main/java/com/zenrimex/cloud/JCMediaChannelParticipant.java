/*
 * Holds one participant's state, filled in by package code through package-private setters.
 * Setters for volume status, audio, video, type, net status and picture size assign a field and
 * set the matching flag in the pending ChangeParam. They do both only when the new value differs
 * from the stored one. pickChangeParam hands over the flags gathered so far and starts an empty
 * set, so each caller sees only changes since the previous pick. User id, render id, name, role,
 * talking and update time change without any flag.
 */
package com.zenrimex.cloud;

/**
 * MediaChannel 参会者
 */
public class JCMediaChannelParticipant {
    private String userId;
    private String renderId;
    private String displayName;
    private int role;
    private int volumeStatus = 0;
    private boolean audio;
    private boolean video;

    private boolean talking;

    private int type;

    /**
     * Starts at 3, so a first setNetStatus(3) is no change and sets no flag.
     */
    private int netStatus = 3;
    private int pictureSize;
    private long lastUpdateTime = 0;

    JCMediaChannelParticipant() {
    }

    public String getUserId() {
        return userId;
    }

    public String getRenderId() {
        return renderId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getRole() {
        return role;
    }

    public int getVolumeStatus() {
        return volumeStatus;
    }

    public boolean isAudio() {
        return audio;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isTalking() {
        return talking;
    }


    public int getType() {
        return type;
    }

    public int getPictureSize() {
        return pictureSize;
    }

    public int getNetStatus() {
        return netStatus;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void setRenderId(String renderId) {
        this.renderId = renderId;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    void setRole(int role) {
        this.role = role;
    }

    void setVolumeStatus(int volumeStatus) {
        if (this.volumeStatus != volumeStatus) {
            this.volumeStatus = volumeStatus;
            changeParam.volumeStatus = true;
        }
    }

    void setAudio(boolean audio) {
        if (this.audio != audio) {
            this.audio = audio;
            // Also overwrites volumeStatus without setting its flag: audio going from false to
            // true sets volumeStatus to 2 but marks only the audio flag.
            this.volumeStatus = audio ? 2 : 0;
            changeParam.audio = true;
        }

    }

    void setVideo(boolean video) {

        if (this.video != video) {
            this.video = video;
            changeParam.video = true;
        }
    }

    /**
     * No comparison and no flag, so talking changes never appear in ChangeParam.
     */
    void setTalking(boolean talking) {
        this.talking = talking;
    }

    void setPictureSize(int pictureSize) {
        if (this.pictureSize != pictureSize) {
            this.pictureSize = pictureSize;
            changeParam.pictureSize = true;
        }
    }

    long getLastUpdateTime() {
        return lastUpdateTime;
    }

    void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    void setType(int type) {
        if (this.type != type) {
            this.type = type;
            changeParam.type = true;
        }
    }

    void setNetStatus(int netStatus) {
        if (this.netStatus != netStatus) {
            this.netStatus = netStatus;
            changeParam.netStatus = true;
        }
    }

    // JCMediaChannelParticipant change info
    ChangeParam changeParam = new ChangeParam();

    /**
     * Swaps in a fresh object; flags set after this call go to the new one, and the returned
     * object is not touched again here.
     */
    ChangeParam pickChangeParam() {
        ChangeParam temp = changeParam;
        changeParam = new ChangeParam();
        return temp;
    }

    /**
     * Non-static inner class, so each instance belongs to a participant; all six flags start
     * false.
     */
    public class ChangeParam {
        public boolean volumeStatus;
        public boolean audio;
        public boolean video;
        public boolean type;
        public boolean netStatus;
        public boolean pictureSize;
    }

}
