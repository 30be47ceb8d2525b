package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.image.quantification.GasQuantificationInput;
import com.zentetor.thermalsdk.image.quantification.GasQuantificationResult;

import java.io.Closeable;

/**
 * Base class for some image classes.
 */
public abstract class ImageBase implements Closeable {
    private static final String TAG = "ImageBase";

    /**
     * Pointer to native object
     */
    private long mNativeObjectPointer = 0;

    /**
     * Indicate if pointer to native object is owned by this class instance
     */
    private boolean mNativeObjectOwned = true;

    /**
     * Constructor is only accessible from within this package.
     */
    ImageBase() { }

    /**
     * Indicate if the underlying native instance has been closed
     * @return true if the native instance has been closed.
     */
    boolean isClosed() {
        // A pointer of zero means there is no native object. This is true before setNativeObject
        // is first called, and after close or finalization.
        return mNativeObjectPointer == 0;
    }

    /** Gets the height.
     * @return the height. */
    public int getHeight() {
        return getHeightNative();
    }

    /** Gets the width.
     * @return the width. */
    public int getWidth() {
        return getWidthNative();
    }

    /** Gets the image description. */
    public String getDescription() {
        return getDescriptionNative();
    }

    /**
     * Crop using the provided corner points. Cropping is done on the internal buffers directly and can only be
     * considered valid before retrieving any data from the ImageBase.
     * @param x1 of top left corner of the crop rectangle.
     * @param y1 of top left corner of the crop rectangle.
     * @param x2 of bottom right corner of the crop rectangle.
     * @param y2 of bottom right corner of the crop rectangle.
     */
    public void crop(double x1, double y1, double x2, double y2) {
        cropNative(x1, y1, x2, y2);
    }

    /**
     * Rotates the image by the given angle.
     * Rotation is done on the internal buffers directly and can only be considered valid before retrieving any data from the ImageBase
     * @param angle the Rotation angle desired
     */
    public void rotate(RotationAngle angle) {
        rotateNative(angle);
    }

    /**
     * Retrieves the gas quantification input parameters.
     * @return the gas quantification input
     */
    public GasQuantificationInput getGasQuantificationInput() {
        return getGasQuantificationInputNative();
    }

    /**
     * Retrieves the gas quantification Result.
     * @return the gas quantification result
     */
    public GasQuantificationResult getGasQuantificationResult() {
        return getGasQuantificationResultNative();
    }

    /**
     * Explicitly delete underlying native instance.
     */
    @Override
    public void close() {

        // A borrowed image that is still open refuses to close. An owned image, or one already
        // closed, falls through, so repeated close calls are harmless.
        if (!mNativeObjectOwned && mNativeObjectPointer != 0) {
            throw new IllegalStateException("Cannot close a borrowed image");
        }

        destroyNativeObject();
    }

    /**
     * invoked when no longer referenced.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            // Unlike close, this never throws for a borrowed image; destroyNativeObject just drops
            // the pointer without freeing it.
            destroyNativeObject();
        } finally {
            super.finalize();
        }
    }

    /**
     * Assigned the provided native C++ object as underlying implementation.
     * This method is available for sub-classes so that they can store the native pointer provided from JNI function.
     * @param pointer to native C++ object.
     * @param owned set to true if this instance owns the JNI reference, false if it is like a borrowed reference.
     */
    protected void setNativeObject(long pointer, boolean owned) {
        // The old object is released under the old ownership flag, so the flag must be overwritten
        // only after this step. Passing the same pointer again keeps the object and only updates
        // ownership.
        if (mNativeObjectPointer != pointer) {
            destroyNativeObject();
        }
        this.mNativeObjectPointer = pointer;
        this.mNativeObjectOwned = owned;
    }

    /**
     * delete underlying native object if owned.
     */
    private void destroyNativeObject() {
        // Only owned objects are freed, but the pointer is cleared either way, so isClosed reports
        // true afterwards.
        if (mNativeObjectPointer != 0 && mNativeObjectOwned) {
            closeNative();
        }
        mNativeObjectPointer = 0;
    }

    protected void throwIfNull(Object o, String message) throws java.lang.IllegalArgumentException {
        if (o == null) {
            throw new IllegalArgumentException(message);
        }
    }

    protected void throwIfFalse(boolean b, String message) throws java.lang.IllegalArgumentException {
        if (!b) {
            // Reuses throwIfNull, so all three helpers throw IllegalArgumentException with the
            // caller's message.
            throwIfNull(null, message);
        }
    }

    protected void throwIfTrue(boolean b, String message) throws java.lang.IllegalArgumentException {
        if (b) {
            throwIfNull(null, message);
        }
    }

    /**
     * Gets the image buffer object.
     * @return the image.
     */
    @Deprecated
    public abstract JavaImageBuffer getImage();

    /**
     * Gets the information from a digital compass.
     * @return the compass information.
     */
    public native CompassInformation getCompassInformation();


    /**
     * Sets the compass information.
     *
     * @param compassInformation the new compass information.
     */
    public native void setCompassInformation(CompassInformation compassInformation);

    private native byte[] getDescriptionBytesNative();
    private native String getDescriptionNative();
    private native void closeNative();
    private native void cropNative(double x1, double y1, double x2, double y2);
    private native void rotateNative(RotationAngle angle);
    private native int getHeightNative();
    private native int getWidthNative();
    private native GasQuantificationInput getGasQuantificationInputNative();
    private native GasQuantificationResult getGasQuantificationResultNative();

    /**
     * Sets the image description.
     *
     * @param description the new description.
     */
    public native void setDescription(String description);


    /**
     * Gets the GPS information.
     *
     * @return the GPS information.
     */
    public native GpsInformation getGpsInformation();


    /**
     * Sets the GPS information.
     *
     * @param gpsInformation the new GPS information.
     */
    public native void setGpsInformation(GpsInformation gpsInformation);

}
