package app.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import rallarel.wallpaper.firework.R;

public class WallpaperPrefs {
    public static String getWallpaper(Context context) {
        // Falls back to a bundled resource URI until setWallpaper stores one under "w1".
        return SharedPrefsHelper.getPrefs(context)
                .getString("w1","android.resource://rallarel.wallpaper.firework/" + R.raw.firework);
    }

    public static void setWallpaper(Context context, String uri) {
        SharedPreferences.Editor editor =SharedPrefsHelper.getPrefs(context).edit();
        editor.putString("w1", uri);
        // apply() writes to disk asynchronously; later reads still see the new value at once.
        editor.apply();
    }
}
