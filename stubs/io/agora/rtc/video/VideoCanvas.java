// Stand-in for io.agora.rtc.video.VideoCanvas (real-time audio/video engine): the view a user's
// video is drawn in.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
