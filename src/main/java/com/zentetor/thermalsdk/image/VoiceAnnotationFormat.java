package com.zentetor.thermalsdk.image;

/**
 * Audio formats of a voice annotation.
 */
public enum VoiceAnnotationFormat {
}
