/*
 * Mutable holder for whether pre-recording is on, and for the maximum number of frames it keeps.
 */
package com.zentetor.thermalsdk.live.recorder;

public class PreRecordingSettings {
    public boolean isEnabled;
    public int maxFramesPreRecording;

    public PreRecordingSettings() {
        // Defaults: pre-recording disabled, keeping at most 10 frames.
        this(false, 10);
    }

    public PreRecordingSettings(boolean isEnabled, int maxFramesPreRecording) {
        this.isEnabled = isEnabled;
        this.maxFramesPreRecording = maxFramesPreRecording;
    }

    @Override
    public String toString() {
        return "PreRecordingSettings{" +
                "isEnabled=" + isEnabled +
                ", maxFramesPreRecording=" + maxFramesPreRecording +
                '}';
    }
}
