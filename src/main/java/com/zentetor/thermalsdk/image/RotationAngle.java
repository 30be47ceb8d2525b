package com.zentetor.thermalsdk.image;

/**
 * Angles an image can be rotated by.
 */
public enum RotationAngle {
}
