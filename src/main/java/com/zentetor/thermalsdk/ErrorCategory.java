package com.zentetor.thermalsdk;

/**
 * A family of error codes. Each category gives the message for its own codes.
 */
public abstract class ErrorCategory {

    protected abstract String getMessage(int errorCode);

    protected ErrorCode createErrorCode(int errorCode) {
        return new ErrorCode(errorCode, this);
    }
}
