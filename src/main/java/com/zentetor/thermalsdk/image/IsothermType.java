package com.zentetor.thermalsdk.image;

/**
 * Kinds of isotherm.
 */
public enum IsothermType {
    ABOVE,
    BELOW,
    INTERVAL,
    HUMIDITY,
    INSULATION
}
