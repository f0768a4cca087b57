/*
 * Contract that ConfScreenFloatWindow implements: show or hide the sharing overlay and expose its
 * context.
 */
package com.zenrimex.guest_aar.windows;

import android.content.Context;

interface ConfScreenFloatWindowView {

    /**
     * 显示悬浮框
     */
    void show();

    /**
     * 隐藏悬浮框
     */
    void dismiss();

    /**
     * 获取Context
     */
    Context getContext();
}
