package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;

/**
 * Registers the Android connectors, called by ThermalSdkAndroid.init through reflection.
 */
public final class ConnectorFactoryAndroidHelper
{
    private ConnectorFactoryAndroidHelper()
    {
    }

    static void registerAndroidConnectors( Context context )
    {
        // The project has no connector factory: Camera.connect reaches the camera directly.
    }
}
