/*
 * Runs a guest's call to a call-center group against MtcTestPeer, which plays the queue, the
 * agents and other callers. Each test starts from a logged-in guest with empty h.events, and
 * StandInHarness.idle() runs posted work before events or states are asserted. Besides the full
 * call, the tests cover re-creating the singletons right after destroy, destroying while queued,
 * and the agent ending the call.
 */
package com.zenrimex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvabex.cloud.lemon.MtcTestPeer;
import com.zenrimex.cloud.conf.JCGuestCallParam;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S3: a guest calls a call-center group, waits, talks with the agent and hangs up. */
@RunWith(RobolectricTestRunner.class)
public class GuestCallTest {
    private final StandInHarness h = new StandInHarness();
    private JCGuest guest;

    @Before
    public void setUp() {
        h.createClient();
        h.login("guest01");
        guest = h.createGuest();
        // Login and creation add events of their own, so clearing here keeps each test's event
        // lists exact.
        h.events.clear();
    }

    @After
    public void tearDown() {
        h.tearDown();
    }

    @Test
    public void callWaitTalkAndTerm() {
        assertTrue(guest.queryAllGroups());
        StandInHarness.idle();
        assertEquals(Arrays.asList("groups true 10086/service/视频客服 10087/business/业务办理"), h.events);

        h.events.clear();
        JCGuestCallParam param = new JCGuestCallParam();
        param.setExtraInfo("100% sure");
        assertTrue("a '%' in the call's parameters is data, not a log format", guest.call("10086", param));
        assertEquals(JCGuest.CALL_STATE_CALLING, guest.getCallState());
        StandInHarness.idle();
        // Events read as "event <type> <reason>". Here they are types 0 then 1, both with reason
        // 0, after which the state is WAITING.
        assertEquals(Arrays.asList("event 0 0", "event 1 0"), h.of("event"));
        assertEquals(JCGuest.CALL_STATE_WAITING, guest.getCallState());
        // The test waits for "queue 1", first in line, which is why guest02, arriving later, is
        // expected at position 2.
        h.await("queue 1");

        // Another caller arrives behind us; the urgent request keeps us first.
        MtcTestPeer.callIn("guest02", "10086");
        assertEquals(2, MtcTestPeer.queuePosition("guest02"));
        assertTrue(guest.requestUrgent());
        StandInHarness.idle();
        assertTrue(h.events.contains("urgent true"));

        h.events.clear();
        // Freeing the agent takes the first caller in line, so the guest moves to TALKING and
        // guest02 moves up to position 1.
        MtcTestPeer.freeAgent("agent01");
        StandInHarness.idle();
        assertEquals(Arrays.asList("event 2 0"), h.of("event"));
        assertEquals(JCGuest.CALL_STATE_TALKING, guest.getCallState());
        assertEquals("agent01", guest.getAgentParticipant().getUserId());
        assertEquals("guest01", guest.getSelfParticipant().getUserId());
        assertEquals(1, MtcTestPeer.queuePosition("guest02"));

        h.events.clear();
        assertTrue(guest.term());
        StandInHarness.idle();
        // Hanging up ourselves ends with TERM_REASON_QUIT. agentEndsTheCall expects
        // TERM_REASON_OVER instead.
        assertEquals(Arrays.asList("event 3 " + JCGuest.TERM_REASON_QUIT), h.of("event"));
        assertEquals(JCGuest.CALL_STATE_IDLE, guest.getCallState());
        assertEquals("the agent goes on to the next caller", Arrays.asList("guest02", "agent01"), MtcTestPeer.participants("guest02"));
    }

    @Test
    public void createdAgainRightAfterDestroy() {
        // As JCManager's uninitialize and initialize: created again before the posted teardown runs.
        JCMediaDevice.destroy();
        JCClient.destroy();
        JCGuest.destroy();
        // Unlike setUp, the guest is created before login here, and the camera list must still
        // come back as on a first start.
        h.createClient();
        guest = h.createGuest();
        h.login("guest01");
        h.callAndTalk();
        assertEquals(Arrays.asList("front", "back"), h.device.getCameras());
    }

    @Test
    public void destroyedWhileWaiting() {
        h.callAndWait();
        JCGuest.destroy();
        StandInHarness.idle();
        // Reads the implementation's timer field directly; it must be null once the posted
        // teardown has run.
        assertNull("the queue count is no longer polled", ((JCGuestImpl) guest).mQueryTimer);
    }

    @Test
    public void agentEndsTheCall() {
        h.callAndTalk();
        h.events.clear();
        // A second call while talking is refused at once and must leave the current call's state
        // as it was.
        assertFalse("already in a call", guest.call("10087", new JCGuestCallParam()));
        StandInHarness.idle();
        assertEquals(JCGuest.CALL_STATE_TALKING, guest.getCallState());
        MtcTestPeer.leave("agent01");
        StandInHarness.idle();
        // The expected order puts the member leaving before the end event.
        assertEquals(Arrays.asList("member left agent01", "event 3 " + JCGuest.TERM_REASON_OVER), h.of("event 3", "member"));
        assertEquals(JCGuest.CALL_STATE_IDLE, guest.getCallState());
    }
}
