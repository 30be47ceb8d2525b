package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

/**
 * Asks the user for permission to use a FLIR ONE camera attached by USB.
 */
public class UsbPermissionHandler {
    private static final String ACTION_USB_PERMISSION = "com.zentetor.thermalsdk.USB_PERMISSION";

    /**
     * @return true if the identity is a FLIR ONE attached by USB
     */
    public static boolean isFlirOne(Identity identity) {
        return identity.communicationInterface == CommunicationInterface.USB;
    }

    /**
     * Asks for permission to use the camera; the answer goes to the listener. permissionGranted
     * comes at once when the permission is already held; permissionDenied and error come on the
     * main thread.
     */
    public void requestFlirOnePermisson(Identity identity, Context context, UsbPermissionListener listener) {
        UsbManager usbManager = context.getSystemService(UsbManager.class);
        UsbDevice device = usbManager.getDeviceList().get(identity.deviceId);
        if (device == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.error(UsbPermissionListener.ErrorType.DEVICE_NOT_FOUND, identity));
            return;
        }
        if (usbManager.hasPermission(device)) {
            listener.permissionGranted(identity);
            return;
        }
        // The user's answer comes back as a broadcast of the pending intent, with the choice in
        // EXTRA_PERMISSION_GRANTED.
        Context appContext = context.getApplicationContext();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                appContext.unregisterReceiver(this);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    listener.permissionGranted(identity);
                } else {
                    listener.permissionDenied(identity);
                }
            }
        }, new IntentFilter(ACTION_USB_PERMISSION), Context.RECEIVER_NOT_EXPORTED);
        Intent answer = new Intent(ACTION_USB_PERMISSION).setPackage(appContext.getPackageName());
        usbManager.requestPermission(device, PendingIntent.getBroadcast(appContext, 0, answer, PendingIntent.FLAG_MUTABLE));
    }

    /**
     * Receives the answer to a permission request.
     */
    public interface UsbPermissionListener {
        void permissionGranted(Identity identity);

        void permissionDenied(Identity identity);

        void error(ErrorType errorType, Identity identity);

        /**
         * Why a permission request could not be answered.
         */
        enum ErrorType {
            /**
             * The device is no longer attached.
             */
            DEVICE_NOT_FOUND
        }
    }
}
