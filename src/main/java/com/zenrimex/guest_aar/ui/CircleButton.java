package com.zenrimex.guest_aar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button drawn on a filled circle. The circle's colour follows the state: disabled, then
 * selected (pressed or not), then pressed, then normal. The icon set by setImageResource is drawn
 * on top and follows the same states through its own selector.
 */
public class CircleButton extends AppCompatImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNormalColor;
    private int mPressedColor;
    private int mSelectedColor;
    private int mSelectedPressedColor;
    private int mDisabledColor;

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setBackgroundPressedColor(int color) {
        mPressedColor = color;
        invalidate();
    }

    public void setBackgroundSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    public void setBackgroundSelectedPressedColor(int color) {
        mSelectedPressedColor = color;
        invalidate();
    }

    public void setBackgroundDisabledColor(int color) {
        mDisabledColor = color;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed, selected and enabled changes all come through here, so the circle is redrawn.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color;
        if (!isEnabled()) {
            color = mDisabledColor;
        } else if (isSelected()) {
            color = isPressed() ? mSelectedPressedColor : mSelectedColor;
        } else {
            color = isPressed() ? mPressedColor : mNormalColor;
        }
        mPaint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
        super.onDraw(canvas);
    }
}
