package com.zentetor.thermalsdk.live.importing;

/**
 * Describes a folder on a camera. Made by native code.
 */
public final class FolderInfo {
    private FolderInfo() {}
}
