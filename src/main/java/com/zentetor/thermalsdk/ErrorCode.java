package com.zentetor.thermalsdk;

import java.util.Objects;

/**
 * An error code within its {@link ErrorCategory}. Two codes are equal when both the code and the
 * category instance match.
 */
public final class ErrorCode {
    private final int code;
    private final ErrorCategory category;

    ErrorCode(int code, ErrorCategory category) {
        this.code = code;
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorCode)) return false;
        ErrorCode that = (ErrorCode) o;
        return code == that.code && category == that.category;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, category);
    }

    @Override
    public String toString() {
        return "ErrorCode{code=" + code + ", message='" + category.getMessage(code) + "'}";
    }
}
