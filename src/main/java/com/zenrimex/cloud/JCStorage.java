/*
 * Declares the file storage API and keeps one shared instance behind synchronized create and
 * destroy, in the same pattern as JCMediaDevice. create runs any pending teardown, then returns
 * the instance it holds or builds a JCStorageImpl. destroy posts a runnable that calls destroyObj
 * and clears the field. The reason, item-state and direction codes describe the transfers that
 * come back as JCStorageItem.
 */
package com.zenrimex.cloud;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class JCStorage {
    static final String TAG = "JCStorage";

    /**
     * The reason codes are not consecutive: 0, then 2 through 5, then 97 through 100, with no
     * constant for 1. Compare against the named constants rather than ranges.
     */
    public static final int REASON_NONE = 0;
    public static final int REASON_NETWORK = 3;
    public static final int REASON_EXPIRE = 5;
    public static final int REASON_TOOLARGE = 4;
    public static final int REASON_TIMEOUT = 2;
    public static final int REASON_INVALID_PARAM = 97;
    public static final int REASON_CALL_FUNCATION_ERROR = 98;
    public static final int REASON_NOT_LOGINED = 99;
    public static final int REASON_OTHER = 100;

    @Retention(RetentionPolicy.SOURCE)
    public @interface StorageReason {
    }


    public static final int ITEM_STATE_INIT = 0;
    public static final int ITEM_STATE_TRANSFERRING = 1;
    public static final int ITEM_STATE_OK = 2;
    public static final int ITEM_STATE_FAIL = 3;
    public static final int ITEM_STATE_CANCEL = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemState {
    }

    public static final int DIRECTION_UPLOAD = 0;
    public static final int DIRECTION_DOWNLOAD = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemDirection {
    }

    /**
     * 60*60*24*7 gives 604800, the number of seconds in seven days.
     */
    static final int FILE_EXIPIRE = 60 * 60 * 24 * 7;
    /**
     * 100*1024*1024 gives 104857600, well inside the int range.
     */
    static final int MAX_FILE_SIZE = 100 * 1024 * 1024;

    private static JCStorage sStorage;

    /**
     * The teardown the last destroy() posted, until it runs.
     */
    private static final JCTeardown sTeardown = new JCTeardown();

    public static synchronized JCStorage create(JCClient c, JCStorageCallback cb) {
        // A teardown that destroy() left pending runs first, so it never destroys the new instance.
        sTeardown.runPending();
        // An existing instance wins, and the c and cb passed to this call are dropped.
        if (sStorage != null) {
            JCLog.error(TAG, "sStorage has exist");
            return sStorage;
        } else {
            sStorage = new JCStorageImpl(c, cb);
            return sStorage;
        }
    }


    /**
     * Runs later on the client thread, or in the next create if that comes first.
     */
    public static synchronized void destroy() {
        sTeardown.post(new Runnable() {
            @Override
            public void run() {
                // The null check means a destroy posted twice, or one posted before any create,
                // does nothing when it runs.
                if (sStorage != null) {
                    sStorage.destroyObj();
                    sStorage = null;
                }
            }
        });
    }

    protected abstract void addCallback(JCStorageCallback cb);

    protected abstract void removeCallback(JCStorageCallback cb);

    protected abstract void destroyObj();

    public abstract JCStorageItem downloadFile(String uri, String path);

    public abstract JCStorageItem uploadFile(String path);

    public abstract boolean cancelFile(JCStorageItem item);
}
