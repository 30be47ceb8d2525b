package com.zentetor.thermalsdk.live;

/**
 * Signal strength of a wireless camera, as calculated by {@link SignalStrengthHelper}
 */
public enum SignalStrength {
    /**
     * Strong enough for the camera to be reported as found
     */
    DISCOVERABLE
}
