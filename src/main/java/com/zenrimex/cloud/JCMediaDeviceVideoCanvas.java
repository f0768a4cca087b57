/*
 * Wraps one engine-created SurfaceView and the id of the video source drawn into it. It turns
 * start, stop, replace and rotate requests into JCParam.RenderDeal records for
 * ZmfEngine.dealRender. The canvas keeps the current source and render mode, so resume can rebuild
 * a full START request after pause, which sends only the view. Failures of dealRender and
 * videoSnapshot are logged, and snapshot also reports them by returning false.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.view.SurfaceView;

import java.util.List;

public class JCMediaDeviceVideoCanvas {
    static final String TAG = "JCMediaDeviceVideoCanvas";
    private SurfaceView mSurfaceView;
    boolean autoRotate = false;

    private String mVideoSource;
    private int mRenderType;

    JCMediaDeviceVideoCanvas(Context context, String id, int type) {
        mVideoSource = id;
        mSurfaceView = ZmfEngine.getInstance().createView();
        mRenderType = type;
    }

    public SurfaceView getVideoView() {
        return mSurfaceView;
    }

    /**
     * Returns true when the current source id is one of the engine's camera ids, so after replace
     * the answer reflects the new source.
     */
    public boolean isCamera() {
        List<String> cameras = ZmfEngine.getInstance().getCameras();
        return cameras.contains(mVideoSource);
    }

    public void replace(String videoSource) {
        String oldVideoSource = mVideoSource;
        // The new source is stored before the engine call, so getVideoSource and any later resume
        // use it even when replace fails.
        mVideoSource = videoSource;

        JCParam.RenderDeal renderDeal = new JCParam.RenderDeal();
        renderDeal.type = JCParam.RenderDeal.REPLACE;
        renderDeal.view = mSurfaceView;
        renderDeal.videoSource = mVideoSource;
        renderDeal.oldVideoSource = oldVideoSource;
        JCResultImpl ret = ZmfEngine.getInstance().dealRender(renderDeal);
        if (!ret.succ) JCLog.error(TAG, "replace failed");
    }

    public void pause() {
        JCParam.RenderDeal renderDeal = new JCParam.RenderDeal();
        renderDeal.type = JCParam.RenderDeal.STOP;
        renderDeal.view = mSurfaceView;
        JCResultImpl ret = ZmfEngine.getInstance().dealRender(renderDeal);
        if (!ret.succ) JCLog.error(TAG, "pause failed");
    }

    public void resume() {
        JCParam.RenderDeal renderDeal = new JCParam.RenderDeal();
        renderDeal.type = JCParam.RenderDeal.START;
        renderDeal.videoSource = mVideoSource;
        renderDeal.view = mSurfaceView;
        renderDeal.autoRotate = autoRotate;
        // The render mode is translated again on each resume and sent with the current autoRotate
        // flag, so changes to autoRotate between a pause and a resume take effect.
        renderDeal.renderType = translateRenderTypeToMtc();
        JCResultImpl ret = ZmfEngine.getInstance().dealRender(renderDeal);
        if (!ret.succ) JCLog.error(TAG, "resume failed");
    }

    public void rotate(int angle) {
        JCParam.RenderDeal renderDeal = new JCParam.RenderDeal();
        renderDeal.type = JCParam.RenderDeal.ROTATE;
        renderDeal.view = mSurfaceView;
        renderDeal.angle = angle;
        ZmfEngine.getInstance().dealRender(renderDeal);
    }

    public boolean snapshot(int width, int height, String filePath) {
        JCParam.Snapshot snapshot = new JCParam.Snapshot();
        snapshot.videoSource = mVideoSource;
        snapshot.width = width;
        snapshot.height = height;
        snapshot.filePath = filePath;
        JCResultImpl ret = ZmfEngine.getInstance().videoSnapshot(snapshot);
        if (!ret.succ) {
            JCLog.error(TAG, "截屏失败");
            return false;
        }
        return true;
    }

    public String getVideoSource() {
        return mVideoSource;
    }

    /**
     * Maps the public render modes to engine codes. RENDER_FULL_CONTENT (1) gives 1 and
     * RENDER_FULL_SCREEN (0) gives 0. RENDER_FULL_AUTO (2), or any other value, leaves the result
     * at -1.
     */
    private int translateRenderTypeToMtc() {
        int renderType = -1;
        switch (mRenderType) {
            case JCMediaDevice.RENDER_FULL_CONTENT:
                renderType = 1;
                break;
            case JCMediaDevice.RENDER_FULL_SCREEN:
                renderType = 0;
                break;
            case JCMediaDevice.RENDER_FULL_AUTO:
                break;
        }
        return renderType;
    }
}
