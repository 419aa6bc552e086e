package com.transsion.gamead.proguard;

import java.io.File;

public final class FileUtils {

    /**
     * Deletes the file, or the directory with everything in it. Returns false when anything stays.
     */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
