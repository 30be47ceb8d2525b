package com.zentetor.thermalsdk.androidsdk.live.importing;

import android.content.Context;

/**
 * Registers the Android importers, called by ThermalSdkAndroid.init through reflection.
 */
public final class ImporterFactoryAndroidHelper
{
    private ImporterFactoryAndroidHelper()
    {
    }

    static void registerAndroidImporters( Context context )
    {
        // The project has no importer factory to register an importer with.
    }
}
