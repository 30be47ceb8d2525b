package com.zentetor.thermalsdk.image.quantification;

/**
 * Wind speed classes.
 */
public enum WindSpeed {
}
