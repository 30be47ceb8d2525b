package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

/**
 * Asks the user for permission to use a FLIR ONE camera attached by USB.
 */
public class UsbPermissionHandler {

    /**
     * @return true if the identity is a FLIR ONE attached by USB
     */
    public static boolean isFlirOne(Identity identity) {
        return identity.communicationInterface == CommunicationInterface.USB;
    }

    /**
     * Asks for permission to use the camera; the answer goes to the listener.
     */
    public void requestFlirOnePermisson(Identity identity, Context context, UsbPermissionListener listener) {
        // Not written yet: the request comes with the Android USB scanner.
    }

    /**
     * Receives the answer to a permission request.
     */
    public interface UsbPermissionListener {
        void permissionGranted(Identity identity);

        void permissionDenied(Identity identity);

        void error(ErrorType errorType, Identity identity);

        /**
         * Why a permission request could not be answered.
         */
        enum ErrorType {
        }
    }
}
