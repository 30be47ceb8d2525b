package com.zentetor.thermalsdk.image.quantification;

/**
 * Types of gas leak.
 */
public enum GasLeakType {
}
