package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.WirelessCameraDetails;

/**
 * A camera found by a scan.
 * This class is immutable.
 */
public final class DiscoveredCamera {
    private final Identity identity;
    private final WirelessCameraDetails wirelessCameraDetails;

    public DiscoveredCamera(Identity identity) {
        this(identity, null);
    }

    /**
     * @param wirelessCameraDetails details advertised by a wireless camera
     */
    public DiscoveredCamera(Identity identity, WirelessCameraDetails wirelessCameraDetails) {
        this.identity = identity;
        this.wirelessCameraDetails = wirelessCameraDetails;
    }

    public Identity getIdentity() {
        return identity;
    }
}
