package com.zentetor.thermalsdk.live.importing;

/**
 * Describes a file on a camera. Made by native code.
 */
public final class FileInfo {
    private FileInfo() {}
}
