/*
 * Kinds of Bluetooth LE failure that a BleException is tagged with.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

/**
 * Kinds of {@link BleException}.
 */
enum BleExceptionType {
    BLE_SERVICE_ERROR,
    BLUETOOTH_TURNED_OFF,
    BLUETOOTH_DISCOVERY_IN_PROGRESS,
    BLUETOOTH_INTERNAL_ERROR,
    BLUETOOTH_NOT_SUPPORTED
}
