/*
 * Turns each scan error into an ErrorCode through one shared Category instance, using the
 * constant's ordinal as the numeric code and its name as the message.
 */
package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

/**
 * Errors a camera scan reports.
 */
public enum DiscoveryErrorCode {
    INTERNAL_ERROR,
    ALREADY_SCANNING;

    /**
     * @return the {@link ErrorCode} for this error
     */
    public ErrorCode toErrorCode() {
        return Category.INSTANCE.createErrorCode(this);
    }

    private static final class Category extends ErrorCategory {
        private static final Category INSTANCE = new Category();

        @Override
        protected String getMessage(int errorCode) {
            // Inverts the ordinal mapping: code 1 gives ALREADY_SCANNING, so reordering the
            // constants changes both codes and messages.
            return values()[errorCode].name();
        }

        private ErrorCode createErrorCode(DiscoveryErrorCode errc) {
            return createErrorCode(errc.ordinal());
        }
    }
}
