/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Call settings the SDK writes at login; the stand-in has no calls of its own, so they are accepted.
 */
package com.cyvabex.cloud.lemon;

public class MtcCallDb implements MtcConstants {
    public static int Mtc_CallDbSetStsEnable(boolean enable) { return ZOK; }
    public static int Mtc_CallDbSetVideoMtuSize(int size) { return ZOK; }
    public static int Mtc_CallDbSetTtoRecv(boolean enable) { return ZOK; }
    public static int Mtc_CallDbSetTtoSend(boolean enable) { return ZOK; }
}
