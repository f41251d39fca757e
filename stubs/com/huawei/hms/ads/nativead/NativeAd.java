/*
 * Stand-in for the HMS ads kit's loaded native ad (never handed out: there is no ad).
 */
package com.huawei.hms.ads.nativead;

public interface NativeAd {

    interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    String getTitle();

    void setDislikeAdListener(DislikeAdListener listener);

    void destroy();
}
