/*
 * Stand-in for the HMS ads kit's interstitial ad. The network has no ad for this device: a load
 * answers onAdFailed on the main thread and nothing is ever loaded.
 */
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailed(204);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity) {
    }
}
