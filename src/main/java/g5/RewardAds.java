/*
 * Loads a rewarded ad and shows it as soon as it loads. A reward adds one key through CreditStore,
 * and the listener hears of every close, rewarded or not.
 */
package g5;

import android.app.Activity;

import ads.AdNetwork;
import app.wallpaper.CreditStore;

public class RewardAds implements AdNetwork.Listener {
    public interface Listener {
        void onRewardAdClosed();
    }

    private final Activity activity;
    private final Listener listener;

    public RewardAds(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        AdNetwork.load(activity, "Reward", this);
    }

    @Override
    public void onLoaded() {
        AdNetwork.show(activity, this);
    }

    @Override
    public void onRewarded() {
        CreditStore.addCredits(activity, 1);
    }

    @Override
    public void onClosed() {
        listener.onRewardAdClosed();
    }
}
