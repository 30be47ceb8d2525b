package com.zentetor.thermalsdk.image;

/** Defines the {@link ThermalImage}'s current scale (temperature range). */
public final class Scale {
    /**
     * Should not be instantiated
     */
    private Scale() {}

    /**
     * Gets the range minimum (lower temperature limit).
     *
     * @return the range minimum
     */
    public native ThermalValue getRangeMin();

    /**
     * Gets the range maximum (upper temperature limit).
     *
     * @return the range maximum
     */
    public native ThermalValue getRangeMax();

    /**
     * Sets the range (lower, upper temperature limit) of this image.
     *
     * @param rangeMin the minimum range value to be set
     * @param rangeMax the maximum range value to be set
     */
    public native void setRange(ThermalValue rangeMin, ThermalValue rangeMax);

    /**
     * Deprecated; kept only for existing callers.
     */
    @Deprecated
    public native boolean isAutoAdjustEnabled();

    /**
     * Enables or disables auto-adjust of this image.
     * @param enabled the enabled state of auto adjust
     */
    @Deprecated
    public native void enableAutoAdjust(boolean enabled);

    /**
     * @deprecated
     * @hide
     * @return the image
     */
    @Deprecated
    public JavaImageBuffer getImage() {
        // Deprecated and hidden; delegates directly to native code.
        return nativeGetScaleImage();
    }

    /**
     * Sets only the lower limit (temperature) of the scale.
     * See setRange(ThermalValue, ThermalValue) for details.
     * @param rangeMin the minimum range value to be set
     * @hide
     */
    public void setRangeMin(ThermalValue rangeMin) {
        // Reads the current maximum and writes both limits. For example, with range 20..40,
        // setRangeMin(25) calls setRange(25, 40). Any rule that setRange applies to the pair
        // applies here too.
        setRange(rangeMin, getRangeMax());
    }

    /**
     * Sets only the higher limit (temperature) of the scale.
     * See setRange(ThermalValue, ThermalValue) for details.
     * @param rangeMax the maximum range value to be set
     * @hide
     */
    public void setRangeMax(ThermalValue rangeMax) {
        // Mirror of setRangeMin. With range 20..40, setRangeMax(35) calls setRange(20, 35).
        setRange(getRangeMin(), rangeMax);
    }

    /**
     * The image owning this scale
     */
    private ThermalImage mThermalImage;


    /**
     * Get a fixed scale image. The gradient will always use the full palette range
     *
     * @deprecated
     * @return the fixed scale image
     */
    @Deprecated
    public JavaImageBuffer getFixedFullRangeScaleImage() {
        return nativeGetFixedFullRangeScaleImage();
    }

    /**
     * Gets a scale image, with the provided palette.
     *
     * @deprecated
     * @param palette the palette to use
     * @return the fixed scale image
     */
    @Deprecated
    public static JavaImageBuffer getFixedFullRangeScaleImage(Palette palette) {
        // Static: it needs a palette but no image or scale instance.
        return nativeGetFixedFullRangeScaleImageForPalette(palette);
    }

    private native JavaImageBuffer nativeGetFixedFullRangeScaleImage();

    private static native JavaImageBuffer nativeGetFixedFullRangeScaleImageForPalette(Palette palette);

    private native JavaImageBuffer nativeGetScaleImage();
}
