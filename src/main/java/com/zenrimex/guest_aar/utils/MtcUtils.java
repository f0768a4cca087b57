/*
 * Answers device and system questions: screen width and height, orientation, the tablet flag, and
 * whether an Intent resolves to an activity. Width and height read the default display's metrics
 * into one shared static DisplayMetrics on each call. getRealDisplayMetrics instead fills a new
 * object and, when SdkUtils.hasJellyBeanMr1() is true, reports the real display size rather than
 * the app-usable size.
 */
package com.zenrimex.guest_aar.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenrimex.guest_aar.R;

import java.util.List;

public class MtcUtils {

    /**
     * Shared by width and height and filled again on every call, so after rotation or resize they
     * return the current size.
     */
    private static DisplayMetrics sMetrics;
    /**
     * 获取屏幕宽
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Created once and reused; its values are overwritten below before they are read.
        if (sMetrics == null) {
            sMetrics = new DisplayMetrics();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics gives the size available to the app, which can be smaller than what
        // getRealDisplayMetrics returns when system bars take space.
        wm.getDefaultDisplay().getMetrics(sMetrics);
        return sMetrics.widthPixels;
    }


    /**
     * 获取屏幕高
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        if (sMetrics == null) {
            sMetrics = new DisplayMetrics();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(sMetrics);
        return sMetrics.heightPixels;
    }

    /**
     * 是否为竖屏
     * @param context
     * @return
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 判断当前intent是否可用
     * @param context
     * @param intent
     * @return
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        boolean isAvailable = false;
        PackageManager packageManager = context.getPackageManager();
        // An exception from the query is swallowed and reported as false, the same as an empty
        // result.
        try {
            List<ResolveInfo> resolveInfo = packageManager.
                queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo.size() > 0) {
                isAvailable = true;
            }
        } catch (Exception e) {
        }
        return isAvailable;
    }


    /**
     * 是否为平板
     * @return
     */
    public static boolean isPad(Context context) {
        // The value comes from a resource, so it follows the qualifiers chosen for the current
        // configuration.
        return context.getResources().getBoolean(R.bool.isPad);
    }

    /**
     * 获取实际的display metrics
     * @param context
     * @return
     */
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Falls back to the app-usable metrics when the real-size query is not used.
        if (SdkUtils.hasJellyBeanMr1()) {
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }
}
