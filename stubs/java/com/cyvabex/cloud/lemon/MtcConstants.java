/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * The result codes, declared once. They are ints because the SDK compares them with int results
 * (a transfer id or a conference id of -1 is the failure sentinel). ZFALSE equals ZOK: it is what
 * the SDK reports when it makes no engine call at all (JCStorage.cancelFile, MtcEngine.confMedia).
 */
package com.cyvabex.cloud.lemon;

public interface MtcConstants {
    int ZOK = 0;
    int ZFAILED = 1;
    int ZFALSE = 0;
    int ZINVALIDID = -1;
    int ZMAXUINT = -1;
}
