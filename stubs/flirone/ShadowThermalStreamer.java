// Stand-in for the native side of the SDK's ThermalStreamer (the renderer): its one thermal image
// holds the stream's newest frame, and getImage draws that frame with the image's palette, scaled
// from the frame's minimum to its maximum.
package flirone;

import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.live.streaming.Stream;
import com.zentetor.thermalsdk.live.streaming.ThermalStreamer;
import com.zentetor.thermalsdk.utils.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(ThermalStreamer.class)
public class ShadowThermalStreamer {
    private FlirOne camera;
    private ThermalImage image;

    @Implementation
    protected long initNative(Stream stream) {
        camera = ((ShadowStream) Shadow.extract(stream)).camera;
        image = ReflectionHelpers.callConstructor(ThermalImage.class);
        return 1;
    }

    @Implementation
    protected void nativeUpdate() {
        ((ShadowThermalImage) Shadow.extract(image)).camera = camera;
    }

    @Implementation
    protected void nativeWithThermalImage(Consumer<ThermalImage> consumer) {
        consumer.accept(image);
    }

    @Implementation
    protected JavaImageBuffer nativeGetImage() {
        return camera.draw(ShadowPaletteManager.colours(((ShadowThermalImage) Shadow.extract(image)).palette));
    }
}
