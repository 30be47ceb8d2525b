package com.zentetor.thermalsdk.live;

/**
 * Identifies a found camera: how it is reached and which device it is.
 * This class is immutable.
 */
public final class Identity {

    /**
     * The interface the camera is reached through
     */
    public final CommunicationInterface communicationInterface;

    /**
     * The type of camera
     */
    public final CameraType cameraType;

    /**
     * Identifies the device on its interface
     */
    public final String deviceId;

    /**
     * IP settings of a network camera, null for others
     */
    public final IpSettings ipSettings;

    public Identity(CommunicationInterface communicationInterface, CameraType cameraType, String deviceId, IpSettings ipSettings) {
        this.communicationInterface = communicationInterface;
        this.cameraType = cameraType;
        this.deviceId = deviceId;
        this.ipSettings = ipSettings;
    }

    @Override
    public String toString() {
        return "Identity{" +
                "communicationInterface=" + communicationInterface +
                ", cameraType=" + cameraType +
                ", deviceId='" + deviceId + '\'' +
                ", ipAddress=" + (ipSettings == null ? null : ipSettings.ipAddress) +
                '}';
    }
}
