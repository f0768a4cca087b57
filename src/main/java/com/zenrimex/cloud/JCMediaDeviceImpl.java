/*
 * Wraps the media engine singleton (ZmfEngine) to drive camera, video-file, screen and audio
 * capture, and keeps a list of render canvases and listener callbacks. Capture start and stop
 * calls build JCParam requests and send them to ZmfEngine, while this object tracks which sources
 * are on; camera and video-file capture each stop the other when started. Engine media
 * notifications come in through onZmfNotify and are posted to JCClientThreadImpl, which runs the
 * callbacks. Raw render frames and audio input samples are passed straight to the callbacks on the
 * thread that delivered them. destroyObj undoes the registrations made in the constructor.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcConf;
import com.cyvabex.cloud.lemon.MtcMedia;
import com.cyvabex.cloud.lemon.MtcVer;
import com.cyvabex.cloud.zmf.Zmf;
import com.cyvabex.cloud.zmf.ZmfVideo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 媒体设备
 */
class JCMediaDeviceImpl extends JCMediaDevice implements
        JCClientCallback, ZmfEngine.ZmfNotifyListener {

    private static final String TAG = "JCMediaDevice";

    /**
     * Supplies the Android context for canvases and the audio service, and gets this object
     * registered as a client callback.
     */
    private JCClient mClient;
    private AudioManager mAudioManager;

    /**
     * Receivers of every notification. The constructor adds the first one, and addCallback and
     * removeCallback change the list later. Posted notifications walk the list when they run, not
     * when they are posted.
     */
    private List<JCMediaDeviceCallback> mCallbacks = new ArrayList<>();

    /**
     * True only after the engine accepted a camera START and until stopCamera; switchCamera and
     * stopCamera do nothing useful while it is false.
     */
    private boolean mCameraOpen;
    /**
     * Set by startVideoFile without any engine call. setVideoFileFrame drops frames unless it is
     * true.
     */
    private boolean mVideoFileOpen;
    /**
     * Guards startAudio, startAudioWithoutAec and stopAudio so the engine is asked to start or
     * stop audio only once per state change.
     */
    private boolean mAudioStart;
    private boolean mSpeakerOn;

    /**
     * Every canvas made by startCameraVideo or startVideo and not yet passed to stopVideo.
     * stopVideo checks it to decide whether the camera or the video file is still needed.
     */
    private List<JCMediaDeviceVideoCanvas> mAllCanvas = new ArrayList<>();

    /**
     * Camera capture size, frame rate and angle. They are read only when a START or SWITCH request
     * is built, so changes reach a camera that is already open only at its next start or switch.
     */
    private int mWidth;
    private int mHeight;
    private int mFramerate;
    private int mAngle;

    /**
     * Screen-capture settings read by enableScreenCapture at the moment capture is turned on.
     */
    private int mScreenCaptureWidth;
    private int mScreenCaptureHeight;
    private int mScreenCaptureFrameRate;

    /** 摄像头列表 */
    private List<String> mCameras;

    /**
     * Position in mCameras of the camera in use; -1 when no camera exists. startCamera and
     * stopCamera both reset it to mDefaultCameraIndex, so a switch made with switchCamera is lost
     * on the next open.
     */
    private int mCameraIndex;
    /**
     * Camera chosen at the next startCamera. specifyCamera changes it only for indexes inside
     * mCameras.
     */
    private int mDefaultCameraIndex;

    /**
     * Capture id used for frames pushed through setVideoFileFrame. stopVideo also compares canvas
     * sources with it to recognise video-file canvases.
     */
    private String mVideoFileId;

    /**
     * Direct, native-order buffer reused across setVideoFileFrame calls. It is replaced only when
     * too small and is cleared by stopVideoFile.
     */
    private ByteBuffer mVideoFileFrameBuffer;

    /**
     * The engine is initialised before getCameras is called, because the camera list comes from
     * the engine. Camera and screen default to 640x360, at 30 and 10 fps.
     */
    JCMediaDeviceImpl(JCClient client, JCMediaDeviceCallback callback) {
        JCLog.info(TAG, "Create");

        JCParam.Init param = new JCParam.Init();
        param.context = client.getContext();
        ZmfEngine.getInstance().initialize(param);

        mCameraOpen = false;
        mVideoFileOpen = false;
        mAudioStart = false;
        mSpeakerOn = false;

        mWidth = 640;
        mHeight = 360;
        mFramerate = 30;
        mAngle = 0;

        mScreenCaptureWidth = 640;
        mScreenCaptureHeight = 360;
        mScreenCaptureFrameRate = 10;

        // An empty list sets both indexes to -1. startCamera then fails, and startCameraVideo
        // returns null before it tries.
        mCameras = ZmfEngine.getInstance().getCameras();
        if (mCameras.size() > 0) {
            mCameraIndex = 0;
            mDefaultCameraIndex = 0;
        } else {
            mCameraIndex = -1;
            mDefaultCameraIndex = -1;
        }

        mVideoFileId = "6e946949562a5cee94987c91ae53162b";

        mClient = client;

        // Registers with the client and the engine; destroyObj removes both registrations.
        mCallbacks.add(callback);

        mClient.addCallback(this);

        ZmfEngine.getInstance().addZmfNotifyListener(this);

        // The audio manager is used for the call audio mode and for speakerphone routing.
        mAudioManager = (AudioManager) mClient.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 销毁对象
     */
    protected void destroyObj() {
        // Listeners are removed before the engine is uninitialised, so engine notifications stop
        // arriving before teardown. Capture and audio state flags are not changed here.
        JCLog.info(TAG, "DestroyObj");

        mCameras.clear();
        mCallbacks.clear();

        mClient.removeCallback(this);

        ZmfEngine.getInstance().removeZmfNotifyListener(this);

        ZmfEngine.getInstance().uninitialize();
    }

    @Override
    public boolean isCameraOpen() {
        return mCameraOpen;
    }

    @Override
    public boolean isVideoFileOpen() {
        return mVideoFileOpen;
    }

    @Override
    public boolean isSpeakerOn() {
        return mSpeakerOn;
    }

    @Override
    public String getCamera() {
        // Returns null when there is no camera (index -1).
        if (mCameraIndex >= 0 && mCameraIndex < mCameras.size()) {
            return mCameras.get(mCameraIndex);
        }

        return null;
    }

    @Override
    public List<String> getCameras() {
        // Returns the internal list itself, so a caller that changes it changes the camera list
        // this object uses.
        return mCameras;
    }

    @Override
    public String getVideoFileId() {
        return mVideoFileId;
    }

    /**
     * 开启视频文件捕获
     */
    @Override
    public boolean startVideoFile() {
        JCLog.info(TAG, "StartVideoFile");

        // A second start is a no-op. Otherwise the camera is stopped first, so the video file
        // becomes the only local capture source; listeners get a camera update even though no
        // engine call is made.
        if (mVideoFileOpen) {
            JCLog.info(TAG, "StartVideoFile.Video File Capture Is Turned On");
            return true;
        }

        /** 关闭摄像头 */
        stopCamera();

        /** 标记开启 */
        mVideoFileOpen = true;

        /** 通知 */
        notifyCameraUpdate();

        return true;
    }

    @Override
    public void setVideoFileFrame(byte[] frame, int videoType, int width, int height, int angle, int mirror, boolean keyFrame) {
        if (!mVideoFileOpen) {
            JCLog.error(TAG, "Video file capture is not open");
            return;
        }

        // Portrait frames (width < height) are rotated 90 degrees. For example, a 360x640 frame
        // with angle 0 gets convertAngle 90, reported angle 360+0-90=270, and size {640,360}.
        int convertAngle = 0;

        if (width < height) {
            convertAngle = 90;
        }

        int[] encodedParms = null;
        /** H264 编码数据, 直接送入 */
        if (videoType == H264) {
            // Encoded H264 data is copied without conversion. Slot 0 carries the byte length, slot
            // 3 is set to 1, slot 5 carries the key-frame flag, and the other slots stay 0.
            encodedParms = new int[11];
            encodedParms[0] = frame.length;
            encodedParms[3] = 1;
            encodedParms[5] = keyFrame ? 1 : 0;

            // The buffer grows only when a frame is larger than its capacity, so a later smaller
            // frame reuses the larger allocation.
            if (mVideoFileFrameBuffer == null ||
                    mVideoFileFrameBuffer.capacity() < frame.length) {
                mVideoFileFrameBuffer = ByteBuffer.allocateDirect(frame.length).order(ByteOrder.nativeOrder());
            }
            ((Buffer) mVideoFileFrameBuffer).position(0);
            mVideoFileFrameBuffer.put(frame);
        } else {
            // Raw frames are first copied into a new direct buffer on every call, because
            // convertToI420 reads from a ByteBuffer.
            ByteBuffer srcFrameBuffer = ByteBuffer.allocateDirect(frame.length).order(ByteOrder.nativeOrder());
            ((Buffer) srcFrameBuffer).position(0);
            srcFrameBuffer.put(frame);

            // The destination is sized at 4 bytes per pixel, for example 640x360 gives 921600
            // bytes, which is more than the 1.5 bytes per pixel that I420 needs.
            int bufferLen = width * height;
            if (mVideoFileFrameBuffer == null ||
                    mVideoFileFrameBuffer.capacity() < bufferLen * 4) {
                mVideoFileFrameBuffer = ByteBuffer.allocateDirect(bufferLen * 4).order(ByteOrder.nativeOrder());
            }

            ZmfVideo.convertToI420(mVideoFileFrameBuffer, videoType, srcFrameBuffer, width, height, convertAngle, new int[]{width, height});
        }

        // Adding 360 keeps the angle non-negative when convertAngle is larger than the caller's
        // angle. A codec name is passed only for H264 input, together with encodedParms.
        ZmfVideo.onVideoCapture(mVideoFileId, mirror, 360 + angle - convertAngle, 360 + angle - convertAngle,
                (convertAngle == 0) ? new int[]{width, height} : new int[]{height, width}, mVideoFileFrameBuffer, (videoType == H264) ? "H264" : null, encodedParms);
    }

    /**
     * 关闭视频捕获
     */
    @Override
    public boolean stopVideoFile() {
        JCLog.info(TAG, "StopVideoFile");

        if (!mVideoFileOpen) {
            JCLog.info(TAG, "StopVideoFile.Video File Capture Is Off");
            return true;
        }

        // Only this path sends a STOP for the video-file id to the engine; startVideoFile itself
        // sends no START.
        JCParam.CameraDeal param = new JCParam.CameraDeal();
        param.type = JCParam.CameraDeal.STOP;
        param.camera = mVideoFileId;
        ZmfEngine.getInstance().dealCamera(param);

        mVideoFileOpen = false;
        // Dropping the buffer makes the next session allocate a new one sized to its first frame.
        mVideoFileFrameBuffer = null;

        /** 通知 */
        notifyCameraUpdate();

        return true;
    }

    /**
     * 开启摄像头视频
     *
     * @return JCMediaDeviceVideoCanvas
     */
    @Override
    public JCMediaDeviceVideoCanvas startCameraVideo(int renderType) {
        JCLog.info(TAG, "StartCameraVideo.RenderType:%d", renderType);

        JCMediaDeviceVideoCanvas canvas = null;

        // With no cameras, no capture is started and null is returned.
        if (mCameras.size() == 0) {
            JCLog.error(TAG, "StartCameraVideo.No Camera");
            return canvas;
        }

        /** 开启摄像头 */
        startCamera();

        /** 创建canvas */
        canvas = new JCMediaDeviceVideoCanvas(mClient.getContext(), mCameras.get(mCameraIndex), renderType);
        // If the camera fails to open, a canvas is still created for the current camera name;
        // startCamera's result is not checked.
        canvas.autoRotate = this.autoRotate;
        canvas.resume();

        /** 存储 */
        mAllCanvas.add(canvas);

        return canvas;
    }

    /**
     * 开启视频
     *
     * @return JCMediaDeviceVideoCanvas
     */
    @Override
    public JCMediaDeviceVideoCanvas startVideo(
            String videoSource, int renderType) {
        // Creates a canvas for any source id, such as a remote render id or mVideoFileId. Nothing
        // is started here, and the source must already be producing frames.
        JCLog.info(TAG, "StartVideo.VideoSource:%s.RenderType:%d",
                videoSource, renderType);

        JCMediaDeviceVideoCanvas canvas = null;

        /** 创建canvas */
        canvas = new JCMediaDeviceVideoCanvas(mClient.getContext(), videoSource, renderType);
        canvas.autoRotate = this.autoRotate;
        canvas.resume();

        /** 存储 */
        mAllCanvas.add(canvas);

        return canvas;
    }

    /**
     * 停止视频
     *
     * @param canvas JCMediaDeviceVideoCanvas
     */
    @Override
    public void stopVideo(JCMediaDeviceVideoCanvas canvas) {
        // A null canvas is logged and ignored.
        if (canvas == null) {
            JCLog.error(TAG, "StopVideo.Canvas Is Empty");
            return;
        }

        JCLog.info(TAG, "StopVideo.Canvas:%s", canvas.getVideoSource());

        // The canvas is paused before the membership check, so an unknown canvas is paused and
        // then left alone.
        canvas.pause();

        if (mAllCanvas.contains(canvas)) {
            mAllCanvas.remove(canvas);
        } else {
            return;
        }

        // The camera is stopped only when the last camera canvas is removed. For example, with two
        // camera canvases open, stopping one keeps the camera running.
        if (canvas.isCamera()) {
            /** 是否包含camera canvas */
            boolean found = false;
            for (JCMediaDeviceVideoCanvas can : mAllCanvas) {
                if (can.isCamera()) {
                    JCLog.info(TAG, "StopVideo.Exist Camera Canvas");
                    found = true;
                    break;
                }
            }

            if (!found) {
                /** 关闭 */
                stopCamera();
            }
        } else if (TextUtils.equals(canvas.getVideoSource(), mVideoFileId)) {
            /** 是否包含File canvas */
            boolean found = false;
            // The same last-one rule applies to video-file canvases: capture stops once none show
            // mVideoFileId.
            for (JCMediaDeviceVideoCanvas can : mAllCanvas) {
                if (TextUtils.equals(can.getVideoSource(), mVideoFileId)) {
                    JCLog.info(TAG, "StopVideo.Exist File Canvas");
                    found = true;
                    break;
                }
            }

            if (!found) {
                /** 关闭 */
                stopVideoFile();
            }
        }
    }

    /**
     * 启动音频
     *
     * @return true/false
     */
    @Override
    public boolean startAudio() {
        // aec is an inherited setting. It is copied into the engine request, and
        // startAudioWithoutAec always sends false instead.
        JCLog.info(TAG, "StartAudio.Aec:%b", aec);

        if (mAudioStart) {
            JCLog.info(TAG, "StartAudio.Audio Is Turned On");
            return true;
        }

        JCParam.AudioDeal param = new JCParam.AudioDeal();
        param.start = true;
        param.aec = aec;
        // On engine failure the method returns false before the audio mode changes, so mAudioStart
        // stays false and a retry is allowed.
        if (ZmfEngine.getInstance().dealAudio(param).succ)
            JCLog.info(TAG, "StartAudio.Turn On The Audio");
        else {
            JCLog.info(TAG, "StartAudio.Turn On The Audio Failed");
            return false;
        }

        /** 设置音频模式 */
        mAudioManager.setMode(getAudioMode());

        // The audio mode is switched before the flag is set, and only after the engine accepted
        // the start.
        mAudioStart = true;

        return mAudioStart;
    }

    /**
     * 启动音频无AEC
     *
     * @return true/false
     */
    protected boolean startAudioWithoutAec() {
        // Used by startSelfHelpRecord. It shares mAudioStart with startAudio, so if audio is
        // already running with AEC it is not restarted.
        JCLog.info(TAG, "startAudioWithoutAec");

        if (mAudioStart) {
            JCLog.info(TAG, "StartAudio.Audio is turned on");
            return true;
        }

        JCParam.AudioDeal param = new JCParam.AudioDeal();
        param.start = true;
        param.aec = false;

        if (ZmfEngine.getInstance().dealAudio(param).succ)
            JCLog.info(TAG, "StartAudio.Turn on the audio");
        else {
            JCLog.info(TAG, "StartAudio.Turn on the audio failed");
            return false;
        }

        /** 设置音频模式 */
        mAudioManager.setMode(getAudioMode());

        mAudioStart = true;
        return mAudioStart;

    }

    /**
     * 停止音频
     *
     * @return true/false
     */
    @Override
    public boolean stopAudio() {
        JCLog.info(TAG, "StopAudio");

        // The flag is cleared and the mode restored to MODE_NORMAL even when the engine stop
        // fails, so the method always returns true.
        if (mAudioStart) {
            JCParam.AudioDeal param = new JCParam.AudioDeal();
            param.start = false;

            if (ZmfEngine.getInstance().dealAudio(param).succ)
                JCLog.info(TAG, "StopAudio.Turn off audio");
            else
                JCLog.info(TAG, "StopAudio.Turn off audio failed");

            /** 设置音频模式 */
            mAudioManager.setMode(AudioManager.MODE_NORMAL);

            /** 关闭音频 */
            mAudioStart = false;
        } else {
            JCLog.info(TAG, "StopAudio.Audio has been turned off");
        }

        return !mAudioStart;
    }

    /**
     * 开启摄像头
     *
     * @return true/false
     */
    @Override
    public boolean startCamera() {
        JCLog.info(TAG, "StartCamera");

        // Already open returns true without reapplying size, frame rate or angle.
        if (mCameraOpen) {
            JCLog.info(TAG, "StartCamera.Camera is on");
            return true;
        }

        /** 关闭视频文件 */
        stopVideoFile();

        /* cameraIndex reset to default when open*/
        mCameraIndex = mDefaultCameraIndex;
        // mDefaultCameraIndex is -1 only when the camera list was empty at construction, because
        // specifyCamera never sets a negative index.
        if (mCameraIndex < 0) {
            JCLog.error(TAG, "StartCamera.No Camera");
            return false;
        }

        JCParam.CameraDeal param = new JCParam.CameraDeal();
        param.type = JCParam.CameraDeal.START;
        param.camera = mCameras.get(mCameraIndex);
        param.width = mWidth;
        param.height = mHeight;
        param.framerate = mFramerate;
        param.angle = mAngle;

        // mCameraOpen becomes true only on engine success, and only then are listeners notified.
        if (ZmfEngine.getInstance().dealCamera(param).succ) {
            JCLog.info(TAG, "StartCamera.Open Camera");
            mCameraOpen = true;
            /** 通知 */
            notifyCameraUpdate();
        } else {
            JCLog.error(TAG, "StartCamera.Open Camera Failed");
            return false;
        }

        return true;
    }

    /**
     * 关闭摄像头
     *
     * @return true/false
     */
    @Override
    public boolean stopCamera() {
        JCLog.info(TAG, "StopCamera");

        // The stop uses mCameras.get(mCameraIndex), the camera currently in use after any
        // switches, and resets the state even if the engine stop fails.
        if (mCameraOpen) {
            JCParam.CameraDeal param = new JCParam.CameraDeal();
            param.type = JCParam.CameraDeal.STOP;
            param.camera = mCameras.get(mCameraIndex);

            if (ZmfEngine.getInstance().dealCamera(param).succ) {
                JCLog.info(TAG, "stopCamera.Close Camera");
            } else {
                JCLog.error(TAG, "stopCamera.Close Camera Failed");
            }

            mCameraOpen = false;

            /* cameraIndex reset to default when closed*/
            mCameraIndex = mDefaultCameraIndex;

            /** 通知 */
            notifyCameraUpdate();
        } else {
            JCLog.info(TAG, "stopCamera.Camera Is Off");
        }

        return true;
    }

    /**
     * 切换摄像头
     *
     * @return true/false
     */
    @Override
    public boolean switchCamera() {
        JCLog.info(TAG, "SwitchCamera");

        /** 只有开启了摄像头才能进行切换操作 */
        if (mCameraOpen) {
            JCParam.CameraDeal param = new JCParam.CameraDeal();
            param.type = JCParam.CameraDeal.SWITCH;
            param.switchedCamera = mCameras.get(mCameraIndex);

            // The index moves in a ring, for example index 1 of 2 cameras gives (1+1)%2=0. The
            // index is advanced before the size check, so with one camera it stays 0 and true is
            // returned without an engine call.
            mCameraIndex = (mCameraIndex + 1) % mCameras.size();
            param.camera = mCameras.get(mCameraIndex);
            param.angle = mAngle;

            if (mCameras.size() == 0) {
                return false;
            } else if (mCameras.size() == 1) {
                JCLog.info(TAG, "SwitchCamera.Only one camera");
                return true;
            } else { // 切换camera

                param.width = mWidth;
                param.height = mHeight;
                param.framerate = mFramerate;

                // Only on success are camera canvases redirected to the new camera name, so their
                // source ids keep matching the active capture.
                if (ZmfEngine.getInstance().dealCamera(param).succ) {
                    /** 将所有camera渲染替换 */
                    for (JCMediaDeviceVideoCanvas canvas : mAllCanvas) {
                        if (canvas.isCamera()) {
                            canvas.replace(param.camera);
                        }
                    }

                    /** 通知 */
                    notifyCameraUpdate();
                } else {
                    JCLog.error(TAG, "SwitchCamera.Failed");
                    return false;
                }
            }
        } else {
            JCLog.error(TAG, "SwitchCamera.Switching camera is not turned on");
            return false;
        }

        return true;
    }

    /**
     * 指定摄像头,需要在摄像头开启前设置才能生效
     *
     * @param cameraIndex
     */
    @Override
    public void specifyCamera(int cameraIndex) {
        // Out-of-range indexes are ignored silently.
        if (cameraIndex >= 0 && cameraIndex < mCameras.size()) {
            mDefaultCameraIndex = cameraIndex;
        }
    }

    /**
     * 设置摄像头的画面的旋转角度
     *
     * @param angle
     */
    @Override
    public void specifyCameraAngle(int angle) {
        // Integer division rounds toward zero to a multiple of 90: 135 becomes 90, 270 stays 270,
        // and -100 becomes -90.
        mAngle = angle / 90 * 90;
    }

    /**
     * 设置摄像头属性
     *
     * @param width
     * @param height
     * @param frameRate
     */
    @Override
    public void setCameraProperty(int width, int height, int frameRate) {
        JCLog.info(TAG, "SetCameraProperty.Width:%d.Height:%d.FrameRate:%d",
                width, height, frameRate);

        // Values are stored without checks and used at the next startCamera or switchCamera.
        mWidth = width;
        mHeight = height;
        mFramerate = frameRate;
    }

    /**
     * 设置屏幕捕获属性
     *
     * @param width
     * @param height
     * @param frameRate
     */
    @Override
    public void setScreenCaptureProperty(int width, int height, int frameRate) {
        JCLog.info(TAG, "SetScreenCaptureProperty.Width:%d.Height:%d.FrameRate:%d", width, height, frameRate);

        // These values are read when enableScreenCapture(true) builds its request, so set them
        // before enabling.
        mScreenCaptureWidth = width;
        mScreenCaptureHeight = height;
        mScreenCaptureFrameRate = frameRate;
    }

    /**
     * 获取摄像头类型
     *
     * @param cameraIndex
     * @return int
     */
    @Override
    public int getCameraType(int cameraIndex) {
        // An index outside mCameras gives CAMERA_NONE; a name matching neither the engine's front
        // nor back capture id gives CAMERA_UNKNOWN.
        if (cameraIndex < 0 || cameraIndex >= mCameras.size()) {
            return CAMERA_NONE;
        }
        if (mCameras.get(cameraIndex).equals(ZmfVideo.CaptureFront())) {
            return CAMERA_FRONT;
        } else if (mCameras.get(cameraIndex).equals(ZmfVideo.CaptureBack())) {
            return CAMERA_BACK;
        } else {
            return CAMERA_UNKNOWN;
        }
    }

    /**
     * 打开/关闭扬声器
     *
     * @param enable true/false
     */
    @Override
    public void enableSpeaker(boolean enable) {
        JCLog.info(TAG, "EnableSpeaker.Enable:%b", enable);

        // Only an actual change reaches the AudioManager and listeners; repeating the same value
        // does nothing.
        if (mSpeakerOn != enable) {
            mSpeakerOn = enable;
            mAudioManager.setSpeakerphoneOn(mSpeakerOn);

            notifyAudioOutputTypeChange();
        }
    }

    // region JCMediaDeviceCallback

    protected void addCallback(JCMediaDeviceCallback callback) {
        mCallbacks.add(callback);
    }

    protected void removeCallback(JCMediaDeviceCallback callback) {
        mCallbacks.remove(callback);
    }

    // endregion

    // region JCClientCallback

    @Override
    public void onLogin(boolean result, int reason) {

    }

    @Override
    public void onLogout(int reason) {

    }

    @Override
    public void onClientStateChange(int newState, int oldState) {

    }

    @Override
    public void onOnlineMessageSendResult(boolean result, int messageId) {

    }

    @Override
    public void onOnlineMessageReceived(String message, String account) {

    }

    // endregion

    // region Notify

    private void notifyCameraUpdate() {
        JCLog.info(TAG, "NotifyCameraUpdate");

        // Each notify method logs, then posts a Runnable so callbacks run on JCClientThreadImpl's
        // thread instead of the caller's or engine's thread.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCMediaDeviceCallback callback : mCallbacks) {
                    callback.onCameraUpdate();
                }
            }
        });
    }

    private void notifyAudioOutputTypeChange() {
        JCLog.info(TAG, "NotifyAudioOutputTypeChange");

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCMediaDeviceCallback callback : mCallbacks) {
                    // mSpeakerOn is read when the Runnable runs, so two quick toggles can deliver
                    // the latest value twice.
                    callback.onAudioOutputTypeChange(mSpeakerOn);
                }
            }
        });
    }

    private void notifyRenderReceived(final String renderId) {
        JCLog.info(TAG, "NotifyRenderReceived.RenderId:%s", renderId);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCMediaDeviceCallback callback : mCallbacks) {
                    callback.onRenderReceived(renderId);
                }
            }
        });
    }

    private void notifyRenderStart(final String renderId) {
        JCLog.info(TAG, "NotifyRenderStart.RenderId:%s", renderId);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCMediaDeviceCallback callback : mCallbacks) {
                    callback.onRenderStart(renderId);
                }
            }
        });
    }

    /**
     * Fired from the engine's snapshot-complete notification that follows a snapshotWithRenderId
     * request.
     */
    private void notifySnapshotComplete(final String file, final int width, final int height) {
        JCLog.info(TAG, "NotifySnapshotComplete.File:%s", file);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCMediaDeviceCallback callback : mCallbacks) {
                    callback.onSnapshotComplete(file, width, height);
                }
            }
        });
    }

    private void notifyVideoError(final String videoError) {
        JCLog.info(TAG, "notifyVideoError.VideoError:%s", videoError);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCMediaDeviceCallback callback : mCallbacks) {
                    callback.onVideoError(videoError);
                }
            }
        });
    }

    // endregion

    // region Helper

    private int getAudioMode() {
        // MODE_IN_COMMUNICATION is chosen on Honeycomb or later, and MODE_NORMAL on older devices.
        int mode = AudioManager.MODE_NORMAL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mode = AudioManager.MODE_IN_COMMUNICATION;
        }
        return mode;
    }

    // endregion

    public boolean enableScreenCapture(boolean enable) {
        JCLog.info(TAG, "EnableScreenCapture.Enable:%b", enable);

        // Uses the engine's screen capture id. The START carries the screen-capture size and rate,
        // and the STOP carries only the id; mCameraOpen and mVideoFileOpen are not affected.
        JCParam.CameraDeal param = new JCParam.CameraDeal();

        if (enable) {
            param.type = JCParam.CameraDeal.START;
            param.camera = ZmfVideo.CaptureScreen;
            param.width = mScreenCaptureWidth;
            param.height = mScreenCaptureHeight;
            param.framerate = mScreenCaptureFrameRate;

            if (!ZmfEngine.getInstance().dealCamera(param).succ) {
                JCLog.error(TAG, "EnableScreenCapture.Screen sharing Capture failed to open");
                return false;
            }
        } else {
            param.type = JCParam.CameraDeal.STOP;
            param.camera = ZmfVideo.CaptureScreen;

            if (!ZmfEngine.getInstance().dealCamera(param).succ) {
                JCLog.error(TAG, "EnableScreenCapture.Screen sharing Capture close failed");
                return false;
            }
        }

        return true;
    }

    public boolean enableScreenOrWindowsAreaCapture(boolean enable, String captureId, int iFrameRate, int top, int bottom, int left, int right) {
        JCLog.info(TAG, "EnableScreenOrWindowsAreaCapture.Enable:%b.CaptureId:%s.FrameRate:%d.Top:%d.Bottom:%d.Left:%d.Right:%d",
                enable, captureId, iFrameRate, top, bottom, left, right);

        // All fields are passed unchanged to the engine's desktop area capture, with no range
        // check on the edges or frame rate.
        JCParam.DesktopCaptureParam param = new JCParam.DesktopCaptureParam();
        param.enable = enable;
        param.captureId = captureId;
        param.iFrameRate = iFrameRate;
        param.top = top;
        param.bottom = bottom;
        param.left = left;
        param.right = right;

        if (ZmfEngine.getInstance().desktopAreaCapture(param).succ)
            return true;

        return false;
    }

    public boolean snapshotWithRenderId(String renderId, String path) {
        JCLog.info(TAG, "SnapshotWithRenderId.RenderId:%s.Path:%s", renderId, path);

        JCParam.Snapshot param = new JCParam.Snapshot();
        param.videoSource = renderId;
        param.filePath = path;
        // Width and height are both set to -1 and passed to the engine as given. A true result
        // means only that the request was accepted; the saved file's name and size arrive later
        // through notifySnapshotComplete.
        param.width = -1;
        param.height = -1;
        if (ZmfEngine.getInstance().videoSnapshot(param).succ) {
            return true;
        }

        return false;
    }

    public boolean startSelfHelpRecord(String recordFilePath, String cameraName, int width, int height, int frameRate, int videoBitrate) {
        JCLog.info(TAG, "StartSelfHelpRecord.RecordPath:%s.CameraId:%s.Width:%d.Height:%d.Fps:%d.Bitrate:%d",
                recordFilePath, cameraName, width, height, frameRate, videoBitrate);

        // Audio without AEC and the speaker are turned on before recording starts. Their results
        // are not checked, so the return value reflects only MtcEngine's recording start.
        startAudioWithoutAec();
        enableSpeaker(true);

        JCParam.StartSelfHelp param = new JCParam.StartSelfHelp();
        param.recordPath = recordFilePath;
        param.cameraId = cameraName;
        param.width = width;
        param.height = height;
        param.fps = frameRate;
        param.bitrate = videoBitrate;

        // Recording goes through MtcEngine rather than ZmfEngine; sources are added and removed
        // with the attach and detach methods below.
        return MtcEngine.getInstance().startHelpSelfRecord(param).succ;
    }

    public boolean attachSelfHelpRecordCaptureSoure(String renderId) {
        JCLog.info(TAG, "AttachSelfHelpRecordCaptureSoure.CaptureId:%s", renderId);

        return MtcEngine.getInstance().attachSelfHelpRecordCaptureSoure(renderId).succ;
    }

    public boolean detachSelfHelpRecordCaptureSoure(String captureId) {
        JCLog.info(TAG, "DetachSelfHelpRecordCaptureSoure.CaptureId:%s", captureId);

        return MtcEngine.getInstance().detachSelfHelpRecordCaptureSoure(captureId).succ;
    }

    public boolean stopSelfHelpRecord() {
        JCLog.info(TAG, "StopSelfHelpRecord");

        // Audio is stopped before the recording, whatever startAudio state existed before
        // recording began; the speaker setting is left as it is.
        stopAudio();
        return MtcEngine.getInstance().stopHelpSelfRecord().succ;
    }

    public Map<String, String> getVersion() {
        // LinkedHashMap keeps the component labels in insertion order for display.
        Map<String, String> result = new LinkedHashMap<>();

        result.put("Lemon", MtcVer.Mtc_GetLemonVersion());
        result.put("Avatar", MtcVer.Mtc_GetAvatarVersion());
        result.put("Giraffe", MtcVer.Mtc_GetGiraffeVersion());
        result.put("Grape", Zmf.getVersion());
        result.put("WaterMelon", MtcMedia.Mtc_GetMmeVersion());
        result.put("Melon", MtcMedia.Mtc_GetMelonVersion());
        result.put("JSM", MtcConf.Mtc_GetJsmVersion());

        return result;
    }

    private JCMediaDeviceVideoCanvas getCanvasByRenderId(String renderId) {
        // Returns the first canvas whose source equals renderId, or null; TextUtils.equals also
        // matches two null ids.
        for (JCMediaDeviceVideoCanvas canvas : mAllCanvas) {
            if (TextUtils.equals(canvas.getVideoSource(), renderId)) {
                return canvas;
            }
        }

        return null;
    }

    @Override
    public void onZmfNotify(JCNotify notify) {
        // Only media notifications are handled, and other subtypes are ignored.
        if (notify.type == JCNotify.MEDIA) {
            JCNotify.Media mediaNotify = notify.mediaNotify;

            // Four media subtypes are mapped to notify methods, and any other subtype is dropped.
            if (mediaNotify.type == JCNotify.MEDIA_TYPE_RENDER_RECEIVED) {
                notifyRenderReceived(mediaNotify.renderReceived.renderId);
            } else if (mediaNotify.type == JCNotify.MEDIA_TYPE_RENDER_START) {
                notifyRenderStart(mediaNotify.renderStart.renderId);
            } else if (mediaNotify.type == JCNotify.MEDIA_TYPE_SNAPSHOT_COMPLETE) {
                notifySnapshotComplete(mediaNotify.snapshotComplete.fileName, mediaNotify.snapshotComplete.width, mediaNotify.snapshotComplete.height);
            } else if (mediaNotify.type == JCNotify.MEDIA_TYPE_VIDEO_ERROR) {
                notifyVideoError(mediaNotify.videoError.videoError);
            }
        }
    }

    @Override
    public void onRenderCallback(String renderId, int sourceType, int angle, int mirror, int width, int height, ByteBuffer buffer, int timeStamp) {

        // Unlike the notify methods, frames are sent synchronously on the engine's calling thread,
        // so callbacks must use the buffer before returning and must not block.
        for (JCMediaDeviceCallback callback : mCallbacks) {
            callback.onRenderCallback(renderId, sourceType, angle, mirror, width, height, buffer, timeStamp);
        }
    }

    @Override
    public void onInputCallback(String inputId, int sampleRate, int channel, ByteBuffer audioSample, int delayPlay, int delayRec, int driftRate) {
        // Audio input samples are forwarded the same direct way, on the engine's thread.
        for (JCMediaDeviceCallback callback : mCallbacks) {
            callback.onInputCallback(inputId, sampleRate, channel, audioSample, delayPlay, delayRec, driftRate);
        }
    }
}
