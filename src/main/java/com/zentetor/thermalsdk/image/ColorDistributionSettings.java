package com.zentetor.thermalsdk.image;

/**
 * Color distribution settings of a thermal image.
 */
public final class ColorDistributionSettings {
    /**
     * Created by native code only.
     */
    private ColorDistributionSettings() {
    }
}
