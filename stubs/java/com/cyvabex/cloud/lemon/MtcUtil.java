/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Engine logging: to android.util.Log and to a file in the configured log folder.
 */
package com.cyvabex.cloud.lemon;

public class MtcUtil implements MtcConstants {
    public static int Mtc_AnyLogInfoStr(String tag, String message) { return MtcStandIn.get().log(false, tag, message); }
    public static int Mtc_AnyLogErrStr(String tag, String message) { return MtcStandIn.get().log(true, tag, message); }
}
