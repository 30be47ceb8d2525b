package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

/**
 * A property that can be read and set but not subscribed to.
 */
public interface PropertyNonsubscribable<T> extends Property<T>
{
  /**
   * Available unless an implementation says otherwise.
   */
  @Override
  default boolean isAvailable()
  {
    return true;
  }

  void set(T newValue, OnCompletion success, OnRemoteError onError);

  ErrorCode setSync(T newValue);
}
