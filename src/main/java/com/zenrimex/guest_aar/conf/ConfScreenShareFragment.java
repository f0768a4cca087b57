/*
 * Shows a screen share inside a zoomable container and keeps at most one video canvas in mCanvas.
 * setScreenShare either starts rendering renderId into a new canvas and adds its view, or stops
 * and removes the current one. onActivityCreated passes the current share state from JCFunction to
 * ConfActivity.onScreenShareChanged. The canvas is stopped when the view is destroyed, and zoom is
 * reset when the fragment is hidden.
 */
package com.zenrimex.guest_aar.conf;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenrimex.cloud.JCMediaDevice;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.guest_aar.R;
import com.zenrimex.guest_aar.ui.ScalableViewContainer;

public class ConfScreenShareFragment extends BaseFragment {
    ViewGroup llLoading;
    ScalableViewContainer scalableViewContainer;
    TextView tvLoading;
    /**
     * Holds the canvas of the running share video, and is null when nothing is shown.
     */
    private JCMediaDeviceVideoCanvas mCanvas;

    public static ConfScreenShareFragment newInstance() {
        return new ConfScreenShareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen_share_conference, null);

        scalableViewContainer = view.findViewById(R.id.scalableViewContainer);
        llLoading = view.findViewById(R.id.ll_loading);
        tvLoading = view.findViewById(R.id.tv_loading);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, and with it mCanvas, survives configuration changes while its views are
        // recreated.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("ConfScreenShareFragment", "onActivityCreated");
        // The host must be a ConfActivity, or this cast throws.
        ConfActivity confActivity = ((ConfActivity) getActivity());
        // The arguments are whether the current user is the sharer, whether a render id exists,
        // that render id, the sharer's user id, and true.
        confActivity.onScreenShareChanged(TextUtils.equals(JCFunction.getInstance().getUserId(), JCFunction.getInstance().getShareUserId()), !TextUtils.isEmpty(JCFunction.getInstance().getShareRenderId()), JCFunction.getInstance().getShareRenderId(), JCFunction.getInstance().getShareUserId(), true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (scalableViewContainer != null) {
            // Resets the zoom when the fragment is hidden, so the share reopens unscaled.
            scalableViewContainer.resetScale();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the video and drops the canvas together with the view, so a later start builds a
        // fresh canvas.
        if (mCanvas != null) {
            JCFunction.getInstance().stopVideo(mCanvas);
            scalableViewContainer.removeAllViews();
            mCanvas = null;
        }
    }

    public void setScreenShare(boolean startShare, String renderId, String shareUserDisplayName) {
        if (startShare) {
            Log.e("ConfScreenShareFragment", "setScreenShare。start");
            // Each start creates a new canvas and adds its view to the container, after stopping
            // and removing the one a previous start left.
            if (mCanvas != null) {
                JCFunction.getInstance().stopVideo(mCanvas);
                scalableViewContainer.removeAllViews();
            }
            mCanvas = JCFunction.getInstance().startVideo(renderId, JCMediaDevice.RENDER_FULL_CONTENT);
            scalableViewContainer.addView(mCanvas.getVideoView());
        } else {
            Log.e("ConfScreenShareFragment", "setScreenShare。stop");
            // A stop with no canvas returns early, so the loading text is left as it was.
            if (mCanvas == null) {
                return;
            }
            JCFunction.getInstance().stopVideo(mCanvas);
            scalableViewContainer.removeAllViews();
            mCanvas = null;
        }
        // tvLoading is null before onCreateView, and an empty display name leaves the text
        // unchanged.
        if (tvLoading != null && !TextUtils.isEmpty(shareUserDisplayName)) {
            tvLoading.setText(getString(R.string.has_started_screen_sharing, shareUserDisplayName));
        }
    }

}
