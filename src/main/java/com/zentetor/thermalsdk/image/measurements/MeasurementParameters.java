package com.zentetor.thermalsdk.image.measurements;

/**
 * Common parameters applied in measurement calculations.
 */
public final class MeasurementParameters {
  /**
   * Created by native code only.
   */
  private MeasurementParameters() {
  }
}
