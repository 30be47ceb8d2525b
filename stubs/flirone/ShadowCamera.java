// Stand-in for the native side of the SDK's Camera (its link to the camera): connects to the
// emulated FLIR One that the identity names and offers its one thermal stream.
package flirone;

import com.zentetor.thermalsdk.live.Camera;
import com.zentetor.thermalsdk.live.ConnectParameters;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.streaming.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Camera.class)
public class ShadowCamera {
    /**
     * Null while not connected.
     */
    private FlirOne camera;

    @Implementation
    protected void nativeConnect(Identity identity, ConnectionStatusListener connectionStatusListener, ConnectParameters parameters) {
        camera = FlirOne.at(identity.deviceId);
    }

    @Implementation
    protected boolean isConnected() {
        return camera != null;
    }

    @Implementation
    protected void disconnect() {
        camera = null;
    }

    @Implementation
    protected Stream[] nativeGetStreams() {
        // Non-zero pointers mark the stream valid.
        Stream stream = ReflectionHelpers.callConstructor(Stream.class, ClassParameter.from(long.class, 1L),
                ClassParameter.from(long.class, 1L), ClassParameter.from(int.class, 0));
        ((ShadowStream) Shadow.extract(stream)).camera = camera;
        return new Stream[] {stream};
    }
}
