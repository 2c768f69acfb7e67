// Stand-in for the helper library's CacheUtils: sizes and empties the app's cache folders.
package com.androidapp.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class CacheUtils {

    /**
     * The internal and the external cache folder of the app.
     */
    private static File[] cacheDirs(Context context) {
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    public static long getTotalCacheBytes(Context context) {
        long total = 0;
        for (File dir : cacheDirs(context)) {
            total += sizeOf(dir);
        }
        return total;
    }

    /**
     * The cache size as text, such as "0B", "12.50KB" or "3.20MB".
     */
    public static String getCacheSize(Context context) {
        double size = getTotalCacheBytes(context);
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /**
     * Deletes every file under the cache folders; the folders themselves stay for the caches that
     * write into them.
     */
    public static void clearCache(Context context) {
        for (File dir : cacheDirs(context)) {
            deleteFiles(dir);
        }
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

    private static void deleteFiles(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFiles(child);
            } else {
                child.delete();
            }
        }
    }
}
