/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Client settings the SDK writes at login; accepted and not needed by the stand-in.
 */
package com.cyvabex.cloud.lemon;

public class MtcCliDb implements MtcConstants {
    public static int Mtc_CliDbSetHttpProxy(String proxy) { return ZOK; }
    public static int Mtc_CliDbSetCommonMtuSize(int size) { return ZOK; }
    public static int Mtc_CliDbSetForceLogin(boolean force) { return ZOK; }
    public static int Mtc_CliDbSetRootDerData(String data) { return ZOK; }
    public static int Mtc_CliDbApplyAll() { return ZOK; }
}
