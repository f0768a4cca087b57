/*
 * Zooms and pans the container's first child by touch. Pinch and double-tap go through setScale,
 * which clamps the scale to 1.0–3.0, applies it to the child and recomputes the translation
 * bounds. Dragging goes through setTrans, which clamps the offset to those bounds. The bounds
 * limit the offset to half of the extra width and height that the current scale adds, based on the
 * size recorded in onSizeChanged.
 */
package com.zenrimex.guest_aar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/*
Manage the scaling and movement of subviews
 */
public class ScalableViewContainer extends FrameLayout {
    //min scale
    private final float MIN_SCALE = 1.0f;

    //middle scale
    private final float MID_SCALE = 1.75f;

    //max scale
    private final float MAX_SCALE = 3.0f;

    /**
     * Translation limits, symmetric about zero. All four are 0 at scale 1.0, so an unzoomed child
     * cannot be moved.
     */
    private float minTransX;
    private float maxTransX;
    private float minTransY;
    private float maxTransY;

    private int width;
    private int height;

    private float curScale = MIN_SCALE;
    /**
     * The current offset, always clamped to the bounds and reapplied whenever the bounds change.
     */
    private float translateX;
    private float translateY;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public ScalableViewContainer(@NonNull Context context) {
        this(context, null);
    }

    public ScalableViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context,new CustomOnGestureListener());
        scaleDetector = new ScaleGestureDetector(context,new CustomOnScaleGestureListener());
    }

    public void resetScale() {
        // Any value below MIN_SCALE clamps to 1.0; if the scale is already 1.0, nothing is
        // reapplied.
        setScale(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for updateTrans. A size change on its own does not recompute the current bounds.
        this.width = w;
        this.height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //Handle multi-touch and single-touch events separately
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        // Returning true keeps the whole gesture coming to this view, including moves and the
        // second tap.
        return true;
    }

    private void setScale(float scale) {
        float tmpScale = curScale;
        if (scale < MIN_SCALE) {
            curScale = MIN_SCALE;
        } else if(scale > MAX_SCALE){
            curScale = MAX_SCALE;
        }else{
            curScale = scale;
        }
        if(tmpScale!=curScale){
            //Apply only when the scaling is changed
            getChild().setScaleX(curScale);
            getChild().setScaleY(curScale);
            updateTrans();
        }
    }

    private void setTrans(float transX,float transY){

        //X Offset range
        if(transX<minTransX){
            translateX = minTransX;
        }else if(transX>maxTransX){
            translateX = maxTransX;
        }else{
            translateX = transX;
        }

        //Y Offset range
        if(transY<minTransY){
            translateY = minTransY;
        }else if(transY>maxTransY){
            translateY = maxTransY;
        }else{
            translateY = transY;
        }
        getChild().setTranslationX(translateX);
        getChild().setTranslationY(translateY);
    }

    /**
     * Scaling about the child's centre pushes each edge out by (scale − 1) × size / 2. For
     * example, width 1000 at scale 3.0 gives X bounds from −1000 to 1000.
     */
    private void updateTrans(){
        //Recompute the four translation bounds for the new scale
        minTransX = -width*(curScale-MIN_SCALE)/2;
        maxTransX = width*(curScale-MIN_SCALE)/2;
        minTransY = -height*(curScale-MIN_SCALE)/2;
        maxTransY = height*(curScale-MIN_SCALE)/2;
        // Re-clamping the stored offset pulls the child back in when zooming out narrows the
        // bounds.
        setTrans(translateX,translateY);
    }

    /**
     * Only child 0 is handled, so a child must be added before any gesture or resetScale.
     */
    private View getChild() {
        return getChildAt(0);
    }

    private class CustomOnGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //Move by the scroll distance, clamped to the bounds
            translateX -= distanceX;
            // The detector's distances are previous minus current position, so subtracting them
            // moves the child along with the finger.
            translateY -= distanceY;
            setTrans(translateX,translateY);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The cycle: below 1.75 goes to 1.75, below 3.0 goes to 3.0, and 3.0 returns to 1.0.
            float tmpScale;
            //Double tap steps through the zoom levels
            if(curScale>=MIN_SCALE && curScale<MID_SCALE){
                tmpScale = MID_SCALE;
            }else if(curScale >=MID_SCALE && curScale <MAX_SCALE){
                tmpScale = MAX_SCALE;
            }else {
                tmpScale = MIN_SCALE;
            }
            setScale(tmpScale);
            return true;
        }
    }

    private class CustomOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            //The scale factor is relative to the previous scale event
            float tmpScale = curScale * detector.getScaleFactor();
            // For example, at 2.0 a factor of 1.1 asks for 2.2, which setScale then clamps if
            // needed.
            setScale(tmpScale);
            return true;
        }
    }
}
