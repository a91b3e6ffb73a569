/*
 * Holds the chosen video source. On a set tap it saves that source for the live wallpaper, shows
 * the interstitial if one is loaded, and opens the system preview for VideoWallpaperService.
 * Saving comes first, so the service finds the new source when its engine starts, and setSource
 * must run before a tap.
 */
package l5;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.rallarel.wallpaper.livewallpaper.VideoWallpaperService;

import app.wallpaper.WallpaperPrefs;
import f5.InterstitialAds;

public class WallpaperController {
    private final Context context;
    private String source;

    public WallpaperController(Context context) {
        this.context = context;
    }

    public void setSource(String url) {
        source = url;
    }

    public void onSetWallpaperTapped() {
        WallpaperPrefs.setWallpaper(context, source);
        InterstitialAds.show(context);
        context.startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VideoWallpaperService.class)));
    }

    // Nothing of its own runs between taps.
    public void pause() {
    }

    public void release() {
        source = null;
    }
}
