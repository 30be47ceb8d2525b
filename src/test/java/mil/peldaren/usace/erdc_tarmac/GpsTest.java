/*
 * Checks the location path from the foreground service to Main. The location permission is granted
 * before Main starts, and Main is then expected to start LocationServiceHelper. The setup captures
 * that intent and creates the service from it, leaving onStartCommand to each test. One test swaps
 * the service's location client for a recording proxy to check the foreground notification and the
 * single update request. The other feeds fixes straight into the service's callback and watches
 * Main's GPS indicator and stored location.
 */
package mil.peldaren.usace.erdc_tarmac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {
    private Application app;
    private MainActivity main;
    private ServiceController<LocationServiceHelper> service;

    @Before
    public void startMainWithPermission() {
        app = RuntimeEnvironment.getApplication();
        // Granted before Main is built, so Main's start-up already sees the permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationServiceHelper.class.getName(), started.getComponent().getClassName());
        // create() runs only onCreate, so the client can still be swapped before startCommand
        // sends the request.
        service = Robolectric.buildService(LocationServiceHelper.class, started).create();
    }

    @Test
    public void serviceRunsInForegroundAndRequestsUpdates() throws Exception {
        // Record what the service asks of the real client, and pass it on.
        FusedLocationProviderClient client = ReflectionHelpers.getField(service.get(), "fusedLocationClient");
        List<Object[]> requests = new ArrayList<>();
        // The proxy forwards each call to the real client and records the method name, arguments
        // and returned value, in call order.
        ReflectionHelpers.setField(service.get(), "fusedLocationClient", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    Object answer = method.invoke(client, args);
                    requests.add(new Object[] {method.getName(), args, answer});
                    return answer;
                }));
        // startCommand is what puts the service in the foreground and sends the request, so it
        // must come after the swap.
        service.startCommand(0, 1);

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(R.drawable.ic_launcher_foreground, notification.getSmallIcon().getResId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION, app.getPackageManager()
                .getServiceInfo(new ComponentName(app, LocationServiceHelper.class), 0).getForegroundServiceType());

        // Exactly one call is recorded: the service asks for updates and makes no other call on
        // the client.
        assertEquals(1, requests.size());
        assertEquals("requestLocationUpdates", requests.get(0)[0]);
        Object[] args = (Object[]) requests.get(0)[1];
        // The request asks for high accuracy at a 5000 ms interval, with delivery to the service's
        // own callback on the main looper.
        assertEquals(Priority.PRIORITY_HIGH_ACCURACY, ((LocationRequest) args[0]).getPriority());
        assertEquals(5000, ((LocationRequest) args[0]).getIntervalMillis());
        assertSame(ReflectionHelpers.getField(service.get(), "locationCallback"), args[1]);
        assertSame(Looper.getMainLooper(), args[2]);
        // The request reaches Play services, which this host lacks (no Play Store, no Google Play
        // services app): it is refused as unavailable, not for a fault in the app's set-up.
        Task<?> task = (Task<?>) requests.get(0)[2];
        // Polls for at most 100 × 50 ms, about 5 s, because the task completes off the test
        // thread.
        for (int i = 0; i < 100 && !task.isComplete(); i++) {
            Thread.sleep(50);
        }
        assertEquals(CommonStatusCodes.API_NOT_CONNECTED, ((ApiException) task.getException()).getStatusCode());
    }

    @Test
    public void fixReachesMainIndicatorAndCaptureLocation() {
        service.startCommand(0, 1);
        ImageView indicator = main.findViewById(R.id.gps_indicator);
        // Before any fix arrives, the indicator shows the red drawable.
        assertEquals(R.drawable.gps_red, shadowOf(indicator.getBackground()).getCreatedFromResId());

        deliverFix(32.298, -90.873);
        assertEquals(R.drawable.gps_green, shadowOf(indicator.getBackground()).getCreatedFromResId());
        // The fix a capture writes into its JPEGs' EXIF.
        assertEquals(32.298, main.curLoc.getLatitude(), 0);
        assertEquals(-90.873, main.curLoc.getLongitude(), 0);

        // A fix of (-1, -1) switches the indicator back to red, yet curLoc still takes that value.
        deliverFix(-1, -1);
        assertEquals(R.drawable.gps_red, shadowOf(indicator.getBackground()).getCreatedFromResId());
        assertEquals(-1, main.curLoc.getLatitude(), 0);
    }

    /** The fused provider's part: hands a fix to the service's callback. */
    private void deliverFix(double lat, double lon) {
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The callback is read from the service itself, so the fix passes through the service's
        // own handling on its way to Main.
        LocationCallback callback = ReflectionHelpers.getField(service.get(), "locationCallback");
        callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        // Idling lets whatever the service posted for Main run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
