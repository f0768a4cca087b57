package com.zenrimex.guest_aar.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one looping sound resource, e.g. the tone while waiting in the queue.
 */
public class MediaUtils {
    private static MediaPlayer sPlayer;

    /**
     * Releases any earlier sound first. If the resource cannot be opened nothing will play.
     */
    public static void init(Context context, int rawResId) {
        closeMedia();
        sPlayer = MediaPlayer.create(context, rawResId);
        if (sPlayer != null) {
            sPlayer.setLooping(true);
        }
    }

    public static void startPlay() {
        if (sPlayer != null) {
            sPlayer.start();
        }
    }

    /**
     * Safe to call when nothing was started.
     */
    public static void closeMedia() {
        if (sPlayer != null) {
            sPlayer.stop();
            sPlayer.release();
            sPlayer = null;
        }
    }
}
