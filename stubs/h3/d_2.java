package h3;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

// Stand-in: Glide's DrawableTransitionOptions.withCrossFade under the code's names.
public class d_2 {
    public static DrawableTransitionOptions j(int duration) {
        return DrawableTransitionOptions.withCrossFade(duration);
    }
}
