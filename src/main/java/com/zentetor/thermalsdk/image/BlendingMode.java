package com.zentetor.thermalsdk.image;

/**
 * How an isotherm's color is blended into the image.
 */
public enum BlendingMode {
}
