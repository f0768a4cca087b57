/*
 * Stand-in for the native call engine (its media side, zmf). The real engine and its audio
 * devices can't be had here: nothing is recorded or played.
 */
package com.cyvabex.cloud.zmf;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Audio input and output. Start and stop answer 0 (success) and are recorded in ZmfState.
 */
public class ZmfAudio {

    /** Receives recorded audio frames (the stand-in records none). */
    public interface InputCallback {
        void onAudioInputFrame(String inputId, int sampleRateHz, int channels, ByteBuffer data,
                               int playDelayMs, int recDelayMs, int clockDrift);
    }

    public static int initialize(Context context) {
        ZmfState.setAudioInitialized(true);
        return 0;
    }

    public static int terminate() {
        ZmfState.setAudioInitialized(false);
        return 0;
    }

    public static int inputAddCallback(InputCallback callback) {
        ZmfState.addInputCallback(callback);
        return 0;
    }

    public static int inputRemoveCallback(InputCallback callback) {
        ZmfState.removeInputCallback(callback);
        return 0;
    }

    /**
     * Starts the output on the given stream ("STREAM_VOICE_CALL") at the sample rate.
     */
    public static int outputStart(String stream, int sampleRateHz, int flags) {
        ZmfState.setAudioOutput(stream);
        return 0;
    }

    /**
     * Starts the input from the given device ("MIC", "VOICE_COMMUNICATION") at the sample rate.
     */
    public static int inputStart(String device, int sampleRateHz, int flags, int aec, int extra) {
        ZmfState.setAudioInput(device);
        return 0;
    }

    public static int inputStopAll() {
        ZmfState.setAudioInput(null);
        return 0;
    }

    public static int outputStopAll() {
        ZmfState.setAudioOutput(null);
        return 0;
    }
}
