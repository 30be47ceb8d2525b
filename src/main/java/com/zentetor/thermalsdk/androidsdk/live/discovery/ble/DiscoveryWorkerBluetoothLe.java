/*
 * Runs an Android BLE scan with no filters and low-latency settings, passing each advertisement to
 * an OnBleDiscoveryEventListener and reporting start, finish and failure to it. The isScanning
 * flag is the only scan state: startDiscovery() sets it, and stopDiscovery() and onScanFailed()
 * clear it. An optional timeout schedules stopDiscovery() on a Timer thread. The default period is
 * zero, so by default no timer is made and the scan runs until stopDiscovery() is called.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Takes care of scanning Bluetooth Low Energy devices and reports them to an OnBleDiscoveryEventListener.
 * After startDiscovery() isDiscovering(), after finished discovering notifies with onBleDiscoveryFinished().
 *
 * Usage:
 *
 * DiscoveryWorkerBluetoothLe worker = new DiscoveryWorkerBluetoothLe(listener);
 * worker.startDiscovery();
 *
 */

final class DiscoveryWorkerBluetoothLe {
    private static final String TAG = DiscoveryWorkerBluetoothLe.class.getSimpleName();

    /**
     * Created only when a positive timeout is given, and cancelled by stopDiscovery().
     */
    private Timer discoveryStopTimer;

    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Receives every event; the worker never checks it for null, so it must be non-null.
     */
    private final OnBleDiscoveryEventListener onBleDiscoveryEventListener;
    private boolean isScanning;

    // No timeout: scanning runs until stopDiscovery() is called
    private static final long DEFAULT_BLE_SCAN_PERIOD = 0;

    public DiscoveryWorkerBluetoothLe(OnBleDiscoveryEventListener bleEventListener) {
        onBleDiscoveryEventListener = bleEventListener;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void startDiscovery() {
        startDiscovery(DEFAULT_BLE_SCAN_PERIOD);
    }

    public void startDiscovery(long timeoutInMillis) {
        ThermalLog.d(TAG, "startDiscovery(): timeout = " + timeoutInMillis);
        // Both checks run before any state changes. On failure the listener gets an error and
        // isScanning is left as it was.
        if (!isBluetoothEnabled()) {
            BleException bleException = new BleException(BleExceptionType.BLUETOOTH_TURNED_OFF, "Must enable Bluetooth to discover devices.");
            onBleDiscoveryEventListener.onBleDiscoveryError(bleException);
            return;
        } else if (isDiscovering()) {
            BleException bleException = new BleException(BleExceptionType.BLUETOOTH_DISCOVERY_IN_PROGRESS, "Unable to start discovery while another is not finished yet.");
            onBleDiscoveryEventListener.onBleDiscoveryError(bleException);
            return;
        }

        if (timeoutInMillis > 0) {
            // The timer thread calls stopDiscovery() once the delay passes; a timeout of 10000
            // ends the scan after ten seconds.
            discoveryStopTimer = new Timer();
            discoveryStopTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    stopDiscovery();
                }
            }, timeoutInMillis);
        }

        // The flag is set and the started callback fired before startScan, so isDiscovering() is
        // already true if onScanFailed later clears it.
        isScanning = true;
        onBleDiscoveryEventListener.onBleDiscoveryStarted();

        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();

        // Set the scanMode to LOW_LATENCY.
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

        // Every matching advertisement is reported rather than just the first. Combined with
        // aggressive matching and the maximum match count, this lets the repeated packets from
        // each camera come through.
        settingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        settingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        settingsBuilder.setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
        // A delay of zero delivers each result through onScanResult at once instead of batching.
        settingsBuilder.setReportDelay(0); // in milliseconds.

        // The empty filter list lets every nearby device through; BluetoothScanner picks out
        // camera packets by their manufacturer data.
        bluetoothAdapter.getBluetoothLeScanner().startScan(new ArrayList<ScanFilter>(), settingsBuilder.build(), scanCallback);
    }

    public void stopDiscovery() {
        ThermalLog.d(TAG, "stopDiscovery()");
        // getBluetoothLeScanner() returns null while Bluetooth is off, so the stop call is skipped
        // in that case.
        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }

        isScanning = false;

        if (discoveryStopTimer != null) {
            // cancel() stops a pending timeout and purge() drops the cancelled task; the field
            // itself is not reset.
            discoveryStopTimer.cancel();
            discoveryStopTimer.purge();
        }

        // Fires on every call, even when no scan was running.
        onBleDiscoveryEventListener.onBleDiscoveryFinished();
    }

    public boolean isDiscovering() {
        return isScanning;
    }

    private boolean isBluetoothEnabled() {
        return bluetoothAdapter.isEnabled();
    }


    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult scanResult) {
            super.onScanResult(callbackType, scanResult);

            // Each result is forwarded unfiltered with its device.
            onBleDiscoveryEventListener.onBleDeviceFound(scanResult.getDevice(), scanResult);

        }

        @Override
        public void onScanFailed(int errCode) {
            super.onScanFailed(errCode);

            BleException bleException = null;
            // Each Android failure code maps to a BleExceptionType: an already-started scan maps
            // to DISCOVERY_IN_PROGRESS, an unsupported feature to NOT_SUPPORTED, and everything
            // else, unknown codes included, to INTERNAL_ERROR.
            switch (errCode) {
                case SCAN_FAILED_ALREADY_STARTED:
                    bleException = new BleException(BleExceptionType.BLUETOOTH_DISCOVERY_IN_PROGRESS, "Fails to start scan as BLE scan with the same settings is already started by the app.");
                    break;
                case SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                    bleException = new BleException(BleExceptionType.BLUETOOTH_INTERNAL_ERROR, "Fails to start scan as app cannot be registered.");
                    break;
                case SCAN_FAILED_INTERNAL_ERROR:
                    bleException = new BleException(BleExceptionType.BLUETOOTH_INTERNAL_ERROR, "Fails to start scan due an internal error.");
                    break;
                case SCAN_FAILED_FEATURE_UNSUPPORTED:
                    bleException = new BleException(BleExceptionType.BLUETOOTH_NOT_SUPPORTED, "Fails to start power optimized scan as this feature is not supported.");
                    break;
                default:
                    bleException = new BleException(BleExceptionType.BLUETOOTH_INTERNAL_ERROR, "Unknown error: " + errCode);
                    break;
            }

            ThermalLog.e(TAG, "onScanFailed(): errCode=" + errCode + ", errMsg=" + bleException.getMessage());
            // The flag is cleared without calling onBleDiscoveryFinished, so the listener sees
            // only the error callback for a failed scan.
            isScanning = false;
            onBleDiscoveryEventListener.onBleDiscoveryError(bleException);
        }
    };
}
