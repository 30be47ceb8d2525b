package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contains the collection of all Measurement shapes and functions for collecting them.
 * Allows for measurements such as spots, rectangles, ellipses, lines or deltas 
 * to be added to a thermal image.<br>
 * 
 * These shapes can then be listed using the following functions:
 * {@link MeasurementShapeCollection#getSpots()}, {@link MeasurementShapeCollection#getRectangles()}
 * {@link MeasurementShapeCollection#getEllipses()}
 * {@link MeasurementShapeCollection#getLines()}
 * {@link MeasurementShapeCollection#getDeltas()}
 * <p>
 * 
 * It is not thread safe. 2 different {@link MeasurementShape} shape may not be created
 * at the same time on the same thermal image.
 *
 */
public class MeasurementShapeCollection 
{
  /**
   * This is the image whose measurement shapes the native methods add, list and remove.
   */
  private ThermalImage mThermalImage;

	private MeasurementShapeCollection()
	{
	}

  /**
   * Adds a spot (point) at the given coordinates.
   * @param posX position on x-axis
   * @param posY position on y-axis
   * @throws IllegalArgumentException if the parameters are invalid
   */
	public void addSpot(int posX, int posY) throws IllegalArgumentException
	{
		addMeasurementSpotNative(posX, posY);
	}

  /**
   * Adds a rectangle at the given coordinates.
   * @param posX position on x-axis
   * @param posY position on y-axis
   * @param theWidth
   * @param theHeight
   * @throws IllegalArgumentException if the parameters are invalid
   */
	public void addRectangle(int posX, int posY, int theWidth, int theHeight) throws IllegalArgumentException
	{
		addMeasurementRectangleNative(posX, posY, theWidth, theHeight);
	}

  /**
   * Adds an ellipse at the given coordinates and size.
   *
   * @param posX position on x-axis
   * @param posY position on y-axis
   * @param theWidth
   * @param theHeight
   * @throws IllegalArgumentException if the parameters are invalid
   */
	public void addEllipse(int posX, int posY, int theWidth, int theHeight) throws IllegalArgumentException
	{
		addMeasurementEllipseNative(posX, posY, theWidth, theHeight);
	}

  /**
   * Adds a Horizontal line at the given coordinates.
   *
   * @param posY position on y-axis
   * @throws IllegalArgumentException if the parameters are invalid
   */
	public void addHorizontalLine(int posY) throws IllegalArgumentException
	{
		// A single position and a flag select the orientation: true means horizontal at posY,
		// false means vertical at posX.
		addMeasurementLineNative(posY, true);
	}


  /**
   * Adds a Vertical line at the given coordinates.
   *
   * @param posX position on x-axis
   * @throws IllegalArgumentException if the parameters are invalid
   */
	public void addVerticalLine(int posX) throws IllegalArgumentException
	{
		addMeasurementLineNative(posX, false);
	}

  /**
   * Adds a diagonal line starting and ending at the given coordinates.
   *
   */
  public void addLine(Point start, Point end) throws IllegalArgumentException {
    // Null start or end throws NullPointerException before any native call.
    addMeasurementObliqueLineNative(start.x, start.y, end.x, end.y);
  }
	
  /**
   * Adds a delta into the measurements.
   * @param theFirstShape the first measurement in the delta pair
   * @param theFirstCodeTc which parameter of the first measurement to use if it's a {@link MeasurementShapeMovable} type
   * @param theSecondShape the second measurement in the delta pair
   * @param theSecondCodeTc which parameter of the second measurement to use if it's a {@link MeasurementShapeMovable} type
   * @throws IllegalArgumentException thrown if parameters are invalid
   */
	public void addDelta(MeasurementShape theFirstShape, DeltaMemberValueType theFirstCodeTc, MeasurementShape theSecondShape, DeltaMemberValueType theSecondCodeTc) throws IllegalArgumentException
	{
		// Identities are read directly without checkValid, and each type is sent as its
		// MeasurementType ordinal so native code can resolve the shape.
		addDeltaNative(theFirstShape.mIdentity, theFirstShape.getType().ordinal(), theFirstCodeTc, theSecondShape.mIdentity, theSecondShape.getType().ordinal(), theSecondCodeTc);
	}

  /**
   * Adds a reference point to the collection.
   * @param value a value from which all others will be compared
   * @throws IllegalArgumentException thrown if parameters are invalid
   */
	public void addReference(ThermalValue value) throws IllegalArgumentException
	{
		addReferenceNative(value);
	}

  /**
   * Returns all measurements of type {@link MeasurementSpot} from the image.
   * @return a list of all measurement spots
   */
	public List<MeasurementSpot> getSpots() 
	{
	  // Each call builds a new ArrayList from the native array, so changing the list does not add
	  // or remove measurements. An empty array gives an empty list.
	  List<MeasurementSpot> list = new ArrayList<>();
    Collections.addAll(list, getMeasurementSpotsNative());
		return list;
	}

  /**
	 * Returns all measurements of type {@link MeasurementLine } from the image.
   * @return a list of all measurement lines
   */
	public List<MeasurementLine> getLines()
	{
	  List<MeasurementLine> list = new ArrayList<>();
    Collections.addAll(list, getMeasurementLinesNative());
		return list;
	}

	/**
	 * Returns all measurements of type {@link MeasurementRectangle} from the image.
	 *
	 * @return a list of all measurement rectangles
	 */
	public List<MeasurementRectangle> getRectangles()
	{
	  List<MeasurementRectangle> list = new ArrayList<>();
    Collections.addAll(list, getMeasurementRectanglesNative());
		return list;
	}

  /**
	 * Returns all measurements of type {@link MeasurementEllipse} from the image.
	 *
   * @return a list of all measurement ellipses
   */
	public List<MeasurementEllipse> getEllipses()
	{
    List<MeasurementEllipse> list = new ArrayList<>();
    Collections.addAll(list, getMeasurementEllipsesNative());
		return list;
	}

	/**
   * Get list of measurements of type deltas.
   * @return a list of all applied deltas
   */
	public List<MeasurementDelta> getDeltas()
	{
    List<MeasurementDelta> list = new ArrayList<>();
    Collections.addAll(list, getMeasurementDeltasNative());
		return list;
	}

	/**
   * Returns all measurements of type {@link MeasurementReference} from the image.
   * @return a list of references
   */
	public List<MeasurementReference> getReferences()
	{
    List<MeasurementReference> list = new ArrayList<>();
    Collections.addAll(list, getMeasurementReferencesNative());
		return list;
	}

	/**
   * Clears all measurements in the image.
   */
	public void clear()
	{
	  // All shapes are gathered first and then removed, so removal does not disturb the lists
	  // being iterated. Every removed object is invalidated.
	  List<MeasurementShape> list = new ArrayList<>();
	  list.addAll( getSpots());
    list.addAll( getRectangles());
    list.addAll( getLines());
    list.addAll( getEllipses());
    list.addAll( getDeltas());
    list.addAll( getReferences());

    for( MeasurementShape measurementShape : list)
      remove( measurementShape);
	}

	public boolean contains( MeasurementShape measurementShape)
	{
		// For a removed shape, getIdentity() is null and that null is passed to native code.
		return containsNative( measurementShape.getIdentity(), measurementShape.getType().ordinal());
	}

  public void remove( MeasurementShape measurementShape)
	{
		// The native removal must run before invalidate, because invalidate nulls the identity
		// this call needs.
		removeShapeNative( measurementShape.getIdentity(), measurementShape.getType().ordinal());
    // After this, setters on this object that call checkValid throw MeasurementException.
    measurementShape.invalidate();
	}

	public List<MeasurementShape> getItems()
	{
	  // The order is fixed: spots, rectangles, lines, ellipses, deltas, references. Callers tell
	  // the subtypes apart with getType().
	  List<MeasurementShape> list = new ArrayList<>();
	  list.addAll( getSpots());
    list.addAll( getRectangles());
    list.addAll( getLines());
    list.addAll( getEllipses());
    list.addAll( getDeltas());
    list.addAll( getReferences());
		return list;
	}

	public int size()
	{
		// The count comes from native code, not from a Java list.
		return sizeNative();
	}

	/**
	 * Each int is a MeasurementType ordinal, paired with the Guid before it.
	 */
	private native void addDeltaNative( Guid theFirstIdentity, int theFirstType, DeltaMemberValueType theFirstCodeTc, Guid theSecondIdentity, int theSecondType, DeltaMemberValueType theSecondCodeTc);

	private native void addMeasurementEllipseNative( int posX, int posY, int width, int height);

	/**
	 * pos is a y value when isHorisontal is true and an x value otherwise.
	 */
	private native void addMeasurementLineNative( int pos, boolean isHorisontal);

	private native void addMeasurementObliqueLineNative( int startPosX, int startPosY, int endPosX, int endPosY);

	private native void addMeasurementRectangleNative( int posX, int posY, int width, int height);

	private native void addMeasurementSpotNative( int posX, int posY);

	private native void addReferenceNative( ThermalValue theTemperature);

	private native boolean containsNative( Guid theCurrentIdentity, int theType);

	private native MeasurementDelta[] getMeasurementDeltasNative();

	private native MeasurementEllipse[] getMeasurementEllipsesNative();

	/**
   * Return a list of measurements of lines from the image.
   */
	private native MeasurementLine[] getMeasurementLinesNative();


	/**
   * Return a list of measurements of rectangles from the image.
   */
	private native MeasurementRectangle[] getMeasurementRectanglesNative();


	/**
   * Return a list of measurements of reference points from the image.
   *
   * @return a list of references
   */
	private native MeasurementReference[] getMeasurementReferencesNative();

	/**
   * Get the list of measurements of spots from the image.
   * @return a list of spot measurements
   */
	private native MeasurementSpot[] getMeasurementSpotsNative();

	/**
	 * Removes a measurement shape based on the given id.
	 *
	 * @param id
	 *          specifying which measurement shape to remove.
	 * @param theType
	 */
	private native void removeShapeNative( Guid id, int theType);

	/**
	 * Getter for the size of the measurement shape collection.
	 * @return size of the collection.
	 */
	private native int sizeNative();
}
