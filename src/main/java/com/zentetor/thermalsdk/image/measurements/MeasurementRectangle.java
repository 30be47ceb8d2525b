package com.zentetor.thermalsdk.image.measurements;

/**
 * A measurement rectangle.
 */
public class MeasurementRectangle extends MeasurementShape {
  /**
   * Created by native code only.
   */
  private MeasurementRectangle() {
  }

  @Override
  protected MeasurementType getType() {
    return MeasurementType.RECTANGLE;
  }
}
