/*
 * Applies colors to views: a filled rounded background with a pressed state, and a tint on an
 * ImageView's current drawable.
 */
package com.zenrimex.guest_aar.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

public class TintUtils {

    public static void drawFillRoundView(View view, int normalColor) {
        ViewCompat.setBackground(view, MtcThemeColor.getFillRoundBackground(view.getContext(),
                DensityUtils.dp2px(view.getContext(), 100.0f), normalColor,
                MtcThemeColor.getPressedThemeColor(view.getContext())));
    }

    public static void tintImageIcon(ImageView imageView, int drawableTintColor) {
        Drawable drawable = imageView.getDrawable();
        // -1 means leave the icon untinted. mutate gives the wrapped drawable its own state, so
        // the tint does not spread to other views that share the same resource.
        if (drawable != null && drawableTintColor != -1) {
            drawable = DrawableCompat.wrap(drawable);
            drawable.mutate();
            DrawableCompat.setTint(drawable, drawableTintColor);
            imageView.setImageDrawable(drawable);
        }
    }
}
