/*
 * Loads the named ad unit. On load it marks itself loaded and calls both listener methods, loaded
 * first, then ready to show. show plays the ad only while loaded and clears the flag first, so one
 * load allows one showing.
 */
package j5;

import android.app.Activity;

import ads.AdNetwork;

public class OpenAppAd implements AdNetwork.Listener {
    public interface Listener {
        void onOpenAppLoaded();

        void onAppOpenReadyToShow();
    }

    private final Activity activity;
    private final String name;
    private final Listener listener;
    private boolean loaded;

    public OpenAppAd(Activity activity, String name, Listener listener) {
        this.activity = activity;
        this.name = name;
        this.listener = listener;
    }

    public void load() {
        AdNetwork.load(activity, name, this);
    }

    public void show() {
        if (loaded) {
            loaded = false;
            AdNetwork.show(activity, this);
        }
    }

    @Override
    public void onLoaded() {
        loaded = true;
        listener.onOpenAppLoaded();
        listener.onAppOpenReadyToShow();
    }
}
