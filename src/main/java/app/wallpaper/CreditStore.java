/*
 * Keeps the key count as one int under "c1" in the shared preferences. A missing entry reads as 0.
 * Adding writes back the read count plus the amount, and spending adds its negative.
 */
package app.wallpaper;

import android.content.Context;

// The user's keys: one unlocks one wallpaper. A new user has none; only a rewarded ad adds one.
public class CreditStore {
    public static int getCredits(Context context) {
        return SharedPrefsHelper.getPrefs(context).getInt("c1", 0);
    }

    public static void addCredits(Context context, int count) {
        SharedPrefsHelper.getPrefs(context).edit().putInt("c1", getCredits(context) + count).apply();
    }

    public static void spendCredits(Context context, int count) {
        addCredits(context, -count);
    }
}
