/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * The logged-in user: ids, properties, online messages, answered by MtcStandIn.
 */
package com.cyvabex.cloud.lemon;

public class MtcUe implements MtcConstants {
    public static int Mtc_UeSetProperty(int cookie, String name, String value) { return MtcStandIn.get().ueSetProperty(cookie, name, value); }
    public static int Mtc_UeGetProperty(int cookie, String name) { return MtcStandIn.get().ueGetProperty(cookie, name); }
    public static int Mtc_UeSendOnlineMessage(int cookie, String userUri, String message, int timeout) {
        return MtcStandIn.get().ueSendOnlineMessage(cookie, userUri, message);
    }
    public static String Mtc_UeGetUid() { return MtcStandIn.get().ueUid(); }
    public static String Mtc_UeGetUri() { return MtcStandIn.get().ueUri(); }
    public static int Mtc_UeCreate(long zero, String user, String password) { return MtcStandIn.get().ueCreate(); }
}
