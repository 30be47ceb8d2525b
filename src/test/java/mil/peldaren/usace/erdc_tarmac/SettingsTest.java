/*
 * Exercises AppSettingsActivity with the database Main creates on its first start. Each test opens
 * settings from Main's button or with an explicit project id, and edits the four temperature
 * fields, the unit toggle and the analysis checkboxes. It then presses RETURN and checks both the
 * intent back to Main and the rows getAllData reads, where row 0 is Main's default row. Changed
 * settings on the default open a new project, while an existing project's row is updated in place.
 * The export tests seed projects and capture tables, press the export button and read the text
 * files written under the app's external files folder.
 */
package mil.peldaren.usace.erdc_tarmac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import com.google.android.material.button.MaterialButtonToggleGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Settings page: fields, unit toggle, RETURN, and the database export. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private DatabaseHelper db;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Main writes the DEFAULT row on its first start; no tutorial afterwards.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        db = new DatabaseHelper(app);
        db.insertTutFinished(2);
    }

    private AppSettingsActivity openSettings(MainActivity from) {
        from.findViewById(R.id.settings_button).performClick();
        // The page is built from the intent Main actually sent, so it opens on whatever project
        // Main passes.
        Intent sent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(AppSettingsActivity.class, sent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String[] fields(AppSettingsActivity s) {
        // The order is max, min, low cutoff and mod cutoff, matching the order of values in the
        // stored settings string.
        return new String[]{text(s, R.id.max_temp_input), text(s, R.id.min_temp_input),
                text(s, R.id.low_seg_input), text(s, R.id.mod_seg_input)};
    }

    private Cursor row(int position) {
        // Position 0 is the default row. Callers close the cursor.
        Cursor c = db.getAllData();
        assertTrue(c.moveToPosition(position));
        return c;
    }

    private MainActivity returnToMain(AppSettingsActivity s) {
        s.findViewById(R.id.settings_return_button).performClick();
        Intent back = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Building Main from the return intent runs its handling of the extras, as a fresh Main
        // would after RETURN.
        return Robolectric.buildActivity(MainActivity.class, back).setup().get();
    }

    @Test
    public void settingsChangedOnDefaultOpenNewProjectThatMainKeeps() {
        AppSettingsActivity s = openSettings(main);
        // Main's default row holds 325, 250, 25 and 50 in Fahrenheit, shown with one decimal.
        assertArrayEquals(new String[]{"325.0", "250.0", "25.0", "50.0"}, fields(s));
        ((TextView) s.findViewById(R.id.max_temp_input)).setText("330");
        s.findViewById(R.id.cel_button).performClick();
        // The edited 330 converts as (330 − 32) × 5/9 = 165.56, shown as 165.6, and 250 gives
        // 121.1. The cutoffs only scale: 25 × 5/9 = 13.89 gives 13.9, and 50 gives 27.8.
        assertArrayEquals(new String[]{"165.6", "121.1", "13.9", "27.8"}, fields(s));
        assertEquals("Max Temp (℃)", text(s, R.id.max_temp_text));
        assertEquals("Mod Seg Cutoff (℃)", text(s, R.id.mod_seg_text));
        s.findViewById(R.id.settings_optimum_checkbox).performClick();
        MainActivity back = returnToMain(s);

        Cursor c = row(1);
        assertEquals(2, c.getInt(0));
        assertEquals("Project 1", c.getString(1));
        // The new row stores the shown one-decimal values padded to three decimals, not the
        // unrounded conversions. Column 4 is 0 for Celsius, and column 5 reads "1__,__0" with the
        // optimum box ticked.
        assertEquals("165.600__,__121.100__,__13.900__,__27.800", c.getString(3));
        assertEquals(0, c.getInt(4));
        assertEquals("1__,__0", c.getString(5));
        assertTrue(c.moveToPosition(0));
        // The default row's column 7 moves to 2, the new project.
        assertEquals(2, c.getInt(7));
        c.close();

        // Main carries the new project: its settings button opens it again, in ℃.
        AppSettingsActivity again = openSettings(back);
        assertArrayEquals(new String[]{"165.6", "121.1", "13.9", "27.8"}, fields(again));
        assertTrue(((CheckBox) again.findViewById(R.id.settings_optimum_checkbox)).isChecked());
        assertEquals(R.id.cel_button, ((MaterialButtonToggleGroup) again.findViewById(R.id.unit_toggle_button)).getCheckedButtonId());
    }

    private AppSettingsActivity settingsOnProject(int id) {
        // EID_MA_TO_ASA carries the project id, as Main's settings button sends it.
        Intent sent = new Intent(app, AppSettingsActivity.class).putExtra(MainActivity.EID_MA_TO_ASA, id);
        return Robolectric.buildActivity(AppSettingsActivity.class, sent).setup().get();
    }

    @Test
    public void projectSetBackToDefaultsInFahrenheitIsStored() {
        db.makeNewEntry(2, "Project 1", "20260101_120000", "162.800__,__121.100__,__13.900__,__27.800", 0, "0__,__1", 0, -1, "");
        AppSettingsActivity s = settingsOnProject(2);
        assertArrayEquals(new String[]{"162.8", "121.1", "13.9", "27.8"}, fields(s));
        // Switching to Fahrenheit gives 162.8 × 9/5 + 32 = 325.04 and 121.1 → 249.98, shown as
        // 325.0 and 250.0. The cutoffs give 13.9 × 9/5 = 25.02 and 27.8 → 50.04.
        s.findViewById(R.id.far_button).performClick();
        // Limits take the 32° offset, cutoffs (differences) the scale only.
        assertArrayEquals(new String[]{"325.0", "250.0", "25.0", "50.0"}, fields(s));
        assertEquals("Min Temp (℉)", text(s, R.id.min_temp_text));
        assertEquals("Low Seg Cutoff (℉)", text(s, R.id.low_seg_text));
        CheckBox seg = s.findViewById(R.id.settings_seg_checkbox);
        // The segregation box starts ticked from the second flag of "0__,__1"; clicking it clears
        // the box.
        assertTrue(seg.isChecked());
        seg.performClick();
        s.findViewById(R.id.settings_return_button).performClick();

        // The return intent names project 2 itself, not the default.
        assertEquals(2, shadowOf(s).getNextStartedActivity().getIntExtra(AppSettingsActivity.EID_ASA_TO_MA, -1));
        Cursor c = row(1);
        assertEquals("325.000__,__250.000__,__25.000__,__50.000", c.getString(3));
        // Column 4 becomes 1 for Fahrenheit and both flags are now 0. The count stays at 2,
        // because an existing project is updated rather than copied.
        assertEquals(1, c.getInt(4));
        assertEquals("0__,__0", c.getString(5));
        assertEquals(2, c.getCount());
        c.close();
    }

    @Test
    public void returnOnUnchangedDefaultOpensNoProject() {
        AppSettingsActivity s = openSettings(main);
        s.findViewById(R.id.settings_return_button).performClick();
        // With nothing changed on the default, RETURN sends id 1 and inserts no row, and column 7
        // stays at 1.
        assertEquals(1, shadowOf(s).getNextStartedActivity().getIntExtra(AppSettingsActivity.EID_ASA_TO_MA, -1));
        Cursor c = row(0);
        assertEquals(1, c.getCount());
        assertEquals(1, c.getInt(7));
        c.close();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void decimalCommaLocaleStoresSettingsThatReadBack() {
        // Main's first start wrote the DEFAULT row under this locale too.
        AppSettingsActivity s = openSettings(main);
        // Going to Celsius and back rounds 325 to 162.8 and then to 325.04, so the fields return
        // to 325.0.
        s.findViewById(R.id.cel_button).performClick();
        s.findViewById(R.id.far_button).performClick();
        assertArrayEquals(new String[]{"325.0", "250.0", "25.0", "50.0"}, fields(s));
        ((TextView) s.findViewById(R.id.max_temp_input)).setText("330");
        returnToMain(s);
        // Under the German locale, the fields and the stored string still use a dot as the decimal
        // mark, giving "330.000".
        Cursor c = row(1);
        assertEquals("330.000__,__250.000__,__25.000__,__50.000", c.getString(3));
        c.close();
    }

    @Test
    public void clearedFieldIsRefusedByUnitSwitchAndReturn() {
        AppSettingsActivity s = openSettings(main);
        ((TextView) s.findViewById(R.id.low_seg_input)).setText("");
        // The unit switch is refused: a toast asks for numbers, the toggle stays on Fahrenheit and
        // no field is converted, so the blank field stays blank.
        s.findViewById(R.id.cel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter a number in each field.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.far_button, ((MaterialButtonToggleGroup) s.findViewById(R.id.unit_toggle_button)).getCheckedButtonId());
        assertFalse(((Checkable) s.findViewById(R.id.cel_button)).isChecked());
        assertArrayEquals(new String[]{"325.0", "250.0", "", "50.0"}, fields(s));

        s.findViewById(R.id.settings_return_button).performClick();
        // RETURN shows a second toast rather than leaving the page.
        assertEquals(2, ShadowToast.shownToastCount());
        // The last page started is still Main's location request: RETURN started none.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(s).getNextStartedActivity().getAction());
        // No project row was added for the change that could not be saved.
        Cursor c = row(0);
        assertEquals(1, c.getCount());
        c.close();
    }

    private File exportDir() {
        // Exactly one export folder is expected. Its name is "Export_" followed by a time stamp
        // that the file names inside reuse.
        File[] exports = new File(app.getExternalFilesDir(null), "TARMAC_DB_EXPORT").listFiles();
        assertEquals(1, exports.length);
        assertTrue(exports[0].getName().startsWith("Export_"));
        return exports[0];
    }

    private static List<String> lines(File f) throws Exception {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    private Uri image(String name) {
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Each image gets a media store entry, and the export writes its display name in place of
        // the URI.
        return app.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, cv);
    }

    @Test
    public void exportWritesProjectsNotesAndDataTablesThenDisables() throws Exception {
        db.makeNewEntry(2, "Deck", "20260101_120000", "325.000__,__250.000__,__25.000__,__50.000", 1, "1__,__0", 3, -1, "cold joint at station 4");
        db.createDataTable("tarmac_data_table_2");
        String temps = Uri.fromFile(new File(app.getExternalFilesDir(null), "MAT_FILES/T_Temps_Mat.txt")).toString();
        // Latitude and longitude have seven decimals with a comma between them. The export
        // rewrites them to six decimals and a semicolon.
        db.makeNewDataEntry("tarmac_data_table_2", 1, "01-Jan-2026_12:00:05_UTC", "12.50", "38.1234567,-90.5", null,
                image("T_FLIROne.jpg").toString(), image("T_Defect_FLIROne.jpg").toString(), image("T_EO_FLIROne.jpg").toString(),
                image("T_Otsu-Seg_FLIROne.jpg").toString(), temps, 4, 1);
        db.makeNewDataEntry("tarmac_data_table_2", 2, "01-Jan-2026_12:01:00_UTC", "-1000.00", "No GPS", null,
                image("U_FLIROne.jpg").toString(), image("U_Defect_FLIROne.jpg").toString(), image("U_EO_FLIROne.jpg").toString(),
                image("U_Otsu-Seg_FLIROne.jpg").toString(), temps, 0, 0);
        AppSettingsActivity s = openSettings(main);
        s.findViewById(R.id.export_db_button).performClick();

        File dir = exportDir();
        String time = dir.getName().substring("Export_".length());
        // Three files are written: the main table, the notes of the one project that has notes,
        // and that project's data table.
        assertEquals(3, dir.list().length);
        // Only project 2 is listed, not the default row. Unit 1 reads Fahrenheit, flags "1__,__0"
        // read Max/Min Temp, and colormap 3 reads Lava.
        assertEquals(Arrays.asList("PROJ_ID,PROJ_NAME,DATETIME,SETTINGS_VALS,TEMP_UNIT,SEL_DEF_ANALYSIS,SEL_COLORMAP",
                "2,Deck,20260101_120000,Max Temp = 325.000; Min Temp = 250.000; Low Seg Cuttoff = 25.000; Mod Seg Cuttoff = 50.000,Fahrenheit,Max/Min Temp,Lava"),
                lines(new File(dir, "tarmac_main_table_" + time + ".txt")));
        // The notes file is named from the project name and datetime.
        assertEquals(Arrays.asList("cold joint at station 4"), lines(new File(dir, "Deck_20260101_120000_notes.txt")));
        // For each capture, -1000.00 becomes No Analysis, and the media URIs and temperature path
        // become bare file names. Colormaps 4 and 0 read Rainbow and Iron, and units 1 and 0 read
        // Fahrenheit and Celsius.
        assertEquals(Arrays.asList("DATA_ID,DATETIME,PERCDEF,LATLNG,THERMAL_IMG_NAME,PROC_IMG_NAME,EO_IMG_NAME,OTSU_IMG_NAME,TEMPS_MAT_NAME,SEL_COLORMAP,DATA_TEMP_UNIT",
                "1,01-Jan-2026_12:00:05_UTC,12.50,38.123457;-90.500000,T_FLIROne.jpg,T_Defect_FLIROne.jpg,T_EO_FLIROne.jpg,T_Otsu-Seg_FLIROne.jpg,T_Temps_Mat.txt,Rainbow,Fahrenheit",
                "2,01-Jan-2026_12:01:00_UTC,No Analysis,No GPS,U_FLIROne.jpg,U_Defect_FLIROne.jpg,U_EO_FLIROne.jpg,U_Otsu-Seg_FLIROne.jpg,T_Temps_Mat.txt,Iron,Celsius"),
                lines(new File(dir, "Deck_2_" + time + "_data-table.txt")));
        // The export disables its button after writing.
        assertFalse(s.findViewById(R.id.export_db_button).isEnabled());
    }

    @Test
    public void exportSpellsOutAnalysisUnitAndColormapAndSkipsMissingNotesAndData() throws Exception {
        String vals = "100.000__,__50.000__,__10.000__,__20.000";
        db.makeNewEntry(2, "A", "d2", vals, 0, "0__,__1", 1, -1, "");
        db.makeNewEntry(3, "B", "d3", vals, 0, "1__,__1", 2, -1, "");
        db.makeNewEntry(4, "C", "d4", vals, 0, "0__,__0", 5, -1, "");
        AppSettingsActivity s = openSettings(main);
        s.findViewById(R.id.export_db_button).performClick();

        File dir = exportDir();
        // Empty notes and projects with no data table write no file, leaving only the main table.
        assertEquals(1, dir.list().length);
        String set = "Max Temp = 100.000; Min Temp = 50.000; Low Seg Cuttoff = 10.000; Mod Seg Cuttoff = 20.000";
        List<String> table = lines(dir.listFiles()[0]);
        // The flags map "0__,__1" to Thermal Segregation, "1__,__1" to both and "0__,__0" to None.
        // Colormaps 1, 2 and 5 read Arctic, Gray and RainbowHighContrast. subList skips the header
        // line.
        assertEquals(Arrays.asList("2,A,d2," + set + ",Celsius,Thermal Segregation,Arctic",
                "3,B,d3," + set + ",Celsius,Max/Min Temp and Thermal Segregation,Gray",
                "4,C,d4," + set + ",Celsius,None,RainbowHighContrast"), table.subList(1, 4));
    }

    @Test
    public void exportWithOnlyDefaultSaysSoAndWritesNothing() {
        AppSettingsActivity s = openSettings(main);
        s.findViewById(R.id.export_db_button).performClick();
        // With only the default row there is nothing to export: no folder is made and the button
        // stays enabled.
        assertEquals("No DB to save.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getExternalFilesDir(null), "TARMAC_DB_EXPORT").exists());
        assertTrue(s.findViewById(R.id.export_db_button).isEnabled());
    }
}
