package com.zentetor.thermalsdk.utils;

/**
 * Receives one value.
 */
@FunctionalInterface
public interface Consumer<T> {
    void accept(T t);
}
