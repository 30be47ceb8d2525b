package com.zentetor.thermalsdk.image.fusion;

/**
 * Settings of visual-only fusion.
 */
public final class VisualOnly {
  /**
   * Created by native code only.
   */
  private VisualOnly() {
  }
}
