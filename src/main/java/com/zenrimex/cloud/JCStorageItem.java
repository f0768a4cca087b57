package com.zenrimex.cloud;

/**
 * One file transfer of JCStorage, updated as it progresses.
 */
public class JCStorageItem {
    /** Local label of the transfer. */
    String fileId;
    /** JCStorage.DIRECTION_UPLOAD or DIRECTION_DOWNLOAD. */
    int direction;
    /** Local file path. */
    String path;
    /** Uri of the stored file: known after an upload succeeds, given for a download. */
    String uri;
    /** JCStorage.ITEM_STATE_*. */
    int state;
    /** Engine transfer id. */
    int sessId;
    /** Cookie of the request, matched against its notifications. */
    int cookie;
    /** Progress in percent. */
    int progress;

    public String getFileId() {
        return fileId;
    }

    public int getDirection() {
        return direction;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
