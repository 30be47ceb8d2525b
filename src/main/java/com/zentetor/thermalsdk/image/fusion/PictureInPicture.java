/*
 * Stores a picture-in-picture area and color mode in final fields that only the private
 * constructor sets, so instances cannot be built or changed from outside the class.
 */
package com.zentetor.thermalsdk.image.fusion;

import com.zentetor.thermalsdk.image.ColorMode;
import com.zentetor.thermalsdk.image.Rectangle;

/** Contains the area and color mode of a picture-in-picture fusion.
 */
public final class PictureInPicture  {
  public final Rectangle area;
  public final ColorMode colorMode;

  /** CONSTRUCTOR
   */
  private PictureInPicture(Rectangle theRectangle, ColorMode theColorMode) {
    this.area = theRectangle;
    this.colorMode = theColorMode;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("PictureInPicture{");
    sb.append("area=").append(area);
    // Guards against a null color mode, on which calling name() would throw.
    sb.append(", colorMode=").append((colorMode != null) ? colorMode.name() : "null").append('}');
    return sb.toString();
  }
}
