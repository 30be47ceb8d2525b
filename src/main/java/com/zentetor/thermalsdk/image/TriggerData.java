package com.zentetor.thermalsdk.image;

/**
 * Trigger information stored with an image.
 */
public final class TriggerData {
    /**
     * Created by native code only.
     */
    private TriggerData() {
    }
}
