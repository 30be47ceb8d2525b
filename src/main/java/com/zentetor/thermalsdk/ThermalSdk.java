package com.zentetor.thermalsdk;

import com.zentetor.thermalsdk.log.ThermalLog;

/**
 * Core SDK set-up, called by ThermalSdkAndroid.init through reflection.
 */
public final class ThermalSdk
{
  private ThermalSdk()
  {
  }

  /**
   * Records the log level that ThermalSdkAndroid compares on a repeat init. The other arguments
   * configure the native core, which the project does not hold.
   */
  static void init( String defaultPath, ThermalLog.LogLevel logLevel, boolean doAutoConnect, boolean allowEmulatorDiscover, boolean test )
  {
    ThermalLog.setLogLevel( logLevel );
  }
}
