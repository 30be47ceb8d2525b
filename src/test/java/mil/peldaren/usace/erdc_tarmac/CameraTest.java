/*
 * Drives MainActivity under Robolectric against the emulated FLIR One, checking the connect
 * button's label cycle, the temperature readouts and units, the colorbar and top image for each
 * palette, the IR/EO photo toggle, and release of the camera on disconnect or teardown. Each test
 * plugs a camera in with FlirOne.plugIn (one test plugs it in only after searching starts) and
 * builds activities. Screens reached through buttons are built from the Intent the previous
 * activity started, so navigation runs through real intents. Frames arrive on a separate thread,
 * so checks use the inherited waitFor and idle rather than asserting right after a click.
 * writeScene writes the scene file again before every test.
 */
package mil.peldaren.usace.erdc_tarmac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.zentetor.thermalsdk.image.PaletteManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.DoubleToIntFunction;

import flirone.FlirOne;
import flirone.ShadowPaletteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera jobs through MainActivity's buttons, with the emulated FLIR One showing a scene: a warm
 * mat (140 °C at the top row, cooling downwards) on 25 °C ground warming downwards.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest extends EmulatedCameraTest {
    /**
     * Scene the emulated camera streams, reassigned before every test by writeScene.
     */
    private File scene;

    @Before
    public void writeScene() throws IOException {
        // At y = 0 the mat reads 140 °C and the ground 25 °C, the frame's extremes: the mat cools
        // only to 108.05 °C at y = 639 and the ground warms only to 31.39 °C, so the readouts are
        // 25 °C = 77 ℉ and 140 °C = 284 ℉.
        scene = scene((x, y) -> x >= 100 && x < 380 ? 140 - 0.05 * y : 25 + 0.01 * y);
    }

    @Test
    public void connectStreamsTheSceneInFahrenheit() throws Exception {
        // The null second argument means no visible-light photo; the third argument is false only
        // in the refused-permission test.
        camera = FlirOne.plugIn(scene, null, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView connect = main.findViewById(R.id.connect_button);
        connect.performClick();
        // The label turns to SEARCHING right on the click, before any frame; it becomes DISCONNECT
        // only once the stream shows its readouts.
        assertEquals("SEARCHING", connect.getText().toString());
        waitFor(() -> isVisible(main, R.id.min_temp_text));
        assertEquals("DISCONNECT", connect.getText().toString());
        assertEquals("77.0", text(main, R.id.min_temp_text));
        assertEquals("284.0", text(main, R.id.max_temp_text));
        assertEquals("℉", text(main, R.id.min_temp_units_text));
        assertEquals("℉", text(main, R.id.max_temp_units_text));
        assertTrue(isVisible(main, R.id.colorbar_image));
        assertTrue(sameBitmap(main.findViewById(R.id.colorbar_image).getBackground(), R.drawable.colorbar_iron));
        // Frames are portrait, 480 wide and 640 tall.
        assertEquals(480, topImage(main).getWidth());
        assertEquals(640, topImage(main).getHeight());
    }

    @Test
    public void irEoButtonSwitchesTheTopImage() throws Exception {
        File photo = tmp.newFile("photo.png");
        // A 48×64 green PNG serves as the visible-light photo, so its image is told apart from the
        // 480-wide thermal one by width alone.
        Bitmap green = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        camera = FlirOne.plugIn(scene, photo, true);
        MainActivity main = connected(Robolectric.buildActivity(MainActivity.class).setup().get());
        View irEo = main.findViewById(R.id.photo_button);
        // One click shows the photo and a second returns to the thermal stream; each switch is
        // awaited by width because the image is replaced asynchronously.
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
        // Pixel (200, 0) lies in the mat's top row, the warmest point, so a palette change alters
        // its colour.
        int ironHot = topImage(main).getPixel(200, 0);
        ((SegmentedButtonGroup) main.findViewById(R.id.cmap_button_group)).getChildAt(3).performClick();
        waitFor(() -> topImage(main).getPixel(200, 0) != ironHot);
        Bitmap lava = topImage(main);
        waitFor(() -> sameBitmap(main.findViewById(R.id.colorbar_image).getBackground(), R.drawable.colorbar_lava));

        // Settings and the return to Main are built from the Intents each activity started; the
        // rebuilt Main must reconnect and draw frames identical to the lava one, so the palette
        // survives the round trip.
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
        // Clicking while streaming disconnects: the label returns to CONNECT and the IR/EO button
        // is disabled at once.
        connect.performClick();
        assertEquals("CONNECT", connect.getText().toString());
        assertFalse(main.findViewById(R.id.photo_button).isEnabled());
        CameraHandler handler = ReflectionHelpers.getField(main, "cameraHandler");
        // Disconnect is complete only when the handler has dropped its camera and no thread named
        // "FLIR One frames" is left.
        waitFor(() -> ReflectionHelpers.getField(handler, "camera") == null
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FLIR One frames")));
        ImageView top = main.findViewById(R.id.msx_image);
        Drawable last = top.getDrawable();
        // After idling, the top image must still be the same Drawable object, which shows no frame
        // was delivered after the disconnect.
        idle();
        assertSame(last, top.getDrawable());

        connect.performClick();
        assertEquals("DISCONNECT", connect.getText().toString());
        // A second click reconnects, and a new Drawable shows frames have resumed.
        waitFor(() -> top.getDrawable() != last);
    }

    @Test
    public void restartShowsTheColormapStoredOnDefault() throws Exception {
        camera = FlirOne.plugIn(scene, null, true);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SegmentedButtonGroup) first.findViewById(R.id.cmap_button_group)).getChildAt(3).performClick();
        // Leaves for the data page after picking lava without ever connecting; the fresh Main
        // below, built with no Intent extras, must still show the lava colorbar, so the choice was
        // stored and not just held by the first activity.
        first.findViewById(R.id.data_button).performClick();
        MainActivity main = connected(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(sameBitmap(main.findViewById(R.id.colorbar_image).getBackground(), R.drawable.colorbar_lava));
    }

    @Test
    public void leavingWithBackWhileStreamingReleasesTheCamera() throws Exception {
        camera = FlirOne.plugIn(scene, null, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        CameraHandler handler = ReflectionHelpers.getField(connected(controller.get()), "cameraHandler");
        // Back-press teardown: pause, stop and destroy alone must release the camera and end the
        // frame thread, with no disconnect click.
        controller.pause().stop().destroy();
        waitFor(() -> ReflectionHelpers.getField(handler, "camera") == null
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FLIR One frames")));
    }

    @Test
    public void comingBackFromDataReconnects() throws Exception {
        camera = FlirOne.plugIn(scene, null, true);
        MainActivity main = connected(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.data_button).performClick();
        Activity data = Robolectric.buildActivity(DataPageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        data.findViewById(R.id.data_return_button).performClick();
        MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(data).getNextStartedActivity()).setup().get();
        // Checked before any wait: the returning Main restores its connected button state during
        // setup, and the stream follows.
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
        // Idling, sleeping 300 ms and idling again gives any retry the search posts a chance to
        // run; with no camera the label must stay SEARCHING.
        idle();
        Thread.sleep(300);
        idle();
        assertEquals("SEARCHING", connect.getText().toString());
        // Plugging in later is picked up by the search already running, with no second click.
        camera = FlirOne.plugIn(scene, null, true);
        waitFor(() -> isVisible(main, R.id.min_temp_text));
        assertEquals("DISCONNECT", connect.getText().toString());
    }

    @Test
    public void refusedPermissionSaysSoAndStreamsNothing() throws Exception {
        // With false here the connect attempt ends in the permission-denied toast below.
        camera = FlirOne.plugIn(scene, null, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.connect_button).performClick();
        idle();
        assertEquals("USB Permission denied.", ShadowToast.getTextOfLatestToast());
        // Waiting again shows that no frame ever arrives after the refusal.
        Thread.sleep(300);
        idle();
        assertFalse(isVisible(main, R.id.min_temp_text));
    }

    @Test
    public void celsiusProjectShowsCelsius() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        // Thresholds 325, 250, 25 and 50, encoded the way MainActivity stores them.
        String settings = MainActivity.doubleArrtoString(new double[] {325, 250, 25, 50});
        // The DEFAULT row's fifth argument is 1 (℉) and project 2's is 0 (℃); Main opened on
        // project 2 must show the scene's raw extremes, 25.0 and 140.0 ℃.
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
        // Maps each selector position to an index into PaletteManager's default palettes:
        // positions 0..5 are palettes 0, 1, 3, 9, 10 and 11.
        int[] paletteIndex = {0, 1, 3, 9, 10, 11};
        for (int position = 5; position >= 0; position--) {
            selector.getChildAt(position).performClick();
            // Pixel (0, 0) is ground at 25 °C and (200, 0) is mat at 140 °C, the frame's coldest
            // and warmest points.
            DoubleToIntFunction palette = ShadowPaletteManager.colours(PaletteManager.getDefaultPalettes().get(paletteIndex[position]));
            // The coldest pixel takes the palette's first colour, the warmest its last.
            waitFor(() -> topImage(main).getPixel(0, 0) == palette.applyAsInt(0) && topImage(main).getPixel(200, 0) == palette.applyAsInt(1));
        }
    }

    /**
     * Clicks connect and returns once the min readout is visible, the sign that a frame has been
     * drawn; every test that needs a live stream goes through this.
     */
    private MainActivity connected(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.connect_button).performClick();
        waitFor(() -> isVisible(main, R.id.min_temp_text));
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean isVisible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns null while the top view holds no bitmap drawable.
     */
    private static Bitmap topImage(Activity activity) {
        Drawable drawable = ((ImageView) activity.findViewById(R.id.msx_image)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * Compares pixels with the resource drawable loaded afresh, so the colorbar is matched by
     * content, not identity; a drawable that is not a BitmapDrawable throws ClassCastException.
     */
    private boolean sameBitmap(Drawable drawable, int id) {
        return ((BitmapDrawable) drawable).getBitmap().sameAs(((BitmapDrawable) AppCompatResources.getDrawable(app, id)).getBitmap());
    }
}
