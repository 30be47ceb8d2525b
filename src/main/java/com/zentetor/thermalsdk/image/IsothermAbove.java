package com.zentetor.thermalsdk.image;

/**
 * Isotherm highlight above certain temperature value.
 *
 */
public class IsothermAbove extends Isotherm {
    /**
     * Gets the threshold value.
     *
     * @return value of threshold.
     */
    public native ThermalValue getThreshold();

    /**
     * Sets the threshold value.
     *
     * @param threshold New desired threshold value.
     */
    public native void setThreshold(ThermalValue threshold);

    /**
     * Isotherm.toString casts on this constant, so it must stay ABOVE for this class.
     */
    @Override
    public IsothermType getType() {
        return IsothermType.ABOVE;
    }
}
