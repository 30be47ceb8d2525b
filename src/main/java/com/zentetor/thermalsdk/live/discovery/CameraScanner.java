package com.zentetor.thermalsdk.live.discovery;

/**
 * Scans one communication interface for cameras.
 */
public interface CameraScanner {
    /**
     * Starts a scan; results go to the listener.
     */
    void scan(DiscoveryEventListener discoveryEventListener);

    void stop();

    void poll();

    void close();
}
