package com.zentetor.thermalsdk.live.remote;

/**
 * Calibration of the camera.
 */
public final class Calibration
{
  /**
   * Non-uniformity correction (NUC).
   */
  public final Command<Void> nuc()
  {
    return new Command<Void>() {

      @Override
      public boolean isAvailable() {
        return nativeNucIsAvailable();
      }

      @Override
      public void execute(OnReceived<Void> onReceived, OnRemoteError onError) {
        nativeNucExecute(onReceived, onError);
      }

      @Override
      public Void executeSync() {
        return nativeNucExecuteSync();
      }
    };
  }

  /**
   * The constructor is private, so no other Java class can create a Calibration.
   */
  private Calibration() {}

  private native boolean nativeNucIsAvailable();
  private native void nativeNucExecute(OnReceived<Void> onReceived, OnRemoteError onError);
  private native Void nativeNucExecuteSync( );
}
