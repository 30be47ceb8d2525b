/*
 * Abstract measurement area that can be moved to a point or shifted by an offset, with min, max
 * and average values and area dimensions whose calculations can each be switched on or off.
 * Subclasses supply all behaviour, and the package-private constructor keeps direct subclasses in
 * this package.
 */
package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * A measurement area that can be moved, with its min, max and average values and area.
 */
public abstract class MeasurementShapeMovable extends MeasurementShape {

  MeasurementShapeMovable() {
  }

  public abstract void moveTo(Point pos) throws MeasurementException, IllegalArgumentException;

  public abstract void offset(int offsetX, int offsetY) throws MeasurementException, IllegalArgumentException;

  public abstract ThermalValue getAvgValue();

  public abstract ThermalValue getMinValue();

  public abstract ThermalValue getMaxValue();

  public abstract boolean getAvgCalc();

  public abstract void setAvgCalc(boolean theAvgCalc) throws MeasurementException;

  public abstract boolean getMinCalc();

  public abstract void setMinCalc(boolean theMinCalc) throws MeasurementException;

  public abstract boolean getMaxCalc();

  public abstract void setMaxCalc(boolean theMaxCalc) throws MeasurementException;

  public abstract AreaDimensions getAreaDimensions();

  public abstract boolean getAreaCalc();

  /**
   * Alone among the calculation setters, declares no MeasurementException.
   */
  public abstract void setAreaCalc(boolean theAreaCalc);
}
