package com.qualavel.ytzk.util;

import java.io.File;

/**
 * Folder size and clearing.
 */
public class MyFileUtils {

    /** Size of a file or folder; sizeType 1 B, 2 KB, 3 MB, 4 GB, rounded to 2 decimals. */
    public static double getFileOrFilesSize(String path, int sizeType) {
        double size = getSize(new File(path)) / Math.pow(1024, sizeType - 1);
        return Math.round(size * 100) / 100.0;
    }

    private static long getSize(File f) {
        if (!f.isDirectory()) return f.length();
        long size = 0;
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) size += getSize(c);
        }
        return size;
    }

    /** Deletes everything inside the folder, keeping the folder itself. */
    public static void deleteAllFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) deleteAllFiles(f);
            f.delete();
        }
    }
}
