package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;

/**
 * A measurement shape with minimum (cold spot) and maximum (hot spot) markers.
 */
public interface MeasurementMarker {
  Point getMinMarkerPosition();

  boolean getMinMarker();

  void setMinMarker(boolean theMinimumMarker) throws MeasurementException;

  Point getMaxMarkerPosition();

  boolean getMaxMarker();

  void setMaxMarker(boolean theMaximumMarker) throws MeasurementException;
}
