package com.zentetor.thermalsdk.image;

/**
 * Isotherm highlight for temperatures that fall between a specific minimum and maximum.
 *
 */
@SuppressWarnings("WeakerAccess")
public class IsothermInterval extends Isotherm {

    /**
     * Gets the minimum of the interval temperature range.
     *
     * @return minimum of the interval temperature range
     */
    public native ThermalValue getMin();

    /**
     * Sets the minimum of the interval temperature range.
     * @param min minimum of the interval temperature range
     */
    public native void setMin(ThermalValue min);

    /**
     * Gets the maximum of the interval temperature range.
     *
     * @return maximum of the interval temperature range
     */
    public native ThermalValue getMax();

    /**
     * Sets the maximum of the interval temperature range.
     * @param max maximum of the interval temperature range
     */
    public native void setMax(ThermalValue max);

    /**
     * Isotherm.toString casts on this constant. setMin and setMax do no Java check that min stays
     * at or below max, unlike Builder.build.
     */
    @Override
    public IsothermType getType() {
        return IsothermType.INTERVAL;
    }
}
