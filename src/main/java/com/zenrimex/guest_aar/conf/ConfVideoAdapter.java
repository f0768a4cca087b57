/*
 * Binds conference video tiles, each pairing a participant with its video canvas, into rows.
 * convert asks JCFunction for the video size the tile needs, then calls bindView. bindView places
 * the canvas view in the row's frame, sets surface z-order, applies square sizing and picks the
 * voice icon. isLargeVideo is fixed at construction, and isSquare is read on each bind. bindView
 * is static and takes the view, participant and canvas directly rather than an adapter row.
 */
package com.zenrimex.guest_aar.conf;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.guest_aar.R;
import com.zenrimex.guest_aar.ui.SquareCardView;
import com.zenrimex.guest_aar.utils.ViewUtils;

import java.util.List;

public class ConfVideoAdapter extends BaseQuickAdapter<ConfFragment.VideoJCMediaChannelParticipantData.CallCenterPart, BaseViewHolder> {
    /**
     * Applied to the SquareCardView each time a row binds, so a change shows only on rows bound
     * after it.
     */
    private boolean isSquare;
    private boolean isLargeVideo;

    ConfVideoAdapter(@LayoutRes int layoutResId, @Nullable List<ConfFragment.VideoJCMediaChannelParticipantData.CallCenterPart> data, boolean isLargeVideo) {
        super(layoutResId, data);
        this.isLargeVideo = isLargeVideo;
    }

    public void setSquare(boolean square) {
        isSquare = square;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConfFragment.VideoJCMediaChannelParticipantData.CallCenterPart item) {
        // Requested picture size: 0 for no video, 1 small, 2 large, 3 single large view
        int pictureSize = 0;
        if (item.jcMediaChannelParticipant.isVideo()) {
            if (isLargeVideo) {
                // For example, a large-video adapter with one tile requests size 3, and with two
                // tiles it requests 2 for each. A small adapter requests 1, and a participant
                // without video requests 0.
                if (getItemCount() == 1) {
                    pictureSize = 3;
                } else {
                    pictureSize = 2;
                }
            } else {
                pictureSize = 1;
            }
        }
        JCFunction.getInstance().requestVideo(item.jcMediaChannelParticipant, pictureSize);
        bindView(helper.itemView, item.jcMediaChannelParticipant, item.jcMediaDeviceVideoCanvas, isLargeVideo, isSquare);
    }

    static void bindView(View view, JCMediaChannelParticipant participant, JCMediaDeviceVideoCanvas canvas, boolean isLargeVideo, boolean isSquare) {
        // A null participant leaves the row untouched.
        if (participant != null) {
            // Small tiles put their surface on top so they stay visible over the large video. The
            // large video stays underneath. A participant whose video was never started has no
            // canvas.
            if (canvas != null) {
                canvas.getVideoView().setZOrderOnTop(!isLargeVideo);
                canvas.getVideoView().setZOrderMediaOverlay(!isLargeVideo);
            }

            // The layout may lack the square card, and then square sizing is skipped.
            SquareCardView squareCardView = view.findViewById(R.id.squareCardView);
            if (squareCardView != null) {
                squareCardView.setSquare(isSquare);
                squareCardView.requestLayout();
            }

            FrameLayout frameLayout = view.findViewById(R.id.fl_VideoView);
            // The frame shows this participant's video alone: a view left from an earlier binding
            // of the row is removed, and a view still in another row is moved here.
            View videoView = canvas != null && participant.isVideo() ? canvas.getVideoView() : null;
            if (videoView == null || videoView.getParent() != frameLayout) {
                frameLayout.removeAllViews();
                if (videoView != null) {
                    frameLayout.addView(ViewUtils.removeFromParentIfNeed(videoView), 0);
                }
            }
            ImageView ivVoiceState = view.findViewById(R.id.ivVoiceState);
            if (participant != null && !participant.isAudio()) {
                ivVoiceState.setImageResource(R.drawable.ic_conf_mute_flag);
            } else if (participant != null && participant.getVolumeStatus() > 2) {
                ivVoiceState.setImageResource(R.drawable.ic_conf_speak_flag);
            } else {
                ivVoiceState.setImageResource(Resources.ID_NULL);
            }
        }
    }
}
