/*
 * Downloads a URL into the app's private files directory on a background thread and logs how long
 * the copy took. The call returns at once, so success or failure shows only in the log.
 */
package com.pelvara.nuforce.com.pelvara.nuforce.player.localplayer;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class StorageHelper {

    public static final String path = "NuPlayer";
    public static void saveToInternal(final Context context,final String url) throws IOException {

        Thread t = new Thread() {

            public void run() {
                try {
                    // A fixed name, so each download overwrites the file left by the previous one.
                    String filename="temp_music_file";
                    long start = System.nanoTime();
                    // download file
                    File file = new File(context.getFilesDir(), filename);
                    FileUtils.copyURLToFile(new URL(url), file);
                    long end = System.nanoTime();
                    // Nanoseconds to milliseconds: 2,500,000,000 ns elapsed gives 2500.
                    long took = (long) ((end - start) / 1e6);
                    Log.v("custom", "copy file took" + String.valueOf(took));

                } catch (Exception e) {
                    // Errors from the URL, network or disk are printed here and not rethrown, so
                    // the caller never sees an exception from the download.
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

}
