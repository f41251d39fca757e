/*
 * Loads one full-screen video ad through KsAdSDK, plays it muted, and then opens MainTabActivity;
 * GDTSplashActivity opens it when it has no ad. onCreate shows the loading view and calls loadAd,
 * whose listener either shows the ad or jumps straight on, while a 5000 ms timer jumps if neither
 * load callback has answered. Three flags link the callbacks to the lifecycle: adResponded stops
 * the timer path, and isPaused with jumpPending makes jumpToMain wait until onResume.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.tools.AdUtils;
import com.kwad.components.core.internal.api.VideoPlayConfigImpl;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

public class KSFullScreenActivity extends Activity {

    private ViewGroup adView;
    private ViewGroup loadingView;
    /**
     * Set by either load callback; the timer only navigates while it is still false.
     */
    private boolean adResponded = false;
    private boolean isPaused = false;
    /**
     * Set by each ad event; when true, onResume calls jumpToMain, which then finishes this screen.
     */
    private boolean jumpPending = false;
    private KsFullScreenVideoAd fullScreenAd;

    /**
     * While paused, the jump is only recorded; onResume completes it. Otherwise the main screen
     * opens without animation and this one finishes so Back cannot return to it.
     */
    private void jumpToMain(){
        if (isPaused)
            jumpPending = true;
        else {
            startActivity(new Intent(KSFullScreenActivity.this, MainTabActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }
    }

    private void showFullScreenAd() {
        // A null ad, or one the SDK reports as not enabled, takes the else branch and goes
        // straight to the main screen.
        if (fullScreenAd != null && fullScreenAd.isAdEnable()) {
            fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    showTips("开屏广告点击");
                    // A click only marks the jump as pending: if the click takes the user away and
                    // pauses this screen, coming back triggers the jump in onResume.
                    jumpPending = true;
                }

                @Override
                public void onPageDismiss() {
                    jumpPending = true;
                    showTips("开屏广告显示结束");
                    jumpToMain();
                }

                @Override
                public void onSkippedVideo() {
                    jumpPending = true;
                    showTips("开屏广告显示结束");
                    jumpToMain();
                }

                @Override
                public void onVideoPlayEnd() {
                    jumpPending = true;
                    showTips("开屏广告显示结束");
                    jumpToMain();
                }

                @Override
                public void onVideoPlayError(int what, int extra) {
                    jumpPending = true;
                    showTips("开屏广告显示结束");
                    jumpToMain();
                }

                @Override
                public void onVideoPlayStart() {
                    jumpPending = true;
                    // The skip button is placed with addContentView on the activity returned by
                    // AdUtils.getActivity(). Tapping it opens the main screen and finishes both
                    // that activity and this one. setMargins takes pixels, so the 20 margins are
                    // 20 px at the left, top and right.
                    Button skipButton = new Button(AdUtils.getActivity());
                    skipButton.bringToFront();
                    skipButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(KSFullScreenActivity.this, MainTabActivity.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            AdUtils.getActivity().finish();
                            finish();
                        }
                    });
                    skipButton.setText("跳过广告");
                    skipButton.setTextColor(getResources().getColor(R.color.white));
                    skipButton.setTextSize(14);
                    skipButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    skipButton.setBackground(getResources().getDrawable(R.drawable.button_blue_pressd_shape));
                    LinearLayout.LayoutParams skipButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    skipButtonParams.setMargins(20,20,20,0);
                    AdUtils.getActivity().addContentView(skipButton, skipButtonParams);
                }
            });

            // Sound is turned off before playback, and this activity is passed as the host for the
            // video.
            KsVideoPlayConfig videoPlayConfig = new VideoPlayConfigImpl();
            videoPlayConfig.setVideoSoundEnable(false);
            fullScreenAd.showFullScreenVideoAd(this, videoPlayConfig);
        } else {
            jumpPending = true;
            showTips("开屏广告显示结束");
            jumpToMain();
        }
    }

    /**
     * Only delegates to super; the timer and every jump path end here.
     */
    @Override
    public void finish() {
        super.finish();
    }

    public void loadAd() {
        fullScreenAd = null;
        KsScene scene = new KsScene.Builder(0L)
                .screenOrientation(1)
                .build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int errorCode, String msg) {
                // After the timeout has opened the main screen, a late answer does nothing.
                if (isFinishing()) return;
                adResponded = true;
                adView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                showTips("开屏广告请求失败" + errorCode + msg);
                jumpToMain();
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
                if (isFinishing()) return;
                adResponded = true;
                // Only the first ad in the list is used. A null or empty list counts as a
                // response, so the timer stands down and the main screen opens.
                if (adList != null && adList.size() > 0) {
                    fullScreenAd = adList.get(0);
                    adView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    showTips("数据返回成功");
                    showFullScreenAd();
                }else{
                    jumpToMain();
                }
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> adList) {

            }
        });
        // 5秒内广告未返回则直接进入主界面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timer runs on the handler of the thread that called loadAd (onCreate, the UI
                // thread). This path starts the main screen directly instead of through
                // jumpToMain, so it does not wait for onResume.
                if (!adResponded) {
                    Intent intent = new Intent(KSFullScreenActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        },5000);
    }

    /**
     * Only logs; no text is shown to the user.
     */
    void showTips(String msg) {
        Log.d("KSFullScreenActivity", "showTips " + msg);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ks_full_screen);
        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        loadAd();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so the ad screen cannot be left by key press.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by jumpToMain, so a jump that comes in while the screen is in the background waits
        // for onResume.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (jumpPending)
            jumpToMain();
    }
}
