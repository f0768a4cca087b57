/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Client life cycle: init, notification target, login and logout, answered by MtcStandIn.
 */
package com.cyvabex.cloud.lemon;

public class MtcCli implements MtcConstants {
    public static int Mtc_CliInit(String profileDir, String extra) { return MtcStandIn.get().cliInit(profileDir); }
    public static int Mtc_CliSetJavaNotify(String className, String methodName) {
        return MtcStandIn.get().setJavaNotify(className, methodName);
    }
    public static int Mtc_CliDestroy() { return MtcStandIn.get().cliDestroy(); }
    public static int Mtc_CliNetworkChanged(int type) { return ZOK; }
    public static int Mtc_CliGetState() { return MtcStandIn.get().cliState(); }
    public static String Mtc_CliGetDevId() { return MtcStandIn.get().devId(); }
    public static int Mtc_CliOpen(String user) { return MtcStandIn.get().cliOpen(user); }
    public static int Mtc_CliApplyThirdToken(String token) { return ZOK; }
    public static int Mtc_CliStart() { return ZOK; }
    public static int Mtc_CliSetDevInfo(String name, String value) { return ZOK; }
    public static int Mtc_CliLogin(int type, String address) { return MtcStandIn.get().cliLogin(); }
    public static int Mtc_CliLogout() { return MtcStandIn.get().cliLogout(); }
    public static int Mtc_CliSetPushParm(String data) { return ZOK; }
    public static int Mtc_CliStop() { return MtcStandIn.get().cliStop(); }
    public static int Mtc_CliClose() { return MtcStandIn.get().cliClose(); }
    public static int Mtc_CliWakeup(boolean active) { return ZOK; }
    public static int Mtc_CliRefresh() { return ZOK; }
}
