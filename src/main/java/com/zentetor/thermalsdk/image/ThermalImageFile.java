package com.zentetor.thermalsdk.image;

/**
 * A thermal image read from a radiometric file.
 */
public class ThermalImageFile extends ThermalImage {
    /**
     * Created through {@link ImageFactory} only.
     */
    private ThermalImageFile() {
    }
}
