/*
 * Contract that ConfFloatWindow implements: show or hide the overlay, switch between the waiting
 * text and the timer, and expose its context.
 */
package com.zenrimex.guest_aar.windows;

import android.content.Context;

interface ConfFloatWindowView {

    /**
     * 显示悬浮框
     */
    void show();

    /**
     * 隐藏悬浮框
     */
    void dismiss();

    /**
     * 显示等待进入会议
     */
    void showWaiting();

    /**
     * 显示会议中
     */
    void showCalling(long talkTime);

    /**
     * 获取Context
     */
    Context getContext();
}
