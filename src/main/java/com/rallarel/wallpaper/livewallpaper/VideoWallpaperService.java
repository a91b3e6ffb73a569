/*
 * Each engine makes its MediaPlayer when its surface appears, points it at the URI from
 * WallpaperPrefs and starts it. Visibility changes pause and resume that same player, and when the
 * surface is destroyed the engine releases the player and clears the field.
 */
package com.rallarel.wallpaper.livewallpaper;

import android.media.MediaPlayer;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.wallpaper.WallpaperPrefs;

import java.io.IOException;

// The live wallpaper: loops the saved video, muted.
public class VideoWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            player = new MediaPlayer();
            player.setSurface(holder.getSurface());
            player.setLooping(true);
            player.setVolume(0f, 0f);
            try {
                player.setDataSource(VideoWallpaperService.this, Uri.parse(WallpaperPrefs.getWallpaper(VideoWallpaperService.this)));
                // prepare blocks until the source can play; on an IOException the trace is printed
                // and the player is left unstarted.
                player.prepare();
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The field is null before the first surface and after one is destroyed, when there is
            // nothing to pause or resume.
            if (player == null) {
                return;
            }
            if (visible) {
                player.start();
            } else {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            player.release();
            player = null;
        }
    }
}
