/*
 * Gives control of on-camera video recording through three direct native calls, plus a videoState
 * property whose adapter forwards availability, reads and subscription to private native methods
 * of this instance.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Camera;

/**
 * Record video to the FlirOne's permanent storage.
 *
 */
public final class VideoRecorder
{
  public native boolean isRecording();
  public native void startRecording();
  public native void stopRecording();

  /**
   * Get the property @ref videoState, which gives you information about the on-camera video recorder.
   */
  public Property<String> videoState() {
    // Unlike the System properties, this one supports subscription: subscribe registers one
    // OnReceived and reports failure as an ErrorCode, while unsubscribe takes no argument naming
    // the subscriber to remove.
    return new PropertyReadOnly<String>() {


      @Override
      public boolean isAvailable() {
        return nativeVideoStateIsAvailable();
      }

      @Override
      public void get(OnReceived<String> onReceived, OnRemoteError onError) {
        nativeVideoStateGet(onReceived, onError);
      }

      @Override
      public String getSync() {
        return nativeVideoStateGetSync();
      }

      @Override
      public ErrorCode subscribe(OnReceived<String> subscriber) {
        return nativeVideoStateSubscribe(subscriber);
      }

      @Override
      public void unsubscribe() {
        nativeVideoStateUnsubscribe();
      }
    };
  }

  private VideoRecorder() {}
  private native boolean nativeVideoStateIsAvailable();
  private native void nativeVideoStateGet( OnReceived<String> onReceived, OnRemoteError onError );
  private native String nativeVideoStateGetSync( );
  private native ErrorCode nativeVideoStateSubscribe( OnReceived<String> subscriber );
  private native void nativeVideoStateUnsubscribe();

  private Camera mCamera;
}
