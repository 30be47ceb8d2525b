package mil.peldaren.usace.erdc_tarmac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid;
import com.zentetor.thermalsdk.image.PaletteManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleToIntFunction;

import flirone.FlirOne;
import flirone.ShadowPaletteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera jobs through MainActivity's buttons, with the emulated FLIR One showing a scene: a warm
 * mat (140 °C at the top row, cooling downwards) on 25 °C ground warming downwards.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File scene;
    private FlirOne camera;

    @Before
    public void setUp() throws IOException {
        ReflectionHelpers.setStaticField(ThermalSdkAndroid.class, "initContext", null);
        MainActivity.isPhoto = false;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        scene = tmp.newFile("scene_Temps_Mat.txt");
        StringBuilder sb = new StringBuilder();
        for (int y = 0; y < 640; y++) {
            for (int x = 0; x < 480; x++) {
                sb.append(x >= 100 && x < 380 ? 140 - 0.05 * y : 25 + 0.01 * y).append(',');
            }
            sb.append('\n');
        }
        try (FileWriter out = new FileWriter(scene)) {
            out.write(sb.toString());
        }
    }

    @After
    public void unplug() throws InterruptedException {
        if (camera != null) {
            camera.unplug();
        }
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FLIR One frames")));
    }

    @Test
    public void connectStreamsTheSceneInFahrenheit() throws Exception {
        camera = FlirOne.plugIn(scene, null, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView connect = main.findViewById(R.id.connect_button);
        connect.performClick();
        assertEquals("SEARCHING", connect.getText().toString());
        waitFor(() -> isVisible(main, R.id.min_temp_text));
        assertEquals("DISCONNECT", connect.getText().toString());
        assertEquals("77.0", text(main, R.id.min_temp_text));
        assertEquals("284.0", text(main, R.id.max_temp_text));
        assertEquals("℉", text(main, R.id.min_temp_units_text));
        assertEquals("℉", text(main, R.id.max_temp_units_text));
        assertTrue(isVisible(main, R.id.colorbar_image));
        assertTrue(sameBitmap(main.findViewById(R.id.colorbar_image).getBackground(), R.drawable.colorbar_iron));
        assertEquals(480, topImage(main).getWidth());
        assertEquals(640, topImage(main).getHeight());
    }

    @Test
    public void irEoButtonSwitchesTheTopImage() throws Exception {
        File photo = tmp.newFile("photo.png");
        Bitmap green = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        camera = FlirOne.plugIn(scene, photo, true);
        MainActivity main = connected(Robolectric.buildActivity(MainActivity.class).setup().get());
        View irEo = main.findViewById(R.id.photo_button);
        irEo.performClick();
        waitFor(() -> topImage(main).getWidth() == 48);
        assertEquals(Color.GREEN, topImage(main).getPixel(20, 30));
        irEo.performClick();
        waitFor(() -> topImage(main).getWidth() == 480);
    }

    @Test
    public void lavaColoursTheStreamAndColorbarAndSurvivesSettings() throws Exception {
        camera = FlirOne.plugIn(scene, null, true);
        MainActivity main = connected(Robolectric.buildActivity(MainActivity.class).setup().get());
        int ironHot = topImage(main).getPixel(200, 0);
        ((SegmentedButtonGroup) main.findViewById(R.id.cmap_button_group)).getChildAt(3).performClick();
        waitFor(() -> topImage(main).getPixel(200, 0) != ironHot);
        Bitmap lava = topImage(main);
        waitFor(() -> sameBitmap(main.findViewById(R.id.colorbar_image).getBackground(), R.drawable.colorbar_lava));

        main.findViewById(R.id.settings_button).performClick();
        Activity settings = Robolectric.buildActivity(AppSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.settings_return_button).performClick();
        MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        waitFor(() -> isVisible(back, R.id.min_temp_text) && topImage(back).sameAs(lava));
    }

    @Test
    public void disconnectStopsTheStreamAndConnectWorksAgain() throws Exception {
        camera = FlirOne.plugIn(scene, null, true);
        MainActivity main = connected(Robolectric.buildActivity(MainActivity.class).setup().get());
        TextView connect = main.findViewById(R.id.connect_button);
        connect.performClick();
        assertEquals("CONNECT", connect.getText().toString());
        assertFalse(main.findViewById(R.id.photo_button).isEnabled());
        CameraHandler handler = ReflectionHelpers.getField(main, "cameraHandler");
        waitFor(() -> ReflectionHelpers.getField(handler, "camera") == null
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FLIR One frames")));
        ImageView top = main.findViewById(R.id.msx_image);
        Drawable last = top.getDrawable();
        idle();
        assertSame(last, top.getDrawable());

        connect.performClick();
        assertEquals("DISCONNECT", connect.getText().toString());
        waitFor(() -> top.getDrawable() != last);
    }

    @Test
    public void comingBackFromDataReconnects() throws Exception {
        camera = FlirOne.plugIn(scene, null, true);
        MainActivity main = connected(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.data_button).performClick();
        Activity data = Robolectric.buildActivity(DataPageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        data.findViewById(R.id.data_return_button).performClick();
        MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(data).getNextStartedActivity()).setup().get();
        assertEquals("DISCONNECT", text(back, R.id.connect_button));
        assertTrue(back.findViewById(R.id.photo_button).isEnabled());
        waitFor(() -> isVisible(back, R.id.min_temp_text));
        assertEquals("284.0", text(back, R.id.max_temp_text));
    }

    @Test
    public void withoutACameraConnectKeepsSearchingUntilOneIsPluggedIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView connect = main.findViewById(R.id.connect_button);
        connect.performClick();
        idle();
        Thread.sleep(300);
        idle();
        assertEquals("SEARCHING", connect.getText().toString());
        camera = FlirOne.plugIn(scene, null, true);
        waitFor(() -> isVisible(main, R.id.min_temp_text));
        assertEquals("DISCONNECT", connect.getText().toString());
    }

    @Test
    public void refusedPermissionSaysSoAndStreamsNothing() throws Exception {
        camera = FlirOne.plugIn(scene, null, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.connect_button).performClick();
        idle();
        assertEquals("USB Permission denied.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        idle();
        assertFalse(isVisible(main, R.id.min_temp_text));
    }

    @Test
    public void celsiusProjectShowsCelsius() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        String settings = MainActivity.doubleArrtoString(new double[] {325, 250, 25, 50});
        db.makeDefaultEntry(1, "DEFAULT", "20260101_120000", settings, 1, "0__,__0", 0, 2, "", 2);
        db.makeNewEntry(2, "Project 1", "20260101_120000", settings, 0, "0__,__0", 0, -1, "");
        camera = FlirOne.plugIn(scene, null, true);
        Intent intent = new Intent(app, MainActivity.class).putExtra(DataPageActivity.EID_DPA_TO_MA, 2);
        MainActivity main = connected(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
        assertEquals("25.0", text(main, R.id.min_temp_text));
        assertEquals("140.0", text(main, R.id.max_temp_text));
        assertEquals("℃", text(main, R.id.max_temp_units_text));
    }

    @Test
    public void eachSelectorPositionDrawsItsPalette() throws Exception {
        camera = FlirOne.plugIn(scene, null, true);
        MainActivity main = connected(Robolectric.buildActivity(MainActivity.class).setup().get());
        SegmentedButtonGroup selector = main.findViewById(R.id.cmap_button_group);
        int[] paletteIndex = {0, 1, 3, 9, 10, 11};
        for (int position = 5; position >= 0; position--) {
            selector.getChildAt(position).performClick();
            DoubleToIntFunction palette = ShadowPaletteManager.colours(PaletteManager.getDefaultPalettes().get(paletteIndex[position]));
            // The coldest pixel takes the palette's first colour, the warmest its last.
            waitFor(() -> topImage(main).getPixel(0, 0) == palette.applyAsInt(0) && topImage(main).getPixel(200, 0) == palette.applyAsInt(1));
        }
    }

    private MainActivity connected(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.connect_button).performClick();
        waitFor(() -> isVisible(main, R.id.min_temp_text));
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper while the camera's thread delivers frames, until the condition holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean isVisible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Bitmap topImage(Activity activity) {
        Drawable drawable = ((ImageView) activity.findViewById(R.id.msx_image)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private boolean sameBitmap(Drawable drawable, int id) {
        return ((BitmapDrawable) drawable).getBitmap().sameAs(((BitmapDrawable) AppCompatResources.getDrawable(app, id)).getBitmap());
    }
}
