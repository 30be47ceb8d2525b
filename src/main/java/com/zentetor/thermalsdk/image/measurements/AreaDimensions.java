/*
 * Carries a measurement area's size values (area, height, width, length and two radii) with a
 * validity flag, all final and set once by the private constructor; toString lists every field.
 */
package com.zentetor.thermalsdk.image.measurements;

/** Holds the dimensions of a measurement area.
 *
 */
public class AreaDimensions {
  public final double area;
  public final double height;
  public final double width;
  public final double length;
  public final double radiusX;
  public final double radiusY;
  /**
   * The constructor stores this flag as given and never compares it with the size values.
   */
  public final boolean valid;
  
	private AreaDimensions(double theArea, double theHeight, double theWidth, double theLength, double theRadiusX, double theRadiusY, boolean theValid)
	{
		this.area = theArea;
    this.height = theHeight;
    this.width = theWidth;
    this.length = theLength;
    this.radiusX = theRadiusX;
    this.radiusY = theRadiusY;
    this.valid = theValid;
	}
	
	@Override
	public String toString()
	{
		return "AreaDimensions{" +
				"area=" + area +
				", height=" + height +
				", width=" + width +
				", length=" + length +
				", radiusX=" + radiusX +
				", radiusY=" + radiusY +
				", valid=" + valid +
				"}";
	}
}
