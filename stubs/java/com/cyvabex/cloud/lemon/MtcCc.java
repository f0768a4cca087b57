/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Call-center requests, answered by the stand-in server in MtcStandIn.
 */
package com.cyvabex.cloud.lemon;

/**
 * Forwards every call-center request except the cancel-invite response to MtcStandIn.get() and
 * returns its result code; some arguments, such as video, role and the wait count's groupId, are
 * dropped on the way, and the cancel-invite response just returns ZOK.
 */
public class MtcCc implements MtcConstants {
    public static int Mtc_CcGetAllGroups(int cookie) { return MtcStandIn.get().ccGetAllGroups(cookie); }
    public static int Mtc_CcCreate(int cookie, String callNumber, boolean video, String serialOrUri, String json) {
        return MtcStandIn.get().ccCreate(cookie, callNumber, serialOrUri, json);
    }
    public static int Mtc_CcGetWaitCount(String serial, String groupId) { return MtcStandIn.get().ccGetWaitCount(serial); }
    public static int Mtc_CcGetAllWaitCount() { return MtcStandIn.get().ccGetAllWaitCount(); }
    public static int Mtc_CcCheckIn(int cookie, String userUri, String groupId, int roleType, String json) {
        return MtcStandIn.get().ccCheckIn(cookie, userUri, groupId, json);
    }
    public static int Mtc_CcCheckOut(int cookie) { return MtcStandIn.get().ccCheckOut(cookie); }
    public static int Mtc_CcKeepAlive(int cookie, String staffUri, String groupId, int role, int state) {
        return MtcStandIn.get().ccKeepAlive(cookie, staffUri, state);
    }
    public static int Mtc_CcApply(int cookie, int type) { return MtcStandIn.get().ccApply(cookie, type); }
    public static int Mtc_CcRequestUrgent(int cookie, String serial) { return MtcStandIn.get().ccRequestUrgent(cookie, serial); }
    public static int Mtc_CcQueryAvailableOps(int cookie, String groupId) { return MtcStandIn.get().ccQueryAvailableOps(cookie, groupId); }
    public static int Mtc_CcApplyUrgent(int cookie, String serial, int agree, String callerNumber) {
        return MtcStandIn.get().ccApplyUrgent(cookie, serial, agree == 1);
    }
    public static int Mtc_CcInsertStorageRecord(int cookie, String serial, String path, int fileType, int fileSize, int expire) {
        return MtcStandIn.get().ccInsertStorageRecord(serial, path, fileType, fileSize, expire);
    }
    public static int Mtc_CcSetVerifyResult(int cookie, String serial, boolean pass, String reason) {
        return MtcStandIn.get().ccSetVerifyResult(serial, pass, reason);
    }
    public static int Mtc_CcTransferCall(int cookie, String jsmId, int type, String target) {
        return MtcStandIn.get().ccTransferCall(cookie, jsmId, type, target);
    }
    public static int Mtc_CcDestroy(long zero, String serial) { return MtcStandIn.get().ccDestroy(serial); }
    public static int Mtc_CcResponseCancelInvite(long zero, String jsmId, boolean answered, String extra) { return ZOK; }
}
