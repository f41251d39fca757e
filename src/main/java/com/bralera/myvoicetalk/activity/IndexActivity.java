/*
 * Runs the app's home screen. Every feature button first checks a stored privacy-consent flag, and
 * most also check for a stored user name. From there it opens room creation, settings or
 * membership screens, or joins a voice or video room by looking up a room name on the server and
 * checking a typed password against the first match. On creation it loads ads from several SDKs
 * into fixed containers, choosing providers by device brand. It also starts one background thread
 * that stores per-brand flags, room SDK identifiers and member status in GlobalPrefs and then
 * loads further ads. Background work reports progress through LoadingHandler, which shows and
 * hides one shared loading dialog on the main thread.
 */
package com.bralera.myvoicetalk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ComponentActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.bralera.myvoicetalk.MyApplication;
import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.dialog.MessageDialog;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.AdUtils;
import com.bralera.myvoicetalk.tools.AdSdkHelper;
import com.bralera.myvoicetalk.tools.DeviceInfo;
import com.bralera.myvoicetalk.tools.HttpUtil;
import com.bralera.myvoicetalk.tools.LoadingDialog;
import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses lint's RestrictedApi check, which extending androidx.core.app.ComponentActivity would
 * otherwise report. The class is also its own click listener: initViews registers it on each
 * feature layout, and onClick dispatches by view id.
 */
@SuppressLint("RestrictedApi")
public class IndexActivity extends ComponentActivity implements View.OnClickListener {
    private LinearLayout createVoiceRoomLayout = null;
    private LinearLayout joinVoiceRoomLayout = null;
    private LinearLayout createVideoRoomLayout = null;
    private LinearLayout joinVideoRoomLayout = null;
    private LinearLayout createBoardRoomLayout = null;
    private LinearLayout nicknameLayout = null;
    private LinearLayout audioEffectLayout = null;
    /**
     * Created in initViews and used by both the startup thread and the room-lookup threads. Any
     * sendMessage before initViews has run would hit null, which is why onCreate calls initViews
     * before posting its first message.
     */
    private LoadingHandler loadingHandler = null;
    /**
     * A single dialog shared by every background task. Whichever task posts arg1 1003 first hides
     * it, even if another task posted 1002 and is still running.
     */
    private Dialog loadingDialog = null;
    private FrameLayout bannerContainer;
    /**
     * Built once in initViews and used by the banner and native-express loaders. The full-screen
     * video loader creates its own instance instead of using this one.
     */
    private TTAdNative ttAdNative;
    /**
     * Holds the banner chosen in the last successful load. It is overwritten on each load and
     * destroyed in onDestroy.
     */
    private TTNativeExpressAd ttBannerAd;
    private FrameLayout ksFeedContainer;
    /**
     * Each GDT container below is paired with the view field after it. The view field holds the ad
     * currently shown, is destroyed before a newer one replaces it, and is what onRenderSuccess
     * attaches, rather than the callback argument.
     */
    private RelativeLayout gdtBannerContainer = null;
    private NativeExpressADView gdtBannerView = null;
    private RelativeLayout gdtTopFeedContainer = null;
    private NativeExpressADView gdtTopFeedView = null;
    private RelativeLayout gdtBottomFeedContainer = null;
    private NativeExpressADView gdtBottomFeedView = null;
    /**
     * Target for the TT native-express ad. Its close text view is revealed only when the
     * ad-setting preference is true.
     */
    private FrameLayout ttNativeContainer;
    private TTNativeExpressAd ttNativeAd;
    /**
     * Set when a full-screen video arrives. It is shown straight away and not reused afterwards.
     */
    private TTFullScreenVideoAd ttFullScreenVideoAd = null;
    private RelativeLayout huaweiNativeContainer = null;
    /**
     * The Huawei native ad currently displayed. It is destroyed before a newly loaded one takes
     * its place.
     */
    private NativeAd huaweiNativeAd;
    /**
     * Time in milliseconds of the last back press that produced the exit hint. Starting at 0 makes
     * the first press always show the hint, because the current time is far more than 2000 ms past
     * 0.
     */
    private long lastBackPressTime = 0L;
    /**
     * Kept so the dialog's own button listeners can dismiss it. Each call to showPrivacyDialog
     * replaces it with the new dialog.
     */
    private Dialog privacyDialog = null;

    /**
     * Requests one banner express ad from ttAdNative and wires its callbacks. The banner view is
     * attached only in onRenderSuccess, after render() is called at the end of the load callback.
     * The close text appears when the ad is shown and is hidden again when the user picks a
     * dislike reason.
     */
    private void loadTtBannerAd() {
        // Clearing first means an old banner disappears even if this request fails.
        bannerContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_BANNER_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 150)
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("IndexActivity", "load error : " + code + ", " + msg);
                bannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result leaves the container empty and ttBannerAd unchanged.
                if (null == ads || ads.size() == 0) return;

                // nextInt(n) returns 0 to n-1. With one ad, as requested by setAdCount(1), the
                // index is 0; with three it could be 0, 1 or 2.
                int randomIndex = new Random().nextInt(ads.size());
                ttBannerAd = ads.get(randomIndex);
                // Passes 30 * 1000 = 30000 as the banner's rotation interval.
                ttBannerAd.setSlideIntervalTime(30 * 1000);

                ttBannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("IndexActivity", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("IndexActivity", "广告展示");
                        // The close text is revealed unconditionally here, unlike the
                        // native-express and feed ads, which check GlobalPrefs.getAdSetting first.
                        findViewById(R.id.uf_banner_app_ad_close_text_view).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Removing before adding keeps at most one rendered banner in the
                        // container if render succeeds more than once.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }
                });

                ttBannerAd.setDislikeCallback(IndexActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing any dislike reason removes the banner and its close text.
                        // onCancel only logs, so the ad stays.
                        bannerContainer.removeAllViews();
                        findViewById(R.id.uf_banner_app_ad_close_text_view).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("IndexActivity", "点击取消");
                    }
                });

                // The download listener is attached only for download-type ads. Every callback in
                // it only logs or does nothing, so download progress never changes the UI.
                if (ttBannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttBannerAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("IndexActivity", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("IndexActivity", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("IndexActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("IndexActivity", "点击安装");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("IndexActivity", "安装完成，点击图片打开");
                        }
                    });
                }

                // Nothing is shown until this render finishes. On success the view is attached; on
                // failure only a log entry is written and the container stays empty.
                ttBannerAd.render();
            }
        });
    }

    /**
     * Same flow as loadTtBannerAd, but with native-express sizing: 640 wide with 0 height for the
     * express view, and 640 by 320 for images. It also shows its close text only when the
     * ad-setting preference is true.
     */
    private void loadTtNativeExpressAd() {
        ttNativeContainer.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_NATIVE_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e("IndexActivity", "load error : " + code + ", " + message);
                ttNativeContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Null or empty results return silently, so the container cleared above stays
                // empty.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Picks one of the returned ads at random, as the banner loader does; with a
                // single ad the index is 0.
                int randomIndex = new Random().nextInt(ads.size());
                ttNativeAd = ads.get(randomIndex);

                ttNativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("IndexActivity", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("IndexActivity", "广告展示");
                        // GlobalPrefs.getAdSetting acts as the switch for the user-facing close
                        // text. When it is false the ad still shows, but without the close
                        // control.
                        if (GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.uf_native_express_ad_close_text_view).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i("IndexActivity", "渲染成功");
                        ttNativeContainer.removeAllViews();
                        ttNativeContainer.addView(view);
                    }
                });

                // The dislike callback is bound to this activity. Selecting a reason clears the
                // container and hides the close text.
                ttNativeAd.setDislikeCallback(IndexActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        ttNativeContainer.removeAllViews();
                        findViewById(R.id.uf_native_express_ad_close_text_view).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("IndexActivity", "点击取消");
                    }

                    @Override
                    public void onShow() {

                    }
                });

                if (ttNativeAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttNativeAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("IndexActivity", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("IndexActivity", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("IndexActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("IndexActivity", "点击安装");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("IndexActivity", "安装完成，点击图片打开");
                        }

                        @Override
                        public void onIdle() {
                            Log.i("IndexActivity", "点击开始下载");
                        }
                    });
                }
                // The view reaches ttNativeContainer only through onRenderSuccess above.
                ttNativeAd.render();
            }
        });
    }

    /**
     * Shows the consent dialog. The caller's tips text comes first, then a fixed notice, the app
     * name and the policy text read from the bundled asset file.
     */
    private void showPrivacyDialog(String tips) {
        // The result is stored in privacyDialog before any button can be pressed, so the listeners
        // below can dismiss it.
        privacyDialog = MessageDialog.show(
                this,
                tips + "\n阅读并同意隐私政策，重启APP后，方可使用，《" + getResources().getString(R.string.app_name) +
                        "》隐私政策：\n" + AdUtils.readAssetText("roommetting_yszc.txt"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null check covers a click arriving before the assignment above
                        // completes.
                        if (privacyDialog != null) {
                            privacyDialog.dismiss();
                        }
                        // This listener, passed before the R.string.exit label, records consent as
                        // false and leaves the activity open. Every feature button will show this
                        // dialog again.
                        GlobalPrefs.setPrivacyPolicy(IndexActivity.this, false);
                    }
                },
                R.string.exit,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyDialog != null) {
                            privacyDialog.dismiss();
                        }
                        // The listener passed before R.string.agree stores true and then closes
                        // the activity. Ads and other consent-gated loading in onCreate only run
                        // on the next launch, when getPrivacyPolicy returns true.
                        GlobalPrefs.setPrivacyPolicy(IndexActivity.this, true);
                        finish();
                    }
                },
                R.string.agree
        );
    }

    /**
     * Must run before any other setup in onCreate. It creates loadingHandler and loadingDialog and
     * looks up every ad container that later callbacks write into.
     */
    private void initViews() {
        loadingDialog = LoadingDialog.createLoadingDialog(IndexActivity.this, getString(R.string.loading_tips));
        // A Handler built with no Looper argument binds to the calling thread's looper. Here that
        // is the main thread, so messages posted from worker threads are handled on the UI thread.
        loadingHandler = new LoadingHandler();

        // Each feature layout uses this activity as its listener, and onClick tells them apart by
        // id.
        createVoiceRoomLayout = findViewById(R.id.uf_create_type_0_layout);
        createVoiceRoomLayout.setOnClickListener(this);

        joinVoiceRoomLayout = findViewById(R.id.uf_join_voice_room_layout);
        joinVoiceRoomLayout.setOnClickListener(this);

        createVideoRoomLayout = findViewById(R.id.uf_create_type_1_layout);
        createVideoRoomLayout.setOnClickListener(this);

        joinVideoRoomLayout = findViewById(R.id.uf_join_video_room_layout);
        joinVideoRoomLayout.setOnClickListener(this);

        createBoardRoomLayout = findViewById(R.id.uf_create_type_2_layout);
        createBoardRoomLayout.setOnClickListener(this);

        nicknameLayout = findViewById(R.id.uf_nick_name_layout);
        nicknameLayout.setOnClickListener(this);

        audioEffectLayout = findViewById(R.id.uf_audio_effect_layout);
        audioEffectLayout.setOnClickListener(this);

        bannerContainer = findViewById(R.id.uf_banner_app);
        ksFeedContainer = findViewById(R.id.uf_native_express_ad);
        ttNativeContainer = findViewById(R.id.uf_native_express_app_ad);
        // Obtained through AdSdkHelper. Creating it here, after setContentView, gives the banner
        // and native loaders a ready instance.
        ttAdNative = AdSdkHelper.getAdManager().createAdNative(this);

        gdtBannerContainer = findViewById(R.id.uf_gdt_banner_view);
        gdtTopFeedContainer = findViewById(R.id.uf_gdt_top_feed_view);
        gdtBottomFeedContainer = findViewById(R.id.uf_gdt_bottom_feed_view);
        huaweiNativeContainer = findViewById(R.id.uf_huawei_ad_view);
    }

    private void initOptional() {

    }

    /**
     * Takes the View argument but does not use it. It requires consent first, then a stored user
     * name; with no name it sends the user to LoginActivity. With a name it opens
     * ToBeMemberActivity. A member status of 1 adds a toast first but still opens the page.
     */
    public void gotoMember(View view) {
        if (!GlobalPrefs.getPrivacyPolicy(IndexActivity.this)) {
            showPrivacyDialog("使用本功能，需要收集您的个人信息！");
            return;
        }

        // TextUtils.isEmpty treats both null and "" as not logged in.
        if (TextUtils.isEmpty(GlobalPrefs.getUserName(IndexActivity.this))) {
            Toast.makeText(IndexActivity.this, "请您先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(IndexActivity.this, LoginActivity.class));
        } else {
            if (1 == GlobalPrefs.getMemberStatus(MyApplication.getContext())) {
                Toast.makeText(IndexActivity.this, "您已经是会员，无需再支付", Toast.LENGTH_SHORT).show();
            }

            startActivity(new Intent(IndexActivity.this, ToBeMemberActivity.class));
        }
    }

    /**
     * Same consent-then-login gate as gotoMember. A logged-in user goes to the saved (collected)
     * room list.
     */
    public void gotoMyCollectRoomLists(View view) {
        if (!GlobalPrefs.getPrivacyPolicy(IndexActivity.this)) {
            showPrivacyDialog("使用本功能，需要收集您的个人信息！");
            return;
        }

        if (TextUtils.isEmpty(GlobalPrefs.getUserName(IndexActivity.this))) {
            Toast.makeText(IndexActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(IndexActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(IndexActivity.this, MyCollectRoomListsActivity.class));
        }
    }

    /**
     * Same gate again. A logged-in user goes to the list of their own rooms.
     */
    public void gotoMyRoomLists(View view) {
        if (!GlobalPrefs.getPrivacyPolicy(IndexActivity.this)) {
            showPrivacyDialog("使用本功能，需要收集您的个人信息！");
            return;
        }

        if (TextUtils.isEmpty(GlobalPrefs.getUserName(IndexActivity.this))) {
            Toast.makeText(IndexActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(IndexActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(IndexActivity.this, MyRoomListsActivity.class));
        }
    }

    /**
     * Dispatches on the clicked layout's id. Each case begins with the consent check and uses
     * break to stop after showing the privacy dialog, so nothing else in that case runs without
     * consent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Creation case for layout type 0. It passes 0 as PREFERENCES_GLOBAL_ROOM_TYPE,
            // matching the 1 and 2 passed by the other two creation cases.
            case R.id.uf_create_type_0_layout: {
                if (!GlobalPrefs.getPrivacyPolicy(IndexActivity.this)) {
                    showPrivacyDialog("使用本功能，需要收集您的个人信息！");
                    break;
                }

                if (TextUtils.isEmpty(GlobalPrefs.getUserName(IndexActivity.this))) {
                    Toast.makeText(IndexActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(IndexActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(IndexActivity.this, CreateRoomActivity.class);
                    intent.putExtra("PREFERENCES_GLOBAL_ROOM_TYPE", 0);
                    startActivity(intent);
                }

                break;
            }
            // Joining a voice room takes two dialogs. The first asks for a room name, which is
            // looked up on the server off the main thread. If the lookup returns rooms, a second
            // dialog asks for the password of the first room returned.
            case R.id.uf_join_voice_room_layout: {
                if (!GlobalPrefs.getPrivacyPolicy(IndexActivity.this)) {
                    showPrivacyDialog("使用本功能，需要收集您的个人信息！");
                    break;
                }

                if (TextUtils.isEmpty(GlobalPrefs.getUserName(IndexActivity.this))) {
                    Toast.makeText(IndexActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(IndexActivity.this, LoginActivity.class));
                } else {
                    // builder is final so the anonymous listeners can read the typed name from it
                    // after the dialog closes.
                    final MyAlertInputDialog builder = new MyAlertInputDialog(IndexActivity.this).builder()
                            .setTitle("加入房间")
                            .setEditText("请输入房间名称");
                    builder.setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The input dialog is dismissed before the loading dialog is
                                    // requested, so the two are never on screen together.
                                    builder.dismiss();

                                    // arg1 1002 tells LoadingHandler to show the loading dialog.
                                    // The matching 1003 is posted from the worker thread once the
                                    // request returns.
                                    Message message = new Message();
                                    message.arg1 = 1002;
                                    loadingHandler.sendMessage(message);

                                    // The network call runs on a new thread because HttpUtil.post
                                    // blocks. Every UI change after it goes through runOnUiThread
                                    // or loadingHandler.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String responseContent = "";

                                            String url = "https://api.example/queryRoomListsByRoomName";
                                            String content_type = "application/x-www-form-urlencoded";
                                            // The room name is URL-encoded before being added to
                                            // the form body; for example, "my room" becomes
                                            // "my%20room". The name is read from the dismissed
                                            // dialog via getResult.
                                            String params = "room_name=" + Uri.encode(builder.getResult()) + "&key=" + "YOUR_API_KEY";
                                            String encoding = "UTF-8";

                                            try {
                                                // If the post throws, responseContent stays "". That
                                                // leads to the "response is null" toast branch
                                                // below, not a parse attempt.
                                                responseContent = HttpUtil.post(url, content_type, params, encoding);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // The loading dialog is hidden right after the request
                                            // returns, before parsing. The password dialog can
                                            // then appear without the loading dialog over it.
                                            Message message = new Message();
                                            message.arg1 = 1003;
                                            loadingHandler.sendMessage(message);

                                            if (!TextUtils.isEmpty(responseContent)) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(responseContent);
                                                    int code = jsonObject.optInt("code");
                                                    Log.i("IndexActivity", "queryRoomListsByRoomName, code is " + code);

                                                    // Only code 200 goes on to read data. A missing code
                                                    // gives optInt's default of 0 and falls to the error
                                                    // branch, which shows desc or an empty string.
                                                    if (200 == code) {
                                                        JSONArray data = jsonObject.optJSONArray("data");
                                                        if (data != null) {
                                                            if (data.length() > 0) {
                                                                // The password dialog must be built on the UI
                                                                // thread, so it is posted here from the worker
                                                                // thread.
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        final MyAlertInputDialog builder = new MyAlertInputDialog(IndexActivity.this).builder()
                                                                                .setTitle("请输入密码")
                                                                                .setEditText("请输入6位房间密码！");
                                                                        builder.setPositiveButton("确认", new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        // Only the first room in data is checked, even when
                                                                                        // several rooms share the name. The typed password
                                                                                        // must equal its room_password string exactly.
                                                                                        if (builder.getResult().equals(data.optJSONObject(0).optString("room_password", ""))) {
                                                                                            //进入房间
                                                                                            Intent intent = new Intent(IndexActivity.this, JoinVioceRoomActivity.class);
                                                                                            // The room name, channel name and agora_id of that
                                                                                            // first room are passed on as extras. Missing fields
                                                                                            // become "".
                                                                                            intent.putExtra("PREFERENCES_GLOBAL_ROOM_NAME", data.optJSONObject(0).optString("room_name", ""));
                                                                                            intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_NAME", data.optJSONObject(0).optString("channel_name", ""));
                                                                                            intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_KEY", data.optJSONObject(0).optString("agora_id", ""));
                                                                                            startActivity(intent);
                                                                                        } else {
                                                                                            Toast.makeText(IndexActivity.this, "密码错误，请重试！", Toast.LENGTH_LONG).show();
                                                                                        }

                                                                                        // The password dialog closes after either outcome,
                                                                                        // so a wrong password needs a new join attempt.
                                                                                        builder.dismiss();
                                                                                    }
                                                                                })
                                                                                .setNegativeButton("取消", new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        builder.dismiss();
                                                                                    }
                                                                                });
                                                                        builder.show();
                                                                    }
                                                                });
                                                            } else {
                                                                // Code 200 with an empty data array shows the same
                                                                // no-data toast as a missing array.
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(IndexActivity.this, "失败！无数据", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            }
                                                        } else {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(IndexActivity.this, "失败！无数据", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        // desc is effectively final here, which lets the
                                                        // Runnable below capture it for the failure toast.
                                                        String desc = jsonObject.optString("desc", "");
                                                        Log.e("IndexActivity", "queryRoomListsByRoomName, desc is " + desc);

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(IndexActivity.this, "失败！" + desc, Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    }
                                                } catch (JSONException e) {
                                                    // A malformed response is only printed. The loading
                                                    // dialog is already hidden and no toast appears.
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // An empty body comes from an exception above or
                                                // from HttpUtil.post returning nothing; both cases
                                                // show this toast.
                                                Log.e("IndexActivity", "queryRoomListsByRoomName, response is null.");

                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(IndexActivity.this, "response is null！", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }
                                    }).start();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                    builder.show();
                }

                break;
            }
            // Creation case for layout type 1. It passes 1 as the room type extra, with the same
            // gates as the type-0 case.
            case R.id.uf_create_type_1_layout: {
                if (!GlobalPrefs.getPrivacyPolicy(IndexActivity.this)) {
                    showPrivacyDialog("使用本功能，需要收集您的个人信息！");
                    break;
                }

                if (TextUtils.isEmpty(GlobalPrefs.getUserName(IndexActivity.this))) {
                    Toast.makeText(IndexActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(IndexActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(IndexActivity.this, CreateRoomActivity.class);
                    intent.putExtra("PREFERENCES_GLOBAL_ROOM_TYPE", 1);
                    startActivity(intent);
                }

                break;
            }
            // Follows the voice-join case step by step: the same endpoint, the same parsing and
            // the same first-room password check. The only difference is that a matching password
            // opens JoinVideoRoomActivity.
            case R.id.uf_join_video_room_layout: {
                if (!GlobalPrefs.getPrivacyPolicy(IndexActivity.this)) {
                    showPrivacyDialog("使用本功能，需要收集您的个人信息！");
                    break;
                }

                if (TextUtils.isEmpty(GlobalPrefs.getUserName(IndexActivity.this))) {
                    Toast.makeText(IndexActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(IndexActivity.this, LoginActivity.class));
                } else {
                    final MyAlertInputDialog builder = new MyAlertInputDialog(IndexActivity.this).builder()
                            .setTitle("加入房间")
                            .setEditText("请输入房间名称");
                    builder.setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();

                                    Message message = new Message();
                                    message.arg1 = 1002;
                                    loadingHandler.sendMessage(message);

                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String responseContent = "";

                                            String url = "https://api.example/queryRoomListsByRoomName";
                                            String content_type = "application/x-www-form-urlencoded";
                                            // The typed name is URL-encoded as in the voice case
                                            // and read from the dismissed dialog on the worker
                                            // thread.
                                            String params = "room_name=" + Uri.encode(builder.getResult()) + "&key=" + "YOUR_API_KEY";
                                            String encoding = "UTF-8";

                                            try {
                                                responseContent = HttpUtil.post(url, content_type, params, encoding);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Hides the loading dialog before parsing, for the
                                            // same reason as in the voice case.
                                            Message message = new Message();
                                            message.arg1 = 1003;
                                            loadingHandler.sendMessage(message);

                                            if (!TextUtils.isEmpty(responseContent)) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(responseContent);
                                                    int code = jsonObject.optInt("code");
                                                    Log.i("IndexActivity", "queryRoomListsByRoomName, code is " + code);

                                                    if (200 == code) {
                                                        JSONArray data = jsonObject.optJSONArray("data");
                                                        if (data != null) {
                                                            if (data.length() > 0) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        final MyAlertInputDialog builder = new MyAlertInputDialog(IndexActivity.this).builder()
                                                                                .setTitle("请输入密码")
                                                                                .setEditText("请输入6位房间密码！");
                                                                        builder.setPositiveButton("确认", new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        // Compares the typed text with the first returned
                                                                                        // room's room_password, exactly as the voice case
                                                                                        // does.
                                                                                        if (builder.getResult().equals(data.optJSONObject(0).optString("room_password", ""))) {
                                                                                            //进入房间
                                                                                            Intent intent = new Intent(IndexActivity.this, JoinVideoRoomActivity.class);
                                                                                            intent.putExtra("PREFERENCES_GLOBAL_ROOM_NAME", data.optJSONObject(0).optString("room_name", ""));
                                                                                            intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_NAME", data.optJSONObject(0).optString("channel_name", ""));
                                                                                            intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_KEY", data.optJSONObject(0).optString("agora_id", ""));
                                                                                            startActivity(intent);
                                                                                        } else {
                                                                                            Toast.makeText(IndexActivity.this, "密码错误，请重试！", Toast.LENGTH_LONG).show();
                                                                                        }

                                                                                        // The dialog closes whether or not the password
                                                                                        // matched.
                                                                                        builder.dismiss();
                                                                                    }
                                                                                })
                                                                                .setNegativeButton("取消", new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        builder.dismiss();
                                                                                    }
                                                                                });
                                                                        builder.show();
                                                                    }
                                                                });
                                                            } else {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(IndexActivity.this, "失败！无数据", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            }
                                                        } else {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(IndexActivity.this, "失败！无数据", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        String desc = jsonObject.optString("desc", "");
                                                        Log.e("IndexActivity", "queryRoomListsByRoomName, desc is " + desc);

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(IndexActivity.this, "失败！" + desc, Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Log.e("IndexActivity", "queryRoomListsByRoomName, response is null.");

                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(IndexActivity.this, "response is null！", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }
                                    }).start();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                    builder.show();
                }

                break;
            }
            // Creation case for layout type 2. It passes 2 as the room type extra after the usual
            // consent and login checks.
            case R.id.uf_create_type_2_layout: {
                if (!GlobalPrefs.getPrivacyPolicy(IndexActivity.this)) {
                    showPrivacyDialog("使用本功能，需要收集您的个人信息！");
                    break;
                }

                if (TextUtils.isEmpty(GlobalPrefs.getUserName(IndexActivity.this))) {
                    Toast.makeText(IndexActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(IndexActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(IndexActivity.this, CreateRoomActivity.class);
                    intent.putExtra("PREFERENCES_GLOBAL_ROOM_TYPE", 2);
                    startActivity(intent);
                }

                break;
            }
            // Nickname setup needs consent but no login, so it works before an account exists.
            case R.id.uf_nick_name_layout: {
                if (!GlobalPrefs.getPrivacyPolicy(IndexActivity.this)) {
                    showPrivacyDialog("使用本功能，需要收集您的个人信息！");
                    break;
                }

                startActivity(new Intent(IndexActivity.this, SetNickNameActivity.class));
                break;
            }
            // Audio-effect setup is likewise gated by consent only.
            case R.id.uf_audio_effect_layout: {
                if (!GlobalPrefs.getPrivacyPolicy(IndexActivity.this)) {
                    showPrivacyDialog("使用本功能，需要收集您的个人信息！");
                    break;
                }

                startActivity(new Intent(IndexActivity.this, SetAudioEffectActivity.class));

                break;
            }
        }
    }

    /**
     * Sets up views, then loads brand-specific ads only if consent is stored. It then shows the
     * loading dialog and starts one worker thread that runs in order: the config fetch, the
     * optional second ad batch on the UI thread, the optional user-info fetch, and finally hiding
     * the loading dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        // initViews has to come first. loadingHandler and the ad containers used below and in the
        // worker thread are created there.
        initViews();
        initOptional();

        // Without stored consent no ad from this first batch is requested. The worker thread still
        // runs and may load the second batch if AdUtils.isAdEnabled allows it.
        if (GlobalPrefs.getPrivacyPolicy(IndexActivity.this)) {
            // The brand is upper-cased before matching, so "Honor" and "honor" both match "HONOR".
            String deviceBrand = DeviceInfo.getBrand().toUpperCase();
            if (deviceBrand.contains("HUAWEI") || deviceBrand.contains("HONOR")) {
                loadHuaweiNativeAd();
                loadGdtTopFeed();
                // Only non-members (status 0) get the Huawei interstitial. It is scheduled 3200 ms
                // later on a Handler bound to the main thread, using the member status stored by
                // an earlier run.
                if (GlobalPrefs.getMemberStatus(MyApplication.getContext()) == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHuaweiInterstitial();
                        }
                    }, 3200L);
                }
            } else {
                // Other brands get the GDT banner instead of the Huawei native ad. Both branches
                // load the GDT top feed.
                loadGdtBannerExpress();
                loadGdtTopFeed();
            }
        }

        //apk版本
        Message message = new Message();
        // Shows the loading dialog before the worker thread starts. It is hidden by the 1003
        // posted as the thread's last step.
        message.arg1 = 1002;
        loadingHandler.sendMessage(message);

        // One thread runs every startup request in sequence, so a slow config fetch delays both
        // the second ad batch and the member-status refresh.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String responseContent = "";

                String url = "https://api.example/getRoomMakeMoney";
                String params = "key=" + "YOUR_API_KEY";

                // A GET whose query string is simply url + "?" + params, with the key as the only
                // parameter.
                responseContent = HttpUtil.get(MyApplication.getContext(), url + "?" + params);
                if (!TextUtils.isEmpty(responseContent)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseContent);
                        int code = jsonObject.optInt("code");
                        Log.i("IndexActivity", "getRoomMakeMoney, code is " + code);

                        if (200 == code) {
                            JSONArray data = jsonObject.optJSONArray("data");
                            // Each per-brand flag is stored as false when the server's version
                            // number for that brand equals this build's version code, and true
                            // otherwise. For example, with version code 12, HuaWeiVersion 12 gives
                            // false and 11 gives true. A missing field reads as 0, which gives
                            // true unless the version code is 0. All five flags read element 0 of
                            // data.
                            if (data != null && data.length() > 0) {
                                //华为开关控制
                                if (data.optJSONObject(0).optInt("HuaWeiVersion", 0) == AdUtils.getVersionCode()) {
                                    GlobalPrefs.setHuaweiPushUp(MyApplication.getContext(), false);
                                } else {
                                    GlobalPrefs.setHuaweiPushUp(MyApplication.getContext(), true);
                                }
                                //荣耀
                                if (data.optJSONObject(0).optInt("HonorVersion", 0) == AdUtils.getVersionCode()) {
                                    GlobalPrefs.setHonorPushUp(MyApplication.getContext(), false);
                                } else {
                                    GlobalPrefs.setHonorPushUp(MyApplication.getContext(), true);
                                }

                                //VIVO开关控制
                                if (data.optJSONObject(0).optInt("ViVoVersion", 0) == AdUtils.getVersionCode()) {
                                    GlobalPrefs.setVivoPushUp(MyApplication.getContext(), false);
                                } else {
                                    GlobalPrefs.setVivoPushUp(MyApplication.getContext(), true);
                                }

                                //OPPO开关控制
                                if (data.optJSONObject(0).optInt("OPPOVersion", 0) == AdUtils.getVersionCode()) {
                                    GlobalPrefs.setOppoPushUp(MyApplication.getContext(), false);
                                } else {
                                    GlobalPrefs.setOppoPushUp(MyApplication.getContext(), true);
                                }

                                //XIAOMI开关控制
                                if (data.optJSONObject(0).optInt("XIAOMIVersion", 0) == AdUtils.getVersionCode()) {
                                    GlobalPrefs.setXiaomiPushUp(MyApplication.getContext(), false);
                                } else {
                                    GlobalPrefs.setXiaomiPushUp(MyApplication.getContext(), true);
                                }

                                // Unlike the flags, the room SDK credentials come from a randomly
                                // chosen element. With 3 entries the index is 0, 1 or 2, and the
                                // three values below are always taken from the same entry.
                                int randomIndex = new Random().nextInt(data.length());

                                // Missing keys are stored as "", overwriting any value saved
                                // earlier.
                                GlobalPrefs.setAgoraId(MyApplication.getContext(), data.optJSONObject(randomIndex).optString("AgoraId", ""));
                                //board
                                GlobalPrefs.setAgoraAppIdentifier(MyApplication.getContext(), data.optJSONObject(randomIndex).optString("BoardAppIdentifier", ""));
                                GlobalPrefs.setBoardToken(MyApplication.getContext(), data.optJSONObject(randomIndex).optString("BoardSdkToken", ""));
                            }
                        } else {
                            // A non-200 code leaves every stored flag and identifier as it was,
                            // and only logs desc.
                            String desc = jsonObject.optString("desc", "");
                            Log.e("IndexActivity", "getRoomMakeMoney, desc is " + desc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("IndexActivity", "getRoomMakeMoney, response is null.");
                }

                // The second ad batch runs on the UI thread because the SDK loads add and remove
                // views. AdUtils.isAdEnabled decides whether it runs at all, separately from the
                // consent check above.
                if (AdUtils.isAdEnabled(IndexActivity.this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadTtBannerAd();
                            // The full-screen video is requested 2800 ms after the banner. The
                            // Handler is created inside the UI Runnable, so it posts to the main
                            // thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadTtFullScreenVideo();
                                }
                            }, 2800L);
                            // The Kuaishou feed, TT native-express ad and GDT bottom feed are
                            // requested together, each into its own container.
                            loadKsFeedAd();
                            loadTtNativeExpressAd();
                            loadGdtBottomFeed();
                        }
                    });
                }

                //login帐号信息
                if (!TextUtils.isEmpty(GlobalPrefs.getUserName(IndexActivity.this))) {
                    // Reuses url, params and responseContent from the config fetch, so a leftover
                    // value cannot leak into this step. responseContent is reassigned or reset to
                    // "" before it is read.
                    url = "https://api.example/queryRoomTalkerUserInfo";
                    String content_type = "application/x-www-form-urlencoded";
                    params = "username=" + Uri.encode(GlobalPrefs.getUserName(MyApplication.getContext())) +
                            "&key=" + "YOUR_API_KEY";
                    String encoding = "UTF-8";

                    try {
                        responseContent = HttpUtil.post(url, content_type, params, encoding);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Resetting to "" sends a failed post into the "response is null" branch
                        // instead of reparsing the earlier config response.
                        responseContent = "";
                    }

                    if (!TextUtils.isEmpty(responseContent)) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseContent);
                            int code = jsonObject.optInt("code");
                            Log.i("IndexActivity", "queryRoomTalkerUserInfo, code is " + code);

                            if (200 == code) {
                                JSONArray data = jsonObject.optJSONArray("data");
                                if (data != null) {
                                    if (data.length() > 0) {
                                        // isMember defaults to 0 when absent. The stored status
                                        // decides future Huawei interstitials and the member toast
                                        // in gotoMember.
                                        int isMember = data.optJSONObject(0).optInt("isMember", 0);
                                        GlobalPrefs.setMemberStatus(MyApplication.getContext(), isMember);
                                    }
                                }
                            } else {
                                String desc = jsonObject.optString("desc", "");
                                Log.e("IndexActivity", "queryRoomTalkerUserInfo, desc is " + desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("IndexActivity", "queryRoomTalkerUserInfo, response is null.");
                    }
                }

                // Posted last, after the ad batch has been scheduled and any user-info request has
                // finished.
                Message message = new Message();
                message.arg1 = 1003;
                loadingHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Releases the TT banner and native-express ads and the two GDT feed views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each release is null-guarded because these fields are set only when the matching load
        // succeeded.
        if (ttBannerAd != null) {
            ttBannerAd.destroy();
        }

        if (gdtTopFeedView != null) {
            gdtTopFeedView.destroy();
        }

        if (gdtBottomFeedView != null) {
            gdtBottomFeedView.destroy();
        }

        if (ttNativeAd != null) {
            ttNativeAd.destroy();
        }
    }

    /**
     * HOME and BACK both need two presses within 2000 ms to finish the activity. Example: a press
     * at 10000 ms with the last hint at 0 shows the hint and records 10000; a press at 11500 (1500
     * ms later) finishes; a press at 13000 (3000 ms later) would show the hint again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME
                || keyCode == KeyEvent.KEYCODE_BACK) { // 如果是返回键,退出程序
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the key, so the default back handling never runs for these
            // keys.
            return true;
        }

        //其他按键
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads one TT full-screen video and shows it as soon as it arrives. If the load fails, it
     * falls back to a GDT interstitial.
     */
    private void loadTtFullScreenVideo() {
        // Skips the video entirely on brands whose upper-cased name contains "VIVO". The GDT
        // fallback is not tried in that case either.
        if (DeviceInfo.getBrand().toUpperCase().contains("VIVO")) return;

        AdSlot adSlot = new AdSlot
                .Builder()
                .setCodeId("YOUR_TT_FULL_SCREEN_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // Creates its own TTAdNative from TTAdSdk instead of using ttAdNative from initViews.
        TTAdSdk.getAdManager().createAdNative(this).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("IndexActivity", "loadFullScreenVideoAd onError: " + message);
                // The GDT interstitial is requested only on this error path, so at most one of the
                // two is attempted per call.
                loadGdtInterstitial();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                // A null ad is ignored and leaves ttFullScreenVideoAd as it was.
                if (fullScreenVideoAd == null) return;
                ttFullScreenVideoAd = fullScreenVideoAd;

                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.i("IndexActivity", "onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i("IndexActivity", "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i("IndexActivity", "onAdClose");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i("IndexActivity", "onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i("IndexActivity", "onSkippedVideo");
                    }
                });

                // Shown immediately with the GAME_GIFT_BONUS scene and no extra scene text. The
                // interaction listener above only logs.
                ttFullScreenVideoAd.showFullScreenVideoAd(IndexActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {

            }
        });
    }

    /**
     * Reassigned by every showHuaweiInterstitial call. The listener reads the field, not a local,
     * when the ad finishes loading.
     */
    private InterstitialAd huaweiInterstitialAd;

    /**
     * Creates a new interstitial on each call, loads it with default parameters, and shows it from
     * onAdLoaded only once isLoaded confirms it is ready. A failure is only logged.
     */
    private void showHuaweiInterstitial() {
        huaweiInterstitialAd = new InterstitialAd(this);
        huaweiInterstitialAd.setAdId("YOUR_HUAWEI_INTERSTITIAL_AD_ID");
        AdParam adParam = new AdParam.Builder().build();
        huaweiInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (huaweiInterstitialAd != null && huaweiInterstitialAd.isLoaded()) {
                    huaweiInterstitialAd.show(IndexActivity.this);
                } else {
                    Log.e("IndexActivity", "Ad did not load");
                }
            }

            @Override
            public void onAdClosed() {
                // Called when an ad is closed.
            }

            @Override
            public void onAdFailed(int errorCode) {
                // Called when an ad request failed.
                Log.e("IndexActivity", "Ad onAdFailed," + errorCode);

            }

            @Override
            public void onAdLeave() {
                // Called when an ad leaves an app.
            }

            @Override
            public void onAdOpened() {
                // Called when an ad opens an overlay that covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Called when a user clicks an ad.
            }
        });
        huaweiInterstitialAd.loadAd(adParam);
    }

    /**
     * Package-private, and reassigned on each loadGdtInterstitial call. The listener reads it, so
     * it must be set before any callback fires, which the constructor assignment ensures.
     */
    UnifiedInterstitialAD gdtInterstitialAd;

    /**
     * Loads one GDT unified interstitial and shows it as soon as it is received and still valid.
     * Only onADReceive, onNoAD and onADClicked act; every other callback is empty.
     */
    private void loadGdtInterstitial() {
        gdtInterstitialAd = new UnifiedInterstitialAD(this, "YOUR_GDT_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                // isValid is checked so an ad that has become invalid since it was received is not
                // shown.
                if (gdtInterstitialAd != null && gdtInterstitialAd.isValid()) {
                    gdtInterstitialAd.show();
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e("IndexActivity", "onNoAD, error code: " +
                        adError.getErrorCode() + "error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
                // A click closes the interstitial at once.
                if (gdtInterstitialAd != null) {
                    gdtInterstitialAd.close();
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        });

        // Every media callback is empty, so video state changes have no effect here.
        gdtInterstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {
            }

            @Override
            public void onVideoLoading() {
            }

            @Override
            public void onVideoReady(long videoDuration) {
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError(AdError error) {
            }

            @Override
            public void onVideoPageOpen() {
            }

            @Override
            public void onVideoPageClose() {
            }
        });
        // Nothing is shown until onADReceive fires after this load.
        gdtInterstitialAd.loadAD();
    }

    /**
     * Requests one full-width, auto-height GDT express feed ad for the top slot. onADLoaded
     * replaces and renders gdtTopFeedView, and onRenderSuccess attaches that field's view. The
     * close text appears only when the ad-setting preference is true.
     */
    private void loadGdtTopFeed() {
        NativeExpressAD adManager = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "YOUR_GDT_FEED_POS_ID", new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // An empty or null list keeps any previously shown top feed.
                if (list == null || list.size() <= 0) {
                    return;
                }

                // The old view is destroyed before being replaced, so the ad only ever holds one
                // top-feed view.
                if (gdtTopFeedView != null) {
                    gdtTopFeedView.destroy();
                }

                int randomIndex = new Random().nextInt(list.size());
                gdtTopFeedView = list.get(randomIndex);
                gdtTopFeedView.render();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView ad) {
                // Attaches gdtTopFeedView rather than the ad argument. If a newer ad arrives, the
                // newest stored view is the one shown.
                if (gdtTopFeedContainer != null) {
                    gdtTopFeedContainer.removeAllViews();

                    if (gdtTopFeedView != null) {
                        gdtTopFeedContainer.addView(gdtTopFeedView);
                        // Without the ad-setting preference, the feed shows but its close text
                        // stays hidden.
                        if (GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.uf_gdt_top_ad_close_text_view).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView ad) {
            }

            @Override
            public void onADExposure(NativeExpressADView ad) {
            }

            @Override
            public void onADClicked(NativeExpressADView ad) {
            }

            @Override
            public void onADClosed(NativeExpressADView ad) {
                // Closing only hides the close text; the feed view stays in gdtTopFeedContainer.
                findViewById(R.id.uf_gdt_top_ad_close_text_view).setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView ad) {

            }

            @Override
            public void onNoAD(AdError error) {
                Log.e("IndexActivity", "onNoAD，error code: " +
                        error.getErrorCode() + "，error msg: " + error.getErrorMsg());
            }
        });

        // Video creatives auto-play only on Wi-Fi and start muted. The same options are used for
        // the bottom feed and the banner.
        adManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());

        // Asks for a single ad, so the random pick in onADLoaded will normally see a list of one.
        adManager.loadAD(1);
    }

    /**
     * Mirror of loadGdtTopFeed for the bottom slot, using its own view field, container and close
     * text. It is called only from the startup thread's ad batch.
     */
    private void loadGdtBottomFeed() {
        NativeExpressAD adManager = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "YOUR_GDT_FEED_POS_ID", new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list == null || list.size() <= 0) {
                    return;
                }

                // Destroys the previous bottom view before storing the new one.
                if (gdtBottomFeedView != null) {
                    gdtBottomFeedView.destroy();
                }

                int randomIndex = new Random().nextInt(list.size());
                gdtBottomFeedView = list.get(randomIndex);
                gdtBottomFeedView.render();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView ad) {
                if (gdtBottomFeedContainer != null) {
                    gdtBottomFeedContainer.removeAllViews();

                    // Adds the stored field's view after clearing the container, so only one
                    // bottom ad is present.
                    if (gdtBottomFeedView != null) {
                        gdtBottomFeedContainer.addView(gdtBottomFeedView);
                        if (GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.uf_gdt_bottom_ad_close_text_view).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView ad) {
            }

            @Override
            public void onADExposure(NativeExpressADView ad) {
            }

            @Override
            public void onADClicked(NativeExpressADView ad) {
            }

            @Override
            public void onADClosed(NativeExpressADView ad) {
                // Hides the bottom close text and leaves the feed view in place.
                findViewById(R.id.uf_gdt_bottom_ad_close_text_view).setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView ad) {

            }

            @Override
            public void onNoAD(AdError error) {
                Log.e("IndexActivity", "onNoAD，error code: " +
                        error.getErrorCode() + "，error msg: " + error.getErrorMsg());
            }
        });

        adManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());

        adManager.loadAD(1);
    }

    /**
     * Banner variant for non-Huawei brands. It uses its own position id and the same full-width,
     * auto-height size, and has no close text view. Every callback except load, render success and
     * no-ad is empty.
     */
    private void loadGdtBannerExpress() {
        NativeExpressAD adManager = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "YOUR_GDT_BANNER_POS_ID", new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list == null || list.size() <= 0) {
                    return;
                }

                // The previous banner view is destroyed before replacement.
                if (gdtBannerView != null) {
                    gdtBannerView.destroy();
                }

                int randomIndex = new Random().nextInt(list.size());
                gdtBannerView = list.get(randomIndex);
                gdtBannerView.render();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView ad) {
                if (gdtBannerContainer != null) {
                    gdtBannerContainer.removeAllViews();

                    // Attaches gdtBannerView, the ad stored in onADLoaded, not the callback
                    // argument.
                    if (gdtBannerView != null) {
                        gdtBannerContainer.addView(gdtBannerView);
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView ad) {

            }

            @Override
            public void onADExposure(NativeExpressADView ad) {

            }

            @Override
            public void onADClicked(NativeExpressADView ad) {

            }

            @Override
            public void onADClosed(NativeExpressADView ad) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView ad) {

            }

            @Override
            public void onNoAD(AdError error) {
                Log.e("IndexActivity", "onNoAD，error code: " +
                        error.getErrorCode() + "，error msg: " + error.getErrorMsg());
            }
        });

        adManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());

        // One ad is requested, rendered in onADLoaded and attached in onRenderSuccess.
        adManager.loadAD(1);
    }

    /**
     * Builds a Huawei native ad loader for one ad and wires what happens on load. The view built
     * by AdUtils.createNativeAdView replaces the container's contents and reveals a close text
     * that clears it. Failures are only logged.
     */
    private void loadHuaweiNativeAd() {
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(this, "YOUR_HUAWEI_NATIVE_AD_ID");
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // Destroys the earlier native ad before keeping the new one, so at most one is
                // held at a time.
                if (huaweiNativeAd != null) {
                    huaweiNativeAd.destroy();
                }

                huaweiNativeAd = ad;
                // A null view from AdUtils skips the dislike hook and the display step, so the ad
                // is stored but never shown.
                final View view = AdUtils.createNativeAdView(huaweiNativeAd, huaweiNativeContainer);
                if (view != null) {
                    // A dislike clears the container but leaves the close text visible.
                    huaweiNativeAd.setDislikeAdListener(new DislikeAdListener() {
                        @Override
                        public void onAdDisliked() {
                            if (huaweiNativeContainer != null) {
                                huaweiNativeContainer.removeAllViews();
                            }
                        }
                    });

                    if (huaweiNativeContainer != null) {
                        huaweiNativeContainer.removeAllViews();
                        huaweiNativeContainer.addView(view);

                        // closeView is effectively final, so the click listener can hide it after
                        // clearing the container.
                        TextView closeView = findViewById(R.id.uf_index_huawei_ad_close_text_view);
                        closeView.setVisibility(View.VISIBLE);
                        closeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                huaweiNativeContainer.removeAllViews();
                                closeView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                Log.e("IndexActivity", "onAdFailed:" + errorCode);
            }
        });
        // Video in native ads starts muted.
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setStartMuted(true)
                .build();
        // Places the ad-choices icon at the bottom right and allows multiple images per ad.
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                .setChoicesPosition(NativeAdConfiguration.ChoicesPosition.BOTTOM_RIGHT)
                .setVideoConfiguration(videoConfiguration)
                .setRequestMultiImages(true)
                .build();
        NativeAdLoader nativeAdLoader = builder.setNativeAdOptions(adConfiguration).build();
        // The load result arrives through the listeners set on builder above.
        nativeAdLoader.loadAd(new AdParam.Builder().build());
    }

    /**
     * Loads one Kuaishou feed ad into ksFeedContainer. The container is cleared before the
     * request, so it stays empty if the load fails or returns nothing.
     */
    private void loadKsFeedAd() {
        ksFeedContainer.removeAllViews();

        // The scene is built with a fixed id and a request for one ad.
        KsScene scene = new KsScene.Builder(11111111L)// Feed流场景id
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("IndexActivity", "onError：" + code + "，" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }

                // Takes the first ad, unlike the TT and GDT loaders, which pick at random.
                KsFeedAd ksFeedAd = list.get(0);
                ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShow() {
                        // The close text is revealed only when the ad-setting preference is true,
                        // as for the TT native-express ad.
                        if (GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.uf_ksyun_ad_close_text_view).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onDislikeClicked() {
                        // A dislike removes the feed view and its close text.
                        ksFeedContainer.removeAllViews();
                        findViewById(R.id.uf_ksyun_ad_close_text_view).setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }
                });

                // The feed view is added without clearing the container again. It relies on the
                // removeAllViews call at the start of this method.
                View view = ksFeedAd.getFeedView(IndexActivity.this);
                ksFeedContainer.addView(view);
            }
        });
    }

    /**
     * Runs on the main looper because it is constructed in initViews on the UI thread. Worker
     * threads use it to show and hide loadingDialog without touching views directly.
     */
    private class LoadingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 1002 shows the dialog and 1003 hides it if it is showing. Any other value,
            // including the default 0 of a new Message, is ignored.
            switch (msg.arg1) {
                case 1002: {
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    break;
                }
                case 1003: {
                    // The isShowing check makes a second 1003, or one with no matching 1002,
                    // harmless.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                }
            }
        }
    }
}
