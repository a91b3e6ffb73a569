/*
 * Finds the previews folder as the parent of a DownloadTracker file and deletes everything it
 * lists, .part files included. A missing folder lists as null.
 */
package g5;

import android.content.Context;

import java.io.File;

public class DownloadCleaner {
    // Deletes the preview downloads; an unlocked wallpaper lives on as its copy in the app's files.
    public static void clean(Context context) {
        File[] files = DownloadTracker.getFile(context, "").getParentFile().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
