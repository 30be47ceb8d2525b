package com.zentetor.thermalsdk.androidsdk.image;

import android.graphics.Bitmap;

import com.zentetor.thermalsdk.image.ImageBuffer;

/**
 * An Android Bitmap made from an SDK image buffer.
 */
public class BitmapAndroid {
    private final Bitmap bitmap;

    private BitmapAndroid(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Copies the RGBA pixels of the buffer into a new ARGB_8888 Bitmap of the same size.
     *
     * @param imageBuffer the image to copy
     * @return the new bitmap
     */
    public static BitmapAndroid createBitmap(ImageBuffer imageBuffer) {
        int width = imageBuffer.getWidth();
        int height = imageBuffer.getHeight();
        byte[] rgba = imageBuffer.getPixelBuffer();
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            int p = i * 4;
            colors[i] = (rgba[p + 3] & 0xFF) << 24
                    | (rgba[p] & 0xFF) << 16
                    | (rgba[p + 1] & 0xFF) << 8
                    | (rgba[p + 2] & 0xFF);
        }
        return new BitmapAndroid(Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888));
    }

    public Bitmap getBitMap() {
        return bitmap;
    }
}
