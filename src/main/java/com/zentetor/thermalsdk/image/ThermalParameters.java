package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * This class encapsulates the thermal measurement parameters embedded in a {@link ThermalImage} or {@link ThermalImageFile}.
 * <p>This is not a simple data structure. Fetching items from this class causes native calculations to be performed.</p>
 * <p>There are default temperature settings calibrated for each camera model.</p>
 *
 * <p>FLIR<sup>&reg;</sup> cameras use preset values for the measurement parameters. Objects imported from FLIR<sup>&reg;</sup> cameras
 * will report these parameters, depending on the camera used for the import, except for object emissivity.
 * The object emissivity displayed for images imported from FLIR<sup>&reg;</sup> cameras will be the value
 * that was set in the object imported <i>from</i> the camera, which may be incorrect.
 * You should examine and set the emissivity for images imported from FLIR<sup>&reg;</sup> cameras.</p>
 *
 * <p>Valid units for temperature-related values depends on the {@link ThermalValue} returned from the getter.
 * It returns {@link TemperatureUnit}{@link #CELSIUS} or {@link TemperatureUnit}{@link #KELVIN} only.</p>
 * <p>It accepts {@link ThermalValue} with {@link ThermalValue#temperatureUnit} in {@link TemperatureUnit}{@link #CELSIUS}, {@link TemperatureUnit}{@link #KELVIN},
 * and {@link TemperatureUnit}{@link #FAHRENHEIT}</p>
 *
 */

public final class ThermalParameters
{

  /**
   * Instances cannot be created with new outside this class because the only constructor is
   * private.
   */
  private ThermalImage mThermalImage;

	/**
	 * Constructor
	 */
	private ThermalParameters()
	{
	}

  /**
   * Accessor Ambient atmospheric temperature value.
	 * @return {@link ThermalValue} with {@link ThermalValue#temperatureUnit} == {@link TemperatureUnit}{@link #CELSIUS} or {@link TemperatureUnit}{@link #KELVIN}
   */
	public native ThermalValue getAtmosphericTemperature();

	/**
   * Accessor for atmospheric transmission value, a value between 0.0 and 1.0.
   */
	public native double getAtmosphericTransmission();

	/**
   * Accessor for distance to target in meters.
   */
  public native double getObjectDistance();

  /**
   * Accessor for emissivity value, a value between 0.0 and 1.0.
   */
  public native double getObjectEmissivity();

  /**
	 * Get the temperatue of external optics such as lenses.
	 * @return {@link ThermalValue} with {@link ThermalValue#temperatureUnit} == {@link TemperatureUnit}{@link #CELSIUS} or {@link TemperatureUnit}{@link #KELVIN}
   */
  public native ThermalValue getExternalOpticsTemperature();

  /**
   * Accessor for external optics transmission value, a value between 0.0 and 1.0.
   */
  public native double getExternalOpticsTransmission();



	/**
	 * Get the reflected ambient temperature used in the calculation of object (sometimes also ‘apparent’) temperature from the signal from a microbolometer sensor
	 * @return {@link ThermalValue} with {@link ThermalValue#temperatureUnit} == {@link TemperatureUnit}{@link #CELSIUS} or {@link TemperatureUnit}{@link #KELVIN}
   */
  public native ThermalValue getObjectReflectedTemperature();


  /**
   * Accessor for relative humidity as a value between 0.0 and 1.0
   */
  public native double getRelativeHumidity();

	/**
	 *
	 * Replaces the {@link ThermalValue} for ambient temperature.
	 * <p>The property value {@link ThermalValue#temperature} must be a normal double value and stored in either {@link Kelvin} or {@link Celcius}.
	 * <p>If a value is set with a unit with the property {@link ThermalValue#temperatureUnit} in {@link Fahrenheit},
	 * the value will be converted before being stored.
	 * @param theAtmosphericTemperature an ambient temperature in celsius.
	 */
  public native void setAtmosphericTemperature(ThermalValue theAtmosphericTemperature);

  /**
   * Replaces the value for atmospherice transmission, set through a <code>double</code>.
   * <p>A error of less than 0.0 or more than 1.0 will be given if the parameter isn't in this range.
   * @param theAtmosphericTransmission a <code>double</code> value between 0.0 and 1.0, where 0.0 means a fully opaque atmosphere
   * and 1.0 a fully transparent atmosphere.
   */
  public native void setAtmosphericTransmission(double theAtmosphericTransmission);

  /**
   * Sets the distance to the target.
   * @param theObjectDistance a <code>double</code> that defines the distance to the target in meters.
   */
  public native void setObjectDistance(double theObjectDistance);

  /**
   * Sets the emissivity value and may be between 0.0 and 1.0.
   * @param theObjectEmissivity a <code>double</code> value between 0.0 and 1.0.
   */
  public native void setObjectEmissivity(double theObjectEmissivity);

  /**
	 * Set the temperatue of external optics such as lenses. This is an optional parameter.
	 * @param externalOpticsTemperature a thermal value representing the temperature in {@link Kelvin} or {@link Celcius}.
	 * If a value is set with a unit with the property {@link ThermalValue#temperatureUnit} in {@link Fahrenheit},
	 * the value will be converted before being stored.
	 */
  public native void setExternalOpticsTemperature(ThermalValue externalOpticsTemperature);
  
  /**
   * Set external optics transmission. This is an optional parameter.
   * @param externalOpticsTransmission a <code> double</code> value between 0.0 and 1.0, where 0.0 means a fully opaque optics
   * and 1.0 a fully transparent optics.
   */
  public native void setExternalOpticsTransmission(double externalOpticsTransmission);

  /**
	 * 
	 * Replaces the value for reflected temperature, set through a thermal value.
	 * <p>This is the temperature value of the objects or surroundings optically reflected onto the subject.</p>
	 * <p>The property {@link ThermalValue#temperature} must be a normal double value and stored in either {@link Kelvin} or {@link Celcius}.
	 * If a value is set with a unit with the property {@link ThermalValue#temperatureUnit} in {@link Fahrenheit},
	 * the value will be converted before being stored.
	 * @param theObjectReflectedTemperature a <code>ThermalValue</code> for reflected surroundings, in celsius.
	 */
  public native void setObjectReflectedTemperature(ThermalValue theObjectReflectedTemperature);

  /**
	 *
	 * Replaces the value for relative humidity, set through a <code>double</code>.
	 *
	 * @param theRelativeHumidity a <code>double</code> value percent between [0.0, 1.0] representing the humidity in the air between the camera and the object.
	 */
  public native void setRelativeHumidity(double theRelativeHumidity);

  /**
   * Each getter here is a native call, so one toString runs eight native reads and reflects the
   * values current at the time of the call.
   */
  @Override
	public String toString()
	{
		return "ThermalParameters [mAtmosphericTemperature=" + getAtmosphericTemperature() + ", mDistance=" + getObjectDistance() + ", mEmissivity=" + getObjectEmissivity() + ", mExternalOpticsTemperature=" + getExternalOpticsTemperature() + ", mExternalOpticsTransmission=" + getExternalOpticsTransmission() + ", mReflectedTemperature=" + getObjectReflectedTemperature() + ", mRelativeHumidity=" + getRelativeHumidity() + ", mTransmission=" + getAtmosphericTransmission() + "]";
	}

	/**
	 * Equality compares the current parameter values, not the underlying image, so two instances
	 * over different images with the same values are equal.
	 */
	@Override
	public boolean equals( Object theObj)
	{
	  if(this==theObj)
	    return true;
	  if(!(theObj instanceof ThermalParameters))
	    return false;
		ThermalParameters param = (ThermalParameters)theObj;
		
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
		// Temperatures use ThermalValue.equals, so unit and value must both match.
		return param.getAtmosphericTemperature().equals(getAtmosphericTemperature()) && 
				Double.compare( param.getObjectDistance(), getObjectDistance())==0 &&
				Double.compare( param.getObjectEmissivity(), getObjectEmissivity())==0 &&
				param.getExternalOpticsTemperature().equals(getExternalOpticsTemperature()) &&
				Double.compare( param.getExternalOpticsTransmission(), getExternalOpticsTransmission()) == 0 &&
				param.getObjectReflectedTemperature().equals(getObjectReflectedTemperature()) &&
				Double.compare(param.getRelativeHumidity(), getRelativeHumidity()) == 0 &&
				Double.compare(param.getAtmosphericTransmission(), getAtmosphericTransmission()) == 0;
	}

  /**
   * Hashes the same eight values that equals compares, so equal objects hash alike. Any setter
   * changes the hash, so do not mutate an instance while it is a key in a hash-based collection.
   */
  @Override
  public int hashCode() {
    // Objects.hash boxes each double. Double.hashCode agrees with Double.compare equality, which
    // keeps this consistent with equals.
    return Objects.hash(getAtmosphericTemperature(), getObjectDistance(), getObjectEmissivity(), getExternalOpticsTemperature(), getExternalOpticsTransmission(), getObjectReflectedTemperature(), getRelativeHumidity(), getAtmosphericTransmission());
  }
}
