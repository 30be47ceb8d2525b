package com.zentetor.thermalsdk;

/**
 * Thrown when an SDK call fails with an {@link ErrorCode}.
 */
public class ErrorCodeException extends Exception {

    public ErrorCodeException(ErrorCode errorCode) {
        super(String.valueOf(errorCode));
    }
}
