package com.zentetor.thermalsdk.live.remote;

/**
 * A property that can only be read.
 */
public interface PropertyNonsubscribableAndReadOnly<T> extends Property<T>
{
}
