package com.zentetor.thermalsdk.image;

/**
 * An image as RGBA pixels, four bytes per pixel, row by row.
 */
public interface ImageBuffer {
    int getWidth();

    int getHeight();

    byte[] getPixelBuffer();
}
