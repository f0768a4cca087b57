/*
 * Declares the media device API as an abstract class and keeps one process-wide instance of it
 * behind the synchronized static create and destroy methods. create builds a JCMediaDeviceImpl
 * from a client and a callback, or hands back the instance it already holds. destroy passes the
 * shared JCTeardown a runnable that calls destroyObj and then clears the field. create runs any
 * pending teardown first, so a destroy followed at once by a create yields a fresh instance rather
 * than one that is about to be torn down.
 */
package com.zenrimex.cloud;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

public abstract class JCMediaDevice {
    static final String TAG = "JCMediaDevice";

    /**
     * Render modes taken by startVideo. JCMediaDeviceVideoCanvas turns FULL_SCREEN into engine
     * code 0, FULL_CONTENT into 1 and FULL_AUTO into -1 before each START request.
     */
    public static final int RENDER_FULL_SCREEN = 0;
    public static final int RENDER_FULL_CONTENT = 1;
    public static final int RENDER_FULL_AUTO = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface RenderType {
    }


    public static final int CAMERA_NONE = 0;
    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_BACK = 2;
    public static final int CAMERA_UNKNOWN = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraType {
    }

    /**
     * Pixel formats for the videoType argument of setVideoFileFrame. The raw layouts run from 1 to
     * 15, while the encoded H264 stands apart at 100.
     */
    public static final int I420 = 1;
    public static final int IYUV = 2;
    public static final int RGB24 = 3;
    public static final int ABGR = 4;
    public static final int ARGB = 5;
    public static final int ARGB444 = 6;
    public static final int RGB565 = 7;
    public static final int ARGB1555 = 8;
    public static final int YUY2 = 9;
    public static final int YV12 = 10;
    public static final int UYVY = 11;
    public static final int MJPG = 12;
    public static final int NV21 = 13;
    public static final int NV12 = 14;
    public static final int BGRA = 15;
    public static final int H264 = 100;

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoPixelFormat {
    }


    // 旋转视频
    public boolean autoRotate = false;

    // 是否开启aec
    public boolean aec = true;

    /**
     * The single held instance. Only create and the runnable that destroy posts write it.
     */
    private static JCMediaDevice sMediaDevice;

    /**
     * The teardown the last destroy() posted, until it runs.
     */
    private static final JCTeardown sTeardown = new JCTeardown();

    public static synchronized JCMediaDevice create(JCClient c, JCMediaDeviceCallback cb) {
        // A teardown that destroy() left pending runs first, so it never destroys the new instance.
        sTeardown.runPending();
        // A second create keeps the first instance and its callback and drops the c and cb passed
        // here, so a further listener has to go through addCallback.
        if (sMediaDevice != null) {
            JCLog.error(TAG, "sMediaDevice has exist");
            return sMediaDevice;
        }
        sMediaDevice = new JCMediaDeviceImpl(c, cb);
        return sMediaDevice;
    }

    /**
     * Teardown is posted to the client thread, so it runs later, or in the next create call if
     * that comes first.
     */
    public static synchronized void destroy() {
        sTeardown.post(new Runnable() {
            @Override
            public void run() {
                // The null check means a repeated destroy, or a destroy before any create, does
                // nothing when it runs.
                if (sMediaDevice != null) {
                    sMediaDevice.destroyObj();
                    sMediaDevice = null;
                }
            }
        });
    }

    /**
     * Implementation-side release. It is called only from the destroy runnable, before the static
     * field is cleared.
     */
    protected abstract void destroyObj();

    protected abstract void addCallback(JCMediaDeviceCallback cb);

    protected abstract void removeCallback(JCMediaDeviceCallback cb);

    public abstract boolean isSpeakerOn();

    public abstract void enableSpeaker(boolean enable);

    public abstract boolean startAudio();

    protected abstract boolean startAudioWithoutAec();

    public abstract boolean stopAudio();

    public abstract boolean startCamera();

    public abstract JCMediaDeviceVideoCanvas startCameraVideo(int type);

    public abstract boolean stopCamera();

    public abstract String getCamera();

    public abstract List<String> getCameras();

    public abstract boolean switchCamera();

    public abstract void specifyCamera(int cameraIndex);

    public abstract void specifyCameraAngle(int angle);

    public abstract boolean isCameraOpen();

    public abstract int getCameraType(int cameraIndex);

    public abstract void setCameraProperty(int width, int height, int frameRate);

    public abstract boolean startVideoFile();

    public abstract void setVideoFileFrame(byte[] frame, int videoType, int width, int height, int angle, int mirror, boolean keyFrame);

    public abstract boolean stopVideoFile();

    public abstract boolean isVideoFileOpen();

    public abstract boolean snapshotWithRenderId(String id, String filePath);

    public abstract String getVideoFileId();

    public abstract JCMediaDeviceVideoCanvas startVideo(String id, @RenderType int type);

    public abstract void stopVideo(JCMediaDeviceVideoCanvas canvas);

    public abstract void setScreenCaptureProperty(int width, int height, int frameRate);

    public abstract boolean attachSelfHelpRecordCaptureSoure(String sourceId);

    public abstract boolean detachSelfHelpRecordCaptureSoure(String sourceId);

    public abstract boolean startSelfHelpRecord(String recordFilePath, String cameraName, int width, int height, int frameRate, int videoBitrate);

    public abstract boolean stopSelfHelpRecord();

    public abstract boolean enableScreenCapture(boolean enable);

    public abstract boolean enableScreenOrWindowsAreaCapture(boolean enable, String captureId, int iFrameRate, int top, int bottom, int left, int right);

    /**
     * 获取版本信息
     */
    public abstract Map<String, String> getVersion();
}
