/*
 * Builds a UsbScanner from the context and registers it with the shared DiscoveryFactory under
 * USB. Its constructor also stores the USB manager that UsbScanner.getPermittedDevice reads, so
 * this runs before that.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.Context;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.discovery.DiscoveryFactory;

/**
 * Registers the Android camera scanners, called by ThermalSdkAndroid.init through reflection.
 */
public final class ScannerFactoryAndroidHelper
{
    private ScannerFactoryAndroidHelper()
    {
    }

    static void registerAndroidScanners( Context context )
    {
        DiscoveryFactory.getInstance().registerScanner( CommunicationInterface.USB, new UsbScanner( context ) );
    }
}
