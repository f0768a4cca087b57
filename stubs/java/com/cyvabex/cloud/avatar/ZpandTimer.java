/*
 * Stand-in for the native call engine (its avatar module). The real engine can't be had here.
 */
package com.cyvabex.cloud.avatar;

import android.content.Context;

/**
 * The engine's timer module, started once by the SDK with the app's context and package name.
 * The stand-in needs no timer: it answers 0 (started), or 1 without a context.
 */
public class ZpandTimer {

    public static int init(Context context, String packageName) {
        return context != null ? 0 : 1;
    }
}
