package com.zentetor.thermalsdk.image;

/**
 * Allows conversion of thermal measurements into a color image based on a selected color palette, with an associated thermal scale.
 * Typically upstream the ThermalImage would be updated with new temperature data. Once the colorizer is updated, a pair of image
 * and scale-image are available for presentation on-screen or other image frame sinks.
 */
public class ImageColorizer implements Colorizer {
    private ThermalImage mImage;
    private long mNativeColorizerPointer;

    native private long initializeNativeColorizer(ThermalImage image);

    public ImageColorizer(ThermalImage image) {
        mImage = image;

        // The colorizer keeps a reference to the image but does not own it. Closing the colorizer
        // leaves the image open, and the image must stay open for the colorizer to be usable.
        mNativeColorizerPointer = initializeNativeColorizer(mImage);
    }

    /**
     * Update the Colorizer - this will update the image and the scale image of itself so that an up to date color picture
     * and corresponding scale is available in below APIs. So if the ThermalImage has been updated since last, the colorized image will also be refreshed.
     */
    @Override
    public void update() {
        // Each public accessor starts with this check. Using the colorizer after its ThermalImage
        // is closed throws IllegalStateException before reaching native code.
        assertValidNativeInstances("ImageColorizer.update");
        updateNative();
    }

    native private void updateNative();

    /**
     * Returns image buffer of the colorized image.
     */
    @Override
    public ImageBuffer getImage() {
        assertValidNativeInstances("ImageColorizer.getImage");
        return getImageNative();
    }

    native private JavaImageBuffer getImageNative();

    /**
     * Returns image buffer of the colorized scale image.
     */
    @Override
    public ImageBuffer getScaleImage() {
        assertValidNativeInstances("ImageColorizer.getScaleImage");
        return getScaleImageNative();
    }

    native private JavaImageBuffer getScaleImageNative();

    /**
     * Returns a value indicating whether the color scale is automatically adjusted to the min and max temperatures measured in the image.
     */
    @Override
    public boolean isAutoScale() {
        assertValidNativeInstances("ImageColorizer.isAutoScale");
        return isAutoScaleNative();
    }

    native private boolean isAutoScaleNative();

    /**
     * Defines whether color scale is automatically adjusted to the min and max temperatures measured in the image.
     */
    @Override
    public void setAutoScale(boolean autoScale) {
        assertValidNativeInstances("ImageColorizer.setAutoScale");
        setAutoScaleNative(autoScale);
    }

    native private void setAutoScaleNative(boolean autoScale);

    /**
     * Returns the minimum temperature attainable in the colorized image.
     */
    @Override
    public ThermalValue getScaleRangeMin() {
        assertValidNativeInstances("ImageColorizer.getScaleRangeMin");
        return getScaleRangeMinNative();
    }

    native private ThermalValue getScaleRangeMinNative();

    /**
     * Returns the maximum temperature attainable in the colorized image.
     */
    @Override
    public ThermalValue getScaleRangeMax() {
        assertValidNativeInstances("ImageColorizer.getScaleRangeMax");
        return getScaleRangeMaxNative();
    }

    native private ThermalValue getScaleRangeMaxNative();

    /**
     * Returns a value indicating whether the scale is rendered into the images.
     */
    @Override
    public boolean isRenderScale() {
        assertValidNativeInstances("ImageColorizer.isRenderScale");
        return isRenderScaleNative();
    }

    native private boolean isRenderScaleNative();

    /**
     * Defines if the scale will be rendered into the images.
     */
    @Override
    public void setRenderScale(boolean renderScale) {
        assertValidNativeInstances("ImageColorizer.setRenderScale");
        setRenderScaleNative(renderScale);
    }

    native private void setRenderScaleNative(boolean renderScale);

    /**
     * Returns the region of interest used to filter out highest and lowest temperature in region.
     */
    @Override
    public Rectangle getRegionOfInterest() {
        assertValidNativeInstances("ImageColorizer.getRegionOfInterest");
        return getRegionOfInterestNative();
    }

    native private Rectangle getRegionOfInterestNative();

    /**
     * Sets the region of interest to filter out the highest and lowest temperature in that region.
     */
    @Override
    public void setRegionOfInterest(Rectangle regionOfInterest) {
        assertValidNativeInstances("ImageColorizer.setRegionOfInterest");
        setRegionOfInterestNative(regionOfInterest);
    }

    native private void setRegionOfInterestNative(Rectangle regionOfInterest);


    @Override
    public void close() {
        // Releases only the native colorizer; the ThermalImage passed to the constructor is left
        // open.
        destroyNativeColorizer();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            destroyNativeColorizer();
        } finally {
            super.finalize();
        }
    }

    private void destroyNativeColorizer() {
        if (mNativeColorizerPointer != 0) {
            closeColorizerNative();
        }
        // Zeroing the pointer makes close repeatable and keeps finalize from releasing the native
        // colorizer a second time after an explicit close.
        mNativeColorizerPointer = 0;
    }

    native private void closeColorizerNative();

    /**
     * The message names the calling method, for example "... when calling ImageColorizer.update".
     */
    private void assertValidNativeInstances(String inMethod) throws java.lang.IllegalStateException {
        if (mImage.isClosed()) {
            throw new IllegalStateException("Invalid reference to native ThermalImage (has been closed) when calling " + inMethod);
        }
    }
}
