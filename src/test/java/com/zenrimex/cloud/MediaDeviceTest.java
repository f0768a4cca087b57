/*
 * Drives JCMediaDevice as an app would: cameras, video canvases, snapshot, speaker and the version
 * map. Results are checked against ZmfState and Android's AudioManager. The test builds its own
 * client, with a callback that ignores everything, and a device whose callback records camera,
 * speaker, render-start and snapshot events as text. events is only checked after idle() has run
 * the main looper's pending work.
 */
package com.zenrimex.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceView;

import com.cyvabex.cloud.zmf.Zmf;
import com.cyvabex.cloud.zmf.ZmfState;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S15: the media device over the zmf stand-in, driven as an app drives it. */
@RunWith(RobolectricTestRunner.class)
public class MediaDeviceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private JCMediaDevice device;

    @Before
    public void setUp() {
        JCClient client = JCClient.create(context, "appkey", new JCClientCallback() {
            @Override public void onLogin(boolean result, int reason) { }
            @Override public void onLogout(int reason) { }
            @Override public void onClientStateChange(int state, int reason) { }
            @Override public void onOnlineMessageSendResult(boolean result, int reqId) { }
            @Override public void onOnlineMessageReceived(String topic, String msgRet) { }
        }, null);
        // State 1 shows that creating the client brought the engine up.
        assertEquals("engine initialised", 1, client.getState());
        device = JCMediaDevice.create(client, new JCMediaDeviceCallback() {
            @Override public void onAudioOutputTypeChange(boolean useSpeaker) { events.add("speaker " + useSpeaker); }
            @Override public void onCameraUpdate() { events.add("camera"); }
            @Override public void onRenderStart(String id) { events.add("render " + id); }
            @Override public void onRenderReceived(String id) { }
            @Override public void onVideoError(String id) { }
            @Override public void onRenderCallback(String id, int type, int width, int height, int stride, int formatType, ByteBuffer buffer, int varId) { }
            @Override public void onInputCallback(String id, int type, int orientation, ByteBuffer buffer, int width, int height, int scaleMode) { }
            @Override public void onSnapshotComplete(String id, int width, int height) { events.add("snapshot " + width + "x" + height); }
        });
    }

    @After
    public void tearDown() {
        JCMediaDevice.destroy();
        JCClient.destroy();
        // Runs what destroy posted to the main looper, so it finishes before the next test starts.
        idle();
    }

    @Test
    public void camerasCanvasesSpeakerAndVersions() throws IOException {
        // Exactly two cameras are expected, front first, with matching type constants.
        assertEquals(Arrays.asList("front", "back"), device.getCameras());
        assertEquals(JCMediaDevice.CAMERA_FRONT, device.getCameraType(0));
        assertEquals(JCMediaDevice.CAMERA_BACK, device.getCameraType(1));

        assertTrue(device.startCamera());
        assertTrue(device.isCameraOpen());
        assertTrue(ZmfState.isCapturing("front"));
        // Switching moves capture from front to back rather than running both.
        assertTrue(device.switchCamera());
        assertEquals("back", device.getCamera());
        assertTrue(ZmfState.isCapturing("back"));
        assertFalse(ZmfState.isCapturing("front"));
        assertTrue(device.stopCamera());
        assertFalse(device.isCameraOpen());
        assertTrue(ZmfState.getCaptureIds().isEmpty());
        idle();
        // Three camera updates are expected, one each for start, switch and stop.
        assertEquals(Arrays.asList("camera", "camera", "camera"), events);

        // The self view opens the (default, front) camera; a remote view shows the user's uri.
        JCMediaDeviceVideoCanvas self = device.startCameraVideo(JCMediaDevice.RENDER_FULL_SCREEN);
        JCMediaDeviceVideoCanvas remote = device.startVideo("sip:agent1@stand.in", JCMediaDevice.RENDER_FULL_CONTENT);
        SurfaceView selfView = self.getVideoView();
        SurfaceView remoteView = remote.getVideoView();
        assertNotNull(selfView);
        assertNotNull(remoteView);
        assertTrue(ZmfState.isCapturing("front"));
        // RENDER_FULL_SCREEN shows in the engine as mode 0, and RENDER_FULL_CONTENT as 1.
        assertShows(selfView, "front", 0);
        assertShows(remoteView, "sip:agent1@stand.in", 1);

        // pause stops the render and drops its source; resume restores both.
        self.pause();
        assertFalse(ZmfState.getRender(selfView).started);
        assertTrue(ZmfState.getRender(selfView).sources.isEmpty());
        self.resume();
        assertShows(selfView, "front", 0);

        File shot = new File(context.getCacheDir(), "shot.png");
        // The snapshot is written as a PNG of the requested 160x90, read back from the file
        // header.
        assertTrue(self.snapshot(160, 90, shot.getPath()));
        assertArrayEquals(new int[]{160, 90}, pngSize(shot));

        device.stopVideo(remote);
        assertFalse(ZmfState.getRender(remoteView).started);
        // Stopping the remote view leaves the camera on; stopping the last camera view also stops
        // capture.
        device.stopVideo(self);
        assertFalse("last camera view closes the camera", device.isCameraOpen());
        assertFalse(ZmfState.isCapturing("front"));

        assertFalse(device.isSpeakerOn());
        device.enableSpeaker(true);
        assertTrue(device.isSpeakerOn());
        // The speaker switch reaches the platform AudioManager, not only the device's own flag.
        assertTrue(((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        idle();
        assertTrue(events.contains("speaker true"));
        assertTrue(events.contains("render front"));
        assertTrue(events.contains("snapshot 160x90"));

        // Keys come in a fixed order, which the list comparison checks. Grape must equal Zmf's own
        // version, and no value may be null or empty.
        Map<String, String> versions = device.getVersion();
        assertEquals(Arrays.asList("Lemon", "Avatar", "Giraffe", "Grape", "WaterMelon", "Melon", "JSM"),
                new ArrayList<>(versions.keySet()));
        assertEquals(Zmf.getVersion(), versions.get("Grape"));
        for (Map.Entry<String, String> version : versions.entrySet()) {
            assertFalse(version.getKey(), version.getValue() == null || version.getValue().isEmpty());
        }
    }

    /**
     * Asserts that a view is rendering exactly one given source in the given mode.
     */
    private static void assertShows(SurfaceView view, String source, int mode) {
        ZmfState.Render render = ZmfState.getRender(view);
        assertTrue(render.started);
        assertEquals(Arrays.asList(source), render.sources);
        assertEquals(mode, render.mode);
    }

    /**
     * A PNG starts with an 8-byte signature whose first four bytes are 0x89504e47, then the IHDR
     * chunk's 4-byte length and 4-byte type. Skipping 12 bytes after the first int lands on the
     * big-endian width and height.
     */
    private static int[] pngSize(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            assertEquals(0x89504e47, in.readInt());
            in.skipBytes(12);
            return new int[]{in.readInt(), in.readInt()};
        }
    }

    /**
     * Runs every task queued on Robolectric's main looper, which is how posted callbacks are
     * delivered here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
