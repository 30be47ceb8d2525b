/*
 * Groups the interval and pre-recording settings with the circular-buffer frame limit and the
 * compression flag into one mutable object.
 */
package com.zentetor.thermalsdk.live.recorder;

public class RecorderSettings {
    public FrameIntervalTimeSettings timeInterval;
    public PreRecordingSettings preRecording;
    public int maxFramesInCircularBuffer;
    public boolean enableCompression;

    public RecorderSettings() {
        // Defaults: fresh disabled sub-settings, a 30-frame circular buffer and compression on.
        this(new PreRecordingSettings(), new FrameIntervalTimeSettings(), 30, true);
    }

    /**
     * The parameters take the pre-recording settings first and the interval settings second, the
     * reverse of the field order, so callers must not swap them.
     */
    public RecorderSettings(PreRecordingSettings preRecordingSettings, FrameIntervalTimeSettings timeIntervalSettings, int maxFramesInCircularBuffer, boolean enableCompression) {
        this.preRecording = preRecordingSettings;
        this.timeInterval = timeIntervalSettings;
        this.maxFramesInCircularBuffer = maxFramesInCircularBuffer;
        this.enableCompression = enableCompression;
    }

    @Override
    public String toString() {
        return "RecorderSettings{" +
                "timeInterval=" + timeInterval +
                ", preRecording=" + preRecording +
                ", maxFramesInCircularBuffer=" + maxFramesInCircularBuffer +
                ", enableCompression=" + enableCompression +
                '}';
    }
}
