package com.zentetor.thermalsdk.live.importing;

/**
 * Called for each file that has been imported.
 */
@FunctionalInterface
public interface OnFileCompletion {
    void onCompletion(FileReference fileReference);
}
