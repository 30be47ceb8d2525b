/*
 * Controls a native sequence recorder through the handle cppRecorderPtr, which starts at 0. Start,
 * stop, pause, resume, the counters and elapsed all go through assertRecorderValid and throw
 * IllegalStateException while the handle is zero. getSettings, setSettings and getState work
 * without a handle, using the locally cached settings or reporting STOPPED.
 */
package com.zentetor.thermalsdk.live.recorder;

import java.io.OutputStream;

public class ThermalSequenceRecorder {
    private long cppRecorderPtr = 0;
    /**
     * Local copy of the settings, used when there is no native recorder and updated by both
     * getSettings and setSettings.
     */
    private RecorderSettings recorderSettings = new RecorderSettings();

    public void start(String path) {
        assertRecorderValid("start() with path=" + path);
        startNative(cppRecorderPtr, path);
    }

    private void start(OutputStream stream) {
        throw new RuntimeException("Not implemented!");
    }

    public void stop() {
        assertRecorderValid("stop()");
        stopNative(cppRecorderPtr);
    }

    private void stop(byte[] sei, int identifier) {
        assertRecorderValid("stop() with bytes.length=" + (sei != null ? sei.length : "null") + " and identified=" + identifier);
        stopNativeWithIdentifier(cppRecorderPtr, sei, identifier);
    }

    public void pause() {
        assertRecorderValid("pause()");
        pauseNative(cppRecorderPtr);
    }

    public void resume() {
        assertRecorderValid("resume()");
        resumeNative(cppRecorderPtr);
    }

    public RecorderSettings getSettings() {
        if (cppRecorderPtr != 0) {
            // With a live handle, the native settings replace the cached copy, so later calls with
            // a zero handle return the last native value.
            recorderSettings = getSettingsNative(cppRecorderPtr);
        }
        return recorderSettings;
    }

    public void setSettings(RecorderSettings recorderSettings) {
        // Cached first, so the settings are kept even when no native recorder exists yet.
        this.recorderSettings = recorderSettings;
        if (cppRecorderPtr != 0) {
            setSettingsNative(cppRecorderPtr, recorderSettings);
        }
    }

    public RecorderState getState() {
        if (cppRecorderPtr != 0) {
            return getStateNative(cppRecorderPtr);
        }

        // A zero handle is always reported as STOPPED.
        return RecorderState.STOPPED;
    }

    public int getFrameCounter() {
        assertRecorderValid("getFrameCounter()");
        return getFrameCounterNative(cppRecorderPtr);
    }

    public long getLostFramesCounter() {
        assertRecorderValid("getLostFramesCounter()");
        return getLostFramesCounterNative(cppRecorderPtr);
    }

    // Get elapsed recording time
    public long elapsed() {
        assertRecorderValid("elapsed()");
        return elapsedNative(cppRecorderPtr);
    }

    // Guards against wrong usage of native implementation
    private void assertRecorderValid(String methodName) throws IllegalStateException {
        if (cppRecorderPtr == 0) {
            throw new IllegalStateException("Invalid reference to native ThermalSequenceRecorder when calling " + methodName);
        }
    }

    /* Native functionality */

    private static native void startNative(long instance, String path);

    private static native void stopNative(long instance);

    private static native void stopNativeWithIdentifier(long instance, byte[] sei, int identifier);

    private static native void pauseNative(long instance);

    private static native void resumeNative(long instance);

    private static native RecorderSettings getSettingsNative(long instance);

    private static native void setSettingsNative(long instance, RecorderSettings settings);

    private static native RecorderState getStateNative(long instance);

    private static native int getFrameCounterNative(long instance);

    private static native long getLostFramesCounterNative(long instance);

    private static native long elapsedNative(long instance);
}
