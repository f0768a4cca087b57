/*
 * Covers the guest's messaging and call paths other than the queued group call: online messages
 * through the client, messages inside a call, a one-to-one call, and a verify result from the
 * agent. MtcTestPeer plays the other parties, its inbox shows what they received as JSON, and
 * callbacks are read from h.events after StandInHarness.idle().
 */
package com.zenrimex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvabex.cloud.lemon.MtcTestPeer;
import com.zenrimex.cloud.conf.JCGuestCallParam;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S2 online messages, S5 the guest's in-call messages, S8 one-to-one call, S13 the verify result the guest gets. */
@RunWith(RobolectricTestRunner.class)
public class GuestExtrasTest {
    private final StandInHarness h = new StandInHarness();
    private JCGuest guest;

    @Before
    public void setUp() {
        h.createClient();
        h.login("guest01");
        guest = h.createGuest();
        h.events.clear();
    }

    @After
    public void tearDown() {
        h.tearDown();
    }

    @Test
    public void onlineMessages() throws Exception {
        // A positive request id means the send was accepted. The result callback arrives only
        // after idle.
        assertTrue(h.client.sendOnlineMessage("hello bob", "bob") > 0);
        StandInHarness.idle();
        assertEquals(Arrays.asList("online sent true"), h.of("online"));
        JSONObject got = new JSONObject(MtcTestPeer.inbox("bob").get(0));
        assertEquals("guest01", got.getString("from"));
        assertEquals("hello bob", got.getString("content"));

        MtcTestPeer.sendOnlineMessage("bob", "hi guest01");
        StandInHarness.idle();
        assertTrue(h.events.contains("online bob hi guest01"));

        h.events.clear();
        h.client.logout();
        StandInHarness.idle();
        // After logout the send returns -1, yet a failed result callback still follows after idle.
        assertEquals("refused while logged out", -1, h.client.sendOnlineMessage("late", "bob"));
        StandInHarness.idle();
        assertEquals(Arrays.asList("online sent false"), h.of("online"));
    }

    @Test
    public void inCallMessages() throws Exception {
        assertFalse("only while talking", guest.sendMessage("text", "early"));
        h.callAndTalk();
        assertTrue(guest.sendMessage("text", "hello all"));
        // Naming a receiver makes this a private data message. The text above had no receiver, so
        // toAll is true for it.
        assertTrue(guest.sendMessage("file", "{\"name\":\"a.png\"}", "agent01"));
        List<String> inbox = MtcTestPeer.inbox("agent01");
        assertEquals(2, inbox.size());
        JSONObject text = new JSONObject(inbox.get(0));
        assertEquals("text", text.getString("kind"));
        assertEquals("hello all", text.getString("content"));
        assertTrue(text.getBoolean("toAll"));
        JSONObject data = new JSONObject(inbox.get(1));
        assertEquals("data", data.getString("kind"));
        // The data message's type is itself a JSON string, and its MESSAGE_TYPE holds the type the
        // guest passed.
        assertEquals("file", new JSONObject(data.getString("type")).getString("MESSAGE_TYPE"));
        assertFalse(data.getBoolean("toAll"));

        assertTrue(MtcTestPeer.sendMessage("agent01", "text", "hi", null));
        // The agent sends one broadcast text and one form addressed to guest01. Both reach the
        // guest's callback with agent01 as sender.
        assertTrue(MtcTestPeer.sendMessage("agent01", "form", "{\"id\":7}", "guest01"));
        StandInHarness.idle();
        assertEquals(Arrays.asList("message text hi agent01", "message form {\"id\":7} agent01"), h.of("message"));
    }

    @Test
    public void oneToOneCall() {
        assertTrue(guest.oneToOneCall("bob", new JCGuestCallParam()));
        StandInHarness.idle();
        // Unlike the group call, all three events, up to TALKING, arrive from a single idle.
        assertEquals(Arrays.asList("event 0 0", "event 1 0", "event 2 0"), h.of("event"));
        assertEquals(JCGuest.CALL_STATE_TALKING, guest.getCallState());
        // Index 1 is the other party; the peer's own list shows guest01 first.
        assertEquals("bob", guest.getParticipants().get(1).getUserId());
        assertEquals(Arrays.asList("guest01", "bob"), MtcTestPeer.participants("bob"));

        h.events.clear();
        MtcTestPeer.leave("bob");
        StandInHarness.idle();
        assertEquals(Arrays.asList("member left bob", "event 3 " + JCGuest.TERM_REASON_OVER), h.of("event", "member"));
        assertEquals(JCGuest.CALL_STATE_IDLE, guest.getCallState());
    }

    @Test
    public void verifyResultFromTheAgent() {
        h.callAndTalk();
        // Sent by the peer during the call, the result reaches the guest as "verify <result>
        // <text>".
        MtcTestPeer.sendVerifyResult(false, "id card expired");
        StandInHarness.idle();
        assertEquals(Arrays.asList("verify false id card expired"), h.of("verify"));
    }
}
