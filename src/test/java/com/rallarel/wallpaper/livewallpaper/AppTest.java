/*
 * Drives the app under Robolectric on the main looper while its AsyncTasks and network reads run
 * on real threads, so tests poll with idleUntil. AdNetwork here loads every ad at once and grants
 * a reward only after grantNextReward. That lets the splash, key and unlock flows finish within
 * one test.
 */
package com.rallarel.wallpaper.livewallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static rallarel.wallpaper.firework.R.id.*;

import android.app.*;
import android.content.*;
import android.net.*;
import android.view.*;
import android.widget.*;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import com.rallarel.wallpaper.gallery.ActivityGallery;
import com.rallarel.wallpaper.launcher.ActivityLauncher;
import com.rallarel.wallpaper.main.ActivityMain;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import ads.AdNetwork;
import app.wallpaper.*;
import g5.DownloadTracker;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final File VIDEO_FILE = new File("src/main/res/raw/firework.mp4").getAbsoluteFile();
    /**
     * VIDEO is a file: URI to the video in the source tree, so it is local and never downloaded.
     * DEFAULT is an android.resource URI under the app's package, which UnlockStore treats as
     * bundled.
     */
    static final String VIDEO = Uri.fromFile(VIDEO_FILE).toString(), DEFAULT = "android.resource://rallarel.wallpaper.firework/2131820544";
    final Application context = RuntimeEnvironment.getApplication();
    final ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    // Idles the main thread while background threads work.
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 999 rounds of 10 ms, about 10 seconds; each round runs the main-thread work
        // queued so far, such as onPostExecute. The final assert fails the test instead of letting
        // it hang.
        for (int i = 0; i < 999 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static Intent started(Activity activity) {
        // Each call takes the next started intent from the queue, so a second call returns the one
        // after it.
        return shadowOf(activity).getNextStartedActivity();
    }

    ActivityController<ActivityWallpaper> wallpaperScreen(String url) {
        // The extras have the shape WallpaperAdapter sends, with "w" as the name, and setup runs
        // create, start and resume.
        return Robolectric.buildActivity(ActivityWallpaper.class, new Intent(context, ActivityWallpaper.class)
                .putExtra("u1", "w").putExtra("u2", url).putExtra("u3", url)).setup();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String label(Activity activity) {
        return text(activity, activity_wallpaper_setwallpaper_tv);
    }

    static String playing(Activity activity) {
        Player player = ((PlayerView) activity.findViewById(activity_wallpaper_sv)).getPlayer();
        // A null player means nothing is bound to the view; otherwise this is the URI of the
        // current item.
        return player == null ? null : player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void splashOpensMainOnceBothAdsHaveLoaded() throws Exception {
        ActivityLauncher splash = Robolectric.setupActivity(ActivityLauncher.class);
        idleUntil(splash::isFinishing);
        assertEquals(ActivityMain.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void splashOfflineOpensMainAfterItsTimeoutAndIgnoresKeys() {
        // With no active network the splash waits out its timer, and back and the menu key are
        // swallowed meanwhile.
        shadowOf(network).setActiveNetworkInfo(null);
        ActivityLauncher splash = Robolectric.setupActivity(ActivityLauncher.class);
        splash.onBackPressed();
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_MENU, null));
        // The timer ends between 4900 and 5000 ms: at 4900 the splash is still open, and 100 ms
        // later main has started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(splash.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ActivityMain.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void galleryShowsItsWallpapersAndOpensOne() throws Exception {
        // f3 points the background at drawable/back.png beside the video, and f4 passes three
        // items, which the count label and grid must match.
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class, new Intent().putExtra("f3", VIDEO.replace("raw/firework.mp4",
                "drawable/back.png")).putStringArrayListExtra("f4", new ArrayList<>(Arrays.asList("1", "2", "3")))).setup().get();
        assertEquals("3 wallpapers", text(gallery, activity_gallery_tv_count));
        idleUntil(() -> ((ImageView) gallery.findViewById(activity_gallery_iv_background)).getDrawable() != null);
        RecyclerView grid = gallery.findViewById(activity_gallery_rv);
        assertEquals(3, grid.getChildCount());
        // Tapping the second cell sends its item, "2", as u3; the more button then opens a share
        // chooser.
        grid.getChildAt(1).performClick();
        assertEquals("2", started(gallery).getStringExtra("u3"));
        gallery.findViewById(activity_gallery_iv_more).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started(gallery).getAction());

        NetworkInfo online = network.getActiveNetworkInfo();
        // The connectivity broadcast is sent first with no network, then with the saved one; the
        // no-internet view must show, then hide.
        for (NetworkInfo info : new NetworkInfo[] {null, online}) {
            shadowOf(network).setActiveNetworkInfo(info);
            gallery.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(getMainLooper()).idle();
            assertEquals(info == null, gallery.findViewById(activity_gallery_no_internet).isShown());
        }
        gallery.findViewById(activity_gallery_iv_back).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void wallpaperScreenDownloadsThePreviewAndPlaysIt() throws Exception {
        // A local server on a free port serves the video at /v with its true length, so the
        // progress percent comes from a real size.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v", exchange -> {
            exchange.sendResponseHeaders(200, VIDEO_FILE.length());
            Files.copy(VIDEO_FILE.toPath(), exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v";
        ActivityController<ActivityWallpaper> screen = wallpaperScreen(url);
        ActivityWallpaper activity = screen.get();
        assertTrue(activity.findViewById(activity_wallpaper_info_download_wallpaper).isShown());
        idleUntil(() -> playing(activity) != null);
        File file = DownloadTracker.getFile(activity, url);
        // Once the download is done, the player plays the cached preview file, not the http URL.
        assertEquals(Uri.fromFile(file).toString(), playing(activity));
        screen.pause();
        assertNull(playing(activity));
        // Leaving the screen must remove the preview from the cache.
        screen.stop().destroy();
        assertFalse(file.exists());

        // /x matches no context on the server, so the fetch fails; the progress then hides and
        // nothing ever plays.
        ActivityWallpaper missing = wallpaperScreen(url.replace("/v", "/x")).get();
        idleUntil(() -> !missing.findViewById(activity_wallpaper_info_download_wallpaper).isShown());
        assertNull(playing(missing));
        server.stop(0);
    }

    @Test
    public void withoutKeysUnlockOffersTheRewardedAdAndAKeyUnlocksTheWallpaperWhichThenIsSet() throws Exception {
        ActivityWallpaper activity = wallpaperScreen(VIDEO).get();
        View button = activity.findViewById(activity_wallpaper_setwallpaper);
        button.performClick();
        assertEquals("Unlock", label(activity));
        // The reward is armed before Watch ad is pressed, so the ad about to be shown grants it
        // and the panel reads one key.
        AdNetwork.grantNextReward();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("\ud83d\udd11 1", text(activity, activity_wallpaper_key_tv));

        // A file URI that does not exist makes the copy fail, so the failure toast must appear.
        View broken = wallpaperScreen(VIDEO + "x").get().findViewById(activity_wallpaper_setwallpaper);
        broken.performClick();
        idleUntil(() -> "Unlock failed".equals(ShadowToast.getTextOfLatestToast()));
        broken.performClick();
        CreditStore.addCredits(context, 1);
        button.performClick();
        idleUntil(() -> label(activity).equals("Set Wallpaper"));
        assertEquals("Wallpaper Unlocked", ShadowToast.getTextOfLatestToast());
        // One key from the reward plus one added, less the one spent by the only successful
        // unlock, leaves 1.
        assertEquals(1, CreditStore.getCredits(context));
        button.performClick();
        // The saved wallpaper is the copy in filesDir and must be as long as the whole video.
        assertEquals(VIDEO_FILE.length(), new File(context.getFilesDir(), Uri.parse(WallpaperPrefs.getWallpaper(context)).getLastPathSegment()).length());
        Intent picker = started(activity);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(context, VideoWallpaperService.class), picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals("Your Wallpaper", label(activity));
    }

    @Test
    public void theLiveWallpaperPlaysTheSavedVideoOrTheBundledOne() {
        ActivityWallpaper activity = wallpaperScreen(DEFAULT).get();
        assertEquals("Your Wallpaper", label(activity));
        assertEquals(DEFAULT, playing(activity));
        assertTrue(shadowOf(context).getRegisteredReceivers().isEmpty());

        // Every source is accepted as playable, so the engines' players can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        VideoWallpaperService service = Robolectric.setupService(VideoWallpaperService.class);
        // With nothing saved, the first engine must load DEFAULT; after VIDEO is saved, the next
        // engine must load VIDEO.
        for (String saved : new String[] {DEFAULT, VIDEO}) {
            VideoWallpaperService.VideoEngine engine = (VideoWallpaperService.VideoEngine) service.onCreateEngine();
            engine.onSurfaceCreated(new SurfaceView(context).getHolder());
            assertEquals(DataSource.toDataSource(context, Uri.parse(saved)), shadowOf(engine.player).getDataSource());
            assertTrue(engine.player.isPlaying());
            WallpaperPrefs.setWallpaper(context, VIDEO);
        }
    }
}
