/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * SIP gateway: inviting a SIP user into a conference, answered by MtcStandIn.
 */
package com.cyvabex.cloud.lemon;

public class MtcSgw implements MtcConstants {
    public static int Mtc_SgwDeliSipInviteX(int cookie, String confNumber, String password, String userId,
                                            String callerNumber, String coreNetId, String param) {
        return MtcStandIn.get().sgwInvite(cookie, confNumber, userId);
    }
}
