package com.zentetor.thermalsdk.live.remote;

/**
 * Receives a value from the camera.
 */
@FunctionalInterface
public interface OnReceived<T>
{
  void onReceived(T value);
}
