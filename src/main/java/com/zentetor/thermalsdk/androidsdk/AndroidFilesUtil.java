package com.zentetor.thermalsdk.androidsdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Convenience library for loading, saving, copying etc of FLIR files
 */
public class AndroidFilesUtil {

    /**
     * Input is lowercased before comparison, so these must stay lowercase; "IMG.JPG" and
     * "clip.SEQ" both match.
     */
    private static final String
            THERMAL_SEQUENCE_EXTENSION = ".csq",
            THERMAL_SEQUENCE_EXTENSION_ALT = ".seq",
            THERMAL_IMAGE_EXTENSION = ".jpg";

    /**
     * Flag describing how files should be sorted
     */
    public enum ListSortFlag {
        /**
         * Ascending by modification time, oldest first.
         */
        SORT_BY_LAST_MODIFIED,
        SORT_BY_NAME
    }

    /**
     * List Flir files found in a directory, the two default Flir image formats (jpg & csq/seq) will be
     * accepted.
     *
     * @param directoryPath The directory to look for files
     * @return File names relative to the {@param directoryPath}, empty if no image files
     * were found, null if not a valid directory
     */
    public static String[] listFilesUnderDir(String directoryPath) {
        return listFilesUnderDir(directoryPath, null);
    }

    /**
     * List Flir files found in a directory, the two default Flir image formats (jpg & csq/seq) will be
     * accepted.
     *
     * @param directoryPath The directory to look for files
     * @param listSortFlag  The sort order of the file list
     * @return File names relative to the {@param directoryPath}, empty if no image files
     * were found, null if not a valid directory
     */
    public static String[] listFilesUnderDir(String directoryPath, ListSortFlag listSortFlag) {
        File directory = new File(directoryPath);
        // A missing path and a plain file both give null, so callers must handle null as well as
        // an empty array.
        if ( !directory.exists() || !directory.isDirectory() ) {
            return null;
        }

        // Matching is by name suffix only, so any entry ending in .jpg, .csq or .seq is listed,
        // whatever its content.
        String[] fileNames = directory.list((dir, name) -> isThermalImageFile(name) || isSequenceFile(name));

        // With a null flag the order is whatever File.list returns, which is not specified.
        if ( listSortFlag != null ) {
            if ( listSortFlag == ListSortFlag.SORT_BY_NAME ) {
                Arrays.sort(fileNames);
            } else if ( listSortFlag == ListSortFlag.SORT_BY_LAST_MODIFIED ) {
                // Files that vanish before sorting report lastModified 0 and sort first; equal
                // times keep their listed order because object sorting is stable.
                Arrays.sort(fileNames, (filename1, filename2) -> {
                    File f1 = new File(directory, filename1);
                    File f2 = new File(directory, filename2);
                    return Long.compare(f1.lastModified(), f2.lastModified());
                });
            }
        }

        return fileNames;
    }

    /**
     * Copy all FLIR files in {@param directoryPath} to {@param destinationDirectoryPath}
     *
     * @param directoryPath            The source directory
     * @param destinationDirectoryPath The destination directory
     * @return Number of copied files, or -1 if the source is not a valid directory
     */
    public static int copyFiles(String directoryPath, String destinationDirectoryPath, boolean preserveTimestamp) {
        File directory = new File(directoryPath);
        File destinationDirectory = new File(destinationDirectoryPath);
        if ( !directory.exists() || !directory.isDirectory() ) {
            return -1;
        }

        // The mkdirs result is ignored; if the directory can't be created, every copy fails and
        // the count is 0.
        destinationDirectory.mkdirs();
        // Only thermal files directly in the source are copied, with no recursion; a same-named
        // file at the destination is overwritten.
        String[] fileNames = listFilesUnderDir(directoryPath);
        int copiedFilesCounter = 0;
        if ( fileNames != null ) {
            for(String filename : fileNames) {
                // A failed file is skipped and not counted, so the result can be lower than the
                // number of files listed.
                if ( copyFile(directoryPath, filename, destinationDirectoryPath) ) {
                    copiedFilesCounter++;
                }
            }
            return copiedFilesCounter;
        }

        return 0;
    }

    /**
     * Returns false on any exception instead of throwing; the output name is the input name joined
     * to the destination with File.separator.
     */
    private static boolean copyFile(String inputPath, String inputFile, String outputPath) {

        boolean ret = false;

        try (InputStream in = new FileInputStream(inputPath + File.separator + inputFile);
             OutputStream out = new FileOutputStream(outputPath + File.separator + inputFile)) {

            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int read;
            while ( ( read = in.read(buffer) ) != -1 ) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            ret = true;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return ret;

    }

    /**
     * Get thumbnail of a FLIR Image, don't call this with a FLIR Sequence
     * <p>Note that this only works on Images in the MediaStore, not if they already have been
     * loaded into memory
     *
     * @param contentResolver The Media resolver, usually fetched with: getContentResolver()
     * @param filename        Full filepath of a JPG image
     * @return The Bitmap of the thumbnail from the MediaStore, null if thumbnail wasn't found
     */
    public static Bitmap getThumbnail(ContentResolver contentResolver, String filename) {
        // Exact match on the DATA column, so only the same full path as stored in the MediaStore
        // finds the image.
        Cursor imageMetaCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{filename}, null);
        if ( imageMetaCursor != null && imageMetaCursor.moveToFirst() ) {
            // Only the first matching row is used.
            int id = imageMetaCursor.getInt(imageMetaCursor.getColumnIndex(MediaStore.Images.Media._ID));
            // The cursor is closed on both branches before returning.
            imageMetaCursor.close();
            //Get a MicroKind thumbnail
            return MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        } else {
            if ( imageMetaCursor != null ) {
                imageMetaCursor.close();
            }
            return null;
        }
    }

    /**
     * Scan, and add a file into the MediaStore
     * <p>Can be useful if a file hasn't shown up in Explorer yet after being copied from camera
     * <p>Will asyncronously scan {@param file}
     *
     * @param context The Context of the app
     * @param file    Full filepath to the file to scan
     */
    public static void scanMedia(Context context, String file) {
        Set<String> filesSet = new HashSet<>(1);
        filesSet.add(file);
        scanMedia(context, filesSet);
    }

    /**
     * Scan, and add files into the MediaStore
     * <p>Can be useful if a files hasn't shown up in Explorer yet after being copied from camera
     * <p>Will asyncronously scan {@param files}
     *
     * @param context The Context of the app
     * @param files   Full filepath to the file(s) to scan
     */
    public static void scanMedia(Context context, Set<String> files) {
        MediaScannerConnection.scanFile(context, files.toArray(new String[0]), null, (s, uri) -> {});
    }


    /**
     * Checks if string {@param filepath} ends with {@link #THERMAL_SEQUENCE_EXTENSION} or {@link #THERMAL_SEQUENCE_EXTENSION_ALT}
     *
     * @param filepath The filepath of a file
     * @return True if ends with csq or seq
     */
    public static boolean isSequenceFile(String filepath) {
        return (filepath.toLowerCase().endsWith(THERMAL_SEQUENCE_EXTENSION) || filepath.toLowerCase().endsWith(THERMAL_SEQUENCE_EXTENSION_ALT));
    }

    /**
     * Checks if string {@param filepath} ends with {@link #THERMAL_IMAGE_EXTENSION}
     *
     * @param filepath The filepath of a file
     * @return True if ends with jpg
     */
    public static boolean isThermalImageFile(String filepath) {
        return (filepath.toLowerCase().endsWith(THERMAL_IMAGE_EXTENSION));
    }
}
