package com.zentetor.thermalsdk.image.measurements;

/**
 * Native handle of a measurement shape.
 */
public final class Guid {
  /**
   * Created by native code only.
   */
  private Guid() {
  }
}
