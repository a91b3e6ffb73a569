/*
 * Shows one wallpaper collection: a title, a quote, a header image URL and a list of wallpaper
 * URLs, all read from the launching intent. The wallpaper URLs are passed to a WallpaperAdapter.
 * onCreate must read the extras before the setup methods run, because setupViews and setupRecycler
 * use those fields. When the toolbar is first laid out, it grows to two thirds of the screen
 * height and then animates back down, and this happens once. While the activity is resumed, a
 * connectivity broadcast receiver shows or hides the no-internet banner, and a ConnectivityMonitor
 * runs if the device was online at resume time. onPause tears both of these down.
 */
package com.rallarel.wallpaper.gallery;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.rallarel.wallpaper.main.ActivityMain;

import j5.ConnectivityMonitor;
import j5.DisplayUtils;
import j5.NetworkUtils;
import j5.ShareMenu;
import k5.WallpaperAdapter;
import m5.ImageLoader;

import java.util.List;

import rallarel.wallpaper.firework.R;

public class ActivityGallery extends AppCompatActivity
{
    private String title;
    private String quote;
    private String imageUrl;
    private List<String> wallpaperUrls;
    private LinearLayout noInternetView;
    private WallpaperAdapter adapter;
    private ConnectivityMonitor connectivityMonitor;
    /**
     * Set on the first layout pass, so the global layout listener starts the toolbar animation
     * only once, even though the animation's own layout requests keep firing that listener.
     */
    private boolean toolbarAnimated = false;
    /**
     * Registered in onResume and unregistered in onPause. Each connectivity broadcast re-checks
     * the network and sets the banner to match.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
    {
        @Override public void onReceive(Context context, Intent intent)
        {
            updateNoInternetView(context);
        }
    };

    /**
     * A static counter that other screens also change. ActivityWallpaper adds to it and subtracts
     * from it, so its value depends on navigation history, not only on this screen.
     */
    public static int wallpaperCredits = 8;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        // The extras use keys f1 to f4 for title, quote, header image URL and the URL list. If
        // there are no extras, all four fields stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            title = extras.getString("f1");
            imageUrl = extras.getString("f3");
            quote = extras.getString("f2");
            wallpaperUrls = extras.getStringArrayList("f4");
        }

        setupViews();
        setupHeaderImage();
        setupRecycler();
    }

    @Override protected void onPause()
    {
        if (connectivityMonitor != null)
        {
            connectivityMonitor.stop();
            // Cleared so that onResume makes a new monitor only when it is online, and a later
            // pause does not stop the same monitor twice.
            connectivityMonitor = null;
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it lets onPause finish and still call super.
        try
        {
            unregisterReceiver(connectivityReceiver);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override protected void onResume()
    {
        super.onResume();

        // The monitor starts only if the device is online at resume. The banner does not depend on
        // this, because the receiver below handles it.
        if (NetworkUtils.isOnline(this))
        {
            connectivityMonitor = new ConnectivityMonitor(this);
            connectivityMonitor.start();
        }

        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void setupViews()
    {
        noInternetView = findViewById(R.id.activity_gallery_no_internet);
        ((TextView) findViewById(R.id.activity_gallery_title)).setText(title);
        ((TextView) findViewById(R.id.activity_gallery_tv_quote)).setText(quote);
        ((TextView) findViewById(R.id.activity_gallery_tv_count)).setText(wallpaperUrls.size() + " wallpapers");

        findViewById(R.id.activity_gallery_iv_back).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v) {onBackPressed();}
        });

        findViewById(R.id.activity_gallery_iv_more).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v) {new ShareMenu(ActivityGallery.this).show();}
        });
    }

    private void setupHeaderImage()
    {
        final ImageView headerImage = findViewById(R.id.activity_gallery_iv_background);
        // The shared background color fills the header until the image loader draws over it.
        headerImage.setBackgroundColor(ActivityMain.backgroundColor);
        final CollapsingToolbarLayout toolbar = findViewById(R.id.activity_gallery_ctl);
        // The listener is never removed, so it runs on every layout of the toolbar. The
        // toolbarAnimated check keeps the animation to a single run.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override public void onGlobalLayout()
            {
                if (!toolbarAnimated)
                {
                    animateToolbarHeight(toolbar);
                }
            }
        });

        ImageLoader.load(this, imageUrl, headerImage);
    }

    private void setupRecycler()
    {
        // The adapter is given the RecyclerView and the URL list. init runs before this activity
        // is attached as its click listener.
        adapter = new WallpaperAdapter(this, findViewById(R.id.activity_gallery_rv), wallpaperUrls);
        adapter.init();
        adapter.setClickListener(this);
    }

    private void updateNoInternetView(Context context)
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

    // Starts the toolbar expanded and shrinks it back to its laid-out height
    private void animateToolbarHeight(final CollapsingToolbarLayout toolbar)
    {
        // The flag is set before anything else, because setLayoutParams below triggers another
        // layout pass, which would otherwise call this method again.
        toolbarAnimated = true;

        // The current laid-out height is captured before the layout params are replaced. On a 1920
        // px screen, `to` is 1280, so the toolbar jumps to 1280 and animates back to its original
        // height over 500 ms, after a 100 ms delay.
        final int from = toolbar.getHeight();
        final int to = (int) (DisplayUtils.getScreenHeight() / 1.5);

        // Replacing the params with MATCH_PARENT width and the tall height makes the toolbar show
        // expanded before the delayed animation begins.
        toolbar.setLayoutParams(new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, to));

        ValueAnimator heightAnimator = ValueAnimator.ofInt(to, from).setDuration(500L);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override public void onAnimationUpdate(ValueAnimator animation)
            {
                // Each frame writes the animated height into the live params and requests a layout
                // so the new height takes effect.
                toolbar.getLayoutParams().height = (int) animation.getAnimatedValue();
                toolbar.requestLayout();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(heightAnimator);
        animatorSet.setStartDelay(100L);
        animatorSet.start();
    }

    private void setNoInternetHidden(boolean hidden)
    {
        // Guards against a broadcast arriving before setupViews has found the banner.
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
}
