package com.zentetor.thermalsdk.image.measurements;

/**
 * A delta between two measurements.
 */
public class MeasurementDelta extends MeasurementShape {
  /**
   * Created by native code only.
   */
  private MeasurementDelta() {
  }

  @Override
  protected MeasurementType getType() {
    return MeasurementType.DELTA;
  }
}
