/*
 * Wraps a native thermal streamer bound to one Stream and exposes its frames and colorization
 * settings to Java. The constructor stores the native handle, and every public instance method
 * except close first checks that handle and the stream's validity, then forwards to a native
 * method. VividIR settings are encoded to integers on the way in. close and finalize share one
 * idempotent release path, so a closed streamer rejects further use with IllegalStateException.
 */
package com.zentetor.thermalsdk.live.streaming;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.ErrorCodeException;
import com.zentetor.thermalsdk.image.Colorizer;
import com.zentetor.thermalsdk.image.ImageBuffer;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalValue;
import com.zentetor.thermalsdk.utils.Consumer;

/**
 * Callback based API for streaming thermal images.
 */
public class ThermalStreamer extends Streamer implements Colorizer
{
  /**
   * Zero means no native streamer exists, either because initNative returned 0 or because it was
   * already destroyed; assertValidNativeInstances relies on this.
   */
  private long cppStreamerPtr;  // Managed from JNI, link to CPP instance
  public ThermalStreamer(Stream stream) {
    super(stream);
    // The handle stored here is what every checked call tests and what
    // destroyNativeThermalStreamer releases.
    cppStreamerPtr = initNative(stream);
  }


  /**
   * Intended for internal use only.
   */
  public void withThermalImage(Consumer<ThermalImage> consumer) {
    assertValidNativeInstances("ThermalStreamer.withImage()");
    nativeWithThermalImage(consumer);
  }

  // VividIR parameters

  public VividIrParameters getVividIrParameters() {
    assertValidNativeInstances("ThermalStreamer.getVividIrParameters()");
    // Read through a static native call keyed by the associated Stream, not by this streamer's
    // handle.
    return getVividIrParametersNative(associatedStream);
  }

  public void setVividIrParameters(VividIrParameters newParams)
          throws ErrorCodeException {
    assertValidNativeInstances("ThermalStreamer.setVividIrParameters()");
    // Sent as the enum ordinal, so SUPER_RESOLUTION becomes 0 and TRILATERAL becomes 1, and
    // reordering the Upscale constants changes what the native side receives. A null newParams
    // throws NullPointerException here.
    int upscaleVal = newParams.getUpscale().ordinal();
    // Native latency values: 0 for low latency, 2 for high latency
    int latencyVal = newParams.getLatency() == VividIrParameters.Latency.LATENCY_LOW ? 0 : 2;
    // VividIrParameters' private int constructor applies the reverse mapping, turning latency 0
    // back into LATENCY_LOW and any other value into LATENCY_HIGH.
    setVividIrParametersNative(associatedStream, upscaleVal, latencyVal, newParams.useDenoise());
  }

  @Override
  public void update() {
    assertValidNativeInstances("ThermalStreamer.update()");
    nativeUpdate();
  }

  /**
   * Getting a buffer copied out as a Java ByteBuffer.
   * @return the current image
   */
  @Override
  public ImageBuffer getImage() {
    assertValidNativeInstances("ThermalStreamer.getImage()");
    return nativeGetImage();
  }

  @Override
  public ImageBuffer getScaleImage() {
    assertValidNativeInstances("ThermalStreamer.getScaleImage");
    return getScaleImageNative();
  }

  @Override
  public boolean isAutoScale() {
    assertValidNativeInstances("ThermalStreamer.isAutoScale");
    return isAutoScaleNative();
  }

  @Override
  public void setAutoScale(boolean autoScale) {
    assertValidNativeInstances("ThermalStreamer.setAutoScale");
    setAutoScaleNative(autoScale);
  }

  @Override
  public ThermalValue getScaleRangeMin() {
    assertValidNativeInstances("ThermalStreamer.getScaleRangeMin");
    return getScaleRangeMinNative();
  }

  @Override
  public ThermalValue getScaleRangeMax() {
    assertValidNativeInstances("ThermalStreamer.getScaleRangeMax");
    return getScaleRangeMaxNative();
  }

  @Override
  public boolean isRenderScale() {
    assertValidNativeInstances("ThermalStreamer.isRenderScale");
    return isRenderScaleNative();
  }

  @Override
  public void setRenderScale(boolean renderScale) {
    assertValidNativeInstances("ThermalStreamer.setRenderScale");
    setRenderScaleNative(renderScale);
  }

  @Override
  public Rectangle getRegionOfInterest() {
    assertValidNativeInstances("ThermalStreamer.getRegionOfInterest");
    return getRegionOfInterestNative();
  }

  @Override
  public void setRegionOfInterest(Rectangle roi) {
    assertValidNativeInstances("ThermalStreamer.setRegionOfInterest");
    setRegionOfInterestNative(roi);
  }

  /**
   * Triggers a native exception, for testing only.
   */
  private native static void forceExceptionForTestingPurposes();

  @Override
  public void close() {
    // After this returns, every method declared here except close and isTemporaryStreamError
    // throws IllegalStateException.
    destroyNativeThermalStreamer();
  }

  @Override
  protected void finalize() throws Throwable {
    // Releases the native streamer even when close was never called; the finally block makes
    // super.finalize run even if the release throws.
    try {
      destroyNativeThermalStreamer();
    } finally {
      super.finalize();
    }
  }

  private void destroyNativeThermalStreamer() {
    // Guarding on zero and then clearing the handle makes release idempotent, so a successful
    // close followed by finalize calls nativeClose only once.
    if (cppStreamerPtr != 0) {
      nativeClose();
    }
    cppStreamerPtr = 0;
  }


  /**
   * Checking the validity of native instances.
   * Throwing tailored exception pointing at calling function if this is the case
   * @param method name of the calling method, used in the exception message
   * @throws IllegalStateException in case of invalid instances.
   */
  private void assertValidNativeInstances(String method) throws IllegalStateException {
    // The streamer handle is checked before the stream, so the message names whichever is missing
    // together with the calling method.
    if (cppStreamerPtr == 0)
      throw new IllegalStateException("Invalid reference to native thermal streamer when calling " + method);
    if (!associatedStream.isValid())
      throw new IllegalStateException("Invalid reference to associated stream when calling " + method);
  }


  /**
   * Determines if a given error is a temporary stream error.
   *
   * @return true if this is a temporary stream error.
   */
  public static boolean isTemporaryStreamError( ErrorCode errorCode)
  {
    // Static and independent of any streamer instance, so it still works after close.
    return isTemporaryStreamErrorNative( errorCode );
  }

  private native JavaImageBuffer getScaleImageNative();
  private native ThermalValue getScaleRangeMinNative();
  private native ThermalValue getScaleRangeMaxNative();
  private native boolean isRenderScaleNative();
  private native Rectangle getRegionOfInterestNative();
  private native void setAutoScaleNative(boolean autoScale);
  private native boolean isAutoScaleNative();
  private native void setRenderScaleNative(boolean renderScale);
  private native void setRegionOfInterestNative(Rectangle roi);


  private static native boolean isTemporaryStreamErrorNative( ErrorCode errorCode );
  private native void nativeWithThermalImage(Consumer<ThermalImage> consumer);
  private native void nativeUpdate();
  private native JavaImageBuffer nativeGetImage();
  private native long initNative(Stream stream);
  private native void nativeClose();

  private static native VividIrParameters getVividIrParametersNative(Stream stream);
  private static native void setVividIrParametersNative(
          Stream stream, int upscaleMethod, int latencyTradeOff, boolean useDenoise);
}
