/*
 * Stand-in for the native call engine (its media side, zmf). The real engine can't be had here.
 */
package com.cyvabex.cloud.zmf;

import org.json.JSONObject;

/**
 * Receives the media engine's events, on the main looper. Codes the SDK knows: 20
 * CaptureRequestStart, 21 CaptureRequestStop, 22 CaptureDidStart, 25 RenderRequestAdd, 26
 * RenderDidReceive, 27 RenderDidStart, 28 RenderDidResize, 29 RenderRequestRemove, 30
 * CaptureRequestChange, 31 ErrorOccurred, 33 CaptureStatus, 34 SnapshotCompleted.
 */
public interface ZmfObserver {

    void handleNotification(int notify, JSONObject info);
}
