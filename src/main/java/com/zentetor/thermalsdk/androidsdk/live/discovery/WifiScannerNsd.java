/*
 * Finds network cameras on Wi-Fi by browsing one DNS-SD service type with Android's NsdManager,
 * and tells a DiscoveryEventListener about each newly resolved IPv4 host and each lost one.
 * discoverDevices takes a multicast lock and starts browsing. When NsdManager confirms that
 * browsing has started, a background resolver thread is launched. Found services are not resolved
 * at once; they are put in a queue. The resolver thread takes queued services one by one and asks
 * NsdManager to resolve each. The resolve listener clears the resolveInProgress flag, and only
 * then is the next resolveService call made. Resolved cameras are stored by IP in foundDevices,
 * which feeds both duplicate filtering and lost-camera reports. stopDiscovery and the discovery
 * failure callbacks stop the resolver or release the lock.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.zentetor.thermalsdk.live.AdapterInfo;
import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera;
import com.zentetor.thermalsdk.live.discovery.DiscoveryErrorCode;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

final class WifiScannerNsd implements WifiScannerWorkerInterface {
    private static final String TAG = WifiScannerNsd.class.getSimpleName();
    /**
     * DNS-SD type passed to discoverServices; only services of this type reach onServiceFound.
     */
    private static final String SERVICE_TYPE = "_flir-ircam._tcp";

    /**
     * Every listener callback made by this class reports this interface.
     */
    private static final CommunicationInterface INTERFACE_TYPE = CommunicationInterface.NETWORK;

    private final DiscoveryEventListener mDiscoveryCallback;
    private NsdManager mNsdManager;

    /**
     * onServiceFound and the retry paths of the resolve listener fill this queue, and the resolver
     * thread drains it with a blocking take(). It is created with no explicit capacity bound.
     */
    private final BlockingQueue<NsdServiceInfo> requestsQueue = new LinkedBlockingDeque<NsdServiceInfo>();

    /**
     * Set by discoverDevices and cleared by stopDiscovery. It keeps stopDiscovery from running
     * twice and keeps the resolver loop alive.
     */
    private boolean discoveryActive = false;

    /**
     * Only resolved cameras are put here. The map is emptied at the start of each scan, so a
     * camera seen in an earlier scan is reported as found again.
     */
    private HashMap<String, Identity> foundDevices; // ip, Identity
    /**
     * Created anew by each startServiceResolver and set to null by stopServiceResolver. The
     * resolver thread passes it to every resolveService call.
     */
    private NsdManager.ResolveListener nsdManagerResolveListener;

    /**
     * mDNS replies arrive as multicast, which Android Wi-Fi filters unless a multicast lock is
     * held. The lock is held from discoverDevices until discovery stops or fails.
     */
    private WifiManager.MulticastLock multicastLock;
    private WifiManager wifiManager;

    /**
     * Set to true by the resolver thread once it takes an item. Every exit path of both resolve
     * callbacks sets it back to false.
     */
    private boolean resolveInProgress = false;
    /**
     * Thread running resolverRunnable, or null when no resolver is running.
     */
    private Thread resolverThread;



    /**
     * Only stores the collaborators; no discovery work starts until discoverDevices is called.
     */
    public WifiScannerNsd(DiscoveryEventListener discoveryCallback, NsdManager nsdManager, WifiManager androidWifiManager){
        mDiscoveryCallback = discoveryCallback;
        mNsdManager = nsdManager;
        foundDevices = new HashMap<>();
        wifiManager = androidWifiManager;
    }

    /**
     * Counts FAILURE_ALREADY_ACTIVE resolve failures and is reset to 0 by startServiceResolver.
     * When a failure raises it to 1, the item is requeued. When it reaches 2, the resolver is
     * restarted and the item requeued. Any higher value reports an error and stops discovery.
     */
    private int serviceResolveRetryCount;


    /**
     * Initiate service discovery
     */
    @Override
    public void discoverDevices() {
        LogWrapper.d(TAG, ">> discoverDevices()");

        // The lock is taken before browsing starts so that the first mDNS replies are not filtered
        // out.
        acquireMulticastLock();
        discoveryActive = true;

        foundDevices.clear(); // Clear from previous scans

        // Asynchronous: the resolver thread is started only when onDiscoveryStarted arrives, not
        // here.
        mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mNsdDiscoveryListener);
        LogWrapper.d(TAG, "<< discoverDevices()");
    }

    /**
     * Stop discovery and clear any resources.
     * Only stops if discovery is active.
     */
    @Override
    public void stopDiscovery() {
        LogWrapper.d(TAG, ">> stop()");
        // This guard turns a second stop into a no-op, so stopServiceDiscovery and the lock
        // release are not repeated.
        if (discoveryActive == false) {
            LogWrapper.d(TAG, "Ignore stop() while discoveryActive == false");
            return;
        }
        // The resolver loop ends when stopServiceResolver() interrupts it, and also at its next
        // check of this flag.
        discoveryActive = false;
        stopServiceResolver();

        try {
            mNsdManager.stopServiceDiscovery(mNsdDiscoveryListener);
        } catch (IllegalArgumentException exception) { // when NsdManager.stopServiceDiscovery() throws exception
            exception.printStackTrace();
        }
        // freeMulticastLock checks for null, so when onDiscoveryStopped calls it again later
        // nothing more happens.
        freeMulticastLock();
        LogWrapper.d(TAG, "<< stop()");
    }


    // Instantiate a new DiscoveryListener
    private final NsdManager.DiscoveryListener mNsdDiscoveryListener = new NsdManager.DiscoveryListener() {

        @Override
        public void onDiscoveryStarted(String regType) {
            LogWrapper.d(TAG, "onDiscoveryStarted()");
            // Starting the resolver here means it runs only after NsdManager has accepted the
            // browse request.
            startServiceResolver();
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            if (serviceInfo != null) {
                LogWrapper.d(TAG, "onServiceFound(), serviceInfo=" + serviceInfo);
                // The service id is used only in log output.
                String serviceId = generateServiceId(serviceInfo);
                LogWrapper.d(TAG, "onServiceFound(), serviceId=" + serviceId);

                LogWrapper.d(TAG, "onServiceFound(), putting item to QUEUE (size=" + requestsQueue.size() + "), serviceId=" + serviceId);
                // The service is queued instead of resolved here. The resolver thread then issues
                // resolveService calls one at a time.
                requestsQueue.offer(serviceInfo);
            }
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            if (serviceInfo != null) {
                LogWrapper.d(TAG, "onServiceLost(), serviceInfo=" + serviceInfo);
                String serviceId = generateServiceId(serviceInfo);
                LogWrapper.d(TAG, "onServiceLost(), serviceId=" + serviceId);

                // A lost service that carries no host address cannot be matched to a stored
                // camera, so nothing is reported.
                if (serviceInfo.getHost() == null || serviceInfo.getHost().getHostAddress() == null) {
                    LogWrapper.e(TAG, "onServiceLost(), host or hostAddress are null, unable to continue");
                    return;
                }

                String ip = serviceInfo.getHost().getHostAddress();
                // A lost service is matched by IP, not by name. Only cameras that were resolved
                // and reported as found produce onCameraLost.
                if (foundDevices.containsKey(ip)) {
                    Identity foundCamera = foundDevices.get(ip);
                    LogWrapper.d(TAG, "calling onCameraLost: "+foundCamera);
                    mDiscoveryCallback.onCameraLost(foundCamera);
                    foundDevices.remove(ip);
                    printFoundDevices();
                }
            }
        }

        @Override
        public void onDiscoveryStopped(String regType) {
            LogWrapper.d(TAG, "onDiscoveryStopped(), serviceType: " + regType);
            // The resolver is stopped before onDiscoveryFinished is reported and before the lock
            // is freed.
            stopServiceResolver();
            mDiscoveryCallback.onDiscoveryFinished(INTERFACE_TYPE);
            freeMulticastLock();
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int error) {
            LogWrapper.e(TAG, "onStartDiscoveryFailed(), serviceType:" + serviceType + ", error:" + error);
            try {
                // Unregisters this listener after a failed start. A listener that is not
                // registered makes the call throw, and that case is caught below.
                mNsdManager.stopServiceDiscovery(this);
            } catch (IllegalArgumentException exception) { // when NsdManager.stopServiceDiscovery() throws exception
                exception.printStackTrace();
            }
            // The error code carries NsdManager's numeric error inside its message text.
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode("onStartDiscoveryFailed(), error:" + error));
            freeMulticastLock();
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int error) {
            LogWrapper.e(TAG, "onStopDiscoveryFailed(), serviceType:" + serviceType + ", error:" + error);
            try {
                mNsdManager.stopServiceDiscovery(this);
            } catch (IllegalArgumentException exception) { // when NsdManager.stopServiceDiscovery() throws exception
                exception.printStackTrace();
            }
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode("onStopDiscoveryFailed(), error:" + error));
            freeMulticastLock();
        }
    };

    /**
     * Joins name and type with an underscore, for example name "CamA" and type "T" give "CamA_T".
     * Only log messages use it.
     */
    private String generateServiceId(NsdServiceInfo serviceInfo) {
        return serviceInfo.getServiceName() + "_" + serviceInfo.getServiceType();
    }



    /**
     * The fresh listener and the zeroed retry count are set before the thread starts, so the new
     * thread uses them from its first resolution. Both onDiscoveryStarted and the second-failure
     * retry path call this.
     */
    private void startServiceResolver() {
        LogWrapper.d(TAG, ">> startServiceResolver()");
        nsdManagerResolveListener = createNsdResolveListener();
        serviceResolveRetryCount = 0;

        resolverThread = new Thread(resolverRunnable);
        resolverThread.start();

        LogWrapper.d(TAG, "<< startServiceResolver()");
    }

    /**
     * interrupt() ends the resolver loop from inside take() or sleep(). Setting the field to null
     * lets a later startServiceResolver create a new thread.
     */
    private void stopServiceResolver() {
        LogWrapper.d(TAG, ">> stopServiceResolver()");
        if (resolverThread != null) {
            LogWrapper.d(TAG, "stopServiceResolver(): call resolverThread.interrupt()");
            resolverThread.interrupt();
            resolverThread = null;
            nsdManagerResolveListener = null;
        }
        LogWrapper.d(TAG, "<< stopServiceResolver()");
    }

    /**
     * Takes pending service infos from the queue and requests their resolution,
     * one at a time while no other resolution is in progress.
     */
    private Runnable resolverRunnable = () -> {
        LogWrapper.d(TAG, "resolverRunnable: started");
        // The flag is checked once per pass, and each pass ends with a 200 ms sleep.
        while (discoveryActive) {
                try {
                    // Uses the same monitor as acquireMulticastLock and freeMulticastLock.
                    synchronized (WifiScannerNsd.this) {
                        LogWrapper.d(TAG, "resolverRunnable: resolveInProgress=" + resolveInProgress);
                        // While a resolution is pending, the pass does nothing but sleep, so the
                        // loop polls the flag every 200 ms until a resolve callback clears it.
                        if (mNsdManager != null && resolveInProgress == false) {
                            LogWrapper.d(TAG, "resolverRunnable: try to take QUEUE item");

                            // Set once take() returns and cleared only by the resolve listener's
                            // callbacks, so no new resolveService() call starts until the previous
                            // one has finished.
                            NsdServiceInfo serviceInfo = requestsQueue.take();
                            resolveInProgress = true;

                            LogWrapper.d(TAG, "resolverRunnable: request NSD service resolution");
                            // The result arrives later on nsdManagerResolveListener, which clears
                            // resolveInProgress.
                            mNsdManager.resolveService(serviceInfo, nsdManagerResolveListener);
                        }
                    }
                    Thread.sleep(200);
                } catch (InterruptedException exception) {
                    LogWrapper.d(TAG, "resolverRunnable: interrupted");
                    // An interrupt from stopServiceResolver ends the thread here, even if
                    // discoveryActive is still true.
                    break;
                }
        }
        LogWrapper.d(TAG, "resolverRunnable: stopped");
    };

    /**
     * Create NsdManager.ResolveListener instance
     *
     * @return instance of NsdManager.ResolveListener
     */
    private NsdManager.ResolveListener createNsdResolveListener() {
        // One listener serves every resolution started by the current resolver thread. Both
        // callbacks end by clearing resolveInProgress, which lets the resolver take the next
        // queued item.
        return new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                if (serviceInfo != null) {
                    String serviceId = generateServiceId(serviceInfo);
                    LogWrapper.w(TAG, "onResolveFailed(), serviceId=" + serviceId + ", error=" + errorCode);
                    // Only FAILURE_ALREADY_ACTIVE triggers a retry. Any other error code is
                    // logged, and the service is not queued again.
                    if (errorCode == NsdManager.FAILURE_ALREADY_ACTIVE) {
                        LogWrapper.d(TAG, "onResolveFailed(), FAILURE_ALREADY_ACTIVE retry=" + serviceResolveRetryCount);
                        serviceResolveRetryCount++;
                        // First failure: wait 500 ms, then requeue the same service.
                        if (serviceResolveRetryCount == 1) {
                            LogWrapper.d(TAG, "Failure for the first time, retrying...");
                            internalSleep(500);
                            LogWrapper.d(TAG, "Putting item to QUEUE again (size=" + requestsQueue.size() + "), serviceId=" + serviceId);
                            requestsQueue.offer(serviceInfo);
                        } else if (serviceResolveRetryCount == 2) {
                            LogWrapper.d(TAG, "Failure for the second time, restart service resolver...");
                            internalSleep(200);
                            stopServiceResolver();
                            internalSleep(400);
                            startServiceResolver();
                            internalSleep(400);
                            LogWrapper.d(TAG, "Putting item to QUEUE again (size=" + requestsQueue.size() + "), serviceId=" + serviceId);
                            requestsQueue.offer(serviceInfo);
                        } else { // serviceResolveRetryCount > 2
                            // Past the retry limit the listener is told INTERNAL_ERROR, and
                            // discovery is stopped through the normal stop path.
                            LogWrapper.d(TAG, "Failure for too many times, can't do anything more...");
                            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, DiscoveryErrorCode.INTERNAL_ERROR.toErrorCode());
                            stopDiscovery();
                        }
                    }
                }
                // Reached after every failure, including a null serviceInfo, so the resolver never
                // waits forever on a failed item.
                resolveInProgress = false;
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                LogWrapper.d(TAG, "onServiceResolved()");
                if (serviceInfo != null) {
                    LogWrapper.d(TAG, "onServiceResolved(), resolve succeeded, NsdServiceInfo=" + serviceInfo);

                    String serviceId = generateServiceId(serviceInfo);
                    LogWrapper.d(TAG, "onServiceResolved(), serviceId=" + serviceId);
                    printFoundDevices();

                    String ip = null;
                    // From API level 34, resolved services give a list of addresses; earlier
                    // versions give a single host.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        // An empty address list means no IP to report, so the callback returns
                        // after clearing the in-progress flag.
                        if (serviceInfo.getHostAddresses().isEmpty()) {
                            LogWrapper.e(TAG, "onServiceResolved(), serviceInfo.getHostAddresses() is empty, unable to continue");
                            resolveInProgress = false;
                            return;
                        }

                        for (InetAddress addr : serviceInfo.getHostAddresses()) {
                            String hostAddr = addr.getHostAddress();

                            if (isIpv6Address(hostAddr)) {
                                LogWrapper.w(TAG, "onServiceResolved(), looking through serviceInfo.getHostAddresses(), skipping resolved IPv6 address: " + hostAddr);
                                continue;

                            } else {
                                LogWrapper.d(TAG, "onServiceResolved(), looking through serviceInfo.getHostAddresses(), found IPv4 address: " + hostAddr);
                                ip = hostAddr;
                            }
                        }
                    } else {
                        if (serviceInfo.getHost() == null || serviceInfo.getHost().getHostAddress() == null) {
                            LogWrapper.e(TAG, "onServiceResolved(), host or hostAddress are null, unable to continue");
                            resolveInProgress = false;
                            return;
                        }

                        // try to take one IP address only
                        String hostAddress = serviceInfo.getHost().getHostAddress();

                        // On older versions only one address exists, so an IPv6 host ends the
                        // callback at once.
                        if (isIpv6Address(hostAddress)) {
                            LogWrapper.d(TAG, "onServiceResolved(), IPv6 not supported, skipping IP=" + hostAddress);
                            resolveInProgress = false;
                            return;

                        } else {
                            ip = hostAddress;
                        }
                    }

                    // ip is still null here when the address list held only IPv6 entries.
                    if (ip == null) {
                        LogWrapper.w(TAG, "onServiceResolved(), couldn't find IPv4 address, cameraIpv4 == null");
                        resolveInProgress = false;
                        return;
                    }

                    LogWrapper.d(TAG, "onServiceResolved(), IPv4=" + ip);

                    // Duplicates are found by IP. A second service resolving to an address already
                    // stored is ignored, and no second onCameraFound is made.
                    if (foundDevices.containsKey(ip)) {
                        LogWrapper.d(TAG, "onServiceResolved(), same IP already exists in found devices list. Ignoring.");

                    } else {
                        // Network cameras found here are always described as wireless adapters
                        // with a valid IP setting, and as CameraType.GENERIC.
                        AdapterInfo adapter = new AdapterInfo.Builder().isWireless(true).build();
                        IpSettings ipSettings = new IpSettings.Builder().ipAddress(ip).adapterInfo(adapter).isValid(true).build();
                        String serviceName = serviceInfo.getServiceName() + "@" + ip;
                        Identity foundCamera = new Identity(INTERFACE_TYPE, CameraType.GENERIC, serviceName, ipSettings);

                        LogWrapper.d(TAG, "onServiceResolved(), adding found Identity:" + foundCamera);
                        foundDevices.put(ip, foundCamera);
                        mDiscoveryCallback.onCameraFound(new DiscoveredCamera(foundCamera)); // only reported once per IP
                        printFoundDevices();
                    }
                }
                // Clearing the flag lets the resolver thread take the next queued service on its
                // next pass.
                resolveInProgress = false;
            }
        };
    }


    @Override
    public void poll() {
        // nothing to poll, discovery is driven by NsdManager callbacks
    }

    /**
     * Logs the map size, then each stored identity with a running index, all at debug level.
     */
    private void printFoundDevices() {
        LogWrapper.d(TAG, "FOUND DEVICES: " + foundDevices.size());
        int i = 0;
        for (Identity device : foundDevices.values()) {
            LogWrapper.d(TAG, i + ": " + device.toString());
            i++;
        }
    }


    /**
     * Each call creates a new reference-counted lock, so each acquire needs a matching release
     * before multicast filtering returns.
     */
    private synchronized void acquireMulticastLock() {
        multicastLock = wifiManager.createMulticastLock("WifiScannerNsd_multicastLock");
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
    }

    /**
     * After the first release the field is null, so later calls from the stop and failure paths do
     * nothing.
     */
    private synchronized void freeMulticastLock() {
        if (multicastLock != null) {
            multicastLock.release();
            multicastLock = null;
        }
    }

    /**
     * An interrupt ends the sleep early and is not passed on to the caller.
     */
    private void internalSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Ignore
        }
    }

    private boolean isIpv6Address(String address) {
        if (address == null) {
            return false;
        }

        if (address.contains(":")) {
            // IPv6
            return true;
        }

        // IPv4
        return false;
    }

    /**
     * Each method logs only when ThermalLog's level is at its own severity or more verbose. For
     * example, w logs at VERBOSE, DEBUG, INFO and WARNING, but not at ERROR.
     */
    private static class LogWrapper {
        public static void e(String TAG, String message) {
            if (ThermalLog.getLogLevel() == ThermalLog.LogLevel.VERBOSE ||
                    ThermalLog.getLogLevel() == ThermalLog.LogLevel.DEBUG ||
                    ThermalLog.getLogLevel() == ThermalLog.LogLevel.INFO ||
                    ThermalLog.getLogLevel() == ThermalLog.LogLevel.WARNING ||
                    ThermalLog.getLogLevel() == ThermalLog.LogLevel.ERROR) {
                Log.e(TAG, message);
            }
        }

        public static void w(String TAG, String message) {
            if (ThermalLog.getLogLevel() == ThermalLog.LogLevel.VERBOSE ||
                    ThermalLog.getLogLevel() == ThermalLog.LogLevel.DEBUG ||
                    ThermalLog.getLogLevel() == ThermalLog.LogLevel.INFO ||
                    ThermalLog.getLogLevel() == ThermalLog.LogLevel.WARNING) {
                Log.w(TAG, message);
            }
        }

        public static void i(String TAG, String message) {
            if (ThermalLog.getLogLevel() == ThermalLog.LogLevel.VERBOSE ||
                    ThermalLog.getLogLevel() == ThermalLog.LogLevel.DEBUG ||
                    ThermalLog.getLogLevel() == ThermalLog.LogLevel.INFO) {
                Log.i(TAG, message);
            }
        }

        public static void d(String TAG, String message) {
            if (ThermalLog.getLogLevel() == ThermalLog.LogLevel.VERBOSE ||
                    ThermalLog.getLogLevel() == ThermalLog.LogLevel.DEBUG) {
                Log.d(TAG, message);
            }
        }

        public static void v(String TAG, String message) {
            if (ThermalLog.getLogLevel() == ThermalLog.LogLevel.VERBOSE) {
                Log.v(TAG, message);
            }
        }
    }
}
