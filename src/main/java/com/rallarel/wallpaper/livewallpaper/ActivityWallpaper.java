/*
 * Shows one live wallpaper and lets the user unlock it with a credit or set it. bindViews reads
 * the intent extras, and setupLayout loads a preview frame and builds the download tracker and
 * wallpaper controller. Each onResume re-checks the unlock state, which decides the button's label
 * and action. It also registers the connectivity receiver, shows the key panel and starts the
 * download tracker. onPause releases the player and undoes these steps. When onVideoReady supplies
 * a source, a WallpaperPlayer plays it and hides the preview. Unlocking runs an UnlockTask, and
 * its onUnlocked callback spends one credit and refreshes the button. Several steps also change
 * the static ActivityGallery.wallpaperCredits counter.
 */
package com.rallarel.wallpaper.livewallpaper;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallarel.wallpaper.gallery.ActivityGallery;

import g5.DownloadCleaner;
import g5.DownloadTracker;
import g5.RewardAds;
import g5.UnlockTask;

import h5.BasePlayer;

import j5.NetworkUtils;
import j5.UnlockStore;

import l5.KeyPanel;
import l5.WallpaperController;

import app.wallpaper.CreditStore;
import app.wallpaper.WallpaperPrefs;

import rallarel.wallpaper.firework.R;

public class ActivityWallpaper extends AppCompatActivity implements RewardAds.Listener, UnlockTask.Callback
{
    private String wallpaperUrl;
    private String wallpaperName;
    private LinearLayout noInternetView;
    private KeyPanel keyPanel;
    private ImageView previewImage;
    private BroadcastReceiver connectivityReceiver;
    private RelativeLayout setWallpaperButton;
    private TextView primaryLabel, iconLabel, detailLabel;
    private String previewUrl;
    private DownloadTracker downloadTracker;
    private WallpaperController wallpaperController;
    private WallpaperPlayer player;
    /**
     * Request code passed with the notification permission request in onUnlocked.
     */
    private int notificationRequestCode = 2115;

    private void bindViews(){
        noInternetView = findViewById(R.id.activity_wallpaper_no_internet);
        keyPanel = new KeyPanel(this, findViewById(R.id.activity_wallpaper_key));
        previewImage = findViewById(R.id.activity_wallpaper_iv);
        setWallpaperButton = findViewById(R.id.activity_wallpaper_setwallpaper);
        primaryLabel = findViewById(R.id.activity_wallpaper_setwallpaper_tv);
        iconLabel = findViewById(R.id.activity_wallpaper_setwallpaper_tv1);
        detailLabel = findViewById(R.id.activity_wallpaper_setwallpaper_tv2);
        // The extras u1 to u3 hold the name, the preview URL and the wallpaper URL. setupLayout
        // loads previewUrl, so bindViews must run first.
        wallpaperName = getIntent().getStringExtra("u1");
        previewUrl = getIntent().getStringExtra("u2");
        wallpaperUrl = getIntent().getStringExtra("u3");
    }
    private void setupLayout(){
        // On devices with neither a permanent menu key nor a hardware back key, the button's
        // bottom margin grows by half. For example, 32 px becomes 48 px.
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean deviceHasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey && !deviceHasBackKey)
        {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) setWallpaperButton.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, (int) (params.bottomMargin * 1.5f));
            setWallpaperButton.setLayoutParams(params);
        }
        this.downloadTracker = new DownloadTracker(this, this, findViewById(R.id.activity_wallpaper_info_download_wallpaper));
        this.wallpaperController = new WallpaperController(this);
        // Glide decodes the frame at 500 microseconds of the preview source and skips the disk
        // cache. It cross-fades the frame in over 1000 ms.
        Glide.with(this).load(previewUrl).apply(new RequestOptions().frame(500L)).diskCacheStrategy(DiskCacheStrategy.NONE).transition(DrawableTransitionOptions.withCrossFade(1000)).into(previewImage);
    }
    private void refreshUnlockState(){
        // A non-null result means the wallpaper is unlocked. The stored URL then replaces
        // wallpaperUrl, wallpaperName, previewUrl and the controller's source.
        if (UnlockStore.getUnlockedUrl(this, wallpaperUrl) != null)
        {
            this.wallpaperUrl = UnlockStore.getUnlockedUrl(this, wallpaperUrl);
            this.wallpaperName = wallpaperUrl;
            this.previewUrl = wallpaperUrl;
            this.wallpaperController.setSource(wallpaperUrl);
            String savedWallpaper = WallpaperPrefs.getWallpaper(this);
            // "Your Wallpaper" appears only when the device is online and the saved wallpaper
            // equals this URL. In every other unlocked case the button offers to set it.
            if (NetworkUtils.isOnline(this) && savedWallpaper.equals(wallpaperUrl))
            {
                primaryLabel.setText("Your Wallpaper");
                iconLabel.setText("");
                detailLabel.setText("");
            }
            else
            {
                primaryLabel.setText("Set Wallpaper");
                iconLabel.setText("");
                detailLabel.setText(" - Ad");
                detailLabel.setTextColor(Color.parseColor("#80808080"));
                detailLabel.setTextSize(12f);
            }
            // Every refresh installs a new listener, so the button always matches the latest
            // unlock state.
            setWallpaperButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (wallpaperController != null)
                    {
                        wallpaperController.onSetWallpaperTapped();
                    }
                    // Refreshing right after the tap updates the label to reflect the newly set
                    // wallpaper. The shared counter then drops by 10.
                    refreshUnlockState();
                    ActivityGallery.wallpaperCredits = ActivityGallery.wallpaperCredits - 10;
                }
            });
        }
        else
        {
            // A one-element array lets the final listener swap in a new task. An AsyncTask can
            // execute only once, so a finished task is replaced before it runs again.
            final UnlockTask[] unlockTask = { new UnlockTask(this, this, wallpaperUrl) };
            primaryLabel.setText("Unlock");
            iconLabel.setText("\ud83d\udd13");
            detailLabel.setText("(-1\ud83d\udd11)");
            setWallpaperButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // A tap while a task is running is ignored. With fewer than 1 credit, the key
                    // panel shows its credits prompt instead.
                    if (unlockTask[0].getStatus() != AsyncTask.Status.RUNNING)
                    {
                        if (CreditStore.getCredits(getApplicationContext()) < 1)
                        {
                            keyPanel.showCreditsPrompt();
                        }
                        else
                        {
                            if (unlockTask[0].getStatus() == AsyncTask.Status.FINISHED) unlockTask[0] = new UnlockTask(ActivityWallpaper.this, ActivityWallpaper.this, wallpaperUrl);
                            unlockTask[0].execute();
                        }
                    }
                }
            });
        }
    }
    private void registerConnectivityReceiver(){
        // The bundled raw resource and default wallpapers register no receiver, so the no-internet
        // banner never appears for them.
        if (wallpaperUrl.equals("android.resource://rallarel.wallpaper.firework/" + R.raw.firework)) return;
        if (UnlockStore.isDefault(this, wallpaperUrl)) return;
        this.connectivityReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                if (NetworkUtils.isConnected(context))
                {
                    setNoInternetHidden(true);
                }
                else
                {
                    setNoInternetHidden(false);
                }
            }
        };
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    private void releasePlayer() {
        // Releasing nulls the field, so a second pause does nothing and onVideoReady creates a new
        // player.
        if (player == null) return;
        player.release();
        player = null;
    }

    @Override
    public void onVideoReady(String source) {
        player = new WallpaperPlayer(this, findViewById(R.id.activity_wallpaper_sv));
        player.play(source);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper);
        bindViews();
        setupLayout();
    }

    @Override
    protected void onDestroy()
    {
        // The cleaner runs before the controller is released and before super.onDestroy.
        DownloadCleaner.clean(this);
        if (wallpaperController != null)
        {
            wallpaperController.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        downloadTracker.stop();
        releasePlayer();
        if (connectivityReceiver != null)
        {
            try
            {
                unregisterReceiver(connectivityReceiver);
                // The field is cleared only after a successful unregister. If unregistering fails,
                // the receiver stays referenced.
                connectivityReceiver = null;
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }

        this.keyPanel.hide();
        if (wallpaperController != null)
        {
            wallpaperController.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Unlock state is refreshed first, because it may replace wallpaperUrl, and both the
        // receiver check and the download tracker use that value. Each resume also adds 1 to the
        // shared counter.
        refreshUnlockState();
        registerConnectivityReceiver();
        ActivityGallery.wallpaperCredits++;
        this.keyPanel.show();
        this.downloadTracker.start(wallpaperUrl);
        super.onResume();
    }

    public void setNoInternetHidden(boolean hidden)
    {
        if (noInternetView == null) return;

        if (hidden)
        {
            noInternetView.setVisibility(View.GONE);
        }
        else
        {
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUnlocked(){
        Toast.makeText(this, "Wallpaper Unlocked", Toast.LENGTH_LONG).show();
        // One credit is spent only after the task reports success.
        CreditStore.spendCredits(this, 1);
        // On API 33 and above, POST_NOTIFICATIONS is a runtime permission; it is requested only
        // when notifications are off and the permission is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).areNotificationsEnabled() && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
        {
            // The request is made without a result handler here. Unlocking continues whether or
            // not the user grants the permission.
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, notificationRequestCode);
        }
        // Refreshing turns the button from Unlock into its set-wallpaper mode.
        refreshUnlockState();
    }

    @Override public void onRewardAdClosed(){
    }

    /**
     * Ties playback events to the preview image and the download tracker: the preview hides when
     * playback starts and returns on release.
     */
    private class WallpaperPlayer extends BasePlayer {

        public WallpaperPlayer(Context context, PlayerView playerView) {
            super(context, playerView);
        }

        @Override
        public void onPlaybackReady() {
            super.onPlaybackReady();
            // Downloading pauses once playback is ready, and again when it starts.
            downloadTracker.pause();
        }

        @Override
        public void onPlaybackStarted() {
            previewImage.setVisibility(View.GONE);
            downloadTracker.pause();
            // Each playback start adds 2 to the shared counter.
            ActivityGallery.wallpaperCredits = ActivityGallery.wallpaperCredits + 2;
        }

        @Override
        public void release() {
            // The preview is shown again before the player is released, so the screen is not left
            // blank after a pause.
            previewImage.setVisibility(View.VISIBLE);
            super.release();
        }
    }

}
