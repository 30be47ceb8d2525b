package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import android.content.Context;

/**
 * Registers the connectors of cameras built into the device, called by ThermalSdkAndroid.init
 * through reflection.
 */
public final class ConnectorFactoryAndroidIntegratedHelper
{
    private ConnectorFactoryAndroidIntegratedHelper()
    {
    }

    static void registerAndroidConnectors( Context context )
    {
        // The project has no connector factory and no integrated camera to register.
    }
}
