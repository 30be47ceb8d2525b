package com.zentetor.thermalsdk.live;

/**
 * Type of camera
 */
public enum CameraType {
    /**
     * A camera of generic type
     */
    GENERIC,

    /**
     * FLIR ONE camera
     */
    FLIR_ONE,

    /**
     * FLIR ONE EDGE camera
     */
    FLIR_ONE_EDGE,

    /**
     * FLIR ONE EDGE PRO camera
     */
    FLIR_ONE_EDGE_PRO,

    /**
     * FLIR ACE camera
     */
    ACE,

    /**
     * FLIR LEIA camera
     */
    INTERNAL_LEIA,

    /**
     * Unknown camera
     */
    UNKNOWN
}
