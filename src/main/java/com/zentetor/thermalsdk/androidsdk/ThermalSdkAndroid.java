package com.zentetor.thermalsdk.androidsdk;

import android.content.Context;
import android.os.Build;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Native SDK
 */
public class ThermalSdkAndroid
{

    /**
     * Non-null means init has run; the application context is kept so that no Activity is held.
     */
    private static Context initContext;

    private ThermalSdkAndroid()
    {
    }

    /**
     * Initialize the Thermal SDK for Android environment.
     *
     * @param context - the Android Application context
     */
    public static void init( Context context )
    {
        init( context, ThermalLog.LogLevel.NONE );
    }

    /**
     * Initialize the Thermal SDK for Android environment, with some parameters to the native implementation.
     *
     * @param context  - the Android Application context
     * @param logLevel - the log level to apply for the thermal sdk.
     */
    public static void init( Context context, ThermalLog.LogLevel logLevel)
    {
        init( context, logLevel, null, null);
    }

     /**
     * Initialize the Thermal SDK for Android environment, with some parameters to the native implementation.
     *
     * @param context - the Android Application context
     * @param logLevel - the log level to apply for the thermal sdk.
     * @param doAutoConnect - tells if the library should do AutoConnect on init, defaults to true unless running on an emulator.
     * @param allowEmulatorDiscover - tells if the library lets the emulator to discover networks, defaults to false.
     */
    public static void init( Context context, ThermalLog.LogLevel logLevel, Boolean doAutoConnect, Boolean allowEmulatorDiscover)
    {
        // A repeat init with a different log level throws; with the same level it returns early
        // and the other arguments are ignored.
        if( initContext != null && ThermalLog.getLogLevel() != logLevel )
        {
            throw new IllegalStateException( "SDK was already initialized with log level:" + ThermalLog.getLogLevel().name() );
        }
        if( initContext != null )
        {// Already initialized. no need to init again.
            return;
        }
        // Set before the core init runs, so if that init throws, later init calls still return
        // early.
        initContext = context.getApplicationContext();
        if(doAutoConnect == null ){
            // Null means use the default: auto connect is on except when the device looks like an
            // emulator.
            doAutoConnect = !isAndroidEmulator();
        }
        if(allowEmulatorDiscover == null ){
            allowEmulatorDiscover = false;
        }
        // The last argument is always true here.
        callThermalSdkInit( initContext.getFilesDir().getAbsolutePath(), logLevel, doAutoConnect, allowEmulatorDiscover, true);
        // The Android scanners, connectors and importers are registered only after the core SDK
        // init.
        initAndroidComponents( initContext );
    }

    private static Context getTestContext()
    {
        return initContext;
    }

    /**
     * @return the SDK version
     */
    public static String getVersion() {
        return callThermalSdkGetVersion();
    }

    /**
     * @return the SDK commit hash of the last commit included in this release/build.
     */
    public static String getCommitHash() {
        return callThermalSdkGetCommitHash();
    }

    /**
     * Special initialization for Android platforms.
     */
    private static void initAndroidComponents( Context context )
    {
        // auth file cache
        reflectionCallStatic( "com.zentetor.thermalsdk.live.AuthenticationFileStorage", "init", context.getFilesDir() );
        // discovery
        reflectionCallStatic( "com.zentetor.thermalsdk.androidsdk.live.discovery.ScannerFactoryAndroidHelper", "registerAndroidScanners", context );
        // connectivity based on helper classes
        reflectionCallStatic( "com.zentetor.thermalsdk.androidsdk.live.connectivity.ConnectorFactoryAndroidHelper", "registerAndroidConnectors", context );
        // integrated connectivity helper classes
        reflectionCallStatic( "com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated.ConnectorFactoryAndroidIntegratedHelper", "registerAndroidConnectors", context );
        // importing based on helper classes
        reflectionCallStatic( "com.zentetor.thermalsdk.androidsdk.live.importing.ImporterFactoryAndroidHelper", "registerAndroidImporters", context );
    }

    /**
     * Call to initialize the thermal sdk with some parameters.
     *
     * @param defaultPath - The default path for the sdk files
     * @param logLevel    - The log level of the thermal sdk that we wish logging with
     * @param doAutoConnect - tell whether we should perform AutoConnect
     * @param allowEmulatorDiscover - tell whether the emulator may discover networks
     */
    private static void callThermalSdkInit( String defaultPath, ThermalLog.LogLevel logLevel, boolean doAutoConnect, boolean allowEmulatorDiscover, boolean test){

        // The signature must use primitive boolean.class to match the target; the boxed arguments
        // are unboxed by invoke.
        reflectionCallStatic(
                "com.zentetor.thermalsdk.ThermalSdk", "init",
                new Class[]{String.class,  ThermalLog.LogLevel.class, boolean.class, boolean.class, boolean.class},
                new Object[]{defaultPath, logLevel, doAutoConnect, allowEmulatorDiscover, test});

    }

    /**
     * Call the ThermalSdk side to get a version.
     * @return the version reported by ThermalSdk.
     */
    private static String callThermalSdkGetVersion(){
        // The result is cast to String; a wrong return type fails with ClassCastException here.
        return (String) reflectionCallStatic(
                "com.zentetor.thermalsdk.ThermalSdk", "getVersion",
                new Class[]{},
                new Object[]{});
    }

    /**
     * Call the ThermalSdk side to get a commit hash.
     * @return the commit hash reported by ThermalSdk.
     */
    private static String callThermalSdkGetCommitHash(){
        return (String) reflectionCallStatic(
                "com.zentetor.thermalsdk.ThermalSdk", "getCommitHash",
                new Class[]{},
                new Object[]{});
    }

    /**
     * Each overload fixes the parameter type used to look up the target method.
     */
    private static void reflectionCallStatic( String classWithPackage, String method, Context context ) throws RuntimeException
    {
        reflectionCallStatic( classWithPackage, method, new Class[]{Context.class}, new Object[]{context}  );
    }

    private static void reflectionCallStatic( String classWithPackage, String method, File path ) throws RuntimeException
    {
        reflectionCallStatic( classWithPackage, method, new Class[]{File.class}, new Object[]{path} );
    }

    /**
     * Calls a static method by reflection.
     * @param classWithPackage - the fully qualified name of the class
     * @param method - the name of the method on that class
     * @param signature - the parameter types of the method
     * @param args - the actual arguments of the function for invocation.
     */
    private static Object reflectionCallStatic( String classWithPackage, String method, Class[] signature, Object[] args ) throws RuntimeException
    {
        try
        {
            Class classWith = Class.forName( classWithPackage );
            // getDeclaredMethod finds only methods declared on that exact class, with exactly
            // these parameter types.
            Method methodCall = classWith.getDeclaredMethod( method, signature );
            // Lets non-public methods be called.
            methodCall.setAccessible( true );
            // The receiver is null because only static methods are called.
            return methodCall.invoke( null, args );
        }
        catch ( ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException error )
        {
            // Any lookup or invocation error becomes a RuntimeException; an exception thrown by
            // the target itself is in the cause's cause.
            throw new RuntimeException(
                    error.getClass().getName() +
                            ", Unable to call " + classWithPackage + "." + method + "(" + Arrays.toString(signature) + ") with arguments:" + Arrays.toString(args), error );
        }
    }


    private static boolean isAndroidEmulator() {
        // Any single match counts as an emulator; && binds tighter than ||, so BRAND and DEVICE
        // must both start with "generic" for the first test.
        return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.PRODUCT.contains("sdk_google")
                || Build.PRODUCT.contains("google_sdk")
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("sdk_x86")
                || Build.PRODUCT.contains("vbox86p")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator");
    }
}
