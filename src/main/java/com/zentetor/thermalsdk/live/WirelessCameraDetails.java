package com.zentetor.thermalsdk.live;

import java.util.Objects;

/**
 * Represents details of an wireless camera.
 * This class is immutable.
 */
public final class WirelessCameraDetails {

    /**
     * Service Set Identifier (SSID), the name of the wireless network
     */
    public final String ssid;

    /**
     * May be null or empty when passwordChangedFlag is true; build() requires it only while that
     * flag is false.
     */
    @Deprecated
    public final String password;

    /**
     * The IP address assigned to the wireless camera
     */
    public final String ipAddress;

    /**
     * The firmware version on the wireless camera
     */
    public final String firmwareVersion;

    /**
     * The unique serial number of the wireless camera
     */
    public final String serialNumber;

    /**
     * An indicator of whether the camera is currently performing its first-time setup
     */
    public final Boolean firstTimeSetupFlag;

    /**
     * The transmit power level. This value represents the strength of the signal the camera emits.
     */
    public final Integer txPowerLevel;

    /**
     * The Received Signal Strength Indication (RSSI).
     */
    public final Integer rssi;

    /**
     * An indicator of whether the password has been changed from the default
     */
    public final Boolean passwordChangedFlag;

    /**
     * The current battery level of the wireless camera
     */
    public final Integer batteryLevel;

    /**
     * An indicator of whether the battery is currently charging
     */
    public final Boolean batteryCharging;

    /**
     * An indicator of whether the camera is currently connected to Skylab
     */
    public final Boolean skylabConnectedFlag;

    /**
     * The signal strength of the Bluetooth connection to the mobile device
     */
    public final SignalStrength signalStrength;

    /**
     *  The type of the camera
     */
    public final CameraType cameraType;

    /**
     * The current WIFI operating mode
     */
    public final Integer wifiMode;

    /**
     * Empty instance
     */
    private WirelessCameraDetails() {
        // Sets every field to null, a state Builder.build() never produces.
        this.ssid = null;
        this.password = null;
        this.ipAddress = null;
        this.firmwareVersion = null;
        this.serialNumber = null;
        this.firstTimeSetupFlag = null;
        this.txPowerLevel = null;
        this.rssi = null;
        this.passwordChangedFlag = null;
        this.batteryLevel = null;
        this.batteryCharging = null;
        this.skylabConnectedFlag = null;
        this.signalStrength = null;
        this.cameraType = null;
        this.wifiMode = null;
    }

    /**
     * Stores arguments unchecked; the non-null and non-empty rules live in Builder.build(). Many
     * neighbouring parameters share a type, so positions must match the call in build() exactly.
     */
    private WirelessCameraDetails(String ssid, String password, String ipAddress, String firmwareVersion, String serialNumber, Boolean firstTimeSetupFlag, Integer txPowerLevel, Integer rssi, Boolean passwordChangedFlag, Integer batteryLevel, Boolean batteryCharging
            , Boolean skylabConnectedFlag, SignalStrength signalStrength, CameraType cameraType, Integer wifiMode) {
        this.ssid = ssid;
        this.password = password;
        this.ipAddress = ipAddress;
        this.firmwareVersion = firmwareVersion;
        this.serialNumber = serialNumber;
        this.firstTimeSetupFlag = firstTimeSetupFlag;
        this.txPowerLevel = txPowerLevel;
        this.rssi = rssi;
        this.passwordChangedFlag = passwordChangedFlag;
        this.batteryLevel = batteryLevel;
        this.batteryCharging = batteryCharging;
        this.skylabConnectedFlag = skylabConnectedFlag;
        this.signalStrength = signalStrength;
        this.cameraType = cameraType;
        this.wifiMode = wifiMode;
    }

    /**
     * Copies each field reference without validation, so the copy keeps whatever values the source
     * holds. A null argument throws NullPointerException on the first read.
     */
    public WirelessCameraDetails(WirelessCameraDetails wirelessCameraDetails) {
        this.ssid = wirelessCameraDetails.ssid;
        this.password = wirelessCameraDetails.password;
        this.ipAddress = wirelessCameraDetails.ipAddress;
        this.firmwareVersion = wirelessCameraDetails.firmwareVersion;
        this.serialNumber = wirelessCameraDetails.serialNumber;
        this.firstTimeSetupFlag = wirelessCameraDetails.firstTimeSetupFlag;
        this.txPowerLevel = wirelessCameraDetails.txPowerLevel;
        this.rssi = wirelessCameraDetails.rssi;
        this.passwordChangedFlag = wirelessCameraDetails.passwordChangedFlag;
        this.batteryLevel = wirelessCameraDetails.batteryLevel;
        this.batteryCharging = wirelessCameraDetails.batteryCharging;
        this.skylabConnectedFlag = wirelessCameraDetails.skylabConnectedFlag;
        this.signalStrength = wirelessCameraDetails.signalStrength;
        this.cameraType = wirelessCameraDetails.cameraType;
        this.wifiMode = wirelessCameraDetails.wifiMode;
    }

    /**
     * Generate password for serial number
     *
     * @param serialNumber Serial number of the camera
     * @return Password for the given serial number
     */
    public static String getPasswordForSerialNumber(String serialNumber) {
        // Delegates with a timeout of 0; the native side decides what 0 means.
        return getPasswordForSerialNumber(serialNumber, 0L);
    }

    /**
     * Generate password for serial number
     *
     * @param serialNumber Serial number of the camera
     * @param timeout      Timeout for the operation
     * @return Password for the given serial number
     */
    public static String getPasswordForSerialNumber(String serialNumber, long timeout) {
        // Both arguments are passed to native code unchanged.
        return nativeGetPasswordForSerialNumber(serialNumber, timeout);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WirelessCameraDetails that = (WirelessCameraDetails) o;
        // Every field except password is compared with a direct equals call. This assumes those
        // fields are non-null, which Builder.build() guarantees. password may be null when
        // passwordChangedFlag is true, hence Objects.equals.
        return ssid.equals(that.ssid) &&
                Objects.equals(password, that.password) &&
                ipAddress.equals(that.ipAddress) &&
                firmwareVersion.equals(that.firmwareVersion) &&
                serialNumber.equals(that.serialNumber) &&
                firstTimeSetupFlag.equals(that.firstTimeSetupFlag) &&
                txPowerLevel.equals(that.txPowerLevel) &&
                rssi.equals(that.rssi) &&
                passwordChangedFlag.equals(that.passwordChangedFlag) &&
                batteryLevel.equals(that.batteryLevel) &&
                batteryCharging.equals(that.batteryCharging) &&
                skylabConnectedFlag.equals(that.skylabConnectedFlag) &&
                signalStrength.equals(that.signalStrength) &&
                cameraType.equals(that.cameraType) &&
                wifiMode.equals(that.wifiMode);
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals; Objects.hash accepts the possibly null password.
        return Objects.hash(ssid, password, ipAddress, firmwareVersion, serialNumber, firstTimeSetupFlag, txPowerLevel, rssi, passwordChangedFlag, batteryLevel, batteryCharging, skylabConnectedFlag, signalStrength, cameraType, wifiMode);
    }

    @Override
    public String toString() {
        // Each call recomputes the distance in native code, unboxing rssi and txPowerLevel;
        // build() ensures both are non-null. The output includes the password field as stored.
        return "WirelessCameraDetails{" +
                "ssid='" + ssid + '\'' +
                ", password='" + password + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", firstTimeSetupFlag=" + firstTimeSetupFlag +
                ", txPowerLevel=" + txPowerLevel +
                ", rssi=" + rssi +
                ", passwordChangedFlag=" + passwordChangedFlag +
                ", batteryLevel=" + batteryLevel +
                ", batteryCharging=" + batteryCharging +
                ", skylabConnectedFlag=" + skylabConnectedFlag +
                ", signalStrength=" + signalStrength +
                ", calculatedDistance=" + SignalStrengthHelper.calculateApproximateDistance(rssi, txPowerLevel) +
                ", cameraType=" + cameraType +
                ", wifiMode=" + wifiMode +
                '}';
    }

    /**
     * Builder
     */
    static public class Builder {
        /**
         * The fields are boxed so that null means "not yet set". The setters for flags and numbers
         * take primitives, so once set those fields can never be null again.
         */
        private String ssid;
        private String password;
        private String ipAddress;
        private String firmwareVersion;
        private String serialNumber;
        private Boolean firstTimeSetupFlag;
        private Integer txPowerLevel;
        private Integer rssi;
        private Boolean passwordChangedFlag;
        private Integer batteryLevel;
        private Boolean batteryCharging;
        private Boolean skylabConnectedFlag;
        private SignalStrength signalStrength;
        private CameraType cameraType;
        private Integer wifiMode;

        public Builder() {
        }

        /**
         * @param ssid Service Set Identifier (SSID), the name of the wireless network
         */
        public Builder ssid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        /**
         * @param password Password required to connect to the wireless camera's network
         */
        public Builder password(String password) {
            this.password = password;
            return this;
        }

        /**
         * @param ipAddress The IP address assigned to the wireless camera
         */
        public Builder ipAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        /**
         * @param firmwareVersion The firmware version on the wireless camera
         */
        public Builder firmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
            return this;
        }

        /**
         * @param serialNumber The unique serial number of the wireless camera
         */
        public Builder serialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * @param firstTimeSetupFlag An indicator of whether the camera is currently performing its first-time setup
         */
        public Builder firstTimeSetupFlag(boolean firstTimeSetupFlag) {
            this.firstTimeSetupFlag = firstTimeSetupFlag;
            return this;
        }

        /**
         * @param txPowerLevel The transmit power level. This value represents the strength of the signal the camera emits.
         */
        public Builder txPowerLevel(int txPowerLevel) {
            this.txPowerLevel = txPowerLevel;
            return this;
        }

        /**
         * @param rssi The Received Signal Strength Indication (RSSI).
         */
        public Builder rssi(int rssi) {
            this.rssi = rssi;
            return this;
        }

        /**
         * @param passwordChangedFlag An indicator of whether the password has been changed from the default
         */
        public Builder passwordChangedFlag(boolean passwordChangedFlag) {
            this.passwordChangedFlag = passwordChangedFlag;
            return this;
        }

        /**
         * @param batteryLevel The current battery level of the wireless camera
         */
        public Builder batteryLevel(int batteryLevel) {
            this.batteryLevel = batteryLevel;
            return this;
        }

        /**
         * @param batteryCharging An indicator of whether the battery is currently charging
         */
        public Builder batteryCharging(boolean batteryCharging) {
            this.batteryCharging = batteryCharging;
            return this;
        }

        /**
         * @param skylabConnectedFlag An indicator of whether the camera is currently connected to Skylab
         */
        public Builder skylabConnectedFlag(boolean skylabConnectedFlag) {
            this.skylabConnectedFlag = skylabConnectedFlag;
            return this;
        }

        /**
         * @param signalStrength The signal strength of the Bluetooth connection to the mobile device
         */
        public Builder signalStrength(SignalStrength signalStrength) {
            this.signalStrength = signalStrength;
            return this;
        }

        /**
         * Required by build(); a null here is accepted and only rejected when build() runs.
         */
        public Builder cameraType(CameraType cameraType) {
            this.cameraType = cameraType;
            return this;
        }

        /**
         * @param wifiMode The current WIFI operating mode
         */
        public Builder wifiMode(int wifiMode) {
            this.wifiMode = wifiMode;
            return this;
        }

        /**
         * @return The RSSI level currently set on the Builder.
         */
        public Integer getRssi() {
            // Null until rssi(int) has been called.
            return rssi;
        }

        public WirelessCameraDetails build() {
            // Strings must be non-null and non-empty. Boxed values only need to be non-null,
            // because throwIfNull checks emptiness for Strings alone.
            throwIfNull("ssid", this.ssid);
            throwIfNull("ipAddress", this.ipAddress);
            throwIfNull("firmwareVersion", this.firmwareVersion);
            throwIfNull("serialNumber", this.serialNumber);

            throwIfNull("firstTimeSetupFlag", this.firstTimeSetupFlag);
            throwIfNull("txPowerLevel", this.txPowerLevel);
            throwIfNull("rssi", this.rssi);
            throwIfNull("passwordChangedFlag", this.passwordChangedFlag);
            throwIfNull("batteryLevel", this.batteryLevel);
            throwIfNull("batteryCharging", this.batteryCharging);
            // passwordChangedFlag passed its null check above, so unboxing cannot throw. A
            // password is demanded only while the default is unchanged; once the flag is true, a
            // null or empty password is accepted.
            if (!passwordChangedFlag) {
                throwIfNull("password", this.password);
            }
            throwIfNull("skylabConnectedFlag", this.skylabConnectedFlag);
            throwIfNull("signalStrength", this.signalStrength);
            throwIfNull("cameraType", this.cameraType);
            throwIfNull("wifiMode", this.wifiMode);

            // Argument order must match the private constructor's parameter list.
            return new WirelessCameraDetails(this.ssid, this.password, this.ipAddress, this.firmwareVersion, this.serialNumber, this.firstTimeSetupFlag, this.txPowerLevel, this.rssi, this.passwordChangedFlag, this.batteryLevel, this.batteryCharging, this.skylabConnectedFlag, this.signalStrength, this.cameraType, this.wifiMode);
        }

        /**
         * For example, ssid set to "" fails with "ssid field is not allowed to be empty".
         */
        private static void throwIfNull(String field, Object value) {
            if (value == null) {
                throw new IllegalStateException(field + " field is not allowed to be null");
            } else if (value instanceof String && ((String) value).isEmpty()) {
                throw new IllegalStateException(field + " field is not allowed to be empty");
            }
        }

        /**
         * Mirrors build() without throwing: it returns true exactly when build() would succeed, so
         * a rule added to one must be added to the other.
         */
        public boolean isComplete() {
            if (this.ssid == null || this.ssid.isEmpty()) return false;
            if (this.ipAddress == null || this.ipAddress.isEmpty()) return false;
            if (this.firmwareVersion == null || this.firmwareVersion.isEmpty()) return false;
            if (this.serialNumber == null || this.serialNumber.isEmpty()) return false;
            if (this.firstTimeSetupFlag == null) return false;
            if (this.txPowerLevel == null) return false;
            if (this.rssi == null) return false;
            if (this.passwordChangedFlag == null) return false;
            if (this.batteryLevel == null) return false;
            if (this.batteryCharging == null) return false;
            if (this.skylabConnectedFlag == null) return false;
            if (this.signalStrength == null) return false;
            if (this.cameraType == null) return false;
            if (this.wifiMode == null) return false;
            // Every flag was null-checked above, so unboxing passwordChangedFlag cannot throw
            // here.
            if (!passwordChangedFlag) {
                if (this.password == null || this.password.isEmpty()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * @return The camera type set on the Builder.
         */
        public CameraType getCameraType() {
            // Null until cameraType(CameraType) has been called.
            return cameraType;
        }
    }

    private native static String nativeGetPasswordForSerialNumber(String serialNumber, long timeout);

}
