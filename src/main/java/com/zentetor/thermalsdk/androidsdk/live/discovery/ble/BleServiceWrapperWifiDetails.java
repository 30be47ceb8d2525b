/*
 * Reads a fixed set of characteristics from one GATT service, one per call, and routes each
 * returned value to a BleEventListener. The constructor queues four characteristic UUIDs, all
 * looked up in this one service; each pollData call takes the head of the queue and issues a
 * single read, and the caller polls again only while hasPendingData is true. When a read result
 * arrives, visit matches it by UUID, decodes its bytes as text and calls the matching listener
 * method. The battery characteristic may also get notifications enabled, so later changes reach
 * visit without further polling.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Creates wrapper around the WiFi details service.
 */
@Deprecated
final class BleServiceWrapperWifiDetails implements BleServiceWrapper {

    private static final String TAG = BleServiceWrapperWifiDetails.class.getSimpleName();

    private final BluetoothGatt bluetoothGatt;
    private final BluetoothGattService gattService;
    /**
     * FIFO of characteristics still to read; each entry is removed before its read is issued, so
     * it is requested at most once and a failed lookup or read is not retried.
     */
    private final LinkedList<UUID> pendingRequests;

    public BleServiceWrapperWifiDetails(final BluetoothGatt bluetoothGatt, final BluetoothGattService gattService) {
        this.bluetoothGatt = bluetoothGatt;
        this.gattService = gattService;
        pendingRequests = new LinkedList<>();
        // Reads go out in this order: SSID, password, IP address, battery.
        pendingRequests.add(ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_SSID_UUID);
        pendingRequests.add(ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_PASSWORD_UUID);
        pendingRequests.add(ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_IP_ADDRESS_UUID);
        pendingRequests.add(ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
    }

    @Override
    public boolean hasPendingData() {
        return !pendingRequests.isEmpty();
    }

    @Override
    public void pollData() {
        // Removes the head even if the lookup or read below fails; callers check hasPendingData
        // first, as pollForBleData in BluetoothLeDeviceWrapper does.
        UUID characteristicToFetch = pendingRequests.pollFirst();
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(characteristicToFetch);
        if (characteristic == null) {
            ThermalLog.e(TAG, "Characteristic not found: " + characteristicToFetch);
            return;
        } else {
            boolean requestStatus = bluetoothGatt.readCharacteristic(characteristic);
            if (!requestStatus) {
                ThermalLog.e(TAG, "Unable to request characteristic: " + characteristicToFetch);
            }
            // Register for notifications on the battery characteristic.
            if (characteristic.getUuid().toString().equalsIgnoreCase(ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID.toString())) {
                ThermalLog.d(TAG, "Registering for notifications for characteristic: " + ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
                final int chars = characteristic.getProperties();
                // Enabled only when the characteristic's property bits include PROPERTY_NOTIFY;
                // otherwise the battery level is read just once.
                if ((chars & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    bluetoothGatt.setCharacteristicNotification(characteristic, true);
                }
            }
        }
    }

    /**
     * Compares UUIDs as case-insensitive strings and returns true on the first match, so the
     * caller stops offering the characteristic to other wrappers; false means this wrapper does
     * not handle it. Values are decoded with the platform default charset.
     */
    @Override
    public boolean visit(final BluetoothGattCharacteristic characteristic, final BleEventListener visitor) {
        // SSID
        if (characteristic.getUuid().toString().equalsIgnoreCase(ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_SSID_UUID.toString())) {
            visitor.onReceivedWifiInfoSsid(new String(characteristic.getValue()));
            return true;
        }
        // Password
        if (characteristic.getUuid().toString().equalsIgnoreCase(ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_PASSWORD_UUID.toString())) {
            visitor.onReceivedWifiInfoPassword(new String(characteristic.getValue()));
            return true;
        }
        // IP address
        if (characteristic.getUuid().toString().equalsIgnoreCase(ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_IP_ADDRESS_UUID.toString())) {
            visitor.onReceivedWifiInfoIpAddress(new String(characteristic.getValue()));
            return true;
        }
        // Battery level
        if (characteristic.getUuid().toString().equalsIgnoreCase(ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID.toString())) {
            // The battery value arrives as decimal text, so bytes spelling "87" give 87 percent;
            // text that is not an integer makes parseInt throw NumberFormatException.
            visitor.onReceivedBatteryInfo(Integer.parseInt(new String(characteristic.getValue())));
            return true;
        }
        return false;
    }
}
