/*
 * Shows a small draggable overlay window, outside any activity, with a conference status: either a
 * waiting text or a running call timer. The layout params built in the constructor are kept and
 * changed while dragging. show, dismiss and updateViewPosition all check isShowing and the root
 * view's parent before touching the window manager, and dragging and tapping do nothing until a
 * show succeeds. A short tap saves the timer base into ConfInfo, reopens ConfActivity and removes
 * the overlay, while a drag only moves the window.
 */
package com.zenrimex.guest_aar.windows;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.zenrimex.guest_aar.R;
import com.zenrimex.guest_aar.conf.ConfActivity;
import com.zenrimex.guest_aar.conf.ConfInfo;
import com.zenrimex.guest_aar.utils.SdkUtils;

public class ConfFloatWindow implements ConfFloatWindowView, View.OnTouchListener {
    private static final String TAG = "ConfFloatWindow";

    /**
     * Built once; dragging rewrites x and y, and both addView and updateViewLayout reuse the same
     * object.
     */
    private final WindowManager.LayoutParams params;
    private final WindowManager windowManager;

    private Context context;

    private View rootView;
    private View stateView;
    private ImageView iconView;
    private Chronometer chronometer;

    private float touchStartX;
    private float touchX;

    private float touchStartY;
    private float touchY;

    /**
     * Window offsets and time captured at ACTION_DOWN; each move is applied relative to these
     * values, not to the previous move.
     */
    private int lastParamX;
    private int lastParamY;
    private long startTimestamp;

    private boolean isShowing;

    public boolean isShowing() {
        return isShowing;
    }

    public ConfFloatWindow(Context context, boolean isDark) {
        // 使用Application的context，避免持有activity
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();

        if (SdkUtils.hasO()) {
            // 8.0及以上
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (SdkUtils.hasN()) {
            // 7.0及以上
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // 不获取焦点，不阻断窗口外的事件
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With END gravity, x is the distance from the right edge and y the distance from the top,
        // which updateViewPosition relies on.
        params.gravity = Gravity.END | Gravity.TOP;
        params.x = this.context.getResources().getDimensionPixelSize(R.dimen.call_float_margin_right);
        params.y = this.context.getResources().getDimensionPixelSize(R.dimen.call_float_margin_top);
        params.alpha = 1.0f;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.call_float, null);
        stateView = rootView.findViewById(R.id.float_circle);
        stateView.setBackgroundDrawable(ContextCompat.getDrawable(context, isDark ? R.drawable.bg_minmize_dark : R.drawable.bg_minmize));
        chronometer = stateView.findViewById(R.id.float_chronometer);
        iconView = stateView.findViewById(R.id.float_icon);
        iconView.setColorFilter(ContextCompat.getColor(this.context, R.color.call_float_text_color), PorterDuff.Mode.SRC_ATOP);
        rootView.setOnTouchListener(this);
        stateView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_info_conf));
    }

    public void show() {
        if (!isShowing) {
            try {
                if (rootView.getParent() == null) {
                    // The parent check skips addView when the view is already attached. isShowing
                    // becomes true only if no exception was thrown, so a failed add, for example
                    // without overlay permission, leaves it false and a later show retries.
                    windowManager.addView(rootView, params);
                }
                isShowing = true;
            } catch (Exception ignored) {
            }
        }
    }

    public void dismiss() {
        if (isShowing) {
            try {
                if (rootView.getParent() != null) {
                    windowManager.removeViewImmediate(rootView);
                }
                // The timer stops with the overlay, so the time shown freezes until showCalling
                // starts it again.
                chronometer.stop();
                isShowing = false;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void showWaiting() {
        // Only sets the text; if the timer is still running, its next tick overwrites this text
        // with the elapsed time.
        chronometer.setText(R.string.Waiting_note);
    }

    @Override
    public void showCalling(long talkTime) {
        // talkTime becomes the timer base, an elapsedRealtime value from which the display counts
        // up.
        chronometer.setBase(talkTime);
        chronometer.start();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchX = event.getRawX();
        touchY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = touchX;
                touchStartY = touchY;
                lastParamX = params.x;
                lastParamY = params.y;
                startTimestamp = SystemClock.elapsedRealtime();
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                boolean moveEvent = false;
                // A total movement of more than 5 px counts as a drag. Down at (200, 300) and up
                // at (203, 304) gives 3 + 4 = 7, so no activity is opened.
                if (Math.abs(touchX - touchStartX) + Math.abs(touchY - touchStartY) > 5) {
                    moveEvent = true;
                }
                // 调整窗口位置后，不唤起ConfActivity
                long touchEndTimestamp = SystemClock.elapsedRealtime();
                if (isShowing() && !moveEvent && touchEndTimestamp - startTimestamp < 300) {
                    // The timer base goes to ConfInfo before the overlay is dismissed. The flags
                    // let the application context start the activity and reuse an existing
                    // ConfActivity instead of stacking a new one.
                    ConfInfo.getInstance().setCallTime(chronometer.getBase());
                    Intent intent = new Intent(context, ConfActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    dismiss();
                }
                break;
        }
        // Consuming ACTION_DOWN is what makes the later MOVE and UP events arrive here.
        return true;
    }

    private void updateViewPosition() {
        if (isShowing) {
            // Because x is measured from the right edge, the horizontal delta is reversed. With
            // lastParamX 40, a finger moving right from 500 to 520 gives x = -20 + 40 = 20, which
            // shifts the window 20 px right.
            params.x = (int) (touchStartX - touchX) + lastParamX;
            params.y = (int) (touchY - touchStartY) + lastParamY;
            try {
                if (rootView.getParent() != null) {
                    windowManager.updateViewLayout(rootView, params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
