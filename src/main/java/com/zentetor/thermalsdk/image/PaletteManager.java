package com.zentetor.thermalsdk.image;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PaletteManager {
    /**
     * Lazy holder: the native call runs only once, when getDefaultPalettes is first called, and
     * JVM class initialization makes it thread-safe. If the native call throws, the first call
     * fails with ExceptionInInitializerError and later calls fail with NoClassDefFoundError.
     */
    private static class Holder {
        private static final List<Palette> DEFAULT_PALETTES_LIST_INSTANCE = Collections.unmodifiableList(Arrays.asList(getDefaultPalettesNative()));
    }

    private PaletteManager() {}

    /**
     * Gets a list of system default {@link Palette}s.
     *
     * @return unmodifiable list of pre-defined system default palettes
     * @see ThermalImage#getPalette()
     */
    public static List<Palette> getDefaultPalettes() {
        // Every caller gets the same unmodifiable list instance.
        return Holder.DEFAULT_PALETTES_LIST_INSTANCE;
    }

    /**
     * Opens a palette specified by its name and returns it.
     *
     * @param name The palette name
     * @return palette with the specified name
     * @throws IOException    if the palette could not be opened
     */
    native Palette openPalette(String name) throws IOException;

    /**
     * Gets an array of system default palettes
     *
     * @return array of pre-defined system default palettes
     */
    private static native Palette[] getDefaultPalettesNative();
}
