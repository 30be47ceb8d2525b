package mil.peldaren.usace.erdc_tarmac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zentetor.thermalsdk.androidsdk.helpers.ShowMessage;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class AppSettingsActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {

    public static final String CON_ASA_TO_MA = "com.example.FLIR_Asphalt_App.CON_ASA_TO_MA";
    public static final String DID_ASA_TO_MA = "com.example.FLIR_Asphalt_App.DID_ASA_TO_MA";
    public static final String EID_ASA_TO_MA = "com.example.FLIR_Asphalt_App.EID_ASA_TO_MA";
    /**
     * Joins the values inside a single database column. It must match between the writers and the
     * parsers below.
     */
    private static final String strSepSet = "__,__";

    // Projects table columns.
    private static final int projNameCol = 1;
    private static final int dateTimeCol = 2;
    private static final int settingsValsCol = 3;
    private static final int tempUnitCol = 4;
    private static final int checkboxStatesCol = 5;
    private static final int colormapSelColGlob = 6;
    private static final int projNotesCol = 8;
    private static final int isTutFinCol = 9;

    // Data table columns.
    private static final int dataIdCol = 0;
    private static final int dataDateTimeCol = 1;
    private static final int percDefCol = 2;
    private static final int gpsLocCol = 3;
    private static final int thermUriCol = 5;
    private static final int procUriCol = 6;
    private static final int eoUriCol = 7;
    private static final int otsuUriCol = 8;
    private static final int tempsUriCol = 9;
    private static final int colormapDataSelCol = 10;
    private static final int dataTempUnitCol = 11;

    private DatabaseHelper myDb;

    // Global vars
    private double maxTemp;
    private double minTemp;
    private double lowSegCut;
    private double modSegCut;
    /**
     * Order is [max temp, min temp, low cutoff, mod cutoff]. This matches the four edit fields and
     * the stored string.
     */
    private double[] settingVals = new double[4];
    private int curDataId;
    private int curEvalId;
    private int cmapsInt = 0;
    private boolean isGray;
    private boolean isLava;
    private boolean isIron;
    private boolean isRainbow;
    private boolean isRainHC;
    private boolean isArctic;
    /**
     * Order is [optimum checkbox, segregation checkbox], as stored in the projects table.
     */
    private boolean[] checkboxStatesIn = new boolean[2];

    private double[] settingValsDef = new double[4];
    private boolean isFarDef;
    private boolean[] checkboxStatesDef = new boolean[2];

    private boolean isMainConnected = false;

    private GestureDetectorCompat mDetector;

    public EditText maxTempET;
    public EditText minTempET;
    public EditText lowSegET;
    public EditText modSegET;
    private MaterialButtonToggleGroup unitToggleButton;
    public TextView maxTempText;
    public TextView minTempText;
    public TextView lowSegText;
    public TextView modSegText;
    public boolean isFar;
    public CheckBox optCheckbox;
    public CheckBox segCheckbox;
    public Button returnButton;
    private View blockingView;

    private Button exportDbButton;

    private static final int numTutorialSteps = 8;
    private PopupWindow tutorialWindow;
    private View tempTutArea;
    private View segTutArea;
    private View checkboxesTutArea;
    private boolean isStartSettingsTutorial;
    private Button resetTutorialButton;

    private int tutorialStep = 0;

    private final ShowMessage showMessage = message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_app_settings);
        // Padding the root by the system bar insets keeps content out from under the bars once
        // edge-to-edge is enabled.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Ensure that activity creation from MainActivity is in fact portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Hide nav bar.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // We need a final instance of type View to allow the use of decorView in the below listener method.
        final View decorView = this.getWindow().getDecorView();

        // When the system bars reappear, the same immersive flags as in onCreate are applied
        // again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // The system bars nav are visible. Make any desired
                    // adjustments to UI, such as showing the action bar or
                    // status bar or nav bar
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });

        final Intent intent = getIntent();

        // Init values: curDataId = -1, curEvalId = -1.
        curDataId = -1;
        // Only a non-negative extra replaces the -1 default. curEvalId below is taken as given,
        // including -1.
        int curDataIdRet = intent.getIntExtra("com.example.FLIR_Asphalt_App.DID_MA_TO_ASA", -1);

        if (curDataIdRet > -1) {
            curDataId = curDataIdRet;
        }
        curEvalId = intent.getIntExtra("com.example.FLIR_Asphalt_App.EID_MA_TO_ASA", -1);

        myDb = new DatabaseHelper(AppSettingsActivity.this);

        isMainConnected = intent.getBooleanExtra("com.example.FLIR_Asphalt_App.CON_MA_TO_ASA", false);

        Cursor resFlag = myDb.getAllData();

        // Rows are read by position, with project id N at position N - 1. When no EID extra is
        // given, curEvalId is -1, the move to position -2 fails, and settingVals stays all zeros,
        // the checkboxes stay unchecked and isFar stays false.
        if (resFlag.moveToPosition(curEvalId - 1)) {
            String settingsVals = resFlag.getString(settingsValsCol);
            int metNonmetInt = resFlag.getInt(tempUnitCol);
            String chkStates = resFlag.getString(checkboxStatesCol);
            cmapsInt = resFlag.getInt(colormapSelColGlob);

            settingVals = stringToDoubleArr(settingsVals);
            isFar = metNonmetInt > 0;
            checkboxStatesIn = intArrToBooleanArr(stringToIntArray(chkStates));
        }

        // Get default settings values.
        if (resFlag.moveToPosition(0)) {
            String settingsVals = resFlag.getString(settingsValsCol);
            int metNonmetInt = resFlag.getInt(tempUnitCol);

            this.settingValsDef = stringToDoubleArr(settingsVals);
            isFarDef = metNonmetInt > 0;
        } else {
            settingValsDef[0] = 325;
            settingValsDef[1] = 250;
            settingValsDef[2] = 25;
            settingValsDef[3] = 50;
            isFarDef = true;
        }

        mDetector = new GestureDetectorCompat(this, this);

        maxTempET = findViewById(R.id.max_temp_input);
        minTempET = findViewById(R.id.min_temp_input);
        lowSegET = findViewById(R.id.low_seg_input);
        modSegET = findViewById(R.id.mod_seg_input);
        unitToggleButton = findViewById(R.id.unit_toggle_button);
        maxTempText = findViewById(R.id.max_temp_text);
        minTempText = findViewById(R.id.min_temp_text);
        lowSegText = findViewById(R.id.low_seg_text);
        modSegText = findViewById(R.id.mod_seg_text);
        maxTempET.setText(Double.toString(settingVals[0]));
        minTempET.setText(Double.toString(settingVals[1]));
        lowSegET.setText(Double.toString(settingVals[2]));
        modSegET.setText(Double.toString(settingVals[3]));
        if (isFar) {
            unitToggleButton.check(R.id.far_button);
        } else {
            unitToggleButton.check(R.id.cel_button);
        }

        optCheckbox = findViewById(R.id.settings_optimum_checkbox);
        segCheckbox = findViewById(R.id.settings_seg_checkbox);
        returnButton = findViewById(R.id.settings_return_button);
        blockingView = findViewById(R.id.blocking_view);
        blockingView.setVisibility(View.GONE);

        // Set checkbox values per status read from db.
        if (checkboxStatesIn[0]){
            optCheckbox.setChecked(true);
        }
        if (checkboxStatesIn[1]){
            segCheckbox.setChecked(true);
        }

        // The listener is added after the initial check() above, so loading the stored unit never
        // triggers a conversion of the loaded values.
        unitToggleButton.addOnButtonCheckedListener(
                new MaterialButtonToggleGroup.OnButtonCheckedListener() {
                    @Override
                    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                        // The group reports both the button being unchecked and the one being
                        // checked. Reacting only to isChecked converts the fields exactly once per
                        // switch. An empty or non-numeric field is refused, and the switch is
                        // undone once the group has finished reporting it.
                        if (isChecked) {
                            double maxTemp, minTemp, lowSeg, modSeg;
                            try {
                                maxTemp = Double.parseDouble(maxTempET.getText().toString());
                                minTemp = Double.parseDouble(minTempET.getText().toString());
                                lowSeg = Double.parseDouble(lowSegET.getText().toString());
                                modSeg = Double.parseDouble(modSegET.getText().toString());
                            } catch (NumberFormatException e) {
                                showMessage.show("Enter a number in each field.");
                                group.post(() -> {
                                    group.removeOnButtonCheckedListener(this);
                                    group.check(checkedId == R.id.far_button ? R.id.cel_button : R.id.far_button);
                                    group.addOnButtonCheckedListener(this);
                                });
                                return;
                            }

                            if (checkedId == R.id.far_button) {
                                // Absolute temperatures use the full offset conversion, and the
                                // values are shown to one decimal. For example, 325 F becomes
                                // 162.8 C, and 162.8 C becomes 325.0 F.
                                maxTempET.setText(String.format(Locale.US, "%.1f", cel2far(maxTemp)));
                                minTempET.setText(String.format(Locale.US, "%.1f", cel2far(minTemp)));
                                // Cutoffs are temperature differences, so only the scale factor
                                // applies and the 32 degree offset does not. For example, 25 F
                                // becomes 13.9 C.
                                lowSegET.setText(String.format(Locale.US, "%.1f", lowSeg * 1.8));
                                modSegET.setText(String.format(Locale.US, "%.1f", modSeg * 1.8));

                                maxTempText.setText("Max Temp (℉)");
                                minTempText.setText("Min Temp (℉)");
                                lowSegText.setText("Low Seg Cutoff (℉)");
                                modSegText.setText("Mod Seg Cutoff (℉)");
                            } else {
                                maxTempET.setText(String.format(Locale.US, "%.1f", far2cel(maxTemp)));
                                minTempET.setText(String.format(Locale.US, "%.1f", far2cel(minTemp)));
                                lowSegET.setText(String.format(Locale.US, "%.1f", lowSeg * (5.0 / 9.0)));
                                modSegET.setText(String.format(Locale.US, "%.1f", modSeg * (5.0 / 9.0)));

                                maxTempText.setText("Max Temp (℃)");
                                minTempText.setText("Min Temp (℃)");
                                lowSegText.setText("Low Seg Cutoff (℃)");
                                modSegText.setText("Mod Seg Cutoff (℃)");
                            }
                        }
                    }
                }
        );

        resFlag.close();

        // Setup button(s).
        exportDbButton = findViewById(R.id.export_db_button);
        exportDbButton.setEnabled(true);

        // Setup tutorial.
        resetTutorialButton = findViewById(R.id.reset_tut_button);
        resetTutorialButton.setEnabled(true);
        tempTutArea = findViewById(R.id.temp_tut_area);
        segTutArea = findViewById(R.id.seg_tut_area);
        checkboxesTutArea = findViewById(R.id.checkboxes_tut_area);
        handleTutorialStart();
    }

    // Closes software keyboard when touched outside the currently focused edittext.
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it

        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the gesture detector first. Its onDown always returns true, so
        // super.onTouchEvent is reached only when the detector does not handle the event.
        if (this.mDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        hideKeyboard(this);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    public int[] booleanArrToIntArr(boolean[] boolArr){
        int boolArrLen = boolArr.length;
        int[] intArr = new int[boolArrLen];
        for (int i = 0; i < boolArrLen; i++) {
            if (boolArr[i]) {
                intArr[i] = 1;
            } else {
                intArr[i] = 0;
            }
        }
        return intArr;
    }

    /**
     * An empty array gives "". For example, {1, 0} gives "1__,__0", with no separator after the
     * last value.
     */
    public static String intArrayToString(int[] intArr){
        String retStr = "";
        for (int i = 0; i < intArr.length; i++) {
            retStr += intArr[i];
            if (i < (intArr.length - 1)){
                retStr += strSepSet; // Concatenated numbers with separator.
            }
        }

        return retStr;
    }

    public static String doubleArrtoString(double[] inputDoubleArr) {
        int doubleArrLen = inputDoubleArr.length;
        String[] inputStrArr = new String[doubleArrLen];

        for (int i = 0; i < doubleArrLen; i++) {
            inputStrArr[i] = String.format(Locale.US, "%.3f", inputDoubleArr[i]);
        }

        // Requires at least one element, since element 0 is read unconditionally. Example: {325,
        // 250, 25, 50} gives "325.000__,__250.000__,__25.000__,__50.000".
        String retStr = inputStrArr[0];
        for (int i = 1; i < doubleArrLen; i++) {
            retStr += strSepSet + inputStrArr[i]; // Concatenated numbers with separator.
        }

        return retStr;
    }

    public static int[] stringToIntArray(String inputStr) {
        // String.split takes a regex, and the separator contains no metacharacters, so it matches
        // literally. An empty input yields one empty element, which Integer.parseInt rejects.
        String[] strVals = inputStr.split(strSepSet);
        int[] ret = new int[strVals.length];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = Integer.parseInt(strVals[i]);
        }

        return ret;
    }

    public static boolean[] intArrToBooleanArr(int[] intArr) {
        int boolArrLen = intArr.length;
        boolean[] boolArr = new boolean[boolArrLen];

        for (int i = 0; i < boolArrLen; i++) {
            // Only exactly 1 maps to true. Any other stored value reads as unchecked.
            if (intArr[i] == 1){
                boolArr[i] = true;
            } else {
                boolArr[i] = false;
            }
        }

        return boolArr;
    }

    public static double[] stringToDoubleArr(String inputStr) {
        // This has the same split rules as stringToIntArray. The element count comes from the
        // stored string, not from the four-slot settingVals.
        String[] strVals = inputStr.split(strSepSet);
        double[] ret = new double[strVals.length];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = Double.parseDouble(strVals[i]);
        }

        return ret;
    }

    public void gotoMainFromSettings(View view)
    {
        Intent intent = new Intent(this, MainActivity.class);

        // Set values on return from settings. An empty or non-numeric field keeps the page open.
        try {
            settingVals[0] = Double.parseDouble(maxTempET.getText().toString());
            settingVals[1] = Double.parseDouble(minTempET.getText().toString());
            settingVals[2] = Double.parseDouble(lowSegET.getText().toString());
            settingVals[3] = Double.parseDouble(modSegET.getText().toString());
        } catch (NumberFormatException e) {
            showMessage.show("Enter a number in each field.");
            return;
        }
        // The unit is taken from the toggle's current state, not from isFar as loaded, because the
        // listener never updates isFar.
        isFar = unitToggleButton.getCheckedButtonId() == R.id.far_button;

        boolean[] checkboxStates = {optCheckbox.isChecked(), segCheckbox.isChecked()};
        // Values are stored with three decimals. The checkbox states are stored as "1"/"0" joined
        // by the same separator.
        String settingValsStr = doubleArrtoString(settingVals);
        String checkboxStatesStr = intArrayToString(booleanArrToIntArr(checkboxStates));
        int tempUnitsInt = isFar ? 1 : 0;

        // Change status flag value for DB on return to main if any settings values are changed.
        Cursor resChangeFlag = myDb.getAllData();

        boolean isSettingsValsChanged = false;

        // Settings count as changed if they differ from the defaults or the unit is Celsius.
        if ((! Arrays.equals(settingVals, settingValsDef)) || (! isFar) ||
                (! Arrays.equals(checkboxStates, checkboxStatesDef))) {
            isSettingsValsChanged = true;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // Add new project entry if necessary.
        if (this.curEvalId == 1 && isSettingsValsChanged) {
            // The new id is the row count plus one, and the name is counted without the defaults
            // row. With the defaults row and two projects (3 rows), the new id is 4, named
            // "Project 3".
            curEvalId = resChangeFlag.getCount() + 1;
            String projName = String.format("Project %d", curEvalId - 1);

            myDb.makeNewEntry(curEvalId, projName, timeStamp, settingValsStr, tempUnitsInt, checkboxStatesStr, cmapsInt,
                    -1,"") ;

            // Insert new selected EID.
            myDb.insertSelID(1, curEvalId);
        }

        // Else, update projects table.
        if (curEvalId > 1) {
            myDb.insertSettingsVals(curEvalId, settingValsStr);
            myDb.insertCheckboxStates(curEvalId, checkboxStatesStr);
            myDb.insertTempUnits(curEvalId, tempUnitsInt);
        }

        resChangeFlag.close();

        // Add any extras to open intent.
        intent.putExtra(EID_ASA_TO_MA, curEvalId);
        intent.putExtra(CON_ASA_TO_MA, isMainConnected);
        intent.putExtra(DID_ASA_TO_MA, curDataId);


        startActivity(intent);
    }

    public void exportDatabase(View view) {
        Cursor resFlag = myDb.getAllData();
        // Number of rows.
        int projTableNumRows = resFlag.getCount();

        // Nothing to export besides the defaults row.
        if (projTableNumRows - 1 < 1){
            showMessage.show("No DB to save.");
            resFlag.close();
            return;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // App files directory, i.e. "Android/data/mil.peldaren.usace.erdc_tarmac/files/"
        String exportPath = getExternalFilesDir(null) + File.separator + "TARMAC_DB_EXPORT";

        File d = new File(exportPath);

        // If export dir doesn't exist.
        if (!d.isDirectory()) {
            // create it
            d.mkdir();
        }

        File curExportSubDir = new File(exportPath + File.separator + "Export_" + timeStamp);
        // If project + data to save doesn't exist.
        if (!curExportSubDir.isDirectory()) {
            // create it
            curExportSubDir.mkdir();
        }

        // PROCEDURE
        // ----------------------------------------------------------------------
        // 1) Write projects table file to project .csv

        // Create and write main table for CSV.
        String mainTableFilename = String.format("tarmac_main_table_%s.txt", timeStamp);
        File mainTableCurFile = new File(curExportSubDir, mainTableFilename);

        try {
            // FileWriter is opened in append mode. Each export goes into a subdirectory named to
            // the second, so two exports within the same second append to the same files.
            BufferedWriter buf = new BufferedWriter(new FileWriter(mainTableCurFile, true));

            // Write headers.
            buf.write("PROJ_ID,PROJ_NAME,DATETIME,SETTINGS_VALS,TEMP_UNIT,SEL_DEF_ANALYSIS,SEL_COLORMAP\n");

            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Write each project row to the main table file.
        for (int i = 1; i < projTableNumRows; i++) {

            // The loop starts at position 1, so the defaults row is never exported.
            if (resFlag.moveToPosition(i)) {
                int eid = resFlag.getInt(0);
                String projName = resFlag.getString(projNameCol);

                if (TextUtils.isEmpty(projName)) {
                    projName = "empty";
                }

                String dateTime = resFlag.getString(dateTimeCol);

                if (TextUtils.isEmpty(dateTime)) {
                    dateTime = "empty";
                }

                String settingsVals = resFlag.getString(settingsValsCol);

                if (TextUtils.isEmpty(settingsVals)) {
                    settingsVals = "empty";
                }

                // settingsVals = "Max Temp = val(C/F); Min Temp = val(C/F); Low Seg Cuttoff = val(C/F); Mod Seg Cuttoff = val(C/F)"
                double[] retArr = MainActivity.stringToDoubleArr(settingsVals);
                settingsVals = String.format(Locale.US, "Max Temp = %.3f; Min Temp = %.3f; Low Seg Cuttoff = %.3f; Mod Seg Cuttoff = %.3f",
                        retArr[0], retArr[1], retArr[2], retArr[3]);

                // Any stored unit value below 1 is reported as Celsius.
                String tempUnits = resFlag.getInt(tempUnitCol) < 1 ? "Celsius" : "Fahrenheit";

                // Convert to defect/optimum string.
                boolean[] checkboxStates = MainActivity.intArrToBooleanArr(
                        MainActivity.stringToIntArray(resFlag.getString(checkboxStatesCol)));
                boolean optCheck = checkboxStates[0];
                boolean segCheck = checkboxStates[1];

                // Maps the two checkbox states to a label: optimum only, segregation only, both,
                // or neither.
                String defString = optCheck && !segCheck ? "Max/Min Temp" :
                                    !optCheck && segCheck ? "Thermal Segregation" :
                                        optCheck && segCheck ? "Max/Min Temp and Thermal Segregation" : "None";
                int cmapInt = resFlag.getInt(colormapSelColGlob);
                // The colormap code goes through the shared boolean fields. Any code other than 1
                // to 5, including 0, exports as "Iron".
                setColormapGlobalBools(cmapInt);
                String cMapSel = setColormapString();

                // Write to project table file.
                String writeStr = String.format("%d,%s,%s,%s,%s,%s,%s\n",
                        eid, projName, dateTime, settingsVals,
                        tempUnits, defString, cMapSel);
                try {
                    BufferedWriter buf = new BufferedWriter(new FileWriter(mainTableCurFile, true));

                    // Write rows here.
                    buf.write(writeStr);

                    buf.close();
                } catch (IOException e){
                    e.printStackTrace();
                }

                // Generate and write a file for the notes if not empty.
                String notesEntry = resFlag.getString(projNotesCol);
                if (!TextUtils.isEmpty(notesEntry)) {
                    // Notes files are named from the project name and dateTime. Repeated pairs
                    // append into the same file.
                    String notesFilename = String.format("%s_%s_notes.txt", projName, dateTime);
                    File notesCurFile = new File(curExportSubDir, notesFilename);

                    try {
                        BufferedWriter buf = new BufferedWriter(new FileWriter(notesCurFile, true));
                        buf.write(notesEntry);
                        buf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 2) Write data tables to project .csv

                // Create data table query.
                // Plus 1, as shift by 1 in primary table.
                String getDataTableQuery = String.format("tarmac_data_table_%d", i+1);

                // Create cursor from query of entry id row.
                Cursor dataTableRes = myDb.getDataTable(getDataTableQuery);

                // A null cursor skips only the data file. The project's main-table row and notes
                // file have already been written by this point.
                if (dataTableRes == null) {
                    continue;
                }

                // Create and write data tables for CSV.
                String dataTableFilename = String.format("%s_%d_%s_data-table.txt", projName, eid, timeStamp);
                File curDataTableSaveFile = new File(curExportSubDir, dataTableFilename);

                try{
                    // Create writer.
                    BufferedWriter buf = new BufferedWriter(new FileWriter(curDataTableSaveFile, true));

                    // Write headers.
                    buf.write("DATA_ID,DATETIME,PERCDEF,LATLNG,THERMAL_IMG_NAME,PROC_IMG_NAME," +
                            "EO_IMG_NAME,OTSU_IMG_NAME,TEMPS_MAT_NAME,SEL_COLORMAP,DATA_TEMP_UNIT\n");

                    buf.close();
                } catch (IOException e){
                    e.printStackTrace();
                }

                // Get number of rows in the data table.
                int numDataRows = dataTableRes.getCount();

                // Write each data row.
                for (int j = 0; j < numDataRows; j++) {

                    if (!dataTableRes.moveToPosition(j)) {
                        continue;
                    }

                    // Get dataID.
                    int dataId = dataTableRes.getInt(dataIdCol);
                    // Get and parse dataDateTime.
                    String dateTimeStr = dataTableRes.getString(dataDateTimeCol);

                    if (TextUtils.isEmpty(dateTimeStr)) {
                        dateTimeStr = "empty";
                    }

                    // Get and parse percdef.
                    String percDefStr = dataTableRes.getString(percDefCol);

                    if (TextUtils.isEmpty(percDefStr)) {
                        percDefStr = "empty";
                    } else {
                        // Test to see if negative (indicates unprocessed status).
                        if (Double.parseDouble(percDefStr) < 0) {
                            percDefStr = "No Analysis";
                        }
                    }

                    // Get latlng.
                    String latLngStr = dataTableRes.getString(gpsLocCol);

                    if (TextUtils.isEmpty(latLngStr)) {
                        latLngStr = "empty";
                    }
                    // The stored location is split on commas and rewritten as "lat;lng" with six
                    // decimals, so it stays a single CSV column. If parsing fails, the raw string
                    // is kept, for example "empty".
                    try {
                        double[] latLngArr = latLngToDoubleArray(latLngStr);
                        latLngStr = String.format(Locale.US, "%.6f;%.6f", latLngArr[0], latLngArr[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Get image names.
                    String thermImgName = getFilenameFromUri(this, Uri.parse(dataTableRes.getString(thermUriCol)));
                    String procImgName = getFilenameFromUri(this, Uri.parse(dataTableRes.getString(procUriCol)));
                    String eoImgName = getFilenameFromUri(this, Uri.parse(dataTableRes.getString(eoUriCol)));
                    String otsuImgName = getFilenameFromUri(this, Uri.parse(dataTableRes.getString(otsuUriCol)));
                    String tempsArrName = getFilenameFromUri(this, Uri.parse(dataTableRes.getString(tempsUriCol)));

                    // Get cMap selection.
                    setColormapGlobalBools(dataTableRes.getInt(colormapDataSelCol));
                    String cmapDataStr = setColormapString();

                    // Get data temp unit (cel/far)
                    String dataTempUnit = dataTableRes.getInt(dataTempUnitCol) < 1 ? "Celsius" : "Fahrenheit";

                    // Create line string and write to file.
                    String dataEntry = String.format("%d,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s\n",
                            dataId, dateTimeStr, percDefStr, latLngStr, thermImgName,
                            procImgName, eoImgName, otsuImgName, tempsArrName,
                            cmapDataStr, dataTempUnit);
                    try {
                        BufferedWriter buffy = new BufferedWriter(new FileWriter(curDataTableSaveFile, true));

                        // Write rows here.
                        buffy.write(dataEntry);

                        // Close the writer.
                        buffy.close();
                    } catch (IOException e){
                        e.printStackTrace();
                    }

                }
                dataTableRes.close();
            }
            // End read from table i+1 of entry id i.
        }
        // End loop through entries rows.
        resFlag.close();

        // Disable config export button.
        exportDbButton.setEnabled(false);
    }
    // End exportDatabase().

    /**
     * Get the display file name for a content Uri, or the last path segment for a file Uri.
     *
     * @param context The context.
     * @param uri The Uri to query.
     */
    public static String getFilenameFromUri(Context context, Uri uri) {
        // Returns "" for schemes other than content and file, when the provider has no
        // display-name column, or when the query throws.
        String result = "";
        // Check if uri is from a content provider.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex != -1) {
                        result = cursor.getString(nameIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("file".equals(uri.getScheme())) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    /**
     * Every flag is cleared first, so exactly one flag is true after each call, even when called
     * repeatedly during export.
     */
    private void setColormapGlobalBools(int cmapSel){
        isIron = false;
        isArctic = false;
        isGray = false;
        isLava = false;
        isRainbow = false;
        isRainHC = false;
        switch (cmapSel)
        {
            case 1:
                isArctic = true;
                break;
            case 2:
                isGray = true;
                break;
            case 3:
                isLava = true;
                break;
            case 4:
                isRainbow = true;
                break;
            case 5:
                isRainHC = true;
                break;
            default:
                isIron = true;
                break;
        }
    }

    /**
     * Exactly one flag is true after setColormapGlobalBools, so the order of these checks does not
     * change the result.
     */
    private String setColormapString(){
        String cmapStr;

        if (isArctic){
            cmapStr = "Arctic";
        } else if (isGray){
            cmapStr = "Gray";
        } else if (isLava){
            cmapStr = "Lava";
        } else if (isRainbow){
            cmapStr = "Rainbow";
        } else if (isRainHC){
            cmapStr = "RainbowHighContrast";
        } else {
            cmapStr = "Iron";
        }

        return cmapStr;
    }

    public static double[] latLngToDoubleArray(String latLngStr){

        // Expects "lat,lng". The element count is not checked here, so callers index only what
        // they need.
        String[] strVals = latLngStr.split(",");
        double[] ret = new double[strVals.length];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = Double.parseDouble(strVals[i]);
        }

        return ret;
    }

    public void resetTutorial(View view) {
        // Reset flag for showing tutorial on main activity startup.
        myDb.insertTutFinished(0);
        resetTutorialButton.setEnabled(false);
    }

    private enum TutorialPosition {
        TEMP,
        SEG,
        BOXES,
        UNITS,
        DB,
        RESET,
        RETURN
    }

    private void handleTutorialStart() {
        // Get first row to check tutorial variable.
        Cursor resTut = myDb.getAllData();

        // The tutorial flag lives only in the defaults row. If the table is empty,
        // isStartSettingsTutorial stays false and no tutorial is shown.
        if (resTut.moveToPosition(0)) {
            int isTutFin = resTut.getInt(isTutFinCol);
            isStartSettingsTutorial = isTutFin == 0;
        }

        if (isStartSettingsTutorial) {
            blockingView.setVisibility(View.VISIBLE);
            // Delay the execution until the layout is ready
            tempTutArea.post(this::startTutorial);
        }

        resTut.close();
    }

    private void startTutorial() {
        // Popup showing how to use settings.
        this.showNextTutorialStep();
    }

    /**
     * Any step value outside 0 to 7 matches no case. The previous popup is still dismissed, which
     * is how the tutorial ends.
     */
    private void showNextTutorialStep() {
        // Check if tutorialWindow is not null and dismiss it if it's showing
        if (tutorialWindow != null && tutorialWindow.isShowing()) {
            tutorialWindow.dismiss();
        }

        // Now show the next step
        switch (tutorialStep) {
            case 0:
                addOutlineToView(tempTutArea, true);
                showTutorialOnView(tempTutArea, "These are the compaction temperature settings." +
                                "  Checking this box will turn on compaction temperature defect detection using the min and max temps listed." +
                                "  The user may change these values.",
                        TutorialPosition.TEMP);
                break;
            case 1:
                addOutlineToView(segTutArea, true);
                showTutorialOnView(segTutArea, "These are the thermal segregation settings." +
                                "  Checking this box will turn on thermal segregation defect detection using the low and moderate cutoffs listed." +
                                "  The user may change these values.",
                        TutorialPosition.SEG);
                break;
            case 2:
                addOutlineToView(checkboxesTutArea, true);
                showTutorialOnView(checkboxesTutArea, "Either or both of these boxes can be checked." +
                                "  If both are checked, in situations where both defects are present for a set of thermal pixels," +
                                " priority is given to the thermal segregation defect.",
                        TutorialPosition.BOXES);
                break;
            case 3:
                addOutlineToView(unitToggleButton, false);
                showTutorialOnView(unitToggleButton, "These are the temperature units used for thermal data collection and processing.  F is for degrees Fahrenheit and C is for degrees Celsius.",
                        TutorialPosition.UNITS);
                break;
            case 4:
                addOutlineToView(exportDbButton, false);
                showTutorialOnView(exportDbButton, "Pressing this button exports the current app database.  This database includes all currently collected data." +
                                "  The exported DB files are stored in the app files directory on the phone (PHONE\\Internal storage\\Android\\data\\mil.peldaren.usace.erdc_tarmac\\files\\TARMAC_DB_EXPORT).",
                        TutorialPosition.DB);
                break;
            // Step 5 adds no outline and reuses the export button from step 4 as its anchor.
            case 5:
                showTutorialOnView(exportDbButton, "In the event you need to uninstall the app, be sure to store a copy of the exported DB and associated images on a computer or other device." +
                                "  Uninstalling the app removes all app data from the phone.",
                        TutorialPosition.DB);
                break;
            case 6:
                addOutlineToView(resetTutorialButton, false);
                showTutorialOnView(resetTutorialButton, "Pressing this button resets the app tutorial." +
                                "  After pressing this, go back to the Main Page to start the tutorial over.",
                        TutorialPosition.RESET);
                break;
            case 7:
                addOutlineToView(returnButton, false);
                showTutorialOnView(returnButton, "Now, let's go back to the Main Page.",
                        TutorialPosition.RETURN);
                break;
        }
    }

    /**
     * The view blinks by swapping its foreground every 500 ms, six times: outline at 0, 1000 and
     * 2000 ms, the original foreground at 500, 1500 and 2500 ms. It ends on the original. At 3000
     * ms a view made visible here is set INVISIBLE again.
     */
    private void addOutlineToView(View view, boolean makeTempVisible) {
        // Store a copy of the foreground so that we can reset it later
        Drawable originalForeground = view.getForeground();

        if (makeTempVisible){
            view.setVisibility(View.VISIBLE);
        }

        // Create a new drawable to serve as the outline
        GradientDrawable outlineDrawable = new GradientDrawable();

        // Set the color of the drawable
        outlineDrawable.setColor(Color.TRANSPARENT);

        // Set the color and thickness of the outline
        outlineDrawable.setStroke(5, Color.YELLOW); // 5 is the thickness, Color.YELLOW is the color

        // Create a Handler and a Runnable for the blinking effect
        Handler handler = new Handler(Looper.getMainLooper());

        // Define an array of Drawables to switch between and the number of blinks
        final Drawable[] drawables = new Drawable[]{outlineDrawable, originalForeground};
        final int[] index = {0};
        final int blinkCount = 6;

        handler.post(new Runnable() {
            @Override
            public void run() {

                // index[0] counts swaps. An even index picks the outline and an odd index restores
                // the foreground captured before blinking started.
                if (index[0] < blinkCount) { // We will blink for a certain number of times

                    // Get the current Drawable and set it as the foreground
                    Drawable drawable = drawables[index[0] % drawables.length];
                    view.setForeground(drawable);

                    // Repeat the Runnable after a delay
                    handler.postDelayed(this, 500);

                    // Increment the count
                    index[0]++;
                } else {

                    // After blinking for the specified number of times, stop the blinking effect
                    if (makeTempVisible){
                        view.setVisibility(View.INVISIBLE);
                    }
                    // The else branch never re-posts, so the loop has already ended. Removing
                    // callbacks also drops any pending copy of this runnable.
                    handler.removeCallbacks(this);
                }
            }
        });
    }

    private void showTutorialOnView(View view, String text, TutorialPosition position) {
        // Inflate the layout for the tutorial text
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tutorialView = inflater.inflate(R.layout.tutorial_layout, null);

        // Get references to the TextView and Button
        TextView tutorialText = tutorialView.findViewById(R.id.tutorial_text);
        Button tutorialNextButton = tutorialView.findViewById(R.id.tutorial_next_button);

        // Set the text for the TextView
        tutorialText.setText(text);

        // The last step relabels the button, because pressing it leaves this activity.
        if (tutorialStep == (numTutorialSteps-1)) {
            tutorialNextButton.setText("GO BACK TO MAIN");
        }

        // Calculate the dimensions of the popup window
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidthPix = displayMetrics.widthPixels;  // Get the screen width

        int screenHeightPix = displayMetrics.heightPixels;  // Get the screen height

        // Set width for the inflated view based on the screen width
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidthPix, View.MeasureSpec.AT_MOST);

        // Allow the view to grow as needed for height (we set height to wrap_content in the layout for main child container)
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Get the width of the textview element.
        int tutTextWidth = (int) Math.floor(screenWidthPix * 0.6);

        // Set final width for the tutorial text.
        tutorialText.setWidth(tutTextWidth);

        // Measure the view
        tutorialView.measure(widthMeasureSpec, heightMeasureSpec);

        // Get the width and height of the view
        int width = tutorialView.getMeasuredWidth();
        int height = tutorialView.getMeasuredHeight();

        // Create and show the popup window
        tutorialWindow = new PopupWindow(tutorialView, width, height, false);
        tutorialWindow.setOutsideTouchable(false);
        tutorialWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set elevation so that tutorial text goes to top of stack of draw items.
        tutorialWindow.setElevation(20);

        // Set up listener for next step buton.
        tutorialNextButton.setOnClickListener(v -> {
            // The finished flag is written before leaving for MainActivity. The step is then
            // pushed past the last case, so showNextTutorialStep only dismisses this popup and
            // shows nothing further.
            if (tutorialStep == (numTutorialSteps-1)){
                // Mark the tutorial as finished.
                myDb.insertTutFinished(1);

                gotoMainFromSettings(this.getWindow().getDecorView().getRootView());
            }
            tutorialStep++;
            showNextTutorialStep();
        });

        // Calculate the position of the popup window
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        switch (position) {
            case TEMP:
                // Position below the view with 50px margin
                y += view.getHeight();
                y += 50;
                // For the first three steps the popup sits 50 px below the anchor, shifted right
                // by half its own width minus 50 px.
                x += width / 2;
                x -= 50;
                break;
            case SEG:
                // Position below the view with 50px margin
                y += view.getHeight();
                y += 50;
                x += width / 2;
                x -= 50;
                break;
            case BOXES:
                // Position below the view with 50px margin
                y += view.getHeight();
                y += 50;
                x += width / 2;
                x -= 50;
                break;
            case UNITS:
                // Position centered above the view with 150px margin above.
                y -= height;
                y -= 150;
                // These cases center the popup horizontally over the anchor and place it fully
                // above it.
                x += view.getWidth() / 2;
                x -= width / 2;
                break;
            case DB:
                // Position centered above the view with 50px margin above.
                y -= height;
                y -= 50;
                x += view.getWidth() / 2;
                x -= width / 2;
                break;
            case RESET:
                // Position centered above the view with 50px margin above.
                y -= height;
                y -= 50;
                x += view.getWidth() / 2;
                x -= width / 2;
                break;
            case RETURN:
                // Position centered above the view with 50px margin above.
                y -= height;
                y -= 50;
                x += view.getWidth() / 2;
                x -= width / 2;
                break;
            default:
                // Every TutorialPosition has its own case, so this branch runs only if a new
                // position is added without one.
                y += 200;
                break;
        }

        // Show the popup window at the computed screen location.
        tutorialWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);

    }

    //Convert Celsius to Fahrenheit.
    public double cel2far(double tcel) {
        // Example: 100 C gives 212 F.
        return (tcel*1.8000+32.000);
    }

    //Convert Fahrenheit to Celsius.
    public double far2cel(double tfar) {
        // Example: 212 F gives 100 C.
        return (tfar-32.000)*(5.0/9.0);
    }

}
