/*
 * Wraps the native audio and video media layer in a process-wide singleton. It starts and stops
 * cameras, audio, renders, snapshots and desktop capture through simple parameter objects.
 * initialize must run first: it stores the context, registers one observer and one render and
 * audio-input callback, and fans every native event out to the listener set. The observer turns
 * numeric notification codes into named JCNotify objects through typeToName. uninitialize removes
 * those hooks before it stops audio and terminates both media modules.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.os.Build;
import android.view.SurfaceView;

import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.zmf.Zmf;
import com.cyvabex.cloud.zmf.ZmfAudio;
import com.cyvabex.cloud.zmf.ZmfObserver;
import com.cyvabex.cloud.zmf.ZmfVideo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

class ZmfEngine {

    /**
     * The holder class builds the single instance on first call, and the JVM's class
     * initialization makes that lazy and thread-safe.
     */
    static ZmfEngine getInstance() {
        return ZmfEngineHolder.INSTANCE;
    }

    private static final class ZmfEngineHolder {
        private static final ZmfEngine INSTANCE = new ZmfEngine();
    }

    /**
     * These notification names are what typeToName puts into each JCNotify, and listeners compare
     * against them.
     */
    public static final String ZmfVideoCaptureRequestStart  = "ZmfVideoCaptureRequestStart";
    public static final String ZmfVideoCaptureRequestStop   = "ZmfVideoCaptureRequestStop";
    public static final String ZmfVideoCaptureDidStart      = "ZmfVideoCaptureDidStart";
    public static final String ZmfVideoCaptureRequestChange = "ZmfVideoCaptureRequestChange";
    public static final String ZmfVideoRenderRequestAdd     = "ZmfVideoRenderRequestAdd";
    public static final String ZmfVideoRenderDidStart       = "ZmfVideoRenderDidStart";
    public static final String ZmfVideoRenderDidResize      = "ZmfVideoRenderDidResize";
    public static final String ZmfVideoRenderRequestRemove  = "ZmfVideoRenderRequestRemove";
    public static final String ZmfVideoCaptureStatus        = "ZmfVideoCaptureStatus";
    public static final String ZmfVideoRenderDidReceive     = "ZmfVideoRenderDidReceive";
    public static final String ZmfVideoErrorOccurred        = "ZmfVideoErrorOccurred";
    public static final String ZmfVideoSnapshotCompleted        = "ZmfVideoSnapshotCompleted";

    /**
     * Set by initialize. createView needs it, so views cannot be made before initialization.
     */
    private Context context;

    private ZmfVideo.RenderCallback mRenderCallback;
    private ZmfAudio.InputCallback mInputCallback;
    /**
     * Holds the handle from renderAddCallback, which uninitialize needs to unregister the render
     * callback. It is zeroed after that.
     */
    private int mRenderHandler = 0;
    /**
     * Made here, so a notification or frame that comes before the first listener finds it empty.
     * Media threads iterate it while listeners are added or removed, so it is copied on write.
     */
    private Set<ZmfNotifyListener> mZmfNotifyListeners = new CopyOnWriteArraySet<ZmfNotifyListener>();
    /**
     * Always reports success. The render callback is registered through a returned handle, and the
     * audio callback is registered by its own reference, which uninitialize must pass back
     * unchanged.
     */
    public JCResult initialize(JCParam.Init param) {
        context = param.context;
        ZmfAudio.initialize(context);
        ZmfVideo.initialize(context);
        Zmf.addObserver(mZmfObserver);
        mRenderCallback = new ZmfVideo.RenderCallback() {
            @Override
            public boolean onFrame(String renderId, int sourceType, int angle, int mirror, int width, int height, ByteBuffer data, int timeStamp) {
                // Every render frame goes to every listener. The return value ignores what the
                // listeners do.
                for (ZmfNotifyListener listener: mZmfNotifyListeners) {
                    listener.onRenderCallback( renderId,  sourceType,  angle,  mirror,  width,  height,  data,  timeStamp);
                }

                return false;
            }
        };
        mInputCallback = new ZmfAudio.InputCallback() {

            @Override
            public void onAudioInputFrame(String inputId, int sampleRateHz, int channels, ByteBuffer data, int playDelayMs, int recDelayMs, int clockDrift) {
                for (ZmfNotifyListener listener: mZmfNotifyListeners) {
                    listener.onInputCallback( inputId,  sampleRateHz,  channels,  data,  playDelayMs,  recDelayMs,  clockDrift);
                }
            }
        };
        mRenderHandler = ZmfVideo.renderAddCallback(mRenderCallback);
        ZmfAudio.inputAddCallback(mInputCallback);
        return new JCResult(true);
    }

    /**
     * The observer and the callbacks are detached before audio is stopped and both modules are
     * terminated, so no listener receives events during teardown.
     */
    public void uninitialize() {
        Zmf.removeObserver(mZmfObserver);
        ZmfVideo.renderRemoveCallback(mRenderHandler);
        mRenderHandler = 0;
        ZmfAudio.inputRemoveCallback(mInputCallback);
        ZmfAudio.inputStopAll();
        ZmfAudio.outputStopAll();
        ZmfAudio.terminate();
        ZmfVideo.terminate();
    }
    void addZmfNotifyListener(ZmfNotifyListener listener) {
        if (mZmfNotifyListeners == null) {
            mZmfNotifyListeners = new CopyOnWriteArraySet<ZmfNotifyListener>();
        }
        mZmfNotifyListeners.add(listener);
    }

    void removeZmfNotifyListener(ZmfNotifyListener listener) {
        if (mZmfNotifyListeners != null) {
            mZmfNotifyListeners.remove(listener);
        }
    }

    interface ZmfNotifyListener {
        void onZmfNotify(JCNotify notify);
        void onInputCallback(String inputId,int sampleRateHz, int channels, ByteBuffer data, int playDelayMs, int recDelayMs, int clockDrift);
        void onRenderCallback(String renderId,int sourceType,int angle,int mirror,int width,int height,ByteBuffer data,int timeStamp);

    }

    public SurfaceView createView() {
        return ZmfVideo.renderNew(context);
    }

    /**
     * Each front camera is put at index 0 and others are appended. With cameras A (back), B
     * (front) and C (front), the list becomes [C, B, A], so the last front camera found comes
     * first.
     */
    public List<String> getCameras() {
        List<String> cameras = new ArrayList<>();
        int count = ZmfVideo.cameraGetCount();
        // These buffers are reused for every camera. Only element 0 of each is read.
        String[] cameraInfo = new String[2];
        int[] cameraOrient = new int[4];
        for (int i = 0;i < count;i ++){
            ZmfVideo.cameraGetName(i,cameraInfo);
            String cameraId = cameraInfo[0];
            ZmfVideo.captureGetOrient(cameraId,cameraOrient);
            // front-facing cameras go first
            if (cameraOrient[0] == 1){
                cameras.add(0,cameraId);
            }else {
                cameras.add(cameraId);
            }
        }
        return cameras;
    }

    /**
     * SWITCH stops switchedCamera before starting camera. START only starts, STOP only stops,
     * and any other type does nothing. The result reports success even if the Zmf calls fail.
     */
    public JCResult dealCamera(JCParam.CameraDeal param) {
        if (param.type == JCParam.CameraDeal.SWITCH){
            ZmfVideo.captureStop(param.switchedCamera);
            ZmfVideo.captureStart(param.camera,param.width,param.height,param.framerate);
            if (param.angle > 0){
                ZmfVideo.captureRotate(param.camera,param.angle);
            }
        }else if (param.type == JCParam.CameraDeal.START){
            ZmfVideo.captureStart(param.camera,param.width,param.height,param.framerate);
            if (param.angle > 0){
                ZmfVideo.captureRotate(param.camera,param.angle);
            }
        }else if (param.type == JCParam.CameraDeal.STOP){
            ZmfVideo.captureStop(param.camera);
        }
        return new JCResult(true);
    }

    /**
     * Output is started before input, and input is attempted only if output came up at 16000 or
     * 44100. A start that could not bring both up fails; a stop always succeeds.
     */
    public JCResult dealAudio(JCParam.AudioDeal param) {
        if (param.start) {
            String output = getAudioOutput();
            // try 16 kHz first, fall back to 44.1 kHz
            int ret = ZmfAudio.outputStart(output,16000, 0);
            if (ret != 0) {
                ret = ZmfAudio.outputStart(output,44100, 0);
            }
            if (ret == 0) {
                ret = ZmfAudio.inputStart(getAudioInput(param.aec),16000,0,param.aec ? 1 : 0,1);
                if (ret != 0) {
                    ret = ZmfAudio.inputStart(getAudioInput(param.aec),44100,0,param.aec ? 1 : 0,1);
                }
            }
            // A non-zero ret here means output or input failed at both rates. Both directions are
            // stopped so audio is never left half-started, and the failure is returned.
            if (ret != 0) {
                ZmfAudio.inputStopAll();
                ZmfAudio.outputStopAll();
                return new JCResult(false);
            }
        } else {
            ZmfAudio.inputStopAll();
            ZmfAudio.outputStopAll();
        }
        return new JCResult(true);
    }

    /**
     * Every branch reports success. A type outside START, STOP, REPLACE and ROTATE does nothing.
     */
    public JCResult dealRender(JCParam.RenderDeal param) {
        if (param.type == JCParam.RenderDeal.START){
            ZmfVideo.renderStart(param.view);
            ZmfVideo.renderAdd(param.view,param.videoSource,0,param.renderType);
            // The value is -1 with autoRotate and -2 without. ROTATE instead passes the caller's
            // angle.
            ZmfVideo.renderRotate(param.view,param.autoRotate ? -1 : -2);
        }else if (param.type == JCParam.RenderDeal.STOP){
            ZmfVideo.renderStop(param.view);
            // STOP halts the view and detaches all of its sources, not just one.
            ZmfVideo.renderRemoveAll(param.view);
        }else if (param.type == JCParam.RenderDeal.REPLACE){
            ZmfVideo.renderReplace(param.view,param.oldVideoSource,param.videoSource);
        }else if (param.type == JCParam.RenderDeal.ROTATE){
            ZmfVideo.renderRotate(param.view,param.angle);
        }
        return new JCResult(true);
    }

    /**
     * Succeeds only when the native snapshot call returns 0.
     */
    public JCResult videoSnapshot(JCParam.Snapshot param){
        int result = ZmfVideo.renderSnapshot(param.videoSource,param.width,param.height,param.filePath);
        return new JCResult(result == 0);
    }

    /**
     * Only disabling has an effect. It stops the capture and succeeds when the stop returns
     * Mtc.ZOK, while enabling returns success without any native call.
     */
    public JCResult desktopAreaCapture(JCParam.DesktopCaptureParam param){
        JCResult result;
        if (!param.enable){
            result = new JCResult(ZmfVideo.captureStop(param.captureId) == Mtc.ZOK);
        }else {
            result = new JCResult(true);
        }
        return result;
    }

    private static String getAudioOutput() {
        return "STREAM_VOICE_CALL";
    }

    /**
     * Below Honeycomb the microphone source is always chosen, whatever the aec setting. Later
     * versions use the voice communication source only when aec is requested.
     */
    private static String getAudioInput(boolean aec) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return "MIC";
        }
        return aec ? "VOICE_COMMUNICATION" : "MIC";
    }

    /**
     * A null info is replaced with an empty JSON object, so JCNotify.create always receives text.
     * Listeners are called only when create returns a notify.
     */
    private ZmfObserver mZmfObserver = new ZmfObserver() {
        @Override
        public void handleNotification(int notify, JSONObject info) {
            if (info == null) {
                info = new JSONObject();
            }
            // There is no request cookie for media events, so -1 is passed.
            JCNotify jcNotify = JCNotify.create(typeToName(notify),-1,info.toString());
            if (jcNotify != null) {
                for (ZmfNotifyListener listener: mZmfNotifyListeners) {
                    listener.onZmfNotify(jcNotify);
                }
            }
        }
    };

    /**
     * Any code without a case returns the empty name, which create may answer with null, so no
     * listener is called.
     */
    private String typeToName(int type) {
        String name = "";
        switch (type) {
            case 20: {
                name = ZmfVideoCaptureRequestStart;
                break;
            }
            case 21: {
                name = ZmfVideoCaptureRequestStop;
                break;
            }
            case 22: {
                name = ZmfVideoCaptureDidStart;
                break;
            }
            case 30: {
                name = ZmfVideoCaptureRequestChange;
                break;
            }
            case 25: {
                name = ZmfVideoRenderRequestAdd;
                break;
            }
            case 27: {
                name = ZmfVideoRenderDidStart;
                break;
            }
            case 28: {
                name = ZmfVideoRenderDidResize;
                break;
            }
            case 29: {
                name = ZmfVideoRenderRequestRemove;
                break;
            }
            case 33: {
                name = ZmfVideoCaptureStatus;
                break;
            }
            case 34: {
                name = ZmfVideoSnapshotCompleted;
                break;
            }
            case 26: {
                name = ZmfVideoRenderDidReceive;
                break;
            }
            case 31: {
                name = ZmfVideoErrorOccurred;
                break;
            }

        }
        return name;
    }

}
