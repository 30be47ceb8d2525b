package com.zentetor.thermalsdk.image;

/**
 * An RGBA image held in a Java byte array: width * height * 4 bytes, row by row.
 */
public class JavaImageBuffer implements ImageBuffer {
    private final int width;
    private final int height;
    private final byte[] pixelBuffer;

    public JavaImageBuffer(int width, int height, byte[] pixelBuffer) {
        this.width = width;
        this.height = height;
        this.pixelBuffer = pixelBuffer;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public byte[] getPixelBuffer() {
        return pixelBuffer;
    }
}
