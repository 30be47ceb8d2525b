// Stand-in for the phone's USB permission dialog (Robolectric's ShadowUsbManager leaves
// UsbManager.requestPermission unanswered): the user answers as given when the emulated FLIR One
// was plugged in, and the answer goes back through the app's pending intent.
package flirone;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class ShadowUsbPermissionDialog extends ShadowUsbManager {

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) throws PendingIntent.CanceledException {
        boolean allowed = FlirOne.at(device.getDeviceName()).userAllows;
        if (allowed) {
            grantPermission(device);
        }
        pi.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, allowed));
    }
}
