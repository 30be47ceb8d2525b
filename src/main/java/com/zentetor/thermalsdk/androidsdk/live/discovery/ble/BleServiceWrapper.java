package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Wraps one GATT service of a camera: reads its characteristics one at a time and hands their
 * values to a {@link BleEventListener}.
 */
@Deprecated
interface BleServiceWrapper {

    boolean hasPendingData();

    /**
     * Requests the next pending characteristic.
     */
    void pollData();

    /**
     * @return true if the characteristic belongs to this service and was handed to the visitor
     */
    boolean visit(BluetoothGattCharacteristic characteristic, BleEventListener visitor);
}
