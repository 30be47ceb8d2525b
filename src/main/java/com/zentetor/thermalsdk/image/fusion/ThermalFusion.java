package com.zentetor.thermalsdk.image.fusion;

/**
 * Settings of thermal fusion.
 */
public final class ThermalFusion {
  /**
   * Created by native code only.
   */
  private ThermalFusion() {
  }
}
