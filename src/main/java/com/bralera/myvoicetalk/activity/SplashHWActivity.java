/*
 * Shows a splash ad loaded through the HMS SplashView, then moves on to MainTabActivity exactly
 * once, on ad dismissal, timeout or restart. If the ad fails to load, it hands over to
 * CSJSplashActivity instead. hasGone is shared by goToMainTab, onStop and onRestart: onStop sets
 * it and cancels the pending timeout, so a stopped splash never navigates. onRestart clears it and
 * navigates at once.
 */
package com.bralera.myvoicetalk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashView;
import com.bralera.myvoicetalk.R;

import io.reactivex.annotations.NonNull;

public class SplashHWActivity extends AppCompatActivity {
    /**
     * Set as soon as navigation to the main tab starts, or when the activity stops. goToMainTab
     * does nothing while it is true.
     */
    private boolean hasGone = false;

    // 设置应用出现超时时间
    private static final long DELAY_MILLIS = 10 * 1000L;
    private static final int MSG_TIME_COUNT = 1001;
    /**
     * Handles the delayed MSG_TIME_COUNT message posted in loadSplashAd, so the main tab opens
     * even if the ad is never dismissed.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Without window focus the timeout does nothing; onStop and onRestart cover the case
            // where the screen was left.
            if (hasWindowFocus()) {
                goToMainTab();
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_hw);

        loadSplashAd();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen after onStop clears the flag and goes straight to the main tab
        // instead of waiting for the ad again.
        hasGone = false;
        goToMainTab();
    }


    /**
     * load Huawei splash ad
     */
    private void loadSplashAd() {
        AdParam adParam = new AdParam.Builder().build();
        SplashView.SplashAdLoadListener listener = new SplashView.SplashAdLoadListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A load failure skips the timeout path entirely and opens the other splash
                // activity.
                startActivity(new Intent(SplashHWActivity.this, CSJSplashActivity.class));
                finish();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdDismissed() {
                goToMainTab();
            }
        };
        // Locking the orientation keeps it from changing while the ad loads for the orientation
        // found below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        int orientation = getAdOrientation();

        // 1. get SplashView.
        SplashView splashView = findViewById(R.id.hw_splash);
        // 2. set audio focus type 设置音频焦点类型
        splashView.setAudioFocusType(1);
        // 3. load ad.
        splashView.load("YOUR_HUAWEI_SPLASH_SLOT_ID", orientation, adParam, listener);

        // The splash ad can be displayed for 10 seconds at maximum.
        timeoutHandler.removeMessages(MSG_TIME_COUNT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIME_COUNT, DELAY_MILLIS);
    }

    private int getAdOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        // A landscape configuration maps to SCREEN_ORIENTATION_LANDSCAPE. Every other value,
        // including undefined, maps to portrait.
        return orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private void goToMainTab() {
        // Guarantees one start of MainTabActivity, even when dismissal and timeout both fire.
        if (!hasGone) {
            hasGone = true;
            startActivity(new Intent(SplashHWActivity.this, MainTabActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        timeoutHandler.removeMessages(MSG_TIME_COUNT);
        // Setting hasGone here makes any later callback a no-op until onRestart clears it.
        hasGone = true;

        super.onStop();
    }
}
