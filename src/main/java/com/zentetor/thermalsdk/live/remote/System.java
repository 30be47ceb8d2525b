/*
 * Exposes the camera's remote system resource as Property and Command objects. Each accessor
 * builds an anonymous adapter that forwards availability checks, reads, writes or command
 * execution to private native methods of this instance. The asynchronous variants report through
 * OnReceived, OnCompletion and OnRemoteError callbacks, while the Sync variants block and return
 * the value or an ErrorCode. Storage figures are plain native calls with no adapter.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Camera;

/**
 * Enables control over the root system resource FLIR One (TM),
 * including time, wifi settings, torch, etc.
 */
public final class System
{
  /** isSystemUp Property reflecting the availability of the entire system resource directory
   *
   * @return The isSystemUp Property
   */
  public final Property<Boolean> isSystemUp()
  {
    // Read-only and not subscribable, so only availability and the two read paths are forwarded;
    // the primitive boolean from the native sync read is boxed into a Boolean.
    return new PropertyNonsubscribableAndReadOnly<Boolean>() {
      @Override
      public boolean isAvailable() {
        return nativeIsSystemUpIsAvailable();
      }

      @Override
      public void get(OnReceived<Boolean> onReceived, OnRemoteError onError) {
        nativeIsSystemUpGet(onReceived, onError);
      }

      @Override
      public Boolean getSync() {
        return nativeIsSystemUpGetSync();
      }
    };
  }

  /**
   * A new adapter is built on every call; it keeps no state of its own and acts on this System
   * through the anonymous class's link to its enclosing instance.
   */
  public final Property<LocalDateTime> time()
  {
    return new PropertyNonsubscribable<LocalDateTime>() {

      @Override
      public boolean isAvailable() {
        return nativeTimeIsAvailable();
      }

      @Override
      public void get(OnReceived<LocalDateTime> onReceived, OnRemoteError onError) {
        nativeTimeGet(onReceived, onError);
      }

      @Override
      public LocalDateTime getSync() {
        return nativeTimeGetSync();
      }

      // Asynchronous write: the outcome arrives through success or onError, whereas setSync
      // returns the ErrorCode directly to the caller.
      @Override
      public void set(LocalDateTime newValue, OnCompletion success, OnRemoteError onError) {
        nativeTimeSet( newValue, success, onError);
      }

      @Override
      public ErrorCode setSync( LocalDateTime newValue ) {
        return nativeTimeSetSync( newValue );
      }
    };
  }

  public final Property<String> timeZoneName()
  {
    return new PropertyNonsubscribable<String>() {

      @Override
      public boolean isAvailable() {
        return nativeTimeZoneNameIsAvailable();
      }

      @Override
      public void get(OnReceived<String> onReceived, OnRemoteError onError) {
        nativeTimeZoneNameGet(onReceived, onError);
      }

      @Override
      public String getSync() {
        return nativeTimeZoneNameGetSync();
      }

      @Override
      public void set(String newValue, OnCompletion success, OnRemoteError onError) {
        nativeTimeZoneNameSet( newValue, success, onError);
      }

      @Override
      public ErrorCode setSync( String newValue ) {
        return nativeTimeZoneNameSetSync( newValue );
      }
    };
  }

  /**
   * Modelled as a command that takes one String argument rather than as a settable property; its
   * result type is Void, so onReceived carries no value.
   */
  public final Command1Arg<Void,String> wifiSsid()
  {
    return new Command1Arg<Void,String>() {

      @Override
      public boolean isAvailable() {
        return nativeWifiSsidIsAvailable();
      }

      @Override
      public void execute(OnReceived<Void> onReceived, OnRemoteError onError, String arg1) {
        nativeWifiSsidExecute(onReceived, onError, arg1);
      }

      @Override
      public Void executeSync( String arg1) {
        return nativeWifiSsidExecuteSync(arg1);
      }
    };
  }

  /**
   * No arguments and a Void result, with availability decided natively; factoryReset below has the
   * same shape.
   */
  public final Command<Void> reboot()
  {
    return new Command<Void>() {

      @Override
      public boolean isAvailable() {
        return nativeRebootIsAvailable();
      }

      @Override
      public void execute(OnReceived<Void> onReceived, OnRemoteError onError) {
        nativeRebootExecute(onReceived, onError);
      }

      @Override
      public Void executeSync() {
        return nativeRebootExecuteSync();
      }
    };
  }

  public final Command<Void> factoryReset()
  {
    return new Command<Void>() {

      @Override
      public boolean isAvailable() {
        return nativeFactoryResetIsAvailable();
      }

      @Override
      public void execute(OnReceived<Void> onReceived, OnRemoteError onError) {
        nativeFactoryResetExecute(onReceived, onError);
      }

      @Override
      public Void executeSync() {
        return nativeFactoryResetExecuteSync();
      }
    };
  }

  /**
   * Called directly, so there is no availability check, no callback form and no ErrorCode; the
   * result is a plain int.
   */
  public native int capacityKBytes(); // ro
  public native int freeKBytes();     // ro



  /**
   * Unlike the other adapters here, this one does not override isAvailable, so that answer comes
   * from the inherited implementation.
   */
  public Property<Boolean> torchOn() {
    return new PropertyNonsubscribable<Boolean>() {

      @Override
      public void get(OnReceived<Boolean> onReceived, OnRemoteError onError) {
        nativeTorchOnGet(onReceived, onError);
      }

      @Override
      public Boolean getSync() {
        return nativeTorchOnGetSync();
      }

      @Override
      public void set(Boolean newValue, OnCompletion success, OnRemoteError onError) {
        // newValue is auto-unboxed for the native method's boolean parameter, so passing null
        // throws NullPointerException before any native call; setSync behaves the same way.
        nativeTorchOnSet( newValue, success, onError);
      }

      @Override
      public ErrorCode setSync( Boolean newValue ) {
        return nativeTorchOnSetSync( newValue );
      }
    };
  }


  private Camera mCamera;

  /**
   * Private, so no code outside this class can create an instance with new.
   */
  private System() {}

  /**
   * Most remote members have a matching group of native entry points: IsAvailable, an async Get or
   * Execute taking callbacks, a blocking GetSync or ExecuteSync, and Set plus SetSync for the
   * writable ones.
   */
  private native boolean nativeIsSystemUpIsAvailable();
  private native void nativeIsSystemUpGet(OnReceived<Boolean> onReceived, OnRemoteError onError);
  private native boolean nativeIsSystemUpGetSync();

  private native boolean nativeTimeIsAvailable();
  private native void nativeTimeGet(OnReceived<LocalDateTime> onReceived, OnRemoteError onError);
  private native LocalDateTime nativeTimeGetSync();
  private native void nativeTimeSet(LocalDateTime newValue, OnCompletion success, OnRemoteError onError);
  private native ErrorCode nativeTimeSetSync( LocalDateTime newValue );



  private native boolean nativeTimeZoneNameIsAvailable();
  private native void nativeTimeZoneNameGet(OnReceived<String> onReceived, OnRemoteError onError);
  private native String nativeTimeZoneNameGetSync();
  private native void nativeTimeZoneNameSet(String newValue, OnCompletion success, OnRemoteError onError);
  private native ErrorCode nativeTimeZoneNameSetSync( String newValue );


  private native boolean nativeWifiSsidIsAvailable();
  private native void nativeWifiSsidExecute(OnReceived<Void> onReceived, OnRemoteError onError, String newValue);
  private native Void nativeWifiSsidExecuteSync( String newValue );

  private native boolean nativeRebootIsAvailable();
  private native void nativeRebootExecute(OnReceived<Void> onReceived, OnRemoteError onError);
  private native Void nativeRebootExecuteSync( );

  private native boolean nativeFactoryResetIsAvailable();
  private native void nativeFactoryResetExecute(OnReceived<Void> onReceived, OnRemoteError onError);
  private native Void nativeFactoryResetExecuteSync( );



  private native void nativeTorchOnGet(OnReceived<Boolean> onReceived, OnRemoteError onError);
  private native Boolean nativeTorchOnGetSync();
  private native void nativeTorchOnSet(boolean newValue, OnCompletion success, OnRemoteError onError);
  private native ErrorCode nativeTorchOnSetSync( boolean newValue );

}
