package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;

/**
 * Told when the connection to a camera is lost.
 */
@FunctionalInterface
public interface ConnectionStatusListener {
    void onDisconnected(ErrorCode errorCode);
}
