/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Profile provisioning; accepted.
 */
package com.cyvabex.cloud.lemon;

public class MtcProf implements MtcConstants {
    public static int Mtc_ProfSaveProvision() { return ZOK; }
}
