package com.zentetor.thermalsdk.image;

import java.io.IOException;

/**
 * Opens image files.
 */
public final class ImageFactory {
    private ImageFactory() {
    }

    /**
     * Opens the image file at the given path.
     *
     * @param fileName path of the image file
     * @return the image
     * @throws IOException if the file could not be read
     */
    public static native ImageBase createImage(String fileName) throws IOException;
}
