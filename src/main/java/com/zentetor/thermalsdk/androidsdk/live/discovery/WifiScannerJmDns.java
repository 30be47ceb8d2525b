/*
 * Finds network cameras on the Wi-Fi network by browsing one DNS-SD service type over multicast
 * DNS with JmDNS, and reports each camera found or lost to a DiscoveryEventListener.
 * discoverDevices acquires a Wi-Fi multicast lock, creates a JmDNS instance bound to the phone's
 * Wi-Fi IPv4 address and registers a listener; the listener turns resolved services into Identity
 * objects keyed by IPv4 string in foundDevices and reports removals. stopDiscovery tears the same
 * objects down in reverse. A ping-based liveness check can also drop cameras that stop answering,
 * reading the shared discoveryActive flag to stop early.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zentetor.thermalsdk.live.AdapterInfo;
import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

final class WifiScannerJmDns implements WifiScannerWorkerInterface {

    private static final String TAG = WifiScannerJmDns.class.getSimpleName();
    private static final CommunicationInterface INTERFACE_TYPE = CommunicationInterface.NETWORK;
    private static final String ANDROID_DEVICE_TAG = "Android";
    private final WifiManager mWifiManager;
    private final DiscoveryEventListener mDiscoveryCallback;
    private static final String TYPE = "_flir-ircam._tcp.local.";
    private JmDNS mJmdns;
    private static final String COMMAND_PING = "ping -c ";
    private static final int PING_PROCESS_SLEEP_TIME = 100;
    /**
     * Volatile because the ping wait loop reads it to abort while another call may clear it; it
     * becomes true only after the JmDNS setup has finished without an exception.
     */
    private volatile boolean discoveryActive;
    private WifiManager.MulticastLock mMulticastLock;
    /**
     * Keyed by the camera's IPv4 address string, so one service that resolves to two IPv4
     * addresses yields two entries and two found-camera reports.
     */
    private final HashMap<String, Identity> foundDevices;


    public WifiScannerJmDns(DiscoveryEventListener discoveryCallback, WifiManager wifiManager) {
        this.mDiscoveryCallback = discoveryCallback;
        this.mWifiManager = wifiManager;
        foundDevices = new HashMap<>();
    }

    @Override
    public void discoverDevices() {
        ThermalLog.d(TAG, ">> discoverDevices()");
        try {
            // Clearing first means cameras reported in an earlier run are reported again when they
            // resolve.
            foundDevices.clear();
            handleBonjour();
            discoveryActive = true;
        } catch (UnsupportedOperationException uopex) {
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, WifiErrorCategory.createErrorCode(WifiErrorCategory.Errc.INVALID_NETWORK));
            discoveryActive = false;
            ThermalLog.d(TAG, "UnsupportedOperationException: " + uopex.getMessage());
        } catch (UnknownHostException uhex) {
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode(uhex.getMessage()));
            discoveryActive = false;
            ThermalLog.d(TAG, "UnknownHostException: " + uhex.getMessage());
        } catch (IOException ioex) {
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode(ioex.getMessage()));
            discoveryActive = false;
            ThermalLog.d(TAG, "IOException: " + ioex.getMessage());
        }
        ThermalLog.d(TAG, "<< discoverDevices()");
    }

    @Override
    public void stopDiscovery() {
        ThermalLog.d(TAG, ">> stop()");
        discoveryActive = false;
        // Clearing the flag before cleanup also makes any running ping wait loop return -1 on its
        // next check.
        cleanupJmDns();
        ThermalLog.d(TAG, "<< stop()");
    }

    /**
     * Does nothing: results arrive through the JmDNS listener callbacks, not by polling.
     */
    @Override
    public void poll() {
    }

    private void cleanupJmDns() {
        if (mJmdns != null) {
            // Removing the listener before closing stops further found or lost callbacks for this
            // run.
            mJmdns.removeServiceListener(TYPE, mNetworkServiceListener);
            mJmdns.unregisterAllServices();
            try {
                mJmdns.close();
            } catch (IOException closeException) {
                // ignore exception
            }
            // Nulling both handles makes a second stop, or a stop without a start, do nothing.
            mJmdns = null;
        }

        if (mMulticastLock != null) {
            // The lock is reference counted and acquired once per handleBonjour, so one release
            // here balances one start.
            mMulticastLock.release();
            mMulticastLock = null;
        }
    }


    private final ServiceListener mNetworkServiceListener = new ServiceListener() {
        @Override
        public void serviceResolved(final ServiceEvent event) {
            ThermalLog.d(TAG, "serviceResolved(), found a Bonjour device with name:" + event.getName());
            final ServiceInfo serviceInfo = event.getInfo();
            // Services whose address lists are null or empty are skipped, as no Identity can be
            // built without an address.
            if ((serviceInfo.getHostAddresses() == null) || (serviceInfo.getHostAddresses().length <= 0) ||
                    (serviceInfo.getInetAddresses() == null) || (serviceInfo.getInetAddresses().length <= 0)) {
                ThermalLog.w(TAG, "Found a device with bad IP settings:" + event.getDNS());
                return;
            }
            ThermalLog.d(TAG, "serviceResolved(), has valid info with inet addresses count = " + serviceInfo.getInetAddresses().length);
            for (final InetAddress ipv4Address : serviceInfo.getInetAddresses()) {
                final String curIPAdr = ipv4Address.getHostAddress();
                if (curIPAdr == null) {
                    ThermalLog.d(TAG, "serviceResolved(), ignoring IP=null");
                    continue;
                }
                if (isIpv6Address(curIPAdr)) {
                    // filter IPv6 addresses, don't handle them
                    ThermalLog.d(TAG, "serviceResolved(), found IPv6 address. Ignoring IP=" + curIPAdr);
                    continue;
                }
                // Resolution can fire more than once for the same service; the address key keeps
                // each camera reported only once per discovery run.
                if (foundDevices.containsKey(curIPAdr)) {
                    //ignore the same IP address as we may get duplicates
                    ThermalLog.d(TAG, "serviceResolved(), same IP already exists in found devices list. Ignoring IP=" + curIPAdr);
                    continue;
                }
                final AdapterInfo adapterInfo = new AdapterInfo.Builder()
                        .isWireless(true)
                        .build();
                final IpSettings ipSettings = new IpSettings.Builder()
                        .ipAddress(curIPAdr)
                        .adapterInfo(adapterInfo)
                        .isValid(true)
                        .build();
                Identity identity = new Identity(INTERFACE_TYPE, CameraType.GENERIC,
                        serviceInfo.getName() + "@" + curIPAdr, ipSettings);
                ThermalLog.d(TAG, "serviceResolved() Bonjour device -> Identity:" + identity);
                foundDevices.put(curIPAdr, identity);
                mDiscoveryCallback.onCameraFound(new DiscoveredCamera(identity));
            }
        }

        @Override
        public void serviceRemoved(ServiceEvent ev) {
            final ServiceInfo serviceInfo = ev.getInfo();
            if ((serviceInfo.getHostAddresses() == null) || (serviceInfo.getHostAddresses().length <= 0) ||
                    (serviceInfo.getInetAddresses() == null) || (serviceInfo.getInetAddresses().length <= 0)) {
                return;
            }
            // Only the first address is looked up, so if it is an IPv6 address or was never
            // stored, no loss is reported and other entries for the service remain.
            final InetAddress ip = serviceInfo.getInetAddresses()[0];
            final String ip4 = ip.getHostAddress();
            ThermalLog.d(TAG, "serviceRemoved() -> for device at IP=" + ip4);

            if (ip4 == null) {
                ThermalLog.d(TAG, "serviceRemoved(), ignoring IP=null");
                return;
            }
            Identity identity = foundDevices.get(ip4);
            ThermalLog.d(TAG, "serviceRemoved() Bonjour device -> Identity:" + identity);
            foundDevices.remove(ip4);
            if (identity != null) {
                mDiscoveryCallback.onCameraLost(identity);
            }
        }

        @Override
        public void serviceAdded(ServiceEvent serviceEvent) {
            //Triggers the service to be resolved
            mJmdns.requestServiceInfo(serviceEvent.getType(), serviceEvent.getName(), true);
        }
    };

    private void handleBonjour() throws IOException {
        ThermalLog.d(TAG, "handleBonjour()");
        // Android Wi-Fi drops incoming multicast packets unless a multicast lock is held, and mDNS
        // replies are multicast.
        mMulticastLock = mWifiManager.createMulticastLock(getClass().getName());
        mMulticastLock.setReferenceCounted(true);
        mMulticastLock.acquire();
        // Binding to the Wi-Fi address makes queries go out on the Wi-Fi interface; the second
        // argument is the host name JmDNS announces.
        mJmdns = JmDNS.create(getLocalIpAddress(), ANDROID_DEVICE_TAG);
        mJmdns.addServiceListener(TYPE, mNetworkServiceListener);
    }

    private InetAddress getLocalIpAddress() throws UnknownHostException {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        int intaddr = wifiInfo.getIpAddress();
        // getIpAddress packs the address low byte first, so the bytes are taken from the low end:
        // 0x0100A8C0 gives C0, A8, 00, 01, which is 192.168.0.1.
        byte[] byteaddr = new byte[]{(byte) (intaddr & 0xff), (byte) (intaddr >> 8 & 0xff), (byte) (intaddr >> 16 & 0xff), (byte) (intaddr >> 24 & 0xff)};
        InetAddress addr = InetAddress.getByAddress(byteaddr);
        ThermalLog.d(TAG, String.format("getLocalIpAddress: found intaddr=%d, addr=%s, hostname = %s", intaddr, addr, addr.getHostName()));
        return addr;
    }


    /**
     * Checks every stored camera with one ping and, if it fails, a second ping after 300 ms;
     * entries with no address, or failing both pings, are reported lost and removed after the
     * loop.
     */
    private void pingAvailableDevices() {
        if (!foundDevices.isEmpty()) {
            final Map<String, Identity> toRemove = new HashMap<>();
            // Removals are collected in toRemove rather than made here, because removing from
            // foundDevices while iterating its entry set would throw
            // ConcurrentModificationException.
            for (Map.Entry<String, Identity> entry : foundDevices.entrySet()) {
                // Once discovery stops, the remaining entries are skipped and kept rather than
                // treated as unreachable.
                if (discoveryActive) {
                    if ((entry.getValue().ipSettings == null) || (entry.getValue().ipSettings.ipAddress == null)) {
                        toRemove.put(entry.getKey(), entry.getValue());
                    } else {
                        final int rt = ping(entry.getValue().ipSettings.ipAddress, 1);
                        // Only a negative result, meaning timeout, stop or a failed launch, counts
                        // as no reply.
                        if (rt < 0) {
                            ThermalLog.d(TAG, "device doesn't response for ping (1): " + entry.getValue().ipSettings.ipAddress);
                            sleep(3 * PING_PROCESS_SLEEP_TIME);
                            final int rt2 = ping(entry.getValue().ipSettings.ipAddress, 1);
                            ThermalLog.d(TAG, "device doesn't response for ping (2): " + entry.getValue().ipSettings.ipAddress);
                            if (rt2 < 0) {
                                toRemove.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }
            }

            if (!toRemove.isEmpty()) {
                for (Map.Entry<String, Identity> entry : toRemove.entrySet()) {
                    mDiscoveryCallback.onCameraLost(entry.getValue());
                    foundDevices.remove(entry.getKey());
                }
            }
        }
    }

    /**
     * Runs the system ping command and returns its exit status, or -1 if discovery is inactive,
     * the process cannot be started, or it does not finish in time.
     */
    private int ping(String ip, int pingCount) {
        if (!discoveryActive) {
            return -1;
        }
        final Runtime runtime = Runtime.getRuntime();
        int exitValue = -1;
        Process pingProcess = null;
        try {
            pingProcess = runtime.exec(COMMAND_PING + pingCount + " " + ip);
            // With 50 checks and a 100 ms sleep between them (49 sleeps), the process gets about
            // 4.9 seconds before the loop gives up with -1.
            int counter = 50;
            while (exitValue == -1) {
                try {
                    exitValue = pingProcess.exitValue();
                } catch (Exception ignored) {
                    // we'll ignore this value....exitValue() will throw exception until process is done
                }
                if (!discoveryActive) {
                    break;
                }
                counter--;
                if (counter > 0) {
                    sleep(PING_PROCESS_SLEEP_TIME);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            ThermalLog.w(TAG, "Cannot create PING process");
        } finally {
            if (pingProcess != null) {
                // Destroying the process in all cases keeps a ping that outlived the wait from
                // running on.
                pingProcess.destroy();
            }
        }
        return exitValue;
    }

    private void sleep(final int millisec) {
        try {
            // An interrupt just ends the sleep early and is swallowed, so the thread's interrupt
            // flag is left cleared.
            Thread.sleep(millisec);
        } catch (InterruptedException ignore) {
        }
    }

    private boolean isIpv6Address(String address) {
        // Dotted IPv4 text never contains a colon, while IPv6 text always does, so the colon alone
        // separates the two.
        return address.contains(":");
    }
}
