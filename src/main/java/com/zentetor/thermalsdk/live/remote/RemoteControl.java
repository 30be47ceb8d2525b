package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.live.CameraInformation;

/**
 * Controls the resources of a connected camera.
 */
public final class RemoteControl
{
  /**
   * @return the camera's calibration, or null if it has none
   */
  public native Calibration getCalibration();

  /**
   * Information about the camera, read-only.
   */
  public final Property<CameraInformation> cameraInformation()
  {
    return new PropertyNonsubscribableAndReadOnly<CameraInformation>() {
      @Override
      public boolean isAvailable() {
        return nativeCameraInformationIsAvailable();
      }

      @Override
      public void get(OnReceived<CameraInformation> onReceived, OnRemoteError onError) {
        nativeCameraInformationGet(onReceived, onError);
      }

      @Override
      public CameraInformation getSync() {
        return nativeCameraInformationGetSync();
      }
    };
  }

  /**
   * The constructor is private, so no other Java class can create a RemoteControl.
   */
  private RemoteControl() {}

  private native boolean nativeCameraInformationIsAvailable();
  private native void nativeCameraInformationGet(OnReceived<CameraInformation> onReceived, OnRemoteError onError);
  private native CameraInformation nativeCameraInformationGetSync();
}
