/*
 * Stand-in for the native call engine (com.cyvabex.cloud.lemon), which cannot be had here.
 * Conference requests, answered by the stand-in conference server in MtcStandIn. A confId is the
 * id a join returned to this client; ZFAILED means the id is not a conference the client is in.
 */
package com.cyvabex.cloud.lemon;

public class MtcConf implements MtcConstants {
    public static int Mtc_ConfSelfHelpRecordStart(String path, String cameraId, int width, int height, int fps, int bitrate) {
        return MtcStandIn.get().selfHelpRecord(path, cameraId);
    }
    public static int Mtc_ConfSelfHelpRecordStop() { return MtcStandIn.get().selfHelpRecord(null, null); }
    public static int Mtc_ConfSelfHelpRecordCaptureSoureDetach(String source) { return MtcStandIn.get().selfHelpSource(source, false); }
    public static int Mtc_ConfSelfHelpRecordCaptureSoureAttach(String source) { return MtcStandIn.get().selfHelpSource(source, true); }

    public static int Mtc_ConfQueryRoom(int regionId, String channelId, int cookie) { return MtcStandIn.get().confQuery(cookie, channelId, -1); }
    public static int Mtc_ConfQuery(int cookie, int confNumber) { return MtcStandIn.get().confQuery(cookie, null, confNumber); }
    public static int Mtc_ConfJoin(String confUri, int cookie, String password, int role, String json) {
        return MtcStandIn.get().confJoin(confUri, null, password, role, json);
    }
    public static int Mtc_ConfJoinRoom(int regionId, String channelId, int cookie, String displayName, boolean create, String json) {
        return MtcStandIn.get().confJoin(null, channelId, null, 7, json);
    }
    public static int Mtc_ConfLeave(int confId) { return MtcStandIn.get().confLeave(confId); }
    public static int Mtc_ConfCancelReservation(long zero, int confNumber) { return MtcStandIn.get().confCancelReservation(confNumber); }

    public static int Mtc_ConfSendBypassData(int confId, String type, String content) {
        return MtcStandIn.get().confSend(confId, null, "bypass", type, content);
    }
    public static int Mtc_ConfSendText(int confId, String userUri, String text) {
        return MtcStandIn.get().confSend(confId, userUri, "text", null, text);
    }
    public static int Mtc_ConfSendData(int confId, String userUri, String type, String content) {
        return MtcStandIn.get().confSend(confId, userUri, "data", type, content);
    }
    public static int Mtc_ConfCommand(int confId, String name, String param) { return MtcStandIn.get().confCommand(confId, name, param); }

    public static int Mtc_ConfStartSend(int confId, int mask) { return MtcStandIn.get().confMedia(confId, mask, true); }
    public static int Mtc_ConfStopSend(int confId, int mask) { return MtcStandIn.get().confMedia(confId, mask, false); }
    public static int Mtc_ConfSubscribeAudio(int confId, boolean subscribe) { return MtcStandIn.get().confSubscribeAudio(confId, subscribe); }
    public static int Mtc_ConfSetVideoCapture(int confId, String captureId) { return MtcStandIn.get().confVideoCapture(confId, captureId); }
    public static int Mtc_ConfCloseVideoCapture(int confId, String captureId) { return MtcStandIn.get().confVideoCapture(confId, null); }
    public static int Mtc_ConfSetMicMute(int confId, boolean mute) { return MtcStandIn.get().confMedia(confId, 1, !mute); }
    public static int Mtc_ConfStartCdn(int confId) { return MtcStandIn.get().confCdn(confId, true); }
    public static int Mtc_ConfStopCdn(int confId) { return MtcStandIn.get().confCdn(confId, false); }
    public static int Mtc_ConfSetScreenUser(int confId, String userUri, String extra) { return MtcStandIn.get().confScreenUser(confId, userUri); }
    public static int Mtc_ConfSetScreenCapture(int confId, String captureId) { return MtcStandIn.get().confScreenCapture(confId, captureId); }
    public static String Mtc_ConfGetStatistics(int confId, String section, String userUri) {
        return MtcStandIn.get().confStatistics(confId, section, userUri);
    }
    public static int Mtc_ConfSetProp(int confId, String name, String json) { return MtcStandIn.get().confSetProp(confId, json); }
    public static String Mtc_ConfGetProp(int confId, String name) { return MtcStandIn.get().confGetProp(confId, name); }
    public static int Mtc_ConfSetAdaptiveAspect(int confId, boolean adaptive, float ratio) { return MtcStandIn.get().confRatio(confId, ratio); }
    public static int Mtc_ConfDspGetMicLevel() { return MtcStandIn.get().level(true); }
    public static int Mtc_ConfDspGetSpkLevel() { return MtcStandIn.get().level(false); }
    public static int Mtc_ConfInviteUser(int confId, String userUri) { return MtcStandIn.get().confInvite(confId, userUri); }
    public static String Mtc_GetJsmVersion() { return "jsm stand-in 1.0"; }
}
