/*
 * Stand-in for the native call engine (its media side, zmf). The real engine, its cameras and its
 * renderer can't be had here: nothing is captured or drawn, but every capture and render call is
 * recorded in ZmfState.
 */
package com.cyvabex.cloud.zmf;

import android.content.Context;
import android.view.SurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Video capture and rendering. Two cameras, "front" then "back", and the screen ("screen").
 * Calls answer 0 on success and 1 when the capture or view is unknown.
 */
public class ZmfVideo {

    /** The capture id of the screen. */
    public static String CaptureScreen = ZmfState.SCREEN;

    /** Receives rendered video frames (the stand-in renders none). */
    public interface RenderCallback {
        boolean onFrame(String renderId, int sourceType, int angle, int mirror, int width,
                        int height, ByteBuffer data, int timeStamp);
    }

    private static final int OK = 0;
    private static final int FAILED = 1;

    /** Snapshot size when the caller asks for -1 and the source has no size of its own. */
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 360;

    /** Event codes sent to the Zmf observers. */
    private static final int RENDER_DID_START = 27;
    private static final int SNAPSHOT_COMPLETED = 34;

    public static String CaptureFront() {
        return ZmfState.CAMERA_FRONT;
    }

    public static String CaptureBack() {
        return ZmfState.CAMERA_BACK;
    }

    public static int initialize(Context context) {
        ZmfState.setVideoInitialized(true);
        return OK;
    }

    /** Stops every capture and forgets every view and render callback. */
    public static int terminate() {
        ZmfState.setVideoInitialized(false);
        return OK;
    }

    /** Returns a handle for renderRemoveCallback. */
    public static int renderAddCallback(RenderCallback callback) {
        return ZmfState.addRenderCallback(callback);
    }

    public static int renderRemoveCallback(int handle) {
        ZmfState.removeRenderCallback(handle);
        return OK;
    }

    /** A plain SurfaceView that the render calls below refer to. */
    public static SurfaceView renderNew(Context context) {
        SurfaceView view = new SurfaceView(context);
        ZmfState.newRender(view);
        return view;
    }

    public static int cameraGetCount() {
        return ZmfState.getCameras().size();
    }

    /** Puts the id of camera index into name[0]. */
    public static int cameraGetName(int index, String[] name) {
        List<String> cameras = ZmfState.getCameras();
        if (index < 0 || index >= cameras.size() || name == null || name.length == 0) {
            return FAILED;
        }
        name[0] = cameras.get(index);
        return OK;
    }

    /** Puts the facing of the camera into orient[0]: 1 front, 2 back. */
    public static int captureGetOrient(String id, int[] orient) {
        if (orient == null || orient.length == 0) {
            return FAILED;
        }
        if (ZmfState.CAMERA_FRONT.equals(id)) {
            orient[0] = 1;
        } else if (ZmfState.CAMERA_BACK.equals(id)) {
            orient[0] = 2;
        } else {
            return FAILED;
        }
        return OK;
    }

    /** Starts (or restarts with the new size) a camera or the screen. */
    public static int captureStart(String id, int width, int height, int frameRate) {
        if (!ZmfState.isCaptureSource(id)) {
            return FAILED;
        }
        ZmfState.startCapture(id, width, height, frameRate);
        return OK;
    }

    public static int captureStop(String id) {
        return ZmfState.stopCapture(id) ? OK : FAILED;
    }

    public static int captureRotate(String id, int angle) {
        return ZmfState.rotateCapture(id, angle) ? OK : FAILED;
    }

    public static int renderStart(SurfaceView view) {
        return ZmfState.startRender(view, true) ? OK : FAILED;
    }

    /**
     * Shows the source (a capture id or a remote render id) in the view; mode -1 auto, 0 full
     * screen, 1 full content. Observers get RenderDidStart for it.
     */
    public static int renderAdd(SurfaceView view, String source, int flags, int mode) {
        if (!ZmfState.addRenderSource(view, source, mode)) {
            return FAILED;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("Render", source);
        } catch (JSONException e) {
            // cannot happen for a string value
        }
        ZmfState.notifyObservers(RENDER_DID_START, info);
        return OK;
    }

    /** angle: -1 auto, -2 none, or degrees. */
    public static int renderRotate(SurfaceView view, int angle) {
        return ZmfState.rotateRender(view, angle) ? OK : FAILED;
    }

    public static int renderStop(SurfaceView view) {
        return ZmfState.startRender(view, false) ? OK : FAILED;
    }

    public static int renderRemoveAll(SurfaceView view) {
        return ZmfState.removeRenderSources(view) ? OK : FAILED;
    }

    public static int renderReplace(SurfaceView view, String oldSource, String newSource) {
        return ZmfState.replaceRenderSource(view, oldSource, newSource) ? OK : FAILED;
    }

    /**
     * Writes a plain grey PNG image of the requested size (-1: the source's capture size, or
     * 640x360) to file, for a running capture or a source shown in a view, then sends
     * SnapshotCompleted to the observers.
     */
    public static int renderSnapshot(String source, int width, int height, String file) {
        if (!ZmfState.isKnownSource(source) || file == null || file.length() == 0) {
            return FAILED;
        }
        ZmfState.Capture capture = ZmfState.getCapture(source);
        if (width <= 0 || height <= 0) {
            width = capture != null && capture.width > 0 ? capture.width : DEFAULT_WIDTH;
            height = capture != null && capture.height > 0 ? capture.height : DEFAULT_HEIGHT;
        }
        try {
            writeGreyPng(new File(file), width, height);
        } catch (IOException e) {
            return FAILED;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("File", file);
            info.put("Width", width);
            info.put("Height", height);
        } catch (JSONException e) {
            // cannot happen for these values
        }
        ZmfState.notifyObservers(SNAPSHOT_COMPLETED, info);
        return OK;
    }

    /**
     * Converts a frame to I420. The stand-in has no image pipeline: it copies the source bytes
     * as they are, as many as fit, and puts the output size (rotated by 90 or 270) into size.
     */
    public static int convertToI420(ByteBuffer dst, int srcType, ByteBuffer src, int width,
                                    int height, int angle, int[] size) {
        if (dst == null || src == null) {
            return FAILED;
        }
        ByteBuffer in = src.duplicate();
        in.position(0);
        ByteBuffer out = dst.duplicate();
        out.position(0);
        ByteBuffer part = in.slice();
        part.limit(Math.min(in.remaining(), out.remaining()));
        out.put(part);
        if (size != null && size.length >= 2) {
            boolean turned = angle % 180 != 0;
            size[0] = turned ? height : width;
            size[1] = turned ? width : height;
        }
        return OK;
    }

    /**
     * An external frame pushed under the capture id (the SDK's video file source): that id runs
     * as a capture of the frame's size until captureStop.
     */
    public static int onVideoCapture(String id, int mirror, int angle, int displayAngle, int[] size,
                                     ByteBuffer data, String codec, int[] encodedParams) {
        if (id == null || size == null || size.length < 2) {
            return FAILED;
        }
        ZmfState.pushFrame(id, size[0], size[1], angle);
        return OK;
    }

    private static void writeGreyPng(File file, int width, int height) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        byte[] row = new byte[1 + width * 3];
        for (int x = 1; x < row.length; x++) {
            row[x] = (byte) 0x80;
        }
        for (int y = 0; y < height; y++) {
            deflater.write(row);
        }
        deflater.close();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.writeByte(8);  // bit depth
        h.writeByte(2);  // colour type: RGB
        h.writeByte(0);  // compression
        h.writeByte(0);  // filter
        h.writeByte(0);  // no interlace

        OutputStream out = new FileOutputStream(file);
        try {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            writeChunk(out, "IHDR", header.toByteArray());
            writeChunk(out, "IDAT", pixels.toByteArray());
            writeChunk(out, "IEND", new byte[0]);
        } finally {
            out.close();
        }
    }

    private static void writeChunk(OutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes("US-ASCII");
        d.writeInt(data.length);
        d.write(typeBytes);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt((int) crc.getValue());
        d.flush();
    }
}
