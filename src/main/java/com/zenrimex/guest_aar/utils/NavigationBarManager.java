/*
 * Tracks where the system navigation bar sits and how tall it is, and tells registered listeners
 * when that changes. setUpActivity reads the platform navigation_bar_height dimension. When
 * SdkUtils.hasKitkatWatch() is true, it installs a window insets listener on the decor view that
 * compares the bottom, right and left insets with that height; otherwise it sets the height once
 * from config_showNavigationBar. The singleton keeps the last height and side across activities,
 * and its copy-on-write listener list can change while notifications run.
 */
package com.zenrimex.guest_aar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowInsets;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavigationBarManager {
    /**
     * Side codes passed to listeners and returned by getCurrentOrientation; NONE always goes with
     * height 0.
     */
    public static final int NAVIGATION_BAR_NONE = 0;
    public static final int NAVIGATION_BAR_BOTTOM = 1;
    public static final int NAVIGATION_BAR_RIGHT = 2;
    public static final int NAVIGATION_BAR_LEFT = 3;

    private List<OnNavigationStateListener> mListenerList = new CopyOnWriteArrayList<>();

    private int mCurrentHeight = 0;
    private int mCurrentOrientation = NAVIGATION_BAR_NONE;

    private NavigationBarManager() {
    }

    /**
     * 设置当前的Activity
     */
    public void setUpActivity(final Activity activity) {
        if (activity == null) {
            return;
        }
        // Read once here and captured by the listener, so every later inset is matched against
        // this value.
        final int navigationHeight = getNavigationHeight(activity);
        if (SdkUtils.hasKitkatWatch()) {
            // Setting this replaces any insets listener already on the decor view; the stored
            // height and side stay shared with earlier activities.
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                    int height = 0;
                    int orientation = NAVIGATION_BAR_NONE;
                    boolean hasNavigationBar = false;
                    if (insets != null) {
                        int bottom = 0;
                        int right = 0;
                        int left = 0;
                        // Stable insets are used when available, so a bar that is hidden only for
                        // the moment still counts.
                        if (SdkUtils.hasLollipop()) {
                            bottom = insets.getStableInsetBottom();
                            right = insets.getStableInsetRight();
                            left = insets.getStableInsetLeft();
                        } else {
                            bottom = insets.getSystemWindowInsetBottom();
                            right = insets.getSystemWindowInsetRight();
                            left = insets.getSystemWindowInsetLeft();
                        }

                        // A side counts only when its inset equals the bar height exactly; bottom
                        // is checked first, so with a 48 px bar and bottom and right insets both
                        // 48, BOTTOM is reported.
                        if (bottom == navigationHeight) {
                            hasNavigationBar = true;
                            orientation = NAVIGATION_BAR_BOTTOM;
                        } else if (right == navigationHeight) {
                            hasNavigationBar = true;
                            orientation = NAVIGATION_BAR_RIGHT;
                        } else if (left == navigationHeight) {
                            hasNavigationBar = true;
                            orientation = NAVIGATION_BAR_LEFT;
                        }
                        if (hasNavigationBar) {
                            height = navigationHeight;
                        }
                    }

                    // Listeners are told only when the height or side differs from the last stored
                    // pair; for example, moving from BOTTOM to RIGHT at the same height still
                    // notifies.
                    if ((height != mCurrentHeight || orientation != mCurrentOrientation) && (height
                        <= navigationHeight)) {
                        mCurrentHeight = height;
                        mCurrentOrientation = orientation;

                        for (OnNavigationStateListener listener : mListenerList) {
                            listener.onNavigationStateChanged(height, orientation);
                        }
                    }

                    // The insets are passed on unconsumed.
                    return insets;
                }
            });
        } else {
            // On this path only the height is set: the side stays as it was and no listener is
            // notified.
            mCurrentHeight = isNavigationBarShown(activity) ? navigationHeight : 0;
        }
    }

    public void addNavigationStateListener(OnNavigationStateListener listener) {
        // Duplicates are ignored, so each listener is called at most once per change.
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void removeNavigationStateListener(OnNavigationStateListener listener) {
        if (mListenerList.contains(listener)) {
            mListenerList.remove(listener);
        }
    }

    public int getCurrentHeight() {
        return mCurrentHeight;
    }

    public int getCurrentOrientation() {
        return mCurrentOrientation;
    }

    //region Private Methods
    //region Get Methods
    private int getNavigationHeight(Context context) {
        if (context == null) return 0;
        final Resources res = context.getResources();
        // Looks up the platform resource by name; an id of 0 means it does not exist, and the
        // height is then 0.
        final int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private boolean isNavigationBarShown(Context context) {
        boolean result = false;
        if (context != null) {
            final Resources res = context.getResources();
            final int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
            // When the resource is missing, the bar is treated as not shown.
            result = id > 0 && res.getBoolean(id);
        }
        return result;
    }

    //endregion
    //endregion

    //region Interface
    public interface OnNavigationStateListener {
        void onNavigationStateChanged(int height, int orientation);
    }
    //endregion

    //region Make Single Instance
    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, which creates the single
         * instance lazily and once.
         */
        private static final NavigationBarManager INSTANCE = new NavigationBarManager();
    }

    public static NavigationBarManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    //endregion
}
