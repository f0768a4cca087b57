/*
 * Converts between dp and pixels using the display density of the given context, and returns 0
 * when the context is null.
 */
package com.zenrimex.guest_aar.utils;

import android.content.Context;

public class DensityUtils {

    private static Context getContextSafely(Context context) {
        return context;
    }

    public static int dp2px(Context context, float dpValue) {
        context = getContextSafely(context);
        if (context == null) return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; with
        // density 2.0, 10.3 dp gives 21.1, which becomes 21.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        context = getContextSafely(context);
        if (context == null) return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
