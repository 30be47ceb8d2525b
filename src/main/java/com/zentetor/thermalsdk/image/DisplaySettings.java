package com.zentetor.thermalsdk.image;

/**
 * Zoom, pan and flip settings for displaying an image.
 */
public final class DisplaySettings {
    public final float zoomFactor;
    public final int zoomPanX;
    public final int zoomPanY;
    public final FlipType flipType;

    /**
     * Created by native code only.
     */
    private DisplaySettings(float zoomFactor, int zoomPanX, int zoomPanY, FlipType flipType) {
        this.zoomFactor = zoomFactor;
        this.zoomPanX = zoomPanX;
        this.zoomPanY = zoomPanY;
        this.flipType = flipType;
    }
}
