package mil.peldaren.usace.erdc_tarmac;

import android.graphics.Bitmap;

/**
 * Pairs a streamed frame's rendered thermal bitmap with its visual photo.
 */
public class FrameDataHolder {

    public final Bitmap msxBitmap;
    public final Bitmap dcBitmap;

    public FrameDataHolder(Bitmap msxBitmap, Bitmap dcBitmap) {
        this.msxBitmap = msxBitmap;
        this.dcBitmap = dcBitmap;
    }
}
