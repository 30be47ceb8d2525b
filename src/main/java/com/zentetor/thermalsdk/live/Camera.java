package com.zentetor.thermalsdk.live;

import com.zentetor.thermalsdk.androidsdk.live.discovery.UsbScanner;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.remote.RemoteControl;
import com.zentetor.thermalsdk.live.streaming.Stream;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * A camera the SDK connects to. The connection lives in native code.
 */
public class Camera {
    private long cppCameraPtr; // Managed from JNI, link to CPP instance

    /**
     * Connects to the camera with the given identity.
     *
     * @param identity                 the camera to connect to
     * @param connectionStatusListener told when the connection is lost
     * @param parameters               connection parameters
     * @throws IOException when the camera cannot be connected
     */
    public void connect(Identity identity, ConnectionStatusListener connectionStatusListener, ConnectParameters parameters) throws IOException {
        // The camera is the USB device that a scan reported; it must still be attached and allowed.
        if (UsbScanner.getPermittedDevice(identity) == null) {
            throw new IOException("Camera " + identity.deviceId + " is not attached or not permitted");
        }
        nativeConnect(identity, connectionStatusListener, parameters);
    }

    /**
     * Disconnects from the camera.
     */
    public native void disconnect();

    /**
     * @return true while the camera is connected
     */
    public native boolean isConnected();

    /**
     * @return the streams of the connected camera
     */
    public List<Stream> getStreams() {
        return Arrays.asList(nativeGetStreams());
    }

    /**
     * @return the remote control of the connected camera, or null if it has none
     */
    public native RemoteControl getRemoteControl();

    private native void nativeConnect(Identity identity, ConnectionStatusListener connectionStatusListener, ConnectParameters parameters) throws IOException;

    private native Stream[] nativeGetStreams();
}
