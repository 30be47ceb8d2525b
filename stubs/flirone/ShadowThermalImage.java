// Stand-in for the native side of the SDK's ThermalImage: the frame's temperatures in the unit set
// on the image, the palette it is drawn with, and its fusion settings.
package flirone;

import com.zentetor.thermalsdk.image.Palette;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.fusion.Fusion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(ThermalImage.class)
public class ShadowThermalImage extends ShadowImageBase {
    @RealObject
    private ThermalImage realImage;
    private TemperatureUnit unit = TemperatureUnit.CELSIUS;
    Palette palette;

    @Implementation
    protected Fusion getFusion() {
        return ReflectionHelpers.callConstructor(Fusion.class, ClassParameter.from(ThermalImage.class, realImage));
    }

    @Implementation
    protected void setTemperatureUnitNative(TemperatureUnit temperatureUnit) {
        unit = temperatureUnit;
    }

    @Implementation
    protected void setPalette(Palette palette) {
        this.palette = palette;
    }

    /**
     * The values inside roi, row by row.
     */
    @Implementation
    protected double[] getValuesRectNative(Rectangle roi) {
        double[] values = new double[roi.width * roi.height];
        for (int y = 0; y < roi.height; y++) {
            for (int x = 0; x < roi.width; x++) {
                double c = camera.celsius[(roi.y + y) * camera.width + roi.x + x];
                values[y * roi.width + x] = unit == TemperatureUnit.FAHRENHEIT ? c * 1.8 + 32
                        : unit == TemperatureUnit.KELVIN ? c + 273.15 : c;
            }
        }
        return values;
    }
}
