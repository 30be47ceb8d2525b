/*
 * Holds a fixed set of gas-quantification parameters in public final fields. The private
 * constructor takes both temperatures as raw Kelvin doubles and wraps each in a ThermalValue
 * tagged KELVIN, storing the other arguments unchanged. toString prints every field.
 */
package com.zentetor.thermalsdk.image.quantification;

import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalValue;

public class GasQuantificationInput {
	public final ThermalValue ambientTemperature;
	public final String gas;
	public final GasLeakType leakType;
	public final WindSpeed windSpeed;
	/**
	 * Stores the constructor's meters argument, so the unit is metres.
	 */
	public final int distance;
	/**
	 * Holds a temperature difference in Kelvin. For example, passing 2.0 yields ThermalValue(2.0,
	 * KELVIN) rather than an absolute temperature.
	 */
	public final ThermalValue thresholdDeltaTemperature;
	public final boolean emissive;

	private GasQuantificationInput(double ambientTemperatureInKelvin, String gas, GasLeakType leakType, WindSpeed windSpeed, int meters, double thresholdDeltaTemperatureInKelvin, boolean isEmissive) {
		this.ambientTemperature = new ThermalValue(ambientTemperatureInKelvin, TemperatureUnit.KELVIN);
		this.gas = gas;
		this.leakType = leakType;
		this.windSpeed = windSpeed;
		this.distance = meters;
		this.thresholdDeltaTemperature = new ThermalValue(thresholdDeltaTemperatureInKelvin, TemperatureUnit.KELVIN);
		this.emissive = isEmissive;
	}

	@Override
	public String toString() {
		return "GasQuantificationInput{" +
			   "ambientTemperature=" + ambientTemperature +
			   ", gas='" + gas + '\'' +
			   ", leakType=" + leakType +
			   ", windSpeed=" + windSpeed +
			   ", distance=" + distance + 
			   ", thresholdDeltaTemperature=" + thresholdDeltaTemperature +
		       ", emissive=" + emissive + '}';
	}
}
