package com.zentetor.thermalsdk.image;

import java.util.Arrays;
import java.util.List;

/**
 * The collection of isotherms for an image.
 * To add an isotherm, use the {@link #add(Isotherm.IsothermHolder)}.
 */
@SuppressWarnings("WeakerAccess")
public class IsothermCollection {

    /**
     * Cross-reference to the image owning this collection
     */
    private ThermalImage mThermalImage;

    /**
     * Removes the target isotherm from the owning image's collection.
     *
     * @param iso the target isotherm
     * @throws IllegalArgumentException if the isotherm belongs to another image
     */
    @SuppressWarnings("unused")
    public void remove(Isotherm iso) {
        // Owners are compared by reference. An isotherm from another image is rejected before its
        // isoId reaches native code. A null iso throws NullPointerException here.
        if (mThermalImage != iso.mThermalImage) {
            throw new IllegalArgumentException("Provided isotherm belongs to another image");
        }
        removeNative(iso.isoId);
    }

    /**
     * Checks if the specified isotherm is contained in this collection
     *
     * @param iso the isotherm to check
     * @return true if the isotherm is in this collection, false otherwise
     * @throws IllegalArgumentException if the isotherm belongs to another image
     */
    @SuppressWarnings("unused")
    public boolean contains(Isotherm iso) {
        // Same ownership rule as remove: a foreign isotherm throws IllegalArgumentException
        // instead of returning false.
        if (mThermalImage != iso.mThermalImage) {
            throw new IllegalArgumentException("Provided isotherm belongs to another image");
        }
        return containsNative(iso.isoId);
    }

    /**
     * Clears the image's isotherm collection.
     */
    public native void clear();

    /**
     * Returns the size of current collection.
     * @return int, size of the collection
     */
    public native int size();

    /**
     * Custom color palette 1
     */
    public native CustomColor getCustomColorPalette1();

    /**
     * Custom color palette 2
     */
    public native CustomColor getCustomColorPalette2();

    /**
     * Returns all isotherms in current collection
     *
     * @return List of {@link Isotherm}
     */
    public List<Isotherm> getAll() {
        // Arrays.asList returns a fixed-size list backed by the array. Calling add or remove on it
        // throws UnsupportedOperationException.
        return Arrays.asList(this.getAllNative());
    }

    /**
     * Adds an isotherm to the collection.
     *
     * @param isoHolder target isotherms
     * @return added isotherm
     */
    public Isotherm add(Isotherm.IsothermHolder isoHolder) {
        // Each type passes only the holder fields that build kept for it. Switching on a null type
        // throws NullPointerException. A holder from Builder.build never has a null type, because
        // build throws first.
        switch (isoHolder.type) {
            case ABOVE:
                return addIsothermAboveCustomColorNative(isoHolder.cutoff, isoHolder.customColor, isoHolder.blendingMode);
            case BELOW:
                return addIsothermBelowCustomColorNative(isoHolder.cutoff, isoHolder.customColor, isoHolder.blendingMode);
            case INTERVAL:
                return addIsothermIntervalCustomColorNative(isoHolder.intervalLow, isoHolder.intervalHigh, isoHolder.customColor, isoHolder.blendingMode);
            case HUMIDITY:
                return addIsothermHumidityCustomColorNative(isoHolder.airHumidity, isoHolder.airHumidityAlarmLevel, isoHolder.atmosphericTemperature, isoHolder.customColor, isoHolder.blendingMode);
            case INSULATION:
                return addIsothermInsulationCustomColorNative(isoHolder.indoorAirTemperature, isoHolder.outdoorAirTemperature, isoHolder.insulationFactor, isoHolder.customColor, isoHolder.blendingMode);
            default:
                // Reached only for a type with no case above. Builder.build already rejects such
                // types.
                throw new RuntimeException("Invalid or unknown isotherm type");
        }
    }

    private native Isotherm[] getAllNative();

    private native Isotherm addIsothermAboveCustomColorNative(ThermalValue cutoff, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermBelowCustomColorNative(ThermalValue cutoff, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermHumidityCustomColorNative(Float airHumidity, Float airHumidityAlarmLevel, ThermalValue atmosphericTemperature, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermInsulationCustomColorNative(ThermalValue indoorAirTemperature, ThermalValue outdoorAirTemperature, Float insulationFactor, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermIntervalCustomColorNative(ThermalValue intervalLow, ThermalValue intervalHigh, CustomColor customColor, BlendingMode blendingMode);

    /**
     * The native side takes the isoId, not the Java object. This is why remove and contains check
     * ownership first.
     */
    private native void removeNative(int iso);

    private native boolean containsNative(int iso);
}
