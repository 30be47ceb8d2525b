package com.zentetor.thermalsdk.image;

/**
 * A voice annotation attached to an image.
 */
public final class VoiceAnnotation {
    /**
     * Created by native code only.
     */
    private VoiceAnnotation() {
    }
}
