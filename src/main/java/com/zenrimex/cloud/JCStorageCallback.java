package com.zenrimex.cloud;

/**
 * File-transfer events of JCStorage.
 */
public interface JCStorageCallback {

    /** The transfer started or made progress. */
    void onFileUpdate(JCStorageItem item);

    /** The transfer ended: item state OK, FAIL or CANCEL. */
    void onFileResult(JCStorageItem item);
}
