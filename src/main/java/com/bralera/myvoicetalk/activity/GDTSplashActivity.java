/*
 * Shows a splash ad and then moves on to the next screen. onCreate shows the placeholder and asks
 * SplashAD only to fetch; when onADLoaded fires, the placeholder is hidden and the ad is drawn
 * into the container. If no ad comes back, onNoAD hands over to KSFullScreenActivity and finishes.
 * After dismissal, the readyToJump flag is shared by jumpToMain, onPause and onResume, and it
 * decides whether MainTabActivity opens at once or on the next resume.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bralera.myvoicetalk.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplashActivity extends Activity implements SplashADListener {
    private ViewGroup adContainer;
    private SplashAD splashAd;
    private ViewGroup placeholderView;
    /**
     * False while the activity is paused. jumpToMain navigates only when this is true; otherwise
     * it sets it, so a later call or the next onResume goes ahead.
     */
    public boolean readyToJump = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gdt_splash_main);
        placeholderView = findViewById(R.id.loadingView);
        placeholderView.setVisibility(View.VISIBLE);
        adContainer = findViewById(R.id.splash_container);
        loadSplashAd(this, adContainer, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadSplashAd(Activity activity, ViewGroup container, SplashADListener listener) {
        splashAd = new SplashAD(activity, "YOUR_GDT_POS_ID", listener, 3000);
        // Loading and showing are split: nothing is drawn here, and onADLoaded calls showAd on the
        // container found in onCreate.
        splashAd.fetchAdOnly();
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        placeholderView.setVisibility(View.GONE);
        splashAd.showAd(adContainer);
    }

    @Override
    public void onADDismissed() {
        Log.d("GDTSplashActivity", "SplashADDismissed");
        jumpToMain();
    }

    @Override
    public void onNoAD(AdError adError) {
        // The container is hidden and the placeholder kept, so the screen is not blank during the
        // hand-over. The zero transition removes the animation, and finish keeps Back from
        // returning here.
        adContainer.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
        Log.e("GDTSplashActivity", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
        Intent intent = new Intent(this, KSFullScreenActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onADPresent() {
        Log.d("GDTSplashActivity", "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        Log.d("GDTSplashActivity", "SplashADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.d("GDTSplashActivity", "SplashADTick " + millisUntilFinished + "ms");
    }

    @Override
    public void onADExposure() {}

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK and KEYCODE_HOME are both swallowed so the splash cannot be left early.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Trace: in the foreground, onResume has already set the flag to true, so a dismissal jumps at
     * once. While paused, the flag is false, so a dismissal only sets it to true; the next
     * onResume sees true, calls back in, and the jump happens then.
     */
    private void jumpToMain() {
        if (readyToJump) {
            finish();
            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
        } else {
            readyToJump = true;
        }
    }

    protected void onPause() {
        super.onPause();
        // Clearing the flag makes a dismissal that arrives while in the background wait for
        // onResume.
        readyToJump = false;
    }

    protected void onResume() {
        super.onResume();
        if (readyToJump)
            jumpToMain();
        // The first resume after onCreate finds the flag false and does nothing, then arms it for
        // the dismissal.
        readyToJump = true;
    }
}
