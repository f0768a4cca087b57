/*
 * Lets a CardView be measured square: while the flag is set, its height spec copies the width
 * spec.
 */
package com.zenrimex.guest_aar.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * CardView whose height follows its width while square is set.
 */
public class SquareCardView extends CardView {
    private boolean mSquare;

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect at the next measure pass, because this setter does not request a layout.
     */
    public void setSquare(boolean square) {
        mSquare = square;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, mSquare ? widthMeasureSpec : heightMeasureSpec);
    }
}
