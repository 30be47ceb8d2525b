package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

/**
 * A Bluetooth LE failure of a given type.
 */
final class BleException extends Exception {

    private final BleExceptionType type;

    BleException(final BleExceptionType type, final String message) {
        super(message);
        this.type = type;
    }
}
