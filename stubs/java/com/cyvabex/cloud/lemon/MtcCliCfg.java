/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Client configuration (log level and folder, app version, context), kept by MtcStandIn.
 */
package com.cyvabex.cloud.lemon;

import android.content.Context;

public class MtcCliCfg implements MtcConstants {
    public static int Mtc_CliCfgSetAppVer(String version) { return MtcStandIn.get().setAppVer(version); }
    public static int Mtc_CliCfgSetLogLevel(int level) { return MtcStandIn.get().setLogLevel(level); }
    public static int Mtc_CliCfgSetLogDir(String dir) { return MtcStandIn.get().setLogDir(dir); }
    public static int Mtc_CliCfgSetContext(Context context) { return MtcStandIn.get().setContext(context); }
    public static String Mtc_CliCfgGetLogDir() { return MtcStandIn.get().logDir(); }
    public static String Mtc_CliCfgGetAppVer() { return MtcStandIn.get().appVer(); }
}
