/*
 * Applies preset background colors and an icon to a CircleButton for call and conference controls.
 * Each static method picks a fixed group of color resources and resolves each with
 * ContextCompat.getColor against the button's own context. It passes them to the button's
 * per-state background setters and sets the image last. The answer, end, cancel-redial and
 * camera-off styles set only normal, pressed and disabled colors, while the video and voice styles
 * also set selected and selected-pressed colors.
 */
package com.zenrimex.guest_aar.utils;

import androidx.core.content.ContextCompat;

import com.zenrimex.guest_aar.R;
import com.zenrimex.guest_aar.ui.CircleButton;

/**
 * Holds no state, and every call writes straight onto the given button. The three-state styles
 * never call the selected setters, so a button moved to one of them from a video or voice style
 * keeps whatever selected colors it was given before.
 */
public class ConfViewUtils {
    /**
     * 重新拨打取消按钮
     * @param circleButton
     * @param imageResId
     */
    public static void colorCircleButtonCancelRedial(CircleButton circleButton,
                                                   int imageResId) {
        // A null button makes the call do nothing, so callers can pass the result of a view lookup
        // without checking it first.
        if (circleButton != null) {
            // Colors are resolved through the button's own context, so the values follow the theme
            // and configuration that context carries.
            circleButton.
                setBackgroundNormalColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.conf_redial_cancel_bg_color_normal));
            circleButton.
                setBackgroundPressedColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.conf_redial_cancel_bg_color_pressed));
            // Disabled reuses the normal color, so a disabled cancel button has the same
            // background as an enabled one at rest.
            circleButton.
                setBackgroundDisabledColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.conf_redial_cancel_bg_color_normal));
            // The icon is whatever resource the caller passes; every style here sets it after all
            // the colors.
            circleButton.setImageResource(imageResId);
        }
    }

    /**
     * 重新拨打确定按钮
     * @param circleButton
     * @param imageResId
     */
    public static void colorCircleButtonAnswer(CircleButton circleButton,
                                                         int imageResId) {
        // The answer style has its own disabled resource instead of reusing the normal one, and it
        // sets no selected colors.
        if (circleButton != null) {
            circleButton.
                setBackgroundNormalColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_answer_normal_background_color));
            circleButton.
                setBackgroundPressedColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_answer_pressed_background_color));
            // Pressed and disabled use the shared call_answer resources, which
            // colorAnswerCameraOffButton also reads.
            circleButton.
                setBackgroundDisabledColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_answer_disabled_background_color));
            circleButton.setImageResource(imageResId);
        }
    }

    /**
     * 视频正常样式
     * @param circleButton
     * @param imageResId
     */
    public static void colorNormalCircleButton(CircleButton circleButton,
                                                         int imageResId) {
        // Sets all five states from the call_button resources, with the shared
        // call_button_select_background_color as the selected color.
        if (circleButton != null) {
            circleButton.
                setBackgroundNormalColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_button_normal_background_color));
            circleButton.
                setBackgroundPressedColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_button_pressed_background_color));
            circleButton
                .setBackgroundSelectedColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_button_select_background_color));
            // Selected-pressed reuses the plain pressed color, so pressing looks the same whether
            // the button is selected or not.
            circleButton.setBackgroundSelectedPressedColor(ContextCompat
                .getColor(circleButton.getContext(),
                    R.color.call_button_pressed_background_color));
            // Disabled again matches normal.
            circleButton.
                setBackgroundDisabledColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_button_normal_background_color));
            circleButton.setImageResource(imageResId);
        }
    }

    /**
     * 音频正常样式
     * @param circleButton
     * @param imageResId
     */
    public static void colorVoiceCallNormalCircleButton(CircleButton circleButton,
                                                    int imageResId) {
        // Normal, pressed and disabled come from voice-specific resources, while the selected
        // color is the same shared resource the video style uses.
        if (circleButton != null) {
            circleButton.
                setBackgroundNormalColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_voice_button_normal_background_color));
            circleButton.
                setBackgroundPressedColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_voice_button_pressed_background_color));
            circleButton
                .setBackgroundSelectedColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_button_select_background_color));
            // Unlike the video style, selected-pressed has its own voice resource rather than
            // reusing the pressed color.
            circleButton.setBackgroundSelectedPressedColor(ContextCompat
                .getColor(circleButton.getContext(),
                    R.color.call_voice_button_select_pressed_background_color));
            circleButton
                .setBackgroundDisabledColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_voice_button_normal_background_color));
            circleButton.setImageResource(imageResId);
        }
    }

    /**
     * 结束样式
     * @param circleButton
     * @param imageResId
     */
    public static void colorEndCircleButton(CircleButton circleButton,
                                                   int imageResId) {
        // Each of the three states uses its own call_end resource, so disabled differs from normal
        // here.
        if (circleButton != null) {
            circleButton
                .setBackgroundNormalColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_end_normal_background_color));
            circleButton.
                setBackgroundPressedColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_end_pressed_background_color));
            circleButton.
                setBackgroundDisabledColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_end_disabled_background_color));
            circleButton.setImageResource(imageResId);
        }
    }

    /**
     * 开摄像头按钮
     * @param circleButton
     * @param imageResId
     */
    public static void colorAnswerCameraOffButton(CircleButton circleButton,
                                                         int imageResId) {
        // Normal takes the incoming-answer selected color, while pressed and disabled reuse the
        // answer style's resources, so this differs from colorCircleButtonAnswer only in the
        // resting color.
        if (circleButton != null) {
            circleButton.
                setBackgroundNormalColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_incoming_answer_bg_selected_color));
            circleButton.
                setBackgroundPressedColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_answer_pressed_background_color));
            circleButton.
                setBackgroundDisabledColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_answer_disabled_background_color));
            circleButton.setImageResource(imageResId);
        }
    }

    /**
     * 视频正常样式(new)
     * @param circleButton
     * @param imageResId
     */
    public static void colorNormalVideoCircleButtonNew(CircleButton circleButton,
                                                       int imageResId) {
        // Calls the same five setters as colorNormalCircleButton, each reading the _new variant of
        // its resource, except the selected color, which still uses the shared resource without
        // the suffix.
        if (circleButton != null) {
            circleButton.
                setBackgroundNormalColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_button_normal_background_color_new));
            circleButton.
                setBackgroundPressedColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_button_pressed_background_color_new));
            circleButton
                .setBackgroundSelectedColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_button_select_background_color));
            circleButton.setBackgroundSelectedPressedColor(ContextCompat
                .getColor(circleButton.getContext(),
                    R.color.call_button_pressed_background_color_new));
            circleButton.
                setBackgroundDisabledColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_button_normal_background_color_new));
            circleButton.setImageResource(imageResId);
        }
    }

    /**
     * 音频正常样式（new）
     * @param circleButton
     * @param imageResId
     */
    public static void colorNormalVoiceCircleButtonNew(CircleButton circleButton,
                                                        int imageResId) {
        if (circleButton != null) {
            // Only normal and disabled come from voice _new resources; pressed and
            // selected-pressed read call_button_pressed_background_color_new, so pressing looks
            // the same as in the new video style.
            circleButton.
                setBackgroundNormalColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_voice_button_normal_background_color_new));
            circleButton.
                setBackgroundPressedColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_button_pressed_background_color_new));
            circleButton
                .setBackgroundSelectedColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_button_select_background_color));
            circleButton.setBackgroundSelectedPressedColor(ContextCompat
                .getColor(circleButton.getContext(),
                    R.color.call_button_pressed_background_color_new));
            circleButton
                .setBackgroundDisabledColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_voice_button_normal_background_color_new));
            circleButton.setImageResource(imageResId);
        }
    }

    /**
     * 结束样式(new)
     * @param circleButton
     * @param imageResId
     */
    public static void colorEndCircleButtonNew(CircleButton circleButton,
                                            int imageResId) {
        // Mirrors colorEndCircleButton, reading the _new variant of each of the three resources.
        if (circleButton != null) {
            circleButton
                .setBackgroundNormalColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_end_normal_background_color_new));
            circleButton.
                setBackgroundPressedColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_end_pressed_background_color_new));
            circleButton.
                setBackgroundDisabledColor(ContextCompat.getColor(circleButton.getContext(),
                    R.color.call_end_disabled_background_color_new));
            circleButton.setImageResource(imageResId);
        }
    }
}
