/*
 * Wraps a native sequence player around a thermal image file. The constructor passes the file to
 * nativeInit and keeps the returned handle. Each navigation, rate and frame method first checks
 * both the handle and the file, then delegates to a native call on that handle. close releases the
 * file and then the native object, while finalize releases only the native object and leaves the
 * file open.
 */
package com.zentetor.thermalsdk.image.playback;

import com.zentetor.thermalsdk.image.ImageFactory;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalImageFile;
import com.zentetor.thermalsdk.utils.Consumer;

import java.io.Closeable;
import java.io.IOException;

/**
 * Wraps a native sequence player around a thermal image file. After close() every other public
 * method throws NullPointerException, because the handle is zero and the file is null.
 */
public class ThermalSequencePlayer implements Closeable {

    /**
     * Handle returned by nativeInit, where zero means released. It is reset to zero after
     * nativeClose, so a later close or finalize skips the native release.
     */
    private long nativeSequencePlayerAddr;
    private ThermalImageFile thermalImageFile;

    public ThermalSequencePlayer(ThermalImageFile thermalImageFile) {
        this.thermalImageFile = thermalImageFile;
        nativeSequencePlayerAddr = nativeInit(thermalImageFile);
    }

    public ThermalSequencePlayer(String fileName) throws IOException {
        // The cast throws ClassCastException if createImage returns an image that is not a
        // ThermalImageFile, before any native player is created.
        this((ThermalImageFile) ImageFactory.createImage(fileName));
    }

    public int count() {
        assertInstanceValid();
        return nativeCount(nativeSequencePlayerAddr);
    }

    public int getSelectedIndex() {
        assertInstanceValid();
        return nativeGetSelectedIndex(nativeSequencePlayerAddr);
    }

    public void setSelectedIndex(int requestedFrameIndex) throws ArrayIndexOutOfBoundsException {
        assertInstanceValid();
        // The range is checked on the Java side against count() before any native call. For
        // example, with 10 frames the valid indices are 0 to 9, so 10 or -1 throws and the
        // selection stays unchanged.
        if (requestedFrameIndex < 0 || requestedFrameIndex >= count()) {
            throw new ArrayIndexOutOfBoundsException("Requested frame index exceeds number of available frames in the sequence. Requested frame #" + requestedFrameIndex);
        } else {
            nativeSetSelectedIndex(nativeSequencePlayerAddr, requestedFrameIndex);
        }
    }

    public void first() {
        assertInstanceValid();
        nativeFirst(nativeSequencePlayerAddr);
    }

    public void last() {
        assertInstanceValid();
        nativeLast(nativeSequencePlayerAddr);
    }

    public boolean previous() {
        assertInstanceValid();
        return nativePrevious(nativeSequencePlayerAddr);
    }

    public boolean next() {
        assertInstanceValid();
        return nativeNext(nativeSequencePlayerAddr);
    }

    public double getPlaybackRate() {
        assertInstanceValid();
        return nativeGetPlaybackRate(nativeSequencePlayerAddr);
    }

    public void setPlaybackRate(double playbackRate) {
        assertInstanceValid();
        nativeSetPlaybackRate(nativeSequencePlayerAddr, playbackRate);
    }

    public JavaImageBuffer render() {
        assertInstanceValid();
        // Reads the image through the held file rather than through the native handle, but it
        // still requires both to be valid.
        return thermalImageFile.getImage();
    }

    public void withCurrentFrame(Consumer<ThermalImage> imageConsumer) {
        assertInstanceValid();
        nativeWithCurrentFrame(nativeSequencePlayerAddr, imageConsumer);
    }

    @Override
    public void close() {
        // Nulling the file first makes assertInstanceValid reject any later call, even before the
        // native object is released. A second close() finds it null and leaves it.
        if (thermalImageFile != null) {
            thermalImageFile.close();
            thermalImageFile = null;
        }
        destroyNativeSequencePlayerObject();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Only the native object is released here, so a player that is never closed leaves its
            // file unclosed.
            destroyNativeSequencePlayerObject();
        } finally {
            super.finalize();
        }
    }

    private void destroyNativeSequencePlayerObject() {
        if (nativeSequencePlayerAddr != 0) {
            nativeClose(nativeSequencePlayerAddr);
        }
        // The handle is zeroed even when it was already zero, which makes repeated calls from
        // close and finalize harmless.
        nativeSequencePlayerAddr = 0;
    }

    private void assertInstanceValid() {
        // Either condition alone marks the instance unusable. A zero handle from a failed or
        // finished native side is rejected just like a null file.
        if ((nativeSequencePlayerAddr == 0) || (thermalImageFile == null)) {
            throw new NullPointerException("ThermalSequencePlayer instance is invalid.");
        }
    }

    //
    // Native methods.
    //
    private static native long nativeInit(ThermalImageFile thermalImageFile);
    private static native void nativeClose(long nativeAddr);
    private static native int nativeCount(long nativeAddr);
    private static native void nativeFirst(long nativeAddr);
    private static native void nativeLast(long nativeAddr);
    private static native boolean nativePrevious(long nativeAddr);
    private static native boolean nativeNext(long nativeAddr);
    private static native int nativeGetSelectedIndex(long nativeAddr);
    private static native void nativeSetSelectedIndex(long nativeAddr, int index);
    private static native double nativeGetPlaybackRate(long nativeAddr);
    private static native void nativeSetPlaybackRate(long nativeAddr, double value);
    private static native void nativeWithCurrentFrame(long nativeAddr, Consumer<ThermalImage> imageConsumer);
}
