package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.ErrorCode;

/**
 * Called for each file whose import failed.
 */
@FunctionalInterface
public interface OnFileError {
    void onError(FileReference fileReference, ErrorCode errorCode);
}
