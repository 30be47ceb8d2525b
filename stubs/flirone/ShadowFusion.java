// Stand-in for the native side of the SDK's Fusion: the photo is the camera's visual picture; the
// rendering stays thermal only, the one fusion mode there is.
package flirone;

import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.fusion.Fusion;
import com.zentetor.thermalsdk.image.fusion.FusionMode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(Fusion.class)
public class ShadowFusion {
    @RealObject
    private Fusion realFusion;

    @Implementation
    protected JavaImageBuffer nativeGetPhoto() {
        ThermalImage image = ReflectionHelpers.getField(realFusion, "mThermalImage");
        return ((ShadowImageBase) Shadow.extract(image)).camera.photo;
    }

    @Implementation
    protected void setFusionMode(FusionMode fusionMode) {
    }
}
