/*
 * Builds a state-based background drawable through a chained builder. The caller first picks a
 * kind (resource, shape or color list), then for each view state calls a state method followed by
 * color, gradient or stroke setters, and finally calls build(). Each state method commits the
 * state begun before it into a FilterableStateListDrawable and starts a fresh pending one, and
 * build() commits the last one. The result is wrapped in a RippleDrawable when a ripple color is
 * set and SdkUtils.hasLollipop() is true.
 */
package com.zenrimex.guest_aar.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.annotation.ColorInt;
import androidx.appcompat.content.res.AppCompatResources;

import com.zenrimex.guest_aar.ui.FilterableStateListDrawable;

public class DrawableBuilder implements ViewState {

    /**
     * mType is read both when a state starts and when it is committed, so the kind should be
     * chosen before the first state method.
     */
    private static final int TYPE_NONE = -1;
    private static final int TYPE_RESOURCE = 1;
    private static final int TYPE_SHAPE = 0;
    private static final int TYPE_COLOR_LIST = 2;

    private static final int DEFAULT_RADIUS = 0;
    /**
     * Marks unset resource, shape, ripple, stroke and color values; because the checks use ==, a
     * color int equal to -1 is treated as unset.
     */
    private static final int EMPTY = -1;

    private final FilterableStateListDrawable mStateListDrawable;
    private int mResourceId;
    private int mShape;
    private float mRadius;
    private int mRippleColor;

    private int mType;

    //State Values
    private int mTempColor;
    /**
     * Pending state: filled by a state method and the setters after it, committed by applyState,
     * then cleared by resetTemp.
     */
    private int[] mTempState;
    private Drawable mTempDrawable;
    private int mTempStrokeWidth;
    private int mTempStrokeColor;
    private int[] mTempGradientColors;

    private Context mContext;

    public DrawableBuilder(Context context) {
        mContext = context;
        mStateListDrawable = new FilterableStateListDrawable();
        mResourceId = EMPTY;
        mShape = EMPTY;
        mRadius = DEFAULT_RADIUS;
        // An EMPTY ripple color means no ripple is added.
        mRippleColor = EMPTY;
        mType = TYPE_NONE;

        mTempStrokeWidth = EMPTY;
        mTempStrokeColor = EMPTY;

        resetTemp();
    }

    public DrawableBuilder resource(int resourceId) {
        mType = TYPE_RESOURCE;
        mResourceId = resourceId;
        return this;
    }

    public DrawableBuilder shape(int shape) {
        mType = TYPE_SHAPE;
        mShape = shape;
        return this;
    }

    public DrawableBuilder colorList() {
        mType = TYPE_COLOR_LIST;
        return this;
    }

    /**
     * Radius is read at commit time, so it applies to the pending shape state and to every shape
     * state committed after it.
     */
    public DrawableBuilder radius(float radius) {
        mRadius = radius;
        return this;
    }

    public DrawableBuilder pressed() {
        newState(STATE_PRESSED);
        return this;
    }

    public DrawableBuilder focused() {
        newState(STATE_FOCUSED);
        return this;
    }

    public DrawableBuilder disabled() {
        newState(STATE_DISABLED);
        return this;
    }

    public DrawableBuilder selected() {
        newState(STATE_SELECTED);
        return this;
    }

    public DrawableBuilder normal() {
        newState(STATE_NORMAL);
        return this;
    }

    /**
     * Color, gradient and stroke setters affect only the pending state; for the resource and shape
     * kinds, values set before any state method are dropped when the first state method commits.
     */
    public DrawableBuilder color(@ColorInt int color) {
        mTempColor = color;
        return this;
    }

    public DrawableBuilder gradientColors(@ColorInt int[] colors) {
        mTempGradientColors = colors;
        return this;
    }

    public DrawableBuilder stroke(@ColorInt int color, int width) {
        mTempStrokeColor = color;
        mTempStrokeWidth = width;
        return this;
    }

    public DrawableBuilder ripple(@ColorInt int color) {
        mRippleColor = color;
        return this;
    }

    /**
     * Commits the last pending state; without this step the final state in the chain would be
     * missing.
     */
    public Drawable build() {
        applyState();
        // The whole state list becomes the ripple's content, and no mask is given.
        if (mRippleColor != EMPTY && SdkUtils.hasLollipop()) {
            return new RippleDrawable(ColorStateList.valueOf(mRippleColor), mStateListDrawable, null);
        }
        return mStateListDrawable;
    }

    private void applyState() {
        // Resource and shape states need the drawable newState made, while a color list state
        // needs only a color; a state with neither is skipped.
        if (mTempDrawable != null) {
            if (mType == TYPE_RESOURCE) {
                applyStateResource();
            } else if (mType == TYPE_SHAPE) {
                applyStateShape();
            }
        } else if (mType == TYPE_COLOR_LIST && mTempColor != EMPTY) {
            applyStateColorList();
        }
        // Clearing after each commit keeps a color or stroke from carrying into the next state.
        resetTemp();
    }

    private void applyStateResource() {
        PorterDuffColorFilter porterDuffColorFilter = null;
        if (mTempColor != EMPTY) {
            // SRC_ATOP keeps the resource's own alpha and paints mTempColor over it, so the image
            // keeps its outline and takes the tint.
            porterDuffColorFilter = new PorterDuffColorFilter(mTempColor, PorterDuff.Mode.SRC_ATOP);
        }

        mStateListDrawable.addState(mTempState, mTempDrawable, porterDuffColorFilter);
    }

    private void applyStateShape() {
        if (mTempDrawable instanceof GradientDrawable) {
            final GradientDrawable gradientDrawable = (GradientDrawable) mTempDrawable;
            // Gradient colors take precedence over a solid color and run left to right.
            if (mTempGradientColors != null) {
                gradientDrawable.setColors(mTempGradientColors);
                gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            } else {
                gradientDrawable.setColor(mTempColor);
            }
            gradientDrawable.setCornerRadius(mRadius);
            // A stroke is drawn only when a width was given; a stroke color with no width has no
            // effect.
            if (mTempStrokeWidth != EMPTY) {
                gradientDrawable.setStroke(mTempStrokeWidth, mTempStrokeColor);
            }
        }
        mStateListDrawable.addState(mTempState, mTempDrawable);
    }

    private void applyStateColorList() {
        mStateListDrawable.addState(mTempState, new ColorDrawable(mTempColor));
    }


    //region Other Methods

    private void newState(int[] state) {
        // Commits whatever state was pending before this one starts.
        applyState();
        mTempState = state;
        if (mType == TYPE_RESOURCE) {
            // mResourceId is read here, so resource() must be called before the state method for
            // its drawable to load.
            mTempDrawable = AppCompatResources.getDrawable(mContext, mResourceId);
        } else if (mType == TYPE_SHAPE) {
            final GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(mShape);
            mTempDrawable = gradientDrawable;
        } else if (mType == TYPE_COLOR_LIST) {
            //Nothing to do here
        }
    }

    private void resetTemp() {
        mTempColor = EMPTY;
        mTempState = null;
        mTempDrawable = null;
        mTempStrokeWidth = EMPTY;
        mTempStrokeColor = EMPTY;
        mTempGradientColors = null;
    }
    //endregion
}
