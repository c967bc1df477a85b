package com.qualavel.ytzk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file helpers.
 */
public class ImageUtils {
    private static final int MAX_SIDE = 1280;

    /**
     * Writes a scaled-down JPEG copy of file to newPath, making its folder, and returns newPath;
     * returns the original path when the file cannot be decoded or written.
     */
    public static String saveBitmapToFile(File file, String newPath) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        int scale = 1;
        while (Math.max(o.outWidth, o.outHeight) / scale > MAX_SIDE) scale *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), o);
        if (bitmap == null) return file.getPath();
        new File(newPath).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(newPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return file.getPath();
        }
        return newPath;
    }
}
