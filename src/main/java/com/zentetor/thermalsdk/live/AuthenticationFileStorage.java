package com.zentetor.thermalsdk.live;

import java.io.File;

/**
 * Cache of camera authentication files, set up by ThermalSdkAndroid.init through reflection.
 */
public final class AuthenticationFileStorage
{
  private AuthenticationFileStorage()
  {
  }

  static void init( File filesDir )
  {
    // Nothing in the project authenticates against a camera, so there is nothing to cache.
  }
}
