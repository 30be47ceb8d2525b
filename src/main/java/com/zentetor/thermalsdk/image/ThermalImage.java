package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.fusion.Fusion;
import com.zentetor.thermalsdk.image.measurements.MeasurementShapeCollection;
import com.zentetor.thermalsdk.meterlink.model.SensorPoll;
import com.zentetor.thermalsdk.utils.Pair;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ThermalImage extends ImageBase {
    /**
     * Zero means no colorizer is attached. destroyNativeColorizer releases only a non-zero
     * pointer.
     */
    private long mNativeColorizerPointer = 0;
    /**
     * When false, the colorizer is shared and is never released from this image.
     */
    private boolean mNativeColorizerOwned = true;

    native int getMinSignalValue();

    native int getMaxSignalValue();

    native int getPrecision();

    native TriggerData getTrigger();

    /**
     * Construct the image without a native pointer, and with an unspecified ownership mode.
     */
    /* package */ ThermalImage() {
    }

    /**
     * Construct the image with a native pointer and with a defined ownership mode.
     *
     * @param ptr  destination native pointer
     * @param owned the ownership mode of the native pointer
     */
    private ThermalImage(long ptr, boolean owned) {
        // The pointer and its ownership mode are handed to ImageBase.
        setNativeObject(ptr, owned);
    }

    /**
     * Gets the image byte data as a RGBA data.
     *
     * @return the image
     */
    @Override
    public JavaImageBuffer getImage() {
        return getImageNative();
    }

    private native JavaImageBuffer getImageNative();

    /**
     * Saves this image as a new radiometric file to the local file system.
     *
     * @param filename the filename of the destination file
     * @throws IOException thrown if a write error occurred
     */
    public void saveAs(String filename) throws IOException {
        // A null photo means the file is saved without a digital camera photo.
        saveNative(filename, null);
    }

    /**
     * Saves this image as a new radiometric image to the local file system,
     * together with the provided photo.
     *
     * @param filename the filename of the destination file
     * @param dcPhoto RGBA digital camera input photo
     * @throws IOException thrown if a write error occurred
     */
    public void saveAs(String filename, JavaImageBuffer dcPhoto) throws IOException {
        saveNative(filename, dcPhoto);
    }

    /**
     * Saves this image to the local file system, with an optional photo.
     *
     * @param filename the filename of the destination file
     * @param dcPhoto RGBA digital camera input photo, or null
     * @throws IOException thrown if a write error occurred
     */
    protected native void saveNative(String filename, JavaImageBuffer dcPhoto) throws IOException;

    /**
     * Gets the fusion parameters for this image. There is only one {@link Fusion} for each image.
     *
     * @return the fusion parameters
     */
    public native Fusion getFusion();

    /**
     * Gets the digital camera input photo, if any.
     *
     * @deprecated use #getFusion().getPhoto()
     * @return the photo
     */
    @Deprecated
    public JavaImageBuffer getPhoto() {
        // A null fusion gives a null photo instead of throwing.
        if (this.getFusion() != null) {
            return this.getFusion().getPhoto();
        }

        return null;
    }

    /**
     * Gets the color distribution of this image.
     *
     * @return the color distribution
     * @deprecated use getColorDistributionSettings
     */
    @Deprecated
    public ColorDistribution getColorDistribution() {
        return getColorDistributionNative();
    }

    private native ColorDistribution getColorDistributionNative();

    /**
     * Sets a color distribution for this image.
     *
     * @deprecated use setColorDistributionSettings
     * @param colorDistribution color distribution to be set
     */
    @Deprecated
    public void setColorDistribution(ColorDistribution colorDistribution) {
        setColorDistributionNative(colorDistribution);
    }

    private native void setColorDistributionNative(ColorDistribution colorDistribution);

    /**
     * Gets color distribution settings.
     *
     * @return the color distribution
     */
    public ColorDistributionSettings getColorDistributionSettings() {
        return getColorDistributionSettingsNative();
    }

    private native ColorDistributionSettings getColorDistributionSettingsNative();

    /**
     * Sets a color distribution settings for this image.
     *
     * @param colorDistributionSettings color distribution settings to be set
     */
    public void setColorDistributionSettings(ColorDistributionSettings colorDistributionSettings) {
        setColorDistributionSettingsNative(colorDistributionSettings);
    }

    private native void setColorDistributionSettingsNative(ColorDistributionSettings colorDistributionSettings);

    /**
     * Gets the distance unit for this image
     *
     * @return the distance unit
     */
    public DistanceUnit getDistanceUnit() {
        return getDistanceUnitNative();
    }

    private native DistanceUnit getDistanceUnitNative();

    /**
     * Sets distance unit for this image
     *
     * @param distanceUnit the distance unit
     */
    public void setDistanceUnit(DistanceUnit distanceUnit) {
        setDistanceUnitNative(distanceUnit);
    }

    private native void setDistanceUnitNative(DistanceUnit distanceUnit);

    /**
     * Gets the temperature unit for this image
     *
     * @return the {@link TemperatureUnit}
     */
    public TemperatureUnit getTemperatureUnit() {
        return getTemperatureUnitNative();
    }

    private native TemperatureUnit getTemperatureUnitNative();

    /**
     * Sets the temperature unit for this image
     *
     * @param temperatureUnit the new temperatureUnit
     */
    public void setTemperatureUnit(TemperatureUnit temperatureUnit) {
        setTemperatureUnitNative(temperatureUnit);
    }

    private native void setTemperatureUnitNative(TemperatureUnit temperatureUnit);

    /**
     * Gets the current thermal parameters object.
     *
     * @return a thermal parameters object
     */
    public native ThermalParameters getThermalParameters();

    /**
     * Gets the last temperature data statistics object.
     *
     * @return a temperature data statistics object
     */
    public native ImageStatistics getStatistics();

    /**
     * Gets the current collection of measurements for this image.
     *
     * @return a collection of measurements
     */
    public MeasurementShapeCollection getMeasurements() {
        return getMeasurementsNative();
    }

    private native MeasurementShapeCollection getMeasurementsNative();

    /**
     * Get the text annotations as name-value pairs.
     *
     * @return List<Pair<String, String>>
     */
    public native List<Pair<String, String>> getTextAnnotations();

    /**
     * Set the text annotation as name-values pair.
     *
     * @param textAnnotation the name-value pairs to store
     */
    public void setTextAnnotations(List<Pair<String, String>> textAnnotation) {
        // flattened as name, value, name, value, ...
        String[] strings = new String[textAnnotation.size() * 2];
        // With pairs ("a","1") and ("b","2"), the array becomes ["a","1","b","2"]. An empty list
        // gives an empty array. A null list throws NullPointerException on size().
        int id = 0;
        for(Pair<String, String> s : textAnnotation) {
            strings[id] = s.first;
            strings[id + 1] = s.second;
            id += 2;
        }

        setTextAnnotationsNative(strings);
    }

    private native void setTextAnnotationsNative(String[] strings);

    /**
     * Gets the display settings for this image.
     *
     * @return the current image display settings
     */
    public DisplaySettings getDisplaySettings() {
        return getDisplaySettingsNative();
    }

    private native DisplaySettings getDisplaySettingsNative();

    /**
     * Sets the display settings for this image.
     *
     * @param displaySettings the new display settings
     */
    public void setDisplaySettings(DisplaySettings displaySettings) {
        // Only these four fields reach native code. A null displaySettings throws
        // NullPointerException.
        setDisplaySettingsNative(
                displaySettings.zoomFactor,
                displaySettings.zoomPanX,
                displaySettings.zoomPanY,
                displaySettings.flipType);
    }

    private native void setDisplaySettingsNative(float zoomFactor, int zoomPanX, int zoomPanY, FlipType flipType);

    /**
     * Gets a palette used for this image
     *
     * @return the palette
     */
    public native Palette getPalette();

    /**
     * Sets the palette to be used for this image
     *
     * @param palette the palette
     */
    public native void setPalette(Palette palette);

    /**
     * Gets the most recent image state for the external sensors.
     *
     * @return data from external sensors
     */
    public List<SensorPoll> getExternalSensors() {
        // Fixed-size list backed by the native array. Calling add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(this.getExternalSensorsNative());
    }

    private native SensorPoll[] getExternalSensorsNative();

    /**
     * Gets the Scale of this image.
     *
     * @return the scale associated with this image
     */
    public native Scale getScale();

    /**
     * Gets a collection of isotherms
     *
     * @return the collection of isotherms of this image
     */
    public IsothermCollection getIsotherms() {
        return getIsothermsNative();
    }

    private native IsothermCollection getIsothermsNative();

    /**
     * Gets the minimum spot radius
     *
     * @return minimum spot radius
     */
    public native int getMinSpotRadius();

    /**
     * Gets the temperature value at the given location in the image.
     * For values including neighbourhood use measurement shapes instead.
     *
     * @param p location
     * @return a temperature value at the given point
     * @throws IllegalArgumentException if the point is outside the image
     * @see ThermalImage#getMeasurements()
     */
    public ThermalValue getValueAt(Point p) throws IllegalArgumentException {
        return getValueAtNative(p);
    }

    private native ThermalValue getValueAtNative(Point p);

    /**
     * Gets a temperature value at each point in the list.
     * For values including neighbourhood use measurement shapes instead.
     *
     * @param points array of target locations
     *
     * @return an array of temperature values at the given points
     * @throws IllegalArgumentException if the point is outside the image
     * @see ThermalImage#getMeasurements()
     */
    public double[] getValues(Point[] points) throws IllegalArgumentException {
        // The points are split into parallel x and y arrays, so result i belongs to points[i]. An
        // empty array passes two empty arrays. A null element throws NullPointerException.
        int[] x = new int[points.length];
        int[] y = new int[points.length];
        int idx = 0;

        for(Point p : points) {
            x[idx] = p.x;
            y[idx] = p.y;
            idx++;
        }

        return getValuesPointsNative(x, y);
    }

    private native double[] getValuesPointsNative(int[] x, int[] y);

    /**
     * Gets an array of widthxheight temperatures (row-by-row) of this image
     *
     * @param roi an area of the image from which we want to collect data
     * @return an array of temperatures (rows x cols)
     */
    public double[] getValues(Rectangle roi) throws IllegalArgumentException {
        // The result is laid out row by row over the rectangle: width x height values.
        return getValuesRectNative(roi);
    }

    private native double[] getValuesRectNative(Rectangle roi);

    /**
     * Gets the capture date & time
     *
     * @return date/time when the image was taken
     */
    public native Date getDateTaken();

    /**
     * Gets the capture timezone offset
     *
     * @return time zone offset when the image was taken
     */
    public native Integer getTimeZoneTakenOffset();

    /**
     * Gets the stored image information of the camera
     *
     * @return image information
     */
    public native CameraInformation getCameraInformation();

    /**
     * Gets the sketch
     *
     * @return the sketch image
     */
    public JavaImageBuffer getSketch() {
        return getSketchNative();
    }

    private native JavaImageBuffer getSketchNative();

    /**
     * Adds a sketch to the image
     *
     * @return the result of the operation
     */
    public ErrorCode addSketch(JavaImageBuffer sketchImage) {
        return addSketchNative(sketchImage);
    }

    private native ErrorCode addSketchNative(JavaImageBuffer sketchImage);

    /**
     * Gets a value of the under flow signal.
     * All data sample values smaller than this value represents invalid temperature measurement.
     * @return value of the under flow signal.
     */
    native int getUnderflowSignalValue();

    /**
     * Gets a value of the overflow signal.
     * All data sample values greater than this value represents invalid temperature measurement.
     *
     * @return value of the overflow signal.
     */
    native int getOverflowSignalValue();

    /**
     * Release allocated resources consumed by the image. Image should be closed
     * when not needed any more. After calling {@link #close()} any further attempts
     * to use the image (or any object depending on it) will result
     * in undefined behaviour.
     */
    @Override
    public void close() {
        // The colorizer is released first, while the image is still open. The finally block makes
        // sure the image itself is closed even if releasing the colorizer throws.
        try {
            destroyNativeColorizer();
        } finally {
            super.close();
        }
    }

    /**
     * Perform a proper cleanup in case the user forgets to call {@link #close()}.
     *
     * @throws Throwable if an error occurred during cleanup
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() throws Throwable {
        // After close the colorizer pointer is already 0, so this does not release it a second
        // time.
        try {
            destroyNativeColorizer();
        } finally {
            super.finalize();
        }
    }

    /**
     * Voice annotation attached to the image
     *
     * @return VoiceAnnotation or null
     */
    public native VoiceAnnotation getVoiceAnnotation();

    /**
     * Checks whether the image has a voice annotation item attached.
     */
    public native boolean hasVoiceAnnotation();

    /**
     * Stores a voice annotation in the image.
     *
     * @param data   a stream of recorded audio bytes
     * @param format audio recording format
     * @hide
     */
    public native void storeVoiceAnnotation(byte[] data, VoiceAnnotationFormat format);

    /**
     * Sets the native colorizer pointer and its ownership. A different
     * previously set colorizer is released first.
     */
    protected void setNativeColorizer(long colorizerPointer, boolean owned) {
        // Setting the same pointer again must not destroy it, because that would free the
        // colorizer being kept. Only the ownership flag changes. For example, re-setting pointer A
        // as shared means A is never released from here.
        if (mNativeColorizerPointer != colorizerPointer) {
            destroyNativeColorizer();
        }
        mNativeColorizerPointer = colorizerPointer;
        mNativeColorizerOwned = owned;
    }

    /**
     * Release allocated resources in the native colorizer and reset the
     * pointer to 0. The native colorizer will be deleted only
     * if its ownership is set to 'not shared'.
     */
    private void destroyNativeColorizer() {
        // A shared colorizer is only forgotten. Its real owner releases it.
        if (mNativeColorizerPointer != 0) {
            if (mNativeColorizerOwned) {
                closeColorizerNative();
            }
        }

        // The pointer is reset even when the colorizer is not owned, so repeated close or finalize
        // calls never release it twice.
        mNativeColorizerPointer = 0;
    }

    /**
     * Release the resources consumed by the native colorizer.
     *
     * @hide
     */
    private native void closeColorizerNative();

    @Override
    public String toString() {
        // Every part comes from a native getter, and getMeasurements is called twice. Calling this
        // after close falls under the undefined behaviour described for close.
        return "ThermalImage [" + "mCameraInformation=" +
                getCameraInformation() +
                ", mColorDistribution=" + getColorDistribution() +
                ", mDateTaken=" + getDateTaken() +
                ", mDistanceUnit=" + getDistanceUnit() +
                ", mFusion=" + getFusion() +
                ", mMeasurements=" +
                (getMeasurements() != null ? getMeasurements().size() : "null") +
                ", mPalette=" + getPalette() +
                ", mScale=" + getScale() +
                ", mStatistics=" + getStatistics() +
                ", mTemperatureUnit=" + getTemperatureUnit() +
                ", mThermalParameters=" + getThermalParameters() +
                "]";
    }
}
