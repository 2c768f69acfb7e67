// Stand-in for the helper library's DownloadHelper: hands a file to the download store that
// Settings > My downloads lists.
package com.androidapp.helpers;

import android.content.Context;

import com.evdalix.caac.MyApplication;
import com.mozillaonline.providers.DownloadManager;

public class DownloadHelper {

    /**
     * Starts downloading url under the given title; returns the download id (> 0 once started).
     */
    public static long downloadFile(String url, String fileName) {
        Context context = MyApplication.getContext();
        return new DownloadManager(context.getContentResolver(), context.getPackageName()).enqueue(url, fileName);
    }
}
