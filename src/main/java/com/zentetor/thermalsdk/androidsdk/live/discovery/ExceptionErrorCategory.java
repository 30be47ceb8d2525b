/*
 * Turns free-text failure messages into ErrorCodes by giving each new message the next index in
 * one shared list, and maps a code back to its message by that index. The list only grows, so a
 * code keeps its message, and every method is synchronized on the single instance.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Error category for failures that come with only a message, such as exceptions. Each distinct
 * message gets its own code.
 */
final class ExceptionErrorCategory extends ErrorCategory {

    private static ExceptionErrorCategory singletonInstance;

    private final List<String> messages = new ArrayList<>();

    private ExceptionErrorCategory() {}

    static synchronized ExceptionErrorCategory getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new ExceptionErrorCategory();
        }
        return singletonInstance;
    }

    @Override
    protected synchronized String getMessage(final int errCode) {
        // A code that was never handed out here makes List.get throw IndexOutOfBoundsException.
        return messages.get(errCode);
    }

    synchronized ErrorCode createErrorCode(final String message) {
        // An equal message reuses its index, e.g. messages "a", "b", "a" give codes 0, 1, 0.
        int code = messages.indexOf(message);
        if (code < 0) {
            code = messages.size();
            messages.add(message);
        }
        return createErrorCode(code);
    }
}
