package com.zentetor.thermalsdk.androidsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

/**
 * Error category of the Wi-Fi scanners.
 */
final class WifiErrorCategory extends ErrorCategory {

    private static WifiErrorCategory singletonInstance;

    private WifiErrorCategory() {}

    @Override
    protected String getMessage(final int errCode) {
        switch (Errc.values()[errCode]) {
            case INVALID_NETWORK:
                return "No usable Wi-Fi network.";
            default:
                return "Unknown error.";
        }
    }

    static WifiErrorCategory getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new WifiErrorCategory();
        }
        return singletonInstance;
    }

    /**
     * Enum class representing error codes of the Wi-Fi scanners
     */
    enum Errc {
        INVALID_NETWORK
    }

    /**
     * Utility method to quickly create ErrorCodes from given Error
     */
    static ErrorCode createErrorCode(final Errc errorCode) {
        return getInstance().createErrorCode(errorCode.ordinal());
    }
}
