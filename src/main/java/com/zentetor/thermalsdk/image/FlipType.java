package com.zentetor.thermalsdk.image;

/**
 * Image flip directions.
 */
public enum FlipType {
}
