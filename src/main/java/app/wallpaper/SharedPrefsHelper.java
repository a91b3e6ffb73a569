/*
 * Opens the one private preferences file, "wallpaper", that the key and unlock stores both read
 * and write.
 */
package app.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
    }
}
