/*
 * Turns one native event, given as an event name, an integer cookie and a JSON text payload, into
 * a typed object that callers can read by field. The static create method picks an event family
 * from the name's prefix. It records the family in type, copies the cookie, and builds the
 * matching inner class (Cli, Conf, Storage, CallCenter or Media). That inner constructor parses
 * the payload and compares the full name against the event strings it knows. It sets its own type
 * code and fills the single payload object for that event; the other payload fields stay null.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcCcConstants;
import com.cyvabex.cloud.lemon.MtcCliConstants;
import com.cyvabex.cloud.lemon.MtcConf;
import com.cyvabex.cloud.lemon.MtcConfConstants;
import com.cyvabex.cloud.lemon.MtcFs2Constants;
import com.cyvabex.cloud.lemon.MtcSgwConstants;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUeConstants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one parsed event. The outer type tells which of cliNotify, confNotify, storageNotify,
 * callCenterNotify or mediaNotify create filled, and that inner object's own type names the exact
 * event.
 */
class JCNotify {
    /**
     * Prefixes that create tests with startsWith against the event name. For example
     * "MtcUeGetPropertyOkNotification" starts with TAG_UE, so create routes it to Cli.
     */
    private static final String TAG_CLI = "MtcCli";
    private static final String TAG_UE = "MtcUe";
    private static final String TAG_CONF = "MtcConf";
    private static final String TAG_SMGW = "MtcSmgw";
    private static final String TAG_SGW = "MtcSgw";
    private static final String TAG_FS = "MtcFs";
    /**
     * create tests this prefix, so a name such as "MtcFs2UploadOkNotification" is routed to
     * Storage.
     */
    private static final String TAG_FS2 = "MtcFs2";
    private static final String TAG_CC = "MtcCc";
    private static final String TAG_BUDDY = "MtcBuddy";
    /**
     * Names starting with this prefix, such as "ZmfVideoRenderDidStart", are routed to Media.
     */
    private static final String TAG_ZMF = "Zmf";
    /**
     * Copied unchanged from the cookie argument of create; nothing in this class reads it.
     */
    public int cookie;

    /**
     * Source-only marker annotation with no elements, so it leaves no trace in the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }

    /**
     * Family code set by create: CLI, CONF, STORAGE, CALL_CENTER or MEDIA. It decides which one of
     * the notify fields is non-null.
     */
    @Type
    public int type;

    /**
     * Parses client login, logout, reconnect, nickname and online-message events. It is a
     * non-static inner class, so create must build it through an existing JCNotify instance.
     */
    public class Cli implements MtcCliConstants, MtcUeConstants {
        /**
         * Holds a CLI_* code. It stays CLI_NONE when the event name matches no branch, or when a
         * property event is for some other property.
         */
        public int type;

        public LoginOk loginOk;
        public LoginFail loginFail;
        public DidLogout didLogout;
        public Logouted logouted;
        public PropertyGetOk propertyGetOk;
        public SendOnlineMessage sendOnlineMessage;
        public RecvOnlineMessage recvOnlineMessage;

        /**
         * Leaves type at 0, which equals CLI_NONE, and every payload field null.
         */
        public Cli() {
        }

        /**
         * Parses first and then dispatches on the exact event name, so each branch reads from the
         * same obj.
         */
        public Cli(String notifyType, String notifyData) {
            this.type = CLI_NONE;
            // obj stays null when notifyData is null or is not valid JSON; a parse error is only
            // printed. Branches that never touch obj still work in that case: login ok,
            // reconnecting and reconnect ok.
            JSONObject obj = null;
            if (notifyData != null) {
                try {
                    obj = new JSONObject(notifyData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (notifyType.equals("MtcCliServerLoginOkNotification")) {
                this.type = CLI_LOGIN_OK;
                this.loginOk = new LoginOk();
                // The uid comes from MtcUe at the time of construction, not from the payload.
                this.loginOk.uid = MtcUe.Mtc_UeGetUid();
            } else if (notifyType.equals("MtcCliServerLoginDidFailNotification")) {
                this.type = CLI_LOGIN_FAIL;
                this.loginFail = new LoginFail();
                // optInt gives 0 when the key is missing or not numeric. A payload without
                // "MtcCliStatusCodeKey" therefore reports statusCode 0.
                this.loginFail.statusCode = obj.optInt("MtcCliStatusCodeKey");
            } else if (notifyType.equals("MtcCliServerDidLogoutNotification")) {
                this.type = CLI_DID_LOGOUT;
                this.didLogout = new DidLogout();
                this.didLogout.statusCode = obj.optInt("MtcCliStatusCodeKey");
            } else if (notifyType.equals("MtcCliServerLogoutedNotification")) {
                this.type = CLI_LOGOUTED;
                this.logouted = new Logouted();
                this.logouted.statusCode = obj.optInt("MtcCliStatusCodeKey");
            } else if (notifyType.equals("MtcCliReconnectingNotification")) {
                this.type = CLI_RECONNECTING;
            } else if (notifyType.equals("MtcCliReconnectOkNotification")) {
                this.type = CLI_RECONNECT_OK;
            } else if (notifyType.equals("MtcUeGetPropertyOkNotification")) {
                // optString gives an empty string for a missing key, so the name comparison below
                // simply fails rather than throwing.
                String propertyName = obj.optString("MtcUePropertyNameKey");
                String propertyValue = obj.optString("MtcUePropertyValueKey");
                // Only the "Basic.NickName" property becomes an event. A reply for any other
                // property name leaves type as CLI_NONE and propertyGetOk null.
                if (TextUtils.equals(propertyName, "Basic.NickName")) {
                    this.type = CLI_PROPERTY_GET_OK;
                    this.propertyGetOk = new PropertyGetOk();
                    this.propertyGetOk.name = propertyValue;
                }
            } else if (notifyType.equals("MtcUeSendOnlineMessageDidFailNotification")) {
                // Failure and success share CLI_SEND_ONLINE_MESSAGE; consumers must check succ to
                // tell them apart.
                this.type = CLI_SEND_ONLINE_MESSAGE;
                this.sendOnlineMessage = new SendOnlineMessage();
                this.sendOnlineMessage.succ = false;
                // reason is filled only on failure. In the success branch it stays null.
                this.sendOnlineMessage.reason = obj.optString("MtcImReasonKey");
            } else if (notifyType.equals("MtcUeSendOnlineMessageOkNotification")) {
                this.type = CLI_SEND_ONLINE_MESSAGE;
                this.sendOnlineMessage = new SendOnlineMessage();
                this.sendOnlineMessage.succ = true;
            } else if (notifyType.equals("MtcUeOnlineMessageDidReceiveNotification")) {
                this.type = CLI_RECV_ONLINE_MESSAGE;
                this.recvOnlineMessage = new RecvOnlineMessage();
                this.recvOnlineMessage.text = obj.optString("MtcImTextKey");
                // The sender URI from the payload passes through MtcEngine.userUriToUserId, so
                // userId holds the converted form rather than the raw URI.
                this.recvOnlineMessage.userId = MtcEngine.getInstance().userUriToUserId(obj.optString("MtcImSenderUriKey"));
            }
        }

        /**
         * Payload of CLI_RECV_ONLINE_MESSAGE. It is built inside the Cli constructor, so each
         * instance belongs to that Cli.
         */
        public class RecvOnlineMessage {
            public String text;
            public String userId;
        }

        /**
         * Payload of CLI_SEND_ONLINE_MESSAGE: succ true for the Ok event and false for the DidFail
         * event.
         */
        public class SendOnlineMessage {
            public boolean succ;
            public String reason;
        }

        /**
         * Payload of CLI_PROPERTY_GET_OK. Despite the field name, name holds the property value,
         * which is the nickname text.
         */
        public class PropertyGetOk {
            public String name;
        }

        /**
         * Payload of CLI_LOGOUTED; statusCode is 0 when the payload lacks the key.
         */
        public class Logouted {
            public int statusCode;
        }

        /**
         * Payload of CLI_DID_LOGOUT, filled from the same status key as LoginFail and Logouted.
         */
        public class DidLogout {
            public int statusCode;
        }

        /**
         * Payload of CLI_LOGIN_FAIL, holding the status code read from the payload.
         */
        public class LoginFail {
            public int statusCode;
        }

        /**
         * Payload of CLI_LOGIN_OK, holding the uid read from MtcUe rather than from the payload.
         */
        public class LoginOk {
            public String uid;
        }
    }

    // CLI 服务初始化回调
    public static final int CLI = 0;
    /**
     * Codes for Cli.type. They are a separate numbering from the outer family codes, which is why
     * CLI_NONE and CLI can both be 0.
     */
    public static final int CLI_NONE = 0;
    public static final int CLI_LOGIN_OK = 1;               // 登录成功
    public static final int CLI_LOGIN_FAIL = 2;             // 登录失败
    public static final int CLI_DID_LOGOUT = 3;
    public static final int CLI_LOGOUTED = 4;
    public static final int CLI_RECONNECTING = 5;           // 重连中
    public static final int CLI_RECONNECT_OK = 6;           // 重连成功
    public static final int CLI_PROPERTY_GET_OK = 7;
    public static final int CLI_SEND_ONLINE_MESSAGE = 8;
    public static final int CLI_RECV_ONLINE_MESSAGE = 9;

    /**
     * Non-null only when create set the outer type to CLI.
     */
    public Cli cliNotify;

    /**
     * Source-only marker with no elements; it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CliType {
    }


    /**
     * Parses conference events and the two Sgw delivery-invite results. create routes both the
     * "MtcConf" and the "MtcSgw" prefixes here.
     */
    public class Conf implements MtcConfConstants, MtcSgwConstants {
        /**
         * Starts as CONF_NONE. It stays there for unknown names and when the payload is not valid
         * JSON, because the parse throws before any branch runs.
         */
        @ConfType
        public int type = CONF_NONE;

        public QueryOk queryOk;
        public QueryFail queryFail;
        public JoinOk joinOk;
        public JoinFail joinFail;
        public AddParticipant addParticipant;
        public Leave leave;
        public Stop stop;
        public RemoveParticipant removeParticipant;
        public ParticipantChanged participantChanged;
        public VolumeChanged volumeChanged;
        public ErrorEvent errorEvent;
        public PropChange propChange;
        public MessageReceived messageReceived;
        public InviteReceived inviteReceived;
        public InviteCancelReceived inviteCancelReceived;
        public NetStatus netStatus;


        /**
         * A single outer try covers parsing and every branch. A JSONException part-way through a
         * branch keeps the type and fields already assigned and skips the rest of that branch.
         */
        public Conf(String notifyType, String notifyData) {
            JSONArray array = null;
            try {
                // A null or empty payload is replaced by "{}". Every optX call then returns its
                // default (0, "" or false) instead of failing.
                String s = TextUtils.isEmpty(notifyData) ? "{}" : notifyData;
                JSONObject obj = new JSONObject(s);
                if (TextUtils.equals(notifyType, "MtcConfQueryOkNotification")) {
                    this.type = CONF_QUERY_OK;
                    this.queryOk = new QueryOk();
                    this.queryOk.number = obj.optInt("MtcConfNumberKey");
                    this.queryOk.capacity = obj.optInt("MtcConfCapacityKey");
                    this.queryOk.title = obj.optString("MtcConfTitleKey");
                    this.queryOk.confUri = obj.optString("MtcConfUriKey");
                    this.queryOk.video = obj.optBoolean("MtcConfIsVideoKey");
                    this.queryOk.region = new Region();
                    this.queryOk.region.rid = obj.optInt("MtcRegionIdKey");
                    this.queryOk.region.name = obj.optString("MtcRegionNameKey");
                    this.queryOk.region.desc = obj.optString("MtcRegionDescKey");
                    this.queryOk.clientCount = obj.optInt("MtcConfClientCountKey");
                    // getJSONArray throws when the member list is missing or is not an array. The
                    // outer catch then leaves a QueryOk with type already set and whatever members
                    // were added before the failure.
                    array = obj.getJSONArray("MtcConfMemberListKey");
                    for (int i = 0; i < array.length(); i++) {
                        // Each member URI is converted to a user id and appended in array order.
                        this.queryOk.mMembers.add(MtcEngine.getInstance().userUriToUserId(array.getString(i)));
                    }
                } else if (TextUtils.equals(notifyType, "MtcConfQueryDidFailNotification")) {
                    this.type = CONF_QUERY_FAIL;
                    this.queryFail = new QueryFail();
                    this.queryFail.reason = obj.optInt("MtcConfReasonKey");
                    this.queryFail.detailReason = obj.optString("MtcConfDetailReasonKey");

                } else if (TextUtils.equals(notifyType, "MtcConfJoinOkNotification")) {
                    this.type = CONF_JOIN_OK;
                    this.joinOk = new JoinOk();
                    this.joinOk.confUri = obj.optString("MtcConfUriKey");
                    this.joinOk.confId = obj.optInt("MtcConfIdKey");
                    this.joinOk.number = obj.optInt("MtcConfNumberKey");
                    this.joinOk.viewMode = obj.optInt("MtcConfViewModeKey");
                    this.joinOk.qualityGrade = obj.optInt("MtcConfQualityGradeKey");
                    this.joinOk.videoSquare = obj.optBoolean("MtcConfVideoSquareKey");
                    this.joinOk.title = obj.optString("MtcConfTitleKey");
                    this.joinOk.screenUserUri = obj.optString("MtcConfScreenUserKey");
                    // Screen-share fields are filled only when a screen user URI is present;
                    // otherwise screenUserId and screenRenderId stay null.
                    if (!TextUtils.isEmpty(this.joinOk.screenUserUri)) {
                        this.joinOk.screenUserId = MtcEngine.getInstance().userUriToUserId(this.joinOk.screenUserUri);
                        // The render id is queried from MtcConf by the conference id just read.
                        // That id is 0 if the payload had no "MtcConfIdKey".
                        this.joinOk.screenRenderId = MtcConf.Mtc_ConfGetProp(this.joinOk.confId, "ScreenURI");
                    }
                    this.joinOk.region = new Region();
                    this.joinOk.region.rid = obj.optInt("MtcRegionIdKey");
                    this.joinOk.region.name = obj.optString("MtcRegionNameKey");
                    this.joinOk.region.desc = obj.optString("MtcRegionDescKey");
                    this.joinOk.data = obj.optString("MtcConfDataKey");
                    // The list is created before the array is read, so partps is non-null even
                    // when the participant array turns out to be missing.
                    this.joinOk.partps = new ArrayList<>();
                    // deliveryUri comes from a MtcConf property lookup, not from the payload.
                    this.joinOk.deliveryUri = MtcConf.Mtc_ConfGetProp(this.joinOk.confId, "DeliveryURI");
                    // If this array is missing, the outer catch is reached. The custom-property
                    // block below is then skipped as well, leaving customProperty empty.
                    array = obj.getJSONArray("MtcConfPartpLstKey");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        JCNotify.Conf.Partp partp = new Partp();
                        partp.uri = jsonObject.optString("MtcConfUserUriKey");
                        partp.userId = MtcEngine.getInstance().userUriToUserId(partp.uri);
                        partp.displayName = jsonObject.optString("MtcConfDisplayNameKey");
                        partp.state = jsonObject.optInt("MtcConfStateKey");
                        partp.role = jsonObject.optInt("MtcConfRoleKey");
                        // When the server sent the URI itself as the display name, the user id is
                        // shown instead. For example, a displayName equal to uri "sip:abc@x"
                        // becomes userId.
                        if (TextUtils.equals(partp.displayName, partp.uri)) {
                            partp.displayName = partp.userId;
                        }
                        this.joinOk.partps.add(partp);
                    }
                    // "MtcConfDataKey" holds a JSON object encoded as a string. For example the
                    // text {"k":"v"} fills customProperty with k=v, while the raw text is also
                    // kept in data.
                    try {
                        String dataStr = obj.getString("MtcConfDataKey");
                        JSONObject dataJsonObj = new JSONObject(dataStr);
                        // Each value is cast to String, so the map mirrors only string-valued
                        // entries of the data object.
                        Iterator<String> it = dataJsonObj.keys();
                        while (it.hasNext()) {// 遍历JSONObject
                            String key = it.next();
                            this.joinOk.customProperty.put(key, (String) dataJsonObj.get(key));
                        }
                    } catch (JSONException e) {

                    }

                } else if (TextUtils.equals(notifyType, "MtcConfJoinDidFailNotification")) {
                    // Join failure carries only numeric fields; each defaults to 0 when absent.
                    this.type = CONF_JOIN_FAIL;
                    this.joinFail = new JoinFail();
                    this.joinFail.confId = obj.optInt("MtcConfIdKey");
                    this.joinFail.number = obj.optInt("MtcConfNumberKey");
                    this.joinFail.event = obj.optInt("MtcConfEventKey");
                    this.joinFail.reason = obj.optInt("MtcConfReasonKey");

                } else if (TextUtils.equals(notifyType, "MtcConfJoinedNotification")) {
                    // The "Joined" event reports another member arriving. It maps to
                    // CONF_ADD_PARTICIPANT with a single Partp built from top-level payload keys.
                    this.type = CONF_ADD_PARTICIPANT;
                    this.addParticipant = new AddParticipant();
                    this.addParticipant.partp = new Partp();
                    this.addParticipant.confId = obj.optInt("MtcConfIdKey");
                    this.addParticipant.number = obj.optInt("MtcConfNumberKey");
                    this.addParticipant.partp.uri = obj.optString("MtcConfUserUriKey");
                    this.addParticipant.partp.userId = MtcEngine.getInstance().userUriToUserId(this.addParticipant.partp.uri);
                    this.addParticipant.partp.displayName = obj.optString("MtcConfDisplayNameKey");
                    this.addParticipant.partp.state = obj.optInt("MtcConfStateKey");
                    this.addParticipant.partp.role = obj.optInt("MtcConfRoleKey");
                    // Same display-name substitution as for the join participant list.
                    if (TextUtils.equals(this.addParticipant.partp.displayName, this.addParticipant.partp.uri)) {
                        this.addParticipant.partp.displayName = this.addParticipant.partp.userId;
                    }
                } else if (TextUtils.equals(notifyType, "MtcConfDidLeaveNotification")) {
                    // Reports that the local side left the conference, with event and reason codes
                    // taken from the payload.
                    this.type = CONF_LEAVE;
                    this.leave = new Leave();
                    this.leave.confId = obj.optInt("MtcConfIdKey");
                    this.leave.number = obj.optInt("MtcConfNumberKey");
                    this.leave.event = obj.optInt("MtcConfEventKey");
                    this.leave.reason = obj.optInt("MtcConfReasonKey");
                } else if (TextUtils.equals(notifyType, "MtcConfCancelReservationOkNotification")) {
                    // The success case reuses the Stop payload with only number filled; reason
                    // stays 0 and reasonDescription stays null.
                    this.type = CONF_CANCEL_RESERVATION_Ok;
                    this.stop = new Stop();
                    this.stop.number = obj.optInt("MtcConfNumberKey");
                } else if (TextUtils.equals(notifyType, "MtcConfCancelReservationDidFailNotification")) {
                    // The failure case fills the number, the numeric reason and the detail text.
                    this.type = CONF_CANCEL_RESERVATION_FAIL;
                    this.stop = new Stop();
                    this.stop.number = obj.optInt("MtcConfNumberKey");
                    this.stop.reason = obj.optInt("MtcConfReasonKey");
                    this.stop.reasonDescription = obj.optString("MtcConfDetailReasonKey");
                } else if (TextUtils.equals(notifyType, "MtcConfLeavedNotification")) {
                    // The "Leaved" event reports a member leaving. Only uri and userId are filled
                    // on its Partp; displayName stays null and state and role stay 0.
                    this.type = CONF_REMOVE_PARTICIPANT;
                    this.removeParticipant = new RemoveParticipant();
                    this.removeParticipant.partp = new Partp();
                    this.removeParticipant.confId = obj.optInt("MtcConfIdKey");
                    this.removeParticipant.reason = obj.optInt("MtcConfReasonKey");
                    this.removeParticipant.number = obj.optInt("MtcConfNumberKey");
                    this.removeParticipant.partp.uri = obj.optString("MtcConfUserUriKey");
                    this.removeParticipant.partp.userId = MtcEngine.getInstance().userUriToUserId(this.removeParticipant.partp.uri);

                } else if (TextUtils.equals(notifyType, "MtcConfParticipantChangedNotification")) {
                    // Unlike AddParticipant, the changed member's fields sit directly on
                    // ParticipantChanged rather than in a Partp.
                    this.type = CONF_PARTICIPANT_CNANGED;
                    this.participantChanged = new ParticipantChanged();
                    this.participantChanged.confId = obj.optInt("MtcConfIdKey");
                    this.participantChanged.number = obj.optInt("MtcConfNumberKey");
                    this.participantChanged.uri = obj.optString("MtcConfUserUriKey");
                    this.participantChanged.userId = MtcEngine.getInstance().userUriToUserId(this.participantChanged.uri);
                    this.participantChanged.displayName = obj.optString("MtcConfDisplayNameKey");
                    this.participantChanged.state = obj.optInt("MtcConfStateKey");
                    this.participantChanged.role = obj.optInt("MtcConfRoleKey");
                    if (TextUtils.equals(this.participantChanged.displayName, this.participantChanged.uri)) {
                        this.participantChanged.displayName = this.participantChanged.userId;
                    }
                } else if (TextUtils.equals(notifyType, "MtcConfVolumeChangedNotification")) {
                    this.type = CONF_VOLUME_CHANGED;
                    this.volumeChanged = new VolumeChanged();
                    this.volumeChanged.confId = obj.optInt("MtcConfIdKey");
                    this.volumeChanged.number = obj.optInt("MtcConfNumberKey");
                    // The map is keyed by converted user id. If two entries convert to the same
                    // id, the later entry's volume replaces the earlier one.
                    this.volumeChanged.mapVolume = new HashMap<String, Integer>();
                    array = obj.optJSONArray("MtcConfPartpVolumeLstKey");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        this.volumeChanged.mapVolume.put(MtcEngine.getInstance().userUriToUserId(jsonObject.optString("MtcConfUserUriKey")),
                                jsonObject.optInt("MtcConfVolumeKey"));
                    }
                } else if (TextUtils.equals(notifyType, "MtcConfErrorNotification")) {
                    // Error events carry the same four numeric fields as JoinFail and Leave.
                    this.type = CONF_ERROR_EVENT;
                    this.errorEvent = new ErrorEvent();
                    this.errorEvent.confId = obj.optInt("MtcConfIdKey");
                    this.errorEvent.number = obj.optInt("MtcConfNumberKey");
                    this.errorEvent.event = obj.optInt("MtcConfEventKey");
                    this.errorEvent.reason = obj.optInt("MtcConfReasonKey");
                } else if (TextUtils.equals(notifyType, "MtcConfPropertyChangedNotfication")) {
                    this.type = CONF_PROP_CNANGED;
                    this.propChange = new PropChange();
                    this.propChange.confId = obj.optInt("MtcConfIdKey");
                    this.propChange.number = obj.optInt("MtcConfNumberKey");
                    this.propChange.title = obj.optString("MtcConfTitleKey");
                    this.propChange.screenUserUri = obj.optString("MtcConfScreenUserKey");
                    if (!TextUtils.isEmpty(this.propChange.screenUserUri)) {
                        this.propChange.screenUserId = MtcEngine.getInstance().userUriToUserId(this.propChange.screenUserUri);
                        this.propChange.screenRenderId = MtcConf.Mtc_ConfGetProp(this.propChange.confId, "ScreenURI");
                    }
                    // The same data-string parsing as in the join branch. A missing or malformed
                    // "MtcConfDataKey" leaves customProperty empty without failing the event.
                    try {
                        String dataStr = obj.getString("MtcConfDataKey");
                        JSONObject dataJsonObj = new JSONObject(dataStr);
                        Iterator<String> it = dataJsonObj.keys();
                        while (it.hasNext()) {// 遍历JSONObject
                            String key = it.next();
                            this.propChange.customProperty.put(key, (String) dataJsonObj.get(key));
                        }
                    } catch (JSONException e) {

                    }

                } else if (TextUtils.equals(notifyType, "MtcConfDataReceivedNotification")
                        || TextUtils.equals(notifyType, "MtcConfBypassDataReceivedNotification")
                        || TextUtils.equals(notifyType, "MtcConfTextReceivedNotification")) {
                    // Three event names share CONF_MESSAGE_RECEIVED. messageReceived.type tells a
                    // text message apart from data messages.
                    this.type = CONF_MESSAGE_RECEIVED;
                    this.messageReceived = new MessageReceived();
                    this.messageReceived.confId = obj.optInt("MtcConfIdKey");
                    this.messageReceived.number = obj.optInt("MtcConfNumberKey");
                    if (TextUtils.equals(notifyType, "MtcConfTextReceivedNotification")) {
                        // Text messages get the fixed type "text", a sender id and the text
                        // content.
                        this.messageReceived.type = "text";
                        this.messageReceived.fromUserId = MtcEngine.getInstance().userUriToUserId(obj.optString("MtcConfUserUriKey"));
                        this.messageReceived.content = obj.optString("MtcConfTextKey");
                    } else {
                        // Data and bypass messages take type and content from the payload and
                        // leave fromUserId null.
                        this.messageReceived.type = obj.optString("MtcConfDataTypeKey");
                        this.messageReceived.content = obj.optString("MtcConfDataContentKey");
                    }
                } else if (TextUtils.equals(notifyType, "MtcSgwDeliInviteOkNotification")) {
                    // The Sgw delivery-invite results carry no payload fields; only the type code
                    // is set.
                    this.type = CONF_SIP_INVITE_OK;
                } else if (TextUtils.equals(notifyType, "MtcSgwDeliInviteDidFailNotification")) {
                    this.type = CONF_SIP_INVITE_FAIL;
                } else if ("MtcConfInviteReceivedNotification".equals(notifyType)) {
                    // inviteReceived is assigned before the participant array is read. A missing
                    // array therefore still leaves the URI, jsmId, number, extra info and inviter
                    // filled.
                    this.type = CONF_INVITE_RECEIVED;

                    this.inviteReceived = new InviteReceived();
                    this.inviteReceived.confUri = obj.optString("MtcConfUriKey");
                    this.inviteReceived.jsmId = obj.optString("MtcConfJsmidKey");
                    this.inviteReceived.confNum = obj.optInt("MtcConfNumberKey");
                    this.inviteReceived.extraStr = obj.optString("MtcConfExInfoKey");

                    // The inviter's URI and id come from the top-level user key. Its display name
                    // comes from the first participant entry below.
                    JCNotify.Conf.Partp partp = new Partp();
                    partp.uri = obj.optString("MtcConfUserUriKey");
                    partp.userId = MtcEngine.getInstance().userUriToUserId(partp.uri);
                    this.inviteReceived.inviter = partp;

                    array = obj.getJSONArray("MtcConfPartpLstKey");
                    // Only element 0 is read, and it supplies both the display name and
                    // "CustomSerial". With an empty list, displayName and serialNumber stay null.
                    if (array.length() > 0) {
                        JSONObject jsonObject = array.getJSONObject(0);
                        partp.displayName = jsonObject.optString("MtcConfDisplayNameKey");
                        if (TextUtils.equals(partp.displayName, partp.uri)) {
                            partp.displayName = partp.userId;
                        }
                        this.inviteReceived.serialNumber = jsonObject.optString("CustomSerial");
                    }
                } else if ("MtcConfCancelReceivedNotification".equals(notifyType)) {
                    // The cancel payload never fills serialNumber, so it stays null. The inviter
                    // has only uri and userId set.
                    this.type = CONF_INVITE_CANCEL;

                    this.inviteCancelReceived = new InviteCancelReceived();
                    this.inviteCancelReceived.confUri = obj.optString("MtcConfUriKey");
                    this.inviteCancelReceived.jsmId = obj.optString("MtcConfJsmidKey");
                    this.inviteCancelReceived.confNum = obj.optInt("MtcConfNumberKey");
                    this.inviteCancelReceived.initator = obj.optString("MtcConfInitiatorKey");

                    JCNotify.Conf.Partp partp = new Partp();
                    partp.uri = obj.optString("MtcConfUserUriKey");
                    partp.userId = MtcEngine.getInstance().userUriToUserId(partp.uri);
                    this.inviteCancelReceived.inviter = partp;
                } else if (TextUtils.equals(notifyType, "MtcConfNetworkStatusChangedNotification")) {
                    // Each array entry becomes one PartpNetStatus in array order. getJSONArray
                    // throws if the list is missing, and the outer catch then leaves an empty
                    // list.
                    this.type = CONF_NETWORK_STATUSES_CHANGED;
                    this.netStatus = new NetStatus();
                    this.netStatus.partpNetStatusList = new ArrayList<>();
                    this.netStatus.confId = obj.optInt("MtcConfIdKey");
                    this.netStatus.number = obj.optInt("MtcConfNumberKey");
                    JSONArray netStatuses = obj.getJSONArray("MtcConfPartpNetworkStatusListKey");
                    for (int i = 0; i < netStatuses.length(); i++) {
                        JSONObject jsonObject = netStatuses.getJSONObject(i);
                        JCNotify.Conf.PartpNetStatus partpNetStatus = new PartpNetStatus();
                        partpNetStatus.userId = MtcEngine.getInstance().userUriToUserId(jsonObject.optString("MtcConfUserUriKey"));
                        partpNetStatus.status = jsonObject.optInt("MtcConfNetworkStatusKey");
                        partpNetStatus.isUpstream = jsonObject.optBoolean("MtcConfIsUpstreamKey");
                        this.netStatus.partpNetStatusList.add(partpNetStatus);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Payload of CONF_MESSAGE_RECEIVED. fromUserId is set only for text messages.
         */
        public class MessageReceived {
            public int confId;
            public int number;
            public String type;
            public String fromUserId;
            public String content;
        }

        /**
         * Payload of CONF_PROP_CNANGED. customProperty starts as an empty map so it is never null.
         */
        public class PropChange {
            public int confId;
            public int number;
            public String screenUserUri;
            public String screenUserId;
            public String screenRenderId;
            public String title;
            public Map<String, String> customProperty = new HashMap<>();
        }

        /**
         * Payload of CONF_ERROR_EVENT.
         */
        public class ErrorEvent {
            public int confId;
            public int number;
            public int event;
            public int reason;
        }

        /**
         * Payload of CONF_VOLUME_CHANGED; mapVolume maps user id to the volume value from the
         * payload.
         */
        public class VolumeChanged {
            public int confId;
            public int number;
            public Map<String, Integer> mapVolume;
        }

        /**
         * Payload of CONF_PARTICIPANT_CNANGED. displayName falls back to userId when it equals the
         * URI.
         */
        public class ParticipantChanged {
            public int confId;
            public int number;
            public String uri;
            public String userId;
            public String displayName;
            public int state;
            public int role;
        }

        /**
         * Payload of CONF_REMOVE_PARTICIPANT, with the leaving member in partp.
         */
        public class RemoveParticipant {
            public int confId;
            public int number;
            public Conf.Partp partp;
            public int reason;
        }

        /**
         * Payload of CONF_ADD_PARTICIPANT, with the arriving member in partp.
         */
        public class AddParticipant {
            public int confId;
            public int number;
            public Conf.Partp partp;
        }

        /**
         * Payload of CONF_QUERY_FAIL, holding a numeric reason and a detail string.
         */
        public class QueryFail {
            public int reason;
            public String detailReason;
        }

        /**
         * Payload of CONF_QUERY_OK. mMembers starts empty and receives converted user ids.
         */
        public class QueryOk {
            public int number;
            public int clientCount;
            public int capacity;
            public String title;
            public String confUri;
            public boolean video;
            public Region region;
            public List<String> mMembers = new ArrayList<String>();
        }

        /**
         * Shared by both cancel-reservation results; reason and reasonDescription are filled only
         * on failure.
         */
        public class Stop {
            public int number;
            public int reason;
            public String reasonDescription;
        }

        /**
         * Payload of CONF_LEAVE.
         */
        public class Leave {
            public int confId;
            public int number;
            public int event;
            public int reason;
        }

        /**
         * Payload of CONF_JOIN_FAIL.
         */
        public class JoinFail {
            public int confId;
            public int number;
            public int event;
            public int reason;
        }

        /**
         * Payload of CONF_JOIN_OK. data keeps the raw data string, and customProperty holds its
         * parsed string entries.
         */
        public class JoinOk {
            public int confId;
            public String confUri;
            public String screenUserUri;
            public String screenUserId;
            public String screenRenderId;
            public String title;
            public String data;
            public int number;
            public boolean videoSquare;
            public int qualityGrade;
            public int viewMode;
            public Region region;
            public List<Partp> partps;
            public String deliveryUri;
            public Map<String, String> customProperty = new HashMap<>();
        }

        /**
         * One conference member. displayName falls back to userId whenever the sent name equals
         * the URI.
         */
        public class Partp {
            public String uri;
            public String userId;
            public String displayName;
            public int state;
            public int role;
            public String screenRenderId;

        }

        /**
         * Region details copied from the "MtcRegion*" keys for query and join results.
         */
        public class Region {
            public int rid;
            public String name;
            public String desc;
        }


        /**
         * Payload of CONF_INVITE_RECEIVED. serialNumber and the inviter's displayName come from
         * the first participant entry only.
         */
        public class InviteReceived {
            public String confUri;
            public String jsmId;
            public int confNum;
            public String serialNumber;
            public String extraStr;
            public Partp inviter;
        }

        /**
         * Payload of CONF_INVITE_CANCEL. initator holds the raw initiator string, separate from
         * inviter.
         */
        public class InviteCancelReceived {
            public String confUri;
            public String jsmId;
            public int confNum;
            public Partp inviter;
            public String initator;
            public String serialNumber;
        }

        /**
         * Payload of CONF_NETWORK_STATUSES_CHANGED.
         */
        public class NetStatus {
            public int confId;
            public int number;
            public List<PartpNetStatus> partpNetStatusList;
        }

        /**
         * One participant's network status. isUpstream is false when its key is absent.
         */
        public class PartpNetStatus {
            public String userId;
            public int status;
            public boolean isUpstream;
        }

    }

    // Conf 服务初始化回调
    public static final int CONF = 1;
    /**
     * Codes for Conf.type, numbered separately from the outer family codes.
     */
    public static final int CONF_NONE = 0;
    public static final int CONF_JOIN_OK = 1;               // 加入成功
    public static final int CONF_JOIN_FAIL = 2;             // 加入失败
    public static final int CONF_LEAVE = 3;
    public static final int CONF_QUERY_OK = 4;              // 查询成功
    public static final int CONF_QUERY_FAIL = 5;            // 查询失败
    public static final int CONF_ADD_PARTICIPANT = 6;
    public static final int CONF_REMOVE_PARTICIPANT = 7;
    public static final int CONF_PARTICIPANT_CNANGED = 8;
    public static final int CONF_VOLUME_CHANGED = 9;
    public static final int CONF_ERROR_EVENT = 10;
    public static final int CONF_PROP_CNANGED = 11;
    public static final int CONF_MESSAGE_RECEIVED = 12;
    public static final int CONF_SIP_INVITE_OK = 13;
    public static final int CONF_SIP_INVITE_FAIL = 14;
    public static final int CONF_CANCEL_RESERVATION_Ok = 15;
    public static final int CONF_CANCEL_RESERVATION_FAIL = 16;
    public static final int CONF_NETWORK_STATUSES_CHANGED = 17;  // 收到网络状态变化信息
    public static final int CONF_INVITE_RECEIVED = 18;      // 收到邀请
    public static final int CONF_INVITE_CANCEL = 19;        // 收到取消的邀请

    /**
     * Non-null only when create set the outer type to CONF.
     */
    public Conf confNotify;

    @Retention(RetentionPolicy.SOURCE)
    @interface ConfType {
    }

    /**
     * Parses file upload and download progress and results for "MtcFs2" event names.
     */
    public class Storage implements MtcFs2Constants {
        @StorageType
        public int type = STORAGE_NONE;

        public Progress storageProgress;
        public SendOk sendOk;
        public SendFail sendFail;
        public RecvOk recvOk;
        public RecvFail recvFail;

        public Storage(String notifyType, String notifyData) {
            JSONObject obj;
            try {
                // A null or empty payload becomes "{}", so progress and codes default to 0.
                String s = TextUtils.isEmpty(notifyData) ? "{}" : notifyData;
                obj = new JSONObject(s);

                // Upload and download are tested in two independent chains. Since all six names
                // differ, at most one branch in total matches, and an unknown name leaves
                // STORAGE_NONE.
                if (TextUtils.equals(notifyType, "MtcFs2UploadProgressNotification")) {
                    // Upload and download progress share STORAGE_PROGRESS, so the type alone does
                    // not show the transfer direction.
                    this.type = STORAGE_PROGRESS;
                    this.storageProgress = new Progress();
                    this.storageProgress.progress = obj.optInt("MtcFsProgressKey");
                } else if (TextUtils.equals(notifyType, "MtcFs2UploadOkNotification")) {
                    this.type = STORAGE_SEND_OK;
                    this.sendOk = new SendOk();
                    this.sendOk.uri = obj.optString("MtcFsLinkUriKey");
                } else if (TextUtils.equals(notifyType, "MtcFs2UploadDidFailNotification")) {
                    this.type = STORAGE_SEND_FAIL;
                    this.sendFail = new SendFail();
                    // Both failure branches read "ReasonCode", giving 0 when it is absent.
                    this.sendFail.statusCode = obj.optInt("ReasonCode");
                }

                if (TextUtils.equals(notifyType, "MtcFs2DownloadProgressNotification")) {
                    this.type = STORAGE_PROGRESS;
                    this.storageProgress = new Progress();
                    this.storageProgress.progress = obj.optInt("MtcFsProgressKey");
                } else if (TextUtils.equals(notifyType, "MtcFs2DownloadOkNotification")) {
                    this.type = STORAGE_RECV_OK;
                    // A successful download carries no fields; RecvOk only marks the event.
                    this.recvOk = new RecvOk();
                } else if (TextUtils.equals(notifyType, "MtcFs2DownloadDidFailNotification")) {
                    this.type = STORAGE_RECV_FAIL;
                    this.recvFail = new RecvFail();
                    this.recvFail.statusCode = obj.optInt("ReasonCode");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Payload of STORAGE_PROGRESS; the value is taken unchanged from "MtcFsProgressKey".
         */
        public class Progress {
            public int progress;
        }

        /**
         * Payload of STORAGE_SEND_OK, holding the link URI of the uploaded file.
         */
        public class SendOk {
            public String uri;
        }

        public class SendFail {
            public int statusCode;
        }

        public class RecvOk {
        }

        public class RecvFail {
            public int statusCode;
        }
    }


    // Storage 服务回调
    static final int STORAGE_NONE = 0;
    /**
     * The outer family code for storage. It equals STORAGE_SEND_OK by value, but the two are
     * compared against different type fields.
     */
    public static final int STORAGE = 2;
    public static final int STORAGE_PROGRESS = 1;
    public static final int STORAGE_SEND_OK = 2;                            // 上传成功
    public static final int STORAGE_SEND_FAIL = 3;                         // 上传失败
    public static final int STORAGE_RECV_OK = 4;                            // 下载成功
    public static final int STORAGE_RECV_FAIL = 5;                         // 下载失败
    /**
     * Non-null only when create set the outer type to STORAGE.
     */
    public Storage storageNotify;

    @Retention(RetentionPolicy.SOURCE)
    @interface StorageType {
    }

    /**
     * Parses call-center events. Several success and failure pairs share one code and are told
     * apart by a succ flag.
     */
    class CallCenter implements MtcCcConstants, MtcConfConstants {
        @CallCenterType
        int type = CALL_CENTER_TYPE_NONE;

        CreateOk createOk;
        CreateFail createFail;
        QueryWaitCountOk queryWaitCountOk;
        CheckinOk checkinOk;
        CheckOutFail checkOutFail;
        UrgentApplyResult urgentApplyResult;
        UrgentResultRecive urgentResultRecive;
        UrgentRequestRecive urgentRequestRecive;
        QueryAvaliableOpsResult queryAvaliableOpsResult;
        CheckResultReceived checkResultReceived;
        JCCallCenterGetAllGroups getAllGroups;

        /**
         * As in Cli, obj stays null when notifyData is null or unparsable, and only the failure
         * print records it.
         */
        CallCenter(String notifyType, String notifyData) {
            JSONObject obj = null;
            if (notifyData != null) {
                try {
                    obj = new JSONObject(notifyData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if ("MtcCcCreateOkNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_CREATE_OK;
                createOk = new CreateOk();
                createOk.uri = obj.optString("MtcConfUriKey");
                createOk.serialNumber = obj.optString("MtcCcSerialNoKey");
            } else if ("MtcCcCreateDidFailNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_CREATE_FAIL;
                createFail = new CreateFail();
                createFail.reason = obj.optString("MtcCcReasonKey");
            } else if ("MtcCcGetWaitCountOkNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_QUERY_WAIT_COUNT_OK;
                queryWaitCountOk = new QueryWaitCountOk();
                queryWaitCountOk.count = obj.optInt("MtcCcWaitCountKey");
                queryWaitCountOk.time = obj.optInt("MtcCcEtaKey");
            } else if ("MtcCcGetWaitCountDidFailNotification".equals(notifyType)) {
                // Several failure events set only the type and build no payload object.
                type = CALL_CENTER_TYPE_QUERY_WAIT_COUNT_FAIL;
            } else if ("MtcCcCheckInOkNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_CHECK_IN_OK;
                checkinOk = new CheckinOk();
                checkinOk.state = obj.optInt("MtcCcOpStateKey");
            } else if ("MtcCcCheckInDidFailNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_CHECK_IN_FAIL;
            } else if ("MtcCcCheckOutOkNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_CHECK_OUT_OK;
            } else if ("MtcCcCheckOutDidFailNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_CHECK_OUT_FAIL;
                checkOutFail = new CheckOutFail();
                String errorKey = obj.optString("MtcCcErrorKey");
                // Maps the error text to a flag: empty text gives 0, text containing "the last
                // online operator" gives 1, and any other text gives 0.
                checkOutFail.error = TextUtils.isEmpty(errorKey) ? 0 : errorKey.contains("the last online operator") ? 1 : 0;
            } else if ("MtcCcApplyOkNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_APPLY_OK;
            } else if ("MtcCcApplyDidFailNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_APPLY_FAIL;
            } else if ("MtcCcKeepAliveOkNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_KEEP_ALIVE_OK;
            } else if ("MtcCcKeepAliveDidFailNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_KEEP_ALIVE_FAIL;
            } else if ("MtcCcTransferCallOkNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_TRANSFER_OK;
            } else if ("MtcCcTransferCallDidFailNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_TRANSFER_FAIL;
            } else if ("MtcCcUrgentApplyOkNotification".equals(notifyType)) {
                // The Ok and Failed urgent-apply events share one code; succ distinguishes them,
                // and both copy the serial number.
                type = CALL_CENTER_TYPE_URGENT_APPLY_RESULT;
                urgentApplyResult = new UrgentApplyResult();
                urgentApplyResult.succ = true;
                urgentApplyResult.serialNumber = obj.optString("MtcCcSerialNoKey");
            } else if ("MtcCcUrgentApplyFailedNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_URGENT_APPLY_RESULT;
                urgentApplyResult = new UrgentApplyResult();
                urgentApplyResult.succ = false;
                urgentApplyResult.serialNumber = obj.optString("MtcCcSerialNoKey");
            } else if ("MtcCcUrgentApplyResultReceivedNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_URGENT_RESULT_RECV;
                urgentResultRecive = new UrgentResultRecive();
                // Only the exact string "1" counts as success. A missing key yields "" and
                // therefore false.
                urgentResultRecive.succ = obj.optString("MtcCcUrgentApplyResultKey").equals("1");
            } else if ("MtcCcUrgentApplyReceivedNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_URGENT_REQUEST_RECV;
                urgentRequestRecive = new UrgentRequestRecive();
                urgentRequestRecive.serialNumber = obj.optString("MtcCcSerialNoKey");
                urgentRequestRecive.caller = obj.optString("MtcCcCallerKey");
            } else if ("MtcCcQueryAvailableOpsOkNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_QUERY_AVAILABLEOPS_RESULT;
                queryAvaliableOpsResult = new QueryAvaliableOpsResult();
                queryAvaliableOpsResult.partps = new ArrayList<>();
                queryAvaliableOpsResult.succ = true;
                // optJSONArray returns null for a missing list. partps then stays an empty,
                // non-null list.
                JSONArray array = obj.optJSONArray("MtcCcOpsListKey");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // The try sits inside the loop, so a malformed entry is printed and
                        // skipped while the remaining entries are still read.
                        try {
                            JSONObject object = array.getJSONObject(i);
                            JCCallCenterOPPartp partp = new JCCallCenterOPPartp();
                            partp.groupId = object.optString("MtcCcGroupIdKey");
                            // The staff id is converted from a URI to a user id, like the member
                            // ids elsewhere in this class.
                            partp.stuffId = MtcEngine.getInstance().userUriToUserId(object.optString("MtcCcStaffIdKey"));
                            queryAvaliableOpsResult.partps.add(partp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if ("MtcCcQueryAvailableOpsDidFailNotification".equals(notifyType)) {
                // The failure case leaves partps null, unlike the success case's empty list.
                type = CALL_CENTER_TYPE_QUERY_AVAILABLEOPS_RESULT;
                queryAvaliableOpsResult = new QueryAvaliableOpsResult();
                queryAvaliableOpsResult.succ = false;
            } else if ("MtcCcCheckResultReceivedNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_CHECK_RESULT;
                checkResultReceived = new CheckResultReceived();
                checkResultReceived.serialNumber = obj.optString("MtcCcSerialNoKey");
                checkResultReceived.error = obj.optString("MtcCcErrorKey");
                // pass is true only when the check result string is exactly "1".
                checkResultReceived.pass = obj.optString("MtcCcCheckResultKey").equals("1");
                checkResultReceived.account = obj.optString("MtcCcCheckAccountKey");
            } else if ("MtcCcGetAllWaitCountOkNotification".equals(notifyType)) {
                // This reuses the single-queue wait-count code but fills only count. time stays 0,
                // so a consumer sees, say, count 12 and time 0.
                type = CALL_CENTER_TYPE_QUERY_WAIT_COUNT_OK;
                queryWaitCountOk = new QueryWaitCountOk();
                queryWaitCountOk.count = obj.optInt("MtcCcAllWaitCountKey");
            } else if ("MtcCcGetAllWaitCountDidFailNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_QUERY_WAIT_COUNT_FAIL;
            } else if ("MtcCcGetAllGroupsOkNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_GET_ALLGROUP;
                getAllGroups = new JCCallCenterGetAllGroups();
                getAllGroups.succ = true;
                // The group list is passed on as a raw JSONArray, which is null when the key is
                // missing or is not an array.
                getAllGroups.groups = obj.optJSONArray("MtcCcGetAllGroupsKey");
            } else if ("MtcCcGetAllGroupsDidFailNotification".equals(notifyType)) {
                type = CALL_CENTER_TYPE_GET_ALLGROUP;
                getAllGroups = new JCCallCenterGetAllGroups();
                getAllGroups.succ = false;
                getAllGroups.groups = null;
            }
        }

        /**
         * Payload of CALL_CENTER_TYPE_GET_ALLGROUP; groups is null on failure.
         */
        class JCCallCenterGetAllGroups {
            public boolean succ;
            public JSONArray groups;
        }

        class CheckResultReceived {
            String serialNumber;
            String error;
            boolean pass;
            String account;
        }

        /**
         * One available operator: a group id plus the converted staff id.
         */
        class JCCallCenterOPPartp {
            String groupId;
            String stuffId;
        }

        class QueryAvaliableOpsResult {
            public boolean succ;
            public List<JCCallCenterOPPartp> partps;
        }

        class UrgentRequestRecive {
            String serialNumber;
            String caller;
        }

        class UrgentResultRecive {
            boolean succ;
        }

        class UrgentApplyResult {
            String serialNumber;
            boolean succ;
        }

        /**
         * Holds the 0/1 flag derived from the checkout error text.
         */
        class CheckOutFail {
            int error;
        }

        class CheckinOk {
            public int state;
        }

        /**
         * count is the number waiting. time comes from "MtcCcEtaKey" and is filled only for the
         * single-queue query.
         */
        class QueryWaitCountOk {
            int count;
            int time;
        }

        class CreateFail {
            String reason;
        }

        class CreateOk {
            String serialNumber;
            String uri;
        }
    }

    // CallCenter 服务初始化回调
    static final int CALL_CENTER_TYPE_NONE = 0;
    /**
     * The outer family code for call-center events, set by create for names starting with "MtcCc".
     */
    public static final int CALL_CENTER = 3;
    static final int CALL_CENTER_TYPE_CREATE_OK = 1;                        // 创建座席成功
    static final int CALL_CENTER_TYPE_CREATE_FAIL = 2;                      // 创建座席失败
    static final int CALL_CENTER_TYPE_QUERY_WAIT_COUNT_OK = 3;              // 查询排队人数成功
    static final int CALL_CENTER_TYPE_QUERY_WAIT_COUNT_FAIL = 4;            // 查询排队人数失败
    static final int CALL_CENTER_TYPE_CHECK_IN_OK = 5;                      // Checkin成功
    static final int CALL_CENTER_TYPE_CHECK_IN_FAIL = 6;                    // Checkin失败
    static final int CALL_CENTER_TYPE_CHECK_OUT_OK = 7;                     // Checkout成功
    static final int CALL_CENTER_TYPE_CHECK_OUT_FAIL = 8;                   // Checkout失败
    static final int CALL_CENTER_TYPE_APPLY_OK = 9;
    static final int CALL_CENTER_TYPE_APPLY_FAIL = 10;
    static final int CALL_CENTER_TYPE_KEEP_ALIVE_OK = 11;
    static final int CALL_CENTER_TYPE_KEEP_ALIVE_FAIL = 12;
    static final int CALL_CENTER_TYPE_TRANSFER_OK = 13;
    static final int CALL_CENTER_TYPE_TRANSFER_FAIL = 14;
    static final int CALL_CENTER_TYPE_URGENT_APPLY_RESULT = 15;             //紧急排队返回
    static final int CALL_CENTER_TYPE_URGENT_RESULT_RECV = 16;              //紧急排队结果返回
    static final int CALL_CENTER_TYPE_URGENT_REQUEST_RECV = 17;             //收到紧急排队请求
    static final int CALL_CENTER_TYPE_QUERY_AVAILABLEOPS_RESULT = 18;     //查询排队客服结果
    static final int CALL_CENTER_TYPE_CHECK_RESULT = 19;                    //查询排队结果
    static final int CALL_CENTER_TYPE_GET_ALLGROUP = 20;                    //获取组列表
    /**
     * Call-center call state values, all set explicitly: reject is 1 and answer is 2, so code must
     * compare against these constants rather than rely on their listed order.
     */
    public static final int CALL_CANTER_APPLY_TYPE_UNKNOWN = -1;                   //-未知
    public static final int CALL_CANTER_APPLY_TYPE_RING = 0;                       //被叫振铃
    public static final int CALL_CANTER_APPLY_TYPE_ANSWER = 2;                     //接听
    public static final int CALL_CANTER_APPLY_TYPE_REJECT = 1;                     //拒接
    public static final int CALL_CANTER_APPLY_TYPE_TERMINATE = 3;                  //终止
    public static final int CALL_CANTER_APPLY_TYPE_BREAK = 4;                      //暂停
    public static final int CALL_CANTER_APPLY_TYPE_RESUME = 5;                     //恢复

    /**
     * Non-null only when create set the outer type to CALL_CENTER.
     */
    public CallCenter callCenterNotify;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckInType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface CallCenterType {
    }

    /**
     * Parses video render, snapshot and video error events for names starting with "Zmf".
     */
    class Media {
        @MediaType
        int type = MEDIA_TYPE_NONE;

        RenderReceived renderReceived;
        RenderStart renderStart;
        SnapshotComplete snapshotComplete;
        VideoError videoError;

        /**
         * Every branch reads obj, so the event is fully parsed only when notifyData is valid JSON.
         */
        Media(String notifyType, String notifyData) {
            JSONObject obj = null;
            if (notifyData != null) {
                try {
                    obj = new JSONObject(notifyData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if ("ZmfVideoRenderDidReceive".equals(notifyType)) {
                this.type = MEDIA_TYPE_RENDER_RECEIVED;
                this.renderReceived = new RenderReceived();
                // The render id is read from the "Render" key, as in the render-start branch
                // below.
                this.renderReceived.renderId = obj.optString("Render");
            } else if ("ZmfVideoRenderDidStart".equals(notifyType)) {
                this.type = MEDIA_TYPE_RENDER_START;
                this.renderStart = new RenderStart();
                this.renderStart.renderId = obj.optString("Render");
            } else if ("ZmfVideoSnapshotCompleted".equals(notifyType)) {
                this.type = MEDIA_TYPE_SNAPSHOT_COMPLETE;
                this.snapshotComplete = new SnapshotComplete();
                // The snapshot's file name and pixel size come from the "File", "Width" and
                // "Height" keys, with size defaulting to 0.
                this.snapshotComplete.fileName = obj.optString("File");
                this.snapshotComplete.width = obj.optInt("Width");
                this.snapshotComplete.height = obj.optInt("Height");
            } else if ("ZmfVideoErrorOccurred".equals(notifyType)) {
                this.type = MEDIA_TYPE_VIDEO_ERROR;
                this.videoError = new VideoError();
                // The error is kept as the raw string under "VideoError".
                this.videoError.videoError = obj.optString("VideoError");
            }
        }

        class RenderReceived {
            public String renderId;
        }

        class RenderStart {
            public String renderId;
        }

        class SnapshotComplete {
            public String fileName;
            public int width;
            public int height;
        }

        class VideoError {
            public String videoError;
        }
    }

    // Media 服务初始化回调
    static final int MEDIA_TYPE_NONE = 0;
    /**
     * Codes for Media.type, numbered separately from the outer family codes.
     */
    static final int MEDIA_TYPE_RENDER_RECEIVED = 1;
    static final int MEDIA_TYPE_RENDER_START = 2;
    static final int MEDIA_TYPE_SNAPSHOT_COMPLETE = 3;
    static final int MEDIA_TYPE_VIDEO_ERROR = 4;
    /**
     * The outer family code that create assigns to "Zmf" events.
     */
    public static final int MEDIA = 5;
    public static final int FS = 4;
    public static final int SMGW = 10;

    /**
     * Non-null only when create set the outer type to MEDIA.
     */
    public Media mediaNotify;

    @Retention(RetentionPolicy.SOURCE)
    @interface MediaType {
    }

    /**
     * notifyType must be non-null because startsWith is called on it. Prefixes are tested in the
     * order shown, and the first match wins; for example "MtcSgwDeliInviteOkNotification" matches
     * TAG_SGW and becomes a CONF event.
     */
    public static JCNotify create(String notifyType, int cookie, String notifyData) {
        JCNotify jCNotify = null;
        if (notifyType.startsWith(TAG_CLI) || notifyType.startsWith(TAG_UE)) {
            jCNotify = new JCNotify();
            jCNotify.cookie = cookie;
            jCNotify.type = CLI;
            // The inner classes are non-static, so each is built through the new JCNotify
            // instance. Its parse result is stored in the field that matches the type set just
            // above.
            jCNotify.cliNotify = jCNotify.new Cli(notifyType, notifyData);
        } else if (notifyType.startsWith(TAG_CONF) || notifyType.startsWith(TAG_SGW)) {
            jCNotify = new JCNotify();
            jCNotify.cookie = cookie;
            jCNotify.type = CONF;
            jCNotify.confNotify = jCNotify.new Conf(notifyType, notifyData);
        } else if (notifyType.startsWith(TAG_FS2)) {
            jCNotify = new JCNotify();
            jCNotify.cookie = cookie;
            jCNotify.type = STORAGE;
            jCNotify.storageNotify = jCNotify.new Storage(notifyType, notifyData);
        } else if (notifyType.startsWith(TAG_CC)) {
            jCNotify = new JCNotify();
            jCNotify.cookie = cookie;
            jCNotify.type = CALL_CENTER;
            jCNotify.callCenterNotify = jCNotify.new CallCenter(notifyType, notifyData);
        } else if (notifyType.startsWith(TAG_ZMF)) {
            jCNotify = new JCNotify();
            jCNotify.cookie = cookie;
            jCNotify.type = MEDIA;
            jCNotify.mediaNotify = jCNotify.new Media(notifyType, notifyData);
        }
        // Returns null when the name matches none of the tested prefixes, for example a name
        // beginning with "MtcBuddy".
        return jCNotify;
    }
}
