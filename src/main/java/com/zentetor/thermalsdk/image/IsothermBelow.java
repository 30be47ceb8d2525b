package com.zentetor.thermalsdk.image;

/**
 * Isotherm highlight below certain temperature value.
 *
 */
public class IsothermBelow extends Isotherm {

    /**
     * Isotherm.toString casts on this constant, so it must stay BELOW for this class.
     */
    @Override
    public IsothermType getType() {
        return IsothermType.BELOW;
    }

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
}
