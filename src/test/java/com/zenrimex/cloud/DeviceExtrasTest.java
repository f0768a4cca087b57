/*
 * Drives one media device through three features in turn: a video file source that takes over from
 * the open camera, then screen capture, then a self-help recording. Each step is checked against
 * the engine state that ZmfState exposes, and tearDown releases what the harness created.
 */
package com.zenrimex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvabex.cloud.zmf.ZmfState;
import com.cyvabex.cloud.zmf.ZmfVideo;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S16: the media device's video file source, screen capture and self-help recording. */
@RunWith(RobolectricTestRunner.class)
public class DeviceExtrasTest {
    private final StandInHarness h = new StandInHarness();

    @After
    public void tearDown() {
        h.tearDown();
    }

    @Test
    public void videoFileScreenCaptureAndSelfHelpRecord() {
        h.createClient();
        JCMediaDevice device = h.createDevice();
        assertTrue(device.startCamera());
        assertTrue(device.startVideoFile());
        assertTrue(device.isVideoFileOpen());
        assertFalse("the file source replaces the camera", device.isCameraOpen());
        // A portrait frame is turned while it is converted.
        device.setVideoFileFrame(new byte[360 * 640 * 3 / 2], 0, 360, 640, 0, 0, false);
        // The frame was given as 360 wide by 640 high at 1.5 bytes per pixel (345600 bytes). The
        // engine is expected to receive it as 640 by 360 at angle 270.
        ZmfState.Capture frame = ZmfState.getCapture(device.getVideoFileId());
        assertEquals(640, frame.width);
        assertEquals(360, frame.height);
        assertEquals(270, frame.angle);
        // A second frame of another size (1280x720, 1382400 bytes) must pass through the same open
        // source without reopening it.
        device.setVideoFileFrame(new byte[1280 * 720 * 3 / 2], 0, 1280, 720, 0, 0, false);
        assertEquals("the next, larger frame reaches the engine too", 1280, ZmfState.getCapture(device.getVideoFileId()).width);
        assertTrue(device.stopVideoFile());
        assertFalse(device.isVideoFileOpen());
        assertFalse(ZmfState.isCapturing(device.getVideoFileId()));

        // Width, height and frame rate are set before capture is enabled, and the engine's screen
        // capture is expected to carry them.
        device.setScreenCaptureProperty(1280, 720, 15);
        assertTrue(device.enableScreenCapture(true));
        ZmfState.Capture screen = ZmfState.getCapture(ZmfVideo.CaptureScreen);
        assertEquals(1280, screen.width);
        assertEquals(15, screen.frameRate);
        assertTrue(device.enableScreenCapture(false));
        assertFalse(ZmfState.isScreenCapturing());

        // The file goes in the app's cache directory, and startSelfHelpRecord is expected to
        // create it at once.
        File record = new File(RuntimeEnvironment.getApplication().getCacheDir(), "selfhelp.mp4");
        assertTrue(device.startSelfHelpRecord(record.getPath(), "front", 640, 360, 15, 800));
        assertTrue(record.isFile());
        assertTrue("the speaker is put on", device.isSpeakerOn());
        assertTrue(device.attachSelfHelpRecordCaptureSoure("back"));
        assertTrue(device.detachSelfHelpRecordCaptureSoure("back"));
        assertTrue(device.stopSelfHelpRecord());
    }
}
