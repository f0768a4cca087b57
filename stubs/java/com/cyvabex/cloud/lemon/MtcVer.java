/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Engine versions of the stand-in.
 */
package com.cyvabex.cloud.lemon;

public class MtcVer {
    public static String Mtc_GetLemonVersion() { return "lemon stand-in 1.0"; }
    public static String Mtc_GetAvatarVersion() { return "avatar stand-in 1.0"; }
    public static String Mtc_GetGiraffeVersion() { return "giraffe stand-in 1.0"; }
}
