/*
 * Initialises the ad network once per process with the application context; the static flag turns
 * repeat calls into no-ops.
 */
package e5;

import android.app.Activity;

import ads.AdNetwork;

public class StartupInitializer {
    private static boolean initialized;

    public static void initialize(Activity activity) {
        if (initialized) {
            return;
        }
        initialized = true;
        AdNetwork.initialize(activity.getApplicationContext());
    }
}
