package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * This class contains all data for Measurement ellipses. An ellipse is an oval shape 
 * which is defined by a point on the thermal imagery and its radii.
 * <p>Max and min values found in the area of the measurement shape 
 * will be found and returned.<br>
 * It contains the following values from the measurement: Average, Min value, Max value.
 * 
 * <p> This class is movable and can be set to move in the thermal image.
 *
 */
public class MeasurementEllipse extends MeasurementShapeMovable implements MeasurementMarker
{
	/**
	 * The constructor is private, so instances are not created with new from outside. The identity
	 * used by every native call is inherited from MeasurementShape.
	 */
	private MeasurementEllipse()
	{
	}
	
	/**
	 * The collection passes this enum's ordinal to native code for contains, remove and addDelta,
	 * so the returned type must match the ellipse.
	 */
	@Override
	protected MeasurementType getType()
	{

		return MeasurementType.ELLIPSE;
	}

  /**
   * Moves the ellipse to the given position.
   * @param pos <code>Point</code> which defines the new center position of the ellipse.
   * @throws MeasurementException an exception which is thrown  if the this measurement object has previously been removed from a measurement collection and is no longer valid
   * @throws IllegalArgumentException thrown if the the point is outside allowed values (&gt;0).
   */
  @Override
	public void moveTo(Point pos) throws MeasurementException, IllegalArgumentException
	{
	  // Check validity first so a removed ellipse throws MeasurementException and does not pass a
	  // null identity to native code. A null pos throws NullPointerException on pos.x.
	  checkValid();
		moveToNative(mIdentity, pos.x, pos.y);
	}

	/**
	 * Moves the ellipse by a set offset. The ellipse will be in the same position if both offsets are 0.
   * 
   * @param offsetX a positive or negative distance to move on the x-axis.
   * @param offsetY a positive or negative distance to move on the y-axis.
   * @throws MeasurementException an exception which is thrown  if the this measurement object has previously been removed from a measurement collection and is no longer valid
   * @throws IllegalArgumentException thrown if the the point is outside allowed values (&gt;0).
   */
  @Override
	public void offset(int offsetX, int offsetY) throws MeasurementException, IllegalArgumentException
	{
    // getPosition does no validity check itself. A null center is treated as a removed ellipse and
    // reported with the same message as checkValid.
    Point p = getPosition();
    if(p==null)
      throw new MeasurementException("Measurement was removed from the collection! Can't change it anymore.");
    
    // The offset is added in int arithmetic. For example, center (10,20) with offset(-5,3) moves
    // to (5,23). moveTo then re-checks validity, and the native side rejects positions outside the
    // allowed range.
    moveTo(new Point(p.x+offsetX, p.y+offsetY));
	}

  /**
   * Returns the center position of the ellipse.
   *
   * @return <code>Point</code> of the ellipse center
   */
  public Point getPosition() {
    // This getter and the others below do not call checkValid. After removal they pass a null
    // identity to native code.
    return getCenterNative(mIdentity);
  }

  /**
   * Sets the radii of the ellipse.
   *
   * @param radX
   *          horizontal radius of the ellipse.
   * @param radY
   *          vertical radius of the ellipse.
   * @throws IllegalArgumentException for off image points
   */
  public void setRadii(int radX, int radY)
      throws IllegalArgumentException {
    // There is no checkValid here. The native side reports radii that fall off the image as
    // IllegalArgumentException.
    setRadiusNative(mIdentity, radX, radY);
  }
  /**
   * Returns the horizontal radius of the ellipse.
   *
   * @return horizontal radius of the ellipse
   */
  public int getRadiusX() {
    return getRadiusXNative(mIdentity);
  }
  
  /**
   * Returns the vertical radius of the ellipse.
   *
   * @return vertical radius of the ellipse
   */
  public int getRadiusY() {
    return getRadiusYNative(mIdentity);
  }

  /**
   * Sets the position and size of the ellipse.
   *
   * @param posX
   *          new x position of the ellipse.
 * @param posY
 *          new y position of the ellipse.
 * @param theWidth
   *          new width of the ellipse.
 * @param theHeight
 *          new height of the ellipse.
   * @throws IllegalArgumentException for off image points
   */
  public void setEllipse(int posX, int posY, int theWidth, int theHeight) throws IllegalArgumentException {
    // Sets position and size in one native call instead of separate moveTo and setRadii calls.
    setEllipseNative(mIdentity, posX, posY, theWidth, theHeight);
  }

  /**
   * Returns the width of the ellipse.
   *
   * @return value for width of the ellipse
   */
  public int getWidth() {
    return getWidthNative(mIdentity);
  }

  /**
   * Returns the height of the ellipse.
   *
   * @return value for height of the ellipse
   */
  public int getHeight() {
    return getHeightNative(mIdentity);
  }

  /**
   * Get the position of the minimum marker.
   *
   * @return minimum marker position
   */
	@Override
  public Point getMinMarkerPosition()
	{
		// The minimum marker is the cold spot and the maximum marker is the hot spot in the native
		// naming.
		return getColdSpotNative(mIdentity);
	}

  /**
   * Check if the minimum marker is visible.
   * @return a flag: true if visible, else false
   */
	@Override
  public boolean getMinMarker()
	{
		// Reports only whether the cold spot marker is visible. Its position comes from
		// getMinMarkerPosition.
		return isColdSpotMarkerVisibleNative(mIdentity);
	}

  /**
   * Set the visibility of the minimum marker (cold spot).
   *
   * @param theMinimumMarker visible if true, invisible if false
   */
	@Override
  public void setMinMarker(boolean theMinimumMarker) throws MeasurementException
	{
	  // Validity is checked before any state change, as in every marker and calc setter here.
	  checkValid();
    setColdSpotMarkerVisibleNative(mIdentity, theMinimumMarker);
	}

  /**
   * Get the position of the maximum marker.
   * @return position of the maximum marker
   */
	@Override
  public Point getMaxMarkerPosition()
	{
		return getHotSpotNative(mIdentity);
	}

  /**
   * Check if the maximum marker is visible.
   *
   * @return a flag: true if visible, else false
   */
	@Override
  public boolean getMaxMarker()
	{
		return isHotSpotMarkerVisibleNative(mIdentity);
	}

  /**
   * Set the visibility of the maximum marker (hot spot).
   *
   * @param theMaximumMarker visible if true, invisible if false
   */
	@Override
  public void setMaxMarker(boolean theMaximumMarker) throws MeasurementException
	{
	  checkValid();
	  setHotSpotMarkerVisibleNative( mIdentity, theMaximumMarker);
	}

  /**
   * Get the average temperature value.
   * @return a calculated average from all values of the thermal image inside the area of the ellipse
   */
	@Override
  public ThermalValue getAvgValue()
	{
		// The average depends on average calculation being enabled; see getAvgCalc and setAvgCalc.
		return getAverageNative(mIdentity);
	}

  /**
   * Get the measured minimum value (coldest pixel) in the area of the ellipse.
   * @return
   * minimum found in shape
   */
	@Override
  public ThermalValue getMinValue()
	{
		return getMinNative(mIdentity);
	}

  /**
   * Get the measured maximum value (hottest pixel) in the area of the ellipse.
   * @return
   * maximum found in shape
   */
	@Override
  public ThermalValue getMaxValue()
	{
		return getMaxNative(mIdentity);
	}

  /**
   * Check if the measurement tool has enabled average temperature calculation.
   *
   * @return a flag: true if enabled, else false
   */
	@Override
  public boolean getAvgCalc()
	{
		return getAvgCalcNative(mIdentity);
	}

  /**
   * Enable or disable average temperature calculation.
   *
   * @param theAvgCalc enable if true, disable if false
   */
	@Override
  public void setAvgCalc(boolean theAvgCalc) throws MeasurementException
	{
	  checkValid();
		setAvgCalcNative(mIdentity, theAvgCalc);
	}

	/**
	 * Reports whether minimum value calculation is enabled for this ellipse.
	 */
	@Override
  public boolean getMinCalc()
	{
		return getMinCalcNative(mIdentity);
	}

	/**
	 * Enables or disables minimum calculation. It throws MeasurementException if the ellipse was
	 * removed.
	 */
	@Override
  public void setMinCalc(boolean theMinCalc) throws MeasurementException
	{
	  checkValid();
		setMinCalcNative(mIdentity, theMinCalc);
	}
	
	/**
	 * Reports whether maximum value calculation is enabled for this ellipse.
	 */
	@Override
  public boolean getMaxCalc()
	{
		return getMaxCalcNative(mIdentity);
	}

	/**
	 * Enables or disables maximum calculation. It throws MeasurementException if the ellipse was
	 * removed.
	 */
	@Override
  public void setMaxCalc(boolean theMaxCalc) throws MeasurementException
	{
	  checkValid();
		setMaxCalcNative(mIdentity, theMaxCalc);
	}
	
  /**
   * Get the measurement area dimensions.
   * @return ellipse area dimensions
   */
	@Override
  public AreaDimensions getAreaDimensions()
	{
		// The dimensions correspond to area calculation, which getAreaCalc and setAreaCalc
		// control.
		return getAreaDimensionsNative(mIdentity);
	}

  /**
   * Check if the area result is enabled.
   *
   * @return a flag: true if enabled, else false
   */
	@Override
  public boolean getAreaCalc()
	{
		return getAreaCalcNative(mIdentity);
	}

	/**
	 * Enable or disable area calculation.
   *
   * @param theAreaCalc enable if true, disable if false
   */
	@Override
  public void setAreaCalc(boolean theAreaCalc)
	{
		// Unlike the other calc setters, this one neither calls checkValid nor declares
		// MeasurementException.
		setAreaCalcNative(mIdentity, theAreaCalc);
	}

  @Override
  public String toString() {
    // Makes about a dozen native calls. None of them is guarded by checkValid, so it also runs on
    // a removed ellipse.
    return "MeasurementEllipse [width=" + getWidth() + ", height=" + getHeight() + ", center=" + getPosition() + ", radiusX=" + getRadiusX() + ", radiusY=" + getRadiusY() + ", min=" + getMinValue() + ", average=" + getAvgValue() + ", max=" + getMaxValue() + ", coldSpot=" + getMinMarkerPosition() + ", hotSpot=" + getMaxMarkerPosition() + ", areaCalcEnabled=" + getAreaCalc() + ", area=" + getAreaDimensions() + "]";
  }

  // private native methods

  private native boolean getAreaCalcNative(Guid theCurrentIdentity);

  /**
   * Every native method below identifies the ellipse only by the Guid handle passed in.
   */
  private native AreaDimensions getAreaDimensionsNative(Guid theCurrentIdentity);

  private native Point getCenterNative(Guid theCurrentIdentity);

  /**
	 * Get average value
	 * @param theCurrentIdentity
	 * @return
	 */
	private native ThermalValue getAverageNative(Guid theCurrentIdentity);

  /**
	 * Get average calculation
	 * @param theCurrentIdentity
	 * @return
	 */
	private native boolean getAvgCalcNative(Guid theCurrentIdentity);

	private native Point getColdSpotNative(Guid theCurrentIdentity);

  /**
	 * Get the measurement area height, 
	 * @param theCurrentIdentity
	 * @return area height
	 */
  private native int getHeightNative( Guid theCurrentIdentity);

	private native Point getHotSpotNative(Guid theCurrentIdentity);

  /**
   * Check if maximum value calculation is enabled.
   *
   * @return a flag: true if enabled, else false
   */
	private native boolean getMaxCalcNative(Guid theCurrentIdentity);

  /**
	 * Looks for the maximum value of the measured area.
	 * @param theCurrentIdentity
	 * @return maximum value
	 */
  private native ThermalValue getMaxNative( Guid theCurrentIdentity);

  /**
   * Check if minimum value calculation is enabled.
   *
   * @return a flag: true if enabled, else false
   */
	private native boolean getMinCalcNative(Guid theCurrentIdentity);
	private native ThermalValue getMinNative( Guid theCurrentIdentity);

  /**
	 * Get the x-radius of the ellipse. 
	 * @param theCurrentIdentity
	 * @return horizontal radius in pixels
	 */
  private native int getRadiusXNative( Guid theCurrentIdentity);

  /**
	 * Get the y-radius of the ellipse. 
	 * @param theCurrentIdentity
	 * @return vertical radius in pixels
	 */
  private native int getRadiusYNative( Guid theCurrentIdentity);

  private native int getWidthNative( Guid theCurrentIdentity);

  /**
   * Check if the minimum marker is visible.
   *
   * @return a flag: true if visible, else false
   */
	private native boolean isColdSpotMarkerVisibleNative(Guid theCurrentIdentity);
	
	/**
	 * Check if the max marker is visible.
	 *
	 * @return a flag: true if visible, else false
	 */
	private native boolean isHotSpotMarkerVisibleNative(Guid theCurrentIdentity);

  /**
   * Coordinates are passed as separate ints. The Point is unpacked by the caller.
   */
  private native void moveToNative( Guid theCurrentIdentity, int posX, int posY);

  private native void setAreaCalcNative(Guid theCurrentIdentity, boolean theAreaCalc);

  private native void setAvgCalcNative(Guid theCurrentIdentity, boolean theAvgCalc);

  /**
   * Set visibility of the minimum marker.
   * @param theVisible if the image marker should be visible or not
   */
  private native void setColdSpotMarkerVisibleNative(Guid theCurrentIdentity, boolean theVisible);

  private native void setEllipseNative( Guid theCurrentIdentity, int thePosX, int thePosY, int theWidth, int theHeight);

  /**
   * Set visibility of the maximum marker.
   * @param theVisible if the image marker should be visible or not
   */
  private native void setHotSpotMarkerVisibleNative(Guid theCurrentIdentity, boolean theVisible);

  private native void setMaxCalcNative(Guid theCurrentIdentity, boolean theMaxCalc);

  private native void setMinCalcNative(Guid theCurrentIdentity, boolean theMinCalc);

  /**
   * xRad is the horizontal radius and yRad is the vertical one, in the order setRadii passes them.
   */
  private native void setRadiusNative( Guid theCurrentIdentity, int xRad, int yRad);
}
