package com.zenrimex.guest_aar.utils;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    /**
     * Returns a tinted copy, so other users of the same resource keep their colour. Any colour is
     * applied, white included; a null drawable gives null.
     */
    public static Drawable tintColor(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
