package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.live.CommunicationInterface;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Starts and stops camera scans. Each communication interface is scanned by the
 * {@link CameraScanner} registered for it.
 */
public final class DiscoveryFactory {
    private static final DiscoveryFactory instance = new DiscoveryFactory();

    private final Map<CommunicationInterface, CameraScanner> scanners = new EnumMap<>(CommunicationInterface.class);
    private final Set<CommunicationInterface> scanning = EnumSet.noneOf(CommunicationInterface.class);

    private DiscoveryFactory() {
    }

    public static DiscoveryFactory getInstance() {
        return instance;
    }

    /**
     * Makes scanner the one that scans communicationInterface.
     */
    public synchronized void registerScanner(CommunicationInterface communicationInterface, CameraScanner scanner) {
        scanners.put(communicationInterface, scanner);
    }

    /**
     * Starts a scan on each interface that has a scanner; the others are skipped.
     */
    public synchronized void scan(DiscoveryEventListener discoveryEventListener, CommunicationInterface... communicationInterfaces) {
        for (CommunicationInterface communicationInterface : communicationInterfaces) {
            CameraScanner scanner = scanners.get(communicationInterface);
            if (scanner != null) {
                scanning.add(communicationInterface);
                scanner.scan(discoveryEventListener);
            }
        }
    }

    /**
     * Stops the scans on the interfaces; an interface that is not being scanned is skipped.
     */
    public synchronized void stop(CommunicationInterface... communicationInterfaces) {
        for (CommunicationInterface communicationInterface : communicationInterfaces) {
            if (scanning.remove(communicationInterface)) {
                scanners.get(communicationInterface).stop();
            }
        }
    }
}
