/*
 * Checks in-call media controls and statistics for a guest that setUp has already put in a call
 * with agent01. The first test toggles audio and video, shares the screen both ways, and sets
 * ratio and merge mode, checking the guest's view and what MtcTestPeer holds for the conference.
 * The second reads the statistics JSON and the mic and speaker levels, including how the agent's
 * volume maps to a volume status.
 */
package com.zenrimex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvabex.cloud.lemon.MtcTestPeer;
import com.cyvabex.cloud.zmf.ZmfState;
import com.cyvabex.cloud.zmf.ZmfVideo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S4 in-call media and S7 statistics and levels, for a guest talking with agent01. */
@RunWith(RobolectricTestRunner.class)
public class InCallMediaTest {
    private final StandInHarness h = new StandInHarness();
    private JCGuest guest;

    @Before
    public void setUp() {
        h.createClient();
        h.login("guest01");
        guest = h.createGuest();
        h.callAndTalk();
        h.events.clear();
    }

    @After
    public void tearDown() {
        h.tearDown();
    }

    @Test
    public void audioVideoScreenRatioAndMode() throws Exception {
        assertTrue(guest.getSelfParticipant().isAudio());
        // Audio and video changes show on the self participant immediately. The property callbacks
        // come only after idle.
        assertTrue(guest.enableAudio(false));
        assertFalse(guest.getSelfParticipant().isAudio());
        assertTrue(guest.enableVideo(false));
        assertFalse(guest.getSelfParticipant().isVideo());
        StandInHarness.idle();
        // Pins the exact text of both property events: one naming audio and video, and one naming
        // neither.
        assertEquals("[property audio video, property]", h.of("property").toString());
        assertTrue(guest.enableAudio(true));
        assertTrue(guest.getSelfParticipant().isAudio());

        h.events.clear();
        assertTrue(guest.enableScreenShare(true));
        assertTrue(ZmfState.isCapturing(ZmfVideo.CaptureScreen));
        StandInHarness.idle();
        assertEquals("guest01", guest.getShareUserId());
        assertFalse(guest.getShareRenderId().isEmpty());
        assertEquals("the other side sees it", "guest01", MtcTestPeer.screenUser("agent01"));
        assertTrue(h.events.contains("property screen"));
        assertTrue(guest.enableScreenShare(false));
        StandInHarness.idle();
        assertNull(guest.getShareUserId());
        assertNull(guest.getShareRenderId());
        assertFalse(ZmfState.isCapturing(ZmfVideo.CaptureScreen));

        MtcTestPeer.shareScreen("agent01", true);
        StandInHarness.idle();
        assertEquals("agent01", guest.getShareUserId());
        // A remote share's render id is the sharer's uri followed by "/screen".
        assertEquals(MtcTestPeer.uriOf("agent01") + "/screen", guest.getShareRenderId());
        MtcTestPeer.shareScreen("agent01", false);
        StandInHarness.idle();
        assertNull(guest.getShareUserId());

        assertTrue(guest.setRatio(0.75f));
        JCMediaChannel.JCConfMergeModeParam mode = new JCMediaChannel.JCConfMergeModeParam();
        mode.videoMergeMode = 1;
        mode.videoLevel = 2;
        mode.mergeFps = 15;
        assertTrue(guest.setScreenMode(mode));
        // The peer's conference state holds the ratio as a double and the merge mode as a nested
        // JSON string.
        JSONObject state = new JSONObject(MtcTestPeer.conferenceState("guest01"));
        assertEquals(0.75, state.getDouble("ratio"), 1e-6);
        assertEquals(512, new JSONObject(state.getString("merge")).getInt("VideoLevel"));
    }

    @Test
    public void statisticsAndLevels() throws Exception {
        JSONObject stats = new JSONObject(guest.getStatistics());
        // Config and Network are JSON strings inside the statistics JSON, so each is parsed a
        // second time.
        assertEquals(2, new JSONObject(stats.getString("Config")).getInt("Participants"));
        assertTrue(new JSONObject(stats.getString("Network")).getBoolean("SendAudio"));
        JSONArray parts = stats.getJSONArray("Participants");
        assertEquals(2, parts.length());
        // Participants is an array of one-key objects keyed by user id, with JSON-string values;
        // index 1 is the agent.
        JSONObject agent = new JSONObject(parts.getJSONObject(1).getString("agent01"));
        assertEquals(0x47, agent.getInt("Role"));
        assertEquals("the guest asked for the agent's video", 512, agent.getInt("PictureSize"));

        assertTrue(guest.getMicLevel() > 0);
        assertTrue(guest.getSpkLevel() > 0);
        MtcTestPeer.setVolume("agent01", 70);
        StandInHarness.idle();
        // At agent volume 70 the speaker level reads 70 and the volume status 4. At 20 the status
        // drops to 2.
        assertEquals(70, guest.getSpkLevel());
        assertEquals(4, guest.getAgentParticipant().getVolumeStatus());
        MtcTestPeer.setVolume("agent01", 20);
        StandInHarness.idle();
        assertEquals(2, guest.getAgentParticipant().getVolumeStatus());

        guest.enableAudio(false);
        // With audio off the mic level is 0. After the call ends, the statistics are an empty
        // string rather than JSON.
        assertEquals(0, guest.getMicLevel());
        guest.term();
        StandInHarness.idle();
        assertEquals("", guest.getStatistics());
    }
}
