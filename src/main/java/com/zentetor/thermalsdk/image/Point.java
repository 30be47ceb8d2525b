/*
 * Immutable pixel position; toString gives e.g. Point{x=3, y=4} for new Point(3, 4).
 */
package com.zentetor.thermalsdk.image;

/**
 * A pixel position in an image.
 */
public final class Point {
    public final int x;
    public final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Point{x=" + x + ", y=" + y + '}';
    }
}
