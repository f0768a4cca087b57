/*
 * A ViewPager that ignores touch unless canScroll is true, while programmatic page changes still
 * work.
 */
package com.zenrimex.guest_aar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * Defaults to false, so swiping is off until setScrollEnabled(true) is called; because the
     * field is public, it can also be set directly.
     */
    public boolean canScroll;

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewPagerUtils.setFixedScrollSpeed(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Exceptions from ViewPager's touch handling are swallowed, and the event is reported as
        // not intercepted.
        try {
            if (canScroll) {
                return super.onInterceptTouchEvent(ev);
            }
        } catch (Exception e) {
            //Do nothing
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (canScroll) {
                return super.onTouchEvent(ev);
            }
        } catch (Exception e) {
            //Do nothing
        }
        // Returning false leaves the event unconsumed, so it can be handled elsewhere.
        return false;
    }

    /**
     * @param isEnabled
     * whether swiping between pages is allowed
     */
    public void setScrollEnabled(boolean isEnabled) {
        this.canScroll = isEnabled;
    }
}
