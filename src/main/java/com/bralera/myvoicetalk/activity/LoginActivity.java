/*
 * Runs the login screen. A user name and password are checked and then posted as a form on a
 * worker thread. LoginHandler shows and hides a progress dialog, while toasts and finish run
 * through runOnUiThread. A successful reply saves the user name, the hashed password and the
 * member status to GlobalPrefs and closes the screen. A second entry point starts login through
 * the WeChat SDK. When the stored privacy flag is set, native ads from up to four SDKs are
 * requested, each into its own container. initViews must run before initData and the ad loaders,
 * because they use the fields it fills.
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
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so the login, register, conceal and privacy
 * buttons all arrive in onClick; the suppression silences the restricted-API lint check that
 * extending androidx.core's ComponentActivity raises.
 */
@SuppressLint("RestrictedApi")
public class LoginActivity extends ComponentActivity implements View.OnClickListener {

    /**
     * Receives arg1 codes from doLogin, including from its worker thread, and runs them on the
     * main thread.
     */
    private LoginHandler loginHandler = null;
    /**
     * Built once in initData and reused for every login attempt; it is null before that, which is
     * why LoginHandler null-checks it.
     */
    private Dialog progressDialog = null;

    private EditText usernameEdit = null;
    private EditText passwordEdit = null;
    private Button loginButton = null;
    private Button registerButton = null;
    private CheckBox agreeCheckBox = null;
    /**
     * Mirrors agreeCheckBox through its change listener and starts false; the login case in
     * onClick and onWxLogin both refuse to proceed while it is false.
     */
    private boolean privacyAgreed = false;

    private Button concealButton = null;
    private Button privacyPolicyButton = null;

    /**
     * Holds the rendered TTNativeExpressAd view; it is emptied before each request, on load error,
     * on render success and on dislike.
     */
    private FrameLayout ttAdContainer;
    /**
     * Created in initViews from AdSdkHelper's manager; loadTtExpressAd calls it directly, so
     * initViews must run first.
     */
    private TTAdNative ttAdNative;
    /**
     * Keeps the ad picked in onNativeExpressAdLoad, so its listeners, dislike callback and render
     * call all target the same object.
     */
    private TTNativeExpressAd ttNativeExpressAd;

    /**
     * Receives the view of the first KsFeedAd returned; it is cleared at the start of each load
     * and on dislike.
     */
    private FrameLayout ksAdContainer;

    // 优量汇广告
    private RelativeLayout gdtAdContainer = null;
    /**
     * The view currently shown from NativeExpressAD; it is destroyed before being replaced in
     * onADLoaded and again in onDestroy.
     */
    private NativeExpressADView gdtExpressAdView = null;

    // 华为广告
    private RelativeLayout huaweiAdContainer = null;
    /**
     * The last NativeAd delivered; the previous one is destroyed before this field is overwritten.
     */
    private NativeAd huaweiNativeAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        //禁止录屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // Fills every view and ad field that initData and the loaders below dereference, so this
        // order is required.
        initViews();

        // Prefills the saved user name and always clears the password field.
        initData();

        // 如果同意协议，则加载广告
        if(GlobalPrefs.getPrivacyPolicy(this)) {
            // 如果是华为手机，则加载华为原生广告
            String brand = DeviceInfo.getBrand().toUpperCase();
            // The brand is upper-cased first, so "Huawei" or "honor" also match; unlike the three
            // loaders below, this Huawei request does not consult AdUtils.isAdEnabled.
            if (brand.contains("HUAWEI") || brand.contains("HONOR")) {
                loadHuaweiNativeAd();
            }

            //广告设置开关
            if (AdUtils.isAdEnabled(this)) {
                // Each loader is asynchronous and independent; its result arrives in SDK callbacks
                // that fill separate containers, so any one ad may show or fail on its own.
                loadKsFeedAd();
                loadTtExpressAd();

                // 加载优量汇广告
                loadGdtExpressAd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the GDT view still held in the field; the field is null when no ad was loaded
        // or ads were never requested.
        if (gdtExpressAdView != null)
            gdtExpressAdView.destroy();
    }

    /**
     * Binds the views, registers this activity as click listener on four buttons and creates
     * ttAdNative; every later method assumes these fields are set.
     */
    private void initViews() {
        usernameEdit = findViewById(R.id.et_user_name);
        passwordEdit = findViewById(R.id.et_user_pwd);
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        registerButton = findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        agreeCheckBox = findViewById(R.id.checkbox);
        // The listener only updates privacyAgreed and persists nothing, so it is separate from the
        // GlobalPrefs.getPrivacyPolicy flag read in onCreate.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("LoginActivity", "ret is " + isChecked);
                privacyAgreed = isChecked;
            }
        });
        concealButton = findViewById(R.id.btn_conceal);
        concealButton.setOnClickListener(this);

        privacyPolicyButton = findViewById(R.id.btn_privacy_policy);
        privacyPolicyButton.setOnClickListener(this);

        ttAdContainer = findViewById(R.id.native_container);
        ksAdContainer = findViewById(R.id.ks_ad_container);

        // Created up front so loadTtExpressAd can reuse it; this happens even when no ad is ever
        // requested.
        ttAdNative = AdSdkHelper.getAdManager().createAdNative(LoginActivity.this);

        gdtAdContainer = findViewById(R.id.gdt_ad_container);
        huaweiAdContainer = findViewById(R.id.huawei_ad_container);
    }

    private void initData() {
        // Must exist before doLogin sends to it; because it is constructed here on the main
        // thread, its handleMessage runs there.
        loginHandler = new LoginHandler();
        progressDialog = LoadingDialog.createLoadingDialog(LoginActivity.this, getString(R.string.loading_tips));

        String username = GlobalPrefs.getUserName(this);
        usernameEdit.setText(username);
        // Only the user name is restored, because the stored password is the Md5Util.md5 value and
        // not the text the user typed.
        passwordEdit.setText("");
    }

    /**
     * Built with no Looper argument, so it binds to the thread that constructs it; that lets the
     * worker in doLogin hand dialog work back to the UI.
     */
    private class LoginHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Dispatches on arg1, not on what: 100 toasts msg.obj when it is non-empty, 102 shows
            // the progress dialog, 103 dismisses it, and any other code is ignored.
            switch (msg.arg1) {
                case 100:
                    // 提示消息
                    if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString()))
                        Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    if (null != progressDialog) {
                        progressDialog.show();
                    }
                    break;
                case 103:
                    if (null != progressDialog) {
                        // The isShowing guard makes a 103 harmless when the dialog was never shown
                        // or is already gone.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
                default:
                    break;
            }
            // The base Handler.handleMessage does nothing, so this call adds no behaviour.
            super.handleMessage(msg);
        }
    }

    /**
     * Validates input on the UI thread, then posts the credentials on a new thread and reports the
     * outcome by toast; only a successful login finishes the activity.
     */
    private void doLogin() {
        String username = usernameEdit.getText().toString();
        // The checks run before any network work; a name of only spaces passes, since
        // TextUtils.isEmpty tests length only.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(LoginActivity.this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(LoginActivity.this, getString(R.string.login_error_password_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // 提示登录中
        Message msg = new Message();
        // Code 102 is queued rather than handled directly, so the dialog appears once this click
        // handler returns.
        msg.arg1 = 102;
        loginHandler.sendMessage(msg);

        // The network call must run off the main thread; each tap on login starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user name is percent-encoded, so "a b&c" becomes "a%20b%26c" and cannot
                // split the form fields; the password is sent as the Md5Util.md5 value.
                String params = "username=" + Uri.encode(username) + "&password=" + Md5Util.md5(password) + "&key=YOUR_APP_KEY";
                // Stays empty when post throws, which sends the flow to the empty-response branch
                // below.
                String response = "";
                try {
                    response = HttpUtil.post("https://server.example/loginRoomTalkerUserInfo", "application/x-www-form-urlencoded", params, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 登录网络请求结束，关闭进度框
                Message msg = new Message();
                // The dismissal is sent before parsing, so the dialog closes whatever the outcome,
                // including a failed request.
                msg.arg1 = 103;
                loginHandler.sendMessage(msg);

                if(!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt yields 0 when code is missing or not a number, which falls to the
                        // failure branch.
                        int status = jsonObject.optInt("code");
                        Log.i("LoginActivity", "loginRoomTalkerUserInfo, code is " + status);
                        // Success needs code 200 and a non-empty data array; for example,
                        // {"code":200,"data":[]} still reports a wrong user name or password.
                        if(200 == status) {
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            if(null != dataArray) {
                                // 登录成功，然后保存用户名和密码
                                if(dataArray.length() > 0) {
                                    // Saved before the toast; the password is stored in the same
                                    // hashed form that was sent, and the nickname is set to the
                                    // user name.
                                    GlobalPrefs.setUserName(LoginActivity.this, username);
                                    GlobalPrefs.setUserPassword(LoginActivity.this, Md5Util.md5(password));
                                    GlobalPrefs.setUserNickname(LoginActivity.this, username);
                                    JSONObject object = dataArray.optJSONObject(0);
                                    // Only the first data element is read, and isMember defaults
                                    // to 0 when absent.
                                    int state = object.optInt("isMember", 0);
                                    GlobalPrefs.setMemberStatus(LoginActivity.this, state);

                                    // Toasts and finish must run on the UI thread, hence
                                    // runOnUiThread from the worker.
                                    LoginActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(LoginActivity.this, "登陆成功！", Toast.LENGTH_SHORT).show();
                                            // 关闭登录界面
                                            finish();
                                        }
                                    });
                                } else {
                                    LoginActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(LoginActivity.this, "登陆失败！用户名或密码错误", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } else {
                                LoginActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(LoginActivity.this, "登陆失败！用户名或密码错误", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else {
                            // For any code other than 200, the server's desc text is appended to
                            // the toast; an absent desc leaves just the prefix.
                            final String desc = jsonObject.optString("desc","");
                            Log.e("LoginActivity", "loginRoomTalkerUserInfo, desc is " + desc);
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LoginActivity.this, "登陆失败！" + desc, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } catch (JSONException e) {
                        // Malformed JSON is reported as a plain login failure.
                        e.printStackTrace();
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this, "登陆失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // Reached both when the server returns an empty body and when post threw.
                    Log.e("LoginActivity", "loginRoomTalkerUserInfo, response is null.");
                    // 响应为空时按登录失败处理
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, "登陆失败！", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Registration replaces this screen, and finish removes login from the back stack.
            case R.id.btn_register:  // 跳转注册界面
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                // 取消登录界面
                finish();
                break;
            case R.id.btn_login:
                // Only login is gated on privacyAgreed; register, conceal and privacy policy open
                // regardless.
                if(!privacyAgreed) {
                    Toast.makeText(this, "请先阅读并同意隐私政策！", Toast.LENGTH_SHORT).show();
                    return;
                }
                doLogin();
                break;
            case R.id.btn_conceal:
                // 跳转注销界面
                intent = new Intent(LoginActivity.this, UserConcealActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_privacy_policy:
                intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Creates an IWXAPI, checks that the client app is installed, registers the app id and sends a
     * SendAuth request; the auth response is not handled in this method.
     */
    public void onWxLogin(View view) {
        if(!privacyAgreed) {
            Toast.makeText(this, "请先阅读并同意隐私政策！", Toast.LENGTH_SHORT).show();
            return;
        }

        // 通过 WXAPIFactory 工厂，获取 IWXAPI 的实例
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        //判断是否安装微信，如果没有安装，则弹出对话框提示“您的设备未安装微信客户端”
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        // 将该应用的 appId 注册到微信
        api.registerApp("YOUR_WX_APP_ID");

        // 发起登录请求
        final SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope; state is a fixed marker that comes back with the
        // auth response.
        req.scope = "snsapi_userinfo";
        req.state = "roomhy_wx_login";

        api.sendReq(req);
        // The screen closes right after sending, without waiting for the auth result.
        finish();
    }

    // 加载快手信息流广告
    private void loadKsFeedAd() {
        // Clearing first keeps a repeated load from stacking a second ad view.
        ksAdContainer.removeAllViews();

        // Requests one ad; only adList.get(0) is rendered even if more arrive.
        KsScene scene = new KsScene.Builder(11111111L) // 此处替换为您的真实posId
                .adNum(1)// 请求1条广告
                .build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        loadManager.loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("LoginActivity","onError："+code+"，"+msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                if (adList == null || adList.isEmpty()) {
                    return;
                }
                // 选择其中一条广告进行渲染
                KsFeedAd ad = adList.get(0);
                ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShow() {
                        // The close button is shown only when GlobalPrefs.getAdSetting is true.
                        if(GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.ks_ad_enter_close_btn).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onDislikeClicked() {
                        // Dislike empties the container and hides the close button, leaving the
                        // slot blank.
                        ksAdContainer.removeAllViews();
                        findViewById(R.id.ks_ad_enter_close_btn).setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                        // 广告下载二次确认弹框关闭回调
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                        // 广告下载二次确认回调
                    }
                });
                View adView = ad.getFeedView(LoginActivity.this);
                ksAdContainer.addView(adView);
            }
        });
    }

    /**
     * Requests one express ad, attaches interaction, dislike and optional download listeners, then
     * calls render; the view is added only in onRenderSuccess.
     */
    private void loadTtExpressAd() {
        //首先移除ttAdContainer的广告
        ttAdContainer.removeAllViews();

        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")   //广告位ID
                .setSupportDeepLink(true)
                .setAdCount(1)       //请求1条广告
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        //请求广告，加载结果回调到NativeExpressAdListener中
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // A load failure only logs and clears the container, with no retry.
            @Override
            public void onError(int code, String message) {
                Log.e("LoginActivity", "load error : " + code + ", " + message);
                ttAdContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the container as cleared at the start of the load.
                if (ads == null || ads.size() == 0) {
                    return;
                }

                //随机加载一个广告
                int randomIndex = new Random().nextInt(ads.size());

                // nextInt(size) gives an index from 0 to size-1, so for a one-ad list it is always
                // 0 and for three ads it is 0, 1 or 2.
                ttNativeExpressAd = ads.get(randomIndex);
                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("LoginActivity", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("LoginActivity", "广告展示");

                        // 根据广告设置显示关闭按钮
                        if(GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            findViewById(R.id.tt_ad_enter_close_btn).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The container is emptied before adding, so only the newest rendered view
                        // is shown.
                        Log.i("ExpressView", "render suc ");
                        Log.i("LoginActivity", "渲染成功");

                        //返回view的宽高 单位 dp
                        ttAdContainer.removeAllViews();
                        //将广告view添加到字布局中
                        ttAdContainer.addView(view);
                    }
                });

                ttNativeExpressAd.setDislikeCallback(LoginActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Dislike removes the view and hides the close button.
                        ttAdContainer.removeAllViews();
                        // 隐藏关闭按钮
                        findViewById(R.id.tt_ad_enter_close_btn).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("LoginActivity", "点击取消");
                    }
                });

                //如果是下载类型的广告，可以注册下载监听
                if (ttNativeExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // The download listener is attached only for download-type ads, and its
                    // callbacks only log.
                    ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("LoginActivity", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("LoginActivity", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("LoginActivity", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("LoginActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("LoginActivity", "点击安装");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("LoginActivity", "安装完成，点击图片打开");
                        }
                    });
                }
                // Listeners are set before render, so onRenderSuccess and onRenderFail reach them.
                ttNativeExpressAd.render();
            }
        });
    }


    // 加载广点通原生模板广告
    private void loadGdtExpressAd() {
        // FULL_WIDTH with AUTO_HEIGHT sizes the ad to the container width and its own content
        // height.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 消息流中用AUTO_HEIGHT
        NativeExpressAD adManager = new NativeExpressAD(this, adSize, "YOUR_GDT_POS_ID", // 广告位ID
                new NativeExpressAD.NativeExpressADListener() {

                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        // A null or empty list returns before touching the current view, so the
                        // previous ad stays shown.
                        if (adList == null || adList.size() <= 0) {
                            return;
                        }
                        // 释放前一个展示的NativeExpressADView的资源
                        if (gdtExpressAdView != null) {
                            // The old view is destroyed before the field is replaced; once the
                            // reference is dropped, it could not be released later.
                            gdtExpressAdView.destroy();
                        }
                        // 随机加载一个广告
                        int randomIndex = new Random().nextInt(adList.size());

                        gdtExpressAdView = adList.get(randomIndex);
                        // The render result comes back through onRenderSuccess or onRenderFail in
                        // this same listener.
                        gdtExpressAdView.render();

                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView ad) {
                        // The view added is gdtExpressAdView, the one chosen in onADLoaded, rather
                        // than the callback's ad parameter.
                        if (gdtAdContainer != null) {
                            gdtAdContainer.removeAllViews();
                            if (gdtExpressAdView != null) {
                                gdtAdContainer.addView(gdtExpressAdView);
                                if(GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                                    findViewById(R.id.gdt_ad_enter_close_btn).setVisibility(View.VISIBLE);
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
                        // On close only the close button is hidden; the container is not cleared
                        // here.
                        findViewById(R.id.gdt_ad_enter_close_btn).setVisibility(View.GONE);
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView ad) {

                    }

                    @Override
                    public void onNoAD(AdError error) {
                        Log.e("LoginActivity", "onNoAD，error code: "+error.getErrorCode()+"，error msg: " + error.getErrorMsg());
                    }
                });

        // Video ads autoplay only on Wi-Fi and start muted.
        adManager.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true).build()); //设置播放器配置
        // Requests one ad; onADLoaded then picks among whatever list arrives.
        adManager.loadAD(1); //请求1条广告
    }

    /**
     * Builds a NativeAdLoader for one ad unit, wires a loaded listener that swaps in the new ad
     * and a failure listener that only logs, then loads with default AdParam.
     */
    private void loadHuaweiNativeAd() {
        String adUnitId = "YOUR_HUAWEI_AD_ID";

        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(this, adUnitId);
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // 回调成功时调用
                // 原生广告展示后, 需要通过destroy方法销毁广告
                if (huaweiNativeAd != null) {
                    // The previous ad is destroyed before the field is replaced, as the note above
                    // requires for an ad that was shown.
                    huaweiNativeAd.destroy();
                }
                huaweiNativeAd = nativeAd;

                // 展示原生广告
                View view = AdUtils.createNativeAdView(huaweiNativeAd, huaweiAdContainer);
                // When AdUtils.createNativeAdView returns null, the new ad is still kept in
                // huaweiNativeAd but nothing is shown.
                if (view == null) {
                    return;
                }

                huaweiNativeAd.setDislikeAdListener(new DislikeAdListener() {
                    @Override
                    public void onAdDisliked() {
                        // 调用不喜欢的处理逻辑
                        if(huaweiAdContainer != null) {
                            // Dislike only clears the container.
                            huaweiAdContainer.removeAllViews();
                        }
                    }
                });

                if(huaweiAdContainer != null) {
                    huaweiAdContainer.removeAllViews();
                    huaweiAdContainer.addView(view);

                    // The close button appears only once a view was added; clicking it clears the
                    // container and hides the button, without destroying huaweiNativeAd.
                    TextView closeView = findViewById(R.id.hw_ad_enter_close_btn);
                    closeView.setVisibility(View.VISIBLE);
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            huaweiAdContainer.removeAllViews();
                            closeView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).setAdListener(new AdListener() {
            // A failure only logs the error code and leaves the container as it was.
            @Override
            public void onAdFailed(int errorCode) {
                // 回调失败时调用
                Log.e("LoginActivity", "onAdFailed:" + errorCode);
            }
        });

        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setStartMuted(true)
                .build();

        // The choices icon goes bottom right, multiple images may be requested, and video starts
        // muted through videoConfiguration.
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                .setChoicesPosition(NativeAdConfiguration.ChoicesPosition.BOTTOM_RIGHT)
                .setVideoConfiguration(videoConfiguration)
                .setRequestMultiImages(true)
                .build();

        // The options must be set on the builder before build; loadAd starts the asynchronous
        // request whose result reaches the listeners above.
        NativeAdLoader adLoader = builder.setNativeAdOptions(adConfiguration).build();
        AdParam adParam = new AdParam.Builder().build();
        adLoader.loadAd(adParam);
    }

}
