/*
 * Supplies one page per bitmap to a ViewPager, and turns the first page into a spot-temperature
 * probe. A long press on page 0 arms dragging and asks the OnSwipeLockListener to lock paging.
 * Each ACTION_MOVE replaces the previous square. ACTION_UP maps the last square from view to
 * bitmap coordinates, averages temps over that region, converts the unit and draws the value as a
 * label, then unlocks paging. The touch fields, longPressed, movingRectCount and both square rects
 * live on the adapter, so the listeners of every page share them.
 */
package mil.peldaren.usace.erdc_tarmac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

public class ImagePagerAdapter extends PagerAdapter
{
    // context
    private Context context;

    // image data
    private final List<Bitmap> images;
    /**
     * Per-pixel temperatures, indexed in the first image's bitmap coordinates by getTempFromRect.
     */
    private final Mat temps;

    // extras
    private final boolean isFar;
    /**
     * isFar picks the display unit and isFarData gives the unit stored in temps; convertTempUnit
     * converts only when the two differ.
     */
    private final boolean isFarData;

    // callback
    private final OnSwipeLockListener swipeLockListener;

    // layout inflater
    private LayoutInflater layoutInflater;

    /**
     * Coordinates of the latest touch event on any page; they are overwritten before the page
     * check in onTouch.
     */
    private int touchX;
    private int touchY;

    /**
     * longPressed gates drag handling, and movingRectCount counts the squares drawn in the current
     * drag so that later moves know there is one to clear.
     */
    private boolean longPressed = false;
    private int movingRectCount = 0;
    /**
     * curSquareBM is in bitmap pixels and curSquareIV is in view pixels.
     */
    private Rect curSquareBM;
    private Rect curSquareIV;

    // constructor
    public ImagePagerAdapter(Context context, List<Bitmap> images, Mat temps, OnSwipeLockListener swipeLockListener, boolean isFar, boolean isFarData) {
        this.context = context;
        this.images = images;
        this.temps = temps;
        this.swipeLockListener = swipeLockListener;
        this.isFar = isFar;
        this.isFarData = isFarData;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // Only the bitmap list sets the page count; temps is used only for page 0.
        return this.images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough.
        return view == object;
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.item_image_page, container, false);
        DrawingImageView imageView = view.findViewById(R.id.imageView);
        imageView.setImageBitmap(images.get(position));
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Pages other than the first return false, so their long presses are not consumed
                // and no measurement starts.
                if (position > 0) {
                    return false;
                }
                // Resetting the count keeps the first move of a new drag from clearing a shape
                // left by an earlier drag.
                longPressed = true;
                movingRectCount = 0;
                // Locking paging lets horizontal drags move the square instead of turning the
                // page.
                swipeLockListener.setSwipeLocked(true);
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                if (position > 0) {
                    return false;
                }
                // Before the long press fires, this returns false so the view still gets the
                // events it needs to detect the long click. After that, every event is consumed.
                if (longPressed) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Clearing before adding keeps a single square on screen while
                            // dragging. The square is placed 200 px above the finger in view
                            // coordinates.
                            if (movingRectCount > 0) {
                                imageView.clearLastSquare();
                            }
                            curSquareIV = imageView.addShape(touchX, touchY-200, "");
                            movingRectCount++;
                            break;
                        case MotionEvent.ACTION_UP:
                            curSquareBM = movingRectCount > 0 ? getBitmapRect(imageView, curSquareIV) : null;
                            // Null when there was no drag, the square is not fully inside the
                            // bitmap, there is no drawable, or the image matrix cannot be
                            // inverted. In that case no label is drawn.
                            if (curSquareBM != null) {
                                double curTemp = getTempFromRect(temps, curSquareBM);
                                // For example, with temps in Celsius (isFarData false) and display
                                // in Fahrenheit (isFar true), a mean of 25 becomes 1.8*25+32 = 77,
                                // shown as "77.000 ℉".
                                curTemp = convertTempUnit(curTemp, isFar, isFarData);
                                String units = (isFar) ? "\u2109" : "\u2103";
                                imageView.addShape(touchX, touchY - 200, String.format("%.3f %s", curTemp, units));
                            }
                            longPressed = false;
                            swipeLockListener.setSwipeLocked(false);
                            break;
                        // A cancelled gesture unlocks paging but draws no label, leaving the last
                        // dragged square in place.
                        case MotionEvent.ACTION_CANCEL:
                            longPressed = false;
                            swipeLockListener.setSwipeLocked(false);
                            break;
                    }
                    return true;
                }
                return false;
            }
        });
        // The same view is returned as the page key that isViewFromObject and destroyItem rely on.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        container.removeView((View) object);
    }

    // Returns the box of where the user touched the image
    public static Rect getBitmapRectEo(DrawingImageView imageView, Rect imageViewRect) {
        if (imageView.getDrawable() == null) {
            return null;
        }

        Matrix imageMatrix = imageView.getImageMatrix();

        float[] topLeft = {imageViewRect.left, imageViewRect.top};
        float[] bottomRight = {imageViewRect.right, imageViewRect.bottom};

        // For example, a drawable 960 px wide gives scale 0.5, so a view point that maps to bitmap
        // x = 800 ends at x = 400.
        float scale = (float) 480 / imageView.getDrawable().getIntrinsicWidth();

        Matrix inverseScaled = new Matrix();
        if (imageMatrix.invert(inverseScaled)) {
            // Scale EO image
            float[] values = new float[9];
            inverseScaled.getValues(values);
            // Entries 0, 2, 4 and 5 of an Android Matrix are scale-x, translate-x, scale-y and
            // translate-y. Scaling them multiplies every mapped coordinate by scale when the
            // inverse has no skew.
            values[0] *= scale;
            values[2] *= scale;
            values[4] *= scale;
            values[5] *= scale;
            inverseScaled.setValues(values);

            inverseScaled.mapPoints(topLeft);
            inverseScaled.mapPoints(bottomRight);

            Rect bitmapRect = new Rect((int) topLeft[0], (int) topLeft[1],
                    (int) bottomRight[0], (int) bottomRight[1]);
            Rect fullBitmapRect = new Rect(0,0,480, 640);

            // Check if image rect is fully inside bitmap
            if (fullBitmapRect.contains(bitmapRect)) {
                return bitmapRect;
            }
        }

        return null;
    }

    // Returns the box of where the user touched the image
    public static Rect getBitmapRect(DrawingImageView imageView, Rect imageViewRect) {
        if (imageView.getDrawable() == null) {
            return null;
        }

        Matrix imageMatrix = imageView.getImageMatrix();

        float[] topLeft = {imageViewRect.left, imageViewRect.top};
        float[] bottomRight = {imageViewRect.right, imageViewRect.bottom};

        Matrix inverse = new Matrix();
        if (imageMatrix.invert(inverse)) {
            inverse.mapPoints(topLeft);
            inverse.mapPoints(bottomRight);

            int bitmapWidth = imageView.getDrawable().getIntrinsicWidth();
            int bitmapHeight = imageView.getDrawable().getIntrinsicHeight();

            // The float corners are truncated toward zero. With a plain 2x scale, the view rect
            // (100,100,140,140) becomes the bitmap rect (50,50,70,70).
            Rect bitmapRect = new Rect((int) topLeft[0], (int) topLeft[1],
                    (int) bottomRight[0], (int) bottomRight[1]);
            Rect fullBitmapRect = new Rect(0,0,bitmapWidth, bitmapHeight);

            // Check if image rect is fully inside bitmap
            if (fullBitmapRect.contains(bitmapRect)) {
                return bitmapRect;
            }
        }

        return null;
    }

    // Get the temp from the 2D array
    public static double getTempFromRect(Mat temps, Rect clickRect) {
        // Get the region of interest matrix (submat)
        Mat submatR = temps.submat(new org.opencv.core.Rect(clickRect.left, clickRect.top, clickRect.width(), clickRect.height()));
        // The ROI takes its width and height from right-left and bottom-top, so the right and
        // bottom edges of clickRect are excluded. clickRect must lie inside temps or submat
        // throws.
        Mat submat = new Mat();
        submatR.copyTo(submat);

        // Calculate the mean temperature of an area
        Scalar meanScalar = Core.mean(submat);
        // The copy owns its own buffer, and the ROI shares data with temps, so releasing the ROI
        // drops only its reference.
        submat.release();
        submatR.release();
        // Only channel 0's mean is returned, which is the whole average for single-channel temps.
        return meanScalar.val[0];
    }

    /**
     * The first flag is the wanted unit and the second is the unit of the input; equal flags
     * return the value unchanged.
     */
    private double convertTempUnit(double cur_temp, boolean tempUnitIsFarenheit, boolean tempUnitIsFarenheitD) {
        if (tempUnitIsFarenheit == tempUnitIsFarenheitD) {
            return cur_temp;
        } else if (tempUnitIsFarenheit) {
            return cel2far(cur_temp);
        } else {
            return far2cel(cur_temp);
        }
    }

    public double cel2far(double cel_temp) {
        // For example, 100 °C gives 1.8*100+32 = 212 °F.
        return (1.8 * cel_temp + 32.0);
    }

    public double far2cel(double far_temp) {
        // For example, 212 °F gives 5/9*(212-32) = 100 °C.
        return (5.0 / 9.0) * (far_temp - 32.0);
    }
}
