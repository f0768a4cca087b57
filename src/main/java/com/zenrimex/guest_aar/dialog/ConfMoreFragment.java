/*
 * A bottom-sheet panel with camera-flip and screen-share buttons for a conference. initView wires
 * up the buttons and registers a callback with JCFunction that re-reads the sharing state whenever
 * a property change flags screen share; onDestroyView unregisters it. checkScreenShare sets the
 * share button from JCFunction: selected while anyone is sharing, and disabled when someone else
 * is sharing. Tapping share launches MyZmfActivity when not sharing; otherwise it stops sharing
 * and closes the host ConfActivity's floating window. Both actions first require overlay
 * permission.
 */
package com.zenrimex.guest_aar.dialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.guest_aar.JCEngineCallBack;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.guest_aar.R;
import com.zenrimex.guest_aar.conf.ConfActivity;
import com.zenrimex.guest_aar.conf.screenShare.MyZmfActivity;
import com.zenrimex.guest_aar.dialog.utils.DialogFragmentUtils;
import com.zenrimex.guest_aar.ui.CircleButton;
import com.zenrimex.guest_aar.utils.ConfViewUtils;
import com.zenrimex.guest_aar.utils.DialogUtils;
import com.zenrimex.guest_aar.utils.SettingsCompat;
import com.zenrimex.guest_aar.windows.ConfScreenFloatWindow;

import java.util.Objects;

public class ConfMoreFragment extends BaseSheetBottomDialogFragment implements View.OnClickListener {

    CircleButton mScreenShareBtn;
    private CircleButton mFlipBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conf_more;
    }

    /**
     * Kept in a field so that the same instance can be removed in onDestroyView.
     */
    JCEngineCallBack mScreenShareCallBack = new JCEngineCallBack() {

        @Override
        public void onCallStateChanged(int state, int reason) {
        }

        @Override
        public void onCallPropertyChange(JCMediaChannel.PropChangeParam param) {
            super.onCallPropertyChange(param);
            if (param.screenShare) {
                checkScreenShare();
            }
        }
    };

    private void enableButtonsBeforeConfStart(boolean enable) {
        mScreenShareBtn.setEnabled(enable);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        JCFunction.getInstance().removeCustomCallback(mScreenShareCallBack);
    }

    @Override
    protected void initData() {
        super.initData();
        checkScreenShare();
        // Flip is enabled only while the local participant has video on.
        mFlipBtn.setEnabled(JCFunction.getInstance().getSelfParticipant().isVideo());
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void initView(View view) {
        super.initView(view);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();

            WindowManager.LayoutParams windowParams = Objects.requireNonNull(window).getAttributes();
            // A dim amount of zero leaves the conference view behind the sheet undimmed.
            windowParams.dimAmount = 0.0f;

            window.setAttributes(windowParams);
        }

        mFlipBtn = view.findViewById(R.id.conf_button_flip);
        mScreenShareBtn = view.findViewById(R.id.conf_button_screen_share);

        ConfViewUtils.colorNormalCircleButton(mFlipBtn, R.drawable.call_flip_state);
        ConfViewUtils.colorNormalCircleButton(mScreenShareBtn, R.drawable.conf_screen_share_state);

        mFlipBtn.setOnClickListener(this);
        mScreenShareBtn.setOnClickListener(this);

        // Paired with the removal in onDestroyView, so the callback stays registered only while
        // this view exists.
        JCFunction.getInstance().addCustomCallback(mScreenShareCallBack);

    }

    private void onScreenShare() {
        // Without overlay permission, a prompt is shown and the tap does nothing else, whether
        // sharing is on or off.
        if (!checkScreenFloatWindowPermission()) {
            return;
        }

        // The selected state mirrors whether sharing is on, as set by onScreenShareChanged.
        final boolean on = !mScreenShareBtn.isSelected();
        if (on) {
            // Sharing starts through MyZmfActivity, launched from the host activity so its result
            // is delivered to that activity rather than to this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), MyZmfActivity.class), 1000);
        } else {
            JCFunction.getInstance().enableScreenShare(false);

            // The host must be a ConfActivity; any other host throws ClassCastException here.
            ConfActivity confActivity = (ConfActivity) getActivity();
            ConfScreenFloatWindow confScreenFloatWindow = confActivity.getConfScreenFloatWindow();

            if (confScreenFloatWindow != null && confScreenFloatWindow.isShowing()) {
                confScreenFloatWindow.dismiss();
            }
        }
    }

    private void onFlip() {
        JCFunction.getInstance().switchCamera();
    }

    private boolean checkScreenFloatWindowPermission() {
        if (!SettingsCompat.canDrawOverlays(getContext())) {
            DialogUtils.showDrawOverlayPermissionDialog(requireContext());
            return false;
        }
        return true;
    }

    /**
     * Shows the panel tagged with its class name. If one is already added, that instance is
     * returned instead of a new one.
     */
    public static ConfMoreFragment showDialog(FragmentActivity context) {
        Class<ConfMoreFragment> fragmentClass = ConfMoreFragment.class;
        Bundle arguments = new Bundle();
        return DialogFragmentUtils.showDialogFragment(context, fragmentClass, context.getSupportFragmentManager(), arguments);
    }

    /**
     * Cases are checked in order. A non-empty render id with a sharer other than self means
     * someone else is sharing (selected, disabled). A non-empty render id otherwise means self is
     * sharing (selected, enabled). An empty render id means nobody is sharing (unselected,
     * enabled).
     */
    private void checkScreenShare() {
        if (!TextUtils.isEmpty(JCFunction.getInstance().getShareRenderId()) && !TextUtils.equals(JCFunction.getInstance().getShareUserId(), JCFunction.getInstance().getUserId())) {
            //The other side is sharing
            onScreenShareChanged( false, true);
        } else if (!TextUtils.isEmpty(JCFunction.getInstance().getShareRenderId())) {
            //self share
            onScreenShareChanged( true, true);
        } else {
            //Sharing ended
            onScreenShareChanged(false, false);
        }
    }

    /**
     * The button is disabled only while another user is sharing, so it cannot be tapped during
     * someone else's share.
     */
    private void onScreenShareChanged(boolean isSelf, boolean on) {
        if (on) {
            if (isSelf) {
                mScreenShareBtn.setSelected(true);
                mScreenShareBtn.setEnabled(true);
            } else {
                mScreenShareBtn.setSelected(true);
                mScreenShareBtn.setEnabled(false);
            }
        } else {
            mScreenShareBtn.setSelected(false);
            mScreenShareBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.conf_button_screen_share) {
            onScreenShare();
        } else if (v.getId() == R.id.conf_button_flip) {
            onFlip();
        } else if (v.getId() == R.id.layout_dismiss) {
            dismiss();
        }
    }
}
