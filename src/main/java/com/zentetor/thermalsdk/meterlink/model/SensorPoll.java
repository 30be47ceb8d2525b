package com.zentetor.thermalsdk.meterlink.model;

/**
 * A reading from an external sensor stored with an image. Made by native code.
 */
public final class SensorPoll {
    private SensorPoll() {}
}
