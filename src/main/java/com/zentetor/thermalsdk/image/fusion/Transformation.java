package com.zentetor.thermalsdk.image.fusion;

/**
 * Transformation between the infrared and the visual image.
 */
public final class Transformation {
  /**
   * Created by native code only.
   */
  private Transformation() {
  }
}
