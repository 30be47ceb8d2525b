package com.zentetor.thermalsdk.androidsdk.helpers;

/**
 * Shows a short message to the user.
 */
public interface ShowMessage {
    void show(String message);
}
