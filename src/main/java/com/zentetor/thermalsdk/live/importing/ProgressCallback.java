package com.zentetor.thermalsdk.live.importing;

/**
 * Told how far a file transfer has come.
 */
@FunctionalInterface
public interface ProgressCallback {
    void onProgress(FileReference fileReference, long current, long total);
}
