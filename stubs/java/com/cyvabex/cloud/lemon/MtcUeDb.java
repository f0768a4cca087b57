/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * The account settings of the opened profile, kept by MtcStandIn.
 */
package com.cyvabex.cloud.lemon;

public class MtcUeDb implements MtcConstants {
    public static int Mtc_UeDbSetUserName(String name) { return MtcStandIn.get().setDbUserName(name); }
    public static int Mtc_UeDbSetNetwork(String server) { return ZOK; }
    public static int Mtc_UeDbSetAppKey(String appKey) { return ZOK; }
    public static int Mtc_UeDbSetPassword(String password) { return ZOK; }
    public static int Mtc_UeDbSetIdType(int type) { return ZOK; }
    public static String Mtc_UeDbGetUserName() { return MtcStandIn.get().dbUserName(); }
}
