/*
 * Small view helpers for password masking, hit testing, margin and dialog width updates, and
 * orientation checks. isLandscape goes through the PlatformUtils rotation, while isPortraitView
 * and setDialogWindowWidth read MtcUtils.isPad and the configuration orientation. The two checks
 * can therefore disagree on a device whose rotation is forced.
 */
package com.zenrimex.guest_aar.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.zenrimex.guest_aar.R;

public class ViewUtils {

    public static void setPasswordVisible(EditText editText, boolean visible) {
        editText.setTransformationMethod(visible
                ? HideReturnsTransformationMethod .getInstance()
                : PasswordTransformationMethod.getInstance());
    }

    public static boolean isMotionEventInsideView(View v, MotionEvent event) {
        final int paddingOutside = 0;

        int[] l = {0, 0};
        v.getLocationInWindow(l);
        int left = l[0];
        int top = l[1];
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();
        // With zero outside padding the test is strict. For a view at window left 100 with width
        // 50, x must lie strictly between 100 and 150, so touches exactly on an edge count as
        // outside.
        if (event.getX() > left - paddingOutside
                && event.getX() < right + paddingOutside
                && event.getY() > top - paddingOutside
                && event.getY() < bottom + paddingOutside) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置view的topMargin
     *
     * @param view       目标view
     * @param topMargin  px
     */
    public static void setViewTopMargin(View view, int topMargin) {
        // The cast throws ClassCastException when the params are not MarginLayoutParams;
        // setLayoutParams is what triggers a new layout with the changed margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 判断当前是否横屏 (在普通Activity或者Fragment中判断)
     */
    public static boolean isLandscape(Context context) {
        // Relies on display rotation rather than the configuration, so it follows any rotation
        // PlatformUtils forces.
        int rotation = PlatformUtils.getDisplayRotation(context);
        return rotation == Surface.ROTATION_90
                || rotation == Surface.ROTATION_270;
    }

    public static View removeFromParentIfNeed(View childView) {
        ViewGroup parent = (ViewGroup) childView.getParent();
        if (parent != null) {
            // Detaching first lets the caller add the returned view to another parent, since
            // addView rejects a view that already has one.
            parent.removeView(childView);
        }
        return childView;
    }

    /**
     * 设置Mtc弹出框的宽
     */
    public static void setDialogWindowWidth(@NonNull View v) {
        // Nothing changes when the view has no child with this id.
        View view = v.findViewById(R.id.view_dialog_root_view);
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            Context context = view.getContext();
            if (MtcUtils.isPad(context)) {
                // 平板端固定宽
                lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_pad_width);
            } else {
                // 手机端跟随屏幕变化
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    lp.width = context.getResources().getDisplayMetrics().widthPixels
                            - context.getResources().getDimensionPixelOffset(R.dimen.dialog_width_margin);
                } else {
                    // In landscape, heightPixels is the shorter side, so the width matches
                    // portrait: on a 1080 by 2340 screen both orientations give 1080 minus the
                    // margin.
                    lp.width = context.getResources().getDisplayMetrics().heightPixels
                            - context.getResources().getDimensionPixelOffset(R.dimen.dialog_width_margin);
                }
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * 判断当前是否竖屏
     */
    public static boolean isPortraitView(Context context) {
        // A pad counts as portrait whatever its orientation.
        return MtcUtils.isPad(context) || context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
