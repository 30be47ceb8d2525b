/*
 * Discovers cameras over Bluetooth Low Energy. It reads the manufacturer-specific data in each
 * advertisement, gets the serial and packet type through a parser reached by reflection, and
 * reports finished camera details to a DiscoveryEventListener. scan() checks permission and
 * adapter state, creates one DiscoveryWorkerBluetoothLe on first use and starts it; from then on
 * the worker's callbacks drive all further work. Two maps keyed by serial are shared between scans
 * and callbacks: one holds a moving RSSI average per camera, the other holds partly built details
 * for packet types that arrive in several pieces. stop() and close() end the scan and clear that
 * state and the listener.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.zentetor.thermalsdk.androidsdk.helpers.PermissionHandler;
import com.zentetor.thermalsdk.live.AdapterInfo;
import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;
import com.zentetor.thermalsdk.live.SignalStrength;
import com.zentetor.thermalsdk.live.WirelessCameraDetails;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera;
import com.zentetor.thermalsdk.live.discovery.DiscoveryErrorCode;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

final class BluetoothScanner implements CameraScanner {
    private static final String TAG = BluetoothScanner.class.getSimpleName();

    // The identifier to get FLIR BLE Packets:
    static final int FLIR_BLE_IDENTIFIER = 2793;

    private final Context mContext;
    /**
     * Set only when a scan actually starts and reset to null by cleanup(), so the worker callbacks
     * must null-check it before use.
     */
    private DiscoveryEventListener discoveryEventListener;
    /**
     * Partly built details for multi-packet cameras, keyed by serial. An entry is added on a
     * camera's first non-compacted packet, removed once parsing reports it complete, and cleared
     * on every new scan and on cleanup.
     */
    private final Map<String, WirelessCameraDetails.Builder> foundBleDevices;
    /**
     * One RSSI average per serial, kept across packets and across completed reports for the whole
     * scan; cleared only when a scan starts or on cleanup.
     */
    private final Map<String, MovingAverage> foundBleDevicesRssiAverage;
    private DiscoveryWorkerBluetoothLe bleWorker;

    // Number of RSSI samples averaged per camera
    static final int MOVING_AVERAGE_WINDOW_SIZE = 5;

    public BluetoothScanner(Context context) {
        this.mContext = context;

        foundBleDevices = new HashMap<>();
        foundBleDevicesRssiAverage = new HashMap<>();
    }

    /**
     * Intentionally empty: results arrive through the worker's scan callbacks rather than by
     * polling.
     */
    @Override
    public void poll() {
    }

    // Calls BlePacketParser via reflection
    static boolean parsePacket(WirelessCameraDetails.Builder builder, byte[] value) {
        // Stays false when the parser cannot be reached or throws, because
        // InvocationTargetException is caught too; the caller then treats the packet as
        // incomplete.
        boolean packetCompleted = false;

        try {
            Class<?> clazz = Class.forName("com.zentetor.thermalsdk.live.discovery.BlePacketParser");
            Method method = clazz.getDeclaredMethod("parsePacket", WirelessCameraDetails.Builder.class, byte[].class);
            method.setAccessible(true);
            packetCompleted = (Boolean) method.invoke(null, builder, value);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            ThermalLog.e(TAG, "Unable to access BlePacketParser.parsePacket() via reflection (" + e.getClass().getSimpleName() + "): " + e.getMessage());
        }

        return packetCompleted;
    }

    // Calls BlePacketParser via reflection
    static BlePacketType readPacketType(byte[] value) {
        // Returned when reflection fails or an unknown code comes back, so any packet whose type
        // cannot be read takes the compacted path.
        BlePacketType packetType = BlePacketType.BLE_COMPACTED;

        try {
            Class<?> clazz = Class.forName("com.zentetor.thermalsdk.live.discovery.BlePacketParser");
            Method method = clazz.getDeclaredMethod("nativeReadPacketType", byte[].class);
            method.setAccessible(true);

            // The parser returns a numeric code: 1 and 2 map to the two multi-packet types and 3
            // maps to the compacted type; any other value keeps the default and is logged.
            int type = (int) method.invoke(null, new Object[] { value });
            switch (type) {
                case 1:
                    packetType = BlePacketType.BLE_TYPE_1;
                    break;

                case 2:
                    packetType = BlePacketType.BLE_TYPE_2;
                    break;

                case 3:
                    packetType = BlePacketType.BLE_COMPACTED;
                    break;

                default:
                    ThermalLog.e(TAG, "Unexpected packet type in BlePacketParser.nativeReadPacketType(): " + type);
                    break;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            ThermalLog.e(TAG, "Unable to access BlePacketParser.nativeReadPacketType() via reflection (" + e.getClass().getSimpleName() + "): " + e.getMessage());
        }

        return packetType;
    }

    // Calls BlePacketParser via reflection
    static String readSerialFromPacket(byte[] value) {
        // Stays null if the parser cannot be reached. HashMap accepts a null key, so all such
        // packets share one entry in both maps.
        String serial = null;

        try {
            Class<?> clazz = Class.forName("com.zentetor.thermalsdk.live.discovery.BlePacketParser");
            Method method = clazz.getDeclaredMethod("readSerial", byte[].class);
            method.setAccessible(true);
            serial = (String) method.invoke(null, new Object[] { value });
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            ThermalLog.e(TAG, "Unable to access BlePacketParser.readSerial() via reflection (" + e.getClass().getSimpleName() + "): " + e.getMessage());
        }

        return serial;
    }

    /* CameraScanner */
    @Override
    public void scan(final DiscoveryEventListener discoveryEventListener) {
        try {
            // A missing permission is signalled by a SecurityException. It is reported as
            // MISSING_PERMISSION, and the scan never starts.
            PermissionHandler.checkBluetoothScanPermissions(mContext);
        } catch (SecurityException e) {
            ThermalLog.e(TAG, "SecurityException: " + e.getMessage());
            discoveryEventListener.onDiscoveryError(CommunicationInterface.BLUETOOTH, BluetoothErrorCategory.createErrorCode(BluetoothErrorCategory.Errc.MISSING_PERMISSION));
            return;
        }

        // Each failed check reports its own error code to the caller's listener and returns before
        // the worker is created or touched.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            discoveryEventListener.onDiscoveryError(CommunicationInterface.BLUETOOTH,
                    BluetoothErrorCategory.createErrorCode(BluetoothErrorCategory.Errc.BLUETOOTH_NOT_SUPPORTED));
            return;
        } else if (!bluetoothAdapter.isEnabled()) {
            discoveryEventListener.onDiscoveryError(CommunicationInterface.BLUETOOTH,
                    BluetoothErrorCategory.createErrorCode(BluetoothErrorCategory.Errc.BLUETOOTH_TURNED_OFF));
            return;
        }

        // The worker is created once and reused by later scans. Its callbacks read the
        // discoveryEventListener field rather than this method's parameter, so each new scan's
        // listener receives the events.
        if (bleWorker == null) {
            bleWorker = new DiscoveryWorkerBluetoothLe(new OnBleDiscoveryEventListener() {
                @Override
                public void onBleDeviceFound(BluetoothDevice bleDevice, ScanResult scanResult) {
                    // Check if everything is present to get manufacturer specific data
                    if (scanResult == null || scanResult.getScanRecord() == null || scanResult.getScanRecord().getManufacturerSpecificData() == null) {
                        ThermalLog.d(TAG, "Incomplete ScanResult from BLE device: " + bleDevice.getAddress());
                        return;
                    }

                    // Only data stored under the manufacturer ID constant is used; advertisements
                    // from any other device are dropped here without logging.
                    byte [] bleValue = scanResult.getScanRecord().getManufacturerSpecificData().get(FLIR_BLE_IDENTIFIER);
                    if (bleValue == null) {
                        return;
                    }

                    ThermalLog.v(TAG, "FLIR_BLE BLE Packet: " + ThermalLog.bytesToHex(bleValue));

                    String serial = readSerialFromPacket(bleValue);
                    ThermalLog.v(TAG, "FLIR_BLE BLE Packet from serial: " + serial);

                    BlePacketType packetType = readPacketType(bleValue);

                    int rssi = scanResult.getRssi();

                    ThermalLog.v(TAG, "FLIR_BLE BLE Packet RSSI: " + rssi + " from serial: " + serial);

                    // A serial's first packet creates its average. Later packets add to it, and
                    // the average, not the raw reading, is what gets reported.
                    MovingAverage movingAverage = foundBleDevicesRssiAverage.get(serial);
                    if (movingAverage == null) {
                        movingAverage = new MovingAverage(MOVING_AVERAGE_WINDOW_SIZE);
                        movingAverage.add(new BigDecimal(rssi));
                        foundBleDevicesRssiAverage.put(serial, movingAverage);
                    } else {
                        movingAverage.add(new BigDecimal(rssi));
                    }
                    // intValue() truncates toward zero, so an average of -65.6 becomes -65.
                    rssi = movingAverage.getAverage().intValue();
                    ThermalLog.v(TAG, "FLIR_BLE BLE Packet (type " + packetType.name() + ") MovingAverage RSSI: " + rssi + " from serial: " + serial);


                    // A compacted packet is parsed on its own, without collecting earlier packets
                    if (packetType == BlePacketType.BLE_COMPACTED) {
                        ThermalLog.v(TAG, "FLIR_BLE BLE_COMPACTED packet with serial: " + serial);
                        // A compacted packet gets a new builder every time and nothing is stored
                        // in foundBleDevices, so such a packet must describe the whole camera.
                        WirelessCameraDetails.Builder cameraDetailsBuilder = new WirelessCameraDetails.Builder();
                        cameraDetailsBuilder.ipAddress("192.168.87.1");
                        cameraDetailsBuilder.rssi(rssi);
                        if (parsePacket(cameraDetailsBuilder, bleValue)) {
                            // Packet completed:
                            if (cameraDetailsBuilder.getCameraType() == CameraType.INTERNAL_LEIA) {
                                cameraDetailsBuilder.ipAddress("192.168.16.1");
                            }
                            ThermalLog.v(TAG, "FLIR_BLE with serial completed: " + serial);
                            notifyThatCameraDetailsAreComplete(cameraDetailsBuilder);
                        } else {
                            ThermalLog.e(TAG, "Error: Packet not completed from BLE_COMPACTED type.");
                        }

                    } else {
                        // Get builder for this device to update or create if null
                        WirelessCameraDetails.Builder cameraDetailsBuilder = foundBleDevices.get(serial);
                        // The first packet for a serial creates the builder with the default
                        // address. Later packets for that serial add to the same builder until
                        // parsing reports it complete.
                        if (cameraDetailsBuilder == null) {
                            ThermalLog.v(TAG, "FLIR_BLE initial packet with serial: " + serial);
                            cameraDetailsBuilder = new WirelessCameraDetails.Builder();
                            cameraDetailsBuilder.ipAddress("192.168.87.1");
                            foundBleDevices.put(serial, cameraDetailsBuilder);
                        } else {
                            ThermalLog.v(TAG, "FLIR_BLE next packet for serial: " + serial);
                        }

                        // Refreshed on every packet, so the finished details carry the latest
                        // averaged RSSI.
                        cameraDetailsBuilder.rssi(rssi);

                        if (parsePacket(cameraDetailsBuilder, bleValue)) {
                            ThermalLog.v(TAG, "FLIR_BLE with serial completed: " + serial);
                            notifyThatCameraDetailsAreComplete(cameraDetailsBuilder);
                            // Removed after reporting, so the next packet from this serial starts
                            // a new builder; its RSSI average is kept.
                            foundBleDevices.remove(serial);
                        } else {
                            ThermalLog.v(TAG, "FLIR_BLE with serial updated: " + serial);
                        }
                    }
                }

                @Override
                public void onBleDiscoveryStarted() {
                    ThermalLog.d(TAG, "BLE discovery started");
                }

                @Override
                public void onBleDiscoveryFinished() {
                    ThermalLog.d(TAG, "BLE discovery finished");
                    // Also fires during stop(), which is why stop() calls the worker before
                    // cleanup() nulls the listener.
                    if (BluetoothScanner.this.discoveryEventListener != null) {
                        BluetoothScanner.this.discoveryEventListener.onDiscoveryFinished(CommunicationInterface.BLUETOOTH);
                    }
                }

                @Override
                public void onBleDiscoveryError(BleException bleException) {
                    ThermalLog.e(TAG, "Discovery error: " + bleException.getMessage());
                    if (BluetoothScanner.this.discoveryEventListener != null) {
                        // Every worker failure, whatever its BleExceptionType, reaches the client
                        // as DISCOVERY_ERROR.
                        BluetoothScanner.this.discoveryEventListener.onDiscoveryError(CommunicationInterface.BLUETOOTH, BluetoothErrorCategory.createErrorCode(BluetoothErrorCategory.Errc.DISCOVERY_ERROR));
                    }
                }
            });
        }

        // A scan() call made while discovery is running reports ALREADY_SCANNING. The earlier
        // listener and the collected state are kept unchanged.
        if (bleWorker.isDiscovering()) {
            if (discoveryEventListener != null) {
                discoveryEventListener.onDiscoveryError(CommunicationInterface.BLUETOOTH, DiscoveryErrorCode.ALREADY_SCANNING.toErrorCode());
            }
            return;
        }

        // Both maps are cleared so that averages and partial packets from an earlier scan do not
        // carry into this one.
        this.discoveryEventListener = discoveryEventListener;
        foundBleDevices.clear();
        foundBleDevicesRssiAverage.clear();

        // Start discovering
        bleWorker.startDiscovery();
    }

    /* CameraScanner */
    @Override
    public void stop() {
        // The worker is still null if no scan ever got past the permission and adapter checks.
        if (bleWorker != null) {
            bleWorker.stopDiscovery();
        }

        // Must run after stopDiscovery(), whose finished callback still needs the listener to
        // deliver onDiscoveryFinished.
        cleanup();
    }

    /* CameraScanner */
    @Override
    public void close() {
        // Closing only stops the scan; the worker object is kept and is reused if scan() is called
        // again.
        stop();
    }

    private void notifyThatCameraDetailsAreComplete(WirelessCameraDetails.Builder cameraDetailsBuilder) {
        WirelessCameraDetails cameraDetails = cameraDetailsBuilder.build();

        ThermalLog.d(TAG, "BLE_WirelessCameraDetails ready: " + cameraDetails);

        // Prepare Identity sent up to client
        AdapterInfo adapterInfo = new AdapterInfo.Builder()
                .isWireless(true)
                .build();

        // The address comes from the parsed details, so it is either the default one set in the
        // scan callback or the INTERNAL_LEIA one.
        IpSettings ipSettings = new IpSettings.Builder()
                .ipAddress(cameraDetails.ipAddress)
                .adapterInfo(adapterInfo)
                .isValid(true)
                .build();

        // Cameras with any other signal strength are logged but never reported to the listener,
        // even though their packets parsed completely.
        if (cameraDetails.signalStrength == SignalStrength.DISCOVERABLE) {
            // Only discoverable cameras are reported as found
            ThermalLog.v(TAG, "BLE_WirelessCameraDetails: broadcast onCameraFound, for S/N: " + cameraDetails.serialNumber + " and RSSI="
                    + cameraDetails.rssi + " and signalStrength=" + cameraDetails.signalStrength);

            // The camera type's enum name doubles as the identity's string field.
            Identity identity = new Identity(CommunicationInterface.FLIR_ONE_WIRELESS, cameraDetails.cameraType, cameraDetails.cameraType.name(), ipSettings);
            if (discoveryEventListener != null) {
                discoveryEventListener.onCameraFound(new DiscoveredCamera(identity, cameraDetails));
            }

        } else {
            ThermalLog.v(TAG, "BLE_WirelessCameraDetails: not allowed to broadcast distance constraints, for S/N: "
                    + cameraDetails.serialNumber + " and RSSI="
                    + cameraDetails.rssi + " and signalStrength=" + cameraDetails.signalStrength);
        }
    }

    /**
     * Both maps are cleared and the listener is dropped, so any callbacks that arrive late after
     * stop are ignored.
     */
    private void cleanup() {
        foundBleDevices.clear();
        foundBleDevicesRssiAverage.clear();
        discoveryEventListener = null;
    }
}
