/*
 * Gates focus setup and back-key handling on PlatformUtils device checks; setViewFocusable and
 * requestFocus do nothing unless reqFocusEvent is true.
 */
package com.zenrimex.guest_aar.utils;

import android.content.Context;
import android.view.View;

/**
 * 三方设备适配
 */
public class ThirdPartyCompact {

    /**
     * 设置视图可获取焦点
     */
    public static void setViewFocusable(View v) {
        if (reqFocusEvent(v.getContext())) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
        }
    }

    /**
     * 设置视图获取焦点
     */
    public static void requestFocus(View v) {
        if (reqFocusEvent(v.getContext())) {
            v.requestFocus();
        }
    }

    /**
     * 是否需要焦点事件
     */
    public static boolean reqFocusEvent(Context context) {
        return PlatformUtils.isTv(context)
                || PlatformUtils.isSuoYiRobot()
                || PlatformUtils.isSuoYiBox()
                || PlatformUtils.isSuoYiWorkstation();
    }

    /**
     * 是否需要返回事件
     */
    public static boolean reqKeyBackEvent(Context context) {
        // Same as reqFocusEvent minus isSuoYiRobot, so robots get focus handling but no back-key
        // handling.
        return PlatformUtils.isTv(context)
                || PlatformUtils.isSuoYiBox()
                || PlatformUtils.isSuoYiWorkstation();
    }
}
