/*
 * Collects a nickname, phone number and password, checks them locally, then posts them as a
 * URL-encoded form on a background thread. When the server answers with code 200 it saves the
 * account to GlobalPrefs and closes the screen. A MessageHandler created on the main thread shows
 * and hides the loading dialog for that thread, while toasts and finish() go through
 * runOnUiThread. onCreate must call initViews before initData and the ad loaders, because both use
 * the views and the Pangle loader that initViews assigns. Once privacy consent is stored in
 * GlobalPrefs, up to four ads are loaded, each into its own container with a matching close
 * button.
 */
package com.bralera.myvoicetalk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.AdSdkHelper;
import com.bralera.myvoicetalk.tools.AdUtils;
import com.bralera.myvoicetalk.tools.DeviceInfo;
import com.bralera.myvoicetalk.tools.HttpUtil;
import com.bralera.myvoicetalk.tools.LoadingDialog;
import com.bralera.myvoicetalk.tools.Md5Util;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
@SuppressLint("RestrictedApi")
public class RegisterActivity extends ComponentActivity implements View.OnClickListener {
    /**
     * Log tag for every entry in this class except the two render logs in the Pangle listener,
     * which use "ExpressView".
     */
    private static final String TAG = "RegisterActivity";

    /**
     * Form inputs read by submitRegistration; initData prefills etUsername with the saved user
     * name.
     */
    private EditText etUsername = null;
    private EditText etPassword = null;
    private EditText etConfirmPassword = null;
    private EditText etPhone = null;
    private Button btnRegister = null;
    private Button btnLogin = null;
    /**
     * Created in initData on the main thread, so the no-argument Handler binds to the main looper
     * and lets the registration thread show and hide the dialog by sending LOADING_START and
     * LOADING_END messages.
     */
    private MessageHandler handler = null;
    /**
     * Built once in initData, shown on LOADING_START, and dismissed on LOADING_END and again in
     * onDestroy.
     */
    private Dialog loadingDialog = null;
    private Dialog dialog = null;
    private CheckBox cbAgreePrivacy = null;//隐私政策
    /**
     * Mirrors the checkbox through its listener and starts false. The register button therefore
     * only shows a toast until the box is checked on this screen, whatever GlobalPrefs already
     * holds.
     */
    private boolean agreedPrivacy = false;
    private Button btnConceal = null;
    private Button btnPrivacyPolicy = null;

    /**
     * Containers are looked up in initViews. The N in each fl_ad_view_to_render_N matches the
     * close button btn_close_container_N that the same ad's callbacks show or hide: 1 Huawei, 3
     * Tencent, 5 Pangle, 6 Kuaishou.
     */
    private FrameLayout ksFeedContainer = null;
    /**
     * Created in initViews and dereferenced by loadPangleAd, so loadPangleAd may only run after
     * initViews.
     */
    private TTAdNative pangleAdLoader = null;
    private FrameLayout pangleAdContainer = null;
    private TTNativeExpressAd pangleNativeAd = null;
    private RelativeLayout tencentAdContainer = null;
    /**
     * The Tencent view being rendered or shown. onRenderSuccess attaches this field rather than
     * its argument, and the view is destroyed when replaced and in onDestroy.
     */
    private NativeExpressADView tencentAdView = null;
    /**
     * The ad currently shown in huaweiAdContainer; it is destroyed before a newly loaded ad
     * replaces it.
     */
    private NativeAd huaweiNativeAd;
    private RelativeLayout huaweiAdContainer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the window throws at runtime on a feature
        // request made after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.sign_up_fragment);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);//禁止屏幕截图

        // initViews runs first because initData writes into etUsername and the loaders below use
        // the containers and pangleAdLoader that initViews assigns.
        initViews();
        initData();

        // No ad network is asked for an ad until consent is stored, even though registration
        // checks consent separately through the checkbox.
        if(GlobalPrefs.getPrivacyPolicy(this)){//已经同意隐私权限，也可以展示广告
            // The brand is upper-cased so that "Huawei" or "honor" also match. The Huawei ad
            // ignores AdUtils.isAdEnabled and depends only on brand and consent.
            String brand = DeviceInfo.getBrand().toUpperCase();
            if(brand.contains("HUAWEI") || brand.contains("HONOR")) {
                loadHuaweiNativeAd();
            }

            // The other three networks load independently into separate containers, so several ads
            // can be visible at the same time.
            if(AdUtils.isAdEnabled(this)){
                loadKuaishouFeedAd();

                loadPangleAd();

                loadTencentAd();
            }
        }
    }

    /**
     * Requests one HMS native ad. The loaded callback replaces any earlier ad, builds a view
     * through AdUtils and shows it with a close control; a failure is only logged.
     */
    private void loadHuaweiNativeAd() {
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(this, "k0v68fjhj8");
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                //If the ad has been assembled, destroy the ad and reassemble it.
                if (huaweiNativeAd != null) {
                    // The previous ad is released before the field is overwritten, so only one HMS
                    // ad is held.
                    huaweiNativeAd.destroy();
                }

                huaweiNativeAd = nativeAd;
                // If AdUtils returns null, the ad is still kept in the field but nothing is shown.
                View adView = AdUtils.createNativeAdView(nativeAd, huaweiAdContainer);
                if (adView != null) {
                    // Disliking the ad only empties the container and leaves the close button as
                    // it is.
                    huaweiNativeAd.setDislikeAdListener(new DislikeAdListener() {
                        @Override
                        public void onAdDisliked() {
                            if (huaweiAdContainer != null) {
                                huaweiAdContainer.removeAllViews();
                            }
                        }
                    });

                    // The built view is attached only when the container exists; otherwise it is
                    // dropped.
                    if (huaweiAdContainer != null) {
                        //显示华为原生广告
                        huaweiAdContainer.removeAllViews();
                        // The removeAllViews just above keeps at most one ad view in the container
                        // when a later load arrives.
                        huaweiAdContainer.addView(adView);

                        // Close button 1 hides both the ad view and itself. Unlike the other
                        // networks, it is shown without checking GlobalPrefs.getAdSetting.
                        TextView btnClose = findViewById(R.id.btn_close_container_1);
                        btnClose.setVisibility(View.VISIBLE);
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                huaweiAdContainer.removeAllViews();
                                btnClose.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                Log.e(TAG, "onAdFailed:" + errorCode);
            }
        });

        // Video ads start muted, the choices icon sits bottom-right, and multi-image creatives are
        // allowed.
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setStartMuted(true)
                .build();
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                .setChoicesPosition(NativeAdConfiguration.ChoicesPosition.BOTTOM_RIGHT)
                .setVideoConfiguration(videoConfiguration)
                .setRequestMultiImages(true)
                .build();

        NativeAdLoader nativeAdLoader = builder.setNativeAdOptions(adConfiguration)
                .build();
        // Uses a default AdParam; the result arrives through the listeners set on the builder
        // above.
        nativeAdLoader.loadAd(new AdParam.Builder().build());
    }

    /**
     * Loads Tencent express ads at full width and automatic height in two steps: onADLoaded picks
     * one view and renders it, then onRenderSuccess attaches it.
     */
    private void loadTencentAd() {
        NativeExpressAD adManager = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "9083883374693553", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG, "onNoAD，error code: " + adError.getErrorCode() + "，error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list != null && list.size() > 0) {
                    if (tencentAdView != null) {
                        // The view shown earlier is destroyed before the field points at the new
                        // one.
                        tencentAdView.destroy();
                    }
                    // nextInt(size) yields an index from 0 to size-1, so a list of 3 picks index
                    // 0, 1 or 2 and the other views are never rendered.
                    int index = new Random().nextInt(list.size());
                    tencentAdView = list.get(index);
                    tencentAdView.render();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // The container is cleared first so that only the latest rendered view is shown.
                if (tencentAdContainer != null) {
                    tencentAdContainer.removeAllViews();
                    if (tencentAdView != null) {
                        tencentAdContainer.addView(tencentAdView);
                        // Close button 3 appears only when GlobalPrefs.getAdSetting is true; the
                        // ad itself is shown either way.
                        if(GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.btn_close_container_3).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Only the close button is hidden here; this callback does not clear the
                // container.
                findViewById(R.id.btn_close_container_3).setVisibility(View.GONE);

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }
        });

        adManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());

        // Asks for one ad, which feeds the random pick in onADLoaded.
        adManager.loadAD(1); // 加载广告
    }

    /**
     * Requests one Kuaishou feed ad for a fixed scene id and adds its view directly; only the
     * first list element is used.
     */
    private void loadKuaishouFeedAd() {
        // Emptied before loading so that repeated calls do not stack feed views.
        ksFeedContainer.removeAllViews();
        //加载快手信息流广告
        KsScene scene = new KsScene.Builder(11111111L)
                .adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "onError：" + code + "，" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // A null or empty result ends quietly; errors only reach the log.
                if (list == null || list.isEmpty()) {
                    return;
                }
                KsFeedAd feedAd = list.get(0); // 默认拿第一条
                feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdShow() {
                        // Close button 6 is shown when the ad is displayed, but only if
                        // GlobalPrefs.getAdSetting allows it.
                        if(GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.btn_close_container_6).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onDislikeClicked() {
                        // Disliking the ad removes the feed view and hides close button 6.
                        ksFeedContainer.removeAllViews();
                        findViewById(R.id.btn_close_container_6).setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }
                });
                // The view is built for this activity and appended to the container emptied at the
                // start of loadKuaishouFeedAd.
                View feedView = feedAd.getFeedView(RegisterActivity.this);
                ksFeedContainer.addView(feedView);
            }
        });
    }

    /**
     * Requests one Pangle express ad and wires its show, render and dislike listeners, plus
     * download listeners for download ads, then calls render(). The view reaches the container
     * only in onRenderSuccess.
     */
    private void loadPangleAd() {
        // Emptied before the request, and again in onError.
        pangleAdContainer.removeAllViews();
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("948413807")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0f)
                .setImageAcceptedSize(640, 320)
                .build();

        //调用feeds广告异步请求接口
        pangleAdLoader.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load error : " + code + ", " + message);
                pangleAdContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // The index runs from 0 to size-1; with setAdCount(1), a one-element list gives
                // index 0.
                int index = new Random().nextInt(ads.size());

                //设置广告互动监听回调
                pangleNativeAd = ads.get(index);
                pangleNativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i(TAG, "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i(TAG, "广告展示");
                        // Close button 5 is shown on display only when GlobalPrefs.getAdSetting is
                        // true.
                        if(GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.btn_close_container_5).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i(TAG, "渲染成功");
                        // The rendered view replaces whatever the container currently holds.
                        pangleAdContainer.removeAllViews();
                        pangleAdContainer.addView(view);
                    }
                });
                // The dislike dialog is bound to this activity. Choosing a reason clears the ad
                // and hides close button 5, while cancelling only logs.
                pangleNativeAd.setDislikeCallback(RegisterActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        pangleAdContainer.removeAllViews();
                        findViewById(R.id.btn_close_container_5).setVisibility(View.GONE);
                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "点击取消");
                    }
                });

                // Download progress is only logged, and only for ads whose interaction type is
                // download.
                if (pangleNativeAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    pangleNativeAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i(TAG, "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i(TAG, "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i(TAG, "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i(TAG, "下载失败，点击重新下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i(TAG, "安装完成，点击图片打开");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i(TAG, "点击安装");
                        }
                    });
                }
                // render() is called only after every listener is set, so onRenderSuccess and
                // onAdShow reach the handlers above.
                pangleNativeAd.render();
            }
        });
    }

    /**
     * 表单参数编码，防止参数注入
     */
    private static String encodeFormValue(String value) {
        // Percent-encodes the value with UTF-8 so that "&" and "=" typed by the user stay inside
        // one field; for example, "a&b c" becomes "a%26b+c". If the charset were reported
        // unsupported, the raw value is returned.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 注册新帐号
     */
    private void submitRegistration() {
        // The checks run in order and stop at the first failure with a toast: nickname, phone and
        // password must be non-empty, the confirmation must match, and its length must be exactly
        // 8.
        String username = etUsername.getText().toString();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(RegisterActivity.this, getString(R.string.label_nick_name_null), Toast.LENGTH_SHORT).show();
            return;
        }

        String phone = etPhone.getText().toString();
        if(TextUtils.isEmpty(phone)) {
            Toast.makeText(RegisterActivity.this, getString(R.string.mobile_phone_null), Toast.LENGTH_SHORT).show();
            return;
        }

        String password = etPassword.getText().toString();
        if(TextUtils.isEmpty(password)) {
            Toast.makeText(RegisterActivity.this, getString(R.string.label_password_null), Toast.LENGTH_SHORT).show();
            return;
        }

        String passwordConfirm = etConfirmPassword.getText().toString();
        // A mismatch clears both password fields so they are entered again together; the username
        // and phone are kept.
        if(!passwordConfirm.equals(password)) {
            Toast.makeText(RegisterActivity.this, getString(R.string.label_password_diff), Toast.LENGTH_SHORT).show();
            etPassword.setText("");
            etConfirmPassword.setText("");
            return;
        }

        // Only exactly 8 characters pass: "abc12345" is accepted, while 7 or 9 characters clear
        // both fields. The confirmation equals the password at this point, so checking either one
        // gives the same result.
        if(passwordConfirm.length() != 8) {
            Toast.makeText(RegisterActivity.this, getString(R.string.label_password_8char), Toast.LENGTH_SHORT).show();
            etPassword.setText("");
            etConfirmPassword.setText("");
            return;
        }

        // The loading dialog is shown through the main-thread handler before any network work
        // starts.
        Message msg = new Message();
        msg.arg1 = LOADING_START;
        handler.sendMessage(msg);

        // Network I/O runs on a new thread, and its UI changes go through handler or
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Username and phone are URL-encoded. The password is sent as Md5Util.md5 of the
                // raw text, and isMember is always 0.
                String request = "username=" + encodeFormValue(username) + "&password=" + Md5Util.md5(password) + "&isMember=0" + "&mobilePhoneNumber=" + encodeFormValue(phone) + "&key=" + "YOUR_API_KEY";
                // Stays empty if the post throws, which leads to the empty-response failure branch
                // below.
                String response = "";
                try {
                    response = HttpUtil.post("https://register-server.example" + "/inertRoomTalkerUserInfo", "application/x-www-form-urlencoded", request, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed before the response is inspected, so it closes on every
                // outcome, including a failed post.
                Message msg = new Message();
                msg.arg1 = LOADING_END;
                handler.sendMessage(msg);

                if(!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt returns 0 when "code" is missing or not numeric, which falls into
                        // the failure branch.
                        int responseCode = jsonObject.optInt("code");
                        Log.i(TAG, "inertRoomTalkerUserInfo, code is " + responseCode);
                        if(200 == responseCode) {
                            // The account is saved locally only after code 200. The nickname is
                            // set to the username, the stored password is the same MD5 hash that
                            // was sent (since the confirmation matched), and member status is 0.
                            GlobalPrefs.setUserName(RegisterActivity.this, username);
                            GlobalPrefs.setUserPassword(RegisterActivity.this, Md5Util.md5(passwordConfirm));
                            GlobalPrefs.setMemberStatus(RegisterActivity.this, 0);
                            GlobalPrefs.setUserNickname(RegisterActivity.this, username);
                            GlobalPrefs.setUserPhone(RegisterActivity.this, phone);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
                                    RegisterActivity.this.finish();
                                }
                            });
                        } else {
                            // The server's "desc" is shown to the user; when it is absent, the
                            // toast reads "注册失败：" with nothing after it.
                            String desc = jsonObject.optString("desc", "");
                            Log.e(TAG, "inertRoomTalkerUserInfo, desc is " + desc);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RegisterActivity.this, "注册失败：" + desc, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparsable JSON gets the same generic failure toast as an empty
                        // response.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RegisterActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    Log.e(TAG, "inertRoomTalkerUserInfo, response is null.");
                    // 响应为空时按注册失败处理
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Codes carried in Message.arg1; MessageHandler switches on them and ignores any other value.
     */
    private static final int LOADING_START = 1000;
    private static final int LOADING_END = 1001;
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case LOADING_START: {
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    break;
                }
                case LOADING_END: {
                    // The dialog is dismissed only if it is showing, so a LOADING_END after it has
                    // already closed does nothing.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Must follow initViews, because it writes into etUsername.
     */
    private void initData() {
        handler = new MessageHandler();
        loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.loading_info));
        String userName = GlobalPrefs.getUserName(this);
        etUsername.setText(userName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Registration proceeds only if the checkbox was checked on this screen; otherwise a
            // toast asks for consent.
            case R.id.btn_register: {
                //注册
                if(!agreedPrivacy){
                    Toast.makeText(this, "请先阅读并同意隐私政策！", Toast.LENGTH_SHORT).show();
                } else {
                    submitRegistration();
                }
                break;
            }
            case R.id.tv_privacy_policy: {
                Intent privacy = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(privacy);
                break;
            }
            // This screen finishes so that going back from login does not return here.
            case R.id.btn_to_login: {
                Intent login = new Intent(this, LoginActivity.class);
                startActivity(login);
                finish();
                break;
            }
            case R.id.btn_conceal: {
                Intent conceal = new Intent(this, UserConcealActivity.class);
                startActivity(conceal);
                break;
            }
            default:
                break;
        }
    }

    private void initViews() {
        etUsername = findViewById(R.id.et_input_nick);
        etPassword = findViewById(R.id.et_input_pwd);
        etPhone = findViewById(R.id.et_input_phone);
        etConfirmPassword = findViewById(R.id.et_input_confirm_pwd);
        btnRegister = findViewById(R.id.btn_register);
        // The register, login, conceal and privacy buttons all share onClick, which switches on
        // the view id.
        btnRegister.setOnClickListener(this);

        btnLogin = findViewById(R.id.btn_to_login);
        btnLogin.setOnClickListener(this);

        cbAgreePrivacy = findViewById(R.id.cb_agree_privacy);
        cbAgreePrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "ret is " + isChecked);
                agreedPrivacy = isChecked;
            }
        });

        btnConceal = findViewById(R.id.btn_conceal);
        btnConceal.setOnClickListener(this);

        btnPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        btnPrivacyPolicy.setOnClickListener(this);

        pangleAdContainer = findViewById(R.id.fl_ad_view_to_render_5);
        ksFeedContainer = findViewById(R.id.fl_ad_view_to_render_6);

        // Created from the shared manager in AdSdkHelper; loadPangleAd depends on it.
        pangleAdLoader = AdSdkHelper.getAdManager().createAdNative(this);//穿山甲广告

        tencentAdContainer = findViewById(R.id.fl_ad_view_to_render_3);
        huaweiAdContainer = findViewById(R.id.fl_ad_view_to_render_1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The Tencent view is destroyed and the loading dialog dismissed so that neither outlives
        // the activity window.
        if (tencentAdView != null) {
            tencentAdView.destroy();
        }

        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
