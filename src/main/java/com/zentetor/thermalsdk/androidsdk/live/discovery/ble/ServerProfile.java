package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import java.util.UUID;

/**
 * GATT services and characteristics of a wireless camera. The numbers are placeholders: the
 * camera's own profile is not part of this code.
 */
@Deprecated
final class ServerProfile {

    static final UUID F1_WIRELESS_WIFI_SERVICE_UUID = UUID.fromString("00000000-0000-0000-0000-000000000100");
    static final UUID F1_WIRELESS_WIFI_CHARACTERISTIC_SSID_UUID = UUID.fromString("00000000-0000-0000-0000-000000000101");
    static final UUID F1_WIRELESS_WIFI_CHARACTERISTIC_PASSWORD_UUID = UUID.fromString("00000000-0000-0000-0000-000000000102");
    static final UUID F1_WIRELESS_WIFI_CHARACTERISTIC_IP_ADDRESS_UUID = UUID.fromString("00000000-0000-0000-0000-000000000103");
    static final UUID F1_WIRELESS_BATTERY_SERVICE_UUID = UUID.fromString("00000000-0000-0000-0000-000000000200");
    static final UUID F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID = UUID.fromString("00000000-0000-0000-0000-000000000201");

    private ServerProfile() {}
}
