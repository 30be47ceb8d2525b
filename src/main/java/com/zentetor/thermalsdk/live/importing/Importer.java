package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.utils.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public interface Importer {

    /**
     * Deprecated, use {@link #listWorkfolders} instead
     */
    @Deprecated
    List<FolderInfo> listWorkfolders(FolderReference folderReference, ListFlag... listFlags) throws IOException;

    /**
     * Retrieves all work folders
     *
     * @return list of camera folders
     */
    List<FolderInfo> listWorkfolders() throws IOException;

    /**
     * Deprecated, use {@link #listImages(FolderReference)} instead
     */
    @Deprecated
    List<FileInfo> listImages(FolderReference folderReference, ListFlag... listFlags) throws IOException;

    /**
     * Retrieves all thermal images from a specific folder
     *
     * @return list of camera files
     */
    List<FileInfo> listImages(FolderReference folderReference) throws IOException;

    void importFiles(List<FileReference> fileReferences, String destinationFolder, CollisionOption collisionOption, OnFileCompletion onCompletion, OnFileError onError, ProgressCallback progressCallback);

    void importFile(FileReference fileReference, String destinationFolder, CollisionOption collisionOption, OnCompletion onCompletion, OnError onError, ProgressCallback progressCallback);

    void importFile(FileReference fileReference, OnReceived<byte[]> onReceived, OnError onError, ProgressCallback progressCallback);

    void importThumbnails(List<FileReference> fileReferences, String destinationFolder, OnFileCompletion onCompletion, OnFileError onError);

    void cancelAll();

    boolean deleteFile(FileReference fileReferenceToRemove);

    /**
     * Deletes a list of files
     *
     * @param fileList list of files, {@link List<FileReference>}
     * @return List of Pairs containing the FileReference and a boolean indication whether or not it was deleted successfully
     */
    default List<Pair<FileReference, Boolean>> deleteFiles(List<FileReference> fileList) {
        // There is one result per input entry, in input order. A duplicate reference is deleted
        // twice and appears twice. A null list throws on size().
        List<Pair<FileReference, Boolean>> result = new ArrayList<>(fileList.size());

        for (FileReference fileReference : fileList) {
            // A false result does not stop the loop. An exception from deleteFile ends it, and the
            // results gathered so far are lost.
            boolean deleted = deleteFile(fileReference);
            result.add(new Pair<>(fileReference, deleted));
        }

        return result;
    }
}
