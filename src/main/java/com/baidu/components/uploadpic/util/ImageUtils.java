package com.baidu.components.uploadpic.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails of the pictures to upload.
 */
public class ImageUtils {

    /** The bitmap scaled so that its longer side is maxSide at most. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Saves the bitmap as a JPEG dir/name; its path, or "" when it can't be written. */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return "";
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return "";
        }
        return file.getPath();
    }

    /** Deletes the thumbnails of earlier uploads. */
    public static void clearTempFiles(Context context) {
        File[] files = new File(PathConfig.thumbDir).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
