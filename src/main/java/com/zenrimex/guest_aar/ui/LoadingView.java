/*
 * A three-dot loading indicator inflated from a layout. start builds one endless pulse per dot,
 * offset by delays so the dots pulse in sequence, and stop cancels them. The dot height follows
 * the view's height.
 */
package com.zenrimex.guest_aar.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zenrimex.guest_aar.R;

public class LoadingView extends FrameLayout {
    private View[] dotViews = new View[3];
    /**
     * Start delay for each dot in milliseconds, matched by index to dotViews.
     */
    private int[] postDelayMs = new int[]{0, 250, 500};
    /**
     * Null while stopped; this null check is what makes repeated start and stop calls harmless.
     */
    private AnimatorSet[] animationSet;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dots take two thirds of the height minus one pixel, truncated: h = 31 gives 30 × 2 / 3 =
        // 20.
        int viewSize = (int) ((h - 1) * 2.0f / 3.0f);
        for (View dotView:dotViews){
            if(dotView != null){
                ViewGroup.LayoutParams layoutParams = dotView.getLayoutParams();
                layoutParams.height = viewSize;
                dotView.setLayoutParams(layoutParams);
            }
        }
    }

    private void initViews(Context context) {
        View view = ViewGroup.inflate(context, R.layout.layout_loading_view, this);
        dotViews[0] = view.findViewById(R.id.v1);
        dotViews[1] = view.findViewById(R.id.v2);
        dotViews[2] = view.findViewById(R.id.v3);
    }

    public void start(){
        // Calling start again while it is running does nothing, so animators never pile up.
        if(animationSet== null){
            animationSet = new AnimatorSet[3];
            for(int i=0;i<3;i++){
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(dotViews[i],"scaleX",1.0f,1.5f);
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(dotViews[i],"scaleY",1.0f,1.5f);

                // Reverse mode with infinite repeats makes each dot grow to 1.5 times its size and
                // shrink back until cancelled.
                objectAnimatorX.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimatorX.setRepeatCount(ObjectAnimator.INFINITE);
                objectAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimatorY.setRepeatCount(ObjectAnimator.INFINITE);

                animationSet[i] = new AnimatorSet();
                // Each half-pulse lasts 600 ms, so with 250 ms offsets the three pulses overlap.
                animationSet[i].setDuration(600);
                animationSet[i].setStartDelay(postDelayMs[i]);
                animationSet[i].play(objectAnimatorX)
                        .with(objectAnimatorY);
                animationSet[i].start();
            }
        }
    }

    public void stop(){
        if(animationSet != null){
            for(int i=0;i<3;i++) {
                animationSet[i].cancel();
            }
            // Clearing the array lets a later start build fresh animators.
            animationSet = null;
        }
    }
}
