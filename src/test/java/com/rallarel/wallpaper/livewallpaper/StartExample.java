/*
 * Runs the app start once: sets up the splash, waits with AppTest's idle loop until it finishes,
 * and prints the class of the screen it opened.
 */
package com.rallarel.wallpaper.livewallpaper;

import com.rallarel.wallpaper.launcher.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The README's start: the host launches the app and lets the splash run its course.
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        ActivityLauncher splash = Robolectric.setupActivity(ActivityLauncher.class);
        // Fails after about 10 seconds if the splash never finishes.
        AppTest.idleUntil(splash::isFinishing);
        System.out.println("Showing: " + AppTest.started(splash).getComponent().getClassName());
    }
}
