/*
 * Copies on a background thread, then on the main thread records the copy against the source URL
 * in UnlockStore and calls onUnlocked.
 */
package g5;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import j5.UnlockStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// Copies the video into the app's files, from the finished preview download or else the URL.
public class UnlockTask extends AsyncTask<Void, Void, String> {
    public interface Callback {
        void onUnlocked();

        void onVideoReady(String source);
    }

    private final Context context;
    private final Callback callback;
    private final String url;

    public UnlockTask(Context context, Callback callback, String url) {
        this.context = context;
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... params) {
        File preview = DownloadTracker.getFile(context, url);
        // The copy reuses the preview's hashed name, so each URL maps to one file in filesDir.
        File copy = new File(context.getFilesDir(), preview.getName());
        // A file: URL opens through URL.openStream as well; a path that does not exist throws an
        // IOException and so fails the unlock.
        try (InputStream in = preview.exists() ? new FileInputStream(preview) : new URL(url).openStream()) {
            // REPLACE_EXISTING lets a repeated unlock of the same URL overwrite the earlier copy
            // instead of failing.
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Uri.fromFile(copy).toString();
        } catch (IOException e) {
            // Removes any partly written copy.
            copy.delete();
            return null;
        }
    }

    // A failed copy records nothing and calls nothing, so no key is spent.
    @Override
    protected void onPostExecute(String unlockedUrl) {
        if (unlockedUrl == null) {
            Toast.makeText(context, "Unlock failed", Toast.LENGTH_LONG).show();
            return;
        }
        // Recording comes before the callback so onUnlocked already finds the URL unlocked.
        UnlockStore.setUnlockedUrl(context, url, unlockedUrl);
        callback.onUnlocked();
    }
}
