/*
 * Runs as a foreground service that requests fused location updates and rebroadcasts each location
 * as an intent limited to this app's package. onCreate builds the client and callback and creates
 * the notification channel. onStartCommand posts the ongoing notification through startForeground
 * and then starts the updates. onDestroy removes the updates using the same callback instance.
 */
package mil.peldaren.usace.erdc_tarmac;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

public class LocationServiceHelper extends Service {
    /**
     * Receivers filter on this action and read the Location, which is put in the intent under
     * EXTRA_LOCATION.
     */
    public static final String ACTION_LOCATION_BROADCAST = "com.example.FLIR_Asphalt_App.location_broadcast";
    public static final String EXTRA_LOCATION = "extra_location";
    /**
     * The same ID creates the channel and builds the notification, so the two must match.
     */
    private static final String CHANNEL_ID = "LocationServiceChannel";

    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@Nullable LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }

                // Process location updates
                for (Location location : locationResult.getLocations()) {
                    sendBroadcastMessage(location);
                }
            }
        };

        createNotificationChannel();
    }

    private void sendBroadcastMessage(Location location) {
        // setPackage restricts delivery to receivers inside this app.
        Intent intent = new Intent(ACTION_LOCATION_BROADCAST)
                .setPackage(getPackageName());
        intent.putExtra(EXTRA_LOCATION, location);
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Create the foreground service
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Location Service Helper")
                .setContentText("Tracking your location")
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .build();

        startForeground(1, notification);

        // Start receiving location updates
        startLocationUpdates();
        // START_STICKY asks the system to recreate the service after it is killed. A later call to
        // onStartCommand requests updates again with the same callback.
        return START_STICKY;
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Updates are wanted about every 5 s but may come as often as every 2 s.
        // setWaitForAccurateLocation can hold back the first delivery until a precise fix is
        // available.
        long UPDATE_INTERVAL =  5000;
        int PRIORITY_LEVEL = Priority.PRIORITY_HIGH_ACCURACY;
        // Specify the desired interval for location updates and the priority level
        LocationRequest locationRequest = new LocationRequest.Builder(PRIORITY_LEVEL, UPDATE_INTERVAL)
                .setWaitForAccurateLocation(true)
                .setMinUpdateIntervalMillis(2000) // minimum interval between location updates
                .build();

        // Callbacks run on the main looper. If permission is missing, the service stays in the
        // foreground but receives no locations.
        try {
            // Request location updates
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Handle the exception when the required location permission is not granted
            Log.e("LocationServiceHelper", "Location permission not granted");
        }
    }

    /**
     * The channel must exist before startForeground posts its notification; onCreate runs before
     * onStartCommand, so this holds.
     */
    private void createNotificationChannel() {
        // Create the notification channel for the foreground service
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "Location Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
        );

        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);
    }

    /**
     * removeLocationUpdates needs the callback instance that was registered, which is why it is
     * kept in a field.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop location updates when the service is destroyed
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Returning null makes the service start-only; clients cannot bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not used for a non-bound service
        return null;
    }
}
