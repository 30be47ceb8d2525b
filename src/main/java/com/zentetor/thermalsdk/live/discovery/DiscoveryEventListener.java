package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

/**
 * Receives the results of a camera scan.
 */
public interface DiscoveryEventListener {
    void onCameraFound(DiscoveredCamera discoveredCamera);

    /**
     * A camera reported earlier is gone. Does nothing unless overridden.
     */
    default void onCameraLost(Identity identity) {
    }

    void onDiscoveryError(CommunicationInterface communicationInterface, ErrorCode errorCode);

    /**
     * The scan on the interface has ended. Does nothing unless overridden.
     */
    default void onDiscoveryFinished(CommunicationInterface communicationInterface) {
    }
}
