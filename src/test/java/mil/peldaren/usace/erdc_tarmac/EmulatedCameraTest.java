package mil.peldaren.usace.erdc_tarmac;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.ToDoubleBiFunction;

import flirone.FlirOne;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the camera tests share: a fresh SDK start-up, location allowed, a scene file for the
 * emulated FLIR One, and the camera unplugged after each test.
 */
public abstract class EmulatedCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected final Application app = RuntimeEnvironment.getApplication();
    protected FlirOne camera;

    @Before
    public void resetSdk() {
        ReflectionHelpers.setStaticField(ThermalSdkAndroid.class, "initContext", null);
        MainActivity.isPhoto = false;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void unplug() throws InterruptedException {
        if (camera != null) {
            camera.unplug();
        }
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FLIR One frames")));
    }

    /** A 480×640 scene in the app's saved format, degrees Celsius at (x, y). */
    protected File scene(ToDoubleBiFunction<Integer, Integer> celsius) throws IOException {
        File scene = tmp.newFile("scene_Temps_Mat.txt");
        StringBuilder sb = new StringBuilder();
        for (int y = 0; y < 640; y++) {
            for (int x = 0; x < 480; x++) {
                sb.append(celsius.applyAsDouble(x, y)).append(',');
            }
            sb.append('\n');
        }
        try (FileWriter out = new FileWriter(scene)) {
            out.write(sb.toString());
        }
        return scene;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper while the camera's and the capture's threads work, until the condition
     * holds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
