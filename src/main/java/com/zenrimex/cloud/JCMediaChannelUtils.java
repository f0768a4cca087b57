package com.zenrimex.cloud;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JCMediaChannelUtils {

    /**
     * Build SIP param
     *
     * @param calleeIsSipUri       callee is in uri format
     * @param routedBySipUri       routed by SIP uri
     * @param calleeDisplayName    Dial the name displayed
     * @param joinConferenceNumber Dial to join the conference number
     * @param isVideo              Dial to video call mark
     * @param dtmfPassword         Dial password
     */
    public static String buildSipParam(boolean calleeIsSipUri, boolean routedBySipUri, String calleeDisplayName, boolean joinConferenceNumber, boolean isVideo,
                                       String dtmfPassword) {
        // This stays null if building fails. buildQiniuRecordParam returns "" instead, so callers
        // must handle both.
        String sipParam = null;
        try {
            JSONObject root = new JSONObject();
            root.put("MtcSgwDeliIsCalleeSipUriKey", calleeIsSipUri);
            root.put("MtcSgwDeliIsRoutedBySipUriKey", routedBySipUri);
            // Empty or null display name and password leave their keys out rather than sending
            // empty strings.
            if (!TextUtils.isEmpty(calleeDisplayName)) {
                root.put("MtcSgwDeliCalleeDisplayNameKey", calleeDisplayName);
            }
            root.put("MtcSgwDeliIsMcuKey", joinConferenceNumber);
            root.put("MtcSgwDeliIsVideoKey", isVideo);
            if (!TextUtils.isEmpty(dtmfPassword)) {
                root.put("MtcSgwDeliDtmfPwdKey", dtmfPassword);
            }
            sipParam = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sipParam;
    }

    /**
     * Record to Qiniu
     *
     * @param isVideo    need to video
     * @param bucket     bucket name in Qiniu
     * @param secretKey  Qiniu secret key
     * @param accessKey  Qiniu access key
     * @param recordFile record file name
     */
    public static String buildQiniuRecordParam(boolean isVideo, String bucket, String secretKey, String accessKey, String recordFile) {
        // This returns "" when building fails.
        String qiniuParam = "";
        try {
            JSONObject root = new JSONObject();
            root.put("MtcConfIsVideoKey", isVideo);
            // The storage settings are nested, giving
            // {"MtcConfIsVideoKey":…,"Storage":{"Protocol":"qiniu","BucketName":…,"SecretKey":…,"AccessKey":…,"FileKey":…}}.
            // Values are put as given, even when null or empty.
            JSONObject storageRoot = new JSONObject();
            storageRoot.put("Protocol", "qiniu");
            storageRoot.put("BucketName", bucket);
            storageRoot.put("SecretKey", secretKey);
            storageRoot.put("AccessKey", accessKey);
            storageRoot.put("FileKey", recordFile);
            root.put("Storage", storageRoot);
            qiniuParam = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return qiniuParam;
    }
}
