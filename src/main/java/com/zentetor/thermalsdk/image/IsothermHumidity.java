package com.zentetor.thermalsdk.image;

/**
 * Only atmospheric temperature, air humidity and alarm level have setters here. Threshold and dew
 * point are read-only. These setters take primitive floats, and unlike Builder.build they do no 0
 * to 100 check in Java.
 */
public class IsothermHumidity extends Isotherm {
    /**
     * Gets the threshold temperature of this isotherm.
     *
     * @return ThermalValue
     */
    public native ThermalValue getThresholdTemperature();

    /**
     * Gets the atmospheric temperature: one of the ambient properties used to
     * compute the above ThermalValue pixels
     *
     * @return ThermalValue or null
     */
    public native ThermalValue getAtmosphericTemperature();

    /**
     * Sets the atmospheric temperature: one of the ambient properties used to
     * compute the above ThermalValue pixels
     *
     * @param atmosphericTemperature of isotherm
     */
    public native void setAtmosphericTemperature(ThermalValue atmosphericTemperature);

    /**
     * Gets the dew point temperature: one of the calculated properties used to
     * compute the above ThermalValue pixels
     *
     * @return dewPointTemperature
     */
    public native ThermalValue getDewPointTemperature();

    /**
     * Gets the air humidity percentage: one of the ambient properties
     * used to compute the above ThermalValue pixels
     *
     * @return airHumidity
     */
    public native float getAirHumidity();
    /**
     * Set the air humidity
     */
    public native void setAirHumidity(float airHumidity);

    /**
     * Gets the air humidity alarm level percentage: one of the ambient properties
     * used to compute the alarm level ThermalValue pixels
     *
     * @return airHumidityAlarmLevel
     */
    public native float getAirHumidityAlarmLevel();

    /**
     * Set the air humidity alarm level
     */
    public native void setAirHumidityAlarmLevel(float airHumidityAlarmLevel);

    /**
     * Isotherm.toString casts on this constant, so it must stay HUMIDITY for this class.
     */
    @Override
    public IsothermType getType() {
        return IsothermType.HUMIDITY;
    }
}
