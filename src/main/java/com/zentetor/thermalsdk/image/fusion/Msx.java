package com.zentetor.thermalsdk.image.fusion;

/**
 * Settings of MSX fusion.
 */
public final class Msx {
  /**
   * Created by native code only.
   */
  private Msx() {
  }
}
