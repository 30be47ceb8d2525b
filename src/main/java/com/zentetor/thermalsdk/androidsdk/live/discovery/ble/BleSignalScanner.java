/*
 * Turns the advertisement packets of one already connected camera into a stream of signal-strength
 * levels. startListening checks scan permission and adapter state, then lazily creates a single
 * DiscoveryWorkerBluetoothLe whose callback keeps only packets whose manufacturer data carries the
 * connected camera's serial. Each kept packet feeds its RSSI into a moving average, and the
 * truncated average is converted into a SignalStrength. The listener sits in a field that the
 * callback reads on each packet, so stopListening, which clears it, silences results that arrive
 * after the stop.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.SparseArray;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.androidsdk.helpers.PermissionHandler;
import com.zentetor.thermalsdk.live.SignalStrength;
import com.zentetor.thermalsdk.live.SignalStrengthHelper;
import com.zentetor.thermalsdk.live.discovery.DiscoveryErrorCode;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Detect available bars for Bluetooth connection.
 * BLE signal to bars calculation mechanism.
 * 1. Scan only packets from connected camera.
 * 2. For scanned signals apply moving average method to get smoother response.
 * 3. Calculate signal strength from the averaged RSSI.
 * 4. Trigger callback.
 */
public class BleSignalScanner {

  private static final String TAG = BleSignalScanner.class.getSimpleName();
  /**
   * Assumed transmission power used for the signal strength calculation.
   */
  private static final int DEFAULT_TX_POWER = -90;

  private final String connectedCameraSerial;
  private final Context context;
  /**
   * Never reset in this class, so it keeps its samples across a stop and a later restart.
   */
  private final MovingAverage bleRssiAverage;
  private BleSignalListener discoveryEventListener;
  private DiscoveryWorkerBluetoothLe bleWorker;

  public BleSignalScanner(Context context, String connectedCameraSerial) {
    this.context = context;
    this.connectedCameraSerial = connectedCameraSerial;
    // Window size handed to MovingAverage for smoothing the RSSI samples.
    int BLE_MOVING_AVG_WINDOW_SIZE = 5;
    this.bleRssiAverage = new MovingAverage(BLE_MOVING_AVG_WINDOW_SIZE);
  }

  /**
   * Errors found before scanning starts go straight to the listener argument, since the field is
   * only set once discovery actually begins.
   */
  public void startListening(BleSignalListener discoveryEventListener) {
    try {
      PermissionHandler.checkBluetoothScanPermissions(context);
    } catch (SecurityException e) {
      ThermalLog.e(TAG, "SecurityException: " + e.getMessage());
      discoveryEventListener.onDiscoveryError(BluetoothErrorCategory.createErrorCode(BluetoothErrorCategory.Errc.MISSING_PERMISSION));
      return;
    }
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if (adapter == null) {
      discoveryEventListener.onDiscoveryError(BluetoothErrorCategory.createErrorCode(BluetoothErrorCategory.Errc.BLUETOOTH_NOT_SUPPORTED));
      return;
    }

    if (!adapter.isEnabled()) {
      discoveryEventListener.onDiscoveryError(BluetoothErrorCategory.createErrorCode(BluetoothErrorCategory.Errc.BLUETOOTH_TURNED_OFF));
      return;
    }

    // The worker and its callback are created once and reused by later calls, so the callback must
    // read the listener field rather than capture this call's argument.
    if (bleWorker == null) {
      bleWorker = new DiscoveryWorkerBluetoothLe(new OnBleDiscoveryEventListener() {
        @Override
        public void onBleDeviceFound(BluetoothDevice device, ScanResult result) {
          if (result == null || result.getScanRecord() == null || result.getScanRecord().getManufacturerSpecificData() == null) {
            ThermalLog.d(TAG, "Incomplete ScanResult from BLE device: " + device.getAddress());
            return;
          }
          SparseArray<byte[]> manufacturerSpecificData = result.getScanRecord().getManufacturerSpecificData();
          // manufacturer id of the camera vendor
          byte[] manufacturerDataBytes = manufacturerSpecificData.get(BluetoothScanner.FLIR_BLE_IDENTIFIER);
          // Packets without data under the vendor's manufacturer id come from other devices and
          // are ignored; serials are compared null-safely, so only the connected camera's packets
          // move the average.
          if (manufacturerDataBytes != null) {
            String serial = BluetoothScanner.readSerialFromPacket(manufacturerDataBytes);
            if (Objects.equals(serial, connectedCameraSerial)) {
              ThermalLog.v(TAG, "F1 BLE Packet from serial: " + serial);
              int rssi = result.getRssi();
              ThermalLog.v(TAG, "F1 BLE Packet RSSI: " + rssi);
              bleRssiAverage.add(BigDecimal.valueOf(rssi));

              BlePacketType packetType = BluetoothScanner.readPacketType(manufacturerDataBytes);
              // BigDecimal.intValue drops the fraction toward zero, so an average of -67.6 becomes
              // -67.
              int rssiAverage = bleRssiAverage.getAverage().intValue();

              ThermalLog.v(TAG, "F1 BLE Packet moving average RSSI: " + rssiAverage);

              // The transmit power is the class constant, not a value read from the packet.
              SignalStrength signalStrength = SignalStrengthHelper.calculateBleSignalStrength(rssiAverage, BleSignalScanner.DEFAULT_TX_POWER);
              ThermalLog.v(TAG, "Packet type " + packetType.name() + " with signal for serial " + serial + " is: RSSI=" + rssiAverage + ", sig=" + signalStrength.name() + ", tx=" + DEFAULT_TX_POWER);
              // Null after stopListening, so packets still delivered after a stop update the
              // average but notify no one.
              if (null != BleSignalScanner.this.discoveryEventListener) {
                BleSignalScanner.this.discoveryEventListener.onSignalReceived(signalStrength);
              }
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
        }

        @Override
        public void onBleDiscoveryError(final BleException e) {
          ThermalLog.e(TAG, "Discovery error: " + e.getMessage());
          // Errors after stopListening are only logged.
          if (BleSignalScanner.this.discoveryEventListener != null) {
            BleSignalScanner.this.discoveryEventListener.onDiscoveryError(BluetoothErrorCategory.createErrorCode(BluetoothErrorCategory.Errc.DISCOVERY_ERROR));
          }
        }
      });
    }
    // A second start while scanning reports ALREADY_SCANNING to the new listener and keeps the
    // first listener attached.
    if (bleWorker.isDiscovering()) {
      if (discoveryEventListener != null) {
        discoveryEventListener.onDiscoveryError(DiscoveryErrorCode.ALREADY_SCANNING.toErrorCode());
      }
      return;
    }
    // Set before startDiscovery so packets delivered right after the scan begins find a listener.
    this.discoveryEventListener = discoveryEventListener;
    bleWorker.startDiscovery();
  }

  public void stopListening() {
    ThermalLog.d(TAG, "stopListening");
    if (bleWorker != null) {
      bleWorker.stopDiscovery();
    }
    // Cleared after stopping; the worker object is kept for a later startListening.
    discoveryEventListener = null;
  }

  public interface BleSignalListener {

    /**
     * @param signalStrength signal strength calculated from the averaged BLE RSSI
     */
    void onSignalReceived(SignalStrength signalStrength);

    void onDiscoveryError(ErrorCode bleDiscoveryError);
  }
}
