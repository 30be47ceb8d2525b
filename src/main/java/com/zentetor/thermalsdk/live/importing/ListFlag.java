package com.zentetor.thermalsdk.live.importing;

import java.util.Arrays;

/**
 * Options for listing files and folders.
 */
public enum ListFlag {
    /**
     * Include the contents of subfolders
     */
    RECURSIVE,

    /**
     * Include hidden files
     */
    SHOW_HIDDEN;

    static boolean isRecursive(ListFlag... listFlags) {
        return Arrays.asList(listFlags).contains(RECURSIVE);
    }

    static boolean isShowHidden(ListFlag... listFlags) {
        return Arrays.asList(listFlags).contains(SHOW_HIDDEN);
    }
}
