package com.zentetor.thermalsdk.live.importing;

/**
 * Called when an import has finished.
 */
@FunctionalInterface
public interface OnCompletion {
    void onCompletion();
}
