/*
 * Shows the key count in a panel and, when unlocking needs a key, offers a rewarded ad. Watching
 * starts a RewardAds with this panel as listener. Once the ad closes, the panel re-reads the
 * count, shows it, and passes the close on to the activity, which must implement
 * RewardAds.Listener or the cast throws.
 */
package l5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.wallpaper.CreditStore;
import g5.RewardAds;
import rallarel.wallpaper.firework.R;

public class KeyPanel implements RewardAds.Listener {
    private final Activity activity;
    private final RelativeLayout panel;

    public KeyPanel(Activity activity, RelativeLayout panel) {
        this.activity = activity;
        this.panel = panel;
    }

    public void show() {
        ((TextView) panel.findViewById(R.id.activity_wallpaper_key_tv)).setText("\ud83d\udd11 " + CreditStore.getCredits(activity));
        panel.setVisibility(View.VISIBLE);
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    public void showCreditsPrompt() {
        new AlertDialog.Builder(activity)
                .setMessage("Unlocking takes a key. Watch an ad for one?")
                .setPositiveButton("Watch ad", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new RewardAds(activity, KeyPanel.this).show();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onRewardAdClosed() {
        show();
        ((RewardAds.Listener) activity).onRewardAdClosed();
    }
}
