package com.zentetor.thermalsdk.image.measurements;

/**
 * A measurement spot.
 */
public class MeasurementSpot extends MeasurementShape {
  /**
   * Created by native code only.
   */
  private MeasurementSpot() {
  }

  @Override
  protected MeasurementType getType() {
    return MeasurementType.SPOT;
  }
}
