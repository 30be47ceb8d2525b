package com.zentetor.thermalsdk.image;

/**
 * Temperature statistics of a thermal image.
 */
public final class ImageStatistics {
    /**
     * Created by native code only.
     */
    private ImageStatistics() {
    }
}
