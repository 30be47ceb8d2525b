package com.zentetor.thermalsdk.live.importing;

/**
 * Refers to a folder on a camera. Made by native code.
 */
public final class FolderReference {
    private FolderReference() {}
}
