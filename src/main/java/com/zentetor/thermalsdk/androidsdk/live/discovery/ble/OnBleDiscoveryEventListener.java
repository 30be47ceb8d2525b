/*
 * Callbacks for a Bluetooth LE discovery worker: each device found with its scan result, the start
 * and end of discovery, and failures as a BleException.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

/**
 * Receives the events of a {@link DiscoveryWorkerBluetoothLe}.
 */
interface OnBleDiscoveryEventListener {

    void onBleDeviceFound(BluetoothDevice device, ScanResult scanResult);

    void onBleDiscoveryStarted();

    void onBleDiscoveryFinished();

    void onBleDiscoveryError(BleException bleException);
}
