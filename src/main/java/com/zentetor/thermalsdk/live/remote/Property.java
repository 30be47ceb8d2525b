package com.zentetor.thermalsdk.live.remote;

/**
 * A value held by the camera.
 */
public interface Property<T>
{
  boolean isAvailable();

  void get(OnReceived<T> onReceived, OnRemoteError onError);

  T getSync();
}
