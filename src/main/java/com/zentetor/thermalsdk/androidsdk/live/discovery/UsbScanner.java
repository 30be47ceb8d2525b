package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;

/**
 * Finds FLIR ONE cameras on the phone's USB port: those attached when a scan starts and those
 * attached while it runs. Each is reported on the main thread, after scan has returned, with an
 * identity whose deviceId is the USB device name (the key of UsbManager.getDeviceList()).
 */
public final class UsbScanner implements CameraScanner {
    private static final int FLIR_VENDOR_ID = 0x09CB;

    /**
     * The phone's USB manager, set when the scanner is registered. Camera.connect finds its device
     * there again through getPermittedDevice.
     */
    private static UsbManager usbManager;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null while no scan runs, so attach broadcasts outside a scan are ignored.
     */
    private DiscoveryEventListener listener;

    UsbScanner(Context context) {
        usbManager = context.getSystemService(UsbManager.class);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                report(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice.class));
            }
        }, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void scan(DiscoveryEventListener discoveryEventListener) {
        listener = discoveryEventListener;
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            mainHandler.post(() -> report(device));
        }
    }

    private void report(UsbDevice device) {
        if (listener != null && device.getVendorId() == FLIR_VENDOR_ID) {
            listener.onCameraFound(new DiscoveredCamera(new Identity(CommunicationInterface.USB, CameraType.FLIR_ONE, device.getDeviceName(), null)));
        }
    }

    /**
     * Reports still pending are dropped.
     */
    @Override
    public void stop() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void poll() {
    }

    @Override
    public void close() {
    }

    /**
     * @return the attached device that identity names if the user has allowed its use, else null
     */
    public static UsbDevice getPermittedDevice(Identity identity) {
        UsbDevice device = usbManager.getDeviceList().get(identity.deviceId);
        return device != null && usbManager.hasPermission(device) ? device : null;
    }
}
