package com.zentetor.thermalsdk.live.remote;

/**
 * Called when a request to the camera has succeeded.
 */
@FunctionalInterface
public interface OnCompletion
{
  void onCompletion();
}
