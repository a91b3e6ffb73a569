/*
 * Fetches a remote video into the cache's previews folder, shows the percent received in a text
 * view, and then hands a playable URI to the callback's onVideoReady. getFile names the file from
 * the URL alone, so UnlockTask and DownloadCleaner find the same file. stop cancels the last
 * started download; pause only hides the progress.
 */
package g5;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTracker {
    private final Context context;
    private final UnlockTask.Callback listener;
    private final TextView progressView;
    private AsyncTask<Void, String, String> download;

    public DownloadTracker(Context context, UnlockTask.Callback listener, View progressView) {
        this.context = context;
        this.listener = listener;
        this.progressView = (TextView) progressView;
    }

    public static File getFile(Context context, String url) {
        // The name is the URL's hashCode in hex, e.g. a hash of 255 gives "ff", so the same URL
        // always yields the same file.
        return new File(new File(context.getCacheDir(), "previews"), Integer.toHexString(url.hashCode()));
    }

    // A local URL (file:, android.resource:) or a finished download is ready at once.
    public void start(final String url) {
        final File file = getFile(context, url);
        if (!url.startsWith("http") || file.exists()) {
            // When the cache file exists, its file: URI is passed; otherwise the URL itself is.
            listener.onVideoReady(file.exists() ? Uri.fromFile(file).toString() : url);
            return;
        }
        progressView.setText("0%");
        progressView.setVisibility(View.VISIBLE);
        download = new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Bytes go to a .part file that is renamed only when complete, so a cut-off
                // transfer never passes start's exists check as finished.
                File part = new File(file.getPath() + ".part");
                try {
                    URLConnection connection = new URL(url).openConnection();
                    long length = connection.getContentLengthLong(), received = 0;
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[16384];
                        for (int n; (n = in.read(buffer)) > 0 && !isCancelled(); ) {
                            out.write(buffer, 0, n);
                            received += n;
                            // length is -1 when the server sends no size, and Math.max keeps the
                            // divisor at least the bytes received. 16384 of 1,000,000 bytes shows
                            // "1%"; with no size, every update shows "100%".
                            publishProgress(received * 100 / Math.max(length, received) + "%");
                        }
                    }
                    if (!isCancelled() && part.renameTo(file)) {
                        return Uri.fromFile(file).toString();
                    }
                } catch (IOException ignored) {
                }
                part.delete();
                return null;
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                progressView.setText(progress[0]);
            }

            @Override
            protected void onPostExecute(String source) {
                // On failure only the progress is hidden; the callback hears nothing, so nothing
                // plays.
                if (source == null) {
                    pause();
                } else {
                    listener.onVideoReady(source);
                }
            }
        }.execute();
    }

    public void pause() {
        progressView.setVisibility(View.GONE);
    }

    public void stop() {
        if (download != null) {
            download.cancel(true);
            download = null;
        }
        pause();
    }
}
