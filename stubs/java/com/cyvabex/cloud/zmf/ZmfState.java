/*
 * Stand-in for the native call engine (its media side, zmf). The real engine, its cameras,
 * audio devices and renderer can't be had here.
 */
package com.cyvabex.cloud.zmf;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of the stand-in media engine, behind the static classes Zmf, ZmfAudio and ZmfVideo.
 * It keeps which captures run (cameras, the screen, pushed external frames), what each render
 * view shows, whether audio input and output run, and the observers media events go to.
 * The server stand-in (com.cyvabex.cloud.lemon) and tests may read it; it has no devices, so
 * nothing is really captured, played or drawn.
 */
public final class ZmfState {

    /** The cameras, in enumeration order: the front one first. */
    static final String CAMERA_FRONT = "front";
    static final String CAMERA_BACK = "back";
    /** The capture id of the screen. */
    static final String SCREEN = "screen";

    /** Version reported by Zmf.getVersion. */
    static final String VERSION = "zmf stand-in 1.0";

    /** A capture that runs: a camera, the screen, or frames pushed by onVideoCapture. */
    public static final class Capture {
        public final String id;
        public final int width;
        public final int height;
        public final int frameRate;
        public final int angle;

        Capture(String id, int width, int height, int frameRate, int angle) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
            this.angle = angle;
        }
    }

    /** What one render view shows: its sources, started or not, with mode and rotation. */
    public static final class Render {
        public final boolean started;
        /** Source ids shown, in the order added: capture ids, or remote render ids (user uris). */
        public final List<String> sources;
        /** Mode of the last add: -1 auto, 0 full screen, 1 full content. */
        public final int mode;
        /** Last rotation: -1 auto, -2 none, or degrees. */
        public final int rotation;

        Render(boolean started, List<String> sources, int mode, int rotation) {
            this.started = started;
            this.sources = Collections.unmodifiableList(new ArrayList<String>(sources));
            this.mode = mode;
            this.rotation = rotation;
        }
    }

    private static final class RenderRecord {
        boolean started;
        final List<String> sources = new ArrayList<String>();
        int mode = -1;
        int rotation = -2;
    }

    private static final Map<String, Capture> sCaptures = new LinkedHashMap<String, Capture>();
    private static final Map<SurfaceView, RenderRecord> sRenders = new WeakHashMap<SurfaceView, RenderRecord>();
    private static final List<ZmfObserver> sObservers = new CopyOnWriteArrayList<ZmfObserver>();
    private static final Map<Integer, ZmfVideo.RenderCallback> sRenderCallbacks = new LinkedHashMap<Integer, ZmfVideo.RenderCallback>();
    private static final List<ZmfAudio.InputCallback> sInputCallbacks = new ArrayList<ZmfAudio.InputCallback>();
    private static int sNextRenderCallback = 1;
    private static boolean sVideoInitialized;
    private static boolean sAudioInitialized;
    private static String sAudioInput;
    private static String sAudioOutput;
    private static boolean sScreenCapturePermitted;
    private static Handler sHandler;

    private ZmfState() {
    }

    // ---------------------------------------------------------------- read by lemon and tests

    /** The camera ids, front first. */
    public static List<String> getCameras() {
        List<String> cameras = new ArrayList<String>();
        cameras.add(CAMERA_FRONT);
        cameras.add(CAMERA_BACK);
        return cameras;
    }

    /** The id under which the screen is captured (ZmfVideo.CaptureScreen). */
    public static String getScreenCaptureId() {
        return SCREEN;
    }

    public static synchronized boolean isCapturing(String id) {
        return id != null && sCaptures.containsKey(id);
    }

    public static synchronized boolean isScreenCapturing() {
        return sCaptures.containsKey(SCREEN);
    }

    /** The running capture with that id, or null. */
    public static synchronized Capture getCapture(String id) {
        return sCaptures.get(id);
    }

    /** Ids of the running captures, in the order they started. */
    public static synchronized List<String> getCaptureIds() {
        return new ArrayList<String>(sCaptures.keySet());
    }

    /** What the view shows, or null for a view that renderNew did not make. */
    public static synchronized Render getRender(SurfaceView view) {
        RenderRecord record = sRenders.get(view);
        if (record == null) {
            return null;
        }
        return new Render(record.started, record.sources, record.mode, record.rotation);
    }

    /** How many started views show this source. */
    public static synchronized int countViewsShowing(String source) {
        int count = 0;
        for (RenderRecord record : sRenders.values()) {
            if (record.started && record.sources.contains(source)) {
                count++;
            }
        }
        return count;
    }

    /** The running audio input device ("MIC", "VOICE_COMMUNICATION"), or null when stopped. */
    public static synchronized String getAudioInput() {
        return sAudioInput;
    }

    /** The running audio output stream ("STREAM_VOICE_CALL"), or null when stopped. */
    public static synchronized String getAudioOutput() {
        return sAudioOutput;
    }

    public static synchronized boolean isVideoInitialized() {
        return sVideoInitialized;
    }

    public static synchronized boolean isAudioInitialized() {
        return sAudioInitialized;
    }

    /** Whether the user granted screen capture through ZmfActivity. */
    public static synchronized boolean isScreenCapturePermitted() {
        return sScreenCapturePermitted;
    }

    /**
     * Sends a media event to the Zmf observers, later, on the main looper, as the engine does.
     * For example 31 (ErrorOccurred) with {"VideoError": "camera ..."}.
     */
    public static void notifyObservers(final int code, final JSONObject info) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                for (ZmfObserver observer : sObservers) {
                    observer.handleNotification(code, info != null ? info : new JSONObject());
                }
            }
        });
    }

    // ---------------------------------------------------------------- used by Zmf, ZmfAudio, ZmfVideo

    static void addObserver(ZmfObserver observer) {
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    static void removeObserver(ZmfObserver observer) {
        sObservers.remove(observer);
    }

    static synchronized void setVideoInitialized(boolean initialized) {
        sVideoInitialized = initialized;
        if (!initialized) {
            sCaptures.clear();
            sRenders.clear();
            sRenderCallbacks.clear();
        }
    }

    static synchronized void setAudioInitialized(boolean initialized) {
        sAudioInitialized = initialized;
        if (!initialized) {
            sAudioInput = null;
            sAudioOutput = null;
            sInputCallbacks.clear();
        }
    }

    static synchronized boolean isCaptureSource(String id) {
        return CAMERA_FRONT.equals(id) || CAMERA_BACK.equals(id) || SCREEN.equals(id);
    }

    static synchronized void startCapture(String id, int width, int height, int frameRate) {
        Capture old = sCaptures.get(id);
        sCaptures.put(id, new Capture(id, width, height, frameRate, old != null ? old.angle : 0));
    }

    static synchronized boolean stopCapture(String id) {
        return sCaptures.remove(id) != null;
    }

    static synchronized boolean rotateCapture(String id, int angle) {
        Capture old = sCaptures.get(id);
        if (old == null) {
            return false;
        }
        sCaptures.put(id, new Capture(id, old.width, old.height, old.frameRate, angle));
        return true;
    }

    /** An external frame for id: that id becomes a running capture of the frame's size. */
    static synchronized void pushFrame(String id, int width, int height, int angle) {
        Capture old = sCaptures.get(id);
        sCaptures.put(id, new Capture(id, width, height, old != null ? old.frameRate : 0, angle));
    }

    static synchronized void newRender(SurfaceView view) {
        sRenders.put(view, new RenderRecord());
    }

    static synchronized boolean startRender(SurfaceView view, boolean started) {
        RenderRecord record = sRenders.get(view);
        if (record == null) {
            return false;
        }
        record.started = started;
        return true;
    }

    static synchronized boolean addRenderSource(SurfaceView view, String source, int mode) {
        RenderRecord record = sRenders.get(view);
        if (record == null || source == null) {
            return false;
        }
        if (!record.sources.contains(source)) {
            record.sources.add(source);
        }
        record.mode = mode;
        return true;
    }

    static synchronized boolean removeRenderSources(SurfaceView view) {
        RenderRecord record = sRenders.get(view);
        if (record == null) {
            return false;
        }
        record.sources.clear();
        return true;
    }

    static synchronized boolean replaceRenderSource(SurfaceView view, String oldSource, String newSource) {
        RenderRecord record = sRenders.get(view);
        if (record == null) {
            return false;
        }
        int index = record.sources.indexOf(oldSource);
        if (index < 0) {
            return false;
        }
        record.sources.set(index, newSource);
        return true;
    }

    static synchronized boolean rotateRender(SurfaceView view, int rotation) {
        RenderRecord record = sRenders.get(view);
        if (record == null) {
            return false;
        }
        record.rotation = rotation;
        return true;
    }

    /** A source that can be snapshotted: a running capture, or one shown in a view. */
    static synchronized boolean isKnownSource(String source) {
        if (source == null || source.length() == 0) {
            return false;
        }
        if (sCaptures.containsKey(source)) {
            return true;
        }
        for (RenderRecord record : sRenders.values()) {
            if (record.sources.contains(source)) {
                return true;
            }
        }
        return false;
    }

    static synchronized int addRenderCallback(ZmfVideo.RenderCallback callback) {
        int handle = sNextRenderCallback++;
        sRenderCallbacks.put(handle, callback);
        return handle;
    }

    static synchronized void removeRenderCallback(int handle) {
        sRenderCallbacks.remove(handle);
    }

    static synchronized void addInputCallback(ZmfAudio.InputCallback callback) {
        if (callback != null && !sInputCallbacks.contains(callback)) {
            sInputCallbacks.add(callback);
        }
    }

    static synchronized void removeInputCallback(ZmfAudio.InputCallback callback) {
        sInputCallbacks.remove(callback);
    }

    static synchronized void setAudioInput(String device) {
        sAudioInput = device;
    }

    static synchronized void setAudioOutput(String stream) {
        sAudioOutput = stream;
    }

    static synchronized void setScreenCapturePermitted(boolean permitted) {
        sScreenCapturePermitted = permitted;
    }

    private static synchronized Handler handler() {
        // Made again if the main looper was replaced (as a test host may do between tests).
        if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
