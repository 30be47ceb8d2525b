package com.zentetor.thermalsdk.image.measurements;

/**
 * A measurement line.
 */
public class MeasurementLine extends MeasurementShape {
  /**
   * Created by native code only.
   */
  private MeasurementLine() {
  }

  @Override
  protected MeasurementType getType() {
    return MeasurementType.LINE;
  }
}
