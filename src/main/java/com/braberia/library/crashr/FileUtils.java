package com.braberia.library.crashr;

import java.io.File;

/**
 * File helpers of the crash log folder.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes file, or a folder with everything in it; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
