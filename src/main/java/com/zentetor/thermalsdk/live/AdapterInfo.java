package com.zentetor.thermalsdk.live;

/**
 * Describes the network adapter a camera is reached through.
 * This class is immutable.
 */
public final class AdapterInfo {

    /**
     * True for a wireless adapter
     */
    public final boolean isWireless;

    private AdapterInfo(boolean isWireless) {
        this.isWireless = isWireless;
    }

    public static final class Builder {
        private boolean isWireless;

        public Builder isWireless(boolean isWireless) {
            this.isWireless = isWireless;
            return this;
        }

        public AdapterInfo build() {
            return new AdapterInfo(isWireless);
        }
    }
}
