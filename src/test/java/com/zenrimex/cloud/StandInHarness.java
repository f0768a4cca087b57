package com.zenrimex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvabex.cloud.lemon.MtcTestPeer;
import com.zenrimex.cloud.conf.JCGuestCallParam;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * What a caller of the SDK does, over the engine stand-in: the client, the media device and the
 * guest, with every callback written down as a line in events.
 */
class StandInHarness {
    /**
     * Shared log that tests read through of and await and may clear between phases; each entry
     * starts with a fixed word such as "login" or "event", so a prefix picks out one kind of
     * callback.
     */
    final List<String> events = new ArrayList<>();
    JCClient client;
    JCMediaDevice device;
    JCGuest guest;

    JCClient createClient() {
        // Resets the peer before each new client, so a test starts from whatever state reset
        // leaves rather than from an earlier test's.
        MtcTestPeer.reset();
        client = JCClient.create(RuntimeEnvironment.getApplication(), "appkey", new JCClientCallback() {
            @Override public void onLogin(boolean result, int reason) { events.add("login " + result + " " + reason); }
            @Override public void onLogout(int reason) { events.add("logout " + reason); }
            // Written old first, so the line reads in the direction of the transition.
            @Override public void onClientStateChange(int state, int old) { events.add("client " + old + ">" + state); }
            // Only the result is logged and the message id is dropped, so two sends cannot be told
            // apart in events.
            @Override public void onOnlineMessageSendResult(boolean result, int id) { events.add("online sent " + result); }
            @Override public void onOnlineMessageReceived(String text, String from) { events.add("online " + from + " " + text); }
        }, null);
        return client;
    }

    void login(String user) {
        // The server address is set before login is started.
        client.setConfig(JCClient.CONFIG_KEY_SERVER_ADDRESS, "http://stand.in");
        client.login(user, "secret");
        // Login completes through posted work, so the looper is drained before the state is
        // checked.
        idle();
        assertEquals(JCClient.STATE_LOGINED, client.getState());
    }

    JCMediaDevice createDevice() {
        // The callbacks are empty because nothing here reads media events; the device is needed as
        // an argument to JCGuest.create.
        device = JCMediaDevice.create(client, new JCMediaDeviceCallback() {
            @Override public void onAudioOutputTypeChange(boolean speaker) { }
            @Override public void onCameraUpdate() { }
            @Override public void onRenderStart(String id) { }
            @Override public void onRenderReceived(String id) { }
            @Override public void onVideoError(String id) { }
            @Override public void onRenderCallback(String id, int a, int b, int c, int d, int e, ByteBuffer buf, int f) { }
            @Override public void onInputCallback(String id, int a, int b, ByteBuffer buf, int c, int d, int e) { }
            @Override public void onSnapshotComplete(String id, int a, int b) { }
        });
        return device;
    }

    JCGuest createGuest() {
        // A fresh device is made each time, so device always refers to the one this guest was
        // built with.
        guest = JCGuest.create(client, createDevice(), new JCGuestCallback() {
            @Override public void onMemberLeave(JCMediaChannelParticipant p) { events.add("member left " + p.getUserId()); }
            @Override public void onNewMemberJoin(JCMediaChannelParticipant p) { events.add("member joined " + p.getUserId()); }
            @Override public void onMemberUpdate(JCMediaChannelParticipant p, JCMediaChannelParticipant.ChangeParam c) { }
            @Override public void onCallStateChanged(int event, int reason) { events.add("event " + event + " " + reason); }
            @Override public void onCallPropertyChange(JCMediaChannel.PropChangeParam p) {
                // Each flag adds its word in a fixed order: a change with audio and video
                // uploading logs "property audio video", and one with no flags logs just
                // "property".
                events.add("property" + (p.uploadAudio ? " audio" : "") + (p.uploadVideo ? " video" : "") + (p.screenShare ? " screen" : ""));
            }
            @Override public void onMessageReceive(String type, String content, String from) { events.add("message " + type + " " + content + " " + from); }
            @Override public void onUrgentResult(boolean ok) { events.add("urgent " + ok); }
            @Override public void onGetAllGroups(boolean ok, List<JCCallCenterItem.JCCallCenterGroupItem> items) {
                StringBuilder b = new StringBuilder("groups " + ok);
                // Each group is appended as callNumber/groupName/memo after a space; an empty list
                // gives just "groups true" or "groups false". A null items would throw here inside
                // the callback.
                for (JCCallCenterItem.JCCallCenterGroupItem i : items) b.append(' ').append(i.callNumber).append('/').append(i.groupName).append('/').append(i.memo);
                events.add(b.toString());
            }
            @Override public void onCheckVerifyResult(boolean pass, String error) { events.add("verify " + pass + " " + error); }
            // Only the count is logged; eta is dropped.
            @Override public void onCallQueueCount(int count, int eta) { events.add("queue " + count); }
        });
        return guest;
    }

    /** Guest calls group 10086 and waits in the queue (event 1, state 2). */
    void callAndWait() {
        assertEquals(true, guest.call("10086", new JCGuestCallParam()));
        // The waiting state arrives through posted work, so the looper is drained before the
        // check.
        idle();
        assertEquals(JCGuest.CALL_STATE_WAITING, guest.getCallState());
    }

    /** ... and agent01 is sent in: talking (state 3). */
    void callAndTalk() {
        callAndWait();
        // Freeing the agent moves the call out of the queue; the idle that follows delivers the
        // state change.
        MtcTestPeer.freeAgent("agent01");
        idle();
        assertEquals(JCGuest.CALL_STATE_TALKING, guest.getCallState());
    }

    void tearDown() {
        // Reverse order of creation, each only if this harness created it; the final idle runs any
        // work the destroys posted.
        if (guest != null) JCGuest.destroy();
        if (device != null) JCMediaDevice.destroy();
        if (client != null) JCClient.destroy();
        idle();
    }

    /** The events that start with one of the prefixes, in order. */
    List<String> of(String... prefixes) {
        // The break adds each event at most once even if several prefixes match; an empty prefix
        // matches every event, and no prefixes gives an empty list.
        List<String> list = new ArrayList<>();
        for (String e : events) {
            for (String p : prefixes) {
                if (e.startsWith(p)) {
                    list.add(e);
                    break;
                }
            }
        }
        return list;
    }

    static void idle() {
        // Runs the tasks due now on the main looper, including ones they post, without moving the
        // clock on; work that other threads have not posted yet is not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until the event shows up (requests made on Timer threads arrive a little later). */
    void await(String event) {
        // 700 rounds of idle plus a 10 ms sleep give Timer threads about 7 seconds to post;
        // events.contains needs an exact whole-line match, not a prefix.
        for (int i = 0; i < 700; i++) {
            idle();
            if (events.contains(event)) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of going on with the interrupt
                // flag cleared.
                throw new AssertionError(e);
            }
        }
        // The message lists every event so far, which shows what came instead.
        fail("no \"" + event + "\" in " + events);
    }
}
