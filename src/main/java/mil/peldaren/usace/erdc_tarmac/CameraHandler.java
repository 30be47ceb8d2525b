/*
 * Wraps the thermal camera SDK for discovery, connection, calibration and live streaming.
 * Discovery scans either the emulator or the USB interface, and identities are collected through
 * add and looked up by the getter helpers. startStream registers a per-frame callback that
 * refreshes the streamer and grabs the fusion photo. It then applies the unit and palette set
 * through updateTempUnits and updatePalette, stores the flat temperature array in temps, and hands
 * the rendered thermal bitmap, the photo and temps to the StreamDataListener. Every method that
 * touches camera is synchronized on the handler, and startStream only proceeds once connect has
 * produced a connected camera.
 */
package mil.peldaren.usace.erdc_tarmac;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.zentetor.thermalsdk.androidsdk.image.BitmapAndroid;
import com.zentetor.thermalsdk.image.Palette;
import com.zentetor.thermalsdk.image.PaletteManager;
import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.fusion.FusionMode;
import com.zentetor.thermalsdk.image.playback.ThermalSequencePlayer;
import com.zentetor.thermalsdk.live.Camera;
import com.zentetor.thermalsdk.live.CameraInformation;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.ConnectParameters;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.live.discovery.DiscoveryFactory;
import com.zentetor.thermalsdk.live.remote.Calibration;
import com.zentetor.thermalsdk.live.remote.RemoteControl;
import com.zentetor.thermalsdk.live.streaming.Stream;
import com.zentetor.thermalsdk.live.streaming.ThermalStreamer;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

class CameraHandler {
    private static final String TAG = "CameraHandler";

    private Context context;
    private ThermalStreamer streamer;

    private Camera camera;
    private StreamDataListener streamDataListener;
    /**
     * Latest whole-image temperature values, rewritten on every streamed frame from inside the
     * frame callback; they are read after that frame's unit was set from isFar.
     */
    public double[] temps=null;
    private Boolean isPhotoOn=false;
    private ThermalSequencePlayer tsp;
    private ThermalImage ti;
    /**
     * Index into the default palette list, read on every frame, so a change through updatePalette
     * shows on the next frame; it must stay below the list size or List.get throws.
     */
    private int selPalette=0;
    /**
     * true selects Fahrenheit and false Celsius, applied per frame inside the stream callback.
     */
    private boolean isFar=true;


    public CameraHandler(Context context) {
        this.context = context;
        Log.d(TAG, "CameraHandler constr");
    }

    public void updatePalette(int selPal) {
        this.selPalette = selPal;
    }

    public void updateTempUnits(boolean isFar) {
        this.isFar = isFar;
    }

    /**
     * started() is reported as soon as scan returns, not when a camera is found; found cameras
     * arrive through the listener.
     */
    public void startDiscoverySim(DiscoveryEventListener listener, DiscoveryStatus statusCallback) {
        DiscoveryFactory.getInstance().scan(listener, CommunicationInterface.EMULATOR);
        statusCallback.started();
    }
    public void startDiscoveryActual(DiscoveryEventListener listener, DiscoveryStatus statusCallback) {
       //USB is the interface for real FLIR cameras
        DiscoveryFactory.getInstance().scan(listener, CommunicationInterface.USB);
        statusCallback.started();
    }

    /**
     * Both interfaces are stopped whichever one was scanned, so this one call serves both
     * discovery methods.
     */
    public void stopDiscovery(DiscoveryStatus statusCallback) {
        DiscoveryFactory.getInstance().stop(CommunicationInterface.USB);
        DiscoveryFactory.getInstance().stop(CommunicationInterface.EMULATOR);
        statusCallback.stopped();
    }

    public interface DiscoveryStatus {
        void started();
        void stopped();
    }

    /**
     * Each call builds a new Camera and keeps only the newest in camera; if camera.connect throws,
     * camera is still left set to that unconnected instance, which startStream then rejects
     * through isConnected.
     */
    public synchronized void connect(Identity identity, ConnectionStatusListener connectionStatusListener) throws IOException {
        Log.d(TAG, "connect identity: " + identity);
        camera = new Camera();
        camera.connect(identity, connectionStatusListener, new ConnectParameters());
    }

    /**
     * A running stream is stopped before the camera disconnects, and then camera is cleared so
     * later calls return early.
     */
    public synchronized void disconnect() {
        Log.d(TAG, "disconnect");
        if (camera == null){
            return;
        }
        if (connectedStream != null && connectedStream.isStreaming()) {
            connectedStream.stop();
        }
        camera.disconnect();
        camera = null;
    }

    /**
     * Walks camera, remote control and calibration, returning quietly if any is null, then runs
     * the nuc command through executeSync while holding this handler's lock, so other synchronized
     * calls wait for it.
     */
    public synchronized void performNuc() {
        Log.d(TAG, "performNuc");
        if (camera == null) {
            return;
        }
        RemoteControl remoteControl = camera.getRemoteControl();
        if (remoteControl == null) {
            return;
        }
        Calibration calibration = remoteControl.getCalibration();
        if (calibration == null) {
            return;
        }

        calibration.nuc().executeSync();
    }

    private Stream connectedStream;

    public synchronized void startStream(StreamDataListener listener) {
        // The listener is stored before any check, so a failed start still replaces the previous
        // listener.
        this.streamDataListener = listener;

        if (camera == null || !camera.isConnected()) {
            Log.e(TAG, "startStream, failed, camera was null or not connected");
            return;
        }
        //Get the first available stream
        connectedStream = camera.getStreams().get(0);

        //Check if stream is thermal
        if(!connectedStream.isThermal()){
            // On this path no streamer is built and start is never called, yet connectedStream
            // keeps the non-thermal stream.
            Log.e(TAG, "startStream, failed, no thermal stream available for the camera");
            return;
        }
        //if the stream we want to work with is thermal, create a ThermalStreamer from the stream
        streamer = new ThermalStreamer(connectedStream);
        //Get a list of palettes we can use to color our image with
        List<Palette> palettes = PaletteManager.getDefaultPalettes();

        // Each frame runs this callback: update refreshes the streamer, then the thermal image is
        // configured and read before the rendered bitmap is produced; palettes was fetched once
        // above and serves every frame.
        connectedStream.start(streamId->{
                    streamer.update();

                    // A one-element array because a local captured by the inner lambda must be
                    // effectively final; the lambda fills slot 0 and the code after it reads it.
                    Bitmap[] fusionPhoto = new Bitmap[1];

                    //From within this lambda, we can do processing only available on the ThermalImage
                    streamer.withThermalImage(thermalImage->
                    {


                        // The photo is copied into an Android bitmap before the fusion mode
                        // changes on the next line; requireNonNull throws NullPointerException
                        // when the image has no fusion or no photo, rather than passing null on.
                        fusionPhoto[0] = BitmapAndroid.createBitmap(Objects.requireNonNull(Objects.requireNonNull(thermalImage.getFusion()).getPhoto())).getBitMap();

                        thermalImage.getFusion().setFusionMode(FusionMode.THERMAL_ONLY);

                        // Fahrenheit is the default and Celsius replaces it when isFar is false;
                        // the unit is set before makeTempArrayFlat reads the values.
                        thermalImage.setTemperatureUnit(TemperatureUnit.FAHRENHEIT);
                        if(!isFar){
                            thermalImage.setTemperatureUnit(TemperatureUnit.CELSIUS);

                        }
                        // An out-of-range selPalette makes List.get throw inside the frame
                        // callback.
                        thermalImage.setPalette(palettes.get(selPalette));
                        // temps is the shared public field, so anyone reading it sees the newest
                        // frame's values.
                        temps = makeTempArrayFlat(thermalImage);
                    });
                    //Render the streamer's current image to a Bitmap and pass it on with the photo and temperatures
                        Bitmap thermalVis = BitmapAndroid.createBitmap(streamer.getImage()).getBitMap();
                        // If withThermalImage did not run its lambda, fusionPhoto[0] is still null
                        // here.
                        streamDataListener.images(thermalVis, fusionPhoto[0], temps);
                    },
                //exception handler for start
                errorCode -> Log.e(TAG, "Streaming error: " + errorCode));
    }

    /**
     * Copies the values into a single-channel float OpenCV Mat; the Mat is fixed at 640 rows by
     * 480 columns whatever the image size, and x is passed as the row and y as the column.
     */
    private Mat makeTempArray3(ThermalImage img){
        int width = img.getWidth(), height = img.getHeight();
        Rectangle bounds = new Rectangle(0,0,width,height);
        double[] values = img.getValues(bounds);
        Mat matr = new Mat(640,480, CvType.CV_32FC1);
        //values are stored row by row
        for(int x=0;x<width;x++){
            for(int y=0;y<height;y++){
                // For width 640, pixel x=3, y=2 reads values[2*640+3], that is values[1283].
                matr.put(x,y,values[y * width + x]);
            }
        }
        return matr;
    }

    /**
     * Same transpose as makeTempArray2 but narrowed to float; arr[x] holds one image column of
     * height entries.
     */
    private float[][] makeTempsArrayFloat(ThermalImage img){
        int width = img.getWidth(), height = img.getHeight();
        Rectangle bounds = new Rectangle(0,0,width,height);
        float[][] arr = new float[width][height];
        double[] values = img.getValues(bounds);
        for(int x=0;x<width;x++){
            for(int y=0;y<height;y++){
                arr[x][y] = (float) values[y * width + x];
            }
        }
        return arr;
    }

    /**
     * Returns the getValues result for the full-image rectangle with no reshaping, so pixel (x, y)
     * is found at y*width+x.
     */
    private double[] makeTempArrayFlat(ThermalImage img){
        int width = img.getWidth(), height = img.getHeight();
        Rectangle bounds = new Rectangle(0,0,width,height);
        return img.getValues(bounds);
    }

    /**
     * Reshapes the flat values into arr[x][y], so the first index is the column; with width 4,
     * values[5] lands in arr[1][1].
     */
    private double[][] makeTempArray2(ThermalImage img){
        int width = img.getWidth(), height = img.getHeight();
        Rectangle bounds = new Rectangle(0,0,width,height);
        double[][] arr = new double[width][height];
        double[] values = img.getValues(bounds);
        for(int x=0;x<width;x++){
            for(int y=0;y<height;y++){
                arr[x][y] = values[y * width + x];
            }
        }
        return arr;
    }

    /**
     * Builds the same arr[x][y] layout one pixel at a time through getValueAt, so it makes
     * width*height SDK calls and a Point per pixel, where the other helpers make a single
     * getValues call.
     */
    private double[][] makeTempArray(ThermalImage img){
        int width = img.getWidth(), height = img.getHeight();
        double[][] arr = new double[width][height];
        for(int x=0;x<width;x++){
            for(int y=0;y<height;y++){
                arr[x][y] = img.getValueAt(new Point(x, y)).value;
            }
        }
        return arr;
    }

    /**
     * Within this class only the three-argument images overload is called, once per frame from the
     * stream callback.
     */
    public interface StreamDataListener {
        void images(Bitmap visible, Bitmap photo, double[] temps);
        void images(FrameDataHolder dataHolder);
    }

    /**
     * Identities in the order add received them; duplicates are kept, and each lookup below
     * returns the first match.
     */
    LinkedList<Identity> foundCameraIdentities = new LinkedList<>();
    public void add(Identity identity) {
        foundCameraIdentities.add(identity);
    }

    /**
     * Matches by substring of deviceId and gives null, not an exception, when nothing matches.
     */
    public Identity getCppEmulator() {
        for (Identity ident: foundCameraIdentities) {
            if (ident.deviceId.contains("C++ Emulator")) {
                return ident;
            }
        }
        return null;
    }

    public Identity getFlirOneEmulator() {
        for (Identity ident: foundCameraIdentities) {
            if (ident.deviceId.contains("EMULATED FLIR ONE")) {
                return ident;
            }
        }
        return null;
    }

    /**
     * Picks the first identity found over USB, whatever its deviceId; null when there is none.
     */
    public Identity getFlirOne() {
        return foundCameraIdentities.stream().filter(i ->
                i.communicationInterface==CommunicationInterface.USB
        ).findFirst().orElse(null);
    }
    /**
     * Returns "N/A" when there is no camera, no remote control or no camera information; otherwise
     * displayName "Cam" with serialNumber "42" gives "Cam, SN: 42". getSync runs while this
     * handler's lock is held.
     */
    public synchronized String getDeviceInfo(){
        if (camera == null) {
            return "N/A";
        }
        RemoteControl remoteControl = camera.getRemoteControl();
        if (remoteControl == null) {
            return "N/A";
        }
        CameraInformation dataCam = remoteControl.cameraInformation().getSync();
        if (dataCam == null){
            return "N/A";
        }else {
            return dataCam.displayName + ", SN: " + dataCam.serialNumber;
        }
    }
}
