/*
 * Drives one agent, agent01, through check-in, queue counts, pause, keep-alive, incoming calls,
 * transfer, invites, mute, urgent requests and in-call messages, with callers played by
 * MtcTestPeer. setUp creates the client, logs in, creates the JCAgent and clears the events;
 * tearDown destroys the agent before the harness. Callbacks append short text lines to h.events,
 * and tests compare those lines, picked with h.of, to check order and arguments. Engine answers
 * arrive only when the main looper runs, so each step that waits calls StandInHarness.idle or
 * advance.
 */
package com.zenrimex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvabex.cloud.lemon.MtcTestPeer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S9-S13 and the agent's part of S5: agent01 of group "service" (10086) over the stand-in; callers are peers. */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {
    private final StandInHarness h = new StandInHarness();
    /**
     * Serials of urgent requests in arrival order, kept so a test can check that the request
     * carries the serial of the call it came from.
     */
    private final List<String> serials = new ArrayList<>();
    private JCAgent agent;
    /**
     * Each callback turns its arguments into one line in h.events; those with nothing to check
     * record nothing, and a null participant is written as null, as when a call ends.
     */
    private final JCAgentCallback callback = new JCAgentCallback() {
        @Override public void onCheckin(boolean ok) { h.events.add("checkin " + ok); }
        @Override public void onCheckout(boolean ok, int reason) { h.events.add("checkout " + ok + " " + reason); }
        @Override public void onCallStateChanged(int type, JCMediaChannelParticipant p, int reason) {
            h.events.add("call " + type + " " + (p == null ? null : p.getUserId()) + " " + reason);
        }
        @Override public void OnApply(int id, boolean ok) { h.events.add("apply " + id + " " + ok); }
        @Override public void onCallPropertyChange(JCMediaChannel.PropChangeParam p) { }
        @Override public void onCallQueueCount(int count) { h.events.add("queue " + count); }
        @Override public void OnQueryAvailableAgentsListResult(int id, boolean ok, List<String> agents) {
            h.events.add("agents " + id + " " + ok + " " + agents);
        }
        @Override public void onNewMemberJoin(JCMediaChannelParticipant p) { h.events.add("member joined " + p.getUserId()); }
        @Override public void onMemberLeave(JCMediaChannelParticipant p) { h.events.add("member left " + p.getUserId()); }
        @Override public void onMemberUpdate(JCMediaChannelParticipant p, JCMediaChannelParticipant.ChangeParam c) { }
        @Override public void onGetAllGroups(boolean ok, List<JCCallCenterItem.JCCallCenterGroupItem> items) { }
        @Override public void onTransferResult(int id, boolean ok) { h.events.add("transfer " + id + " " + ok); }
        @Override public void onUrgentRequestRecv(String serial, String caller) {
            serials.add(serial);
            h.events.add("urgent request " + caller);
        }
        @Override public void onUrgentResponseResult(boolean ok, int id) { h.events.add("urgent response " + ok + " " + id); }
        @Override public void onMessageReceive(String type, String content, String from) { h.events.add("message " + type + " " + content + " " + from); }
    };

    @Before
    public void setUp() {
        h.createClient();
        h.login("agent01");
        agent = JCAgent.create(h.client, h.createDevice(), callback);
        // Cleared after setup so login and create events never appear in a test's expected lines.
        h.events.clear();
    }

    @After
    public void tearDown() {
        // The agent is destroyed before the harness so the next setUp can create a fresh one.
        JCAgent.destroy();
        h.tearDown();
    }

    private void checkin() {
        // checkin returns true at once, but the state stays CHECKING_IN until the looper delivers
        // the server's answer.
        assertTrue(agent.checkin("service", JCAgent.ROLE_JUNIOR));
        assertEquals(JCAgent.OPERATOR_CHECKING_IN, agent.getOperatorState());
        StandInHarness.idle();
        assertEquals(JCAgent.OPERATOR_CHECKED_IN, agent.getOperatorState());
    }

    /** Checked in, guest02 calls 10086, the invite is answered: talking. */
    private void talk() {
        checkin();
        MtcTestPeer.callIn("guest02", "10086");
        StandInHarness.idle();
        // answer succeeds only while an invite is incoming; after the next idle the call is
        // TALKING.
        assertTrue(agent.answer());
        StandInHarness.idle();
        assertEquals(JCAgent.CALL_STATE_TALKING, agent.getCallState());
        // Setup events are cleared so each test sees only the events of its own steps.
        h.events.clear();
    }

    /**
     * Moves the main looper's clock forward, which runs timed work such as the keep-alives.
     */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void createdAgainRightAfterDestroy() {
        // Destroy and create back to back, with no idle between, must still give an agent that
        // checks in.
        JCAgent.destroy();
        agent = JCAgent.create(h.client, h.device, callback);
        checkin();
        assertEquals(Arrays.asList("checkin true"), h.of("checkin"));
    }

    @Test
    public void createdWithoutCallback() {
        JCAgent.destroy();
        // With a null callback nothing can be recorded, so only the state checks inside checkin()
        // apply.
        agent = JCAgent.create(h.client, h.device, null);
        checkin();
    }

    @Test
    public void checkinQueueCountPauseAndCheckout() {
        checkin();
        assertEquals(Arrays.asList("checkin true"), h.of("checkin"));
        h.await("queue 0");

        // applyStatePause returns a request id, which the apply event must carry.
        int pause = agent.applyStatePause(true);
        StandInHarness.idle();
        assertTrue(h.events.contains("apply " + pause + " true"));
        assertTrue(agent.isPause());
        MtcTestPeer.callIn("guest02", "10086");
        h.await("queue 1");
        // guest02 stays first in the queue because a paused agent is not offered the call.
        assertEquals("a paused agent gets no caller", 1, MtcTestPeer.queuePosition("guest02"));

        assertTrue(agent.checkout());
        assertEquals(JCAgent.OPERATOR_CHECKING_OUT, agent.getOperatorState());
        StandInHarness.idle();
        assertEquals(Arrays.asList("checkout true 0"), h.of("checkout"));
        assertEquals(JCAgent.OPERATOR_IDLE, agent.getOperatorState());
        // A second checkout on an idle agent is refused and returns false.
        assertFalse("not checked in any more", agent.checkout());
    }

    @Test
    public void keepAliveHoldsTheSessionUntilTheServerLosesIt() {
        checkin();
        // 40 seconds of keep-alives against a server that knows the agent leave it checked in.
        advance(40);
        assertEquals(JCAgent.OPERATOR_CHECKED_IN, agent.getOperatorState());
        assertEquals(0, h.of("checkout").size());

        MtcTestPeer.reset();    // the server restarts and knows no checked-in agent: keep-alives fail
        // Within 32 more seconds the failing keep-alives end in a checkout with the offline reason
        // and the idle state.
        advance(32);
        assertEquals("the fourth failed keep-alive checks out", Arrays.asList("checkout true " + JCAgent.AGENT_CHENCK_OUT_REASON_OFFLINE), h.of("checkout"));
        assertEquals(JCAgent.OPERATOR_IDLE, agent.getOperatorState());
    }

    @Test
    public void inviteAnswerAndTerm() {
        checkin();
        MtcTestPeer.callIn("guest02", "10086");
        StandInHarness.idle();
        // Call events read type, user and reason: type 0 comes with the invite, 1 with the answer
        // and 2 with the end, as these tests line them up with the call states.
        assertEquals(Arrays.asList("call 0 guest02 0"), h.of("call"));
        assertEquals(JCAgent.CALL_STATE_INCOMING, agent.getCallState());

        assertTrue(agent.answer());
        StandInHarness.idle();
        assertEquals(Arrays.asList("call 0 guest02 0", "call 1 guest02 0"), h.of("call"));
        assertEquals("guest02", agent.getGuestParticipant().getUserId());
        // The caller's conference lists the caller first, then the agent who answered.
        assertEquals(Arrays.asList("guest02", "agent01"), MtcTestPeer.participants("guest02"));
        JCMediaChannelParticipant self = agent.getSelfParticipant();
        assertTrue(self.isAudio() && self.isVideo());

        h.events.clear();
        assertTrue(agent.term());
        StandInHarness.idle();
        assertFalse("term stops the audio upload", self.isAudio());
        assertFalse("and the video upload", self.isVideo());
        // The end event carries no participant and the quit reason.
        assertEquals(Arrays.asList("call 2 null " + JCAgent.TERM_REASON_QUIT), h.of("call"));
        assertEquals(JCAgent.CALL_STATE_IDLE, agent.getCallState());
        // conferenceOf gives -1 once guest02 is in no conference.
        assertEquals("the caller's call is over too", -1, MtcTestPeer.conferenceOf("guest02"));
    }

    @Test
    public void cancelledInviteResets() {
        checkin();
        MtcTestPeer.callIn("guest02", "10086");
        StandInHarness.idle();
        // The caller cancels before the agent answers, so the call ends with the incoming-cancel
        // reason instead of quit.
        MtcTestPeer.cancelCall("guest02");
        StandInHarness.idle();
        assertEquals(Arrays.asList("call 0 guest02 0", "call 2 null " + JCAgent.TERM_REASON_INCOMING_CANCEL), h.of("call"));
        assertEquals(JCAgent.CALL_STATE_IDLE, agent.getCallState());
        assertFalse("nothing left to answer", agent.answer());
    }

    @Test
    public void queryTransferInviteAndMute() {
        talk();
        MtcTestPeer.freeAgent("agent02");
        // Both requests go out before one idle; each answer is matched by the id its call
        // returned.
        int query = agent.queryAvailableAgents("service");
        int busy = agent.transferCall(JCAgent.TRANSFER_GROUP, "business");
        StandInHarness.idle();
        assertTrue(h.events.contains("agents " + query + " true [agent02]"));
        assertTrue("no free agent in business", h.events.contains("transfer " + busy + " false"));

        // A transfer to a named agent adds agent02 to the call, and agent01 stays, as the member
        // list below shows.
        int transfer = agent.transferCall(JCAgent.TRANSFER_STUFF, "agent02");
        StandInHarness.idle();
        assertTrue(h.events.contains("transfer " + transfer + " true"));
        assertTrue(h.events.contains("member joined agent02"));

        assertTrue(agent.inviteMember("user05"));
        StandInHarness.idle();
        assertEquals(Arrays.asList("guest02", "agent01", "agent02", "user05"), MtcTestPeer.participants("guest02"));
        assertEquals(4, agent.getParticipants().size());

        JCMediaChannelParticipant self = agent.getSelfParticipant();
        // The first argument picks video over audio and the second mutes or unmutes, as the three
        // checks that follow show.
        assertTrue(agent.mute(false, true));
        StandInHarness.idle();
        assertFalse("mic muted", self.isAudio());
        assertTrue(agent.mute(true, true));
        StandInHarness.idle();
        assertFalse("video capture closed", self.isVideo());
        assertTrue(agent.mute(true, false));
        StandInHarness.idle();
        assertTrue(self.isVideo());
    }

    @Test
    public void urgentRequestAndResponse() throws Exception {
        checkin();
        // Pausing keeps both callers queued, so guest03 is still waiting when it asks for urgent
        // service.
        agent.applyStatePause(true);
        StandInHarness.idle();
        MtcTestPeer.callIn("guest02", "10086");
        // Only guest03's serial is kept, and the urgent request must carry that same serial.
        String serial = MtcTestPeer.callIn("guest03", "10086");
        MtcTestPeer.requestUrgent("guest03");
        StandInHarness.idle();
        assertEquals(Arrays.asList("urgent request guest03"), h.of("urgent"));
        assertEquals(Arrays.asList(serial), serials);

        // Accepting moves guest03 to the head of the queue and sends it a message whose result
        // field is true.
        int id = agent.responseUrgent(serial, "guest03", true);
        StandInHarness.idle();
        assertTrue(h.events.contains("urgent response true " + id));
        assertEquals(1, MtcTestPeer.queuePosition("guest03"));
        List<String> inbox = MtcTestPeer.inbox("guest03");
        assertTrue(new JSONObject(inbox.get(inbox.size() - 1)).getBoolean("result"));
    }

    @Test
    public void checkResultGoesToTheCaller() throws Exception {
        talk();
        // checkResult sends the verdict to the caller as a JSON message with kind, pass and reason
        // fields.
        assertTrue(agent.checkResult(true, "verified"));
        List<String> inbox = MtcTestPeer.inbox("guest02");
        JSONObject verify = new JSONObject(inbox.get(inbox.size() - 1));
        assertEquals("verify", verify.getString("kind"));
        assertTrue(verify.getBoolean("pass"));
        assertEquals("verified", verify.getString("reason"));
    }

    @Test
    public void messagesInTheCall() throws Exception {
        talk();
        assertTrue(agent.sendMessage("text", "welcome"));
        // The three-argument form addresses one member; its type field is itself JSON holding
        // MESSAGE_TYPE.
        assertTrue(agent.sendMessage("tip", "{\"n\":1}", "guest02"));
        List<String> inbox = MtcTestPeer.inbox("guest02");
        // Index 0 is the first message sent, so the inbox keeps sending order.
        assertEquals("welcome", new JSONObject(inbox.get(0)).getString("content"));
        JSONObject tip = new JSONObject(inbox.get(1));
        assertEquals("tip", new JSONObject(tip.getString("type")).getString("MESSAGE_TYPE"));
        assertEquals("{\"n\":1}", tip.getString("content"));

        // A message from the caller reaches the agent as a message event with type, content and
        // sender.
        MtcTestPeer.sendMessage("guest02", "text", "thanks", null);
        StandInHarness.idle();
        assertEquals(Arrays.asList("message text thanks guest02"), h.of("message"));
    }
}
