package com.zentetor.thermalsdk.live.recorder;

/**
 * State of a {@link ThermalSequenceRecorder}
 */
public enum RecorderState {
    /**
     * Not recording
     */
    STOPPED
}
