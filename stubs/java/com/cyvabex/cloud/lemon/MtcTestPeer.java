/*
 * Stand-in for the other parties of a call, on the stand-in servers of the native call engine
 * (neither can be had here). A test or a run acts through this class as the agent, the caller or
 * any other participant; it speaks through the same server state as the client in this process,
 * so that client receives what the other side's own code would send. Results reach the client
 * later, on the main looper (run them with Robolectric's shadowOf(getMainLooper()).idle()).
 * What the client sends to the others is kept per user and read back with inbox().
 */
package com.cyvabex.cloud.lemon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class MtcTestPeer {
    private MtcTestPeer() {
    }

    private static MtcStandIn s() {
        return MtcStandIn.get();
    }

    /** Servers back to the data file's state: no conferences, queues, messages; every agent busy. */
    public static void reset() {
        s().reset();
    }

    /** The uri the engine gives a user id (what Mtc_UserFormUri answers). */
    public static String uriOf(String userId) {
        return MtcStandIn.formUri(userId);
    }

    /** The agent (from the data file) becomes free; the server sends it to the first waiting caller of its groups. */
    public static void freeAgent(String agentId) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Agent a = need(st.agent(agentId), agentId);
            a.online = true;
            a.paused = false;
            for (MtcStandIn.Group g : a.groups) st.dispatch(g);
        }
    }

    /** A caller (not this client) calls the group with that number and waits in its queue. Returns the serial. */
    public static String callIn(String callerId, String teleNum) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Group g = need(st.group(teleNum), teleNum);
            MtcStandIn.Conf c = st.newPeerConf();
            c.title = g.name;
            MtcStandIn.Call call = new MtcStandIn.Call(UUID.randomUUID().toString(), g, c, callerId, false);
            c.parties.put(MtcStandIn.formUri(callerId), new MtcStandIn.Party(callerId, callerId,
                    MtcStandIn.AUDIO | MtcStandIn.VIDEO | 3, MtcStandIn.ROLE_GUEST, false));
            call.state = 1;
            g.queue.add(call);
            st.dispatch(g);
            return call.serial;
        }
    }

    /** The caller hangs up: an invite still ringing is cancelled, a call in progress ends. */
    public static void cancelCall(String callerId) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Call call = need(st.callOf(callerId), callerId);
            if (call.state == 2 && call.agent != null && call.agent.local) {
                String uri = MtcStandIn.formUri(callerId);
                st.post("MtcConfCancelReceivedNotification", 0, MtcStandIn.obj("MtcConfUriKey", call.conf.uri,
                        "MtcConfJsmidKey", call.jsmId, "MtcConfNumberKey", call.conf.number,
                        "MtcConfInitiatorKey", uri, "MtcConfUserUriKey", uri));
            }
            st.endConf(call.conf, MtcStandIn.REASON_QUIT);
        }
    }

    /** A waiting caller asks to go first: a checked-in agent of this client is asked, otherwise the server agrees. */
    public static void requestUrgent(String callerId) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Call call = need(st.callOf(callerId), callerId);
            MtcStandIn.Agent local = st.localAgent();
            if (local != null && local.groups.contains(call.group)) {
                st.post("MtcCcUrgentApplyReceivedNotification", 0, MtcStandIn.obj("MtcCcSerialNoKey", call.serial,
                        "MtcCcCallerKey", callerId));
            } else {
                st.inbox(callerId).add(MtcStandIn.obj("kind", "urgentResult", "result", st.toFront(call)));
            }
        }
    }

    /** The agent of this client's current call sends the verification result of the business. */
    public static void sendVerifyResult(boolean pass, String error) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Conf c = need(st.localConf(), "a conference of this client");
            MtcStandIn.Call call = need(c.call, "a call-center call");
            st.post("MtcCcCheckResultReceivedNotification", 0, MtcStandIn.obj("MtcCcSerialNoKey", call.serial,
                    "MtcCcCheckResultKey", pass ? "1" : "0", "MtcCcErrorKey", error == null ? "" : error,
                    "MtcCcCheckAccountKey", call.agent == null ? "" : call.agent.id));
        }
    }

    /**
     * A participant sends a message in its conference, as its SDK's sendMessage would: type "text"
     * as a text, other types as data, long broadcasts as bypass data; toUserId null sends to all.
     * Returns whether this client, being the addressee, was sent it.
     */
    public static boolean sendMessage(String fromId, String type, String content, String toUserId) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Conf c = need(st.confOf(fromId), fromId);
            MtcStandIn.Party from = c.parties.get(MtcStandIn.formUri(fromId));
            for (MtcStandIn.Party p : c.parties.values()) {
                if (p != from && !p.local && (toUserId == null || p.id.equals(toUserId))) {
                    st.inbox(p.id).add(MtcStandIn.obj("kind", type, "from", fromId, "content", content, "conf", c.number));
                }
            }
            String self = st.user();
            return (toUserId == null || toUserId.equals(self)) && st.messageToLocal(c, from, type, content, toUserId == null);
        }
    }

    /** A participant starts (true) or stops sharing its screen. */
    public static void shareScreen(String userId, boolean share) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Conf c = need(st.confOf(userId), userId);
            st.setScreenUser(c, share ? MtcStandIn.formUri(userId) : "");
        }
    }

    /** A participant turns its audio and video on or off. */
    public static void setMedia(String userId, boolean audio, boolean video) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Conf c = need(st.confOf(userId), userId);
            MtcStandIn.Party p = c.parties.get(MtcStandIn.formUri(userId));
            int state = p.state & ~(MtcStandIn.AUDIO | MtcStandIn.VIDEO);
            st.setState(c, p, state | (audio ? MtcStandIn.AUDIO : 0) | (video ? MtcStandIn.VIDEO : 0));
        }
    }

    /** A participant's voice level (0..100) changes; this client gets VolumeChanged. */
    public static void setVolume(String userId, int volume) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Conf c = need(st.confOf(userId), userId);
            MtcStandIn.Party p = c.parties.get(MtcStandIn.formUri(userId));
            p.volume = volume;
            if (c.localId != -1) {
                st.post("MtcConfVolumeChangedNotification", 0, MtcStandIn.obj("MtcConfIdKey", c.localId,
                        "MtcConfNumberKey", c.number, "MtcConfPartpVolumeLstKey", new JSONArray()
                                .put(MtcStandIn.obj("MtcConfUserUriKey", p.uri, "MtcConfVolumeKey", volume))));
            }
        }
    }

    /** The conference's title changes (PropertyChanged). */
    public static void setTitle(int confNumber, String title) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Conf c = need(st.confByNumber(confNumber), "conference " + confNumber);
            c.title = title;
            st.propertyChanged(c);
        }
    }

    /** A participant leaves; a call-center call ends when its agent or caller leaves. */
    public static void leave(String userId) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Conf c = need(st.confOf(userId), userId);
            st.removeParty(c, c.parties.get(MtcStandIn.formUri(userId)), MtcStandIn.REASON_QUIT);
        }
    }

    /** The server ends a conference: 2001 quit, 2002 over, 2003 offline. */
    public static void endConference(int confNumber, int reason) {
        MtcStandIn st = s();
        synchronized (st) {
            st.endConf(need(st.confByNumber(confNumber), "conference " + confNumber), reason);
        }
    }

    /** Opens a room with these members in it (not this client). Returns its conference number. */
    public static int openRoom(String channelId, String... memberIds) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Conf c = st.room(channelId);
            if (c == null) {
                c = st.newPeerConf();
                c.room = channelId;
                c.title = channelId;
            }
            for (String id : memberIds) {
                st.addParty(c, new MtcStandIn.Party(id, id, MtcStandIn.AUDIO | MtcStandIn.VIDEO | 3, MtcStandIn.ROLE_MEMBER, false));
            }
            return c.number;
        }
    }

    /** The uri of a room, for a join by uri; null when there is no such room. */
    public static String roomUri(String channelId) {
        MtcStandIn.Conf c = s().room(channelId);
        return c == null ? null : c.uri;
    }

    /** A user sends an online message to this client's user. */
    public static void sendOnlineMessage(String fromId, String text) {
        s().onlineMessageToLocal(fromId, text);
    }

    /**
     * What a user (not this client) received, oldest first, as JSON texts with "kind" (text, data,
     * bypass, command, online, verify, urgentResult), "from", "content" and, per kind, "type",
     * "pass", "reason", "result", "conf".
     */
    public static List<String> inbox(String userId) {
        MtcStandIn st = s();
        synchronized (st) {
            List<String> list = new ArrayList<>();
            for (JSONObject o : st.inbox(userId)) list.add(o.toString());
            return list;
        }
    }

    /** The user ids in the conference the user is in (this client included), or an empty list. */
    public static List<String> participants(String userId) {
        MtcStandIn st = s();
        synchronized (st) {
            List<String> list = new ArrayList<>();
            MtcStandIn.Conf c = st.confOf(userId);
            if (c != null) for (MtcStandIn.Party p : c.parties.values()) list.add(p.id);
            return list;
        }
    }

    /** The number of the conference the user is in, or -1. */
    public static int conferenceOf(String userId) {
        MtcStandIn.Conf c = s().confOf(userId);
        return c == null ? -1 : c.number;
    }

    /** The user id sharing its screen in the user's conference, or "". */
    public static String screenUser(String userId) {
        MtcStandIn.Conf c = s().confOf(userId);
        return c == null ? "" : MtcStandIn.idOf(c.screenUser);
    }

    /** A caller's place in its group's queue (1 = next), 0 when it is not waiting, -1 when it has no call. */
    public static int queuePosition(String callerId) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Call call = st.callOf(callerId);
            return call == null ? -1 : call.group == null ? 0 : call.group.queue.indexOf(call) + 1;
        }
    }

    /** The storage records attached to the caller's call (Mtc_CcInsertStorageRecord), as JSON texts. */
    public static List<String> storageRecords(String callerId) {
        MtcStandIn st = s();
        synchronized (st) {
            List<String> list = new ArrayList<>();
            MtcStandIn.Call call = st.callOf(callerId);
            if (call != null) for (JSONObject o : call.records) list.add(o.toString());
            return list;
        }
    }

    /**
     * Recording, CDN and merge state of the user's conference as JSON: localRecording,
     * remoteRecording, cdn, merge, ratio, commands, props, join (this client's join request).
     */
    public static String conferenceState(String userId) {
        MtcStandIn st = s();
        synchronized (st) {
            MtcStandIn.Conf c = st.confOf(userId);
            if (c == null) return "{}";
            return MtcStandIn.obj("number", c.number, "title", c.title, "localRecording", c.localRecording,
                    "remoteRecording", c.remoteRecording, "cdn", c.cdn, "merge", c.merge, "ratio", (double) c.ratio,
                    "commands", new JSONArray(c.commands), "props", new JSONObject(c.props),
                    "screenCapture", c.screenCapture, "join", c.joinRequest).toString();
        }
    }

    /** The stand-in store: files/ holds uploaded files, logs/ the committed log archives. */
    public static File storeDir() {
        return s().storeDir();
    }

    private static <T> T need(T value, String what) {
        if (value == null) throw new IllegalStateException("stand-in server has no " + what);
        return value;
    }
}
