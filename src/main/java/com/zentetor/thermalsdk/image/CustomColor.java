package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Represents a color in the Y-Cb-Cr color space.
 */
public class CustomColor {

    /** Returns custom color red. */
    public static  CustomColor RED = nativeGetCustomColorRed();

    /** Returns custom color green. */
    public static CustomColor GREEN = nativeGetCustomColorGreen();

    /** Returns custom color blue. */
    public static CustomColor BLUE = nativeGetCustomColorBlue();

    /** Returns custom color yellow. */
    public static CustomColor YELLOW = nativeGetCustomColorYellow();

    /** Returns custom color cyan. */
    public static CustomColor CYAN = nativeGetCustomColorCyan();

    /** Returns custom color magenta. */
    public static CustomColor MAGENTA = nativeGetCustomColorMagenta();

    /** Returns custom color gray. */
    public static CustomColor GRAY = nativeGetCustomColorGray();


    /**
     * The color constants above call these during class initialization. The native library must be
     * loaded before CustomColor is first touched, or initialization fails.
     */
    private static native CustomColor nativeGetCustomColorRed();
    private static native CustomColor nativeGetCustomColorGreen();
    private static native CustomColor nativeGetCustomColorBlue();
    private static native CustomColor nativeGetCustomColorYellow();
    private static native CustomColor nativeGetCustomColorCyan();
    private static native CustomColor nativeGetCustomColorMagenta();
    private static native CustomColor nativeGetCustomColorGray();

    /**
     * Brightness
     */
    public final int y;
    /**
     * Blue-difference component
     */
    public final int cb;
    /**
     * Red-difference component
     */
    public final int cr;

    /**
     * Components are stored as given, with no range check.
     */
    public CustomColor(int y, int cb, int cr) {
        this.y = y;
        this.cb = cb;
        this.cr = cr;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CustomColor that = (CustomColor) o;
        // Colors are equal when all three components match, whether they came from a constant or
        // from the constructor.
        return y == that.y &&
                cb == that.cb &&
                cr == that.cr;
    }

    @Override
    public int hashCode() {
        return Objects.hash(y, cb, cr);
    }

    @Override
    public String toString() {
        return "CustomColor{" +
                "y=" + y +
                ", cb=" + cb +
                ", cr=" + cr +
                '}';
    }
}
