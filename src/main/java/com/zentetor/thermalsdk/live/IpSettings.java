package com.zentetor.thermalsdk.live;

/**
 * IP settings of a network camera.
 * This class is immutable.
 */
public final class IpSettings {

    /**
     * The camera's IP address
     */
    public final String ipAddress;

    /**
     * The adapter the camera is reached through
     */
    public final AdapterInfo adapterInfo;

    /**
     * True when the settings describe a reachable address
     */
    public final boolean isValid;

    private IpSettings(String ipAddress, AdapterInfo adapterInfo, boolean isValid) {
        this.ipAddress = ipAddress;
        this.adapterInfo = adapterInfo;
        this.isValid = isValid;
    }

    public static final class Builder {
        private String ipAddress;
        private AdapterInfo adapterInfo;
        private boolean isValid;

        public Builder ipAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        public Builder adapterInfo(AdapterInfo adapterInfo) {
            this.adapterInfo = adapterInfo;
            return this;
        }

        public Builder isValid(boolean isValid) {
            this.isValid = isValid;
            return this;
        }

        public IpSettings build() {
            return new IpSettings(ipAddress, adapterInfo, isValid);
        }
    }
}
