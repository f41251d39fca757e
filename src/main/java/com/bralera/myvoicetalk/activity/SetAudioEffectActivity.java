/*
 * Lets the user pick a voice effect from a spinner and saves it as an integer code when they
 * confirm. The label shows the stored effect through effectName. The spinner's selected text is
 * turned into a code by parseEffectCode and held in effectCode until the confirm button writes it
 * to GlobalPrefs and closes the screen. When ads are enabled, onCreate starts three separate ad
 * loads, each drawing into its own container and revealing its own promo text once shown if the ad
 * setting is on. onDestroy releases the two ad objects kept in fields.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bralera.myvoicetalk.MyApplication;
import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.AdSdkHelper;
import com.bralera.myvoicetalk.tools.AdUtils;
import com.bralera.myvoicetalk.tools.LoadingDialog;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

/**
 * Receives click callbacks itself, and onClick acts only on the confirm button's id.
 */
public class SetAudioEffectActivity extends Activity implements View.OnClickListener {
    private TextView effectLabel = null;
    private Spinner effectSpinner = null;
    /**
     * Starts at 0, so confirming before any spinner callback saves 0, the same code
     * parseEffectCode gives to "原声".
     */
    private int effectCode = 0;
    private Button confirmButton = null;

    /**
     * Message arg1 picks the action in handleMessage: 1002 shows loadingDialog and 1003 dismisses
     * it.
     */
    private LoadingHandler handler = null;
    private Dialog loadingDialog = null;

    // 广告相关的变量
    private RelativeLayout nativeContainer = null;
    /**
     * The GDT ad view currently shown, kept so a newer load or onDestroy can destroy it.
     */
    private NativeExpressADView nativeAdView = null;
    private FrameLayout feedContainer = null;

    /**
     * The chosen TT express ad, set in onNativeExpressAdLoad and destroyed in onDestroy.
     */
    private TTNativeExpressAd expressAd;
    private FrameLayout expressContainer;
    private TTAdNative ttAdNative;

    /**
     * Created in initLoadingDialog, so it is bound to the looper of the thread running onCreate,
     * the main thread.
     */
    private class LoadingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The switch is on arg1, not what, so senders must put 1002 or 1003 in arg1; any other
            // value is ignored.
            switch (msg.arg1) {
                case 1002:
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    break;
                case 1003:
                    // Checking isShowing keeps dismiss from acting on a dialog that was never
                    // shown.
                    if ((loadingDialog != null) && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_audio_effect);
        initViews();
        initLoadingDialog();
        // The three loads run in parallel and fill separate containers, so one network failing
        // does not block the others.
        if (AdUtils.isAdEnabled(this)) {
            loadKsFeedAd();
            loadGdtAd();
            loadTtExpressAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 当广告不再使用时，释放NativeExpressADView的资源
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        if(expressAd!=null) {
            expressAd.destroy();
        }
    }

    public void onGoBack(View v) {
        finish();
    }

    /**
     * Reverse of parseEffectCode: each code maps back to the label text that parseEffectCode turns
     * into it, and the two lists must change together. An unknown code gives "", so the label
     * reads "当前音效：" with nothing after it.
     */
    private String effectName(int code) {
        if (code == 0) {
            return "原声";
        }
        if (code == 16974848) {
            return "假音";
        }
        if (code == 33620224) {
            return "KTV";
        }
        if (code == 33620480) {
            return "演唱会";
        }
        if (code == 33620736) {
            return "录音棚";
        }
        if (code == 33685760) {
            return "大叔";
        }
        if (code == 33686016) {
            return "老年男性";
        }
        if (code == 33686272) {
            return "男孩";
        }
        if (code == 33686528) {
            return "少女";
        }
        if (code == 33686784) {
            return "女孩";
        }
        if (code == 33687040) {
            return "猪八戒";
        }
        if (code == 33687296) {
            return "绿巨人";
        }
        if (code == 33751552) {
            return "流行";
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // Saves only on confirm; leaving through onGoBack or the back key keeps the old effect.
        if (v.getId() == R.id.btn_confirm) {
            GlobalPrefs.setUserAudioEffect(this, effectCode);
            finish();
        }
    }

    private void initViews() {
        effectLabel = findViewById(R.id.txt_current_effect);
        // The stored effect is read once at creation, so the label does not follow spinner changes
        // before confirm.
        int code = GlobalPrefs.getUserAudioEffect(this);
        effectLabel.setText("当前音效：" + effectName(code));
        effectSpinner = findViewById(R.id.sp_effect_type);
        effectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Items are matched by position, so the spinner's entries are assumed to come from
                // this same array in the same order; a shorter adapter array would index past its
                // end.
                String[] types = getResources().getStringArray(R.array.audio_effect_type_list);
                // Each new selection overwrites effectCode; nothing is saved until onClick.
                effectCode = parseEffectCode(types[position]);
                TextView tv = (TextView) view;
                // Only the item view passed here is recolored; a selection restored with the
                // activity (e.g. after rotation) can come with no view.
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.color_theme_main));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        feedContainer = findViewById(R.id.fl_ad_container);
        nativeContainer = findViewById(R.id.rl_native_ad_container);
        expressContainer = findViewById(R.id.express_container);

        // The TT loader is created here, so loadTtExpressAd must run after initViews, as onCreate
        // orders them.
        ttAdNative = AdSdkHelper.getAdManager().createAdNative(this);
    }

    private void initLoadingDialog() {
        loadingDialog = LoadingDialog.createLoadingDialog(this, "处理中...");
        handler = new LoadingHandler();
    }

    /**
     * Checks are substring matches tried in order and the first hit wins. If an item's text held
     * two keywords, the earlier check would decide it. For example "KTV…" returns 33620224 before
     * the later checks are reached.
     */
    private int parseEffectCode(String text) {
        if (text.contains("原声")) {
            return 0;
        }
        if (text.contains("假音")) {
            return 16974848;
        }
        if (text.contains("KTV")) {
            return 33620224;
        }
        if (text.contains("演唱会")) {
            return 33620480;
        }
        if (text.contains("录音棚")) {
            return 33620736;
        }
        if (text.contains("大叔")) {
            return 33685760;
        }
        if (text.contains("老年男性")) {
            return 33686016;
        }
        if (text.contains("男孩")) {
            return 33686272;
        }
        if (text.contains("少女")) {
            return 33686528;
        }
        if (text.contains("女孩")) {
            return 33686784;
        }
        if (text.contains("猪八戒")) {
            return 33687040;
        }
        if (text.contains("绿巨人")) {
            return 33687296;
        }
        if (text.contains("流行")) {
            return 33751552;
        }
        // Text matching no keyword falls back to 0, the same code as "原声".
        return 0;
    }

    private void loadGdtAd() {
        // Full width with automatic height lets the SDK size the ad to the container's width.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        String posId = "YOUR_GDT_POS_ID";
        NativeExpressAD nativeExpressAD = new NativeExpressAD(this, adSize, posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // The non-empty check also keeps Random.nextInt from receiving 0, which throws.
                if ((adList != null) && (adList.size() > 0)) {
                    // A reload would otherwise leave the old view undestroyed once the field is
                    // overwritten.
                    if (nativeAdView != null) {
                        nativeAdView.destroy();
                    }
                    // Picks uniformly among the returned ads: with 3 ads the index is 0, 1 or 2.
                    // loadAD(1) asks for one, so usually the index is 0.
                    int index = new Random().nextInt(adList.size());
                    nativeAdView = adList.get(index);
                    // The view is attached to the container only once onRenderSuccess fires, not
                    // here.
                    nativeAdView.render();
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                if (nativeContainer != null) {
                    nativeContainer.removeAllViews();
                    // Adds the view held in the field rather than the callback's adView, so the
                    // view chosen most recently is the one shown.
                    if (nativeAdView != null) {
                        nativeContainer.addView(nativeAdView);
                        // The promo text appears only when GlobalPrefs.getAdSetting returns true.
                        if (GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.txt_vip_promote).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {

            }

            @Override
            public void onADExposure(NativeExpressADView adView) {

            }

            @Override
            public void onADClicked(NativeExpressADView adView) {

            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // Closing the ad hides only the promo text; the container's child is left in
                // place.
                findViewById(R.id.txt_vip_promote).setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {

            }

            @Override
            public void onNoAD(AdError error) {
                Log.e("SetAudioEffectActivity", "onNoAD，error code: " + error.getErrorCode() + "，error msg: " + error.getErrorMsg());
            }
        });

        // Video ads autoplay muted and only on Wi-Fi.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build();
        nativeExpressAD.setVideoOption(videoOption);
        nativeExpressAD.loadAD(1);
    }

    private void loadKsFeedAd() {
        // Clearing first keeps a reload from stacking a second feed view under the first.
        feedContainer.removeAllViews();
        KsScene scene = new KsScene.Builder(11111111L)
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("SetAudioEffectActivity", "onError：" + code + "，" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // Only the first ad is used, matching adNum(1).
                if ((list != null) && (!list.isEmpty())) {
                    KsFeedAd ad = list.get(0);
                    ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdShow() {
                            // Shown on the ad's first display only when the ad setting is on, as
                            // with the other two ads.
                            if (GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                                findViewById(R.id.txt_feed_ad_promote).setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onDislikeClicked() {
                            // Dislike removes both the ad view and its promo text.
                            feedContainer.removeAllViews();
                            findViewById(R.id.txt_feed_ad_promote).setVisibility(View.GONE);
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });
                    // The feed view is added at once, without a separate render step, unlike the
                    // GDT and TT paths.
                    feedContainer.addView(ad.getFeedView(SetAudioEffectActivity.this));
                }
            }
        });
    }

    private void loadTtExpressAd() {
        // Clearing first drops any earlier express view before the new request.
        expressContainer.removeAllViews();
        String ADID = "YOUR_CSJ_CODE_ID";
        // Asks for one ad with deep-link support and an express view 640 wide with height 0, plus
        // a 640×320 image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ADID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        //调用“加载广告”接口
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("SetAudioEffectActivity", "load error : " + code + ", " + message);
                // A failed load leaves the container empty rather than showing an old view.
                expressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Returning early leaves expressAd unchanged, so onDestroy still releases whatever
                // ad was held before.
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // Same uniform pick as the GDT path; with setAdCount(1) the list normally has one
                // ad.
                int index = new Random().nextInt(ads.size());
                expressAd = ads.get(index);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("SetAudioEffectActivity", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("SetAudioEffectActivity", "广告展示");
                        if (GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.txt_express_ad_promote).setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i("SetAudioEffectActivity", "渲染成功");
                        expressContainer.removeAllViews();
                        // The rendered view is placed only after clearing, so each successful
                        // render keeps exactly one child in the container.
                        expressContainer.addView(view);
                    }
                });
                expressAd.setDislikeCallback(SetAudioEffectActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing a dislike reason removes the ad and hides its promo text;
                        // cancelling only logs.
                        expressContainer.removeAllViews();
                        findViewById(R.id.txt_express_ad_promote).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("SetAudioEffectActivity", "点击取消");
                    }
                });
                //下载类广告设置下载监听
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // Only download-type ads get this listener, and each stage of the download is
                    // only logged.
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("SetAudioEffectActivity", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("SetAudioEffectActivity", "下载中，点击暂停");

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("SetAudioEffectActivity", "下载暂停，点击继续");

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("SetAudioEffectActivity", "下载失败，点击重新下载");

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("SetAudioEffectActivity", "点击安装");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("SetAudioEffectActivity", "安装完成，点击图片打开");
                        }
                    });
                }
                //主动渲染
                expressAd.render();
            }
        });

    }
}
