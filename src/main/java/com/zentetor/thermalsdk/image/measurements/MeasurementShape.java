package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.ThermalImage;

/**
 * Base class for the various shapes of measurement objects.
 *
 *
 */
public abstract class MeasurementShape {
  /**
   * mIdentity is the handle native code uses for this shape, and null means it has been removed.
   * It is package-private so the collection can read it directly.
   */
  Guid mIdentity;
  ThermalImage mThermalImage;

  /**
   * Callers pass ordinal() of these constants to native code. Reordering or inserting constants
   * changes the numbers native code receives.
   */
  protected enum MeasurementType {
    /**
     * This the shape type for a measurement spot.
     */
    SPOT,
    /**
     * This the shape type for a measurement rectangle.
     */
    RECTANGLE,
    /**
     * This the shape type for a measurement ellipse.
     */
    ELLIPSE,
    /**
     * This the shape type for a measurement line.
     */
    LINE,
    /**
     * This the shape type for a measurement delta.
     */
    DELTA,
    /**
     * This the shape type for a measurement reference.
     *
     */
    REFERENCE
  }

  MeasurementShape() {
  }

  Guid getIdentity() {
    return mIdentity;
  }

  /**
   * Checks that this measurement object has not been removed from the measurement collection. You can't use it anymore if it has.
   *
   * @throws MeasurementException an exception thrown if the this measurement object has previously been removed from a measurement collection and is no longer valid
   */
  protected void checkValid() throws MeasurementException {
    // A null identity is the only removal marker. It is set by invalidate.
    if (mIdentity == null)
      throw new MeasurementException("Measurement was removed from the collection! Can't change it anymore.");
  }

  /**
   * Invalidate this measurement object. It can't be used anymore. This method is called after removal of the measurement object from a measurement collection.
   */
  protected void invalidate() {
    // Once nulled, checkValid throws for this object; nothing here restores the identity.
    mIdentity = null;
  }

  /**
   * Gets the common measurement parameters. Some of the values returned by the measurement methods depend on ambient environment parameter, such as exposure time and object emissivity. These parameters are applied in measurement calculations. If <code>null</code> is returned no common parameters exists.
   *
   * @return the common instance of {@link MeasurementParameters}
   */
  MeasurementParameters getMeasurementParameters() {
    // There is no validity check. After removal, the native call receives a null identity.
    return getMeasurementParametersNative(mIdentity);
  }

  /**
   * Returns type of this measurement object, useful to determine the subtype of generic returned MeasurementShapes from MeasurementShapeCollection.getItems().
   *
   * @return the real measurement type
   */
  protected abstract MeasurementType getType();

  /**
   * Get the parameters associated with the measurement.
   */
  private native MeasurementParameters getMeasurementParametersNative(Guid theCurrentIdentity);
}
