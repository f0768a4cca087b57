/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * User ids and uris: FormUri and GetId round-trip (see MtcStandIn.formUri).
 */
package com.cyvabex.cloud.lemon;

public class MtcUser {
    public static String Mtc_UserFormUri(int type, String userId) { return MtcStandIn.formUri(userId); }
    public static String Mtc_UserGetId(String uri) { return MtcStandIn.idOf(uri); }
}
