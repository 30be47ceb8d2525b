package com.zentetor.thermalsdk.androidsdk.live.discovery;

/**
 * A worker that finds cameras on the Wi-Fi network.
 */
interface WifiScannerWorkerInterface {
    void discoverDevices();

    void stopDiscovery();

    void poll();
}
