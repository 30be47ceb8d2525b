package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.image.measurements.MeasurementRectangle;

/**
 * Insulation alarm specification.
 */
class InsulationAlarm extends Alarm {

    /** The measurement rectangle. */
    private MeasurementRectangle measurementRectangle;

    /** The indoor air temperature. */
    private double IndoorAirTemperature;

    /** The outdoor air temperature. */
    private double OutdoorAirTemperature;

    /**
     * The insulation factor.
     */
    private double InsulationFactor;

    /** The reserved flag. */
    private boolean Reserved;

    /** The iso coverage threshold. */
    private double IsoCoverageThreshold;

    /**
     * Gets the indoor air temperature.
     *
     * @return the indoor air temperature.
     */
    public double getIndoorAirTemperature() {
        return IndoorAirTemperature;
    }

    /**
     * Sets the indoor air temperature.
     *
     * @param indoorAirTemperature
     *            the indoor air temperature.
     */
    public void setIndoorAirTemperature(double indoorAirTemperature) {
        // Stored as given, with no check against the outdoor temperature or any range.
        IndoorAirTemperature = indoorAirTemperature;
    }

    /**
     * Gets the insulation factor.
     *
     * @return the insulation factor.
     */
    public double getInsulationFactor() {
        return InsulationFactor;
    }

    /**
     * Sets the insulation factor.
     *
     * @param insulationFactor
     *            the insulation factor.
     */
    public void setInsulationFactor(double insulationFactor) {
        // Any double is kept, including zero, negative values and NaN.
        InsulationFactor = insulationFactor;
    }

    /**
     * Gets the outdoor air temperature.
     *
     * @return the outdoor air temperature.
     */
    public double getOutdoorAirTemperature() {
        return OutdoorAirTemperature;
    }

    /**
     * Sets the outdoor air temperature.
     *
     * @param outdoorAirTemperature
     *            the outdoor air temperature.
     */
    public void setOutdoorAirTemperature(double outdoorAirTemperature) {
        // Stored as given, like the indoor temperature; the two are not compared here.
        OutdoorAirTemperature = outdoorAirTemperature;
    }

    /**
     * Gets a value indicating whether this instance is reserved.
     *
     * @return true, if is reserved.
     */
    public boolean isReserved() {
        return Reserved;
    }

    /**
     * Sets a value indicating whether this instance is reserved.
     *
     * @param reserved
     *            the reserved.
     */
    public void setReserved(boolean reserved) {
        Reserved = reserved;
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
        // Stored without validation.
        IsoCoverageThreshold = isoCoverageThreshold;
    }

    /**
     * Gets the measurement rectangle.
     *
     * @return the measurement rectangle.
     */
    public MeasurementRectangle getMeasurementRectangle() {
        // Returns the stored reference, not a copy, so changes made to it affect this alarm.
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
}
