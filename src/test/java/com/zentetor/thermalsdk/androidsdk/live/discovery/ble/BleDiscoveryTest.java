/*
 * Robolectric tests for the BLE side of discovery. BluetoothScanner and BleSignalScanner must keep
 * their first listener when started a second time, and scan failures must reach that listener.
 * BluetoothLeDeviceWrapper must read only through its newest GATT connection after a reconnect.
 * Listener callbacks are recorded as short strings, so each test can compare the whole event
 * sequence with List.of.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.SignalStrength;
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleDiscoveryTest {
    private final List<String> events = new ArrayList<>();
    private BluetoothAdapter adapter;

    @Before
    public void enableBluetooth() {
        // With the scan permission granted and the adapter enabled, the scanners can start an LE
        // scan on the shadow adapter.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    @Test
    public void secondScanLeavesTheRunningScanListened() {
        BluetoothScanner scanner = new BluetoothScanner(RuntimeEnvironment.getApplication());
        scanner.scan(recorder(events));
        List<String> second = new ArrayList<>();
        // Starting again while a scan runs must only report an error to the new listener.
        scanner.scan(recorder(second));
        scanner.stop();
        assertEquals(List.of("error"), second);
        // The first listener sees nothing from the second scan and gets exactly one finished event
        // when stop is called.
        assertEquals(List.of("finished"), events);
    }

    @Test
    public void scanFailureIsReported() {
        new BluetoothScanner(RuntimeEnvironment.getApplication()).scan(recorder(events));
        // The single registered scan callback fails, and the listener must record exactly one
        // error for it.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next().onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        assertEquals(List.of("error"), events);
    }

    @Test
    public void secondSignalListeningLeavesTheRunningListener() {
        BleSignalScanner scanner = new BleSignalScanner(RuntimeEnvironment.getApplication(), "serial");
        scanner.startListening(signalRecorder(events));
        // The new listener's list is discarded; the failure must reach the first listener, which
        // shows the second call did not replace it.
        scanner.startListening(signalRecorder(new ArrayList<>()));
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next().onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        assertEquals(List.of("error"), events);
    }

    @Test
    public void reconnectReadsOnlyThroughTheNewConnection() {
        // Services with readable characteristics that the wrapper finds once the shadow GATT
        // reports the connection.
        BluetoothGattService wifi = service(ServerProfile.F1_WIRELESS_WIFI_SERVICE_UUID, ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_SSID_UUID,
                ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_PASSWORD_UUID, ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_IP_ADDRESS_UUID,
                ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
        BluetoothGattService battery = service(ServerProfile.F1_WIRELESS_BATTERY_SERVICE_UUID, ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothLeDeviceWrapper wrapper = new BluetoothLeDeviceWrapper(device, RuntimeEnvironment.getApplication());
        // No value yet, so the first read stays unanswered while the camera is disconnected.
        BluetoothGatt closed = connect(wrapper, device, wifi, battery);
        // The first GATT is left with its read unanswered when the wrapper disconnects.
        wrapper.disconnect();
        // Every characteristic now gets a value, so reads after the reconnect can return data.
        for (BluetoothGattService service : List.of(wifi, battery)) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                characteristic.setValue("50");
            }
        }
        connect(wrapper, device, wifi, battery);
        // No bytes were read through the first GATT, so the values set after disconnecting reached
        // only the new connection.
        assertNull(shadowOf(closed).getLatestReadBytes());
    }

    private static BluetoothGatt connect(BluetoothLeDeviceWrapper wrapper, BluetoothDevice device, BluetoothGattService... services) {
        // A proxy listener whose every method does nothing and returns null, since this test
        // checks GATT reads and not listener events.
        wrapper.connect((BleEventListener) Proxy.newProxyInstance(BleEventListener.class.getClassLoader(),
                new Class<?>[] {BleEventListener.class}, (proxy, method, args) -> null));
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The device records each GATT it opens, so the last entry is the one this connect call
        // created.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        for (BluetoothGattService service : services) {
            // Services are added before the connected callback fires, so they are already present
            // when the wrapper looks for them.
            shadowOf(gatt).addDiscoverableService(service);
        }
        // Calls the wrapper's own GATT callback directly to simulate a successful connection.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    private static BluetoothGattService service(UUID uuid, UUID... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID characteristic : characteristics) {
            // Readable property and permission, so the shadow GATT lets the wrapper read each
            // characteristic.
            service.addCharacteristic(new BluetoothGattCharacteristic(characteristic, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        }
        return service;
    }

    private static BleSignalScanner.BleSignalListener signalRecorder(List<String> events) {
        return new BleSignalScanner.BleSignalListener() {
            @Override
            public void onSignalReceived(SignalStrength signalStrength) {
                events.add("signal");
            }

            @Override
            public void onDiscoveryError(ErrorCode error) {
                events.add("error");
            }
        };
    }

    /**
     * Overrides onDiscoveryFinished too, so a stop shows up as a finished event in the list.
     */
    private static DiscoveryEventListener recorder(List<String> events) {
        return new DiscoveryEventListener() {
            @Override
            public void onCameraFound(DiscoveredCamera camera) {
                events.add("found");
            }

            @Override
            public void onDiscoveryError(CommunicationInterface type, ErrorCode error) {
                events.add("error");
            }

            @Override
            public void onDiscoveryFinished(CommunicationInterface type) {
                events.add("finished");
            }
        };
    }
}
