package com.zentetor.thermalsdk.image.fusion;

/**
 * Settings of blending fusion.
 */
public final class Blending {
  /**
   * Created by native code only.
   */
  private Blending() {
  }
}
