/*
 * Reads the battery characteristic of a camera's battery GATT service once and hands its value to
 * a BleEventListener as an integer. pollData requests the one read and clears the pending flag,
 * and visit takes a characteristic handed back with the battery UUID.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

/**
 * Creates wrapper around the battery service.
 */
@Deprecated
final class BleServiceWrapperBattery implements BleServiceWrapper {

    private final BluetoothGatt bluetoothGatt;
    private final BluetoothGattService gattService;
    /**
     * True until the first pollData, so the read is requested at most once per wrapper.
     */
    private boolean pending = true;

    public BleServiceWrapperBattery(final BluetoothGatt bluetoothGatt, final BluetoothGattService gattService) {
        this.bluetoothGatt = bluetoothGatt;
        this.gattService = gattService;
    }

    @Override
    public boolean hasPendingData() {
        return pending;
    }

    @Override
    public void pollData() {
        // Cleared before the lookup, so a service that lacks the characteristic is not polled
        // again either.
        pending = false;
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
        if (characteristic != null) {
            bluetoothGatt.readCharacteristic(characteristic);
        }
    }

    @Override
    public boolean visit(final BluetoothGattCharacteristic characteristic, final BleEventListener visitor) {
        if (characteristic.getUuid().equals(ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID)) {
            // The bytes are decoded as text in the platform charset and parsed as a decimal
            // number, e.g. "87" gives 87; text that is not a number throws NumberFormatException.
            visitor.onReceivedBatteryInfo(Integer.parseInt(new String(characteristic.getValue())));
            return true;
        }
        return false;
    }
}
