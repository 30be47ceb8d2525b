package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

/**
 * Kinds of camera advertisement packet. A compacted packet carries all details at once; the other
 * types are parts of a set.
 */
enum BlePacketType {
    BLE_TYPE_1,
    BLE_TYPE_2,
    BLE_COMPACTED
}
