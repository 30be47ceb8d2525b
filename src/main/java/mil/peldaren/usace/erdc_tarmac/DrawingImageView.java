/*
 * An image view that overlays labelled square markers on its picture. addShape builds a square
 * around a point, stores it and requests a redraw, while the clear methods remove all shapes or
 * only the newest. onDraw first paints the image, then draws each shape in insertion order: a wide
 * white outline under a thin black one, and a centered label above the square drawn as white
 * stroked text under black fill.
 */
package mil.peldaren.usace.erdc_tarmac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class DrawingImageView extends AppCompatImageView {

    private final List<DrawableShape> shapes = new ArrayList<>();
    private Paint rectPaint;
    private Paint rectPaintStroke;
    private Paint textPaint;
    private Paint textPaintStroke;
    /**
     * textMargin is the gap in pixels between a square's top edge and its label's baseline;
     * squareSize is the side length of each marker.
     */
    private static final int textMargin = 10;
    private static final int squareSize = 30;
    public DrawingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rectPaint = new Paint();
        rectPaint.setColor(Color.BLACK);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setAntiAlias(true);
        rectPaint.setStrokeWidth(3);

        rectPaintStroke = new Paint();
        rectPaintStroke.setColor(Color.WHITE);
        rectPaintStroke.setStyle(Paint.Style.STROKE);
        rectPaintStroke.setAntiAlias(true);
        rectPaintStroke.setStrokeWidth(5);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        textPaintStroke = new Paint();
        textPaintStroke.setColor(Color.WHITE);
        textPaintStroke.setTextSize(40);
        textPaintStroke.setTextAlign(Paint.Align.CENTER);
        textPaintStroke.setAntiAlias(true);
        textPaintStroke.setStrokeWidth(3);
        textPaintStroke.setStyle(Paint.Style.STROKE);
    }

    /**
     * The square is centered on the point in the view's drawing coordinates, and squareSize / 2 is
     * integer division giving 15. The int casts truncate, so center (100.6, 50) gives left 85, top
     * 35, right 115, bottom 65. invalidate, like other view calls, belongs on the UI thread.
     */
    public Rect addShape(float centerX, float centerY, String text) {
        Rect square = new Rect((int) (centerX - squareSize / 2), (int) (centerY - squareSize / 2),
                (int) (centerX + squareSize / 2), (int) (centerY + squareSize / 2));
        shapes.add(new DrawableShape(square, text));
        invalidate();
        return square;
    }

    public void clearSquares() {
        shapes.clear();
        invalidate();
    }
    public void clearLastSquare() {
        // Only the newest shape is removed; an empty list is left alone and no redraw is
        // requested.
        if(!shapes.isEmpty()) {
            shapes.remove(shapes.size()-1);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the image first so the markers land on top of it.
        super.onDraw(canvas);
        for (DrawableShape ds : shapes) {
            // The 5-wide white outline goes under the 3-wide black one, leaving a white rim on
            // each side of the black line.
            canvas.drawRect(ds.rect,rectPaintStroke);
            canvas.drawRect(ds.rect, rectPaint);
            float textCenterX = ds.rect.centerX();
            // drawText takes the baseline, so the label sits 10 pixels above the square and, with
            // center alignment, centered over it.
            float textCenterY = ds.rect.top - textMargin;
            // White stroked text first, then black filled text over it, outlines each label the
            // same way as the squares.
            canvas.drawText(ds.text, textCenterX, textCenterY, textPaintStroke);
            canvas.drawText(ds.text, textCenterX, textCenterY, textPaint);
        }
    }

}
