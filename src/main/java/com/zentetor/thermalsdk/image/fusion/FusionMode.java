package com.zentetor.thermalsdk.image.fusion;

/**
 * Fusion modes of the fusion engine.
 */
public enum FusionMode {
  THERMAL_ONLY
}
