/*
 * Wraps native routines that upload a file to a camera, cancel an upload in progress and rename a
 * file on the camera. Each public method passes its arguments straight to the matching native
 * method.
 */
package com.zentetor.thermalsdk.live;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.importing.FileReference;
import com.zentetor.thermalsdk.live.importing.ProgressCallback;

/**
 * Exporter class is used to upload and rename files on a camera
 */
final class Exporter {
    private Camera mCamera;

    /**
     * Private, so no other Java class can construct an instance.
     */
    private Exporter() {}

    /**
     * Upload progress is reported through the callback the caller supplies.
     */
    public void uploadFile(String filePath, ProgressCallback callback) {
        nativeUploadFile(filePath, callback);
    }

    private native void nativeUploadFile(String filePath, ProgressCallback callback);

    /**
     * Cancels ongoing export
     */
    public void cancelExport() {
        nativeCancelExport();
    }

    /**
     * The outcome comes back as the ErrorCode that the native call returns.
     */
    public ErrorCode renameFile(FileReference fileReference, String filename) {
        return nativeRenameFile(fileReference, filename);
    }

    private native void nativeCancelExport();

    private native ErrorCode nativeRenameFile(FileReference fileReference, String filename);
}
