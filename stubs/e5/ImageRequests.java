package e5;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

// Stand-in: Glide's calls under the code's names (t load, a apply, g diskCacheStrategy, A0
// transition, r0 into).
public class ImageRequests {
    private final Activity activity;
    private RequestBuilder<Drawable> request;

    private ImageRequests(Activity activity) {
        this.activity = activity;
    }

    public static ImageRequests with(Activity activity) {
        return new ImageRequests(activity);
    }

    public ImageRequests t(String url) {
        request = Glide.with(activity).load(url);
        return this;
    }

    public ImageRequests a(BaseRequestOptions<?> options) {
        request = request.apply(options);
        return this;
    }

    public ImageRequests g(DiskCacheStrategy strategy) {
        request = request.diskCacheStrategy(strategy);
        return this;
    }

    public ImageRequests A0(TransitionOptions<?, ? super Drawable> options) {
        request = request.transition(options);
        return this;
    }

    public void r0(ImageView view) {
        request.into(view);
    }
}
