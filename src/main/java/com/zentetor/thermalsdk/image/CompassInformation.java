package com.zentetor.thermalsdk.image;

/**
 * Digital compass information stored with an image.
 */
public final class CompassInformation {
    /**
     * Created by native code only.
     */
    private CompassInformation() {
    }
}
