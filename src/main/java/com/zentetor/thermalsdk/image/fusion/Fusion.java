package com.zentetor.thermalsdk.image.fusion;

import com.zentetor.thermalsdk.image.ColorMode;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalImageFile;
import com.zentetor.thermalsdk.image.ThermalValue;

/** This class provides access to the fusion settings.

 */
public class Fusion {
  /**
   * This is the image whose fusion settings this object configures. Both constructors store the
   * same object here.
   */
  private ThermalImage mThermalImage;
  
  /** CONSTRUCTOR
   */
  private Fusion(ThermalImageFile theThermalImageFile) {
    // The cast selects the ThermalImage overload. The file object itself is stored, not a copy.
    this((ThermalImage)theThermalImageFile);
  }
  
  /** CONSTRUCTOR
   */
  private Fusion(ThermalImage theThermalImage) {
    mThermalImage = theThermalImage;
  }

  /**
   * Deprecated. Use {@link #getTransformation()} instead and read the {@link Transformation#panX} property.
   * @return the number of pixels to pan horizontally
   */
  int getPanX() {
    // Always 0 and stores nothing. The pan is read from the Transformation returned by
    // getTransformation().
    return 0;
  }

  /**
   * Deprecated. Use {@link #setTransformation(Transformation)} instead and modify the {@link Transformation#panX} property. Make sure {@link Transformation#fromParams} contains correct parameters.
   * @param theX the number of pixels to pan horizontally
   */
  void setPanX(int theX) {
  }

  /**
   * Deprecated. Use {@link #getTransformation()} instead and read the {@link Transformation#panY} property.
   * @return the number of pixels to pan vertically
   */
  int getPanY() {
    return 0;
  }

  /**
   * Deprecated. Use {@link #setTransformation(Transformation)} instead and modify the property {@link Transformation#panY}. Make sure {@link Transformation#fromParams} contains correct parameters.
   * @param theY the number of pixels to pan vertically
   */
  void setPanY(int theY) {
  }

  /**
   * Deprecated. Use {@link #getTransformation()} instead and read the properties {@link Transformation#panX} and {@link Transformation#panY}.
   * @param theX the number of pixels to pan horizontally
   * @param theY the number of pixels to pan vertically
   */
  void getPanning(int theX, int theY) {
  }

  /**
   * Deprecated. Use {@link #setTransformation(Transformation)} instead and set the properties {@link Transformation#panX} and {@link Transformation#panY}. Make sure {@link Transformation#fromParams} contains correct parameters.
   * @param theX the number of pixels to pan horizontally
   * @param theY the number of pixels to pan vertically
   */
  void setPanning(int theX, int theY) {
  }

  /**
   * Deprecated. Use {@link #getTransformation()} instead and read the {@link Transformation#rotation} property.
   * @return the number of degrees to rotate
   */
  float getRotation() {
    // Always 0.0 and stores nothing. The rotation is read from Transformation.rotation instead.
    return 0.0F;
  }

  /**
   * Deprecated. Use {@link #setTransformation(Transformation)} instead and modify the property {@link Transformation#rotation}. Make sure {@link Transformation#fromParams} contains correct parameters.
   * @param theDegrees the number of degrees to rotate
   */
  void setRotation(float theDegrees) {
  }

  /**
   * Deprecated. Use {@link #getTransformation()} instead and read the {@link Transformation#scale} property.
   * @return the infrared image scale factor in relation to the visual image
   */
  float getScale() {
    // Always 0.0 and stores nothing. The scale is read from Transformation.scale instead.
    return 0.0F;
  }

  /**
   * Deprecated. Use {@link #setTransformation(Transformation)} instead and modify the property {@link Transformation#scale}. Make sure {@link Transformation#fromParams} contains correct parameters.
   * @param theScale the scale factor for the infrared image in relation to the visual image
   */
  void setScale(float theScale) {
  }

  /**
   * Get the JavaImageBuffer for the photo
   *
   *
   * @return photo
   *
   *
   */
  private native JavaImageBuffer nativeGetPhoto();

  /**
   * Get photo height <br>
   *
   *
   * @return photo height
   */
  private native int nativeGetPhotoHeight();

  /**
   * Get photo width <br>
   *
   *
   * @return photo width
   */
  private native int nativeGetPhotoWidth();

  /**
 * Get the object used to configure blending fusion.
 * <p>Note that the color mode must have been provided in {@link #setVisualOnly(ColorMode)} or {@link #setBlending(double, ColorMode)}, before getting the {@link Blending}.
 * @return {@link Blending} object for configuration of blending fusion.
 */
  public native Blending getBlending();

  /**
 * Get the fusion mode currently used by the fusion engine.
 *
 * @return current fusion mode
 */
  public native FusionMode getCurrentFusionMode();

/**
 * Returns the Msx settings object built by native code. Use setMsx to change the distance it is
 * based on.
 */
public native Msx getMsx();

  /**
   * The returned object has only final fields. To change the area or color mode, call
   * setPictureInPicture again.
   */
  public native PictureInPicture getPictureInPicture();

  /**
   * Set picture-in-picture fusion for the given area.
   *
   * @param theX x position of the picture area
   * @param theY y position of the picture area
   * @param theWidth width of the picture area
   * @param theHeight height of the picture area
   * @param theColorMode color mode to use
   * @throws IllegalArgumentException if the parameters are invalid
   */
  public void setPictureInPicture(int theX, int theY, int theWidth, int theHeight, ColorMode theColorMode) throws IllegalArgumentException {
    // Convenience overload. The four ints are wrapped in a Rectangle, and any
    // IllegalArgumentException comes from the Rectangle overload.
    setPictureInPicture(new Rectangle(theX, theY, theWidth, theHeight), theColorMode);
  }

  /**
   * Photo <br>
   *
   *
   * @return photo
   */
  public JavaImageBuffer getPhoto() {
    // Thin public wrapper over the private native call, which returns the visual photo buffer for
    // this fusion.
    return nativeGetPhoto();
  }

  /**
   * Get photo height <br>
   *
   *
   * @return photo height
   */
  public int getPhotoHeight() {
    return nativeGetPhotoHeight();
  }

  /**
   * Get photo width <br>
   *
   *
   * @return photo width
   */
  public int getPhotoWidth() {
    return nativeGetPhotoWidth();
  }

/**
 * Returns the thermal fusion settings object. It is configured through setThermalFusion,
 * setThermalFusionAbove or setThermalFusionBelow.
 */
public native ThermalFusion getThermalFusion();

  /**
 * Get the current transformation properties. The transformations enabled by {@link Transformation#fromParams} (if applicable) will be calculated using the provided parameters. If {@link Transformation#fromParams} is false, the parameters specified in the fields {@link Transformation#scale} to {@link Transformation#rigTransY} will be used, regardless if the parameters indicate a physically correct positioning of the infrared and visual image planes. The {@link Transformation} object returned from this call is a copy and thus not a reference to the transformation used in the {@link Fusion}.

 *
 * @return The transformation properties
 */
  public native Transformation getTransformation();

  /**
   * Get the visual-only fusion settings.
   *
   *
   * @return visual-only settings
   */
  public native VisualOnly getVisualOnly();

  /**
   * Set blending fusion with the given level and color mode.
   * @param theLevel the level of blending in the range [0.0, 1.0]
   * @param theColorMode the color mode to use
   */
  public native void setBlending(double theLevel, ColorMode theColorMode);

  /**
 * Set the fusion mode.
 *
 *
 * @param theFusionMode fusion mode
 *
 */
  public native void setFusionMode(FusionMode theFusionMode);

/**
 * Throws IllegalArgumentException when the native side rejects theDistance.
 */
public native void setMsx(double theDistance) throws IllegalArgumentException;

/**
 * This is the overload that does the work; the int-based overload delegates here.
 */
public native void setPictureInPicture(Rectangle thePictureRectangle, ColorMode theColorMode) throws IllegalArgumentException;

/**
 * Set the top and bottom limit of the thermal fusion.
 * <p>
 * That is, the image will be displayed in colors between the lower and upper limit. Values outside this range will be colored with
 * the lowest or highest values in the palette depending on which limit threshold it exceeds.
 *
 * @param theLwLevel
 *          for lower limit of thermal fusion
 * @param theUpLevel
 *          for upper limit of thermal fusion
 * @throws IllegalArgumentException
 *           If the lower level has a higher value than upper level.
 */
public native void setThermalFusion(ThermalValue theLwLevel, ThermalValue theUpLevel) throws IllegalArgumentException;

/**
 * Sets only the upper limit, so no lower limit is given in this call.
 */
public native void setThermalFusionAbove(ThermalValue theUpLevel);

/**
 * Sets only the lower limit, so no upper limit is given in this call.
 */
public native void setThermalFusionBelow(ThermalValue theLwLevel);

  /**
 * Enable or disable transformation between and within image lenses. This is used to enable support for image rigs, where the infrared sensor and the photo sensor exists in separate lenses. The transformation information needed to overlap the two images is encapsulated by a {@link Transformation} object, included as a property.
 * <p>
 * Use this method to enable the transformation and to configure its properties. Note that the calculation of the transformation between the infrared image plane and the physical plane depends on the camera model. Thus there is no generic, all-encapsulating method to retrieve the transformation between the two planes, so the parameters must be provided in the transformation parameters.
 *
 * @param theTransformation A {@link Transformation} object with transformation information. Affected fields: {@link Transformation#fromParams} with {@link Transformation#panX}, {@link Transformation#panY}, {@link Transformation#scale}, {@link Transformation#rotation}, {@link Transformation#subjectDistance}, {@link Transformation#rigTransX}, and {@link Transformation#rigTransY}.
 */
public native void setTransformation(Transformation theTransformation);

/**
 * The color mode passed here, or to setBlending, must be set before getBlending is called.
 */
public native void setVisualOnly(ColorMode theColorMode);

}
