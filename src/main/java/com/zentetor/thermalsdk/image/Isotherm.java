package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.log.ThermalLog;

/**
 * A single isotherm (highlight mechanism). An instance of this class represents a pointer into
 * the underlying collection of isotherm settings of some thermal image.
 * <p>
 * An isotherm acts as a root element in hierarchy of settings, each isotherm type can have
 * different sub setting elements.
 * <p>
 * Threshold-type isotherms({@link IsothermAbove} and {@link IsothermBelow})
 * have just a threshold property, while interval ones ({@link IsothermInterval})
 * have a min and max threshold values.
 */
public abstract class Isotherm {
    /**
     * Tag for the warnings Builder.build logs when a property that the chosen type does not use is
     * dropped.
     */
    private final static String TAG = Isotherm.class.getSimpleName();

    /**
     * Gets the isotherm type. The type never changes.
     *
     * @return the isotherm type
     */
    public abstract IsothermType getType();

    /**
     * Gets the color associated with this isotherm.
     * It is a reference to one of the custom colors available in {@link IsothermCollection}.
     *
     * @return the fill color
     */
    public native CustomColor getCustomColor();

    /**
     * Gets the blending mode for this isotherm
     *
     * @return the blending mode
     */
    public native BlendingMode getBlendingMode();

    /**
     * Cross-reference to the image owning this isotherm
     */
    ThermalImage mThermalImage;

    /**
     * The identifier of internal isotherm wrapper class located
     * in the native code
     */
    int isoId;

    /**
     * Return isotherm's human-readable representation.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");

        sb.append(getType().name());
        // Each branch casts to the subclass whose getType returns that constant. A subclass that
        // reported another class's type would throw ClassCastException here. A type with no branch
        // prints only blending mode and color.
        if (getType() == IsothermType.ABOVE) {
            IsothermAbove iso = (IsothermAbove) this;
            sb.append(", threshold=").append(iso.getThreshold().asCelsius());
        } else if (getType() == IsothermType.BELOW) {
            IsothermBelow iso = (IsothermBelow) this;
            sb.append(", threshold=").append(iso.getThreshold().asCelsius());
        } else if (getType() == IsothermType.INTERVAL) {
            IsothermInterval iso = (IsothermInterval) this;
            sb.append(", min=").append(iso.getMin().asCelsius());
            sb.append(", max=").append(iso.getMax().asCelsius());
        } else if (getType() == IsothermType.HUMIDITY) {
            IsothermHumidity iso = (IsothermHumidity) this;
            sb.append(", thresholdTemperature=").append(iso.getThresholdTemperature().asCelsius());
            sb.append(", atmosphericTemperature=").append(iso.getAtmosphericTemperature().asCelsius());
            sb.append(", dewPointTemperature=").append(iso.getDewPointTemperature().asCelsius());
            sb.append(", airHumidity=").append(iso.getAirHumidity());
            sb.append(", airHumidityAlarmLevel=").append(iso.getAirHumidityAlarmLevel());
        } else if (getType() == IsothermType.INSULATION) {
            IsothermInsulation iso = (IsothermInsulation) this;
            sb.append(", insulationTemperature=").append(iso.getInsulationTemperature().asCelsius());
            sb.append(", indoorAirTemperature=").append(iso.getIndoorAirTemperature().asCelsius());
            sb.append(", outdoorAirTemperature=").append(iso.getOutdoorAirTemperature().asCelsius());
            sb.append(", insulationFactor=").append(iso.getInsulationFactor());
        }
        // Blending mode and color are appended for every type, including a type that has no branch
        // above.
        sb.append(", blendingMode=").append(getBlendingMode());
        sb.append(", customColor=").append(getCustomColor());
        sb.append('}');

        return sb.toString();
    }

    /**
     * Validated settings for a new isotherm. The constructor is private, so a holder comes only
     * from Builder.build. Fields the type does not use are always null. IsothermCollection.add
     * reads these package-level fields directly.
     */
    public static class IsothermHolder {
        IsothermType type;
        ThermalValue cutoff;
        ThermalValue intervalLow;
        ThermalValue intervalHigh;
        CustomColor customColor;
        BlendingMode blendingMode;

        /**
         * Boxed Float so that null can mean the value was not set. Build range-checks only
         * non-null values.
         */
        Float airHumidity;
        Float airHumidityAlarmLevel;
        ThermalValue atmosphericTemperature;

        ThermalValue indoorAirTemperature;
        ThermalValue outdoorAirTemperature;
        Float insulationFactor;

        /**
         * Argument order differs from the field order: blending mode and color come last.
         * Positional calls in build must keep to this order.
         */
        private IsothermHolder(IsothermType type, ThermalValue cutoff, ThermalValue intervalLow, ThermalValue intervalHigh, Float airHumidity, Float airHumidityAlarmLevel, ThermalValue atmosphericTemperature, ThermalValue indoorAirTemperature, ThermalValue outdoorAirTemperature, Float insulationFactor, BlendingMode blendingMode, CustomColor customColor) {
            this.type = type;
            this.cutoff = cutoff;
            this.intervalLow = intervalLow;
            this.intervalHigh = intervalHigh;
            this.airHumidity = airHumidity;
            this.airHumidityAlarmLevel = airHumidityAlarmLevel;
            this.atmosphericTemperature = atmosphericTemperature;
            this.indoorAirTemperature = indoorAirTemperature;
            this.outdoorAirTemperature = outdoorAirTemperature;
            this.insulationFactor = insulationFactor;
            this.blendingMode = blendingMode;
            this.customColor = customColor;
        }
    }

    /**
     * A builder class for modifying isotherm settings
     */
    public static class Builder {
        /**
         * Type and blending mode are fixed when the builder is created. Every other property is
         * optional here and is checked only in build.
         */
        private final IsothermType type;
        private final BlendingMode blendingMode;

        private ThermalValue cutoff;
        private ThermalValue intervalLow;
        private ThermalValue intervalHigh;
        private CustomColor customColor;

        private Float airHumidity;
        private Float airHumidityAlarmLevel;
        private ThermalValue atmosphericTemperature;

        private ThermalValue indoorAirTemperature;
        private ThermalValue outdoorAirTemperature;
        private Float insulationFactor;


        /**
         * Neither argument is checked. A null type fails only in build, with "Unsupported isotherm
         * type". A null blending mode is passed through as is.
         */
        public Builder(IsothermType type, BlendingMode blendingMode) {
            this.type = type;
            this.blendingMode = blendingMode;
        }

        /**
         * Defines the cut-off value for the isotherm.
         * <p>
         * This is required if the type is set to ABOVE or BELOW
         *
         * @param cutoff value
         */
        public Builder cutoff(ThermalValue cutoff) {
            this.cutoff = cutoff;
            return this;
        }

        /**
         * Defines the interval minimum/lowest value for the isotherm.
         * <p>
         * This property is required if the type is set to INTERVAL
         *
         * @param intervalLow value
         */
        public Builder intervalLow(ThermalValue intervalLow) {
            this.intervalLow = intervalLow;
            return this;
        }

        /**
         * Defines the interval maximum/highest value for the isotherm.
         * <p>
         * This property is required if the type is set to INTERVAL
         *
         * @param intervalHigh value
         */
        public Builder intervalHigh(ThermalValue intervalHigh) {
            this.intervalHigh = intervalHigh;
            return this;
        }

        /**
         * Defines a specific color from an image's {@link CustomColor} that this isotherm will be filled with.
         * @param customColor color to fill an isotherm with
         */
        public Builder customColor(CustomColor customColor) {
            this.customColor = customColor;
            return this;
        }

        /**
         * Sets the air humidity, from 0.0 to 100.0
         *
         * @param airHumidity the air humidity
         * @return a reference to this builder
         */
        public Builder airHumidity(Float airHumidity) {
            this.airHumidity = airHumidity;
            return this;
        }

        /**
         * Sets the air humidity alarm level, from 0.0 to 100.0
         *
         * @param airHumidityAlarmLevel the air humidity alarm level
         * @return A reference to this builder
         */
        public Builder airHumidityAlarmLevel(Float airHumidityAlarmLevel) {
            this.airHumidityAlarmLevel = airHumidityAlarmLevel;
            return this;
        }

        /**
         * Sets the atmospheric temperature
         *
         * @param atmosphericTemperature temperature value
         * @return A reference to this builder
         */
        public Builder atmosphericTemperature(ThermalValue atmosphericTemperature) {
            this.atmosphericTemperature = atmosphericTemperature;
            return this;
        }

        /**
         * Sets the in-door air temperature
         *
         * @param indoorAirTemperature temperature value
         * @return A reference to this builder
         */
        public Builder indoorAirTemperature(ThermalValue indoorAirTemperature) {
            this.indoorAirTemperature = indoorAirTemperature;
            return this;
        }

        /**
         * Sets the out-door air temperature
         *
         * @param outdoorAirTemperature temperature value
         * @return A reference to this builder
         */
        public Builder outdoorAirTemperature(ThermalValue outdoorAirTemperature) {
            this.outdoorAirTemperature = outdoorAirTemperature;
            return this;
        }

        /**
         * Sets the insulation factor, from 0.0 to 100.0
         *
         * @param insulationFactor insulation factor
         * @return A reference to this builder
         */
        public Builder insulationFactor(Float insulationFactor) {
            this.insulationFactor = insulationFactor;
            return this;
        }

        /**
         * Checks the properties against the type and copies only the ones that type uses into the
         * holder. A color is required for every type. Unused properties are dropped with a warning
         * for ABOVE, BELOW and INTERVAL, and silently for HUMIDITY and INSULATION.
         */
        public IsothermHolder build() {
            if (customColor == null) {
                throw new IllegalStateException("Isotherm must define a customColor");
            }

            if (type == IsothermType.ABOVE || type == IsothermType.BELOW) {
                if (cutoff == null) {
                    throw new IllegalStateException("This type of isotherm requires cutoff value to be set.");
                }

                if (intervalLow != null) {
                    ThermalLog.w(TAG, "Ignoring property \"intervalLow\" set for isotherm type " + type.name());
                }
                if (intervalHigh != null) {
                    ThermalLog.w(TAG, "Ignoring property \"intervalHigh\" set for isotherm type " + type.name());
                }

                return new IsothermHolder(type, cutoff, null, null, null, null, null, null, null, null, blendingMode, customColor);
            }

            if (type == IsothermType.INTERVAL) {

                if (intervalLow == null) {
                    throw new IllegalStateException("This type of isotherm requires intervalLow value to be set.");
                }
                if (intervalHigh == null) {
                    throw new IllegalStateException("This type of isotherm requires intervalHigh value to be set.");
                }
                if (cutoff != null) {
                    ThermalLog.w(TAG, "Ignoring property \"cutoff\" set for isotherm type " + type.name());
                }

                // Both ends are converted to Kelvin so values in different units compare
                // correctly. For example, low 30 °C (303.15 K) with high 80 °F (about 299.82 K) is
                // rejected, although 80 > 30.
                final double low = intervalLow.asKelvin().value;
                final double high = intervalHigh.asKelvin().value;
                // Equal ends pass, so a zero-width interval is allowed.
                if (high - low < 0) {
                    throw new IllegalStateException("High interval value cannot be smaller than low interval value.");
                }

                return new IsothermHolder(type, null, intervalLow, intervalHigh, null, null, null, null, null, null, blendingMode, customColor);
            }

            if (type == IsothermType.HUMIDITY) {
                // Null skips the check. 0 and 100 themselves are accepted. The inner tests only
                // choose which message to throw.
                if ((this.airHumidity != null) && (this.airHumidity < 0 || this.airHumidity > 100)) {
                    if (this.airHumidity < 0) {
                        throw new IllegalStateException("Air humidity can't be below 0.0");
                    }
                    if (this.airHumidity > 100) {
                        throw new IllegalStateException("Air humidity can't be above 100.0");
                    }
                }
                // Same rule as the air humidity check: null is allowed and the range 0 to 100 is
                // inclusive.
                if ((this.airHumidityAlarmLevel != null) && (this.airHumidityAlarmLevel < 0 || this.airHumidityAlarmLevel > 100)) {
                    if (this.airHumidityAlarmLevel < 0) {
                        throw new IllegalStateException("Air humidity alarm level can't be below 0.0");
                    }
                    if (this.airHumidityAlarmLevel > 100) {
                        throw new IllegalStateException("Air humidity alarm level can't be above 100.0");
                    }
                }
                // For HUMIDITY nothing besides the color is required. Atmospheric temperature is
                // passed without any check.
                return new IsothermHolder(type, null, null, null, airHumidity, airHumidityAlarmLevel, atmosphericTemperature, null, null, null, blendingMode, customColor);
            }

            if (type == IsothermType.INSULATION) {
                // Null is allowed and the bounds 0 and 100 are inclusive. The indoor and outdoor
                // temperatures are not checked.
                if ((this.insulationFactor != null) && (this.insulationFactor < 0 || this.insulationFactor > 100)) {
                    if (this.insulationFactor < 0) {
                        throw new IllegalStateException("Insulation factor can't be below 0.0");
                    }
                    if (this.insulationFactor > 100) {
                        throw new IllegalStateException("Insulation factor can't be above 100.0");
                    }
                }
                return new IsothermHolder(type, null, null, null, null, null, null, indoorAirTemperature, outdoorAirTemperature, insulationFactor, blendingMode, customColor);
            }

            // Reached for a null type or for any type without a branch above.
            throw new IllegalStateException("Unsupported isotherm type");
        }
    }
}
