package com.zentetor.thermalsdk.live.streaming;

/**
 * A source of images that a {@link Streamer} can render.
 */
public interface StreamSource
{
}
