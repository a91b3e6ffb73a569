package y2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

// Stand-in: Glide's DiskCacheStrategy under the code's names.
public class j_2 {
    public static final DiskCacheStrategy b = DiskCacheStrategy.NONE;
}
