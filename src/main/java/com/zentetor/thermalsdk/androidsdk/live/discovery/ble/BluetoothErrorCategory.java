package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

/**
 * Thermal SDK error category implementation.
 */
public final class BluetoothErrorCategory extends ErrorCategory {

    private static BluetoothErrorCategory singletonInstance;

    private BluetoothErrorCategory() {}

    /**
     * The error code is used directly as an index into Errc.values(). A value outside 0..5 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    protected String getMessage(final int errCode) {
        return getMessage(Errc.values()[errCode]);
    }

    private String getMessage(final Errc errc) {
        switch (errc) {
            case OK:
                return "";
            case MISSING_PERMISSION:
                return "Missing permission to perform the Bluetooth request.";
            case BLUETOOTH_NOT_SUPPORTED:
                return "Bluetooth not available/supported on this device.";
            case BLUETOOTH_TURNED_OFF:
                return "Bluetooth turned off.";
            case DISCOVERY_ERROR:
                return "Generic Bluetooth discovery error.";
            case CONNECTION_ERROR:
                return "Generic Bluetooth connection error.";
            default:
                return "Unknown error.";
        }
    }

    /**
     * @return instance of this category
     */
    static BluetoothErrorCategory getInstance() {
        // Created lazily on first use and shared by every error code in this category.
        if (singletonInstance == null) {
            singletonInstance = new BluetoothErrorCategory();
        }
        return singletonInstance;
    }

    /**
     * Enum class representing error codes for Bluetooth SDK parts
     */
    public enum Errc {
        OK,
        MISSING_PERMISSION,
        BLUETOOTH_NOT_SUPPORTED,
        BLUETOOTH_TURNED_OFF,
        DISCOVERY_ERROR,
        CONNECTION_ERROR;

        /**
         * Compare 'this' {@link Errc} to {@link ErrorCode}
         *
         * @param   errorCode {@link ErrorCode} to compare with 'this' {@link Errc}
         *
         * @return  true if 'this' {@link Errc} represents error code from ErrorCode, false if not
         */
        public boolean compare(ErrorCode errorCode) {
            // Builds a fresh ErrorCode and relies on equals, so codes from another category never
            // match.
            return createErrorCode(this).equals(errorCode);
        }
    }

    /**
     * Utility method to quickly create ErrorCodes from given Error
     */
    static ErrorCode createErrorCode(final Errc errorCode) {
        return getInstance().createErrorCode(errorCode.ordinal());
    }
}
