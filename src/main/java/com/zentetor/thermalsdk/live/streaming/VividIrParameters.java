/*
 * Immutable bundle of VividIR upscale method, latency trade-off and denoise flag, which
 * ThermalStreamer converts to integers for its native calls.
 */
package com.zentetor.thermalsdk.live.streaming;

public class VividIrParameters {

  public VividIrParameters(Upscale upscale, Latency latency, boolean useDenoise) {
    this.upscale = upscale;
    this.latency = latency;
    this.useDenoise = useDenoise;
  }

  public Upscale getUpscale() {
    return upscale;
  }

  public Latency getLatency() {
    return latency;
  }

  public boolean useDenoise() {
    return useDenoise;
  }

  private final Upscale upscale;

  private final Latency latency;

  private final boolean useDenoise;

  public enum Upscale {
    SUPER_RESOLUTION, TRILATERAL
  }

  public enum Latency {
    LATENCY_HIGH, LATENCY_LOW
  }

  /**
   * Reverses ThermalStreamer's encoding: latency 0 yields LATENCY_LOW and any other value, such as
   * 2, yields LATENCY_HIGH; an upscale index outside 0..1 throws ArrayIndexOutOfBoundsException.
   */
  private VividIrParameters(int upscaleVal, int latencyTradeOffVal, boolean useDenoise) {
    this(
            Upscale.values()[upscaleVal],
            latencyTradeOffVal == 0 ? Latency.LATENCY_LOW : Latency.LATENCY_HIGH,
            useDenoise);
  }
}
