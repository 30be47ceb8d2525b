package com.zentetor.thermalsdk.image;

public class IsothermInsulation extends Isotherm {
    /**
     * Read-only: there is no setter for the insulation temperature, unlike the indoor and outdoor
     * temperatures.
     */
    public native ThermalValue getInsulationTemperature();

    /**
     * Gets the in-door air temperature.
     *
     * @return Temperature
     */
    public native ThermalValue getIndoorAirTemperature();

    /**
     * Sets the in-door air temperature
     */
    public native void setIndoorAirTemperature(ThermalValue indoorAirTemperature);

    /**
     * Gets the out-door air temperature.
     *
     * @return Temperature
     */
    public native ThermalValue getOutdoorAirTemperature();

    /**
     * Sets the out-door air temperature
     */
    public native void setOutdoorAirTemperature(ThermalValue outdoorAirTemperature);

    /**
     * Gets the current insulation factor. The value is from 0.0 to 100.0
     *
     * @return current insulation factor
     */
    public native float getInsulationFactor();

    /**
     * Sets the new insulation factor for this isotherm. The value is from 0.0 to 100.0
     *
     * @param insulationFactor the new insulation factor
     */
    public native void setInsulationFactor(float insulationFactor);

    /**
     * Isotherm.toString casts on this constant. setInsulationFactor, unlike Builder.build, does no
     * 0 to 100 check in Java.
     */
    @Override
    public IsothermType getType() {
        return IsothermType.INSULATION;
    }
}
