/*
 * Returns the full display height in pixels from system resources, whatever the window size.
 */
package j5;

import android.content.res.Resources;

public class DisplayUtils {
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
