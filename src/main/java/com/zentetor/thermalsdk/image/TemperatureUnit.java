/*
 * Units a ThermalValue can carry; ThermalValue converts each to Kelvin.
 */
package com.zentetor.thermalsdk.image;

/**
 * Temperature units.
 */
public enum TemperatureUnit {
    CELSIUS,
    FAHRENHEIT,
    KELVIN
}
