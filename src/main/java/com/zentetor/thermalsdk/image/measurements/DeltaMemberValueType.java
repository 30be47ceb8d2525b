package com.zentetor.thermalsdk.image.measurements;

/**
 * Which value of a shape a delta measurement uses.
 */
public enum DeltaMemberValueType {
}
