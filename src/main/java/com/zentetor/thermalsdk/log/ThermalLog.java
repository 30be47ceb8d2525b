package com.zentetor.thermalsdk.log;

import android.util.Log;

/**
 * SDK logging over android.util.Log. A message is printed when its level is at or above the
 * current log level; NONE prints nothing.
 */
public final class ThermalLog {

    /**
     * From most to least verbose.
     */
    public enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARNING,
        ERROR,
        NONE
    }

    private static volatile LogLevel logLevel = LogLevel.NONE;

    private ThermalLog() {
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Set by ThermalSdk.init.
     */
    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void v(String tag, String message) {
        if (isEnabled(LogLevel.VERBOSE)) {
            Log.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (isEnabled(LogLevel.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (isEnabled(LogLevel.WARNING)) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (isEnabled(LogLevel.ERROR)) {
            Log.e(tag, message);
        }
    }

    /**
     * Upper-case hex, two digits per byte, e.g. {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static boolean isEnabled(LogLevel messageLevel) {
        return logLevel != LogLevel.NONE && messageLevel.ordinal() >= logLevel.ordinal();
    }
}
