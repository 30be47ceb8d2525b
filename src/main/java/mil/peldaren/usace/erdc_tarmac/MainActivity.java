/*
 * Runs the main screen of the app, which streams a USB thermal camera, captures and analyses
 * frames, and reloads saved captures. On start it reads evaluation and data ids from the launching
 * intent and restores settings, temperature unit, defect switches, colormap and the last capture's
 * images from DatabaseHelper tables. Connecting goes from discovery to connect, then USB
 * permission, then doConnect, which starts the stream; each frame updates the top image and the
 * min/max readouts. A capture press only sets the static isPhoto flag, and the next frame is
 * passed to processThermalData. That method segments and classifies the temperatures with
 * processTemps, saves images and a temperature text file, fills the bottom pager and adds a data
 * row. Location broadcasts feed the GPS light and EXIF tags, and a popup tutorial led by
 * tutorialStep runs on first use.
 */
package mil.peldaren.usace.erdc_tarmac;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.exifinterface.media.ExifInterface;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid;
import com.zentetor.thermalsdk.androidsdk.helpers.ShowMessage;
import com.zentetor.thermalsdk.androidsdk.image.BitmapAndroid;
import com.zentetor.thermalsdk.androidsdk.live.connectivity.UsbPermissionHandler;
import com.zentetor.thermalsdk.image.Palette;
import com.zentetor.thermalsdk.image.PaletteManager;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.fusion.Fusion;
import com.zentetor.thermalsdk.image.fusion.FusionMode;
import com.zentetor.thermalsdk.image.playback.ThermalSequencePlayer;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

// the main activity class (the class that runs the app), this is where the main user interface decisions are made
public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, GestureDetector.OnGestureListener, OnSwipeLockListener {
	
	/**
	 * Chooses where showTutorialOnView places its popup relative to the anchor view. CON, DATA and
	 * DEF have no case of their own, so they use the default of 200 px below the anchor's top-left
	 * corner.
	 */
	private enum TutorialPosition {
		CON,
		IREO,
		DATA,
		CAP,
		SET,
		GPS,
		CMAP,
		DEF,
		TOPIMG,
		BOTIMG

	}

	//Classes
	
	// broadcast receiver class to receive GPS data
	private class LocationBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Runs on the main thread and refreshes the cached position fields, which each capture
		 * reads later for its GPS string and its EXIF tags.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts that carry ACTION_LOCATION_BROADCAST are used, and only when their
			// EXTRA_LOCATION parcel holds a Location.
			if (intent != null && intent.getAction().equals(ACTION_LOCATION_BROADCAST)) {
				Location loc = intent.getParcelableExtra(EXTRA_LOCATION, Location.class);
				if (loc != null) {
					curLat = loc.getLatitude();
					curLon = loc.getLongitude();
					curAlt = loc.getAltitude();
					curLoc = loc;
					// The light changes only on a transition, with isGpsOn holding the state now
					// shown. A negative latitude turns it red and a positive one turns it green. A
					// latitude of exactly 0.0 changes neither, so the light keeps its last colour.
					if (curLat < 0.0 && isGpsOn) {
						gpsLight.setBackground(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.gps_red));
						isGpsOn = false;
					}
					else if (curLat > 0.0 && !isGpsOn) {
						gpsLight.setBackground(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.gps_green));
						isGpsOn = true;
					}
				}
			}
		}
	}

	//Variables
	
	// simulation flags (both off)
	private final boolean isSim = false;
	private final boolean isSeqSim = false;

	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VEL_THRESHOLD = 100;
	// request number for location permissions request with user
	private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
	// buttons, textviews, and imageviews to be utilized
	// settings button, connect button, capture button, photo button (change between IR and EO views on streaming images),
	// colormap button, max and min temperature text displays, colorbar image (with max and min temp unit text displays),
	// data button (goes to the data page)
	private Button settingsButton, conButton, capButton, irEoButton, dataButton;
	// views hidden from user to do GUI properly with other UI elements
	private View blockingView, defectTouchArea;
	// bottom EO image, colorbar image and GPS indicator
	private ImageView eoImage, colorbarImageView, gpsLight;
	// selects and displays colormap selection buttons
	private SegmentedButtonGroup cmapButton;

	/**
	 * Top image. It shows the live msx or visual bitmap while streaming, and the saved thermal
	 * bitmap of the restored capture otherwise.
	 */
	private DrawingImageView msxImage;
	private Canvas topCanvas;
	
	// text displays for temperatures and defect descriptions
	private TextView maxTempTextView, minTempTextView, maxTempUnitsTextView, minTempUnitsTextView;
	/**
	 * Short defect labels and their expanded descriptions. handleDefectAreaPress shows or hides
	 * the expanded set as a group.
	 */
	private TextView lsText, msText, ltText, htText, lsTextExp, msTextExp, ltTextExp, htTextExp;

	// detects when scrolling left or right
	private GestureDetectorCompat mDetector;
	// whether the user is using metric units or not (Boolean because we only need true or false)
	private boolean isFar;
	// values for colormap (Boolean because we only need true or false to know which is selected)
	private boolean isIron, isArctic, isGray, isLava, isRainbow, isRainHC;
	// for tracking what colormap is seen in the bottom image
	private boolean isBottomImageEo, isBottomImageProc, isBottomImageOtsu;
	// for the coordinate captured on user press of the start button (x first, then y)
	private int touchX, touchY;
	// number of steps in the tutorial
	private static final int numTutorialSteps=15;

	// current GPS position
	private double curAlt, curLat, curLon;
	// bitmap for pressed image to save on button capture
	private Bitmap curEoBm, curProcBm, curThermBm, curOtsuBm, dataBitmap;
	// current evaluation ID and data ID
	private int curEvalId, curDataId;
	// strings for keys to be used when sending data from one activity to another
	public static final String EID_MA_TO_ASA = "com.example.FLIR_Asphalt_App.EID_MA_TO_ASA", EID_MA_TO_DPA = "com.example.FLIR_Asphalt_App.EID_MA_TO_DPA";

	// booleans for connection status.  "isConnected" is for if we are connected to an IR sensor overall in the app, "showEo" for if we are showing an EO image or not

	public boolean isConnected, showEo;
	// DB Helper class
	private DatabaseHelper myDb;
	// Individual camera identity (for setup, changes depending on whatever name the current camera has) and thread
	private Identity connectedIdentity = null;
	/**
	 * Intent keys for the connected state sent on leaving this page. The _ASA keys go with
	 * AppSettingsActivity and the _DPA keys with DataPageActivity. onCreate reads the matching
	 * *_TO_MA keys when those pages return here.
	 */
	public static final String CON_MA_TO_ASA = "com.example.FLIR_Asphalt_App.CON_MA_TO_ASA", CON_MA_TO_DPA = "com.example.FLIR_Asphalt_App.CON_MA_TO_DPA";
	// thread to setup the camera's connection (if it's made to the device properly)
	private Thread doConnectThread, photoPressThread;
	// USB permission handler for FLIR One
	private final UsbPermissionHandler usbPermissionHandler = new UsbPermissionHandler();
	// frame buffer to hold the incoming thermal frames
	private final LinkedBlockingQueue<FrameDataHolder> framesBuffer = new LinkedBlockingQueue<>(21);
	// whether the FLIR One connection was found on program startup
	public Boolean foundFlirOne = false;
	// app settings to carry with main activity during launch
	// Settings {hr, tr, hnr, tnr}
	private double[] settingVals = new double[4];
	// states of the defect checkboxes
	private boolean [] checkboxStates = new boolean[2];
	/**
	 * Intent keys for the current data row index, sent next to the evaluation id and connection
	 * state.
	 */
	public static final String DID_MA_TO_ASA = "com.example.FLIR_Asphalt_App.DID_MA_TO_ASA", DID_MA_TO_DPA = "com.example.FLIR_Asphalt_App.DID_MA_TO_DPA";
	/**
	 * Content URIs of the four saved images and the temperature text file of the current capture.
	 * saveThermalData sets them, or onCreate parses them from the selected data row, and each new
	 * data row stores them as strings.
	 */
	private Uri curThermUri, curProcUri, curEoUri, curOtsuUri, curTempsUri;
	/**
	 * Broadcast contract with the location service: the action name and the extra key under which
	 * the Location is parcelled.
	 */
	public static final String EXTRA_LOCATION = "extra_location", ACTION_LOCATION_BROADCAST = "com.example.FLIR_Asphalt_App.location_broadcast";
	/**
	 * Records which GPS light drawable is showing, so the receiver swaps it only when the state
	 * flips.
	 */
	private boolean isGpsOn = false;
	private ImageViewModel viewModel;
	/**
	 * Bottom pager with three pages: segmented thermal, processed defect image, and EO image.
	 */
	private LockableViewPager viewPager;
	private LocationBroadcastReceiver locationReceiver;
	private LocationManager locManager;
	/**
	 * Last full Location received. saveImageToFile writes it into each JPEG's EXIF GPS tags, and
	 * it stays null until the first broadcast arrives.
	 */
	Location curLoc;
	private final boolean[] cmaps = new boolean[6];
	/**
	 * Table name of the form "tarmac_data_table_<evalId>" that the last capture wrote to;
	 * evaluation 4, for example, uses "tarmac_data_table_4".
	 */
	public String dataTableName ="";
	private OpenCVHelper openCVHelper;
	/**
	 * Temperature matrix of the current capture, 640 rows by 480 columns of CV_32F. It goes to the
	 * pager adapter together with the images.
	 */
	private Mat curTemps;
	/**
	 * Separator between the values of the settings and checkbox strings stored in the database.
	 * String.split reads it as a regex, but it holds no regex metacharacters, so it splits
	 * literally.
	 */
	public static String strSepSet = "__,__";
	/**
	 * Column indexes of two tables. settingsValsCol, tempUnitCol, checkboxStatesCol,
	 * colormapSelColGlob and selIdCol index the evaluation cursor from getAllData, while the Uri
	 * and data-unit columns index a per-evaluation data table. That is why 5, 6 and 7 each appear
	 * twice.
	 */
	private static final int settingsValsCol = 3, tempUnitCol = 4, checkboxStatesCol=5, colormapSelColGlob = 6, procUriCol = 6, eoUriCol=7, selIdCol=7, thermUriCol = 5, tempsUriCol=9, otsuUriCol=8,dataTempUnitCol=11;
	/**
	 * Capture request flag. onPhoto sets it, and the stream listener or the sequence loop clears
	 * it before handing its current frame to processThermalData, so one press yields one capture.
	 * Being static, it is shared by every instance of this activity.
	 */
	public static boolean isPhoto;
	/**
	 * Read once per frame by the sequence playback loop, which returns as soon as the flag is
	 * false. Disconnecting through onConnect sets it false.
	 */
	private boolean isSeqOn = false;
	private final boolean isFirstPlay = true;
	/**
	 * Column of the evaluation table that handleTutorialStart reads for tutorial progress, and the
	 * data-table column holding the capture's colormap index.
	 */
	private static final int isTutFinCol=9, colormapDataSelCol=10;
	/**
	 * Flat temperatures of the current sequence frame. The player thread writes them, and both the
	 * UI runnable and processThermalData read them.
	 */
	private double[] simTemps = null;
	private ThermalSequencePlayer tsp;
	/**
	 * Visual photo of the current sequence frame, stored in slot 0 by the withCurrentFrame
	 * callback.
	 */
	private final Bitmap[] simDCBitmap = new Bitmap[1];
	private Bitmap simThermalBitmap = null;
	private Thread thermalPlayerThread;
	/**
	 * Kernel sizes passed to OpenCVHelper: blurSize to otsuSegment2, windowSize to imgStats2, and
	 * erodeSize to erodeMask.
	 */
	private final int blurSize = 5;
	private final int windowSize = 5;
	/**
	 * Whether the expanded defect descriptions are showing. handleDefectAreaPress flips it on each
	 * press inside the defect area.
	 */
	private boolean isExpanded;
	private final int erodeSize = 9;
	/**
	 * Tints of the IR/EO toggle, purple when it is enabled and grey when it is disabled.
	 */
	private int buttonOnColor, buttonOffColor;
	/**
	 * Unit of the temperatures held in curTemps, true for Fahrenheit. A capture copies isFar into
	 * it, and a restore reads it from the data row. convertTempUnit uses it as the source unit
	 * when the display unit isFar differs.
	 */
	private boolean isFarData;
	/**
	 * Index into the switch of showNextTutorialStep, from 0 to numTutorialSteps-1, that is 0 to
	 * 14. The popup's next button raises it by one.
	 */
	private int tutorialStep=0;

	/**
	 * Set by handleTutorialStart from the tutorial column of the first evaluation row: 0 starts
	 * the full tutorial and 1 starts the one-step data tutorial.
	 */
	private boolean isStartTutorial, isStartDataTutorial;
	/**
	 * Popup now on screen. It is dismissed before each new step and in onDestroy, so no window
	 * outlives the activity.
	 */
	private PopupWindow tutorialWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// standard method for creating the main activity
		super.onCreate(savedInstanceState);
		// Edge-to-edge drawing goes together with the insets listener below, which pads the root
		// view by the system bar insets so content does not sit under the bars.
		EdgeToEdge.enable(this);
		setContentView(R.layout.activity_main);
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
			return insets;
		});
		// get data input from the activity that started this one
		Intent intent = getIntent();

		// lock srceen orientation to portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Immersive sticky mode hides the navigation bar and lays content out as full screen.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener
				(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// Whenever the fullscreen bit is found cleared, for instance after the
						// system bars are revealed, the same flags are set again to return to
						// immersive mode.
						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
									View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
									View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
									View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
						}
					}
				});

		// initialize the thermal SDK and the camera handler
		ThermalSdkAndroid.init(this);
		// The SDK is initialised first, and only then is the camera handler built; every later
		// discovery, connect and palette call goes through this handler.
		cameraHandler = new CameraHandler(this);

		// initialize elements on the GUI
		msxImage = findViewById(R.id.msx_image);

		// The bottom pager starts on the processed image. processThermalData sets the same three
		// flags again on each capture.
		isBottomImageEo = false;
		isBottomImageProc = true;
		isBottomImageOtsu = false;
		viewPager = findViewById(R.id.eo_image_viewpager);
		// A limit of two keeps every one of the three pages attached on either side of the current
		// page, so swiping does not rebuild them.
		viewPager.setOffscreenPageLimit(2);
		// Posted so it runs after layout, when getHeight returns real sizes. Both widths become
		// three quarters of the height, the 3:4 shape of a 480x640 frame; a height of 1000 px
		// gives a width of 750 px.
		decorView.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = viewPager.getLayoutParams();
				params.width = (int) Math.floor(viewPager.getHeight()*0.75);
				viewPager.setLayoutParams(params);
				ViewGroup.LayoutParams params2 = msxImage.getLayoutParams();
				params2.width = (int) Math.floor(msxImage.getHeight()*0.75);
				msxImage.setLayoutParams(params2);
			}
		});
		// The activity itself is the gesture listener, and onTouchEvent passes touches to this
		// detector.
		mDetector = new GestureDetectorCompat(this, this);
		conButton = findViewById(R.id.connect_button);
		capButton = findViewById(R.id.capture_button);
		capButton.setClickable(true);
		capButton.setFocusable(true);
		capButton.setEnabled(true);
		buttonOnColor = ContextCompat.getColor(this, R.color.android_purple);
		buttonOffColor = ContextCompat.getColor(this, R.color.cmap_grey);
		irEoButton = findViewById(R.id.photo_button);
		// The IR/EO toggle stays disabled and grey until a connection starts.
		irEoButton.setEnabled(false);
		irEoButton.setBackgroundTintList(ColorStateList.valueOf(buttonOffColor));
		dataButton = findViewById(R.id.data_button);
		settingsButton = findViewById(R.id.settings_button);
		blockingView = findViewById(R.id.blocking_view);
		blockingView.setVisibility(View.GONE);

		maxTempTextView = findViewById(R.id.max_temp_text);
		minTempTextView = findViewById(R.id.min_temp_text);
		colorbarImageView = findViewById(R.id.colorbar_image);
		maxTempUnitsTextView = findViewById(R.id.max_temp_units_text);
		minTempUnitsTextView = findViewById(R.id.min_temp_units_text);
		// The readouts and the colorbar stay hidden until a live frame or a restored capture
		// supplies temperatures.
		maxTempTextView.setVisibility(View.INVISIBLE);
		minTempTextView.setVisibility(View.INVISIBLE);
		colorbarImageView.setVisibility(View.INVISIBLE);
		maxTempUnitsTextView.setVisibility(View.INVISIBLE);
		minTempUnitsTextView.setVisibility(View.INVISIBLE);

		defectTouchArea = findViewById(R.id.defect_touch_area);
		lsText = findViewById(R.id.defect_ls_text);
		msText = findViewById(R.id.defect_ms_text);
		ltText = findViewById(R.id.defect_lt_text);
		htText = findViewById(R.id.defect_ht_text);
		lsTextExp = findViewById(R.id.defect_ls_text_expanded);
		msTextExp = findViewById(R.id.defect_ms_text_expanded);
		ltTextExp = findViewById(R.id.defect_lt_text_expanded);
		htTextExp = findViewById(R.id.defect_ht_text_expanded);
		isExpanded = false;

		// load OpenCV and the database, then read the IDs passed from other activities
		OpenCVLoader.initLocal();

		openCVHelper = new OpenCVHelper();
		myDb = new DatabaseHelper(this);
		// -1 means no evaluation was passed in. The DPA key is read second, so it overrides the
		// ASA key when both are present.
		curEvalId = -1;
		int pressedEvalID = intent.getIntExtra("com.example.FLIR_Asphalt_App.EID_ASA_TO_MA", -1);
		if (pressedEvalID > -1) {
			curEvalId = pressedEvalID;
		}
		pressedEvalID = intent.getIntExtra("com.example.FLIR_Asphalt_App.EID_DPA_TO_MA", -1);
		if (pressedEvalID > -1) {
			curEvalId = pressedEvalID;
		}
		// For the data index the ASA key is read last and wins. -1 later means "use the newest
		// row".
		curDataId = -1;
		int pressedDataID = intent.getIntExtra("com.example.FLIR_Asphalt_App.DID_DPA_TO_MA", -1);
		if (pressedDataID > -1) {
			curDataId = pressedDataID;
		}
		pressedDataID = intent.getIntExtra("com.example.FLIR_Asphalt_App.DID_ASA_TO_MA", -1);
		if (pressedDataID > -1) {
			curDataId = pressedDataID;
		}
		boolean isConnectPress = intent.getBooleanExtra("com.example.FLIR_Asphalt_App.CON_ASA_TO_MA", false);
		boolean isConnectPress2 = intent.getBooleanExtra("com.example.FLIR_Asphalt_App.CON_DPA_TO_MA", false);
		// On return from another page while connected, the connected state is restored.
		// foundFlirOne is a per-instance field that starts false, so in a newly created activity
		// this branch starts discovery.
		if (isConnectPress || isConnectPress2) {
			isConnected = true;
			conButton.setText("DISCONNECT");
			irEoButton.setEnabled(true);
			irEoButton.setBackgroundTintList(ColorStateList.valueOf(buttonOnColor));
			if (foundFlirOne) {
				connect(cameraHandler.getFlirOne());
			}
			else {
				startDiscovery();
			}
		}
		// Cursor over every evaluation row. It is used for the restore and the defaults below and
		// closed at the end of onCreate.
		Cursor prevEvalData = myDb.getAllData();
		// Without an id from another page, an existing DEFAULT row (id 1) is read back.
		if (curEvalId < 0 && prevEvalData.getCount() > 0) {
			curEvalId = 1;
		}
		if (curEvalId > -1) {
			// Row position is id minus one, so evaluation 3 is read from the third row. Units are
			// stored as an int, where any value above 0 means Fahrenheit, and checkboxes as a
			// separator string such as "1__,__0".
			if (prevEvalData.moveToPosition(curEvalId - 1)) {
				String settingsVals = prevEvalData.getString(settingsValsCol);
				int metNonmetInt = prevEvalData.getInt(tempUnitCol);
				String chkStates = prevEvalData.getString(checkboxStatesCol);
				int colorMapSel = prevEvalData.getInt(colormapSelColGlob);
				settingVals = stringToDoubleArr(settingsVals);
				isFar = metNonmetInt > 0;
				checkboxStates = intArrToBooleanArr(stringToIntArray(chkStates));
				setColormapGlobalBools(colorMapSel);
			}
		}
		else {
			// Reached only when no id was passed and the evaluation table is empty. The defaults
			// are hr 325, tr 250, hnr 25 and tnr 50, Fahrenheit, both defect checks off, and the
			// Iron colormap.
			double hr = 325.0;
			double tr = 250.0;
			double hnr = 25.0;
			double tnr = 50.0;
			settingVals = new double[4];
			settingVals[0] = hr;
			settingVals[1] = tr;
			settingVals[2] = hnr;
			settingVals[3] = tnr;
			isFar = true;
			checkboxStates = new boolean[2];
			curEvalId = 1;
			if (prevEvalData.getCount() == 0) {
				SimpleDateFormat fileTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String timeString = fileTimeStamp.format(new Date());
				String settingsStr = doubleArrtoString(settingVals);
				String checkBoxChecks = intArrayToString(booleanArrToIntArr(checkboxStates));
				isIron = true;
				isArctic = false;
				isGray = false;
				isLava = false;
				isRainbow = false;
				isRainHC = false;
				// With only isIron set, getCmapInt returns 0, and 0 is the index stored in the new
				// DEFAULT row.
				int cmapSelInt = getCmapInt();
				updateColorbar();
				int useMetInt = 1;
				// Creates the DEFAULT row with id 1. The unit value 1 is read back as Fahrenheit
				// by the greater-than-zero check.
				myDb.makeDefaultEntry(1, "DEFAULT", timeString, settingsStr, useMetInt, checkBoxChecks, cmapSelInt, curEvalId, "", 0);
			}
		}
		// Each evaluation has its own data table; evaluation 2, for example, reads
		// "tarmac_data_table_2".
		String selectedDataTable = String.format("tarmac_data_table_%d", curEvalId);
		Cursor curEvalData = myDb.getDataTable(selectedDataTable);
		if (curEvalData != null) {
			// Without a data index the newest row, at count - 1, is chosen. An empty table gives
			// -1, moveToPosition(-1) returns false, and nothing is restored.
			if (curDataId < 0) {
				curDataId = curEvalData.getCount() - 1;
			}
			if (curEvalData.moveToPosition(curDataId)) {
				String thermUriStr = curEvalData.getString(thermUriCol);
				String procUriStr = curEvalData.getString(procUriCol);
				String eoUriStr = curEvalData.getString(eoUriCol);
				String otsuUriStr = curEvalData.getString(otsuUriCol);
				String tempsUriStr = curEvalData.getString(tempsUriCol);
				int colorMapSelData = curEvalData.getInt(colormapDataSelCol);
				int tempUnitSel = curEvalData.getInt(dataTempUnitCol);
				isFarData = tempUnitSel > 0;
				curThermUri = Uri.parse(thermUriStr);
				curProcUri = Uri.parse(procUriStr);
				curEoUri = Uri.parse(eoUriStr);
				curOtsuUri = Uri.parse(otsuUriStr);
				curTempsUri = Uri.parse(tempsUriStr);
				// Both loaders return null when the Uri cannot be read, and each view below is
				// filled only when its inputs loaded.
				curThermBm = getBitmapFromUri(curThermUri);
				curProcBm = getBitmapFromUri(curProcUri);
				curEoBm = getBitmapFromUri(curEoUri);
				curOtsuBm = getBitmapFromUri(curOtsuUri);
				curTemps = getTempsFromUri(curTempsUri);
				// The pager is rebuilt only when all three bitmaps loaded, because
				// ImagePagerAdapter receives the three of them as its page list.
				if (curProcBm != null && curEoBm != null && curOtsuBm != null) {
					setImageViewPager(curOtsuBm, curProcBm, curEoBm, curTemps, this, isFar, isFarData);
				}
				// The saved thermal image fills the top view only when nothing is streaming into
				// it.
				if (!isConnected && curThermBm != null) {
					msxImage.setImageBitmap(curThermBm);
				}
				if (!isConnected && curTemps != null) {
					Core.MinMaxLocResult mmr = Core.minMaxLoc(curTemps);
					double minVal = mmr.minVal;
					double maxVal = mmr.maxVal;
					// Stored temperatures are in the capture's unit and are converted to the
					// current display unit. A value stored as 20 ℃ shows as 68.0 when isFar is
					// true.
					minVal = convertTempUnit(minVal, isFar, isFarData);
					maxVal = convertTempUnit(maxVal, isFar, isFarData);
					if (isFar) {
						minTempTextView.setText(String.format("%.1f", minVal));
						maxTempTextView.setText(String.format("%.1f", maxVal));
						maxTempUnitsTextView.setText("℉");
						minTempUnitsTextView.setText("℉");
					} else {
						minTempTextView.setText(String.format("%.1f", minVal));
						maxTempTextView.setText(String.format("%.1f", maxVal));
						maxTempUnitsTextView.setText("℃");
						minTempUnitsTextView.setText("℃");
					}
					colorbarImageView.setVisibility(View.VISIBLE);
					minTempTextView.setVisibility(View.VISIBLE);
					maxTempTextView.setVisibility(View.VISIBLE);
					maxTempUnitsTextView.setVisibility(View.VISIBLE);
					minTempUnitsTextView.setVisibility(View.VISIBLE);
					// The capture's own colormap replaces the one read from the evaluation row.
					// Since the selector and the palette are set from these flags further down,
					// restoring a capture also makes its colormap active for streaming.
					setColormapGlobalBools(colorMapSelData);
					updateColorbar();
				}
			}
			curEvalData.close();
		}
		// The handler's unit follows the evaluation setting, not the unit of the restored capture.
		cameraHandler.updateTempUnits(isFar);

		locationReceiver = new LocationBroadcastReceiver();
		// Without location permission the request is made here, and onRequestPermissionsResult
		// then starts the service and the tutorial. Otherwise both start right away.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// ask permissions from user
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
		}
		else {
			// start the location and telematics services
			startLocationService();
			registerReceiver(locationReceiver, new IntentFilter(ACTION_LOCATION_BROADCAST), RECEIVER_NOT_EXPORTED);
			handleTutorialStart();
		}
		// -1 marks "no fix yet". Captures write "No GPS" while the latitude is not positive.
		// Broadcasts arrive on the main thread, so the receiver cannot run until onCreate has
		// finished, gpsLight included.
		curLat = -1;
		curLon = -1;
		curAlt = -1;
		gpsLight = findViewById(R.id.gps_indicator);

		cmapButton = findViewById(R.id.cmap_button_group);
		// This runs before the listener is attached, so the restored choice is handed to the camera
		// handler here.
		updateColormapSelector();
		cameraHandler.updatePalette(getSelPal());

		// Maps segment positions 0 to 5 onto palette indexes 0, 1, 3, 9, 10 and 11, the same table
		// getSelPal uses, and sets the flags as setColormapGlobalBools does. The colorbar is not
		// redrawn here; the next live frame's UI update redraws it.
		cmapButton.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
			@Override
			public void onPositionChanged(int position) {
				isIron = false;
				isArctic = false;
				isGray = false;
				isLava = false;
				isRainbow = false;
				isRainHC = false;
				switch (position) {
					case 0:
						isIron = true;
						cameraHandler.updatePalette(0);
						break;
					case 1:
						isArctic = true;
						cameraHandler.updatePalette(1);
						break;
					case 2:
						isGray = true;
						cameraHandler.updatePalette(3);
						break;
					case 3:
						isLava = true;
						cameraHandler.updatePalette(9);
						break;
					case 4:
						isRainbow = true;
						cameraHandler.updatePalette(10);
						break;
					case 5:
						isRainHC = true;
						cameraHandler.updatePalette(11);
						break;
					default:
						isIron = true;
						cameraHandler.updatePalette(0);
						break;
				}
			}
		});
		prevEvalData.close();
	}
	/**
	 * ImagePagerAdapter receives this activity as its OnSwipeLockListener. Locking turns paging
	 * off and unlocking turns it back on.
	 */
	@Override
	public void setSwipeLocked(boolean locked) {
		viewPager.setPagingEnabled(!locked);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so location updates reach the views only
		// while the activity is in the foreground.
		registerReceiver(locationReceiver, new IntentFilter(ACTION_LOCATION_BROADCAST), RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(locationReceiver);
	}

	@Override
	protected void onDestroy() {
		// Stops the location service, releases the camera on a background thread, and dismisses
		// any tutorial popup still showing.
		stopLocationService();
		disconnect();
		if (tutorialWindow != null) {
			if (tutorialWindow.isShowing()) {
				tutorialWindow.dismiss();
			}
		}
		super.onDestroy();
	}

	// method for action when connect button pressed, if not already connected connect otherwise disconnect
	public void onConnect(View v) {
		// isConnected turns true at once, before any camera is found. The label reads SEARCHING
		// until connect() changes it to DISCONNECT.
		if (!isConnected) {
			isConnected = true;
			conButton.setText("SEARCHING");
			irEoButton.setEnabled(true);
			irEoButton.setBackgroundTintList(ColorStateList.valueOf(buttonOnColor));

			if (foundFlirOne) {
				connect(cameraHandler.getFlirOne());
			}
			else {
				startDiscovery();
			}
		} else {
			// Disconnecting also disables the IR/EO toggle and clears isSeqOn, which stops the
			// sequence playback loop at its next frame.
			isConnected = false;
			conButton.setText("CONNECT");
			irEoButton.setEnabled(false);
			irEoButton.setBackgroundTintList(ColorStateList.valueOf(buttonOffColor));
			disconnect();
			isSeqOn = false;
		}
	}
	// method for action when capture button pressed, flags the next incoming frame for processing
	public void onPhoto(View v) {
		// Only raises the flag. The capture itself happens on the stream or sequence thread when
		// the next qualifying frame arrives, and presses made while disconnected are ignored.
		if (isConnected) {
			isPhoto = true;
		}
	}
	// toggle the top image between the IR and EO streams
	public void onFlirViewChange(View v) {
		// Both the stream listener and the sequence loop read this each frame to pick the visual
		// bitmap or the thermal bitmap for the top view.
		showEo = !showEo;
	}

	//Methods

	// start the process for discovering connected cameras (FLIR One's in this case, not RTSP IP cameras!)
	private void startDiscovery() {
		// Results come back through cameraDiscoveryListener, and discoveryStatusListener receives
		// start and stop events.
		cameraHandler.startDiscoveryActual(cameraDiscoveryListener, discoveryStatusListener);
	}
	// stop the process already looking for a connection
	private void stopDiscovery() {
		cameraHandler.stopDiscovery(discoveryStatusListener);
	}
	// attempt to make a thread for the camera connection process
	private void connect(Identity identity) {
		//We don't have to stop a discovery but it's nice to do if we have found the camera that we are looking for
		cameraHandler.stopDiscovery(discoveryStatusListener);

		// Only one identity is held at a time. Once an identity is stored, later discovery hits
		// return here until disconnect() clears it.
		if (connectedIdentity != null) {
			// only one connected device is supported
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			return;
		}
		// The identity is stored before the permission prompt, so repeated onCameraFound events
		// during the prompt do not start a second connection.
		connectedIdentity = identity;
		runOnUiThread(new Runnable() {
			@Override public void run() {
				conButton.setText("DISCONNECT");
			}
		});
		//Get the type of camera that we have newly discovered and update corresponding member variable
		//FLIR ONE
		if (UsbPermissionHandler.isFlirOne(identity)) {
			usbPermissionHandler.requestFlirOnePermisson(identity, this, permissionListener);
		}

	}
	private void disconnect() {
		// The identity is cleared first so the next connect() is not refused. The SDK disconnect
		// then runs on its own thread, off the main thread.
		connectedIdentity = null;
		Thread disconnectThread = new Thread(() -> {
			cameraHandler.disconnect();
		});
		disconnectThread.start();
	}
	
	// final connection to FLIR One camera after USB permission handler gives device permission
	private void doConnect(Identity identity) {
		// Connect and stream start run in order on one worker thread. If connect throws
		// IOException, the stream never starts and the failure is only logged.
		doConnectThread = new Thread(() -> {
			try {
				cameraHandler.connect(identity, connectionStatusListener);
				cameraHandler.startStream(streamDataListener);
			} catch (IOException e) {
				Log.d(TAG, "couldn't connect: "+e);
			}
		});
		doConnectThread.start();
	}

	/**
	 * Called on the stream or sequence thread with one frame. The Mat, segmentation and project
	 * bookkeeping run on the caller's thread, and the classification, file saving and data row are
	 * done on photoPressThread. curTempsLoc must be a row-major array of 640x480 values.
	 */
	public void processThermalData(double[] curTempsLoc , Bitmap curThermalBitmap, Bitmap curEoBitmap) {
		isBottomImageEo = false;
		isBottomImageProc = true;
		isBottomImageOtsu = false;
		isFarData = isFar;
		Mat temps = convertFlatDoubleArrayToMatByRow(curTempsLoc);
		// Index 0 of the result is the segmentation mask used below with copyTo. The second Mat,
		// maskInt, is not read again in this method.
		Mat[] otsuMats = openCVHelper.otsuSegment2(temps, blurSize);
		Mat otsuMat = otsuMats[0];
		Mat maskInt = otsuMats[1];
		Cursor data = myDb.getAllData();
		// A capture made on the DEFAULT evaluation, id 1, opens a new project that copies the
		// DEFAULT row's settings, unit, checkboxes and colormap. With three rows the new id is 4
		// and its name "Project 3". insertSelID stores the new id against row 1.
		if (curEvalId == 1) {
			curEvalId = data.getCount() + 1;
			if (data.moveToPosition(0)) {
				SimpleDateFormat fileTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String timeString = fileTimeStamp.format(new Date());
				String projName = String.format("Project %d", curEvalId - 1);
				String settingsStr = data.getString(settingsValsCol);
				int prevTUInt = data.getInt(tempUnitCol);
				String chCkTxtStr = data.getString(checkboxStatesCol);
				int cmapSelGlob = data.getInt(colormapSelColGlob);
				myDb.makeNewEntry(curEvalId, projName, timeString, settingsStr, prevTUInt, chCkTxtStr, cmapSelGlob, -1, "");
				myDb.insertSelID(1, curEvalId);
			}
		}
		photoPressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ProcessTemps ptOut = processTemps(otsuMat, temps);
				Mat mat = ptOut.mat;
				double percDef = ptOut.percDef;
				Mat bitMatSeg = new Mat();
				// Copied to a mutable ARGB_8888 bitmap, which is a format Utils.bitmapToMat
				// accepts. The result is an RGBA Mat.
				Bitmap curThBm = curThermalBitmap.copy(Bitmap.Config.ARGB_8888, true);
				Utils.bitmapToMat(curThBm, bitMatSeg);
				Mat bitMatSegC = new Mat();
				Imgproc.cvtColor(bitMatSeg, bitMatSegC, Imgproc.COLOR_RGBA2RGB);
				Mat otsuMask = new Mat();
				// A copy through the mask into an empty Mat allocates a zeroed output, so pixels
				// outside the segmentation mask turn black.
				bitMatSegC.copyTo(otsuMask, otsuMat);
				Bitmap otsuMatNonDefect = Bitmap.createBitmap(otsuMask.cols(), otsuMask.rows(), Bitmap.Config.ARGB_8888);
				Utils.matToBitmap(otsuMask, otsuMatNonDefect);
				Bitmap maskBitmap;
				// A negative percentage is the -1000 marker for "no defect check enabled". In that
				// case the middle page shows the segmented thermal image instead of a classified
				// one.
				if (percDef < 0) {
					maskBitmap = otsuMatNonDefect;
				}
				else {
					maskBitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
					Utils.matToBitmap(mat, maskBitmap);
				}
				setImageViewPager(otsuMatNonDefect, maskBitmap, curEoBitmap, temps, MainActivity.this, isFar, isFarData);
				// Must come before the data row is written, because it sets the cur*Uri fields
				// that makeNewDataEntry reads.
				saveThermalData(temps, curEoBitmap, curThermalBitmap, otsuMatNonDefect, maskBitmap);
				String selectedDataTable = String.format("tarmac_data_table_%d", curEvalId);
				dataTableName = selectedDataTable;
				// New rows number from 1 while curDataId is the 0-based position. With 2 existing
				// rows the entry gets id 3 and curDataId becomes 2.
				myDb.createDataTable(dataTableName);
				Cursor selDataTable = myDb.getDataTable(dataTableName);
				int dataTableEntries = selDataTable.getCount();
				int newDataId = dataTableEntries + 1;
				curDataId = dataTableEntries;
				byte[] bArrBitmap = bitmapToByteArray(curEoBitmap);
				String gpsStrLoc;
				// US locale keeps "." as the decimal mark, so the single comma separates latitude
				// from longitude.
				if (curLat > 0) {
					gpsStrLoc = String.format(Locale.US, "%f,%f", curLat, curLon);
				}
				else {
					gpsStrLoc = "No GPS";
				}
				// The kk pattern gives hours 1 to 24, and z appends the time zone name.
				String dateTime2 = new SimpleDateFormat("dd-MMM-yyyy_kk:mm:ss_z").format(Calendar.getInstance().getTime());
				// Two decimals in US locale. With both checks off the stored text is "-1000.00".
				String percDefString = String.format(Locale.US, "%.2f", percDef);
				int colorMapSelInt = getCmapInt();
				int tempUnitSelInt = tempUnitBooleanToInt(isFar);
				myDb.makeNewDataEntry(dataTableName, newDataId, dateTime2, percDefString, gpsStrLoc, bArrBitmap, curThermUri.toString(), curProcUri.toString(), curEoUri.toString(), curOtsuUri.toString(), curTempsUri.toString(), colorMapSelInt, tempUnitSelInt);
				selDataTable.close();
			}
		});
		photoPressThread.start();
		data.close();
	}

	/**
	 * Plays a fixed-name sequence file from the SEQ_FILES folder in app external storage as if it
	 * were a live stream. The directory is created if missing. Frames are paced at the file's
	 * rate, and a rate of 9 fps gives round(1000/9) = 111 ms per frame.
	 */
	public void playThermalRecorder() {
		File mediaPath = new File(getExternalFilesDir(null)  + File.separator + "SEQ_FILES");
		if (!mediaPath.isDirectory()) {
			mediaPath.mkdir();
		}
		String fileName = "20250521_093621_Seq_Data.seq";
		File file = new File(mediaPath, fileName);
		String fileUri = file.getPath();
		try {
			tsp = new ThermalSequencePlayer(fileUri);
		} catch (IOException e) {
			e.printStackTrace();
		}

		double frameRate = tsp.getPlaybackRate();
		long frameTimeMs = Math.round(1.0 / frameRate * 1000.0);
		int totalFrames = tsp.count();
		List<Palette> palettes = PaletteManager.getDefaultPalettes();
		Runnable frameLoop = new Runnable() {
			@Override
			public void run() {
				try {
					// The loop keeps going while next() finds a frame. It exits when isSeqOn is
					// false or when any exception is thrown.
					while (tsp.next()) {
						Thread.sleep(frameTimeMs);
						int currentFrame = tsp.getSelectedIndex();
						if (!isSeqOn) {
							// Stop thread if toggled off
							return;
						}
						int selPal = getSelPal();
						// The unit is set before getValues, so simTemps is already in the display
						// unit. The palette comes from the default list at the same index
						// getSelPal gives the camera handler.
						tsp.withCurrentFrame(frameImage -> {
								Fusion fusion = frameImage.getFusion();
								if (fusion != null) {
									fusion.setFusionMode(FusionMode.THERMAL_ONLY);
								}
								frameImage.setTemperatureUnit(TemperatureUnit.FAHRENHEIT);
								if (!isFar) {
									frameImage.setTemperatureUnit(TemperatureUnit.CELSIUS);
								}
								frameImage.setPalette(palettes.get(selPal));
								simTemps = makeTempArrayFlat(frameImage);
								simDCBitmap[0] = BitmapAndroid.createBitmap(Objects.requireNonNull(Objects.requireNonNull(fusion).getPhoto())).getBitMap();
						});
						// Render
						simThermalBitmap = BitmapAndroid.createBitmap(tsp.render()).getBitMap();
						// update UI on main thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Min and max are taken from the whole flat array, with no
								// conversion, because the frame unit was already chosen.
								DoubleSummaryStatistics simTempsStats = Arrays.stream(simTemps).summaryStatistics();
								double warmestTemp = simTempsStats.getMax();
								double coldestTemp = simTempsStats.getMin();

								if (isFar) {
									minTempTextView.setText(String.format("%.1f", coldestTemp));
									maxTempTextView.setText(String.format("%.1f", warmestTemp));
									maxTempUnitsTextView.setText("℉");
									minTempUnitsTextView.setText("℉");
								} else {
									minTempTextView.setText(String.format("%.1f", coldestTemp));
									maxTempTextView.setText(String.format("%.1f", warmestTemp));
									maxTempUnitsTextView.setText("℃");
									minTempUnitsTextView.setText("℃");
								}
								colorbarImageView.setVisibility(View.VISIBLE);
								minTempTextView.setVisibility(View.VISIBLE);
								maxTempTextView.setVisibility(View.VISIBLE);
								maxTempUnitsTextView.setVisibility(View.VISIBLE);
								minTempUnitsTextView.setVisibility(View.VISIBLE);
								updateColorbar();
								if (showEo) {
									msxImage.setImageBitmap(simDCBitmap[0]);
								}
								else {
									msxImage.setImageBitmap(simThermalBitmap);
								}
							}
						});
						// The same capture path as live streaming: the flag is cleared first, so
						// only one frame per press is processed.
						if (isPhoto) {
							Log.d("isPhoto", "photo press!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
							isPhoto = false;
							processThermalData(simTemps, simThermalBitmap, simDCBitmap[0]);
						}
						// loop back to the first frame at the end of the sequence
						if (currentFrame == totalFrames - 1) {
							tsp.first();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thermalPlayerThread = new Thread(frameLoop);
		thermalPlayerThread.start();
	}

	/**
	 * Labels each pixel inside the eroded segmentation mask with a defect class. Class 1 is a
	 * windowed statistic in [hnr, tnr] and class 2 is one from tnr up to 5000. Class 3 is a
	 * temperature from hr up to 5000 and class 4 one from -5000 up to tr. It returns a colour
	 * image plus the defect percentage, or -1000 when both checks are off.
	 */
	private ProcessTemps processTemps(Mat otsuMat, Mat temps) {
		Mat mat;
		Mat otsuErode = openCVHelper.erodeMask(otsuMat, erodeSize);
		Mat mat1 = new Mat(640, 480, CvType.CV_8UC1, new Scalar(1));
		Mat mat2 = new Mat(640, 480, CvType.CV_8UC1, new Scalar(2));
		Mat mat3 = new Mat(640, 480, CvType.CV_8UC1, new Scalar(3));
		Mat mat4 = new Mat(640, 480, CvType.CV_8UC1, new Scalar(4));

		// floatMat is the per-pixel map imgStats2 computes over a windowSize neighbourhood. It is
		// zeroed outside the eroded mask, the same as otsuTemps.
		Mat floatMat = openCVHelper.imgStats2(temps, windowSize);
		Mat temp1 = new Mat();
		floatMat.copyTo(temp1, otsuErode);
		floatMat = temp1;

		Mat otsuTemps = new Mat();
		temps.copyTo(otsuTemps, otsuErode);
		// maskInt collects the combined defect classes, maskTemps the classes inside the eroded mask
		Mat maskInt = new Mat(temps.rows(), temps.cols(), temps.type(), new Scalar(0));
		Mat maskTemps = new Mat(temps.rows(), temps.cols(), temps.type(), new Scalar(0));

		// inRange is inclusive at both ends, so a value equal to tnr falls in both ranges. Class 2
		// is written first and class 1 is added only where the result is still 0, so with tnr 50 a
		// value of 50 is class 2.
		if (checkboxStates[1]) {
			Scalar minVal = new Scalar(settingVals[2]);
			Scalar maxVal = new Scalar(settingVals[3]);
			Mat mask = new Mat();
			Core.inRange(floatMat, minVal, maxVal, mask);
			Mat canvas = new Mat(640, 480, CvType.CV_8UC1, new Scalar(0));
			mat1.copyTo(canvas, mask);
			minVal = new Scalar(settingVals[3]);
			maxVal = new Scalar(5000);
			mask = new Mat();
			Core.inRange(floatMat, minVal, maxVal, mask);
			maskInt = new Mat(640, 480, CvType.CV_8UC1, new Scalar(0));
			mat2.copyTo(maskInt, mask);
			mask = new Mat(640, 480, CvType.CV_8UC1, new Scalar(0));
			Core.compare(maskInt, new Scalar(0), mask, Core.CMP_EQ);
			Core.add(maskInt, canvas, maskInt, mask);
		}
		// Class 4 is written first and class 3 fills only where it is still 0, so class 4 wins if
		// hr is at or below tr. When both checks are on, the neighbourhood classes from the block
		// above win wherever they are already set.
		if (checkboxStates[0]) {
			Scalar minVal = new Scalar(-5000);
			Scalar maxVal = new Scalar(settingVals[1]);
			Mat mask = new Mat(640, 480, CvType.CV_8UC1, new Scalar(0));
			Core.inRange(otsuTemps, minVal, maxVal, mask);
			Mat maskIntTemp = new Mat(640, 480, CvType.CV_8UC1, new Scalar(0));
			mat4.copyTo(maskIntTemp, mask);
			minVal = new Scalar(settingVals[0]);
			maxVal = new Scalar(5000);
			mask = new Mat();
			Core.inRange(otsuTemps, minVal, maxVal, mask);
			Mat canvas = new Mat(640, 480, CvType.CV_8UC1, new Scalar(0));
			mat3.copyTo(canvas, mask);
			mask = new Mat(640, 480, CvType.CV_8UC1, new Scalar(0));
			Core.compare(maskIntTemp, new Scalar(0), mask, Core.CMP_EQ);
			Core.add(maskIntTemp, canvas, maskIntTemp, mask);
			if (checkboxStates[1]) {
				Mat mask2 = new Mat();
				Core.compare(maskInt, new Scalar(0), mask2, Core.CMP_EQ);
				Core.add(maskInt, maskIntTemp, maskInt, mask2);
			}
			else {
				maskInt = maskIntTemp;
			}
			// maskTemps keeps only the classes inside the eroded mask. The zero temperatures
			// outside it would otherwise fall in the class 4 range whenever tr is positive.
			maskInt.copyTo(maskTemps, otsuErode);
		}
		double percDefective;
		if (checkboxStates[1] || checkboxStates[0]) {
			if (checkboxStates[1] && !checkboxStates[0]) {
				maskTemps = maskInt;
			}
			// The base is the count of non-zero temperatures inside the eroded mask, so pixels at
			// exactly 0 are not counted. 12000 classed pixels out of 240000 gives 5.0.
			int totPx = Core.countNonZero(otsuTemps);
			int defPx = Core.countNonZero(maskTemps);
			percDefective = ((double) defPx / totPx) * 100.0;
			otsuTemps = maskTemps;
		}
		else {
			percDefective = -1000.0;
		}

		// With no checks enabled, the masked temperatures are min-max stretched to 0 to 255 and
		// turned into three-channel grey for display.
		if (!checkboxStates[1] && !checkboxStates[0]) {
			Mat normStd = new Mat();
			Core.normalize(otsuTemps, normStd, 0, 255, Core.NORM_MINMAX, CvType.CV_8UC1);
			Mat normStdInt = new Mat();
			Imgproc.cvtColor(normStd, normStdInt, Imgproc.COLOR_GRAY2BGR);
			mat = normStdInt;
		}
		else {
			// The Scalars are RGB because Utils.matToBitmap reads three-channel Mats as RGB:
			// yellow is class 1, orange class 2, red class 3 and blue class 4. Each pixel holds
			// one class, so the four setTo calls never overlap.
			Mat colorMat = new Mat(temps.rows(), temps.cols(), CvType.CV_8UC3, new Scalar(0,0,0));
			Scalar color1 = new Scalar(255, 255, 0);
			Scalar color2 = new Scalar(255, 165, 0);
			Scalar color3 = new Scalar(255, 0, 0);
			Scalar color4 = new Scalar(0, 0, 255);
			Mat color1Mat = new Mat();
			Core.compare(otsuTemps, new Scalar(1), color1Mat, Core.CMP_EQ);
			Mat color2Mat = new Mat();
			Core.compare(otsuTemps, new Scalar(2), color2Mat, Core.CMP_EQ);
			Mat color3Mat = new Mat();
			Core.compare(otsuTemps, new Scalar(3), color3Mat, Core.CMP_EQ);
			Mat color4Mat = new Mat();
			Core.compare(otsuTemps, new Scalar(4), color4Mat, Core.CMP_EQ);
			colorMat.setTo(color1, color1Mat);
			colorMat.setTo(color2, color2Mat);
			colorMat.setTo(color3, color3Mat);
			colorMat.setTo(color4, color4Mat);
			mat = new Mat();
			colorMat.copyTo(mat, otsuErode);
		}
		return new ProcessTemps(mat, percDefective);
	}
	
	// scan for connected cameras, when a camera is discovered add it and connect to it
	private final DiscoveryEventListener cameraDiscoveryListener = new DiscoveryEventListener() {
		@Override
		public void onCameraFound(DiscoveredCamera discoveredCamera) {
			Log.d(TAG, "onCameraFound identity:"+discoveredCamera.getIdentity());
			runOnUiThread(() -> cameraHandler.add(discoveredCamera.getIdentity()));
			runOnUiThread(() -> connect(cameraHandler.getFlirOne()));
			foundFlirOne = true;
		}
		@Override
		public void onDiscoveryError(CommunicationInterface communicationInterface, ErrorCode errorCode) {
			Log.d(TAG, "onDiscoveryError communicationInterface:"+communicationInterface+" errorCode:"+errorCode);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainActivity.this, "onDiscoveryError communicationInterface:"+communicationInterface+" errorCode:"+errorCode, Toast.LENGTH_SHORT).show();
				}
			});
			runOnUiThread(() -> {
				stopDiscovery();
				isConnected = false;
				conButton.setText("CONNECT");
			});
		}
	};
	

	// discovery will stop when a camera is found or if the user wants it to stop
	private final CameraHandler.DiscoveryStatus discoveryStatusListener = new CameraHandler.DiscoveryStatus() {
		@Override
		public void started() {
		}
		@Override
		public void stopped() {
		}
	};

	// USB permission handler requires a response from the user before doing anything else
	private final UsbPermissionHandler.UsbPermissionListener permissionListener = new UsbPermissionHandler.UsbPermissionListener() {
			// Granting permission leads to doConnect, which starts the stream. A denial or an
			// error only shows a toast.
			@Override
			public void permissionGranted(Identity identity) {
					doConnect(identity);
			}
			@Override
			public void permissionDenied(Identity identity) {
					showMessage.show("USB Permission denied.");
			}
			@Override
			public void error(ErrorType errorType, final Identity identity) {
					showMessage.show("USB Permission Error.");
			}
	};

	// connection listener, prints the error to the debugging prompt if it exists
	private final ConnectionStatusListener connectionStatusListener = errorCode -> Log.d(TAG, "onDisconnected errorCode:" + errorCode);

	// the stream data, this provides the bitmaps and temperatures to show on the screen
	private final CameraHandler.StreamDataListener streamDataListener = new CameraHandler.StreamDataListener() {
		@Override
		public void images(FrameDataHolder dataHolder) {
			runOnUiThread(() -> msxImage.setImageBitmap(dataHolder.msxBitmap));
		}
		// load whether we are on IR or EO
		@Override
		public void images(Bitmap msxBitmap, Bitmap dcBitmap, double[] tempVals) {
			try {
				framesBuffer.put(new FrameDataHolder(msxBitmap, dcBitmap));
			} catch (InterruptedException e) {
				Log.e(TAG, "images(), unable to add incoming images to frames buffer, exception:"+e);
			}
			if (msxBitmap.getWidth() <= 480) {
				// Readout, colorbar and image updates are posted to the UI thread, so the view
				// work stays on the main thread even though frames come from the stream thread.
				runOnUiThread(() -> {
					DoubleSummaryStatistics tempValsStats = Arrays.stream(tempVals).summaryStatistics();
					double coldestTemp = tempValsStats.getMin();
					double warmestTemp = tempValsStats.getMax();
					if (isFar) {
						minTempTextView.setText(String.format("%.1f", coldestTemp));
						maxTempTextView.setText(String.format("%.1f", warmestTemp));
						maxTempUnitsTextView.setText("℉");
						minTempUnitsTextView.setText("℉");
					}
					else {
						minTempTextView.setText(String.format("%.1f", coldestTemp));
						maxTempTextView.setText(String.format("%.1f", warmestTemp));
						maxTempUnitsTextView.setText("℃");
						minTempUnitsTextView.setText("℃");
					}
					colorbarImageView.setVisibility(View.VISIBLE);
					minTempTextView.setVisibility(View.VISIBLE);
					maxTempTextView.setVisibility(View.VISIBLE);
					maxTempUnitsTextView.setVisibility(View.VISIBLE);
					minTempUnitsTextView.setVisibility(View.VISIBLE);
					updateColorbar();

					// Each UI update removes the oldest queued pair. In EO mode its visual bitmap
					// is shown, and in IR mode this call's own msx bitmap is shown.
					FrameDataHolder poll = framesBuffer.poll();
					if (showEo) {
						msxImage.setImageBitmap(Objects.requireNonNull(poll).dcBitmap);
					} else {
						msxImage.setImageBitmap(msxBitmap);
					}
				});
				// The capture check runs on the stream thread, not in the posted runnable, so
				// processThermalData starts on the stream thread.
				if (isPhoto) {
					isPhoto = false;
					processThermalData(tempVals, msxBitmap, dcBitmap );
				}
			}
		}
	};

	// shows short toast messages to the user
	private final ShowMessage showMessage = message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

	public void gotoAppSettingsPage(View view) {
		// The colormap choice is saved to the evaluation row before leaving. The ids and the
		// connected state go with the intent, so the next page can send them back and onCreate
		// here can reconnect.
		Intent changepage = new Intent(this, AppSettingsActivity.class);
		int curCmapsInt = getCmapInt();
		myDb.insertColormapSelGlob(curEvalId, curCmapsInt);
		changepage.putExtra(EID_MA_TO_ASA, curEvalId);
		changepage.putExtra(CON_MA_TO_ASA, isConnected);
		changepage.putExtra(DID_MA_TO_ASA, curDataId);
		// After the state is packed into the intent, the camera is released and the worker threads
		// are interrupted before the new page starts.
		isConnected = false;
		disconnect();
		if (doConnectThread != null) {
			doConnectThread.interrupt();
		}
		if (photoPressThread != null) {
			photoPressThread.interrupt();
		}
		if (thermalPlayerThread != null) {
			thermalPlayerThread.interrupt();
		}
		startActivity(changepage);
	}

	public void gotoDataPage(View view) {
		// Same hand-off as the settings page, but the _DPA keys and DataPageActivity are used.
		Intent changepage = new Intent(this, DataPageActivity.class);
		int curCmapsInt = getCmapInt();
		myDb.insertColormapSelGlob(curEvalId, curCmapsInt);
		changepage.putExtra(EID_MA_TO_DPA, curEvalId);
		changepage.putExtra(CON_MA_TO_DPA, isConnected);
		changepage.putExtra(DID_MA_TO_DPA, curDataId);
		isConnected = false;
		disconnect();
		if (doConnectThread != null) {
			doConnectThread.interrupt();
		}
		if (photoPressThread != null) {
			photoPressThread.interrupt();
		}
		if (thermalPlayerThread != null) {
			thermalPlayerThread.interrupt();
		}
		startActivity(changepage);
	}

	@Override
	public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(code, permissions, grantResults);
		// The location service starts only if the first result is granted. The tutorial check runs
		// either way, since onCreate defers it to this callback when permission was missing.
		if (code == LOCATION_PERMISSION_REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// get permission
				startLocationService();
			}
		}
		handleTutorialStart();
	}

	private void startLocationService() {
		Intent i = new Intent(this, LocationServiceHelper.class);
		startService(i);
	}

	private void stopLocationService() {
		Intent i = new Intent(this, LocationServiceHelper.class);
		stopService(i);
	}

	/**
	 * Celsius to Fahrenheit; 20 gives 68.
	 */
	public double cel2far (double tempCValue){
		return ((tempCValue * 1.8) + 32.0);
	}

	/**
	 * Fahrenheit to Celsius; 212 gives 100.
	 */
	public double far2cel(double tempFValue){
		return ((tempFValue - 32.0) * (5.0 / 9.0));
	}

	/**
	 * Returns the value unchanged when the units match. Otherwise it converts from sourceIsFar to
	 * targetIsFar; a value of 68 stored in Fahrenheit and shown in Celsius becomes 20.
	 */
	private double convertTempUnit(double temp, boolean targetIsFar, boolean sourceIsFar) {
		if (targetIsFar == sourceIsFar) {
			return temp;
		}
		else if (targetIsFar) {
			return cel2far(temp);
		}
		else{
			return far2cel(temp);
		}
	}

	/**
	 * Asks the image for the values of its full frame rectangle. makeTempArray2 reads the same
	 * call as row-major, at index y*width + x.
	 */
	private double[] makeTempArrayFlat(ThermalImage cpi) {
		int wFlir = cpi.getWidth();
		int hFlir = cpi.getHeight();
		Rectangle rFlir = new Rectangle(0, 0, wFlir, hFlir);
		return cpi.getValues(rFlir);
	}

	/**
	 * Transposes the row-major values into a [x][y] array, so tempsFinal[i][j] is column i and row
	 * j.
	 */
	private double[][] makeTempArray2(ThermalImage cpi) {
		int wFlir = cpi.getWidth();
		int hFlir = cpi.getHeight();
		Rectangle rFlir = new Rectangle(0, 0, wFlir, hFlir);
		double[] curTemps = cpi.getValues(rFlir);
		double[][] tempsFinal = new double[wFlir][hFlir];
		for (int i=0; i<wFlir; i++) {
			for (int j=0; j<hFlir; j++) {
				tempsFinal[i][j] = curTemps[(j*wFlir)+i];
			}
		}
		return tempsFinal;
	}

	/**
	 * For each non-zero pixel of matStdevInt, it subtracts the mean of its eight neighbours from
	 * the pixel's temperature. The differences are then scaled to grey levels between the smallest
	 * and largest difference. findNonZero returns (x, y) points, which index tempsFinal as [x][y].
	 * A pixel at 100 with neighbours averaging 95 gets a difference of 5.
	 */
	private int[][] getTempDiffsGray(int wFlir, int hFlir, Mat matStdevInt, double[][] tempsFinal) {
		double[][] diffs = new double[wFlir][hFlir];
		int[][] grayValInt = new int[wFlir][hFlir];
		Mat nzLocsMat = new Mat();
		Core.findNonZero(matStdevInt, nzLocsMat);
		int numNz = Math.toIntExact(nzLocsMat.total());
		double maxDiff = -1;
		double minDiff = 1000;
		double[] bbArr;
		double[] xY;
		int[] bb0, bb1, bb2, bb3, bb4, bb5, bb6, bb7;
		for (int i=0; i<numNz; i++) {
			bbArr = new double[8];
			xY = nzLocsMat.get(i, 0);
			double valToCheck = tempsFinal[(int) xY[0]][(int) xY[1]];
			bb0 = new int[]{((int) xY[0]) - 1, ((int) xY[1]) + 1};
			// Neighbours outside the image are marked -1, and getTempAvg skips them; a corner
			// pixel is therefore averaged over its three real neighbours.
			bbArr[0] = -1;
			if (bb0[0] > -1 && bb0[1] > -1 && bb0[0] < wFlir && bb0[1] < hFlir) {
				bbArr[0] = tempsFinal[bb0[0]][bb0[1]];
			}
			bb1 = new int[]{((int) xY[0]), ((int) xY[1]) + 1};
			bbArr[1] = -1;
			if (bb1[0] > -1 && bb1[1] > -1 && bb1[0] < wFlir && bb1[1] < hFlir) {
				bbArr[1] = tempsFinal[bb1[0]][bb1[1]];
			}
			bb2 = new int[]{((int) xY[0]) + 1, ((int) xY[1]) + 1};
			bbArr[2] = -1;
			if (bb2[0] > -1 && bb2[1] > -1 && bb2[0] < wFlir && bb2[1] < hFlir) {
				bbArr[2] = tempsFinal[bb2[0]][bb2[1]];
			}
			bb3 = new int[]{((int) xY[0]) + 1, ((int) xY[1])};
			bbArr[3] = -1;
			if (bb3[0] > -1 && bb3[1] > -1 && bb3[0] < wFlir && bb3[1] < hFlir) {
				bbArr[3] = tempsFinal[bb3[0]][bb3[1]];
			}
			bb4 = new int[]{((int) xY[0]) + 1, ((int) xY[1]) - 1};
			bbArr[4] = -1;
			if (bb4[0] > -1 && bb4[1] > -1 && bb4[0] < wFlir && bb4[1] < hFlir) {
				bbArr[4] = tempsFinal[bb4[0]][bb4[1]];
			}
			bb5 = new int[]{((int) xY[0]), ((int) xY[1]) - 1};
			bbArr[5] = -1;
			if (bb5[0] > -1 && bb5[1] > -1 && bb5[0] < wFlir && bb5[1] < hFlir) {
				bbArr[5] = tempsFinal[bb5[0]][bb5[1]];
			}
			bb6 = new int[]{((int) xY[0]) - 1, ((int) xY[1]) - 1};
			bbArr[6] = -1;
			if (bb6[0] > -1 && bb6[1] > -1 && bb6[0] < wFlir && bb6[1] < hFlir) {
				bbArr[6] = tempsFinal[bb6[0]][bb6[1]];
			}
			bb7 = new int[]{((int) xY[0]) - 1, ((int) xY[1])};
			bbArr[7] = -1;
			if (bb7[0] > -1 && bb7[1] > -1 && bb7[0] < wFlir && bb7[1] < hFlir) {
				bbArr[7] = tempsFinal[bb7[0]][bb7[1]];
			}
			double tempAvg = getTempAvg(bbArr);
			double ti = valToCheck - tempAvg;
			diffs[(int) xY[0]][(int) xY[1]] = ti;
			if (ti > maxDiff) {
				maxDiff = ti;
			} else if (ti < minDiff) {
				minDiff = ti;
			}
		}
		for (int i=0; i<numNz; i++) {
			xY = nzLocsMat.get(i, 0);
			grayValInt[(int) xY[0]][(int) xY[1]] = doubleToGray(diffs[(int) xY[0]][(int) xY[1]], maxDiff, minDiff);
		}
		return grayValInt;
	}

	/**
	 * Population standard deviation, dividing by n. Values 1 and 3 around a mean of 2 give
	 * sqrt(2/2) = 1.
	 */
	private static double getTempStdev(double[] curTemps, double tempAvg) {
		double tempMinusAvg = 0;
		for (double curTemp : curTemps) {
			tempMinusAvg += Math.pow(curTemp - tempAvg, 2);
		}
		return Math.sqrt(tempMinusAvg / curTemps.length);
	}

	// average of the values above -1 (neighbors outside the image are marked -1)
	private static double getTempAvg(double[] curTemps) {
		double totSum = 0;
		int totNums = 0;
		for (double curTemp : curTemps) {
			if (curTemp > -1) {
				totSum += curTemp;
				totNums++;
			}
		}
		return totSum/totNums;
	}

	/**
	 * Linear map onto 0 to 255. With min -2 and max 6, a difference of 2 gives 255*0.5 = 127.5,
	 * rounded to 128.
	 */
	private int doubleToGray(double d, double maxDiff, double minDiff) {
		return (int) Math.round(255 * ((d - minDiff)/(maxDiff - minDiff)));
	}

	/**
	 * applyColorMap runs only for ids above 0 and expects an 8-bit Mat. Only a CvException from
	 * the conversion is caught, and in that case null is returned.
	 */
	private static Bitmap convMatToBitmap(Mat REG_SORTED_MAT, int colorMapID) {
		Bitmap bm = null;
		Mat clrSegMat = new Mat();
		if (colorMapID > 0) {
			Imgproc.applyColorMap(REG_SORTED_MAT, clrSegMat, colorMapID);
		}
		try {
			bm = Bitmap.createBitmap(clrSegMat.cols(), clrSegMat.rows(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(clrSegMat, bm);
		}
		catch (CvException e){e.printStackTrace();}
		return bm;
	}

	/**
	 * Writes a [x][y] array into a 640-row by 480-column CV_32F Mat, with rows taken from the
	 * second index.
	 */
	private Mat convertDoubleArrayToMat(double[][] tempsFinal) {
		int height = 640;
		int width = 480;
		Mat matReturn = new Mat(height, width, CvType.CV_32F);
		for (int i=0; i<width; i++) {
			for (int j=0; j<height; j++) {
				matReturn.put(j, i, new double[]{tempsFinal[i][j]});
			}
		}
		return matReturn;
	}

	/**
	 * Mat.put from (0, 0) fills row by row, so the array is read as 640 rows of 480 values, 307200
	 * in all.
	 */
	private Mat convertFlatDoubleArrayToMatByRow(double[] tempsFinal) {
		int height = 640;
		int width = 480;
		Mat matReturn = new Mat(height, width, CvType.CV_32F);
		matReturn.put(0,0, tempsFinal);
		return matReturn;
	}

	/**
	 * Leaves exactly one flag set. Indexes 0 to 5 follow the selector positions, and any other
	 * value falls back to Iron.
	 */
	private void setColormapGlobalBools(int cmapSel) {
		isIron = false;
		isArctic = false;
		isGray = false;
		isLava = false;
		isRainbow = false;
		isRainHC = false;
		switch (cmapSel) {
			case 0:
				isIron = true;
				break;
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
	 * Moves the segmented selector without animation. The flags are exclusive, so the order of the
	 * checks does not change the result, and Iron is the fallback.
	 */
	private void updateColormapSelector() {
		if (isArctic) {
			cmapButton.setPosition(1, false);
		} else if (isGray) {
			cmapButton.setPosition(2, false);
		} else if (isLava) {
			cmapButton.setPosition(3, false);
		} else if (isRainbow) {
			cmapButton.setPosition(4, false);
		} else if (isRainHC) {
			cmapButton.setPosition(5, false);
		} else {
			cmapButton.setPosition(0, false);
		}
	}

	/**
	 * Picks the colorbar drawable for the set flag. If no flag is set, the background stays as it
	 * was.
	 */
	private void updateColorbar() {
		if (isIron) {
			colorbarImageView.setBackground(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.colorbar_iron));
		} else if (isArctic) {
			colorbarImageView.setBackground(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.colorbar_arctic));
		} else if (isGray) {
			colorbarImageView.setBackground(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.colorbar_bw));
		} else if (isLava) {
			colorbarImageView.setBackground(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.colorbar_lava));
		} else if (isRainbow) {
			colorbarImageView.setBackground(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.colorbar_rainbow));
		} else if (isRainHC) {
			colorbarImageView.setBackground(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.colorbar_rainhc));
		}
	}

	/**
	 * Palette index for the camera handler and for PaletteManager.getDefaultPalettes. Arctic,
	 * Gray, Lava, Rainbow and RainHC map to 1, 3, 9, 10 and 11, and Iron or no flag maps to 0.
	 */
	private int getSelPal() {
		int selPal = 0;
		if (isArctic) {
			selPal = 1;
		}
		else if (isGray) {
			selPal = 3;
		}
		else if (isLava) {
			selPal = 9;
		}
		else if (isRainbow) {
			selPal = 10;
		}
		else if (isRainHC) {
			selPal = 11;
		}
		return selPal;
	}

	/**
	 * Selector position and stored colormap value from 0 to 5, the inverse of
	 * setColormapGlobalBools. When no flag is set it returns 0.
	 */
	private int getCmapInt() {
		int colormapId = 0;
		if (isArctic) {
			colormapId = 1;
		}
		else if (isGray) {
			colormapId = 2;
		}
		else if (isLava) {
			colormapId = 3;
		}
		else if (isRainbow) {
			colormapId = 4;
		}
		else if (isRainHC) {
			colormapId = 5;
		}
		return colormapId;
	}

	/**
	 * Runs on photoPressThread. One timestamp is shared by every file of a capture, so the
	 * thermal, _Defect, _EO and _Otsu-Seg images and the _Temps_Mat.txt file can be matched later.
	 * The cur* fields are updated for the data row and for later restores.
	 */
	private void saveThermalData(Mat temps, Bitmap curEoBitmap, Bitmap curThermalBitmap, Bitmap otsuMatNonDefect, Bitmap maskBitmap) {
		SimpleDateFormat fileTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeString = fileTimeStamp.format(new Date());
		curThermUri = saveImageToFile(timeString, curThermalBitmap);
		curThermBm = curThermalBitmap;
		curProcUri = saveImageToFile(timeString + "_Defect", maskBitmap);
		curProcBm = maskBitmap;
		curEoUri = saveImageToFile(timeString + "_EO", curEoBitmap);
		curEoBm = curEoBitmap;
		curOtsuUri = saveImageToFile(timeString + "_Otsu-Seg", otsuMatNonDefect);
		curOtsuBm = otsuMatNonDefect;
		curTempsUri = saveMat(timeString, temps);
		curTemps = temps;
	}

	/**
	 * Page order is segmented, processed, EO, and the pager opens on index 1, the processed image.
	 * A new adapter is built on the UI thread for every capture or restore.
	 */
	private void setImageViewPager(Bitmap otsuMatNonDefect, Bitmap mat, Bitmap curEoBitmap, Mat temps, OnSwipeLockListener onSwipeLockListener, boolean far, boolean isFarData) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final List<Bitmap> images = Arrays.asList(otsuMatNonDefect, mat, curEoBitmap);
				ImagePagerAdapter imageAdapter = new ImagePagerAdapter( getApplicationContext(), images, temps, onSwipeLockListener, far, isFarData);
				viewPager.setAdapter(imageAdapter);
				viewPager.setCurrentItem(1);
			}
		});
	}

	// save Mat as a text file to the phone
	private Uri saveMatTesting(String path, Mat matToSave) {
		File pdfDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(pdfDir, path + "_Mat.txt");
		matToSave.get(200, 400);
		int height = 640;
		int width = 480;

		StringBuilder sb = new StringBuilder();
		for (int i=0; i<height; i++)
		{
			for (int j=0; j<width; j++) {
				double[] val = matToSave.get(i, j);
				String tempStr = String.format("%d", (int) val[0]);
				sb.append(tempStr);
				if (j < height-1) {
					sb.append(",");
				}
			}
			sb.append("\n");
		}
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			bw.write(sb.toString());
			bw.close();
			return Uri.fromFile(file);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes the 640x480 temperature Mat as one text line per row, each value formatted "%.4f" in
	 * US locale, in the MAT_FILES folder. getTempsFromUri parses this layout back into a Mat. It
	 * returns the file Uri, or null if writing fails.
	 */
	private Uri saveMat(String path, Mat matToSave) {
		File mediaPath = new File(getExternalFilesDir(null)  + File.separator + "MAT_FILES");
		if (!mediaPath.isDirectory())
		{
			mediaPath.mkdir();
		}
		File file = new File(mediaPath, path + "_Temps_Mat.txt");
		matToSave.get(200, 400);
		int height = 640;
		int width = 480;

		StringBuilder sb = new StringBuilder();
		for (int i=0; i<height; i++)
		{
			for (int j=0; j<width; j++) {
				double[] val = matToSave.get(i, j);
				String tempStr = String.format(Locale.US, "%.4f", val[0]);
				sb.append(tempStr);
				if (j < height-1) {
					sb.append(",");
				}
			}
			sb.append("\n");
		}
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			bw.write(sb.toString());
			bw.close();
			return Uri.fromFile(file);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Null input only raises a toast and a log entry. Otherwise it writes one text line for each
	 * first index of the [480][640] array.
	 */
	private void saveTemps(String fileName, double[][] tempsFinal) {
		if (tempsFinal == null) {
			showMessage.show("null temps, not saving data");
			Log.d(TAG, "null temps, not saving data");
		}
		else {
			File pdfDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			File file = new File(pdfDir, fileName + "_FLIROne_Data.txt");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 480; i++) {
				for (int j = 0; j < 640; j++) {
					String tempStr = "" + tempsFinal[i][j];
					sb.append(tempStr);
					if (j < 640 - 1) sb.append(",");
				}
				sb.append("\n");
			}
			try {
				BufferedWriter bw = new BufferedWriter(new FileWriter(file));
				bw.write(sb.toString());
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	// save the bitmap image to the phone
	private Uri saveImageToFile(String path, Bitmap bitmapImage) {
		String fileNameFull = path + "_FLIROne.jpg";
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileNameFull);
		cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		ContentResolver cr = getContentResolver();
		Uri collection, itemUri;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
			collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		else {
			collection = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		}
		cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
		cv.put(MediaStore.MediaColumns.IS_PENDING, 1);
		itemUri = cr.insert(collection, cv);
		OutputStream os = null;
		try {
			os = getContentResolver().openOutputStream(itemUri);
			bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
			cv.clear();
			cv.put(MediaStore.MediaColumns.IS_PENDING, 0);
			getContentResolver().update(itemUri, cv, null, null);
		} catch (Exception e) {
			getContentResolver().delete(itemUri, null, null);
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(collection);
		sendBroadcast(mediaScanIntent);
		// GPS tags are added afterwards through a read-write descriptor, using curLoc from the
		// latest location broadcast.
		try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(itemUri, "rw")) {
			ExifInterface exif = new ExifInterface(pfd.getFileDescriptor());
			exif.setGpsInfo(curLoc);
			exif.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return itemUri;
	}

	/**
	 * Maps true to 1 and false to 0. intArrayToString then turns the result into the stored
	 * checkbox string.
	 */
	public int[] booleanArrToIntArr(boolean[] checkboxStates) {

		int chkSize = checkboxStates.length;
		int[] intArr = new int[chkSize];
		for (int i=0; i<chkSize; i++) {
			if (checkboxStates[i])
				intArr[i] = 1;
			else intArr[i] = 0;
		}
		return intArr;
	}

	/**
	 * Joins values with strSepSet; {1, 0} becomes "1__,__0".
	 */
	public static String intArrayToString(int[] intArr) {

		String intStr = "";
		for (int i=0; i<intArr.length; i++) {
			intStr += intArr[i];
			if (i < intArr.length-1) {
				intStr += strSepSet;
			}
		}
		return intStr;
	}

	/**
	 * Three decimals in US locale; the defaults become
	 * "325.000__,__250.000__,__25.000__,__50.000".
	 */
	public static String doubleArrtoString(double[] doubArr) {

		String[] settingStrings = new String[doubArr.length];
		for (int i=0; i<doubArr.length; i++) {
			settingStrings[i] = String.format(Locale.US, "%.3f", doubArr[i]);
		}
		String settingStr = settingStrings[0];
		for (int i=1; i<doubArr.length; i++) {
			settingStr = settingStr + strSepSet + settingStrings[i];
		}
		return settingStr;
	}

	/**
	 * Inverse of intArrayToString. Integer.parseInt throws on any non-numeric piece.
	 */
	public static int[] stringToIntArray(String intStr) {
		String[] strVals = intStr.split(strSepSet);
		int[] intArr = new int[strVals.length];
		for (int i=0; i<strVals.length; i++) {
			intArr[i] = Integer.parseInt((strVals[i]));
		}
		return intArr;
	}

	/**
	 * Only the value 1 becomes true, and every other value becomes false.
	 */
	public static boolean[] intArrToBooleanArr(int[] intArr) {
		int intArrSize = intArr.length;
		boolean[] boolArr = new boolean[intArrSize];
		for (int i=0; i<intArrSize; i++) {
			boolArr[i] = intArr[i] == 1;
		}
		return boolArr;
	}

	/**
	 * Inverse of doubleArrtoString; the default string gives back {325.0, 250.0, 25.0, 50.0}.
	 */
	public static double[] stringToDoubleArr(String doubStr) {
		String[] strVals = doubStr.split(strSepSet);
		double[] doubArr = new double[strVals.length];
		for (int i=0; i<strVals.length; i++) {
			doubArr[i] = Double.parseDouble(strVals[i]);
		}
		return doubArr;
	}

	/**
	 * Thumbnail stored in each data row: the bitmap is scaled to 225x300, the same 3:4 shape as
	 * the frames, and compressed as lossy WebP at quality 80.
	 */
	public static byte[] bitmapToByteArray( Bitmap bitmap ) {
		bitmap = Bitmap.createScaledBitmap(bitmap, 225, 300, true);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress( Bitmap.CompressFormat.WEBP_LOSSY, 80, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream .toByteArray();
		return byteArray;
	}

	/**
	 * BitmapFactory returns null when the bytes are not a decodable image.
	 */
	public static Bitmap byteArrayToBitmap( byte[] bytes ) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Mean temperature of a rectangle given in bitmap pixel coordinates. The rectangle must lie
	 * inside the Mat, or submat throws; a 2x2 area holding 10, 20, 30 and 40 gives 25.
	 */
	public static float getTempFromRect(Mat curTemps, Rect imageViewPoints) {
		// Get temperature in selected rectangle
		Mat croppedTemps = curTemps.submat(new org.opencv.core.Rect(imageViewPoints.left, imageViewPoints.top, imageViewPoints.width(), imageViewPoints.height()));
		Mat maskTemps = new Mat();
		croppedTemps.copyTo(maskTemps);
		Scalar scAvg = Core.mean(maskTemps);
		return (float) scAvg.val[0];
	}

	/**
	 * Maps the view-space rectangle's corners through the inverse image matrix into drawable
	 * pixels. With the image scaled by 2 and no offset, (100,100,300,300) becomes (50,50,150,150).
	 * It returns null when there is no drawable, when the matrix cannot be inverted, or when the
	 * result is not fully inside the drawable.
	 */
	public static Rect getBitmapRect(DrawingImageView imageView, Rect vRect) {
		if( imageView.getDrawable() ==null ) return null;
		Matrix m = imageView.getImageMatrix();
		float[] pts1 = new float[2];
		pts1[0] = vRect.left;
		pts1[1] = vRect.top;
		float[] pts2 = new float[2];
		pts2[0] = vRect.right;
		pts2[1] = vRect.bottom;

		Matrix inverse = new Matrix();
		boolean found = m.invert(inverse);

		if( found ){
			inverse.mapPoints(pts1);
			inverse.mapPoints(pts2);
			int bw = imageView.getDrawable().getIntrinsicWidth();
			int bh = imageView.getDrawable().getIntrinsicHeight();
			Rect res = new Rect((int)pts1[0],(int)pts1[1],(int)pts2[0],(int)pts2[1]);
			Rect bitmapRect = new Rect(0,0,bw,bh);
			boolean isInside = bitmapRect.contains(res);
			if( isInside == true ) {
				return res;
			}
		}
		return null;
	}

	/**
	 * Same inverse mapping for one point, rounded to whole pixels. It returns null unless the
	 * point falls inside the drawable.
	 */
	public static int[] getBitmapCoords(DrawingImageView imageView, float x, float y) {
		if( imageView.getDrawable() ==null ) return null;
		Matrix m = imageView.getImageMatrix();
		float[] pts = new float[2];
		pts[0] = x;
		pts[1] = y;

		Matrix inverse = new Matrix();
		boolean found = m.invert(inverse);

		if( found ){
			inverse.mapPoints(pts);
			float bx = pts[0];
			float by = pts[1];

			int bw = imageView.getDrawable().getIntrinsicWidth();
			int bh = imageView.getDrawable().getIntrinsicHeight();

			if( bx>=0 && bx<bw && by>=0 && by<bh ) {
				int[] res = {Math.round(bx), Math.round(by)};
				return res;
			}
		}
		return null;
	}

	/**
	 * Returns null if the Uri cannot be opened or decoded. The exception is only printed.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bmResBitmap = null;
		try {
			// Open InputStream from the Uri
			InputStream inputStream = getContentResolver().openInputStream(uri);
			if (inputStream != null) {
				bmResBitmap  = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmResBitmap ;
	}

	/**
	 * Each text line becomes a row and each comma-separated token a column of a 640x480 CV_32F
	 * Mat, matching what saveMat writes. It returns null if the stream cannot be opened.
	 */
	private Mat getTempsFromUri(Uri uri) {
		Mat resMat = null;
		// Open InputStream from the Uri; it is closed however the parsing ends.
		try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
			if (inputStream != null) {
				// Read text from the InputStream
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				resMat = new Mat(640, 480, CvType.CV_32F);
				int rowsCt = 0;
				while ((line = reader.readLine()) != null) {
					String[] tokens = line.split(",");
					int tLen = tokens.length;
					int colsCt = 0;
					for (int i=0; i<tLen; i++) {
						double[] val = new double[]{Double.parseDouble(tokens[i])};
						resMat.put(rowsCt, colsCt, val);
						colsCt++;
					}
					rowsCt++;
				}
				// Close the InputStream
				inputStream.close();
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resMat;
	}

    /**
     * Matrix.getValues puts the Y translation at index 5 and the X translation at index 2, so
     * offset[0] is vertical and offset[1] horizontal. Both include padding and margins, and the
     * layout params must be MarginLayoutParams for the cast.
     */
    private int[] getBitmapOffset(ImageView img) {
		int[] offset=new int[2];
		float[] values=new float[9];

		Matrix m=img.getImageMatrix();
		m.getValues(values);

		offset[0]=(int)values[5];
		offset[1]=(int)values[2];

		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) img.getLayoutParams();

		int paddingTop = img.getPaddingTop();
		int paddingLeft = img.getPaddingLeft();

		offset[0] += paddingTop + p.topMargin;
		offset[1] += paddingLeft + p.leftMargin;
		return offset;
	}

	/**
	 * hideSoftInputFromWindow needs a window token, which is why a view is needed even when
	 * nothing has focus.
	 */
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

	// Animate the transition of an image change for the background ImageView
	public static void AnimateBitmapChange(Context context, ImageView view, Bitmap bitmapUsed) {
		final Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		final Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setImageBitmap(bitmapUsed);

				Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
					}

				};
				fadeIn.setAnimationListener(fadeInListener);
				view.startAnimation(fadeIn);
			}
		};
		fadeOut.setAnimationListener(fadeOutListener);
		view.startAnimation(fadeOut);
	}

	/**
	 * Posts to the UI thread and does nothing while eoImage is null.
	 */
	private void updateBottomImage(Bitmap bitmap) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (eoImage != null) {
					eoImage.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * Converts to an ARGB_8888 copy, then from RGBA to RGB, and passes the result with the id to
	 * convMatToBitmap.
	 */
	private Bitmap changeColormap(Bitmap loadedImage, int colormapID) {
		Mat bitMatSeg = new Mat();
		Bitmap procLoadedImage = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
		Utils.bitmapToMat(procLoadedImage, bitMatSeg);
		Mat bitMatSegC = new Mat();
		Imgproc.cvtColor(bitMatSeg, bitMatSegC, Imgproc.COLOR_RGBA2RGB);
		return convMatToBitmap(bitMatSegC, colormapID);
	}

	/**
	 * Flattens a [x][y] array of packed pixels row by row into a buffer. copyPixelsFromBuffer
	 * copies the ints with no colour conversion.
	 */
	private Bitmap intArrayToBitmap(int[][] imgRGB) {
		int width = imgRGB.length;
		int height = imgRGB[0].length;
		int[] imgRGB1D = new int[width*height];
		int counter = 0;
		for (int h=0; h<height; h++) {
			for (int w=0; w<imgRGB.length; w++) {
				imgRGB1D[counter] = imgRGB[w][h];
				counter++;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		IntBuffer intBuffer = IntBuffer.wrap(imgRGB1D);
		bitmap.copyPixelsFromBuffer(intBuffer);
		return bitmap;
	}

	/**
	 * Compares the press with the defect area's bounds using strict inequalities, so a touch on
	 * the edge does nothing. Each press inside toggles all four expanded descriptions together.
	 */
	private void handleDefectAreaPress(MotionEvent e) {
		float dX = e.getX();
		float dY = e.getY();
		float dTop = defectTouchArea.getTop();
		float dBottom = defectTouchArea.getBottom();
		float dLeft = defectTouchArea.getLeft();
		float dRight = defectTouchArea.getRight();
		if (dX < dRight && dX > dLeft && dY < dBottom && dY > dTop) {
			if (isExpanded) {
				lsTextExp.setVisibility(View.INVISIBLE);
				msTextExp.setVisibility(View.INVISIBLE);
				ltTextExp.setVisibility(View.INVISIBLE);
				htTextExp.setVisibility(View.INVISIBLE);
				isExpanded = false;
			}
			else {
				lsTextExp.setVisibility(View.VISIBLE);
				msTextExp.setVisibility(View.VISIBLE);
				ltTextExp.setVisibility(View.VISIBLE);
				htTextExp.setVisibility(View.VISIBLE);
				isExpanded = true;
			}
		}
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach the activity, and these go to the gesture
        // detector first.
        if (this.mDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Every press hides the keyboard and checks the defect area. Returning true marks the press as
     * handled.
     */
    @Override
    public boolean onDown(MotionEvent e) {
		hideKeyboard(this);
		handleDefectAreaPress(e);
		return true;
    }

	/**
	 * 1 stands for Fahrenheit, which matches the greater-than-zero checks used when units are read
	 * back.
	 */
	private int tempUnitBooleanToInt(boolean isFar) {
		if (isFar) {
			return 1;
		}
		else {
			return 0;
		}
	}

	/**
	 * Of the gesture callbacks only onDown acts. Flings, taps, scrolls and long presses are
	 * ignored.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override public void onShowPress(MotionEvent e) { }
	@Override public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	@Override public void onLongPress(MotionEvent e) { }

	// CameraHandler object, deals with getting data from the camera
	private CameraHandler cameraHandler;
	private static final String TAG = "MainActivity";

	/**
	 * Tutorial progress comes from the first evaluation row: 0 starts the full tutorial, 1 starts
	 * the data tutorial, and any other value or no row starts neither. The start is posted to
	 * msxImage so it runs after layout, when the anchors' screen positions are known.
	 */
	private void handleTutorialStart() {
		Cursor selectedData = myDb.getAllData();
		if (selectedData.moveToPosition(0)) {
			int isTutorialFinInt = selectedData.getInt(isTutFinCol);
			isStartTutorial = false;
			isStartDataTutorial = false;
			if (isTutorialFinInt == 0) {
				isStartTutorial = true;
			}
			else if (isTutorialFinInt == 1) {
				isStartDataTutorial = true;
			}
		}
		if (isStartTutorial) {
			blockingView.setVisibility(View.VISIBLE);
			msxImage.post(() -> startTutorial());
		}
		else if (isStartDataTutorial) {
			blockingView.setVisibility(View.VISIBLE);
			msxImage.post(() -> startDataTutorial());
		}
		selectedData.close();
	}

	private void startTutorial(){
		showNextTutorialStep();
	}
	private void startDataTutorial(){
		showDataTutorialStep();
	}
	/**
	 * A single step anchored to the data button. Because isStartDataTutorial is set,
	 * showTutorialOnView labels the button GO TO DATA and opens the data page on press.
	 */
	private void showDataTutorialStep() {
		if (tutorialWindow != null) {
			if (tutorialWindow.isShowing()) {
				tutorialWindow.dismiss();
			}
		}
		addOutlineToView(dataButton, false);
		showTutorialOnView(dataButton, "Now, let's go to the Data Page.", TutorialPosition.DATA);
	}
	/**
	 * Each step replaces the previous popup. Steps 5, 6 and 13 reuse the previous anchor without a
	 * new outline, and step 14, numTutorialSteps-1, ends by opening the settings page.
	 */
	private void showNextTutorialStep() {
		if (tutorialWindow != null) {
			if (tutorialWindow.isShowing()) {
				tutorialWindow.dismiss();
			}
		}
		switch (tutorialStep) {
			case 0:
				showTutorialOnView(msxImage, "Before you get started streaming thermal data, let's go through a quick tutorial on how the app operates.", TutorialPosition.TOPIMG);
				break;
			case 1:
				addOutlineToView(conButton, false);
				showTutorialOnView(conButton, "This is the connect button.  Press this after plugging in a FLIR One camera and turning it on.  While the thermal camera is starting up, the app will continuously search for a connected FLIR One camera.  When one is found, you will be prompted to allow the app to access the new device.", TutorialPosition.CON);
				break;
			case 2:
				addOutlineToView(irEoButton, false);
				showTutorialOnView(irEoButton, "This is the top image change button.  Press to switch between IR and EO streams for the connected thermal camera.", TutorialPosition.IREO);
				break;
			case 3:
				addOutlineToView(dataButton, false);
				showTutorialOnView(dataButton, "This is the data page button.  Press to go to the data page.", TutorialPosition.DATA);
				break;
			case 4:
				addOutlineToView(capButton, false);
				showTutorialOnView(capButton, "This is the photo capture button.  Press after data streaming starts to collect and analyze thermal data.", TutorialPosition.CAP);
				break;
			case 5:
				showTutorialOnView(capButton, "Each time the capture button is pressed, four images are saved:  full thermal, segmented thermal, processed defect, and EO.  These images are saved on the phone in the Pictures directory:  PHONE\\Internal storage\\Pictures.", TutorialPosition.CAP);
				break;
			case 6:
				showTutorialOnView(capButton, "Additionally, on each capture press, a matrix of raw temperature data is saved as a text file in the app files directory on the phone:  PHONE\\Internal storage\\Android\\data\\mil.peldaren.usace.erdc_tarmac\\files\\MAT_FILES", TutorialPosition.CAP);
				break;
			case 7:
				addOutlineToView(settingsButton, false);
				showTutorialOnView(settingsButton, "This is the settings page button.  Press to go to the settings page.", TutorialPosition.SET);
				break;
			case 8:
				addOutlineToView(gpsLight, false);
				showTutorialOnView(gpsLight, "This is the GPS indicator.  Green means GPS tag for images/data, Red means still acquiring position.", TutorialPosition.GPS);
				break;
			case 9:
				addOutlineToView(cmapButton, false);
				showTutorialOnView(cmapButton, "This is the colormap selector.  Press one of the items to change the streaming thermal colormap.", TutorialPosition.CMAP);
				break;
			case 10:
				addOutlineToView(defectTouchArea, true);
				showTutorialOnView(defectTouchArea, "These are the defect options.  Press to toggle defect descriptions for each color.", TutorialPosition.CMAP);
				break;
			case 11:
				addOutlineToView(msxImage, false);
				showTutorialOnView(msxImage, "This is where streaming thermal data will appear.", TutorialPosition.TOPIMG);
				break;
			case 12:
				addOutlineToView(viewPager, false);
				showTutorialOnView(viewPager, "This is where saved/processed data will appear.  Processed images can be swiped through left-right.  The left-most image is a segmented thermal image.  The middle image is the processed defect image.  The right-most image is an EO image.", TutorialPosition.BOTIMG);
				break;
			case 13:
				showTutorialOnView(viewPager, "On the left-most, segmented thermal image, the user can press and hold to create a box from which average temperatures will be shown.  Pressing and holding creates the box, then the user may move it around to a desired location and then release to show temperatures in that box.  These boxes are not saved and are for temporary measurements only.", TutorialPosition.BOTIMG);
				break;
			case 14:
				addOutlineToView(settingsButton, false);
				showTutorialOnView(settingsButton, "Now, let's go to the Settings Page.", TutorialPosition.SET);
				break;

		}
	}
	/**
	 * Alternates a 5 px yellow outline with the view's old foreground every 500 ms for six ticks.
	 * The outline shows at 0, 1000 and 2000 ms, and the old foreground returns at 2500 ms. With
	 * makeVis, the view is shown during the flashes and hidden again on the seventh tick.
	 */
	private void addOutlineToView(View view, boolean makeVis) {
		Drawable oldForeground = view.getForeground();
		if (makeVis) {
			view.setVisibility(View.VISIBLE);
		}
		GradientDrawable outlineDrawable = new GradientDrawable();
		outlineDrawable.setColor(Color.TRANSPARENT);
		outlineDrawable.setStroke(5, Color.YELLOW); // Outline color and width

		Handler handler = new Handler(Looper.getMainLooper());
		Drawable[] drawableSequence = {outlineDrawable,oldForeground};
		int[] indexHolder = {0}; // Mutable index counter
		Runnable toggleOutline = new Runnable() {
			@Override
			public void run() {
				if (indexHolder[0] < 6) { // 3 flashes if toggled twice per cycle
					int bgIndex = indexHolder[0] % drawableSequence.length;
					Drawable bg = drawableSequence[bgIndex];
					view.setForeground(bg);
					handler.postDelayed(this, 500); // Toggle every 500ms
					indexHolder[0]++;
				}
				else {
					if (makeVis) {
						view.setVisibility(View.INVISIBLE);
					}
					handler.removeCallbacks(this);
				}
			}
		};
		handler.post(toggleOutline);
	}

	/**
	 * Alternates the background between yellow and purple every 500 ms for six ticks. The last
	 * tick sets purple, so the button ends on purple.
	 */
	private void changeButtonColorOnTime(View buttonToChange) {
		Handler handler = new Handler(Looper.getMainLooper());
		int[] colorSequence = {
				getResources().getColor(R.color.defect_color_yellow),
				getResources().getColor(R.color.android_purple)
		};
		int[] indexHolder = {0}; // Mutable index counter
		Runnable toggleCheck = new Runnable() {
			@Override
			public void run() {
				if (indexHolder[0] < 6) { // 3 flashes if toggled twice per cycle
					int colInt = colorSequence[indexHolder[0] % colorSequence.length];
					buttonToChange.setBackgroundColor(colInt);
					handler.postDelayed(this, 500); // Toggle every 500ms
					indexHolder[0]++;
				} else {
					handler.removeCallbacks(this);
				}
			}
		};
		handler.post(toggleCheck);
	}

	/**
	 * Measures the popup with the text fixed at 60% of screen width, 648 px on a 1080 px screen.
	 * The popup is placed just above the anchor and centred on it, and it is focusable.
	 */
	private void showTutorialCaptureButton(View anchorView, String message) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.tutorial_layout, null);
		TextView tutorialText = popupView.findViewById(R.id.tutorial_text);
		Button nextButton = popupView.findViewById(R.id.tutorial_next_button);
		tutorialText.setText(message);
		if (tutorialStep == numTutorialSteps-1) {
			nextButton.setText("FINISH");
		}
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int wPixels = dm.widthPixels;
		int wSpec = View.MeasureSpec.makeMeasureSpec(wPixels, View.MeasureSpec.AT_MOST); // Restrict max width
		int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		tutorialText.setWidth((int) Math.floor(wPixels*0.6));
		popupView.measure(wSpec, hSpec);
		int popupWidth = popupView.getMeasuredWidth();
		int popupHeight = popupView.getMeasuredHeight();
		tutorialWindow = new PopupWindow(popupView, popupWidth, popupHeight, true);
		tutorialWindow.setElevation(20f);
		nextButton.setOnClickListener(v -> {
			tutorialStep++;
			showNextTutorialStep();
		});
		int[] buttonLocation = new int[2];
		anchorView.getLocationOnScreen(buttonLocation);
		int x = buttonLocation[0];
		int y = buttonLocation[1] - popupHeight;
		int buttonWidth = anchorView.getWidth();
		int popupWidthCentered = x + (buttonWidth/2) - (popupWidth/2);

		tutorialWindow.showAtLocation(anchorView, android.view.Gravity.NO_GRAVITY, popupWidthCentered, y);
	}

	/**
	 * Same measuring as the capture variant, but the popup sits 200 px below the anchor's top-left
	 * corner.
	 */
	private void showTutorialConnectButton(View anchorView, String message) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.tutorial_layout, null);
		TextView tutorialText = popupView.findViewById(R.id.tutorial_text);
		Button nextButton = popupView.findViewById(R.id.tutorial_next_button);
		tutorialText.setText(message);
		if (tutorialStep == numTutorialSteps-1) {
			nextButton.setText("FINISH");
		}
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int wPixels = dm.widthPixels;
		int wSpec = View.MeasureSpec.makeMeasureSpec(wPixels, View.MeasureSpec.AT_MOST); // Restrict max width
		int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		tutorialText.setWidth((int) Math.floor(wPixels*0.6));
		popupView.measure(wSpec, hSpec);
		int popupWidth = popupView.getMeasuredWidth();
		int popupHeight = popupView.getMeasuredHeight();
		tutorialWindow = new PopupWindow(popupView, popupWidth, popupHeight, true);
		tutorialWindow.setElevation(20f);
		nextButton.setOnClickListener(v -> {
			tutorialStep++;
			showNextTutorialStep();
		});
		int[] buttonLocation = new int[2];
		anchorView.getLocationOnScreen(buttonLocation);
		int x = buttonLocation[0];
		int y = buttonLocation[1] + 200;
		tutorialWindow.showAtLocation(anchorView, android.view.Gravity.NO_GRAVITY, x, y);
	}

	/**
	 * Builds a non-focusable popup with a transparent background, so touches outside it go to the
	 * window underneath. The next button opens settings on the last step, opens the data page in
	 * the data tutorial, or advances a step otherwise. On the last step the label is GO TO
	 * SETTINGS, and the data tutorial label is set after it and wins.
	 */
	private void showTutorialOnView(View anchorView, String message, TutorialPosition position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.tutorial_layout, null);
		TextView tutorialText = popupView.findViewById(R.id.tutorial_text);
		Button nextButton = popupView.findViewById(R.id.tutorial_next_button);
		tutorialText.setText(message);
		if (tutorialStep == numTutorialSteps-1) {
			nextButton.setText("GO TO SETTINGS");
		}
		if (isStartDataTutorial) {
			nextButton.setText("GO TO DATA");
		}
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int wPixels = dm.widthPixels;
		int hPixels = dm.heightPixels;
		int wSpec = View.MeasureSpec.makeMeasureSpec(wPixels, View.MeasureSpec.AT_MOST); // Restrict max width
		int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		tutorialText.setWidth((int) Math.floor(wPixels*0.6));
		popupView.measure(wSpec, hSpec);
		int popupWidth = popupView.getMeasuredWidth();
		int popupHeight = popupView.getMeasuredHeight();
		tutorialWindow = new PopupWindow(popupView, popupWidth, popupHeight, false);
		tutorialWindow.setOutsideTouchable(false);
		tutorialWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		tutorialWindow.setElevation(20f);
		nextButton.setOnClickListener(v -> {
			if (tutorialStep == numTutorialSteps-1) {
				gotoAppSettingsPage(getWindow().getDecorView().getRootView());
			}
			else if (isStartDataTutorial) {
				gotoDataPage(getWindow().getDecorView().getRootView());
			}
			else {
				tutorialStep++;
				showNextTutorialStep();
			}
		});
		int[] buttonLocation = new int[2];
		anchorView.getLocationOnScreen(buttonLocation);
		int x = buttonLocation[0];
		int y = buttonLocation[1];
		int buttonWidth = anchorView.getWidth();
		// For the centred cases x = anchorX + anchorWidth/2 - popupWidth/2; an anchor at 400 with
		// width 200 and a 600 px popup gives 200. CAP puts the popup 20 px above the anchor, so an
		// anchor at y 1800 with a 300 px popup gives 1480. CMAP ignores the anchor's y and uses
		// half the screen height minus 150.
		switch (position) {
			case IREO:
				y = y+200;
				x = x + (buttonWidth/2) - (popupWidth/2);
				break;
			case CAP:
				y = y-popupHeight-20;
				x = x + (buttonWidth/2) - (popupWidth/2);
				break;
			case SET:
				y = y-popupHeight-20;
				x = x + (buttonWidth/2) - (popupWidth/2);
				break;
			case GPS:
				y = y-popupHeight-80;
				x = x + (buttonWidth/2) - (popupWidth/2);
				break;
			case CMAP:
				y = (hPixels/2)-150;
				x = x+50;
				break;
			case TOPIMG:
				y = y+(anchorView.getHeight()/2)-(popupHeight/2);
				x = x + (buttonWidth/2) - (popupWidth/2);
				break;
			case BOTIMG:
				y = y+(anchorView.getHeight()/2)-(popupHeight/2);
				x = x + (buttonWidth/2) - (popupWidth/2);
				break;
			default:
				y = y+200;
				break;
		}
		tutorialWindow.showAtLocation(anchorView, android.view.Gravity.NO_GRAVITY, x, y);
	}


}
