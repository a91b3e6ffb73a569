/*
 * A splash screen that moves to ActivityMain as soon as both the open-app ad and the interstitial
 * ad report loaded, whichever finishes second. A timeout also leaves the screen: 5 seconds after
 * each resume, then up to three one-second retries while the interstitial is missing and the
 * device is online. onResume starts the ad loads and schedules the timeout, and onPause cancels
 * it. Every navigation goes through goToMain, which does nothing if the activity is finishing or
 * not at least started.
 */
package com.rallarel.wallpaper.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.rallarel.wallpaper.main.ActivityMain;

import e5.StartupInitializer;

import f5.InterstitialAds;

import j5.NetworkUtils;
import j5.OpenAppAd;

import rallarel.wallpaper.firework.R;

public class ActivityLauncher extends AppCompatActivity implements InterstitialAds.Listener, OpenAppAd.Listener
{

    public final int splashDelay = 5000;
    /**
     * Counts the one-second retries. It is reset only in onCreate, so all resumes share the same
     * cap of three retries.
     */
    private int launchAttempts;
    private boolean interstitialReady;
    private boolean openAppReady;
    private OpenAppAd openAppAd;
    private Handler timeoutHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The startup initializer runs before super.onCreate and before any ad object is created.
        StartupInitializer.initialize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        launchAttempts = 0;
        interstitialReady = false;
        openAppReady = false;
        openAppAd = new OpenAppAd(this, "OpenApp", this);
    }

    // Every key except back is consumed here
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Returning true marks the key as handled, so it has no further effect.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The empty body means back neither finishes nor leaves the splash screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        // Cancels the pending timeout so it cannot navigate while the screen is paused. onResume
        // schedules a fresh one.
        cancelSplashTimeout();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume, only ads that are not yet ready are loaded again. The interstitial is
        // loaded only when the device is connected.
        if (!openAppReady) {
            openAppAd.load();
        }
        if (!interstitialReady && NetworkUtils.isConnected(this)) {
            new InterstitialAds.LoadTask(this, 3, this).execute();
        }
        scheduleSplashTimeout();
    }

    @Override
    public void onInterstitialLoaded() {
        interstitialReady = true;
        // Both load callbacks check the other ad's flag, so navigation happens when the later of
        // the two arrives.
        if (openAppReady) {
            goToMain();
        }
    }

    @Override
    public void onOpenAppLoaded() {
        openAppReady = true;
        if (interstitialReady) {
            goToMain();
        }
    }

    @Override
    public void onAppOpenReadyToShow() {
        if (isFinishing()) {
            return;
        }
        // The open-app ad is shown only while the activity is at least started and is not
        // finishing.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        openAppAd.show();
    }

    // After the splash delay, waits up to three more seconds for the interstitial while online
    private void scheduleSplashTimeout() {
        // Worked example, online with the interstitial never loading: checks at 5 s, 6 s and 7 s
        // raise launchAttempts to 1, 2 and 3. At 8 s, launchAttempts >= 3 leads to goToMain. If
        // the device is offline, the check at 5 s leaves immediately.
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialReady || !NetworkUtils.isConnected(ActivityLauncher.this) || launchAttempts >= 3) {
                    goToMain();
                    return;
                }
                launchAttempts++;
                timeoutHandler.postDelayed(this, 1000);
            }
        }, splashDelay);
    }

    private void cancelSplashTimeout() {
        if (timeoutHandler != null) {
            // Passing a null token removes every pending callback on this handler, including a
            // retry that has already rescheduled itself.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    private void goToMain() {
        // Cancelling first stops a pending timeout from calling goToMain again after navigation.
        cancelSplashTimeout();
        if (isFinishing()) {
            return;
        }
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        startActivity(new Intent(this, ActivityMain.class));
        // Finishing the splash means back from the main screen does not return here.
        finish();
    }
}
