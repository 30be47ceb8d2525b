package com.zentetor.thermalsdk.live.importing;

/**
 * What an import does when the destination file already exists.
 */
public enum CollisionOption {
}
