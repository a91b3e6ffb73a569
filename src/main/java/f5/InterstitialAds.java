/*
 * A LoadTask asks the ad network for an interstitial and retries on failure until its attempts run
 * out. On success it becomes the single static loaded ad and tells its listener. show hands that
 * ad to the network and clears it, so each load gives at most one showing.
 */
package f5;

import android.content.Context;
import android.os.AsyncTask;

import ads.AdNetwork;

// The interstitial loaded at start-up is kept until "Set Wallpaper - Ad" shows it.
public class InterstitialAds {
    public interface Listener {
        void onInterstitialLoaded();
    }

    private static LoadTask loadedAd;

    public static void show(Context context) {
        if (loadedAd != null) {
            AdNetwork.show(context, loadedAd);
            loadedAd = null;
        }
    }

    public static class LoadTask extends AsyncTask<Void, Void, Void> implements AdNetwork.Listener {
        private final Context context;
        private final Listener listener;
        private int attempts;

        public LoadTask(Context context, int attempts, Listener listener) {
            this.context = context.getApplicationContext();
            this.attempts = attempts;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            load();
            return null;
        }

        private void load() {
            // The count drops before each request, so attempts = 2 allows two requests: the first,
            // then one retry after a failure; a second failure stops.
            attempts--;
            AdNetwork.load(context, "Interstitial", this);
        }

        @Override
        public void onLoaded() {
            loadedAd = this;
            listener.onInterstitialLoaded();
        }

        @Override
        public void onFailed() {
            if (attempts > 0) {
                load();
            }
        }
    }
}
