package com.zentetor.thermalsdk.live;

import com.zentetor.thermalsdk.log.ThermalLog;

/**
 * Helper class to enable access for TDK native logic to calculate signal strength
 */
public class SignalStrengthHelper {
    /**
     * Returns the {@link SignalStrength} from the native library
     *
     * @return the {@link SignalStrength} calculated by the SDK C++ logic
     */
    public static SignalStrength calculateBleSignalStrength(int rssi, int txPower) {
        // The device check runs on every call, doing reflection and a verbose log each time. S22
        // models use a separate native calculation.
        return isSamsungS22() ? calculateSignalStrengthS22(rssi, txPower) : calculateSignalStrength(rssi, txPower);
    }

    /**
     * Returns the calculated distance from the native library. This is just an approximation.
     *
     * @return the approximate distance
     */
    public static double calculateApproximateDistance(int rssi, int txPower) {
        // Uses the same device test as calculateBleSignalStrength, so strength and distance always
        // come from the same native variant.
        return isSamsungS22() ? nativeCalculateApproximateDistanceS22(rssi, txPower) : nativeCalculateApproximateDistance(rssi, txPower);
    }

    /**
     * Checks if the device is Samsung S22.
     *
     * @return true if the device is Samsung S22, false otherwise.
     */
    private static boolean isSamsungS22() {
        // Each entry is matched as a substring of the upper-cased model, so a suffixed model such
        // as SM-S901B also matches.
        String[] modelIdentifier = {"SM-S908", "SM-S901", "SM-S908"};
        String manufacturer = readBuildInfoWithReflection("MANUFACTURER");
        String model = readBuildInfoWithReflection("MODEL");
        ThermalLog.v("SignalStrengthHelper", "Running on device: " + manufacturer + ", " + model);
        // The null checks come first because the reflective read returns null off Android or when
        // a field cannot be read; such devices get the generic calculation. Upper-casing makes the
        // match case-insensitive.
        if (manufacturer != null && model != null && manufacturer.toUpperCase().contains("SAMSUNG") &&
                (model.toUpperCase().contains(modelIdentifier[0]) ||
                        model.toUpperCase().contains(modelIdentifier[1]) ||
                        model.toUpperCase().contains(modelIdentifier[2]))) {
            ThermalLog.v("SignalStrengthHelper", "Running on Samsung S22: " + manufacturer + ", " + model);
            return true;
        }
        return false;
    }

    /**
     * Reads build information using reflection.
     *
     * @param fieldName The name of the field to read from Build class.
     * @return The value of the field, or null if it cannot be read.
     */
    private static String readBuildInfoWithReflection(String fieldName) {
        try {
            // Looked up by name, so there is no compile-time reference to android.os.Build; the
            // field is static, hence get(null).
            Class<?> buildClass = Class.forName("android.os.Build");
            java.lang.reflect.Field field = buildClass.getDeclaredField(fieldName);
            return (String) field.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    private static native SignalStrength calculateSignalStrength(int rssi, int txPower);

    private static native SignalStrength calculateSignalStrengthS22(int rssi, int txPower);

    private static native double nativeCalculateApproximateDistance(int rssi, int txPower);

    private static native double nativeCalculateApproximateDistanceS22(int rssi, int txPower);
}
