package com.zentetor.thermalsdk.image;

/**
 * How colors are distributed over the temperature range.
 */
public enum ColorDistribution {
}
