/*
 * Stand-in for the Kuaishou ad SDK's ad loader. The network has no ad for this device: every
 * request answers onError on the main thread.
 */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Loads ignore the scene and only post onError with code 40003 to the main thread; the real SDK
 * fetches ads.
 */
public class KsLoadManager {
    private static final int NO_AD = 40003;
    private static final String NO_AD_MSG = "暂无广告";

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadConfigFeedAd(KsScene scene, final FeedAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MSG);
            }
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, final FullScreenVideoAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MSG);
            }
        });
    }
}
