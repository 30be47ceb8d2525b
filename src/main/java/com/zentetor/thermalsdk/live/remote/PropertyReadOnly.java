package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

/**
 * A property that can be read and subscribed to but not set.
 */
public interface PropertyReadOnly<T> extends Property<T>
{
  ErrorCode subscribe(OnReceived<T> subscriber);

  void unsubscribe();
}
