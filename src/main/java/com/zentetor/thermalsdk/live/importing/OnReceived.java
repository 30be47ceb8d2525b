package com.zentetor.thermalsdk.live.importing;

/**
 * Receives the result of an import.
 */
@FunctionalInterface
public interface OnReceived<T> {
    void onReceived(T value);
}
