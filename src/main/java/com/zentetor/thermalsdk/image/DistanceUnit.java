package com.zentetor.thermalsdk.image;

/**
 * Distance units.
 */
public enum DistanceUnit {
}
