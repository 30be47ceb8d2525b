package com.zentetor.thermalsdk.live;

/**
 * The interface a camera is reached through
 */
public enum CommunicationInterface {
    /**
     * Camera attached to the device's USB port
     */
    USB,

    /**
     * Camera on the local network
     */
    NETWORK,

    /**
     * Bluetooth, used to find wireless cameras
     */
    BLUETOOTH,

    /**
     * Wireless FLIR ONE camera
     */
    FLIR_ONE_WIRELESS,

    /**
     * Emulated camera
     */
    EMULATOR
}
