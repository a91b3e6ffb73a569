/*
 * Shows one image cell per URL in a three-column grid and, on a tap, opens ActivityWallpaper for
 * that URL. init must run for anything to show, since it sets the layout manager and attaches the
 * adapter. Taps do nothing until setClickListener supplies the activity that starts the screen.
 */
package k5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallarel.wallpaper.livewallpaper.ActivityWallpaper;

import j5.DisplayUtils;
import m5.ImageLoader;

import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final RecyclerView recyclerView;
    private final List<String> urls;
    private Activity clickActivity;

    public WallpaperAdapter(Activity activity, RecyclerView recyclerView, List<String> urls) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.urls = urls;
    }

    public void init() {
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(this);
    }

    public void setClickListener(Activity activity) {
        clickActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(activity);
        // Each cell is a quarter of the display height, e.g. a 2000 px display gives 500 px rows,
        // and fills its column's width.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight() / 4));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String url = urls.get(position);
        ImageLoader.load(activity, url, (ImageView) holder.itemView);
        // The listener is set anew on each bind because cells are recycled, so a tap uses the URL
        // at the cell's current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickActivity != null) {
                    // u1 gets the URL's last path segment and both u2 and u3 the whole URL; a
                    // plain item "2" gives "2" for all three.
                    clickActivity.startActivity(new Intent(clickActivity, ActivityWallpaper.class)
                            .putExtra("u1", Uri.parse(url).getLastPathSegment()).putExtra("u2", url).putExtra("u3", url));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
