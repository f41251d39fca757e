/*
 * Stand-in for the GDT ad SDK's splash ad. The network has no ad for this device: a fetch answers
 * onNoAD on the main thread.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(204, "暂无广告"));
            }
        });
    }

    public void showAd(ViewGroup container) {
    }
}
