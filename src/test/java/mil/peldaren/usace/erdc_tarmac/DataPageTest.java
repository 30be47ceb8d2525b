/*
 * Drives the data page under Robolectric against a real database. Each test seeds project rows,
 * and for some tests capture rows with a temperature file and an image, through DatabaseHelper. It
 * then opens DataPageActivity, either from Main's data button or with explicit project extras, and
 * acts on the spinner, the name field, the capture list or the notes dialog. Results are checked
 * on screen and in the rows getAllData returns, where row 0 is the row Main wrote on its first
 * start and its column 7 is asserted to follow the chosen project. The main looper is idled after
 * each action so that posted callbacks have run before any assertion.
 */
package mil.peldaren.usace.erdc_tarmac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Data page: project list, captures list, new project and rename, notes. */
@RunWith(RobolectricTestRunner.class)
public class DataPageTest {
    private Application app;
    /**
     * Rows this helper seeds are the ones the pages load, and the pages' writes are read back
     * through it.
     */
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

    private static void idle() {
        // Runs every task queued on the main looper. Without it, the spinner selections, list
        // binding and dialog clicks posted there would not yet have taken effect when the asserts
        // read the views or the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DataPageActivity open(Intent sent) {
        // setup() takes the page through create, start and resume, so its layout and first load
        // exist before idle() flushes what they posted.
        DataPageActivity d = Robolectric.buildActivity(DataPageActivity.class, sent).setup().get();
        idle();
        return d;
    }

    private DataPageActivity openFromMain() {
        main.findViewById(R.id.data_button).performClick();
        // Uses the very intent Main started, so the page receives whatever extras Main sends
        // rather than ones built here.
        return open(shadowOf(main).getNextStartedActivity());
    }

    private DataPageActivity openOnProject(int id, int row) {
        // EID carries the project id and DID the row value. openedOnProjectShowsItSelected shows
        // that id 3 lands the spinner on position 2.
        return open(new Intent(app, DataPageActivity.class).putExtra(MainActivity.EID_MA_TO_DPA, id)
                .putExtra(MainActivity.DID_MA_TO_DPA, row));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> entries(Spinner s) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) {
            l.add((String) s.getItemAtPosition(i));
        }
        return l;
    }

    private Cursor row(int position) {
        // Position 0 is Main's default row and later positions follow insertion order. The caller
        // must close the cursor.
        Cursor c = db.getAllData();
        assertTrue(c.moveToPosition(position));
        return c;
    }

    private void project(int id, String name, String notes) {
        // The datetime embeds the id, so id 3 gives "20260103_120000", which a later test reads
        // back. The settings string holds four values joined by "__,__".
        db.makeNewEntry(id, name, "2026010" + id + "_120000", "325.000__,__250.000__,__25.000__,__50.000", 1, "1__,__0", 0, -1, notes);
    }

    /** A capture row of project id, as Main's capture writes it (temperatures in ℉). */
    private void capture(int id, int did, String percDef, String gps, double min, double max) throws Exception {
        File temps = new File(app.getFilesDir(), id + "_" + did + "_Temps_Mat.txt");
        try (FileWriter w = new FileWriter(temps)) {
            for (int i = 0; i < 640; i++) {
                StringBuilder line = new StringBuilder();
                for (int j = 0; j < 480; j++) {
                    // Only two cells differ: row 0 column 0 holds min, row 1 column 0 holds max,
                    // and every other cell holds the midpoint. For example, 280 and 320 give 300
                    // everywhere else, so Main shows exactly 320.0 and 280.0 as the extremes.
                    line.append(i == 0 && j == 0 ? min : i == 1 && j == 0 ? max : (min + max) / 2).append(',');
                }
                w.write(line.append('\n').toString());
            }
        }
        // An empty 480-wide image; the list scales it to a 225-wide thumbnail.
        Bitmap eo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        String table = "tarmac_data_table_" + id;
        db.createDataTable(table);
        // Captures go in a per-project table named after the id. With did 1 the date reads
        // "01-Jan-2026_12:00:00_UTC".
        db.makeNewDataEntry(table, did, "0" + did + "-Jan-2026_12:00:00_UTC", percDef, gps, MainActivity.bitmapToByteArray(eo),
                "", "", "", "", Uri.fromFile(temps).toString(), 0, 1);
    }

    private static AlertDialog openNotes(DataPageActivity d) {
        d.findViewById(R.id.eval_notepad_button).performClick();
        idle();
        // Takes the newest dialog, so reopening the notes yields the fresh dialog rather than the
        // one dismissed before.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText notesField(AlertDialog dialog) {
        // Assumes the dialog's custom view is the EditText itself.
        return (EditText) shadowOf(dialog).getView();
    }

    @Test
    public void choosingProjectListsItsCapturesAndReturnOpensMainOnTappedRow() throws Exception {
        project(2, "Project 1", "");
        project(3, "Project 2", "");
        // Capture 1 has a GPS fix and a defect value. Capture 2 has -1000.00 and no fix, which the
        // list renders as "No Analysis".
        capture(3, 1, "12.50", "38.123457,-90.500000", 300, 310);
        capture(3, 2, "-1000.00", "No GPS", 280, 320);
        DataPageActivity d = openFromMain();
        Spinner spinner = d.findViewById(R.id.eval_spinner);
        // The NEW entry comes first, numbered one past the existing projects (two here, so 3).
        // Projects follow in row order.
        assertEquals(Arrays.asList("(NEW) Project 3", "Project 1", "Project 2"), entries(spinner));

        // Position 2 is "Project 2", the project with id 3 that owns both captures.
        spinner.setSelection(2);
        idle();
        RecyclerView list = d.findViewById(R.id.eval_select_recycler);
        assertEquals(2, list.getChildCount());
        assertEquals("01-Jan-2026_12:00:00_UTC", ((TextView) list.getChildAt(0).findViewById(R.id.date_list_item)).getText().toString());
        assertEquals("38.123457,-90.500000", ((TextView) list.getChildAt(0).findViewById(R.id.gps_list_item)).getText().toString());
        assertEquals("Percent Defect:  12.50", ((TextView) list.getChildAt(0).findViewById(R.id.percdef_list_item)).getText().toString());
        assertEquals("Percent Defect:  No Analysis", ((TextView) list.getChildAt(1).findViewById(R.id.percdef_list_item)).getText().toString());
        Bitmap thumb = ((BitmapDrawable) ((ImageView) list.getChildAt(1).findViewById(R.id.data_thumbnail)).getDrawable()).getBitmap();
        assertEquals(225, thumb.getWidth());
        assertEquals("Project 2", text(d, R.id.eval_name_input));
        // The ID label shows the spinner position (2), not the database id (3).
        assertEquals("ID: 2", text(d, R.id.eval_id_text));
        Cursor c = row(0);
        // The default row's column 7 now holds 3, the id of the selected project.
        assertEquals(3, c.getInt(7));
        c.close();

        list.getChildAt(1).performClick();
        idle();
        assertTrue(list.getChildAt(1).isSelected());
        assertFalse(list.getChildAt(0).isSelected());
        d.findViewById(R.id.data_return_button).performClick();
        Intent back = shadowOf(d).getNextStartedActivity();
        // The return intent carries project id 3 and the tapped list position 1, not capture 2's
        // did. Main maps that position to capture 2, whose extremes 320 and 280 it then shows.
        assertEquals(3, back.getIntExtra(DataPageActivity.EID_DPA_TO_MA, -1));
        assertEquals(1, back.getIntExtra(DataPageActivity.DID_DPA_TO_MA, -1));
        MainActivity m = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals("320.0", text(m, R.id.max_temp_text));
        assertEquals("280.0", text(m, R.id.min_temp_text));
    }

    @Test
    public void typingOnNewEntryCreatesProjectFromDefaultAndTypingAgainRenamesIt() {
        DataPageActivity d = openFromMain();
        EditText name = d.findViewById(R.id.eval_name_input);
        assertEquals("Project 1", name.getText().toString());
        // Editing the name while NEW is selected is enough to insert a project; no save button is
        // involved.
        name.setText("Deck");
        idle();
        Cursor c = row(1);
        assertEquals(2, c.getInt(0));
        assertEquals("Deck", c.getString(1));
        Cursor def = row(0);
        // Columns 3 to 6 of the new row are copied from the default row, so a new project starts
        // with the default settings.
        for (int col = 3; col <= 6; col++) {
            assertEquals(def.getString(col), c.getString(col));
        }
        assertEquals(2, def.getInt(7));
        c.close();
        def.close();
        Spinner spinner = d.findViewById(R.id.eval_spinner);
        assertEquals(Arrays.asList("(NEW) Project 2", "Deck"), entries(spinner));
        // Selection moves from NEW to the created project at position 1, and the ID label shows
        // that position.
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals("ID: 1", text(d, R.id.eval_id_text));

        name.setText("Deck West");
        idle();
        c = row(1);
        assertEquals("Deck West", c.getString(1));
        // Still two rows: the second edit renames the project it created instead of inserting
        // another.
        assertEquals(2, c.getCount());
        c.close();
        assertEquals(Arrays.asList("(NEW) Project 2", "Deck West"), entries(spinner));
    }

    @Test
    public void notesDialogShowsProjectNotesSaveStoresCancelDoesNot() {
        project(2, "Project 1", "cold joint");
        DataPageActivity d = openOnProject(2, 0);
        AlertDialog dialog = openNotes(d);
        assertEquals("cold joint", notesField(dialog).getText().toString());
        notesField(dialog).setText("cold joint at station 4");
        // The positive button writes the field into column 8 of the project row.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Cursor c = row(1);
        assertEquals("cold joint at station 4", c.getString(8));
        c.close();

        dialog = openNotes(d);
        assertEquals("cold joint at station 4", notesField(dialog).getText().toString());
        notesField(dialog).setText("scrap");
        // The negative button closes the dialog without writing, so the notes saved before remain.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        c = row(1);
        assertEquals("cold joint at station 4", c.getString(8));
        c.close();
    }

    @Test
    public void openedOnProjectShowsItSelected() {
        project(2, "Project 1", "");
        project(3, "Deck", "");
        DataPageActivity d = openOnProject(3, 0);
        // Opened with id 3, the page selects that project's position and fills the name, the
        // position label and the stored datetime from its row.
        assertEquals(2, ((Spinner) d.findViewById(R.id.eval_spinner)).getSelectedItemPosition());
        assertEquals("Deck", text(d, R.id.eval_name_input));
        assertEquals("ID: 2", text(d, R.id.eval_id_text));
        assertEquals("20260103_120000", text(d, R.id.eval_date_text));
    }

    @Test
    public void choosingNewEntryShowsNextProjectAndSelectsDefault() {
        project(2, "Project 1", "");
        DataPageActivity d = openOnProject(2, 0);
        ((Spinner) d.findViewById(R.id.eval_spinner)).setSelection(0);
        idle();
        assertEquals("Project 2", text(d, R.id.eval_name_input));
        // Selecting NEW sets the default row's column 7 back to 1 and only proposes a name. The
        // row count stays at 2 until something is typed or saved.
        assertEquals("ID: 2 (NEW)", text(d, R.id.eval_id_text));
        Cursor c = row(0);
        assertEquals(1, c.getInt(7));
        assertEquals(2, c.getCount());
        c.close();
    }

    @Test
    public void savingNotesOnNewEntryCreatesProjectWithNameAndNotes() {
        DataPageActivity d = openFromMain();
        AlertDialog dialog = openNotes(d);
        assertEquals("", notesField(dialog).getText().toString());
        notesField(dialog).setText("first lift");
        // Saving notes while NEW is selected also creates the project, with id 2 and the proposed
        // name "Project 1", and the spinner moves to it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Cursor c = row(1);
        assertEquals(2, c.getInt(0));
        assertEquals("Project 1", c.getString(1));
        assertEquals("first lift", c.getString(8));
        c.close();
        Spinner spinner = d.findViewById(R.id.eval_spinner);
        assertEquals(Arrays.asList("(NEW) Project 2", "Project 1"), entries(spinner));
        assertEquals(1, spinner.getSelectedItemPosition());
    }
}
