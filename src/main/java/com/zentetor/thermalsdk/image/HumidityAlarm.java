package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.image.measurements.MeasurementRectangle;

/**
 * Represents the humidity alarm.
 */
class HumidityAlarm extends Alarm {

    // skeleton for humidity alarm
    /** The measurement rectangle for alarm. */
    private MeasurementRectangle measurementRectangle;

    /** The atmospheric temperature. */
    private double AtmosphericTemperature;

    /** The relative air humidity. */
    private double RelativeAirHumidity;

    /** The relative humidity alarm level. */
    private double RelativeHumidityAlarmLevel;

    /** The iso coverage threshold. */
    private double IsoCoverageThreshold;

    /**
     * Calculates the relative humidity alarm temperature for this alarm.
     *
     * @return the temperature
     */
    public double calculateRelativeHumidityAlarmTemperature(){ return 0.0; }

    /**
     * Gets the atmospheric temperature.
     *
     * @return the atmospheric temperature.
     */
    public double getAtmosphericTemperature() {
        return AtmosphericTemperature;
    }

    /**
     * Sets the atmospheric temperature.
     *
     * @param atmosphericTemperature
     *            the atmospheric temperature
     */
    public void setAtmosphericTemperature(double atmosphericTemperature) {
        // Stored as given, with no range check, so NaN or out-of-range values are kept.
        AtmosphericTemperature = atmosphericTemperature;
    }

    /**
     * Gets the iso coverage threshold.
     *
     * @return the iso coverage threshold.
     */
    public double getIsoCoverageThreshold() {
        return IsoCoverageThreshold;
    }

    /**
     * Sets the iso coverage threshold.
     *
     * @param isoCoverageThreshold
     *            the iso coverage threshold.
     */
    public void setIsoCoverageThreshold(double isoCoverageThreshold) {
        // Unchecked: any double, including a negative one, is stored.
        IsoCoverageThreshold = isoCoverageThreshold;
    }

    /**
     * Gets the measurement rectangle.
     *
     * @return the measurement rectangle.
     */
    public MeasurementRectangle getMeasurementRectangle() {
        // Returns the stored rectangle reference, not a copy, so changes made to it affect this
        // alarm.
        return measurementRectangle;
    }

    /**
     * Sets the measurement rectangle.
     *
     * @param measurementRectangle
     *            the measurement rectangle.
     */
    public void setMeasurementRectangle(MeasurementRectangle measurementRectangle) {
        // Keeps the caller's reference; null is accepted.
        this.measurementRectangle = measurementRectangle;
    }

    /**
     * Gets the relative air humidity.
     *
     * @return the relative air humidity.
     */
    public double getRelativeAirHumidity() {
        return RelativeAirHumidity;
    }

    /**
     * Sets the relative air humidity.
     *
     * @param relativeAirHumidity
     *            the relative air humidity
     */
    public void setRelativeAirHumidity(double relativeAirHumidity) {
        // Stored without a range check; the scale of the value is up to the caller.
        RelativeAirHumidity = relativeAirHumidity;
    }

    /**
     * Gets the relative humidity alarm level.
     *
     * @return the relative humidity alarm level.
     */
    public double getRelativeHumidityAlarmLevel() {
        return RelativeHumidityAlarmLevel;
    }

    /**
     * Sets the relative humidity alarm level.
     *
     * @param relativeHumidityAlarmLevel
     *            the relative humidity alarm level
     */
    public void setRelativeHumidityAlarmLevel(double relativeHumidityAlarmLevel) {
        // Stored as given, without validation, like the other setters.
        RelativeHumidityAlarmLevel = relativeHumidityAlarmLevel;
    }

    /**
     * Calculates the relative humidity alarm temperature.
     *
     * @param atmosphericTemperature
     *            the atmospheric temperature
     * @param relativeAirHumidity
     *            the relative air humidity
     * @param relativeHumidityAlarmLevel
     *            the relative humidity alarm level
     * @return the temperature
     */
    public static double CalculateRelativeHumidityAlarmTemperature(double atmosphericTemperature,
                                                            double relativeAirHumidity, double relativeHumidityAlarmLevel) {
        return 0.0;
    }

}
