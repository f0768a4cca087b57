/*
 * Derives colors and backgrounds for theming. Helpers replace a color's alpha or darken it, build
 * a rounded background through DrawableBuilder, and pick a pressed color from white with an alpha
 * that depends on the R.bool.isDark resource.
 */
package com.zenrimex.guest_aar.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.zenrimex.guest_aar.R;

public class MtcThemeColor implements ViewState {
    private static final float WHITE_ALPHA = 0.5f;

    public static final float THEME_STROKE_ALPHA = 0.26f;
    public static final float GREY_ALPHA = 0.4f;
    public static final float GREY_ALPHA_DARL = 0.1f;

    /**
     * 设置颜色透明
     * @param argb 原始颜色
     * @param alpha 大小
     * @return
     */
    public static int getColorAlpha(@ColorInt int argb, float alpha) {
        // The original alpha is discarded and replaced; for example, alpha 0.5 gives (int) 127.5,
        // which is 127.
        int alphaInt = (int) (alpha * 255);
        int red = (argb >> 16) & 0xFF;
        int green = (argb >> 8) & 0xFF;
        int blue = (argb & 0xFF);
        return Color.argb(alphaInt, red, green, blue);
    }

    /**
     * 获取一种更深的颜色
     * @param argb
     * @return
     */
    public static int getColorWithBlack(@ColorInt int argb) {
        // Each channel is scaled by 0.8 and truncated, and the result is made fully opaque; a red
        // channel of 200 becomes 160.
        float factor = 0.8f;
        int alphaInt = 255;
        float red = ((argb >> 16) & 0xFF) * factor;
        float green = ((argb >> 8) & 0xFF) * factor;
        float blue = (argb & 0xFF) * factor;
        return Color.argb(alphaInt, (int) red, (int) green, (int) blue);
    }

    /**
     * 获取圆角的Background
     * @param context Context
     * @param radius 半径
     * @param normalColor 正常颜色
     * @param pressedColor 水波纹颜色
     * @return Drawable
     */
    public static Drawable getFillRoundBackground(Context context, int radius,
        @ColorInt int normalColor, @ColorInt int pressedColor) {
        DrawableBuilder db = new DrawableBuilder(context);
        db.shape(GradientDrawable.RECTANGLE).radius(radius);
        // On the non-ripple path, pressed is drawn as the normal color at half alpha; on the
        // ripple path, pressedColor serves only as the ripple color.
        if (!SdkUtils.hasLollipop()) {
            db.pressed().color(getColorAlpha(normalColor, WHITE_ALPHA));
        } else {
            db.ripple(pressedColor);
        }
        // States are added pressed, disabled, then normal, so the specific states come before
        // normal in the state list, which is matched in order.
        db.disabled().color(getColorAlpha(ContextCompat.getColor(context, R.color.black), 0.12f));
        db.normal().color(normalColor);
        return db.build();
    }


    /**
     * 获取按下状态的主题颜色
     * @param context
     * @return
     */
    public static int getPressedThemeColor(Context context) {
        // Dark themes get white at 0.2 alpha (int 51), and light themes get white at 0.7 alpha
        // (int 178).
        return getColorAlpha(ContextCompat.getColor(context, R.color.white),
                isDark(context) ? 0.2f : 0.7f);
    }

    /**
     * 是否为黑色主题
     * @param context
     * @return
     */
    private static boolean isDark(Context context) {
        return  context.getResources().getBoolean(R.bool.isDark);
    }
}
