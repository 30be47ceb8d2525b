package com.zentetor.thermalsdk.image;

/**
 * Camera model types.
 */
public enum FlirOneType {
}
