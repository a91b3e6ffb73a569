/*
 * Wraps one ExoPlayer bound to a PlayerView, looping and muted; play swaps in a new media item on
 * each call. The view becomes visible each time the player reaches the ready state, and subclasses
 * may override onPlaybackReady or onPlaybackStarted to react. release unbinds the view before
 * releasing the player, after which this object can't play again.
 */
package h5;

import android.content.Context;
import android.view.View;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

public class BasePlayer implements Player.Listener {
    private final ExoPlayer player;
    private final PlayerView playerView;

    public BasePlayer(Context context, PlayerView playerView) {
        this.playerView = playerView;
        player = new ExoPlayer.Builder(context).build();
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setVolume(0f);
        player.addListener(this);
        playerView.setPlayer(player);
    }

    public void play(String source) {
        player.setMediaItem(MediaItem.fromUri(source));
        player.prepare();
        player.play();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            onPlaybackReady();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            onPlaybackStarted();
        }
    }

    public void onPlaybackReady() {
        playerView.setVisibility(View.VISIBLE);
    }

    public void onPlaybackStarted() {
    }

    public void release() {
        playerView.setPlayer(null);
        player.release();
    }
}
