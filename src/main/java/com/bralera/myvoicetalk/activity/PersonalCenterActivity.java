/*
 * Shows the personal-center screen: a user-name label that doubles as the login entry, rows that
 * open other activities, logout and account-cancel actions, and up to five ad slots filled by four
 * ad SDKs. onCreate inflates the layout and binds views in initViews. It starts ad loads only when
 * the privacy-policy flag in GlobalPrefs is true. Each loader fills its own container from an SDK
 * callback and keeps its latest ad object in a field so onDestroy can release it. GlobalPrefs is
 * the state shared with the other screens: onResume and the background query in gotoUpdate both
 * redraw the name label from it, and entries that need personal data route through a privacy
 * dialog while consent is missing.
 */
package com.bralera.myvoicetalk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ComponentActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.bralera.myvoicetalk.MyApplication;
import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.dialog.MessageDialog;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.AdSdkHelper;
import com.bralera.myvoicetalk.tools.AdUtils;
import com.bralera.myvoicetalk.tools.DeviceInfo;
import com.bralera.myvoicetalk.tools.HttpUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every row bound in initViews. The suppression lets it
 * extend androidx.core's ComponentActivity, which that library marks as restricted.
 */
@SuppressLint("RestrictedApi")
public class PersonalCenterActivity extends ComponentActivity implements View.OnClickListener {
    /**
     * Serves as both the login button and the status label; onResume, logout and the gotoUpdate
     * callback set its text to "点击登陆" or to the user name plus a membership line.
     */
    private TextView userNameText = null;
    private RelativeLayout suggestLayout = null;
    private RelativeLayout aboutLayout = null;
    private RelativeLayout concealLayout = null;
    private RelativeLayout privacyLayout = null;
    /**
     * Visible only while a user name is stored; onResume and logout switch it together with
     * cancelAccountLayout.
     */
    private RelativeLayout logoutLayout = null;
    private RelativeLayout cancelAccountLayout = null;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it once MessageDialog.show
     * has returned it.
     */
    private Dialog confirmDialog = null;
    private FrameLayout bannerContainer;
    private RelativeLayout gdtAdContainer = null;
    /**
     * The GDT ad view currently held; a newly loaded one destroys this first, and onDestroy
     * destroys whatever is left.
     */
    private NativeExpressADView gdtAdView = null;
    private FrameLayout feedContainer;
    /**
     * Kept only so onDestroy can release the banner ad.
     */
    private TTNativeExpressAd bannerAd;
    private FrameLayout expressContainer;
    /**
     * Kept only so onDestroy can release the template ad.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Created once in initViews and shared by loadBannerAd and loadExpressAd, so initViews must
     * run before either loader.
     */
    private TTAdNative adNative;
    private RelativeLayout nativeAdContainer = null;
    /**
     * The HMS native ad on screen; a later load destroys the previous one before replacing it.
     */
    private NativeAd nativeAd = null;
    /**
     * Time in milliseconds of the last key press that showed the exit toast. Starting at 0 means
     * the first press always shows the toast, since the current time minus 0 is far above 2000.
     */
    private long lastBackPressTime = 0;
    /**
     * Held so the agree and disagree listeners can dismiss the dialog they belong to.
     */
    private Dialog privacyDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personal_center);

        // Views and adNative must exist before any ad loader runs, because every loader writes
        // into a container looked up here.
        initViews();
        initData();

        // Without consent, none of the five ad loaders runs. Agreeing in showPrivacyDialog
        // finishes the activity, so ads first appear on a later onCreate.
        if (GlobalPrefs.getPrivacyPolicy(this)) {
            //仅华为、荣耀设备显示华为广告
            String deviceBrand = DeviceInfo.getBrand();
            // Upper-casing lets "Huawei" or "honor" match too, and contains also accepts brand
            // strings carrying extra text.
            String deviceBrandUpper = deviceBrand.toUpperCase();
            // This brand check is independent of AdUtils.isAdEnabled. On these brands the HMS
            // native ad loads even when isAdEnabled returns false.
            if (deviceBrandUpper.contains("HUAWEI") || deviceBrandUpper.contains("HONOR")) {
                //华为原生广告
                loadHuaweiNativeAd();
            }

            // The four loaders run in sequence but load asynchronously, and each fills only its
            // own container. Their order does not affect what is shown.
            if (AdUtils.isAdEnabled(this)) {
                //穿山甲Banner广告
                loadBannerAd();
                //快手信息流广告
                loadKuaishouFeedAd();
                //穿山甲模板广告
                loadExpressAd();
                //广点通广告
                loadGdtExpressAd();
            }
        }
    }

    /**
     * Every row registered here routes to onClick, so each registered id needs a case there. The
     * ad containers are looked up here for the loaders that onCreate starts later.
     */
    private void initViews() {
        userNameText = findViewById(R.id.user_name);
        userNameText.setOnClickListener(this);
        suggestLayout = findViewById(R.id.suggest);
        suggestLayout.setOnClickListener(this);
        aboutLayout = findViewById(R.id.about_app);
        aboutLayout.setOnClickListener(this);
        concealLayout = findViewById(R.id.conceal);
        concealLayout.setOnClickListener(this);
        privacyLayout = findViewById(R.id.privacy_setting);
        privacyLayout.setOnClickListener(this);
        logoutLayout = findViewById(R.id.logout);
        logoutLayout.setOnClickListener(this);
        cancelAccountLayout = findViewById(R.id.cancel_account);
        cancelAccountLayout.setOnClickListener(this);

        bannerContainer = findViewById(R.id.banner_layout);
        feedContainer = findViewById(R.id.feed_view_containers);
        expressContainer = findViewById(R.id.native_express_containers);
        // The ad native object is created with this activity as its context and reused for both TT
        // express requests.
        adNative = AdSdkHelper.getAdManager().createAdNative(this);
        gdtAdContainer = findViewById(R.id.gdt_ad_container);
        nativeAdContainer = findViewById(R.id.native_ad_container);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids not listed fall to default and do nothing.
        switch (v.getId()) {
            case R.id.user_name:
                // Login needs personal data, so without consent the privacy dialog is shown
                // instead of LoginActivity.
                if (!GlobalPrefs.getPrivacyPolicy(this)) {
                    String title = "使用本功能，需要收集您的个人信息！";
                    showPrivacyDialog(title);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.suggest:
                startActivity(new Intent(this, SuggestActivity.class));
                break;
            case R.id.about_app:
                startActivity(new Intent(this, AboutAppActivity.class));
                break;
            case R.id.conceal:
                startActivity(new Intent(this, UserConcealActivity.class));
                break;
            case R.id.privacy_setting:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            // Logout runs immediately, while account cancellation below goes through a confirm
            // dialog first.
            case R.id.logout:
                logout();
                break;
            case R.id.cancel_account:
                showCancelAccountDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every return to this screen, such as coming back from LoginActivity, so a name
     * stored elsewhere shows up here without extra calls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // An empty or missing user name is treated as logged out, which hides both account rows.
        if (TextUtils.isEmpty(GlobalPrefs.getUserName(this))) {
            userNameText.setText("点击登陆");
            logoutLayout.setVisibility(View.GONE);
            cancelAccountLayout.setVisibility(View.GONE);
        } else {
            // Only a stored status of exactly 1 is labelled as member; any other value shows the
            // non-member line.
            if (1 == GlobalPrefs.getMemberStatus(this)) {
                //是会员
                userNameText.setText(GlobalPrefs.getUserName(this) + "\n会员");
            } else {
                //非会员
                userNameText.setText(GlobalPrefs.getUserName(this) + "\n非会员");
            }
            logoutLayout.setVisibility(View.VISIBLE);
            cancelAccountLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears only the stored phone and name, not the membership status. The next logged-in display
     * reads that status back from GlobalPrefs until gotoUpdate overwrites it.
     */
    private void logout() {
        GlobalPrefs.setUserPhone(this, "");
        GlobalPrefs.setUserName(this, "");
        logoutLayout.setVisibility(View.GONE);
        cancelAccountLayout.setVisibility(View.GONE);
        userNameText.setText("点击登陆");
    }

    /**
     * The first listener, on R.string.cancel, only closes the dialog. The second, on R.string.ok,
     * closes it, runs the same logout as the logout row, and then shows the success toast.
     */
    private void showCancelAccountDialog() {
        String message = "确定要注销您的账户吗？注销会将您的发布记录全部删除！";
        // The field is assigned only after show returns. Listeners read it at click time, so the
        // null checks cover a click arriving before the assignment.
        confirmDialog = MessageDialog.show(this, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        }, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }

                logout();
                Toast.makeText(PersonalCenterActivity.this, "注销成功！", Toast.LENGTH_SHORT).show();
            }
        }, R.string.ok);
    }

    /**
     * Two presses of Back or Home within 2000 ms finish the activity. For example, a press at
     * t=10000 shows the toast and stores 10000; a press at 11500 gives 1500, which is not above
     * 2000, so the activity finishes. A press at 12500 instead gives 2500, which shows the toast
     * again and stores 12500.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK ) || keyCode == KeyEvent.KEYCODE_HOME ) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the key, so the first press does not fall through to the
            // default back handling that would close the screen.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests one template ad. The loaded callback picks and renders an ad, and the view is added
     * to gdtAdContainer only once rendering succeeds.
     */
    private void loadGdtExpressAd() {
        //拉取并展示模板广告
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(this, adSize, "9083883374693553", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (null != adList && adList.size() > 0) {
                    //随机选择广告展示
                    if (gdtAdView != null) {
                        gdtAdView.destroy();
                    }
                    // With the single ad requested, nextInt(1) always returns 0; the random choice
                    // only matters if the SDK returns more than one.
                    int index = new Random().nextInt(adList.size());
                    gdtAdView = adList.get(index);
                    gdtAdView.render();
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                // Adds the field gdtAdView rather than the adView argument; with a single
                // requested ad these are the same view.
                if (null != gdtAdContainer) {
                    gdtAdContainer.removeAllViews();
                    if (gdtAdView != null) {
                        gdtAdContainer.addView(gdtAdView);

                        // The small ad tip label appears only when the user's ad setting in
                        // GlobalPrefs is on; it is read through the application context.
                        if (GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.gdt_ad_tip).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // Closing removes the view and hides the tip. gdtAdView stays set, so onDestroy
                // still destroys it.
                gdtAdContainer.removeAllViews();
                findViewById(R.id.gdt_ad_tip).setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError error) {
                String logStr = "onNoAD，error code: " + error.getErrorCode() + "，error msg: " + error.getErrorMsg();
                Log.e("PersonalCenter", logStr);
            }
        });

        // Video ads autoplay only on Wi-Fi and start muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true).build());
        // The argument 1 is the number of ads requested, matching the single index chosen in
        // onADLoaded.
        nativeExpressAD.loadAD(1);
    }

    /**
     * The loader combines three parts: the loaded listener swaps in the new ad and builds its
     * view, the ad listener logs failures, and the options set a bottom-right choices icon, muted
     * video and multi-image requests.
     */
    private void loadHuaweiNativeAd() {
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(this, "k0v68fjhj8");
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Only one HMS ad is kept, so the previous one is destroyed before the field is
                // replaced.
                if (PersonalCenterActivity.this.nativeAd != null) {
                    PersonalCenterActivity.this.nativeAd.destroy();
                }

                PersonalCenterActivity.this.nativeAd = nativeAd;
                // AdUtils builds the view inside nativeAdContainer. When it returns null, the ad
                // is still stored in the field but nothing is added to the screen.
                View adView = AdUtils.createNativeAdView(nativeAd, nativeAdContainer);
                if (adView != null) {
                    // A dislike empties the container; the dislike listener is only set once a
                    // view was built.
                    PersonalCenterActivity.this.nativeAd.setDislikeAdListener(new DislikeAdListener() {
                        @Override
                        public void onAdDisliked() {
                            if (null != nativeAdContainer) {
                                nativeAdContainer.removeAllViews();
                            }
                        }
                    });

                    // Removing old views first keeps repeated loads from stacking ads in the
                    // container.
                    if (null != nativeAdContainer) {
                        nativeAdContainer.removeAllViews();
                        nativeAdContainer.addView(adView);
                        // The close label appears only after an ad was added. Tapping it empties
                        // the container and hides the label itself.
                        TextView closeTv = findViewById(R.id.native_ad_close);
                        closeTv.setVisibility(View.VISIBLE);
                        closeTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nativeAdContainer.removeAllViews();
                                closeTv.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int err) {
                Log.e("PersonalCenter", "onAdFailed:" + err);
            }
        });

        // Video in the native ad starts muted.
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder().setStartMuted(true).build();
        NativeAdConfiguration nativeAdOptions = new NativeAdConfiguration.Builder().setChoicesPosition(NativeAdConfiguration.ChoicesPosition.BOTTOM_RIGHT)
                .setVideoConfiguration(videoConfiguration).setRequestMultiImages(true).build();
        NativeAdLoader loader = builder.setNativeAdOptions(nativeAdOptions).build();
        // The request carries default ad parameters; the results arrive in the listeners set on
        // the builder above.
        loader.loadAd(new AdParam.Builder().build());
    }

    /**
     * Clearing first keeps a second call from stacking feed views. The scene asks for one ad, and
     * only the first entry of the result is used.
     */
    private void loadKuaishouFeedAd() {
        // 从管理后台获取的posId以long型传入
        feedContainer.removeAllViews();
        KsScene scene = new KsScene.Builder(11111111L).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {

            //返回错误
            @Override
            public void onError(int code, String msg) {
                String logStr = "onError：" + code + "，" + msg;
                Log.e("PersonalCenter", logStr);
            }

            //请求成功回调
            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                // A null or empty list means no ad to show, so the container stays empty.
                if (adList == null || adList.isEmpty()) {
                    return;
                }
                KsFeedAd ad = adList.get(0);
                ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {

                    //广告展示回调
                    @Override
                    public void onAdShow() {
                        // The tip label is shown when the ad is shown, and only when the user's ad
                        // setting is on.
                        if (GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.kuaishou_ad_tip).setVisibility(View.VISIBLE);
                        }
                    }

                    //广告点击回调
                    @Override
                    public void onAdClicked() {
                    }

                    //广告dislike视图点击回调
                    @Override
                    public void onDislikeClicked() {
                        //将广告view移除
                        feedContainer.removeAllViews();
                        // After a dislike, the tip is hidden together with the removed feed view.
                        findViewById(R.id.kuaishou_ad_tip).setVisibility(View.GONE);
                    }


                    //展示下载任务页回调
                    @Override
                    public void onDownloadTipsDialogShow() {

                    }


                    //关闭下载任务页回调
                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }
                });

                // The feed view is added as soon as the ad loads, unlike the two TT loaders, which
                // wait for render success.
                feedContainer.addView(ad.getFeedView(PersonalCenterActivity.this));
            }
        });
    }

    /**
     * Requests one banner template ad sized 300 by 150 dp into bannerContainer. The listeners must
     * be set before render() at the end, because rendering reports through them.
     */
    private void loadBannerAd() {
        bannerContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("954497922")
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 150) //期望个性化模板广告view的大小,单位dp
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String msg) {
                Log.e("PersonalCenter", "load error : " + code + ", " + msg);
                // A failed load leaves the banner area empty instead of keeping an older ad.
                bannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                //随机索引
                int index = new Random().nextInt(ads.size());
                bannerAd = ads.get(index);
                // 30 * 1000 gives a slide interval of 30000 ms for the banner carousel.
                bannerAd.setSlideIntervalTime(30 * 1000);
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("PersonalCenter", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("PersonalCenter", "广告展示");

                        if (GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.banner_ad_tip).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //在渲染成功回调时展示广告，提升体验

                        bannerContainer.removeAllViews();
                        // The banner view is only attached after rendering succeeds, replacing
                        // whatever was in the container.
                        bannerContainer.addView(view);
                    }
                });

                // The dislike dialog is bound to this activity. Choosing a reason removes the
                // banner and its tip, while cancelling only logs.
                bannerAd.setDislikeCallback(PersonalCenterActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        bannerContainer.removeAllViews();
                        findViewById(R.id.banner_ad_tip).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("PersonalCenter", "点击取消"); //用户取消dislike
                    }
                });

                // A download listener is only attached for ads whose interaction type is a
                // download. Other types get none.
                if (bannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    bannerAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("PersonalCenter", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("PersonalCenter", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("PersonalCenter", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("PersonalCenter", "点击安装");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("PersonalCenter", "安装完成，点击图片打开");
                        }
                    });
                }
                // Rendering starts only after every listener is in place, so no render callback is
                // missed.
                bannerAd.render();
            }
        });
    }

    /**
     * Requests one template ad with deep links enabled, an accepted view size of 640 by 0 dp and
     * an image size of 640 by 320. The ad is shown in expressContainer after render success.
     */
    private void loadExpressAd() {
        expressContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("948413807")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0) //期望模板广告view的大小，单位dp
                .setImageAcceptedSize(640, 320)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("PersonalCenter", "load error : " + code + ", " + msg);
                // A load error empties the container, so no stale ad remains.
                expressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                //随机索引
                int index = new Random().nextInt(ads.size());
                expressAd = ads.get(index);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("PersonalCenter", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("PersonalCenter", "广告展示");

                        if (GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.express_ad_tip).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i("PersonalCenter", "渲染成功");
                        //返回view的宽高 单位 dp
                        expressContainer.removeAllViews();
                        // The rendered view replaces the container's contents; the width and
                        // height reported by the callback are not used.
                        expressContainer.addView(view);
                    }
                });

                expressAd.setDislikeCallback(PersonalCenterActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // A chosen dislike reason removes the ad and hides its tip.
                        expressContainer.removeAllViews();
                        findViewById(R.id.express_ad_tip).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("PersonalCenter", "点击取消");
                    }
                });

                // As in the banner loader, download progress is only tracked for download-type
                // ads.
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("PersonalCenter", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("PersonalCenter", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("PersonalCenter", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("PersonalCenter", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("PersonalCenter", "点击安装");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("PersonalCenter", "安装完成，点击图片打开");

                        }
                    });
                }
                // render() comes last so the interaction, dislike and download listeners already
                // exist when rendering reports.
                expressAd.render();
            }
        });
    }

    /**
     * The message joins the caller's title, a notice, the app name and the policy text that
     * AdUtils reads from an asset file. Disagree stores false and keeps the activity open. Agree
     * stores true and finishes the activity, so ads only load on a later onCreate.
     */
    private void showPrivacyDialog(String msg) {
        String content = msg + "\n阅读并同意隐私政策，重启APP后，方可使用，《"
                + getResources().getString(R.string.app_name) + "》隐私政策：\n"
                + AdUtils.readAssetText("roommetting_yszc.txt");
        // The field is assigned after show returns; the null checks in both listeners cover a
        // click before that.
        privacyDialog = MessageDialog.show(this, content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                }

                GlobalPrefs.setPrivacyPolicy(PersonalCenterActivity.this, false);
            }
        }, R.string.disagree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                }

                GlobalPrefs.setPrivacyPolicy(PersonalCenterActivity.this, true);
                PersonalCenterActivity.this.finish();
            }
        }, R.string.agree);
    }

    /**
     * The public single-View signature is the form a layout's android:onClick attribute calls; no
     * listener for it is registered in initViews. Consent is checked first, then login.
     */
    public void gotoBeMember(View v) {
        if (!GlobalPrefs.getPrivacyPolicy(this)) {
            String title = "使用本功能，需要收集您的个人信息！";
            showPrivacyDialog(title);
            return;
        }

        if (TextUtils.isEmpty(GlobalPrefs.getUserName(this))) {
            Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Members see the toast, but both members and non-members reach ToBeMemberActivity,
            // because the start call sits outside this if.
            if (1 == GlobalPrefs.getMemberStatus(this)) {
                //是会员
                Toast.makeText(this, "您已经是会员，无需再支付", Toast.LENGTH_SHORT).show();
            }
            startActivity(new Intent(this, ToBeMemberActivity.class));
        }
    }

    /**
     * Refreshes membership from the server for a logged-in user. The request runs on a new thread,
     * because Android forbids network calls on the main thread. With no stored name, it returns
     * without any request.
     */
    public void gotoUpdate(View v) {
        if (TextUtils.isEmpty(GlobalPrefs.getUserName(this))) {
            return;
        }

        Thread requestServer = new Thread(new Runnable() {
            @Override
            public void run() {
                //http操作
                String key = "YOUR_APP_KEY";
                // The name is URL-encoded for the form body; for example, a name "a b" is sent as
                // "username=a%20b".
                String content = "username=" + Uri.encode(GlobalPrefs.getUserName(MyApplication.getContext()))
                        + "&key=" + key;
                // Starts empty, so a post that throws falls through to the "response is null" log
                // branch.
                String result = "";
                try {
                    String url = "https://api.example/queryRoomTalkerUserInfo";
                    result = HttpUtil.post(url, "application/x-www-form-urlencoded", content, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // optInt yields 0 when "code" is missing or not a number, so such a reply
                        // goes down the failure branch.
                        int code = object.optInt("code");
                        Log.i("PersonalCenter", "queryRoomTalkerUserInfo, code is " + code);
                        if (200 == code) {
                            JSONArray jsonArray = object.optJSONArray("data");
                            // Only the first element of the data array is read. A missing isMember
                            // field defaults to 0, which is shown as non-member.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject data = jsonArray.optJSONObject(0);
                                int status = data.optInt("isMember", 0);
                                // The status is stored before the UI update, and the UI code reads
                                // it back from GlobalPrefs rather than using the local value.
                                GlobalPrefs.setMemberStatus(MyApplication.getContext(), status);
                                // Views may only be changed on the UI thread, so the label and row
                                // updates are posted there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (1 == GlobalPrefs.getMemberStatus(MyApplication.getContext())) {
                                            //是会员
                                            userNameText.setText(GlobalPrefs.getUserName(MyApplication.getContext()) + "\n会员");
                                        } else {
                                            //非会员
                                            userNameText.setText(GlobalPrefs.getUserName(MyApplication.getContext()) + "\n非会员");
                                        }

                                        logoutLayout.setVisibility(View.VISIBLE);
                                        cancelAccountLayout.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } else {
                            // The desc text is only logged; on a non-200 code the user sees no
                            // change.
                            String desc = object.optString("desc", "");
                            Log.e("PersonalCenter", "queryRoomTalkerUserInfo, desc is " + desc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("PersonalCenter", "queryRoomTalkerUserInfo, response is null.");
                }
            }
        });

        // The thread is started and not kept, so nothing waits for it or stops it when the
        // activity ends.
        requestServer.start();
    }

    /**
     * Releases the three ads whose objects are held in fields. Each may still be null if its
     * loader never ran or never received an ad, for example when consent was missing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if (gdtAdView != null) {
            gdtAdView.destroy();
        }

        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    /**
     * Shares the single-View signature of gotoBeMember and only opens the ad settings screen.
     */
    public void onAdSetting(View v) {
        startActivity(new Intent(this, AdSettingActivity.class));
    }
}
