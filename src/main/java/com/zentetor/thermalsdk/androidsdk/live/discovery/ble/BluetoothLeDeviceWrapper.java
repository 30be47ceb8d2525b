/*
 * Connects to a Bluetooth LE device over GATT and reads Wi-Fi details and battery level from it
 * through a chain of asynchronous callbacks. connect opens the link; on connection an MTU of 67 is
 * requested, and the MTU result wraps the known services and either starts service discovery or
 * begins reading. Each successful characteristic read parses the value and triggers the next read,
 * so only one read is outstanding at a time. Parsed values and connection errors go to the
 * BleEventListener set by the most recent connect call. disconnect tears down the GATT link and
 * forgets it, so the next connect starts afresh.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provide API to obtain useful information about discovered Bluetooth-LE device.
 * This class is responsible on initiating connection and extracting useful
 * information from Bluetooth Smart service records.
 */
@Deprecated
final class BluetoothLeDeviceWrapper {

    private static final String TAG = BluetoothLeDeviceWrapper.class.getSimpleName();
    /**
     * Requested right after connecting; service wrapping and reading start only from the
     * onMtuChanged result.
     */
    private static final int BLE_MTU_CHUNK_SIZE = 67;
    /**
     * Wrappers for the services found on the current connection; rebuilt by wrapBleServices and
     * walked by pollForBleData and parseCharacteristic.
     */
    private final Set<BleServiceWrapper> availableServices;
    private final Context context;
    private final BluetoothDevice device;
    private BluetoothGatt bluetoothGatt;
    /**
     * Replaced on every connect; the GATT callback reads this field at call time, so a reconnect
     * through an existing GATT delivers events to the new listener.
     */
    private BleEventListener bleEventListener;

    public BluetoothLeDeviceWrapper(final BluetoothDevice device, final Context context) {
        this.context = context;
        this.device = device;
        availableServices = new HashSet<>();
    }

    /**
     * Tries to connect to Bluetooth device.
     *
     * @param bleEventListener See {@link BleEventListener}
     */
    public void connect(final BleEventListener bleEventListener) {
        this.bleEventListener = bleEventListener;
        // Reuse an existing GATT connection if there is one.
        if (bluetoothGatt != null) {
            ThermalLog.d(TAG, "connect(): reuse existing connection.");
            // Reached when the link dropped without disconnect(), which would have nulled the
            // field; the same BluetoothGatt and its callback are reused instead of creating a
            // second client.
            bluetoothGatt.connect();
            return;
        }
        ThermalLog.d(TAG, "connect(): create new connection.");
        // autoConnect is false, so Android makes a direct connection attempt instead of waiting in
        // the background for the device to appear.
        bluetoothGatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                ThermalLog.d(TAG, "onConnectionStateChange(): Status: " + status);
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        ThermalLog.d(TAG, "STATE_CONNECTED");
                        final boolean requestMtu = bluetoothGatt.requestMtu(BLE_MTU_CHUNK_SIZE);
                        ThermalLog.d(TAG, "Requesting MTU: " + requestMtu);
                        // A failed MTU request is reported as an error, but onDeviceConnected
                        // still follows; without an MTU callback no services are wrapped and no
                        // data is read.
                        if (!requestMtu) {
                            BluetoothLeDeviceWrapper.this.bleEventListener.onConnectionError(new BleException(BleExceptionType.BLE_SERVICE_ERROR, "Could not request desired MTU size."));
                        }
                        BluetoothLeDeviceWrapper.this.bleEventListener.onDeviceConnected(device);
                        break;

                    case BluetoothProfile.STATE_DISCONNECTED:
                        ThermalLog.d(TAG, "STATE_DISCONNECTED");
                        BluetoothLeDeviceWrapper.this.bleEventListener.onDeviceDisconnected(device);
                        break;

                    default:
                        ThermalLog.d(TAG, "STATE_OTHER");
                }
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                ThermalLog.d(TAG, "onMtuChanged(): mtu: " + mtu + ", status: " + status);
                // Services already known to the GATT are tried first; discovery runs only when one
                // of the two is missing.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    wrapBleServices(gatt);
                    if (!allServicesFound()) {
                        ThermalLog.d(TAG, "Not all required BLE service available, starting services discovery...");
                        gatt.discoverServices();
                    } else {
                        pollForBleData();
                    }
                } else {
                    BluetoothLeDeviceWrapper.this.bleEventListener.onConnectionError(new BleException(BleExceptionType.BLE_SERVICE_ERROR, "Could not request desired MTU size."));
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                ThermalLog.d(TAG, "onServicesDiscovered(): status: " + status);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    List<BluetoothGattService> foundServices = gatt.getServices();
                    ThermalLog.d(TAG, "onServicesDiscovered(): found services: " + foundServices.size());
                    for (BluetoothGattService service : foundServices) {
                        ThermalLog.d(TAG, "Service: " + service.getUuid().toString());
                    }
                    wrapBleServices(gatt);
                    // Discovery is the last chance: if either service is still missing, the
                    // connection is reported as failed and no reads are issued.
                    if (allServicesFound()) {
                        ThermalLog.d(TAG, "All BLE services found");
                        pollForBleData();
                    } else {
                        BluetoothLeDeviceWrapper.this.bleEventListener.onConnectionError(new BleException(BleExceptionType.BLE_SERVICE_ERROR, "onServicesDiscovered(): Could not find ALL requested GATT services."));
                    }
                } else {
                    BluetoothLeDeviceWrapper.this.bleEventListener.onConnectionError(new BleException(BleExceptionType.BLE_SERVICE_ERROR, "onServicesDiscovered(): Could not find requested GATT services. Failed with status: " + status));
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                ThermalLog.d(TAG, "onCharacteristicRead(): " + characteristic.getUuid());
                // Each successful read parses the value and then issues the next pending read; a
                // failed read reports an error and ends the chain.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    parseCharacteristic(characteristic, BluetoothLeDeviceWrapper.this.bleEventListener);
                    pollForBleData();
                } else {
                    BluetoothLeDeviceWrapper.this.bleEventListener.onConnectionError(new BleException(BleExceptionType.BLE_SERVICE_ERROR, "Could not read requested characteristic: " + characteristic.getUuid()));
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                ThermalLog.d(TAG, "onCharacteristicChanged: " + characteristic.getUuid());
                // Notifications are only parsed; they do not advance the read queue, which read
                // callbacks alone drive.
                parseCharacteristic(characteristic, BluetoothLeDeviceWrapper.this.bleEventListener);
            }
        });
    }

    /**
     * Checks for pending requests and triggers data fetch.
     */
    private void pollForBleData() {
        // Polls at most one characteristic per call, from the first wrapper with pending data;
        // HashSet iteration order decides which service is read first.
        for (BleServiceWrapper service : availableServices) {
            if (service.hasPendingData()) {
                service.pollData();
                break;
            }
        }
    }

    private void parseCharacteristic(BluetoothGattCharacteristic characteristic, BleEventListener bleEventListener) {
        for (BleServiceWrapper bleServiceWrapper : availableServices) {
            // Stops at the first wrapper that recognises the characteristic's UUID; an
            // unrecognised characteristic is dropped without any callback.
            if (bleServiceWrapper.visit(characteristic, bleEventListener)) {
                break;
            }
        }
    }

    private void wrapBleServices(BluetoothGatt gatt) {
        // Wrapped anew for this connection, so a service found both before and after discovery
        // counts once, and no wrapper of an earlier, closed connection is polled.
        availableServices.clear();
        // Wi-Fi service
        BluetoothGattService wifiService = gatt.getService(ServerProfile.F1_WIRELESS_WIFI_SERVICE_UUID);
        if (wifiService != null) {
            ThermalLog.d(TAG, "BLE service available: " + wifiService.getUuid().toString());
            availableServices.add(new BleServiceWrapperWifiDetails(gatt, wifiService));
        }
        // Battery
        BluetoothGattService batteryService = gatt.getService(ServerProfile.F1_WIRELESS_BATTERY_SERVICE_UUID);
        if (batteryService != null) {
            ThermalLog.d(TAG, "BLE service available: " + batteryService.getUuid().toString());
            availableServices.add(new BleServiceWrapperBattery(gatt, batteryService));
        }
    }

    /**
     * Check if all our services are ready/available.
     */
    private boolean allServicesFound() {
        // Passes once both the Wi-Fi and the battery services have been wrapped.
        return availableServices.size() >= 2;
    }

    /**
     * Disconnect and immediately close existing connection.
     */
    public void disconnect() {
        ThermalLog.d(TAG, "disconnect()");
        if (bluetoothGatt != null) {
            // Closing after disconnecting releases the GATT client; nulling the field makes the
            // next connect call connectGatt again rather than reuse a closed object.
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }
}
