/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * File storage: upload and download, answered by the stand-in store in MtcStandIn.
 */
package com.cyvabex.cloud.lemon;

public class MtcFs2 implements MtcConstants {
    public static int Mtc_Fs2Upload(int cookie, String uid, String path, int expireSeconds) {
        return MtcStandIn.get().fs2Upload(cookie, path);
    }
    public static int Mtc_Fs2Download(int cookie, String uri, String path, long zero) {
        return MtcStandIn.get().fs2Download(cookie, uri, path);
    }
}
