/*
 * Checks the app's first-run tutorial across MainActivity, AppSettingsActivity and
 * DataPageActivity. Progress is read as the tutorial flag in column 9 of the first database row: 0
 * on first start, 1 after the settings tutorial, 2 after the data tutorial. Pages are opened with
 * start and the popup is walked with pressNext and walk. Each test then launches the activity the
 * last button asked for. insertTutFinished sets the flag directly so a test can begin at a later
 * stage.
 */
package mil.peldaren.usace.erdc_tarmac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start-up and the three pages' tutorials, driven by the tutorial flag of the DEFAULT row.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup takes the activity through create, start and resume. The idle that follows runs
     * whatever the page posted meanwhile, so a popup shown that way can be found at once.
     */
    private <T extends Activity> T start(Class<T> page, Intent intent) {
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private MainActivity startMain() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return start(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** Presses the popup's button; returns the popup's text as it was before the press. */
    private String pressNext(String expectedButton) {
        // Needs a showing popup. With none, popup() gives null, this line throws a
        // NullPointerException and the test fails.
        View content = popup().getContentView();
        String text = ((TextView) content.findViewById(R.id.tutorial_text)).getText().toString();
        Button next = content.findViewById(R.id.tutorial_next_button);
        assertEquals(expectedButton, next.getText().toString());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /**
     * Assumes the DEFAULT row written on first start exists. On an empty table moveToPosition
     * fails and getInt throws.
     */
    private int tutorialFlag() {
        try (Cursor rows = new DatabaseHelper(app).getAllData()) {
            rows.moveToPosition(0);
            return rows.getInt(9);
        }
    }

    /**
     * For example, walk(main, 14, "GO TO SETTINGS") presses NEXT 13 times and then the named
     * button. It returns null if that last press started no activity.
     */
    private Intent walk(Activity page, int steps, String lastButton) {
        for (int i = 1; i < steps; i++) {
            pressNext("NEXT");
        }
        pressNext(lastButton);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void firstStartWritesDefaultRowAndMainTutorialEndsInSettings() {
        MainActivity main = startMain();
        try (Cursor rows = new DatabaseHelper(app).getAllData()) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(1, rows.getInt(0));
            assertEquals("DEFAULT", rows.getString(1));
            assertEquals("325.000__,__250.000__,__25.000__,__50.000", rows.getString(3));
            assertEquals(1, rows.getInt(4));
            assertEquals("0__,__0", rows.getString(5));
            assertEquals(0, rows.getInt(6));
            assertEquals(0, rows.getInt(9));
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.blocking_view).getVisibility());
        // The first page is pressed here to check its text. Together with the walk's 14 presses,
        // the main tutorial has 15 pages.
        assertTrue(pressNext("NEXT").startsWith("Before you get started"));
        Intent next = walk(main, 14, "GO TO SETTINGS");
        assertEquals(AppSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(MainActivity.EID_MA_TO_ASA, -1));
    }

    @Test
    public void settingsTutorialLeadsToDataTutorial() {
        startMain();
        // Built by hand with the extra value 1, as the main tutorial's last button sends it.
        Intent toSettings = new Intent(app, AppSettingsActivity.class).putExtra(MainActivity.EID_MA_TO_ASA, 1);
        AppSettingsActivity settings = start(AppSettingsActivity.class, toSettings);
        Intent back = walk(settings, 8, "GO BACK TO MAIN");
        assertEquals(1, tutorialFlag());
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        MainActivity main = start(MainActivity.class, back);
        assertEquals("Now, let's go to the Data Page.", pressNext("GO TO DATA"));
        assertEquals(DataPageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dataTutorialFinishesTheTutorials() {
        startMain();
        // Sets the flag to 1 without walking the settings tutorial.
        new DatabaseHelper(app).insertTutFinished(1);
        Intent toData = new Intent(app, DataPageActivity.class).putExtra(MainActivity.EID_MA_TO_DPA, 1);
        DataPageActivity data = start(DataPageActivity.class, toData);
        Intent back = walk(data, 6, "GO BACK TO MAIN");
        assertEquals(2, tutorialFlag());
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        MainActivity main = start(MainActivity.class, back);
        // With the flag at 2, each page is reopened with its tutorial extra. popup() sees the
        // app's latest popup, so null means none of them shows one.
        start(AppSettingsActivity.class, new Intent(app, AppSettingsActivity.class).putExtra(MainActivity.EID_MA_TO_ASA, 1));
        start(DataPageActivity.class, toData);
        assertNull(popup());
        assertEquals(View.GONE, main.findViewById(R.id.blocking_view).getVisibility());
    }

    @Test
    public void resetTutorialRunsTheMainTutorialAgain() {
        startMain();
        // Starts from the finished state. The reset must set the flag to 0 and disable its button,
        // and a new MainActivity must begin again at the first page.
        new DatabaseHelper(app).insertTutFinished(2);
        AppSettingsActivity settings = start(AppSettingsActivity.class, new Intent(app, AppSettingsActivity.class).putExtra(MainActivity.EID_MA_TO_ASA, 1));
        Button reset = settings.findViewById(R.id.reset_tut_button);
        reset.performClick();
        assertEquals(0, tutorialFlag());
        assertFalse(reset.isEnabled());

        startMain();
        assertTrue(pressNext("NEXT").startsWith("Before you get started"));
    }

    @Test
    public void refusedLocationPermissionStillRunsTheTutorialWithoutLocationService() {
        // No permission is granted and no launch intent is given, so no popup appears until the
        // permission answer arrives. The test delivers that answer itself with request code 1 and
        // a denial.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup());
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pressNext("NEXT").startsWith("Before you get started"));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
