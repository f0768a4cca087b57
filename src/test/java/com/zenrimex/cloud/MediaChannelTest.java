/*
 * Uses JCMediaChannel directly, with alice joining rooms that MtcTestPeer opens for other users.
 * setUp creates the channel with a device and records selected callbacks in h.events as short
 * strings, checked after StandInHarness.idle(). The tests cover query, join by name and by uri,
 * leave, stop and a SIP invite; local and remote recording and CDN; and channel messages. tearDown
 * destroys the channel, then the harness.
 */
package com.zenrimex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvabex.cloud.lemon.MtcTestPeer;
import com.zenrimex.cloud.conf.JCMediaChannelJoinParam;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S14 the media channel used directly, S6 recording and CDN, and the channel's part of S5; alice joins rooms of peers. */
@RunWith(RobolectricTestRunner.class)
public class MediaChannelTest {
    private final StandInHarness h = new StandInHarness();
    private JCMediaChannel channel;

    @Before
    public void setUp() {
        h.createClient();
        h.login("alice");
        channel = JCMediaChannel.create(h.client, h.createDevice(), new JCMediaChannelCallback() {
            @Override public void onMediaChannelStateChange(int state, int old) { }
            @Override public void onMediaChannelPropertyChange(JCMediaChannel.PropChangeParam p) {
                // Only the record and cdn flags are written, so a bare "property" means a change
                // with neither.
                h.events.add("property" + (p.record ? " record" : "") + (p.cdn ? " cdn" : ""));
            }
            @Override public void onInviteSipUserResult(int id, boolean ok, int reason) { h.events.add("sip " + id + " " + ok); }
            @Override public void onQuery(int id, boolean ok, int reason, JCMediaChannelQueryInfo info) {
                // The number and member list are printed as given, which is how a failed query
                // shows -1 and null.
                h.events.add("query " + id + " " + ok + " " + reason + " " + info.getNumber() + " " + info.getMembers());
            }
            @Override public void onJoin(boolean ok, int reason, String channelId) { h.events.add("join " + ok + " " + reason + " " + channelId); }
            @Override public void onLeave(int reason, String channelId) { h.events.add("leave " + reason); }
            @Override public void onStop(boolean ok, int reason) { h.events.add("stop " + ok + " " + reason); }
            @Override public void onParticipantJoin(JCMediaChannelParticipant p) { h.events.add("joined " + p.getUserId()); }
            @Override public void onParticipantLeft(JCMediaChannelParticipant p, int reason) { }
            @Override public void onParticipantUpdate(JCMediaChannelParticipant p, JCMediaChannelParticipant.ChangeParam c) { }
            @Override public void onMessageReceive(String type, String content, String from) { h.events.add("message " + type + " " + content + " " + from); }
        });
        h.events.clear();
    }

    @After
    public void tearDown() {
        JCMediaChannel.destroy();
        h.tearDown();
    }

    /**
     * Maps participants to user ids in list order, so membership and order compare as plain lists.
     */
    private static List<String> ids(List<JCMediaChannelParticipant> parts) {
        List<String> ids = new ArrayList<>();
        for (JCMediaChannelParticipant p : parts) ids.add(p.getUserId());
        return ids;
    }

    @Test
    public void queryJoinLeaveStopAndSipInvite() throws Exception {
        int number = MtcTestPeer.openRoom("room1", "bob", "carol");
        int query = channel.query("room1");
        // Two queries are in flight together. Each result carries its own request id, so both are
        // matched whatever order they arrive in.
        int missing = channel.query("nowhere");
        StandInHarness.idle();
        assertTrue(h.events.contains("query " + query + " true 0 " + number + " [bob, carol]"));
        // A room that does not exist fails with reason 100, number -1 and no members.
        assertTrue(h.events.contains("query " + missing + " false 100 -1 null"));

        JCMediaChannelJoinParam param = new JCMediaChannelJoinParam();
        param.setHeartbeatTime(20);
        param.setHeartbeatTimeout(60);
        assertTrue(channel.join("room1", param));
        StandInHarness.idle();
        assertTrue(h.events.contains("join true 0 room1"));
        assertEquals(number, channel.getChannelNumber());
        // The joiner is listed after the members already present.
        assertEquals(Arrays.asList("bob", "carol", "alice"), ids(channel.getParticipants()));
        // The join parameters reach the peer as a JSON string inside the conference state. These
        // keys are what the server saw.
        JSONObject sent = new JSONObject(new JSONObject(MtcTestPeer.conferenceState("alice")).getString("join"));
        assertEquals(20, sent.getInt("MtcConfHbTimeKey"));
        assertEquals("the timeout, not the interval", 60, sent.getInt("MtcConfHbTimeoutKey"));
        assertFalse("no built-in password", sent.has("MtcConfPasswordKey"));

        // A null second argument is accepted. The invited number then joins as a talking
        // participant.
        int sip = channel.inviteSipUser("13800000000", null);
        StandInHarness.idle();
        assertTrue(h.events.contains("sip " + sip + " true"));
        assertTrue(h.events.contains("joined 13800000000"));
        assertTrue(channel.getParticipant("13800000000").isTalking());

        h.events.clear();
        assertTrue(channel.leave());
        StandInHarness.idle();
        // Leaving reports reason 6, and unlike stop, it leaves the room running for the others,
        // the invited number included.
        assertEquals(Arrays.asList("leave 6"), h.events);
        assertEquals(0, channel.getState());
        assertEquals(Arrays.asList("bob", "carol", "13800000000"), MtcTestPeer.participants("bob"));

        JCMediaChannelJoinParam byUri = new JCMediaChannelJoinParam();
        byUri.setUriMode(true);
        // In uri mode the room's uri is passed instead of its name. The join event then carries an
        // empty channel id, while the number matches the first join.
        assertTrue(channel.join(MtcTestPeer.roomUri("room1"), byUri));
        StandInHarness.idle();
        // h.events was not cleared after the leave, so the earlier "leave 6" is still first.
        assertEquals(Arrays.asList("leave 6", "join true 0 "), h.of("leave", "join"));
        assertEquals(number, channel.getChannelNumber());

        h.events.clear();
        assertTrue(channel.stop());
        StandInHarness.idle();
        // Stop reports its own result followed by a leave with reason 7.
        assertEquals(Arrays.asList("stop true 0", "leave 7"), h.events);
        assertEquals("the room is over for everyone", -1, MtcTestPeer.conferenceOf("bob"));
    }

    @Test
    public void recordingAndCdn() throws Exception {
        JCMediaChannelJoinParam param = new JCMediaChannelJoinParam();
        param.setCdn("rtmp://cdn.stand.in/live");
        param.setEnableRemoteRecord(true);
        assertTrue(channel.join("room2", param));
        StandInHarness.idle();
        // Joining with a CDN address and remote record enabled gives state 1 for each. Turning one
        // on moves it to 2.
        assertTrue("the delivery member offers both", h.events.contains("property record cdn"));
        assertEquals(1, channel.getRecordState());
        assertEquals(1, channel.getCdnState());

        h.events.clear();
        JCMediaChannel.RecordLocalParams local = new JCMediaChannel.RecordLocalParams();
        // Local recording needs filePath. Once it is set, the file exists as soon as recording
        // starts.
        assertFalse("a file is needed", channel.enableLocalRecord(true, local));
        local.filePath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.mp4").getPath();
        assertTrue(channel.enableLocalRecord(true, local));
        assertTrue(channel.isLocalRecording());
        assertTrue(new File(local.filePath).isFile());
        assertTrue(channel.enableRemoteRecord(true, new JCMediaChannel.RecordRemoteParams()));
        assertEquals(2, channel.getRecordState());
        // Each change yields its own property event after idle: record, then cdn.
        StandInHarness.idle();
        assertTrue(channel.enableCdn(true, 0));
        assertEquals(2, channel.getCdnState());
        StandInHarness.idle();
        assertEquals(Arrays.asList("property record", "property cdn"), h.of("property"));
        JSONObject server = new JSONObject(MtcTestPeer.conferenceState("alice"));
        assertTrue(server.getBoolean("localRecording") && server.getBoolean("remoteRecording") && server.getBoolean("cdn"));

        // Turning each off needs no params and brings its state back to 1.
        assertTrue(channel.enableLocalRecord(false, null));
        assertFalse(channel.isLocalRecording());
        assertTrue(channel.enableRemoteRecord(false, null));
        assertEquals(1, channel.getRecordState());
        assertTrue(channel.enableCdn(false, 0));
        assertEquals(1, channel.getCdnState());

        // A key interval of 1000 ms or more is first agreed with the delivery member.
        assertTrue(channel.enableCdn(true, 2000));
        // With 2000 the state is still 1 right after the call and becomes 2 only after idle,
        // whereas with 0 above it was 2 at once.
        assertEquals(1, channel.getCdnState());
        StandInHarness.idle();
        assertEquals(2, channel.getCdnState());
    }

    @Test
    public void messages() throws Exception {
        MtcTestPeer.openRoom("room3", "bob", "carol");
        channel.join("room3", new JCMediaChannelJoinParam());
        StandInHarness.idle();
        assertTrue(channel.sendMessage("text", "hi all", null));
        assertTrue(channel.sendMessage("pos", "{\"x\":1}", "carol"));
        // bob gets only the broadcast. carol gets the broadcast first, then the message addressed
        // to her.
        assertEquals(1, MtcTestPeer.inbox("bob").size());
        List<String> carol = MtcTestPeer.inbox("carol");
        assertEquals("hi all", new JSONObject(carol.get(0)).getString("content"));
        assertEquals("{\"x\":1}", new JSONObject(carol.get(1)).getString("content"));

        // A 5000-character broadcast from bob must arrive whole, with bob as sender.
        char[] big = new char[5000];
        Arrays.fill(big, 'z');
        MtcTestPeer.sendMessage("bob", "draw", new String(big), null);
        StandInHarness.idle();
        assertTrue("a long broadcast comes as bypass data, with its sender", h.events.contains("message draw " + new String(big) + " bob"));
    }
}
