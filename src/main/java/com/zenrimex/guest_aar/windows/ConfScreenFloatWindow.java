/*
 * Shows a draggable overlay during screen sharing, outside any activity. Its show, dismiss and
 * drag tracking work like ConfFloatWindow's. The window is anchored bottom-left, and a tap stops
 * the share before it reopens ConfActivity.
 */
package com.zenrimex.guest_aar.windows;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.guest_aar.R;
import com.zenrimex.guest_aar.conf.ConfActivity;
import com.zenrimex.guest_aar.utils.SdkUtils;

/**
 * 屏幕共享悬浮框
 */
public class ConfScreenFloatWindow implements ConfScreenFloatWindowView, View.OnTouchListener {
    private static final String TAG = "ConfScreenFloatWindow";

    /**
     * Built once; dragging rewrites x and y, and updateViewLayout reuses the same object.
     */
    private final WindowManager.LayoutParams params;
    private final WindowManager windowManager;
    private Context context;

    private View rootView;

    private float touchStartX;
    private float touchX;

    private float touchStartY;
    private float touchY;

    private int lastParamX;
    private int lastParamY;
    private long startTimestamp;

    private boolean isShowing;

    public boolean isShowing() {
        return isShowing;
    }

    public ConfScreenFloatWindow(Context context) {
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
        // BOTTOM | START makes x the distance from the left edge and y the distance from the
        // bottom, which updateViewPosition depends on.
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.x = this.context.getResources().getDimensionPixelSize(R.dimen.conf_screen_float_margin);
        params.y = this.context.getResources().getDimensionPixelSize(R.dimen.conf_screen_float_margin);
        params.alpha = 1.0f;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.conf_screen_float, null);
        rootView.setOnTouchListener(this);
    }

    public void show() {
        if (!isShowing) {
            try {
                if (rootView.getParent() == null) {
                    windowManager.addView(rootView, params);
                }
                // Set only if addView did not throw, so a failed add leaves the overlay hidden and
                // a later show retries.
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
                isShowing = false;
            } catch (Exception ignored) {
            }
        }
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
                if (Math.abs(touchX - touchStartX) + Math.abs(touchY - touchStartY) > 5) {
                    moveEvent = true;
                }
                long touchEndTimestamp = SystemClock.elapsedRealtime();
                // A tap moves at most 5 px in total and lasts under 300 ms; anything longer or
                // wider only moves the window. On a tap, sharing is switched off through
                // JCFunction and the overlay is removed before ConfActivity starts.
                if (isShowing() && !moveEvent && touchEndTimestamp - startTimestamp < 300) {
                    // 停止共享
                    JCFunction.getInstance().enableScreenShare(false);
                    dismiss();
                    // 打开App
                    Intent intent = new Intent(context, ConfActivity.class);
                    // setFlags replaces any flags with NEW_TASK alone, which the application
                    // context needs in order to start the activity; no SINGLE_TOP or CLEAR_TOP is
                    // set here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps MOVE and UP coming to this listener.
        return true;
    }

    private void updateViewPosition() {
        if (isShowing) {
            // Offsets are rebuilt from the ACTION_DOWN values each time, and x follows the finger
            // directly.
            params.x = (int) (touchX - touchStartX) + lastParamX;
            // y grows upward from the bottom, so the vertical delta is reversed. With lastParamY
            // 40, a finger moving down from 800 to 830 gives y = -30 + 40 = 10, which lowers the
            // window by 30 px.
            params.y = (int) (touchStartY - touchY) + lastParamY;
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
