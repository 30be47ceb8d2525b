/*
 * Shows the stored projects in a dropdown and the thermal data rows of the chosen project in a
 * list, and lets the user rename projects, create a new one and edit notes. It can also run a
 * short guided tutorial and sends the chosen project and row back to MainActivity. Spinner
 * position, project id and data table name stay linked: position p maps to curEvalId p+1, whose
 * rows come from the table "tarmac_data_table_" plus that id. Two flags, isFirstView and
 * textJustChanged, stop the spinner listener and the name watcher from reacting to changes that
 * the other one makes in code.
 */
package mil.peldaren.usace.erdc_tarmac;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DataPageActivity extends AppCompatActivity implements RecyclerAdapter.ItemClickListener, GestureDetector.OnGestureListener {
    /**
     * These are indices into rows from getAllData. dataDateCol, defCol, gpsCol and thumbCol index
     * rows of a per-project data table instead.
     */
    private static final int didCol = 0;
    private static final int nameCol = 1;
    private static final int dateCol = 2;
    private static final int gpsCol = 3;
    private static final int tempUnitCol = 4;
    private static final int checkboxStatesCol = 5;
    private static final int colormapSelColGlob = 6;
    private static final int dataDateCol= 1;
    private static final int thumbCol= 4;
    private static final int defCol= 2;
    private static final int projNotesCol = 8;
    private static final int settingsValsCol = 3;
    private static final int isTutFinCol = 9;
    /**
     * Equals the number of cases, 0 to 5, in showNextTutorialStep; step numTutorialSteps-1 is the
     * last one, which relabels the button and leaves for MainActivity.
     */
    private static final int numTutorialSteps = 6;
    /**
     * Keys of the intent extras that gotoMainFromData puts on the intent it uses to start
     * MainActivity.
     */
    public static final String EID_DPA_TO_MA = "com.example.FLIR_Asphalt_App.EID_DPA_TO_MA";
    public static final String DID_DPA_TO_MA = "com.example.FLIR_Asphalt_App.DID_DPA_TO_MA";
    public static final String CON_DPA_TO_MA = "com.example.FLIR_Asphalt_App.CON_DPA_TO_MA";
    /**
     * Project id, which is the spinner position plus one; it names the data table and is the key
     * passed to the database helper's per-project updates.
     */
    private int curEvalId;
    /**
     * Position of the selected row in the data table; row clicks and long clicks set it, picking a
     * new project resets it to 0, and it is returned to MainActivity.
     */
    private int dataId;
    /**
     * Four parallel lists hold one entry per data-table row at the same index. The adapter is
     * built on these same list objects, so clearing and refilling them changes what the
     * RecyclerView shows.
     */
    private ArrayList<String> dateItems = new ArrayList<>();
    private ArrayList<String> gpsItems = new ArrayList<>();
    private ArrayList<String> defItems = new ArrayList<>();
    private ArrayList<Bitmap> thumbItems = new ArrayList<>();
    private String curProjNotes = "";
    private DatabaseHelper myDb;
    private EditText curEvalNameView;
    private TextView curEvalIDView;
    private TextView curEvalDateView;
    private Spinner evalSpinner;
    private RecyclerView recyclerView;
    private RecyclerAdapter recyclerAdapter;
    private Button evalNotepadButton;
    private Button returnButton;
    private View blockingView;
    /**
     * True while the next spinner selection callback should be ignored. It starts true to absorb
     * the callback from the first adapter set-up, and is set again each time the adapter is
     * replaced in code.
     */
    private boolean isFirstView = true;
    private boolean isNewEval = true;
    /**
     * Set just before the spinner listener writes the name box, so the TextWatcher skips that
     * change and does not treat it as a user rename.
     */
    private boolean textJustChanged = false;
    private GestureDetectorCompat mDetector;
    public String dataTableName = "";
    /**
     * Read from the incoming intent and passed back to MainActivity unchanged; this page never
     * alters it.
     */
    private boolean isMainConnected = false;
    /**
     * True only when row 0's tutorial column holds 1, as checked in handleTutorialStart.
     */
    private boolean isStartDataTutorial;
    private PopupWindow tutorialWindow;
    /**
     * Index of the tutorial step now on screen; the Next button raises it, and at 6 the switch
     * matches no case, so nothing new is shown.
     */
    private int tutorialStep = 0;
    private enum TutorialPosition {
        DROPDOWN,
        NAME,
        NOTES,
        TABLE,
        RETURN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_data_page);
        // Pads the root view by the system bar insets so that edge-to-edge content is not drawn
        // under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        final View decorView = getWindow().getDecorView();
        // Re-applies the immersive flags whenever the reported visibility lacks the fullscreen
        // bit, so bars that reappear after a swipe are hidden again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });

        myDb = new DatabaseHelper(this);
        Intent curIntent = getIntent();
        // Both extras default when missing: the project id to -1 and the connection flag to false.
        curEvalId = curIntent.getIntExtra("com.example.FLIR_Asphalt_App.EID_MA_TO_DPA", -1);
        isMainConnected = curIntent.getBooleanExtra("com.example.FLIR_Asphalt_App.CON_MA_TO_DPA", false);
        dataId = 0;     // default behavior
        int chosenDataId = curIntent.getIntExtra("com.example.FLIR_Asphalt_App.DID_MA_TO_DPA", -1);
        if (chosenDataId > -1) {   // only change from default if data id has changed on main page
            dataId = chosenDataId;
        }
        // Loads the rows of the current project's data table into the parallel lists before the
        // adapter is built.
        dataTableName = String.format("tarmac_data_table_%d", curEvalId);
        Cursor dataShow = myDb.getDataTable(dataTableName);
        if (dataShow!=null) {
            while (dataShow.moveToNext()) {
                String date = dataShow.getString(dataDateCol);
                dateItems.add(date);
                // a negative defect percent is shown as "No Analysis"
                String defect = dataShow.getString(defCol);
                // A null value or non-numeric text throws inside parseDouble; the exception is
                // caught and the raw string is kept. For example, "-1" gives "Percent Defect:  No
                // Analysis" and "12.5" gives "Percent Defect:  12.5".
                try {
                    if(Double.parseDouble(defect) < 0.0) {
                        defect = "No Analysis";
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                defItems.add("Percent Defect:  "+defect);
                String gps = dataShow.getString(gpsCol);
                gpsItems.add(gps);
                byte[] thumbArr = dataShow.getBlob(thumbCol);
                Bitmap bmp = byteArrayToBitmap(thumbArr);
                thumbItems.add(bmp);
            }
            dataShow.close();
        }
        recyclerView = findViewById(R.id.eval_select_recycler);
        recyclerAdapter = new RecyclerAdapter(this, dateItems, gpsItems, defItems, thumbItems);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerAdapter.setClickListener(this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Highlights and scrolls to the row that MainActivity passed in, or row 0 by default.
        recyclerAdapter.changeSelectedPos(dataId);
        recyclerView.scrollToPosition(dataId);
        blockingView = findViewById(R.id.blocking_view);
        blockingView.setVisibility(View.GONE);
        mDetector = new GestureDetectorCompat(this, this);

        // Populate eval spinner selection with past evals from database
        curEvalNameView = findViewById(R.id.eval_name_input);
        curEvalIDView = findViewById(R.id.eval_id_text);
        curEvalDateView = findViewById(R.id.eval_date_text);
        // initialize date string if new eval is made
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy_kk:mm_z");
        Date newDate = Calendar.getInstance().getTime();
        String strDate = dateFormat.format(newDate);
        evalSpinner = findViewById(R.id.eval_spinner);
        evalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // don't execute anything if there is no change
                // textJustChanged is set so that the resulting name text change is ignored
                if (isFirstView) {
                    isFirstView = false;
                } else {
                    textJustChanged = true;
                    // Clears the pooled row views and refreshes the list before new data is
                    // loaded, so stale rows are not reused.
                    recyclerView.getRecycledViewPool().clear();
                    recyclerAdapter.notifyDataSetChanged();
                    // get name and date from database and place in respective textViews
                    Cursor names = myDb.getAllData();
                    // Cursor row p of getAllData belongs to spinner position p. Row 0 is the (NEW)
                    // placeholder, which is why position 0 shows a default name and the next free
                    // ID instead of stored ones.
                    if (names.moveToPosition(position)) {
                        String curName = names.getString(nameCol);
                        String curDate = names.getString(dateCol);
                        curProjNotes = names.getString(projNotesCol);
                        if (position > 0) {
                            curEvalNameView.setText(curName);
                            curEvalIDView.setText(String.format("ID: %d", position));
                            curEvalDateView.setText(curDate);
                        } else {
                            // show default text for new eval
                            curEvalNameView.setText(String.format("Project %d", names.getCount()));
                            curEvalIDView.setText(String.format("ID: %d (NEW)", names.getCount()));
                            curEvalDateView.setText(curDate);
                        }
                        // The placeholder at position 0 maps to id 1, so it has a data table of
                        // its own, "tarmac_data_table_1".
                        curEvalId = position+1;
                        dataTableName = String.format("tarmac_data_table_%d", curEvalId);
                        Cursor dataShow = myDb.getDataTable(dataTableName);
                        // clear old recyclerview entries first and rebuild
                        int lastSize = dateItems.size();
                        dateItems.clear();
                        gpsItems.clear();
                        defItems.clear();
                        thumbItems.clear();
                        recyclerAdapter.notifyItemRangeChanged(0,lastSize);
                        if (dataShow!=null) {
                            while (dataShow.moveToNext()) {
                                String date = dataShow.getString(dataDateCol);
                                dateItems.add(date);
                                // a negative defect percent is shown as "No Analysis"
                                String defect = dataShow.getString(defCol);
                                try {
                                    if(Double.parseDouble(defect) < 0.0) {
                                        defect = "No Analysis";
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                defItems.add("Percent Defect:  "+defect);
                                String gps = dataShow.getString(gpsCol);
                                gpsItems.add(gps);
                                byte[] thumbArr = dataShow.getBlob(thumbCol);
                                Bitmap bmp = byteArrayToBitmap(thumbArr);
                                thumbItems.add(bmp);
                            }
                            int curSize = dateItems.size();
                            recyclerAdapter.notifyItemRangeChanged(0,curSize);
                            dataShow.close();
                        }
                    }
                    // A new project always starts with row 0 selected, so that is what is later
                    // returned to MainActivity.
                    recyclerAdapter.changeSelectedPos(0);
                    dataId = 0;
                    names.close();

                    // save the selected ID in the database
                    myDb.insertSelID(1, curEvalId);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The first row of getAllData must exist, because spinList.set(0, ...) below would throw
        // on an empty list. It replaces the placeholder's stored name with the "(NEW)" label.
        Cursor spinnerList = myDb.getAllData();
        // Id 1 is the (NEW) placeholder. Its spinner stays at the default position 0 and the
        // header shows the next free ID and today's date, while other ids select their own
        // position and load the saved date and notes.
        if (curEvalId == 1) {
            ArrayList<String> spinList = new ArrayList<>();
            while(spinnerList.moveToNext()) {
                spinList.add(spinnerList.getString(nameCol));
            }
            spinList.set(0, String.format("(NEW) Project %d", spinnerList.getCount()));
            ArrayAdapter<String> arrayAdapt = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spinList);
            evalSpinner.setAdapter(arrayAdapt);
            // These setText calls run before the TextWatcher is added below, so they do not
            // trigger a rename.
            curEvalNameView.setText(String.format("Project %d", spinnerList.getCount()));
            curEvalIDView.setText(String.format("ID: %d (NEW)", spinnerList.getCount()));
            curEvalDateView.setText(String.format("%s", strDate));
        }
        else {
            ArrayList<String> spinList = new ArrayList<>();
            while(spinnerList.moveToNext()) {
                spinList.add(spinnerList.getString(nameCol));
            }
            spinList.set(0, String.format("(NEW) Project %d", spinnerList.getCount()));
            ArrayAdapter<String> arrayAdapt = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spinList);
            evalSpinner.setAdapter(arrayAdapt);
            // update current project from database if available
            evalSpinner.setSelection(curEvalId-1);
            curEvalNameView.setText(spinList.get(curEvalId-1));
            // The displayed ID is the spinner position, which is one less than curEvalId, the same
            // numbering the spinner listener uses.
            curEvalIDView.setText(String.format("ID: %d", curEvalId-1));
            String savedDate = "";
            if (spinnerList.moveToPosition(curEvalId-1)) {
                savedDate = spinnerList.getString(dateCol);
                curProjNotes = spinnerList.getString(projNotesCol);
            }
            curEvalDateView.setText(String.format("%s", savedDate));
        }
        // Each keystroke in the name box either renames the selected project or, when (NEW) is
        // selected, creates a new project.
        curEvalNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cursor is fetched on every change, even one that is ignored, and is closed
                // at the end of the method.
                Cursor nameSearch = myDb.getAllData();
                // Check if there is a change. If a spinner position change triggered this change, ignore text change
                if (textJustChanged) {
                    textJustChanged = false;
                } else {
                    SpinnerAdapter spinnerMod = evalSpinner.getAdapter();
                    ArrayList<String> sArr = new ArrayList<>();
                    for (int i = 0; i < spinnerMod.getCount(); i++) {
                        sArr.add((String) spinnerMod.getItem(i));
                    }
                    int idxCheck = evalSpinner.getSelectedItemPosition();
                    // Worked example with 4 spinner items: the new name is appended, so there are
                    // 5; curEvalId becomes 5; the database gets entry 5; item 0 turns into "(NEW)
                    // Project 5"; and position 4 is selected with "ID: 4" shown.
                    if (idxCheck == 0) {
                        // naming the (NEW) project creates a new project entry
                        sArr.add(s.toString());
                        curEvalId = sArr.size();
                        // insert the changed values into the database
                        if (nameSearch.moveToPosition(idxCheck)) {
                            // get data from saved row in database
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            Date newDate = new Date();
                            String strDate = dateFormat.format(newDate);
                            // The new entry copies settings values, temperature units, checkbox
                            // states and colormap from row 0, so the placeholder row serves as the
                            // template for new projects. The last argument takes the notes text,
                            // which is empty here.
                            String settingsVals = nameSearch.getString(settingsValsCol);
                            int tempUnits = nameSearch.getInt(tempUnitCol);
                            String checkVals = nameSearch.getString(checkboxStatesCol);
                            int colormapIdx = nameSearch.getInt(colormapSelColGlob);
                            myDb.makeNewEntry(curEvalId, s.toString(), strDate, settingsVals, tempUnits, checkVals, colormapIdx, -1, "");
                            // save the selected ID in the database
                            myDb.insertSelID(1, curEvalId);
                        }
                        sArr.set(0, String.format("(NEW) Project %d", curEvalId));
                        // Replacing the adapter and setting the selection fire the spinner
                        // listener; this flag makes that callback a no-op, so the table and the
                        // typed name are not reset.
                        isFirstView = true;
                        ArrayAdapter<String> arrAd = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, sArr);
                        evalSpinner.setAdapter(arrAd);
                        // select the new project in the dropdown list
                        evalSpinner.setSelection(curEvalId - 1);
                        curEvalIDView.setText(String.format("ID: %d", curEvalId - 1));
                    } else {

                        // if eval name is changed, rename the eval in database and dropdown list
                        sArr.set(idxCheck, s.toString());
                        isFirstView = true;
                        ArrayAdapter<String> arrAd = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, sArr);
                        evalSpinner.setAdapter(arrAd);
                        // keep the renamed project selected
                        evalSpinner.setSelection(idxCheck);
                        // update database with new name
                        myDb.insertIdName(curEvalId, s.toString());
                    }
                }
                nameSearch.close();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        evalNotepadButton = findViewById(R.id.eval_notepad_button);
        returnButton = findViewById(R.id.data_return_button);
        handleTutorialStart();
        spinnerList.close();
    }

    /**
     * Both a click and a long click only record the row; nothing is sent to MainActivity until the
     * return button is pressed.
     */
    @Override
    public void onItemClick(View view, int position) {
        dataId = position;
    }

    @Override
    public void onItemLongClick(View view, int position) {
        dataId = position;
    }

    /**
     * Falls back to a new, unattached View when nothing has focus, so there is always a view to
     * take a window token from and clear focus on.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    // touch screen inputs
    @Override
    public boolean onTouchEvent(MotionEvent m) {
        if(mDetector.onTouchEvent(m)){
            return true;
        }
        return super.onTouchEvent(m);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        hideKeyboard(this);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {


    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * BitmapFactory returns null when the bytes are not a decodable image, and that null is what
     * the adapter's thumbnail list receives.
     */
    public static Bitmap byteArrayToBitmap(byte[] blob)
    {
        return BitmapFactory.decodeByteArray(blob, 0, blob.length);
    }


    /** Called when the user taps the SelectEval-Notepad button */
    public void openEvalNotepad(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DataPageActivity.this);
        builder.setTitle("Project Notes");

        final EditText input = new EditText(DataPageActivity.this);
        input.setHint("Enter project notes here");
        input.setText(curProjNotes);
        builder.setView(input);

        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String m_Text = input.getText().toString();
                Cursor nameSearch = myDb.getAllData();
                SpinnerAdapter spinnerMod = evalSpinner.getAdapter();
                ArrayList<String> sArr = new ArrayList<>();
                for (int i = 0; i < spinnerMod.getCount(); i++) {
                    sArr.add((String)spinnerMod.getItem(i));
                }
                int idxCheck = evalSpinner.getSelectedItemPosition();
                // This follows the same numbering as the name watcher: with 4 spinner items the
                // new entry gets id 5, and item 0 becomes "(NEW) Project 5".
                if (idxCheck == 0) {
                    // saving notes on the (NEW) project creates a new project entry
                    String eNameFinal = curEvalNameView.getText().toString();
                    sArr.add(eNameFinal);
                    curEvalId = sArr.size();
                    // insert the changed values into the database
                    if (nameSearch.moveToPosition(idxCheck)) {
                        // get data from saved row in database
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        Date newDate = new Date();
                        String strDate = dateFormat.format(newDate);
                        String settingsVals = nameSearch.getString(settingsValsCol);
                        int tempUnits = nameSearch.getInt(tempUnitCol);
                        String checkVals = nameSearch.getString(checkboxStatesCol);
                        int colormapIdx = nameSearch.getInt(colormapSelColGlob);
                        myDb.makeNewEntry(curEvalId, eNameFinal, strDate, settingsVals, tempUnits, checkVals, colormapIdx, -1, m_Text);
                        // save the selected ID in the database
                        myDb.insertSelID(1, curEvalId);
                    }
                    sArr.set(0, String.format("(NEW) Project %d", curEvalId));
                    // Makes the spinner callback caused by the new adapter and selection a no-op,
                    // so it neither clears the table nor rewrites the name box.
                    isFirstView = true;
                    ArrayAdapter<String> arrArr = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, sArr);
                    evalSpinner.setAdapter(arrArr);
                    // select the new project in the dropdown list
                    evalSpinner.setSelection(curEvalId-1);
                    curEvalIDView.setText(String.format("ID: %d", curEvalId-1));
                } else {
                    myDb.insertProjectNotes(curEvalId, m_Text);
                }
                // Updated in both branches, so the next time the dialog opens it shows the saved
                // text.
                curProjNotes = m_Text;
                nameSearch.close();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /** Called when the user taps the MainReturn button */
    public void gotoMainFromData(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(EID_DPA_TO_MA, curEvalId);
        intent.putExtra(CON_DPA_TO_MA, isMainConnected);
        intent.putExtra(DID_DPA_TO_MA, dataId);
        startActivity(intent);
    }

    /**
     * Reads the tutorial flag from row 0 of getAllData. When it is 1, the screen is covered by the
     * blocking view and the first step is queued.
     */
    private void handleTutorialStart() {
        // check database to see if tutorial should be shown
        Cursor knownValsOld = myDb.getAllData();
        if (knownValsOld.moveToPosition(0)) {
            int isTutFinInt = knownValsOld.getInt(isTutFinCol);
            isStartDataTutorial = isTutFinInt == 1;
        }

        if (isStartDataTutorial) {  // only show tutorial if the database flag is set
            blockingView.setVisibility(View.VISIBLE);   // block other views so only tutorial is interactable
            // Posting to the spinner defers the tutorial until layout is done, so that view sizes
            // and screen positions read in showTutorialOnView are valid.
            evalSpinner.post(this::startTutorial);  // start tutorial checks after the whole screen has been loaded
        }
        knownValsOld.close();
    }

    private void startTutorial() {
        showNextTutorialStep();
    }

    private void showNextTutorialStep() {
        // Closing the previous popup here also closes the last one after the final step, when
        // tutorialStep reaches 6 and no case matches.
        if (tutorialWindow != null && tutorialWindow.isShowing()) {
            tutorialWindow.dismiss();
        }
        switch (tutorialStep) {
            case 0:
                addOutlineToView(evalSpinner, false);
                showTutorialOnView(evalSpinner,
                        "This is the project dropdown list.  Saved projects can be selected here and data " +
                                "from those projects will be displayed in the table below.  To start a new " +
                                "project, click the (NEW) project.", TutorialPosition.DROPDOWN);
                break;
            case 1:
                addOutlineToView(curEvalNameView, false);
                showTutorialOnView(curEvalNameView,
                        "This is a text box where the currently selected project name is displayed.  " +
                                "The project name can be changed here.", TutorialPosition.NAME);
                break;
            case 2:
                addOutlineToView(evalNotepadButton, false);
                showTutorialOnView(evalNotepadButton,
                        "This is the project notes button.  Pressing this will open a popup where notes on " +
                                "the current project can be added and saved.", TutorialPosition.NOTES);
                break;
            case 3:
                addOutlineToView(recyclerView, false);
                showTutorialOnView(recyclerView,
                        "This is the data table.  Thermal data collected on the main page will be displayed " +
                                "here according to the selected project.", TutorialPosition.TABLE);
                break;
            // Step 4 reuses the table as its anchor without a second outline flash.
            case 4:
                showTutorialOnView(recyclerView,
                        "Thermal data from an entry here can be seen by selecting the respective item in " +
                                "the table and going back to the main page.", TutorialPosition.TABLE);
                break;
            case 5:
                addOutlineToView(returnButton, false);
                showTutorialOnView(returnButton,
                        "That completes the tutorial; now, lets go back to the Main Page.",
                        TutorialPosition.RETURN);
                break;
            default:
                break;
        }
    }

    /**
     * Flashes a 5-pixel yellow outline by swapping the view's foreground every 500 ms. When
     * makeVis is true, the view is shown for the flash and made invisible afterwards.
     */
    private void addOutlineToView(View view, boolean makeVis) {
        Drawable originalForeground = view.getForeground();
        if (makeVis) {
            view.setVisibility(View.VISIBLE);
        }
        GradientDrawable outlineDrawable = new GradientDrawable();
        outlineDrawable.setColor(Color.TRANSPARENT);
        outlineDrawable.setStroke(5, Color.YELLOW);
        Drawable[] bgs = new Drawable[]{outlineDrawable, originalForeground};
        // configure the Handler
        Handler handler = new Handler(Looper.getMainLooper());
        // A one-element array gives the anonymous Runnable a counter it can change, since captured
        // locals must be effectively final.
        final int[] count = new int[]{0};
        // set the Runnable to holds the interval
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Counts 0 to 5 alternate outline, original, outline, original, outline, original,
                // so the view ends with its own foreground again. Count 6 stops the loop, about 3
                // seconds after the first swap.
                if (count[0] < 6) {
                    Drawable currentForeground = bgs[count[0] % bgs.length];
                    view.setForeground(currentForeground);
                    // Call itself every half second
                    handler.postDelayed(this, 500);
                    count[0]++;
                }
                else {
                    // once time is up, hide the view if it was made visible
                    if (makeVis) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    handler.removeCallbacks(this);
                }
            }
        });
    }

    /**
     * Builds the popup for one tutorial step, sizes it to its content and places it relative to
     * targetView according to pos.
     */
    private void showTutorialOnView(View targetView, String text, TutorialPosition pos) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tutorialView = inflater.inflate(R.layout.tutorial_layout, null);
        TextView tutorialText = tutorialView.findViewById(R.id.tutorial_text);
        Button nextButton = tutorialView.findViewById(R.id.tutorial_next_button);
        tutorialText.setText(text);
        // On the last step the button leads away from this page instead of advancing the tutorial.
        if (tutorialStep == numTutorialSteps-1) {
            nextButton.setText("GO BACK TO MAIN");
        }

        // set the tutorial text width to 60% of screen width
        // and measure the popup content with wrap content dimensions
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The text is fixed at 60% of the screen width, for example 648 px on a 1080 px screen.
        // The view is then measured with at most the screen width and unbounded height, and that
        // measured size becomes the popup's size.
        tutorialText.setWidth((int) Math.floor(0.6 * screenWidth));
        tutorialView.measure(widthMeasureSpec, heightMeasureSpec);

        // use the measured size for the popup
        int cappedWidth = tutorialView.getMeasuredWidth();
        int cappedHeight = tutorialView.getMeasuredHeight();
        tutorialWindow = new PopupWindow(
                tutorialView,
                cappedWidth,
                cappedHeight,
                false
        );
        tutorialWindow.setOutsideTouchable(false);
        tutorialWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tutorialWindow.setElevation(20f);
        nextButton.setOnClickListener(view -> {
            // On the last step, the value 2 is stored as the tutorial flag and MainActivity is
            // started. tutorialStep still advances to 6, so showNextTutorialStep only closes the
            // popup.
            if (tutorialStep == numTutorialSteps-1) {
                // last step: record tutorial progress and return to the Main Page
                myDb.insertTutFinished(2);
                View rootView = getWindow().getDecorView().getRootView();
                gotoMainFromData(rootView);
            }
            tutorialStep++;
            showNextTutorialStep();
        });

        // Get the x,y location of the target view
        int[] location = new int[2];
        // Screen coordinates are needed because the popup is placed with showAtLocation, not as a
        // dropdown anchored to the view.
        targetView.getLocationOnScreen(location);

        int popupWidth = tutorialWindow.getWidth();
        int popupHeight = tutorialWindow.getHeight();
        int startingX = location[0];
        int startingY = location[1];
        switch (pos) {
            // Worked example: a spinner at (100, 300) that is 800 px wide and 120 px tall, with a
            // 648 px popup, gives y = 300 + 120 + 50 = 470 and x = 100 + 400 - 324 = 176.
            case DROPDOWN:
                // put popup on bottom middle of anchor view
                startingY += targetView.getHeight() + 50;
                startingX += targetView.getWidth()/2 - popupWidth/2;
                break;
            case NAME:
                // put popup on bottom middle of anchor view
                startingY += targetView.getHeight() + 50;
                startingX += targetView.getWidth()/2 - popupWidth/2;
                break;
            case NOTES:
                // put popup below anchor view, aligned with its right edge
                startingY += targetView.getHeight() + 50;
                startingX += targetView.getWidth() - popupWidth;
                break;
            case TABLE:
                // put popup on the middle of anchor view
                startingY += targetView.getHeight()/2 - popupHeight/2;
                startingX += targetView.getWidth()/2 - popupWidth/2;
                break;
            case RETURN:
                // put popup on top middle of anchor view
                startingY -= popupHeight + 50;
                startingX += targetView.getWidth()/2 - popupWidth/2;
                break;
            // Every TutorialPosition constant has its own case, so this branch is not reached with
            // the current constants.
            default:
                startingY += 200;
                break;
        }

        tutorialWindow.showAtLocation(targetView, Gravity.NO_GRAVITY, startingX, startingY);
    }
}
