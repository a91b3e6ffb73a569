package n3;

import com.bumptech.glide.request.RequestOptions;

// Stand-in: Glide's RequestOptions under the code's names; i is frame.
public class g_2 extends RequestOptions {
    public RequestOptions i(long frameTimeMicros) {
        return frame(frameTimeMicros);
    }
}
