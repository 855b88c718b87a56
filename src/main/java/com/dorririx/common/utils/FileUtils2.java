/*
 * Deletes a single file or a whole directory tree and reports whether the final delete succeeded.
 */
package com.dorririx.common.utils;

import java.io.File;

public class FileUtils2 {

    public static boolean deletePath(String pathToBeDeleted) {
        // A null or empty path returns false without touching the file system.
        boolean success = pathToBeDeleted != null && (!pathToBeDeleted.isEmpty());
        if (!success) {
            return false;
        }

        File dir = new File(pathToBeDeleted);
        try {
            if (dir.isDirectory()) {
                success = deleteRecursively(dir);
            } else {
                success = dir.delete();
            }
        } catch (SecurityException e) {
            success = false;
        }
        return success;
    }

    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            // A null result from listFiles is treated as having no children. Each child's result
            // is ignored; only the delete of dir decides the return value, so it is false if any
            // child remained.
            File[] children = dir.listFiles();
            for (File child : children != null ? children : new File[0]) {
                deleteRecursively(child);
            }
        }

        return dir.delete();
    }
}
