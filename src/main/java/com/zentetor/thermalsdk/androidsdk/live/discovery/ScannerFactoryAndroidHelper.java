package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.Context;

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
    }
}
