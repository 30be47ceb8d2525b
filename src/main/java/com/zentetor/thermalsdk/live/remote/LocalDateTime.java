package com.zentetor.thermalsdk.live.remote;

/**
 * The camera's date and time. Made by native code.
 */
public final class LocalDateTime
{
  private LocalDateTime() {}
}
