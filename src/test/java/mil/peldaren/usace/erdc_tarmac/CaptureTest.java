/*
 * Runs capture end to end under Robolectric. streaming seeds the DEFAULT project row, plugs in a
 * scene with a hot patch and a cool patch, and connects; capture presses the button and waits for
 * the new row in project 2's data table. The tests then check that row's values, the saved images
 * and temperature matrix, the defect and segmented pages in the pager, probing, and reopening
 * through the data page, along with GPS, locale and unit handling. Helpers reach private state
 * through ReflectionHelpers (the pager's pagingEnabled, a page's shapes, the location callback)
 * and drive touches with dispatchTouchEvent, idling the main looper past the long-press timeout. A
 * few tests call OpenCVHelper, ImagePagerAdapter or the legend directly without a camera.
 */
package mil.peldaren.usace.erdc_tarmac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import flirone.FlirOne;

import org.junit.Test;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Capture, probe, defect legend and reopening, on frames of the emulated FLIR One showing a
 * 140 °C mat (columns 100..379) on ground near 30 °C, with a 100×100 patch at 180 °C (x 150..249,
 * y 100..199) and a 20×30 patch at 110 °C (x 300..319, y 450..479). Otsu finds the mat; the
 * 19×19 erosion leaves columns 109..370 of all 640 rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class CaptureTest extends EmulatedCameraTest {
    /**
     * Colour of class-2 pixels on the defect page, as the moderate-cutoff tests expect.
     */
    private static final int ORANGE = Color.rgb(255, 165, 0);
    /**
     * Thresholds as MainActivity stores them, three decimals joined by "__,__"; in ℉, pixels at or
     * above 325 show red and at or below 250 blue, and the fourth is the moderate deviation
     * cutoff.
     */
    private static final String DEFAULTS = "325.000__,__250.000__,__25.000__,__50.000";

    /**
     * Writes the rows Main reads and reads back the rows it saves, through the same app context.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    /** Ground temperature: 30 °C plus a fraction, so saved values need their decimals. */
    private static double ground(int x, int y) {
        // (x + y) % 7 runs 0..6, so ground spans 30 to 30.738 °C; its minimum, 30 °C = 86 ℉, is
        // what reopened captures show.
        return 30 + 0.123 * ((x + y) % 7);
    }

    /**
     * The DEFAULT row with these settings, unit (1 ℉, 0 ℃) and no tutorial; Main opened on it as
     * Settings sends it back, connected to the camera.
     */
    private MainActivity streaming(String settings, String boxes, int unit) throws Exception {
        db.makeDefaultEntry(1, "DEFAULT", "20260101_120000", settings, unit, boxes, 0, 1, "", 2);
        // Outside columns 100..379 is ground. Inside them, x 150..249 × y 100..199 reads 180 °C, x
        // 300..319 × y 450..479 reads 110 °C, and the rest of the mat reads 140 °C.
        File scene = scene((x, y) -> x < 100 || x >= 380 ? ground(x, y) : x >= 150 && x < 250 && y >= 100 && y < 200 ? 180
                : x >= 300 && x < 320 && y >= 450 && y < 480 ? 110 : 140);
        camera = FlirOne.plugIn(scene, null, true);
        // Opened with the settings extra for row 1, as Settings would send it, so Main loads the
        // DEFAULT row just written.
        MainActivity main = start(new Intent(app, MainActivity.class).putExtra(AppSettingsActivity.EID_ASA_TO_MA, 1));
        main.findViewById(R.id.connect_button).performClick();
        waitFor(() -> main.findViewById(R.id.min_temp_text).getVisibility() == View.VISIBLE);
        return main;
    }

    private static MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs the work Main posts during setup before the test inspects it.
        idle();
        return main;
    }

    /** Presses capture and waits for the data row; returns it. */
    private Cursor capture(MainActivity main, int rows) throws InterruptedException {
        main.findViewById(R.id.capture_button).performClick();
        // The first capture creates project 2 ("Project 1"), so its table is polled until it holds
        // rows rows; the returned cursor sits on the newest row, and the caller closes it.
        waitFor(() -> count(2) == rows);
        return row(2, rows - 1);
    }

    private int count(int project) {
        try (Cursor c = db.getDataTable("tarmac_data_table_" + project)) {
            // A null cursor, as before any capture, counts as zero rows.
            return c == null ? 0 : c.getCount();
        }
    }

    private Cursor row(int project, int position) {
        Cursor c = db.getDataTable("tarmac_data_table_" + project);
        // Fails the test instead of returning a cursor positioned past the end; the caller closes
        // the cursor.
        assertTrue(c.moveToPosition(position));
        return c;
    }

    private Bitmap jpeg(String uri) throws IOException {
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(uri))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static LockableViewPager pager(Activity main) {
        return main.findViewById(R.id.eo_image_viewpager);
    }

    /** The pager's page at position i (the current page lies at the pager's scroll position). */
    private static DrawingImageView page(Activity main, int i) {
        LockableViewPager pager = pager(main);
        for (int c = 0; c < pager.getChildCount(); c++) {
            // Child order need not follow position, so a page is found by its left edge: the
            // current page's left equals scrollX, and each step in position moves one pager width.
            // For example, with current item 1 and i = 0, the page's left is scrollX − width.
            if (pager.getChildAt(c).getLeft() == pager.getScrollX() + (i - pager.getCurrentItem()) * pager.getWidth()) {
                return (DrawingImageView) pager.getChildAt(c);
            }
        }
        throw new AssertionError("no page " + i);
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void captureAnalysesTheNextFrameSavesItAndOpensProject1() throws Exception {
        MainActivity main = streaming(DEFAULTS, "1__,__0", 1);
        // The two patches cover 100 × 100 + 20 × 30 = 10600 pixels of the eroded mat's 262
        // columns, about 6.32 in column 2.
        Cursor row = capture(main, 1);
        // 180 °C = 356 ℉ ≥ 325: red; 110 °C = 230 ℉ ≤ 250: blue; 10600 of 262 × 640 mat pixels.
        assertEquals(String.format("%.2f", 10600 * 100.0 / (262 * 640)), row.getString(2));
        // No fix was delivered, so column 3 holds the No GPS marker.
        assertEquals("No GPS", row.getString(3));
        byte[] thumb = row.getBlob(4);
        // In a WebP file, bytes 8..11 after the RIFF header read WEBP; the thumbnail is 225 wide.
        assertEquals("WEBP", new String(thumb, 8, 4));
        assertEquals(225, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        // Columns 5..8 hold the four JPEG URIs in this suffix order, and all share the
        // 15-character stamp taken from the first name.
        String[] suffixes = {"", "_Defect", "_EO", "_Otsu-Seg"};
        String stamp = null;
        for (int i = 0; i < 4; i++) {
            assertEquals(480, jpeg(row.getString(5 + i)).getWidth());
            try (Cursor media = app.getContentResolver().query(Uri.parse(row.getString(5 + i)),
                    new String[] {MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
                media.moveToFirst();
                String name = media.getString(0);
                stamp = stamp == null ? name.substring(0, 15) : stamp;
                assertEquals(stamp + suffixes[i] + "_FLIROne.jpg", name);
            }
        }
        // Column 9 points to the temperature matrix saved under MAT_FILES with the same stamp.
        assertTrue(row.getString(9).endsWith("/MAT_FILES/" + stamp + "_Temps_Mat.txt"));
        assertEquals(0, row.getInt(10));
        assertEquals(1, row.getInt(11));
        row.close();

        Cursor projects = db.getAllData();
        projects.moveToPosition(0);
        // Capturing moves DEFAULT's column 7 from the 1 written by streaming to 2, and adds
        // Project 1 with DEFAULT's settings and boxes.
        assertEquals(2, projects.getInt(7));
        projects.moveToPosition(1);
        assertEquals("Project 1", projects.getString(1));
        assertEquals(DEFAULTS, projects.getString(3));
        assertEquals("1__,__0", projects.getString(5));
        projects.close();

        // The pager opens on the defect page; page 0 is the segmented mat.
        assertEquals(1, pager(main).getCurrentItem());
        Bitmap defects = bitmap(page(main, 1));
        // (200, 150) lies in the 180 °C patch and (310, 465) in the 110 °C one; (200, 400) is
        // plain mat at 284 ℉, between the cutoffs, and (50, 400) is ground outside the mat, so
        // both stay black.
        assertEquals(Color.RED, defects.getPixel(200, 150));
        assertEquals(Color.BLUE, defects.getPixel(310, 465));
        assertEquals(Color.BLACK, defects.getPixel(200, 400));
        assertEquals(Color.BLACK, defects.getPixel(50, 400));
        Bitmap segmented = bitmap(page(main, 0));
        assertEquals(Color.BLACK, segmented.getPixel(50, 400));
        assertNotEquals(Color.BLACK, segmented.getPixel(200, 400));
        // Later frames are not analysed.
        Thread.sleep(400);
        idle();
        assertEquals(1, count(2));
    }

    /**
     * Long-presses at (x, y) of the pager's current page, drags 5 px down and lets go; returns
     * whether swiping was on during the drag.
     */
    private static boolean probe(LockableViewPager pager, float x, float y) {
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper past the long-press timeout lets the long press fire before the
        // move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + 5, 0));
        // Read during the drag, before ACTION_UP can turn swiping back on.
        boolean swiping = ReflectionHelpers.getField(pager, "pagingEnabled");
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 5, 0));
        return swiping;
    }

    /** Long-presses at (x, y) and lets go without a drag. */
    private static void press(LockableViewPager pager, float x, float y) {
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Where the finger goes so the box (200 px above it) centres on the bitmap point (x, y). */
    private static float[] finger(ImageView page, float x, float y) {
        float[] p = {x, y};
        page.getImageMatrix().mapPoints(p);
        // The box is drawn 200 px above the finger and probe then drags 5 px down, so starting 195
        // px below the mapped point puts the box on (x, y) at release.
        p[1] += 200 - 5;
        return p;
    }

    private static String label(DrawingImageView page) {
        List<DrawableShape> shapes = ReflectionHelpers.getField(page, "shapes");
        // Text of the newest shape, the probe's label.
        return shapes.get(shapes.size() - 1).text;
    }

    @Test
    public void probeOnTheSegmentedPageLabelsTheMeanTemperature() throws Exception {
        MainActivity main = streaming(DEFAULTS, "0__,__0", 1);
        capture(main, 1).close();
        LockableViewPager pager = pager(main);
        float[] f = finger(page(main, 1), 200, 150);
        // On the defect page a probe leaves swiping on and draws nothing.
        assertTrue(probe(pager, f[0], f[1]));
        assertTrue(ReflectionHelpers.<List<?>>getField(page(main, 1), "shapes").isEmpty());

        pager.setCurrentItem(0, false);
        idle();
        // A long press let go without a drag takes no reading, before and after a probe.
        press(pager, f[0], f[1]);
        List<?> shapes = ReflectionHelpers.getField(page(main, 0), "shapes");
        assertTrue(shapes.isEmpty());
        // On the segmented page swiping is off during the drag, and the label reads the 180 °C
        // patch as 356.000 ℉; paging is back on after release.
        assertFalse(probe(pager, f[0], f[1]));
        assertEquals("356.000 ℉", label(page(main, 0)));
        assertTrue(ReflectionHelpers.<Boolean>getField(pager, "pagingEnabled"));
        press(pager, f[0], f[1]);
        // shapes was fetched before the probe, so this relies on the page growing that same list:
        // the probe left two shapes and the later press added none.
        assertEquals(2, shapes.size());
        assertTrue(ReflectionHelpers.<Boolean>getField(pager, "pagingEnabled"));
    }

    @Test
    public void eoBoxMapsThroughAnOffsetImage() {
        DrawingImageView view = new DrawingImageView(app, null);
        view.setImageBitmap(Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888));
        view.setScaleType(ImageView.ScaleType.MATRIX);
        // Bitmap to view is x·0.5 + 100, y·0.5 + 40, so the far corner (250, 190) maps back to
        // (300, 300), which is (150, 150) at 480 wide.
        Matrix m = new Matrix();
        m.setScale(0.5f, 0.5f);
        m.postTranslate(100, 40);
        view.setImageMatrix(m);
        view.layout(0, 0, 600, 700);
        // View (150, 90) is (100, 100) of the 960-wide bitmap: (50, 50) at 480 wide.
        assertEquals(new Rect(50, 50, 150, 150), ImagePagerAdapter.getBitmapRectEo(view, new Rect(150, 90, 250, 190)));
    }

    @Test
    public void segmentImageKeepsOnlyTheEdges() {
        // Loads OpenCV's native library before any Mat is made.
        OpenCVLoader.initLocal();
        Mat image = new Mat(100, 100, CvType.CV_8UC3, new Scalar(40, 40, 40));
        // A filled 200-grey square from 30 to 70 on 40 grey; (5, 5) and the centre (50, 50) are
        // far from its border, so the edge mask is zero there but not everywhere.
        Imgproc.rectangle(image, new Point(30, 30), new Point(70, 70), new Scalar(200, 200, 200), -1);
        Mat edges = new OpenCVHelper().segmentImage(image);
        assertEquals(0, edges.get(5, 5)[0], 0);
        assertEquals(0, edges.get(50, 50)[0], 0);
        assertTrue(Core.sumElems(edges).val[0] > 0);
    }

    /** A tap at (x, y) of the window. */
    private static void tap(Activity main, float x, float y) {
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down: a short tap, not a long press.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void legendTapTogglesTheLongDescriptions() throws Exception {
        db.makeDefaultEntry(1, "DEFAULT", "20260101_120000", DEFAULTS, 1, "0__,__0", 0, 1, "", 2);
        MainActivity main = start(new Intent(app, MainActivity.class).putExtra(AppSettingsActivity.EID_ASA_TO_MA, 1));
        View area = main.findViewById(R.id.defect_touch_area);
        int[] expanded = {R.id.defect_ls_text_expanded, R.id.defect_ms_text_expanded, R.id.defect_lt_text_expanded, R.id.defect_ht_text_expanded};
        // A tap 5 px left of the touch area falls outside it and expands nothing; a tap at its
        // centre expands all four descriptions, and a tap inside near its top-right corner hides
        // them again.
        tap(main, area.getLeft() - 5, area.getBottom() - 5);
        for (int id : expanded) {
            assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
        }
        tap(main, (area.getLeft() + area.getRight()) / 2f, (area.getTop() + area.getBottom()) / 2f);
        for (int id : expanded) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        tap(main, area.getRight() - 5, area.getTop() + 5);
        for (int id : expanded) {
            assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void reopenFromDataShowsTheSavedCapture() throws Exception {
        MainActivity main = streaming(DEFAULTS, "1__,__0", 1);
        Cursor row = capture(main, 1);
        main.findViewById(R.id.connect_button).performClick();
        main.findViewById(R.id.data_button).performClick();
        Activity data = Robolectric.buildActivity(DataPageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        data.findViewById(R.id.data_return_button).performClick();
        MainActivity back = start(shadowOf(data).getNextStartedActivity());

        assertEquals(1, pager(back).getCurrentItem());
        for (int i = 0; i < 3; i++) {
            // Pages 0, 1 and 2 match the Otsu-Seg, Defect and EO files (columns 8, 6 and 7).
            assertTrue(bitmap(page(back, i)).sameAs(jpeg(row.getString(new int[] {8, 6, 7}[i]))));
        }
        assertTrue(bitmap(back.findViewById(R.id.msx_image)).sameAs(jpeg(row.getString(5))));
        // 86.0 is the 30 °C ground minimum and 356.0 the 180 °C patch.
        assertEquals("86.0", text(back, R.id.min_temp_text));
        assertEquals("356.0", text(back, R.id.max_temp_text));
        assertEquals("℉", text(back, R.id.max_temp_units_text));
        row.close();
    }

    /** The location service started by Main receives this fix from the fused provider. */
    private void fix(double lat, double lon) {
        // Main started the location service during setup; the service is built from the Intent
        // Robolectric recorded.
        Intent started = shadowOf(app).getNextStartedService();
        LocationServiceHelper service = Robolectric.buildService(LocationServiceHelper.class, started).create().startCommand(0, 1).get();
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Delivers the fix straight to the service's private callback, as the fused provider
        // would.
        ReflectionHelpers.<LocationCallback>getField(service, "locationCallback").onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        idle();
    }

    @Test
    public void captureAfterAGpsFixStoresItsPosition() throws Exception {
        MainActivity main = streaming(DEFAULTS, "0__,__0", 1);
        fix(32.2981234, -90.8734567);
        Cursor row = capture(main, 1);
        // Stored as lat,lon rounded to six decimals: 32.2981234 becomes 32.298123 and -90.8734567
        // becomes -90.873457.
        assertEquals("32.298123,-90.873457", row.getString(3));
        row.close();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void decimalCommaLocaleCaptureStoresValuesThatReadBack() throws Exception {
        MainActivity main = streaming(DEFAULTS, "1__,__0", 1);
        fix(32.2981234, -90.8734567);
        Cursor row = capture(main, 1);
        // Under de-DE the stored percentage and position still use a decimal point, while the
        // readouts below use the locale's comma.
        assertEquals(String.format(Locale.US, "%.2f", 10600 * 100.0 / (262 * 640)), row.getString(2));
        assertEquals("32.298123,-90.873457", row.getString(3));
        row.close();
        main.findViewById(R.id.connect_button).performClick();
        main.findViewById(R.id.data_button).performClick();
        Activity data = Robolectric.buildActivity(DataPageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        data.findViewById(R.id.data_return_button).performClick();
        MainActivity back = start(shadowOf(data).getNextStartedActivity());
        assertEquals("86,0", text(back, R.id.min_temp_text));
        assertEquals("356,0", text(back, R.id.max_temp_text));
    }

    // Rules and branches the jobs rest on.

    @Test
    public void valueAtTheModerateCutoffIsClass2() throws Exception {
        // In ℃ the 5×5 windows holding one column of the 180 °C patch (x 148) or four (x 151)
        // have a standard deviation of exactly 40 × 0.4 = 16, the moderate cutoff.
        MainActivity main = streaming("325.000__,__250.000__,__10.000__,__16.000", "0__,__1", 0);
        capture(main, 1).close();
        Bitmap defects = bitmap(page(main, 1));
        assertEquals(ORANGE, defects.getPixel(148, 150));
        // The window at x 147 spans columns 145..149, all 140 °C, so its deviation is 0 and it
        // stays black; the window at x 148 spans 146..150, one patch column, giving mean 148 and
        // variance (4·64 + 32²)/5 = 256.
        assertEquals(Color.BLACK, defects.getPixel(147, 150));
    }

    @Test
    public void temperatureClassesFillOnlyPixelsTheSegregationClassesLeftEmpty() throws Exception {
        // Cutoffs are 170 and 120 °C with both boxes on. (151, 150) lies in the 180 °C patch, but
        // its window holds four patch columns with deviation 16, so it shows orange, not red. The
        // patch interior (200, 150) and the 110 °C patch take the temperature colours.
        MainActivity main = streaming("170.000__,__120.000__,__10.000__,__16.000", "1__,__1", 0);
        capture(main, 1).close();
        Bitmap defects = bitmap(page(main, 1));
        assertEquals(ORANGE, defects.getPixel(151, 150));
        assertEquals(Color.RED, defects.getPixel(200, 150));
        assertEquals(Color.BLUE, defects.getPixel(310, 465));
    }

    @Test
    public void savedMatrixReadsBackTheCapturedTemperatures() throws Exception {
        MainActivity main = streaming(DEFAULTS, "0__,__0", 1);
        Cursor row = capture(main, 1);
        List<String> lines = Files.readAllLines(new File(Uri.parse(row.getString(9)).getPath()).toPath());
        row.close();
        // 640 lines of 480 comma-separated ℉ values: one line per row y, one value per column x.
        assertEquals(640, lines.size());
        for (int y = 0; y < 640; y++) {
            String[] values = lines.get(y).split(",");
            assertEquals(480, values.length);
            // Column 5 is ground, kept to within 1e-4 so its 0.123 steps survive; column 120
            // misses both patches, so it is mat at 140 °C = 284 ℉ in every row.
            assertEquals(ground(5, y) * 1.8 + 32, Double.parseDouble(values[5]), 1e-4);
            assertEquals(284, Double.parseDouble(values[120]), 0);
        }
    }

    @Test
    public void neitherBoxIsNoAnalysisShowingTheSegmentedMat() throws Exception {
        MainActivity main = streaming(DEFAULTS, "0__,__0", 1);
        Cursor row = capture(main, 1);
        // With neither box selected, the percentage column holds -1000.00 and the defect page
        // repeats the segmented one.
        assertEquals("-1000.00", row.getString(2));
        row.close();
        assertTrue(bitmap(page(main, 1)).sameAs(bitmap(page(main, 0))));
    }

    @Test
    public void fahrenheitCaptureReopensInACelsiusProject() throws Exception {
        MainActivity main = streaming(DEFAULTS, "0__,__0", 1);
        capture(main, 1).close();
        main.findViewById(R.id.connect_button).performClick();
        main.findViewById(R.id.settings_button).performClick();
        Activity settings = Robolectric.buildActivity(AppSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Switches the project to ℃ before returning; the capture taken in ℉ must reopen as 30.0
        // and 180.0 ℃ and probe as 180.000 ℃.
        settings.findViewById(R.id.cel_button).performClick();
        settings.findViewById(R.id.settings_return_button).performClick();
        MainActivity back = start(shadowOf(settings).getNextStartedActivity());
        assertEquals("30.0", text(back, R.id.min_temp_text));
        assertEquals("180.0", text(back, R.id.max_temp_text));
        assertEquals("℃", text(back, R.id.min_temp_units_text));
        pager(back).setCurrentItem(0, false);
        idle();
        float[] f = finger(page(back, 0), 200, 150);
        probe(pager(back), f[0], f[1]);
        assertEquals("180.000 ℃", label(page(back, 0)));
    }

    @Test
    public void dataRowMinusOneReopensTheLastCapture() throws Exception {
        MainActivity main = streaming(DEFAULTS, "0__,__0", 1);
        capture(main, 1).close();
        ((SegmentedButtonGroup) main.findViewById(R.id.cmap_button_group)).getChildAt(3).performClick();
        // The second capture, taken after choosing the selector's fourth button, records 3 in
        // column 10.
        Cursor row = capture(main, 2);
        assertEquals(3, row.getInt(10));
        main.findViewById(R.id.connect_button).performClick();
        // A DID extra of -1 asks for the project's last data row, so the top image and colorbar
        // must be the lava capture's.
        MainActivity back = start(new Intent(app, MainActivity.class).putExtra(AppSettingsActivity.EID_ASA_TO_MA, 2)
                .putExtra(AppSettingsActivity.DID_ASA_TO_MA, -1));
        assertTrue(bitmap(back.findViewById(R.id.msx_image)).sameAs(jpeg(row.getString(5))));
        // The colorbar is compared by the resource it was created from, not by its pixels.
        assertEquals(R.drawable.colorbar_lava, shadowOf(back.findViewById(R.id.colorbar_image).getBackground()).getCreatedFromResId());
        row.close();
    }
}
