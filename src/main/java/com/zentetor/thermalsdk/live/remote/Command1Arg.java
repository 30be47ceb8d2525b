package com.zentetor.thermalsdk.live.remote;

/**
 * A command with one argument of type A, giving a result of type T.
 */
public interface Command1Arg<T, A>
{
  boolean isAvailable();

  void execute(OnReceived<T> onReceived, OnRemoteError onError, A arg1);

  T executeSync(A arg1);
}
