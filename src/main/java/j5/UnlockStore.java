/*
 * Stores each unlock in shared prefs under "u1" plus the source URL. A URL under this package's
 * android.resource prefix counts as bundled and needs no entry.
 */
package j5;

import android.content.Context;

import app.wallpaper.SharedPrefsHelper;

public class UnlockStore {
    // The local copy's URI, or null while locked; a bundled wallpaper is its own copy.
    public static String getUnlockedUrl(Context context, String url) {
        if (isDefault(context, url)) {
            return url;
        }
        return SharedPrefsHelper.getPrefs(context).getString("u1" + url, null);
    }

    public static boolean isDefault(Context context, String url) {
        return url.startsWith("android.resource://" + context.getPackageName() + "/");
    }

    public static void setUnlockedUrl(Context context, String url, String unlockedUrl) {
        // The copy's URI is also saved under its own key, so looking up the copy itself finds it
        // unlocked.
        SharedPrefsHelper.getPrefs(context).edit().putString("u1" + url, unlockedUrl)
                .putString("u1" + unlockedUrl, unlockedUrl).apply();
    }
}
