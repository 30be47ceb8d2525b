/*
 * Wraps a native importer handle held in mNativeInstance and exposes it as an Importer. Every
 * method except the constructor and the chunking helper first checks that the handle is non-zero,
 * throwing NullPointerException if it is zero, and then forwards its arguments with the handle to
 * a static native method. Native listing results come back as arrays and are returned as
 * fixed-size lists backed by those arrays. Batch imports are split by splitListIntoMultipleArrays
 * into arrays of at most 100 references, and the matching native method is called once per chunk,
 * in list order.
 */
package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Importer backed by a native handle; the handle is passed as the first argument to every native
 * call.
 */
class CppImporter implements Importer {
    private static final String TAG = "CppImporter";

    /**
     * Private, and the only place the handle is assigned; no method here changes or clears it
     * afterwards.
     */
    private CppImporter(long nativeInstance) {
        mNativeInstance = nativeInstance;
    }

    /**
     * The pointer in here is HEAVILY guarded.
     */
    private long mNativeInstance;

    @Override
    @Deprecated
    public List<FileInfo> listImages(FolderReference folderReference, ListFlag... listFlags) throws IOException {
        // A zero handle fails here, before the flags are read or anything is passed to the native
        // layer.
        if (mNativeInstance == 0) throw new NullPointerException("Native instance pointer is null when calling listImages()");

        // The varargs flags are reduced to two booleans so the native call gets a fixed signature.
        boolean recursive = ListFlag.isRecursive(listFlags);
        boolean showHidden = ListFlag.isShowHidden(listFlags);
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries, though
        // set() writes through to the native result array.
        return Arrays.asList(nativeListImages(mNativeInstance, folderReference, recursive, showHidden));
    }

    @Override
    public List<FileInfo> listImages(FolderReference folderReference) throws IOException {
        if (mNativeInstance == 0) throw new NullPointerException("Native instance pointer is null when calling listImages()");
        // This overload always lists the given folder non-recursively and without hidden entries.
        boolean recursive = false;
        boolean showHidden = false;
        return Arrays.asList(nativeListImages(mNativeInstance, folderReference, recursive, showHidden));
    }

    @Deprecated
    @Override
    public List<FolderInfo> listWorkfolders(FolderReference folderReference, ListFlag... listFlags) throws IOException {
        if (mNativeInstance == 0) throw new NullPointerException("Native instance pointer is null when calling listWorkfolders()");
        // Both the folder reference and the flags are ignored, so this behaves exactly like
        // listWorkfolders().
        return Arrays.asList(nativeListWorkfolders(mNativeInstance));
    }

    @Override
    public List<FolderInfo> listWorkfolders() throws IOException {
        if (mNativeInstance == 0) throw new NullPointerException("Native instance pointer is null when calling listWorkfolders()");
        return Arrays.asList(nativeListWorkfolders(mNativeInstance));
    }

    @Override
    public void importFile(FileReference fileReference, String destinationFolder, CollisionOption collisionOption, OnCompletion onCompletion, OnError onError, ProgressCallback progressCallback) {
        if (mNativeInstance == 0) throw new NullPointerException("Native instance pointer is null when calling importFile()");

        // Results arrive only through the callbacks; this method returns nothing itself.
        nativeImportFile(mNativeInstance, fileReference, destinationFolder, collisionOption, onCompletion, onError, progressCallback);
    }

    @Override
    public void importFiles(List<FileReference> fileReferences, String destinationFolder, CollisionOption collisionOption, OnFileCompletion onCompletion, OnFileError onError, ProgressCallback progressCallback) {
        if (mNativeInstance == 0) throw new NullPointerException("Native instance pointer is null when calling importFiles()");
        // Used only for logging, so the first chunk is logged as 0 because of the post-increment.
        int counter = 0;
        // With 250 references this makes three native calls, with 100, 100 and 50 references in
        // that order.
        for (FileReference[] fileReferencesArray : splitListIntoMultipleArrays(fileReferences, 100)) {
            ThermalLog.d(TAG, "importFiles() chunk=" + counter++ + ", size=" + fileReferencesArray.length);
            nativeImportFiles(mNativeInstance, fileReferencesArray, destinationFolder, collisionOption, onCompletion, onError, progressCallback);
        }
    }

    /**
     * Splits the list into consecutive arrays of at most arrayItemsMaxCount elements, keeping the
     * original order.
     */
    private List<FileReference[]> splitListIntoMultipleArrays(List<FileReference> originalList, int arrayItemsMaxCount) {
        ThermalLog.d(TAG, "splitListIntoMultipleArrays() input list size=" + originalList.size() + ", chunk size=" + arrayItemsMaxCount);

        // A zero or negative chunk size is rejected before any division by it.
        if (arrayItemsMaxCount <= 0) {
            throw new IllegalArgumentException("Parameter arrayItemsMaxCount must be greater than 0");
        }

        // NOTE: need to use 'new FileReference[0]' otherwise 'toArray()' returns Object[]
        FileReference[] tmpArray = new FileReference[0];

        // A list no longer than the limit, including an empty one, yields exactly one array, so an
        // empty input still produces one native call with an empty array.
        if (originalList.size() <= arrayItemsMaxCount) {
            ThermalLog.d(TAG, "Input list size=" + originalList.size() + " - returning whole list, no need to split it");

            // List of arrays containing 1 original array
            List<FileReference[]> listInList = new ArrayList<>(1);

            // NB! changed to an array
            listInList.add(originalList.toArray(tmpArray));

            // For an empty list, toArray returns tmpArray itself, since the zero-length array is
            // already large enough.
            return listInList;
        } else {
            // Get quantity of chunks
            int fullChunks = originalList.size() / arrayItemsMaxCount;
            // Add 1 extra chunk if final chunk is shorter
            int lastChunkSize = originalList.size() % arrayItemsMaxCount;
            // For 250 items and a limit of 100: fullChunks = 2, lastChunkSize = 50, chunkCount =
            // 3; for exactly 200 items the remainder is 0, giving 2 chunks.
            int chunkCount = lastChunkSize != 0 ? fullChunks + 1 : fullChunks;

            ThermalLog.d(TAG, "Input " + originalList.size() + " items divided into " + chunkCount + " chunks");
            ThermalLog.d(TAG, "Full chunks (size=" + arrayItemsMaxCount + "): " + fullChunks + ", lastChunkSize=" + lastChunkSize);

            List<FileReference[]> listInList = new ArrayList<>(chunkCount);

            for (int chunkNo = 0; chunkNo < chunkCount; chunkNo++) {
                // For chunk 2 with a limit of 100: fromIndex = 200.
                int fromIndex = chunkNo * arrayItemsMaxCount;
                // Math.min clips the last chunk, so for 250 items chunk 2 ends at 250 instead of
                // 300.
                int toIndex = Math.min(fromIndex + arrayItemsMaxCount, originalList.size());

                ThermalLog.d(TAG, "Populate chunk #" + chunkNo + ", LargeList-fromIndex (inclusive):" + fromIndex + ", LargeList-toIndex (exclusive):" + toIndex);

                // subList is a view over the original list, but toArray copies its elements into a
                // new array, so each chunk array stands alone.
                List<FileReference> tmpList = originalList.subList(fromIndex, toIndex);
                // The shared zero-length tmpArray only fixes the element type; each non-empty
                // chunk gets a freshly allocated array.
                listInList.add(tmpList.toArray(tmpArray));
            }

            return listInList;
        }
    }

    @Override
    public void importFile(FileReference fileReference, OnReceived<byte[]> onReceived, OnError onError, ProgressCallback progressCallback) {
        // Reads the whole file into a byte array delivered through onReceived instead of writing
        // it to a folder.
        if (mNativeInstance == 0) throw new NullPointerException("Native instance pointer is null when calling importFileToMemory()");
        nativeImportFileToMemory(mNativeInstance, fileReference, onReceived, onError, progressCallback);
    }

    @Override
    public void cancelAll() {
        if (mNativeInstance == 0) throw new NullPointerException("Native instance pointer is null when calling cancelAll()");
        // Needs a live handle like the other calls, so it throws rather than doing nothing when
        // the handle is zero.
        nativeCancelAll(mNativeInstance);
    }

    @Override
    public void importThumbnails(List<FileReference> fileReferences, String destinationFolder, OnFileCompletion onCompletion, OnFileError onError) {
        if (mNativeInstance == 0) throw new NullPointerException("Native instance pointer is null when calling importThumbnails()");

        int counter = 0;
        // Uses the same 100-reference chunks as importFiles, with one native call per chunk.
        for (FileReference[] fileReferencesArray : splitListIntoMultipleArrays(fileReferences, 100)) {
            ThermalLog.d(TAG, "importThumbnails() chunk=" + counter++ + ", size=" + fileReferencesArray.length);
            nativeImportThumbnails(mNativeInstance, fileReferencesArray, destinationFolder, onCompletion, onError);
        }
    }

    @Override
    public boolean deleteFile(FileReference fileReference) {
        if (mNativeInstance == 0) throw new NullPointerException("Native instance pointer is null when calling deleteFile()");

        // Importer.deleteFiles calls this once per reference and pairs each reference with the
        // boolean returned here.
        return nativeDeleteFile(mNativeInstance, fileReference);
    }

    /**
     * Lists files in specific location
     *
     * @param locationInt: location identifier passed to the native layer
     */
    List<FileInfo> listFilesAtLocation(int locationInt) throws IOException {
        // The location integer is passed to the native layer unchanged, with no range check in
        // Java.
        if (mNativeInstance == 0) throw new NullPointerException("Native instance pointer is null when calling listFilesAtLocation()");

        return Arrays.asList(nativeListFilesAtLocation(mNativeInstance, locationInt));
    }

    /**
     * Imports a list of files in chunks, without restricting the file types
     *
     * @param fileReferences:    files to import
     * @param destinationFolder: destination folder
     * @param collisionOption:   what to do when a file already exists
     * @param onCompletion:      for every file that is imported
     * @param onError:           for every file that errored
     * @param progressCallback:  for file that is currently importing
     */
    void importFilesUnrestrictedTypes(List<FileReference> fileReferences, String destinationFolder, CollisionOption collisionOption, OnFileCompletion onCompletion, OnFileError onError, ProgressCallback progressCallback) {
        if (mNativeInstance == 0) throw new NullPointerException("Native instance pointer is null when calling importFilesUnrestrictedTypes()");

        int counter = 0;
        // Chunked the same way as importFiles, but it goes to a native method that, as documented
        // above, does not restrict file types.
        for (FileReference[] fileReferencesArray : splitListIntoMultipleArrays(fileReferences, 100)) {
            ThermalLog.d(TAG, "importFilesUnrestrictedTypes() chunk=" + counter++ + ", size=" + fileReferencesArray.length);
            nativeImportFilesUnrestrictedTypes(mNativeInstance, fileReferencesArray, destinationFolder, collisionOption, onCompletion, onError, progressCallback);
        }
    }

    /* JNI FUNCTIONS */
    private static native FolderInfo[] nativeListWorkfolders(long instance);

    /**
     * The recurse and showHidden booleans come from ListFlag, or are both false in the
     * non-deprecated overload.
     */
    private static native FileInfo[] nativeListImages(long instance, FolderReference workFolder, boolean recurse, boolean showHidden);

    private static native void nativeImportFiles(long instance, FileReference[] fileRefsToImport, String destinationFolder, CollisionOption collisionOption, OnFileCompletion onCompletion, OnFileError onError, ProgressCallback progressCallback);

    private static native void nativeImportFilesUnrestrictedTypes(long instance, FileReference[] fileRefsToImport, String destinationFolder, CollisionOption collisionOption, OnFileCompletion onCompletion, OnFileError onError, ProgressCallback progressCallback);

    private static native void nativeImportFile(long instance, FileReference fileRef, String destinationFolder, CollisionOption collisionOption, OnCompletion onCompletion, OnError onError, ProgressCallback progressCallback);

    private static native void nativeImportFileToMemory(long instance, FileReference fileRef, OnReceived<byte[]> onReceived, OnError onError, ProgressCallback progressCallback);

    private static native void nativeCancelAll(long instance);

    private static native void nativeImportThumbnails(long instance, FileReference[] fileRefsToImport, String destinationFolder, OnFileCompletion onCompletion, OnFileError onError);

    /**
     * The boolean result is returned to the caller unchanged.
     */
    private static native boolean nativeDeleteFile(long instance, FileReference fileReferenceToRemove);

    private static native FileInfo[] nativeListFilesAtLocation(long instance, int locationInt);
}
