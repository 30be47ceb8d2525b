/*
 * Callback contract for one Bluetooth LE connection: connection errors, a device connecting or
 * disconnecting, and the Wi-Fi SSID, password, IP address and battery percentage read from it.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Listener to be notified by BLE events.
 */
@Deprecated
interface BleEventListener {

    void onConnectionError(final BleException e);

    void onDeviceConnected(final BluetoothDevice device);

    void onDeviceDisconnected(final BluetoothDevice device);

    void onReceivedWifiInfoSsid(final String ssid);

    void onReceivedWifiInfoPassword(final String password);

    void onReceivedWifiInfoIpAddress(final String ipAddress);

    void onReceivedBatteryInfo(final int batteryPercent);
}
