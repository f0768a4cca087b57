/*
 * Stand-in for the native call engine (its media side, zmf). The real engine can't be had here.
 */
package com.cyvabex.cloud.zmf;

/**
 * The media engine's observers and version. Events reach the observers later, on the main looper.
 */
public class Zmf {

    public static void addObserver(ZmfObserver observer) {
        ZmfState.addObserver(observer);
    }

    public static void removeObserver(ZmfObserver observer) {
        ZmfState.removeObserver(observer);
    }

    public static String getVersion() {
        return ZmfState.VERSION;
    }
}
