/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Log archives: the commit writes an archive of the listed folders into the stand-in store.
 */
package com.cyvabex.cloud.lemon;

public class MtcAcv implements MtcConstants {
    public static int Mtc_AcvCommitJ(long zero, String json) {
        return MtcStandIn.get().archiveCommit(json);
    }
}
