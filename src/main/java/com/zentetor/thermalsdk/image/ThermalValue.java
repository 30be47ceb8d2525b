/*
 * Holds an immutable temperature with its unit and converts through Kelvin: toKelvin maps each
 * unit to Kelvin, and asCelsius and asKelvin build new values from that. Equality compares the
 * number and unit as given, without converting.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * A temperature value together with its unit.
 */
public final class ThermalValue {
    public final double value;
    public final TemperatureUnit unit;

    public ThermalValue(double value, TemperatureUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * The same temperature in Celsius, e.g. 212 °F gives 100 °C.
     */
    public ThermalValue asCelsius() {
        return new ThermalValue(toKelvin() - 273.15, TemperatureUnit.CELSIUS);
    }

    /**
     * The same temperature in Kelvin, e.g. 30 °C gives 303.15 K.
     */
    public ThermalValue asKelvin() {
        return new ThermalValue(toKelvin(), TemperatureUnit.KELVIN);
    }

    /**
     * Kelvin passes through unchanged; e.g. 98.6 °F gives (98.6 − 32) × 5 / 9 + 273.15, about
     * 310.15 K.
     */
    private double toKelvin() {
        switch (unit) {
            case CELSIUS:
                return value + 273.15;
            case FAHRENHEIT:
                return (value - 32.0) * 5.0 / 9.0 + 273.15;
            default:
                return value;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ThermalValue that = (ThermalValue) o;
        // So 0 °C and 273.15 K are not equal; Double.compare also counts NaN equal to NaN and 0.0
        // different from -0.0.
        return Double.compare(value, that.value) == 0 && unit == that.unit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, unit);
    }

    @Override
    public String toString() {
        return "ThermalValue{value=" + value + ", unit=" + unit + '}';
    }
}
