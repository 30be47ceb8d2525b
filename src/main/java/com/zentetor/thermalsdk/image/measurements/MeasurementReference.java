package com.zentetor.thermalsdk.image.measurements;

/**
 * A reference temperature measurement.
 */
public class MeasurementReference extends MeasurementShape {
  /**
   * Created by native code only.
   */
  private MeasurementReference() {
  }

  @Override
  protected MeasurementType getType() {
    return MeasurementType.REFERENCE;
  }
}
