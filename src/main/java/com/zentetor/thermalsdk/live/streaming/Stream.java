package com.zentetor.thermalsdk.live.streaming;

import com.zentetor.thermalsdk.live.recorder.ThermalSequenceRecorder;
import com.zentetor.thermalsdk.live.remote.OnReceived;
import com.zentetor.thermalsdk.live.remote.OnRemoteError;

/**
 * Represents one of potentially several video streams from the camera.
 */
public class Stream implements StreamSource
{
  private int streamIndex; // Index of stream in native stream array

  private ThermalSequenceRecorder attachedRecorder; // Recorder currently attached to this stream


  private long cppAcsCameraPtr; // Pointer to the native AcsCamera.
  private long cppStreamPtr; // Pointer to CPP object.

  /**
   * The constructor is private, so streams are only created inside this class or through JNI. Both
   * pointers are native addresses held as long.
   */
  private Stream(long cppAcsCameraVideoStreamPtr, long cppAcsCameraPtr, int streamIndex)
  {
    this.cppStreamPtr = cppAcsCameraVideoStreamPtr;
    this.cppAcsCameraPtr = cppAcsCameraPtr;
    this.streamIndex = streamIndex;
  }

  /**
   * A zero stream pointer marks this stream as unusable. ThermalStreamer checks this before each
   * of its operations.
   */
  boolean isValid() {
    return cppStreamPtr != 0;
  }

  /**
   * Is camera online and is this stream available and in start or stop mode.
   * @return true if stream is currently streaming.
   */
  public native boolean isStreaming();

  /**
   * Start this stream.
   * @param onReceived Will be called when the stream has started.
   * @param onError Will be called if starting the stream fails.
   */
  public native void start(OnReceived<Void> onReceived, OnRemoteError onError);

  /**
   * Stop this stream.
   */
  public native void stop();

  public native double getMinFrameRate();
  public native double getMaxFrameRate();
  public native void setFrameRate( double newValue );
  public native double getFrameRate();


  /**
   * Check whether this is thermal.
   * @return true if thermal.
   */
  public native boolean isThermal();

  public void attachRecorder( ThermalSequenceRecorder recorder )
  {
    // The field is set first so that detachRecorder can later pass the same recorder object back
    // to native.
    attachedRecorder = recorder;
    // The native call is static, so the stream is identified by the camera pointer plus
    // streamIndex rather than by this object.
    attachRecorderNative( cppAcsCameraPtr, streamIndex, recorder );
  }

  public void detachRecorder( )
  {
    // Native receives the recorder before the field is cleared. Without a prior attach, it
    // receives null.
    detachRecorderNative( cppAcsCameraPtr, streamIndex, attachedRecorder );
    attachedRecorder = null;
  }

  private static native void attachRecorderNative( long cppAcsCameraPtr, int streamIndex, ThermalSequenceRecorder recorder );
  private static native void detachRecorderNative( long cppAcsCameraPtr, int streamIndex, ThermalSequenceRecorder recorder );

}
