package com.zentetor.thermalsdk.live.streaming;

/**
 * Base of the streamers that render the images of a {@link Stream}.
 */
public abstract class Streamer
{
  /**
   * The stream this streamer renders.
   */
  protected final Stream associatedStream;

  protected Streamer(Stream stream)
  {
    associatedStream = stream;
  }
}
