/*
 * Shows a ByteDance CSJ splash ad before the main screen. onCreate arms a 5000 ms timer and
 * requests the ad. A loaded ad view is placed in the container, and closing it opens
 * MainTabActivity. A load or render failure hands over to GDTSplashActivity instead. If no load
 * callback has arrived when the timer fires, or if the activity is resumed after having been
 * stopped, it also goes to the main screen. adHandled and stopped are the shared flags that decide
 * which of these paths runs.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bralera.myvoicetalk.tools.AdSdkHelper;
import com.bralera.myvoicetalk.tools.WeakHandler;
import com.bralera.myvoicetalk.R;

public class CSJSplashActivity extends Activity implements WeakHandler.MessageListener {
    private TTAdNative adNative;

    /**
     * The delayed message posted in onCreate comes back through onMessage below.
     */
    private final WeakHandler timeoutHandler = new WeakHandler(this);

    private FrameLayout splashContainer;
    /**
     * Set in onStop; checked in onResume to skip straight to the main screen.
     */
    private boolean stopped;
    /**
     * Set by the load-success callback and both failure callbacks so that the timeout does
     * nothing.
     */
    private boolean adHandled;

    /**
     * Removing the views also removes the ad view from the container before the activity finishes.
     */
    private void goToMain() {
        startActivity(new Intent(this, MainTabActivity.class));
        splashContainer.removeAllViews();
        finish();
    }

    private void logEvent(String event) {
    }

    private void loadSplashAd() {
        // Requests a splash ad for the given code id, accepting deep links and images sized 1080
        // by 1920.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId("CSJ_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // The SDK is given 3000 ms, which is less than the 5000 ms fallback timer set in onCreate.
        adNative.loadSplashAd(slot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                Log.d("CSJSplashActivity", "开屏广告请求成功");
                adHandled = true;
                // A load result has arrived, so the pending timeout message is cancelled.
                timeoutHandler.removeCallbacksAndMessages(null);
                if (csjSplashAd == null) {
                    return;
                }

                View view = csjSplashAd.getSplashView();

                // Without a view there is nothing to show, so the app goes straight to the main
                // screen.
                if (view != null) {
                    splashContainer.removeAllViews();
                    splashContainer.addView(view);
                    splashContainer.setVisibility(View.VISIBLE);
                } else {
                    goToMain();
                }
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        Log.d("CSJSplashActivity", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Log.d("CSJSplashActivity", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        Log.d("CSJSplashActivity", "onAdSkip");
                        logEvent("开屏广告跳过");
                        goToMain();
                    }
                });

            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // Both failure paths switch to the GDT splash screen; overridePendingTransition(0,
                // 0) turns off the transition animation.
                splashContainer.setVisibility(View.GONE);
                adHandled = true;
                Intent intent = new Intent(CSJSplashActivity.this, GDTSplashActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                splashContainer.setVisibility(View.GONE);
                adHandled = true;
                Intent intent = new Intent(CSJSplashActivity.this, GDTSplashActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }

        }, 3000);
    }

    @Override
    public void onMessage(Message msg) {
        // What 1 is the timeout message; it only acts if no load callback has run yet.
        if (msg.what == 1) {
            if (!adHandled) {
                logEvent("广告已超时，跳到主页面");
                goToMain();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view using the ByteDance splash layout.
        setContentView(R.layout.bytedance_activity_splash);

        splashContainer = findViewById(R.id.splash_container);

        // Create the ad native and request the splash ad.
        adNative = AdSdkHelper.getAdManager().createAdNative(this);

        // Fallback: after 5000 ms without a load callback, onMessage moves on to the main screen.
        timeoutHandler.sendEmptyMessageDelayed(1, 5000);

        loadSplashAd();
    }

    @Override
    protected void onResume() {
        // When returning to the foreground after being stopped, the timer is cancelled and the app
        // goes directly to the main screen.
        if (stopped) {
            timeoutHandler.removeCallbacksAndMessages(null);
            goToMain();
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopped = true;
    }
}
