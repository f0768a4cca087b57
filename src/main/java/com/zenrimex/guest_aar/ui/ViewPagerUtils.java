package com.zenrimex.guest_aar.ui;

import android.content.Context;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager helpers.
 */
public class ViewPagerUtils {
    private static final int SCROLL_DURATION = 300;

    /**
     * Replaces the pager's private scroller with one that always takes SCROLL_DURATION ms. It runs
     * while the pager is inflated, so a failure is only logged and the default scroller stays.
     */
    public static void setFixedScrollSpeed(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new FixedSpeedScroller(viewPager.getContext()));
        } catch (Exception e) {
            Log.e("ViewPagerUtils", "setFixedScrollSpeed", e);
        }
    }

    private static class FixedSpeedScroller extends Scroller {
        FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
        }
    }
}
