/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Conference settings the SDK writes at login; accepted.
 */
package com.cyvabex.cloud.lemon;

public class MtcConfDb implements MtcConfDbConstants, MtcConstants {
    public static int Mtc_ConfDbSetStsEnable(boolean enable) { return ZOK; }
    public static int Mtc_ConfDbSetMtuSize(int size) { return ZOK; }
}
