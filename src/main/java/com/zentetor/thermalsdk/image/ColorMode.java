package com.zentetor.thermalsdk.image;

/**
 * Color modes for fused images.
 */
public enum ColorMode {
}
