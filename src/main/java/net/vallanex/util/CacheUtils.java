package net.vallanex.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: its internal cache directory and, when there is one, the external one.
 */
public class CacheUtils {

    /**
     * The total size, e.g. "0KB", "356KB" or "12.50MB".
     */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024 * 1024) {
            return size / 1024 + "KB";
        }
        return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
    }

    /**
     * Deletes everything inside the cache directories; the directories themselves stay.
     */
    public static void clear(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }
}
