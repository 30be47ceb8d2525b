package com.zentetor.thermalsdk.live.importing;

/**
 * Refers to a file on a camera. Made by native code.
 */
public final class FileReference {
    private FileReference() {}
}
