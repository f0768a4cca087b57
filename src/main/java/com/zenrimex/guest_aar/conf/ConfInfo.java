/*
 * Holds per-call UI state shared across screens: the mute, speaker and camera toggles, the user
 * shown full screen, the call start time and the two floating windows. getInstance returns one
 * process-wide instance created lazily by the holder class. reset returns that instance to its
 * defaults between calls.
 */
package com.zenrimex.guest_aar.conf;

import android.os.SystemClock;

import com.zenrimex.guest_aar.windows.ConfFloatWindow;
import com.zenrimex.guest_aar.windows.ConfScreenFloatWindow;

public class ConfInfo {
    private String fullScreenUserId;
    private boolean isMute = false;
    private boolean isSpeaker = true;
    private boolean isCamera = true;

    private long callTime;

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isSpeaker() {
        return isSpeaker;
    }

    public void setSpeaker(boolean speaker) {
        isSpeaker = speaker;
    }

    private ConfFloatWindow confFloatWindow;

    public ConfFloatWindow getConfFloatWindow() {
        return confFloatWindow;
    }

    public void setConfFloatWindow(ConfFloatWindow confFloatWindow) {
        this.confFloatWindow = confFloatWindow;
    }

    public ConfScreenFloatWindow getConfScreenFloatWindow() {
        return confScreenFloatWindow;
    }

    public void setConfScreenFloatWindow(ConfScreenFloatWindow confScreenFloatWindow) {
        this.confScreenFloatWindow = confScreenFloatWindow;
    }

    private ConfScreenFloatWindow confScreenFloatWindow;

    public String getFullScreenUserId() {
        return fullScreenUserId;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void setFullScreenUserId(String fullScreenUserId) {
        this.fullScreenUserId = fullScreenUserId;
    }

    public ConfInfo() {
        // callTime is a SystemClock.elapsedRealtime stamp, so elapsed call time is the current
        // elapsedRealtime minus it, and wall-clock changes do not affect it.
        callTime = SystemClock.elapsedRealtime();
    }

    public void reset() {
        // These defaults match the field initialisers, except that fullScreenUserId becomes an
        // empty string rather than null.
        fullScreenUserId = "";
        isMute = false;
        isCamera = true;
        isSpeaker = true;
        callTime = SystemClock.elapsedRealtime();
        // A window is dismissed and its reference dropped only while it is showing; a window that
        // is not showing keeps its reference.
        if (confFloatWindow != null) {
            if (confFloatWindow.isShowing()) {
                confFloatWindow.dismiss();
                confFloatWindow = null;
            }
        }
        if (confScreenFloatWindow != null) {
            if (confScreenFloatWindow.isShowing()) {
                confScreenFloatWindow.dismiss();
                confScreenFloatWindow = null;
            }
        }
    }

    public static ConfInfo getInstance() {
        return ConfInfoHolder.INSTANCE;
    }

    /**
     * The holder is initialised on first access from getInstance, and class initialisation makes
     * that creation happen once.
     */
    private static final class ConfInfoHolder {
        private static final ConfInfo INSTANCE = new ConfInfo();
    }
}
