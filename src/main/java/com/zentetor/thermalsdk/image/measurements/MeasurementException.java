package com.zentetor.thermalsdk.image.measurements;

/**
 * Thrown when a measurement shape is used after its removal from the collection.
 */
public class MeasurementException extends Exception {
  public MeasurementException(String message) {
    super(message);
  }
}
