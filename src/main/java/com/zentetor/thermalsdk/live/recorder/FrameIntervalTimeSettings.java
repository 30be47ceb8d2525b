/*
 * Mutable holder for whether frames are recorded at a fixed interval, and for that interval in
 * milliseconds.
 */
package com.zentetor.thermalsdk.live.recorder;

public class FrameIntervalTimeSettings {
    public boolean isEnabled;
    public long timeBetweenFramesMs;

    public FrameIntervalTimeSettings() {
        // Defaults: interval recording disabled, with 1000 ms between frames.
        this(false, 1000);
    }

    public FrameIntervalTimeSettings(boolean isEnabled, long timeBetweenFramesMs) {
        this.isEnabled = isEnabled;
        this.timeBetweenFramesMs = timeBetweenFramesMs;
    }

    @Override
    public String toString() {
        return "FrameIntervalTimeSettings{" +
                "isEnabled=" + isEnabled +
                ", timeBetweenFramesMs=" + timeBetweenFramesMs +
                '}';
    }
}
