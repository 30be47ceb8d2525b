/*
 * Holds a rectangle and the label that DrawingImageView draws just above it.
 */
package mil.peldaren.usace.erdc_tarmac;

import android.graphics.Rect;

public class DrawableShape {
    public final Rect rect;
    public final String text;
    public DrawableShape(Rect rect, String text) {
        this.rect = rect;
        this.text = text;
    }
}
