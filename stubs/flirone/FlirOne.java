// Stand-in for the FLIR One camera: a USB device with FLIR's vendor id that the start or a test
// attaches to the phone's UsbManager, with the answer the user gives when the app asks to use it.
// Its frames are the scene the user gives: a temperature matrix in the app's saved format (one line
// of comma-separated degrees Celsius per image row) and an optional photo for the visual image
// (without one, a grey picture of the scene).
package flirone;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.zentetor.thermalsdk.image.JavaImageBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.DoubleToIntFunction;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

public final class FlirOne {
    private static final Map<String, FlirOne> plugged = new ConcurrentHashMap<>();

    final UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x09CB, 0x1996, 0, 0, 0,
            "FLIR Systems", "FLIR ONE Camera", "1.0", new UsbConfiguration[0], "0", false, false, false, false, false)
            .build(ReflectionHelpers.createNullProxy(IUsbSerialReader.class));
    final boolean userAllows;
    final int width, height;
    /**
     * The scene row by row, in degrees Celsius.
     */
    final double[] celsius;
    private final double min, max;
    final JavaImageBuffer photo;
    /**
     * Cleared when the camera is unplugged; a running stream then ends.
     */
    volatile boolean attached = true;

    private FlirOne(File scene, File photoFile, boolean userAllows) throws IOException {
        this.userAllows = userAllows;
        List<String> lines = Files.readAllLines(scene.toPath());
        height = lines.size();
        // split drops the empty value after a trailing comma
        width = lines.get(0).split(",").length;
        celsius = new double[width * height];
        for (int y = 0; y < height; y++) {
            String[] values = lines.get(y).split(",");
            for (int x = 0; x < width; x++) {
                celsius[y * width + x] = Double.parseDouble(values[x].trim());
            }
        }
        min = Arrays.stream(celsius).min().getAsDouble();
        max = Arrays.stream(celsius).max().getAsDouble();
        if (photoFile == null) {
            photo = draw(t -> Color.rgb((int) Math.round(255 * t), (int) Math.round(255 * t), (int) Math.round(255 * t)));
        } else {
            Bitmap picture = BitmapFactory.decodeFile(photoFile.getPath());
            if (picture == null) {
                throw new IOException("Not a picture: " + photoFile);
            }
            int[] argb = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(argb, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            photo = rgba(picture.getWidth(), picture.getHeight(), argb);
        }
    }

    /**
     * Plugs a camera showing the scene into the phone; the phone announces it with
     * ACTION_USB_DEVICE_ATTACHED. photo may be null.
     */
    public static FlirOne plugIn(File scene, File photo, boolean userAllows) throws IOException {
        FlirOne camera = new FlirOne(scene, photo, userAllows);
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(camera.device, false);
        plugged.put(camera.device.getDeviceName(), camera);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, camera.device));
        return camera;
    }

    /**
     * Pulls the camera out: it leaves the UsbManager and its stream ends.
     */
    public void unplug() {
        attached = false;
        plugged.remove(device.getDeviceName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).removeUsbDevice(device);
    }

    static FlirOne at(String deviceName) {
        return plugged.get(deviceName);
    }

    /**
     * The scene drawn with colour(t), t running from 0 at its minimum to 1 at its maximum.
     */
    JavaImageBuffer draw(DoubleToIntFunction colour) {
        int[] argb = new int[celsius.length];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = colour.applyAsInt(max > min ? (celsius[i] - min) / (max - min) : 0);
        }
        return rgba(width, height, argb);
    }

    private static JavaImageBuffer rgba(int width, int height, int[] argb) {
        byte[] bytes = new byte[argb.length * 4];
        for (int i = 0; i < argb.length; i++) {
            bytes[4 * i] = (byte) (argb[i] >> 16);
            bytes[4 * i + 1] = (byte) (argb[i] >> 8);
            bytes[4 * i + 2] = (byte) argb[i];
            bytes[4 * i + 3] = (byte) (argb[i] >>> 24);
        }
        return new JavaImageBuffer(width, height, bytes);
    }
}
