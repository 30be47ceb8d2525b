/*
 * Robolectric tests that drive WifiScannerNsd through the shadowed NsdManager. They feed found
 * services and failure callbacks into the listeners the scanner registered, then poll for its
 * resolve requests, its resolver threads and the errors it reports. The errors list fills only
 * from onDiscoveryError. Resolver threads are found by scanning every live thread's stack for
 * WifiScannerNsd frames.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class WifiScannerNsdTest {
    /**
     * Service type the scanner's discovery listener is registered under; each lookup of that
     * listener goes through it.
     */
    private static final String TYPE = "_flir-ircam._tcp";
    private final List<ErrorCode> errors = new ArrayList<>();
    private NsdManager nsd;
    private WifiScannerNsd scanner;

    @Before
    public void createScanner() {
        Application app = RuntimeEnvironment.getApplication();
        nsd = app.getSystemService(NsdManager.class);
        scanner = new WifiScannerNsd(new DiscoveryEventListener() {
            @Override
            public void onCameraFound(DiscoveredCamera camera) {
            }

            @Override
            public void onDiscoveryError(CommunicationInterface type, ErrorCode error) {
                errors.add(error);
            }
        }, nsd, app.getSystemService(WifiManager.class));
    }

    @After
    public void stopScanner() {
        scanner.stopDiscovery();
    }

    @Test
    public void restartAfterStopWhileIdleStillResolves() throws Exception {
        scanner.discoverDevices();
        // The scanner must first reach a state where one of its threads is WAITING, and only then
        // be stopped.
        assertTrue(waitFor(() -> resolverThreads().stream().anyMatch(thread -> thread.getState() == Thread.State.WAITING)));
        scanner.stopDiscovery();
        // After the restart, a newly found camera must still lead to a resolve request on the
        // shadowed NsdManager.
        scanner.discoverDevices();
        NsdServiceInfo camera = foundCamera();
        assertTrue(waitFor(() -> shadowOf(nsd).getResolveListeners(camera) != null));
    }

    @Test
    public void resolverRestartEndsTheOldResolverThread() throws Exception {
        scanner.discoverDevices();
        NsdServiceInfo camera = foundCamera();
        assertTrue(waitFor(() -> shadowOf(nsd).getResolveListeners(camera) != null));
        NsdManager.ResolveListener resolver = shadowOf(nsd).getResolveListeners(camera).get(0);
        // The platform drops the listener before it reports the failure.
        ReflectionHelpers.callInstanceMethod(shadowOf(nsd), "removeResolveListener", ClassParameter.from(NsdManager.ResolveListener.class, resolver));
        // Two failures in a row must leave exactly one thread with WifiScannerNsd frames, not an
        // old one beside a new one.
        resolver.onResolveFailed(camera, NsdManager.FAILURE_ALREADY_ACTIVE);
        resolver.onResolveFailed(camera, NsdManager.FAILURE_ALREADY_ACTIVE);
        assertTrue(waitFor(() -> resolverThreads().size() == 1));
    }

    @Test
    public void discoveryFailuresAreReported() {
        scanner.discoverDevices();
        // Captured before stopDiscovery, because the listener is no longer registered afterwards.
        NsdManager.DiscoveryListener listener = shadowOf(nsd).getDiscoveryListeners(TYPE).get(0);
        // Unregisters the listener, as the platform does before it reports a failure.
        scanner.stopDiscovery();
        listener.onStartDiscoveryFailed(TYPE, NsdManager.FAILURE_INTERNAL_ERROR);
        listener.onStopDiscoveryFailed(TYPE, NsdManager.FAILURE_INTERNAL_ERROR);
        // The start failure and the stop failure must each reach onDiscoveryError, even though the
        // scan was already stopped.
        assertEquals(2, errors.size());
    }

    private NsdServiceInfo foundCamera() {
        NsdServiceInfo camera = new NsdServiceInfo();
        camera.setServiceName("camera");
        camera.setServiceType(TYPE);
        // Hands the service to the first registered discovery listener as though the network had
        // reported it.
        shadowOf(nsd).getDiscoveryListeners(TYPE).get(0).onServiceFound(camera);
        return camera;
    }

    private static List<Thread> resolverThreads() {
        List<Thread> threads = new ArrayList<>();
        // The break stops at the first matching frame, so each thread is added once.
        Thread.getAllStackTraces().forEach((thread, frames) -> {
            for (StackTraceElement frame : frames) {
                if (frame.getClassName().equals(WifiScannerNsd.class.getName())) {
                    threads.add(thread);
                    break;
                }
            }
        });
        return threads;
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // A final check lets a condition that became true during the last sleep still pass; on
        // timeout it returns false and the caller's assertTrue fails.
        return condition.getAsBoolean();
    }
}
