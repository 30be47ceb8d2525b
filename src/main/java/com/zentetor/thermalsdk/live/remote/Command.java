package com.zentetor.thermalsdk.live.remote;

/**
 * A command the camera executes, giving a result of type T.
 */
public interface Command<T>
{
  boolean isAvailable();

  void execute(OnReceived<T> onReceived, OnRemoteError onError);

  T executeSync();
}
