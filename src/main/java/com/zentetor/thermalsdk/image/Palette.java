package com.zentetor.thermalsdk.image;

/**
 * A color palette, identified by its name.
 */
public final class Palette {
    public final String name;

    public Palette(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Palette{name='" + name + "'}";
    }
}
