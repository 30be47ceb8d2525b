// Stand-in for the native side of the SDK's ImageBase: an image is as large as the camera frame it
// holds.
package flirone;

import com.zentetor.thermalsdk.image.ImageBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImageBase.class)
public class ShadowImageBase {
    /**
     * The camera whose frame the image holds.
     */
    FlirOne camera;

    @Implementation
    protected int getWidthNative() {
        return camera.width;
    }

    @Implementation
    protected int getHeightNative() {
        return camera.height;
    }
}
