package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

/**
 * Called when a request to the camera fails.
 */
@FunctionalInterface
public interface OnRemoteError
{
  void onRemoteError(ErrorCode errorCode);
}
