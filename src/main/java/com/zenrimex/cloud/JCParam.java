/*
 * Groups the plain parameter records that the SDK passes to its engine calls, with one static
 * nested class per kind of request: init, login, conference, media, camera, file, render, capture
 * and call-center actions. Callers fill each record field by field. Apart from a few field
 * defaults and the string that JCGuestExtraParam builds, the records carry no behavior. Records
 * that cover several actions carry a type code taken from constants in the same class. As pause in
 * JCMediaDeviceVideoCanvas shows, fields that a given code does not need can stay at their Java
 * defaults.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.view.SurfaceView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The class is package-private, so only code in com.zenrimex.cloud builds these records, even
 * though most of their fields are public.
 */
class JCParam {
    public static class Init {
        public Context context;
        public int logLevel;
        public boolean needLoadLibrary;
        public String sdkInfoDir;
        public String sdkLogDir;
    }

    public static class Push {
        public String data;
    }

    /**
     * The only network event code declared here is CHANGE (0).
     */
    public static class Net {
        public static final int CHANGE = 0;

        @Retention(RetentionPolicy.SOURCE)
        public @interface NetType {
        }

        public int type;
        public int oldNetType;
        public int newNetType;
    }

    public static class Login {
        public String username;
        public String password;
        public String token;
        public String server;
        public String proxy;
        public String type;
        public boolean old;
        public String rootDer;
        public String appkey;
        public boolean autoCreate;
        public String deviceId;
        public String extraParams;
        /**
         * Defaults to 60, so a login record built without setting a timeout still carries a
         * nonzero one.
         */
        public int timeout = 60;
    }

    public static class Logout {
        /**
         * The logout default is much shorter: 2, against 60 for Login.
         */
        public int timeout = 2;
    }

    public static class UeProperty {
        public String name;
    }

    public static class SendOnlineMessage {
        public String userId;
        public String message;
    }

    public static class ConfJoinEx {
        public int role;
        public String confUri;
        public String displayName;
    }

    public static class ConfJoin {
        public int capacity;
        public String channelId;
        public String password;
        public String displayName;
        public boolean smoothMode;
        public String svcResolution;
        public int maxResolution;
        public int maxFrameRate;
        public float wholeRatio;
        public int timeout;
        public boolean video;
        public String webCastingUri;
        public boolean localAudio;
        public boolean localVideo;
        public int heartbeatTime;
        public int heartbeatTimeout;
        public boolean square;
        public boolean joinUriMode;
        public int regionId;

    }

    public static class ConfQuery {
        public String channelId;
    }

    public static class ConfLeave {

        public static final int LEAVE = 0;
        public static final int TERMINATE = 1;

        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        /**
         * Unlike the other type fields in this file, this one is package-private, so only code in
         * this package can choose LEAVE or TERMINATE.
         */
        @Type
        int type;
        public int confId;
    }

    public static class ConfCancel {
        public int confId;
    }

    public static class AudioDeal {
        public boolean start;
        public boolean aec;
    }

    /**
     * One record serves ten conference media actions, coded 0x0 through 0x09. The type field picks
     * the action, and all the actions share the field set below.
     */
    public static class ConfMedia {
        public static final int LOCAL_AUDIO = 0x0;
        public static final int LOCAL_VIDEO = 0x1;
        public static final int LOCAL_ALL = 0x2;
        public static final int REQUEST_VIDEO = 0x3;
        public static final int BIND_CAMERA = 0x4;

        public static final int LOCAL_AUDIO_OUT = 0x5;

        public static final int CDN = 0x6;
        public static final int REMOTE_RECORD = 0x7;
        public static final int LOCAL_RECORD = 0x8;
        public static final int SCREEN_SHARE = 0x09;


        @Retention(RetentionPolicy.SOURCE)
        public @interface ConfMediaType {
        }

        public
        @ConfMediaType
        int type;
        public boolean on;
        public int confId;
        public String uri;
        public boolean audio;
        public boolean video;
        public String camera;
        public int iBitrate;
        public int frameRate;
        public int recordResolution;
        public String recordParam;
        public String fileName;
        public String filePath;
        public String storage;
        public int pictureSize;
        public int videoWidth;
        public int videoHeight;
        public int mergeMode;
        public boolean recordSelf;
    }

    public static class CallCenterUrgent {
        public String serialNumber;
        public int cookie;
    }

    public static class ConfMessage {
        public int confId;
        public String toUserID;
        public String content;
        public String type;
    }

    public static class ConfCustomProperty {
        public int confId;
        public Map<String, String> mapCustomProperty;
    }

    public static class ConfCommand {
        public int confId;
        public String name;
        public String param;
    }

    public static class ConfStatistics {
        public int confId;
        /**
         * Starts as an empty ArrayList, so callers can add part names without creating the list
         * first.
         */
        public List<String> parts = new ArrayList<>();
    }

    public static class ConfInviteSipUser {
        public String userId;
        public String coreNetId;
        public int channelNumber;
        public String callerNum;
        /**
         * Defaults to a non-null string, so the field is never null unless a caller assigns null.
         */
        public String password = "";
        public String param;
    }

    public static class Log {
        public static final int INFO = 0x0;
        public static final int ERROR = 0x1;

        @Retention(RetentionPolicy.SOURCE)
        public @interface LogType {
        }

        public int type;
        public String log;
    }

    /**
     * START (0), STOP (1) and SWITCH (2) share this one record, with the capture size, frame rate
     * and angle held next to the view.
     */
    public static class CameraDeal {
        public static final int START = 0x0;
        public static final int STOP = 0x1;
        public static final int SWITCH = 0x2;

        @Retention(RetentionPolicy.SOURCE)
        public @interface CameraDealType {
        }

        public String switchedCamera;
        public int callId;
        public
        @CameraDealType
        int type;
        public String camera;
        public SurfaceView view;
        public int width;
        public int height;
        public int framerate;
        public int angle;
    }

    /**
     * UPLOAD (0), DOWNLOAD (1) and CANCEL (2) share one record. The type field decides which
     * action the record stands for.
     */
    public static class FileDeal {
        public static final int UPLOAD = 0x0;
        public static final int DOWNLOAD = 0x1;
        public static final int CANCEL = 0x2;

        @Retention(RetentionPolicy.SOURCE)
        public @interface FileDealType {
        }

        public
        @FileDealType
        int type;
        public String uri;
        public String path;
        public int expireTime;
        public int sessId;
    }

    /**
     * The fields are package-private. JCMediaDeviceVideoCanvas.snapshot sets all four, from its
     * arguments and its current source, before it calls videoSnapshot.
     */
    public static class Snapshot {
        String videoSource;
        int width;
        int height;
        String filePath;
    }

    /**
     * Which fields a render request carries depends on its type, as JCMediaDeviceVideoCanvas fills
     * them. START sets videoSource, view, autoRotate and renderType. STOP sets only view. REPLACE
     * sets view, videoSource and oldVideoSource. ROTATE sets view and angle.
     */
    public static class RenderDeal {
        public static final int START = 0x0;
        public static final int STOP = 0x1;
        public static final int REPLACE = 0x2;
        public static final int ROTATE = 0x03;

        @Retention(RetentionPolicy.SOURCE)
        public @interface RenderDealType {
        }

        public
        @RenderDealType
        int type;
        public SurfaceView view;
        public String oldVideoSource;
        public String videoSource;
        public boolean autoRotate;
        public int angle;
        /**
         * Holds an engine code, not a RENDER_* constant: 0 for full screen, 1 for full content and
         * -1 for auto, as the canvas translation produces them.
         */
        public int renderType;
    }

    /**
     * Holds the same set of values that enableScreenOrWindowsAreaCapture takes, in package-private
     * fields.
     */
    public static class DesktopCaptureParam {
        boolean enable;
        String captureId;
        int left;
        int top;
        int right;
        int bottom;
        int iFrameRate;
    }

    public static class ConfSetAdaptiveAspect {
        public int confId;
        public float ratio;
    }

    /**
     * Has package-private fields that match the six arguments of startSelfHelpRecord in count and
     * type: two strings, then four ints.
     */
    public static class StartSelfHelp {
        String cameraId;
        String recordPath;
        int width;
        int height;
        int fps;
        int bitrate;
    }

    public static class ApplyParam {
        /**
         * Apply codes run from -1 (UNKNOWN) to 5. The type field is a plain int, so nothing stops
         * other values from being stored.
         */
        public static final int CALL_CANTER_APPLY_TYPE_UNKNOWN = -1;
        public static final int CALL_CANTER_APPLY_TYPE_RING = 0;
        public static final int CALL_CANTER_APPLY_TYPE_REJECT = 1;
        public static final int CALL_CANTER_APPLY_TYPE_ANSWER = 2;
        public static final int CALL_CANTER_APPLY_TYPE_TERMINATE = 3;
        public static final int CALL_CANTER_APPLY_TYPE_BREAK = 4;
        public static final int CALL_CANTER_APPLY_TYPE_RESUME = 5;

        @Retention(RetentionPolicy.SOURCE)
        public @interface AgentApplyParamType {
        }

        public int cookie;
        public int type;
    }

    public static class KeepAliveParam {

        /**
         * Only one role code is declared, and its value is 8.
         */
        public static final int CALL_CANTER_STAFF_ROLE_TYPE_GENERAL = 8;

        @Retention(RetentionPolicy.SOURCE)
        public @interface AgentStaffRoleType {
        }

        /**
         * The state codes are 1, 3, 4 and 5. No constant here has the value 2.
         */
        public static final int CALL_CANTER_STAFF_STATE_TYPE_IDLE = 1;
        public static final int CALL_CANTER_STAFF_STATE_TYPE_RING = 3;
        public static final int CALL_CANTER_STAFF_STATE_TYPE_TALK = 4;
        public static final int CALL_CANTER_STAFF_STATE_TYPE_BREAK = 5;

        @Retention(RetentionPolicy.SOURCE)
        public @interface AgentStaffRoleState {
        }

        public String pcStaffId;
        public String pcGroupId;
        public
        @JCParam.KeepAliveParam.AgentStaffRoleType
        int iRole;
        public
        @JCParam.KeepAliveParam.AgentStaffRoleState
        int iState;
    }

    public static class TransferParam {
        public int type;
        public String jsmId;
        public String toUserId;
    }

    public static class QueryAgentsParam {
        public String groupId;
    }

    public static class InsertStorageRecordParam {
        public static final int CALL_CANTER_FILE_TYPE_VIDEO = 0;
        public static final int CALL_CANTER_FILE_TYPE_AUDIO = 1;
        public static final int CALL_CANTER_FILE_TYPE_PICTURE = 2;
        public static final int CALL_CANTER_FILE_TYPE_DOCUMENT = 3;
        public static final int CALL_CANTER_FILE_TYPE_OTHER = 4;
        /**
         * MAX (5) is one past the last real type, OTHER (4), and equals the count of types 0
         * through 4.
         */
        public static final int CALL_CANTER_FILE_TYPE_MAX = 5;

        @Retention(RetentionPolicy.SOURCE)
        public @interface StaffRoleFileType {
        }

        public String serialNumber;
        public int fileType;
        public String storagePath;
        public int expireTime;
        public int fileSize;
    }

    public static class SetVerifyResultParam {
        public String serialNumber;
        public boolean pass;
        public String reason;
    }

    public static class ApplyUrgentParam {
        public String serialNumber;
        public String callerNumber;
        public boolean agree;
    }

    public static class ChenckInParam {
        public String groupId;
        public String userId;
        public boolean busy;
        public int roleType;
    }

    public static class QueryWaitCountParam {
        public String serialNumber;
        public String groupId;
    }

    public static class RequestUrgentParam {
        public String serialNumber;
    }


    public static class JCGuestExtraParam {
        public String callNumber;
        public String displayName;
        public boolean oneToOne;
        // 订阅分辨率
        public String svcResolution;
        //单路邀请最大分辨率
        public int maxResolution;
        // 单路邀请最大帧率
        public int maxFrameRate;
        // 小包络比
        public float wholeRatio;
        // 录制分辨率
        public int recordResolution;
        // 录制帧率
        public int recordFps;
        // 即客户方自定承载消息的字符串
        public String extraInfo;
        //鉴权TOKEN
        public String token;
        //推到cdn上的推流地址
        public String webCastingUri;
        //推流分辨率
        public int cdVideoWidth;
        //推流分辨率
        public int cdVideoHeight;
        //推流码率
        public int cdIBitrate;
        //推流帧率
        public int cdFrameRate;
        //给CDN推流时的视频拼接方式
        public int cdVideoMergeMode;
        //给CDN推流时的智能视频拼接方式
        public int cdIntellegenceMergeMode;
        //给CDN推流时录制分辨率
        public int cdRecordResolution;
        /**
         * hbTimeOut defaults to 60 and hbTime to 20 when the caller sets neither.
         */
        public int hbTimeOut = 60;
        public int hbTime = 20;

        public String serialNumber;

        /**
         * Builds a single-line string of most fields for logging, with string fields quoted, so a
         * null prints as 'null'. It leaves out oneToOne, hbTimeOut and hbTime.
         */
        @Override
        public String toString() {
            return "JCGuestExtraParam{" +
                    "callNumber='" + callNumber + '\'' +
                    ", serialNumber='" + serialNumber + '\'' +
                    ", displayName='" + displayName + '\'' +
                    ", svcResolution='" + svcResolution + '\'' +
                    ", maxResolution=" + maxResolution +
                    ", maxFrameRate=" + maxFrameRate +
                    ", wholeRatio=" + wholeRatio +
                    ", recordResolution=" + recordResolution +
                    ", recordFps=" + recordFps +
                    ", extraInfo='" + extraInfo + '\'' +
                    ", token='" + token + '\'' +
                    ", webCastingUri='" + webCastingUri + '\'' +
                    ", cdVideoWidth=" + cdVideoWidth +
                    ", cdVideoHeight=" + cdVideoHeight +
                    ", cdIBitrate=" + cdIBitrate +
                    ", cdFrameRate=" + cdFrameRate +
                    ", cdVideoMergeMode=" + cdVideoMergeMode +
                    ", cdIntellegenceMergeMode=" + cdIntellegenceMergeMode +
                    ", cdRecordResolution=" + cdRecordResolution +
                    '}';
        }
    }
}
