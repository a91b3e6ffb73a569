package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Stand-in for the ad network's SDK: loads succeed and shown ads close at once, on the main thread.
// A rewarded ad never rewards by itself: only a test's own call to grantNextReward does.
public class AdNetwork {
    public interface Listener {
        void onLoaded();

        default void onFailed() {
        }

        default void onRewarded() {
        }

        default void onClosed() {
        }
    }

    private static boolean rewardNextAd;

    public static void initialize(Context context) {
    }

    public static void load(Context context, String unit, Listener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onLoaded);
    }

    public static void show(Context context, Listener listener) {
        boolean rewarded = rewardNextAd;
        rewardNextAd = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rewarded) {
                listener.onRewarded();
            }
            listener.onClosed();
        });
    }

    public static void grantNextReward() {
        rewardNextAd = true;
    }
}
