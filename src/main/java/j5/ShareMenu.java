/*
 * Opens the system chooser to share, as plain text, the Play Store link built from the running
 * package name.
 */
package j5;

import android.app.Activity;
import android.content.Intent;

public class ShareMenu {
    private final Activity activity;

    public ShareMenu(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName()), "Share"));
    }
}
