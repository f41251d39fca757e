/*
 * Runs the startup screen: it shows the app version, asks for privacy consent on first use, and
 * then either opens MainTabActivity directly or starts the ad SDKs and routes to a splash screen.
 * hasProceeded lets only one of enterMainTab or startSdksAndFetchConfig act per instance, however
 * often onResume runs. After consent, the SDKs are initialized and personalization is set from the
 * stored ad setting. Until the first routing, a remote configuration is fetched on a background
 * thread and stored in GlobalPrefs. routeToStartPage then chooses the next activity from the
 * device brand and those stored flags, and finishes this one.
 */
package com.bralera.myvoicetalk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.HiAd;
import com.bralera.myvoicetalk.MyApplication;
import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.dialog.MessageDialog;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.AdSdkHelper;
import com.bralera.myvoicetalk.tools.AdUtils;
import com.bralera.myvoicetalk.tools.DeviceInfo;
import com.bralera.myvoicetalk.tools.HttpUtil;
import com.bralera.myvoicetalk.tools.LoadingDialog;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartingActivity extends Activity {
    private Dialog initDialog = null;
    private Dialog privacyDialog = null;

    private boolean hasProceeded = false;  // establish whether this screen has been jump or not

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_starting);

        showVersionAndInitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first-use flag is cleared before the dialog appears, so the privacy dialog is
        // offered only once, even if the app is left without an answer.
        if (GlobalPrefs.getFirstUse(StartingActivity.this)) {
            GlobalPrefs.setFirstUse(StartingActivity.this, false);
            privacyDialog = MessageDialog.show(StartingActivity.this, AdUtils.readAssetText("roommetting_yszc.txt") + "请点击同意按钮进入隐私政策页面查看详情。\n", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (privacyDialog != null) {
                        privacyDialog.dismiss();
                    }
                    // Declining stores false, so later launches skip the SDKs and go straight to
                    // the main tab.
                    GlobalPrefs.setPrivacyPolicy(StartingActivity.this, false);
                    enterMainTab();
                }
            }, R.string.text_privacy_not_auth, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (privacyDialog != null) {
                        privacyDialog.dismiss();
                    }
                    // Accepting stores true and starts the SDKs. Later launches do the same
                    // without asking.
                    GlobalPrefs.setPrivacyPolicy(StartingActivity.this, true);
                    startSdksAndFetchConfig();
                }
            }, R.string.text_privacy_authorized);
        } else if (privacyDialog == null || !privacyDialog.isShowing()) {
            // Only a stored true starts the ad SDKs; otherwise MainTabActivity opens directly. A
            // resume while the privacy dialog still shows waits for its buttons.
            if (GlobalPrefs.getPrivacyPolicy(StartingActivity.this)) {
                startSdksAndFetchConfig();
            } else {
                enterMainTab();
            }
        }
    }

    private String getVersionName() {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returns the versionName of this app's own package, shown on the start screen.
        return packageInfo.versionName;
    }

    /**
     * enter the main tab without starting the ad sdks
     */
    private void enterMainTab() {
        // The same flag guards startSdksAndFetchConfig, so a second onResume or a dialog click
        // after proceeding does nothing.
        if (!hasProceeded) {
            hasProceeded = true;
            // Activity对象不正在被销毁
            if (!isFinishing()) {
                if (initDialog != null){
                    initDialog.show();
                }
            }
            if (initDialog != null && initDialog.isShowing()){
                initDialog.dismiss();
            }

            // Finishing removes this screen, so Back from the main tab does not return here.
            startActivity(new Intent(StartingActivity.this, MainTabActivity.class));
            finish();
        }
    }

    /**
     * route to start page depending on local condition
     */
    private void routeToStartPage() {
        // Setting this flag here means the remote fetch in startSdksAndFetchConfig happens only
        // until the first routing. After that, routing uses the stored flags directly.
        GlobalPrefs.setQuanxianDeal(StartingActivity.this, true);
        String brand = DeviceInfo.getBrand();
        brand = brand.toUpperCase();
        // The brand is upper-cased, so the contains checks ignore case. Branches are tested in
        // order, and the first match wins.
        if (brand.contains("HUAWEI") || brand.contains("HONOR")){
            startActivity(new Intent(StartingActivity.this, SplashHWActivity.class));
        } else if (brand.contains("VIVO")) {
            // Each brand-specific flag picks CSJSplashActivity when true and MainTabActivity when
            // false. The flags are written from the remote configuration.
            if (GlobalPrefs.getVivoPushUp(MyApplication.getContext())) {
                startActivity(new Intent(StartingActivity.this, CSJSplashActivity.class));
            } else {
                startActivity(new Intent(StartingActivity.this, MainTabActivity.class));
            }
        } else if (brand.contains("OPPO") || brand.contains("ONEPLUS")) {
            if (GlobalPrefs.getOppoPushUp(MyApplication.getContext())){
                startActivity(new Intent(StartingActivity.this, CSJSplashActivity.class));
            } else {
                startActivity(new Intent(StartingActivity.this, MainTabActivity.class));
            }
        } else if (brand.contains("XIAOMI") || brand.contains("REDMI") || brand.contains("MI")) {
            if (GlobalPrefs.getXiaomiPushUp(MyApplication.getContext())) {
                startActivity(new Intent(StartingActivity.this, CSJSplashActivity.class));
            } else {
                startActivity(new Intent(StartingActivity.this, MainTabActivity.class));
            }
        } else {
            // A brand matching none of the checks always goes to CSJSplashActivity.
            startActivity(new Intent(StartingActivity.this, CSJSplashActivity.class));
        }

        // One finish covers every branch, so this screen is never left on the back stack.
        finish();
    }

    private void showVersionAndInitDialog(){
        initDialog = LoadingDialog.createLoadingDialog(StartingActivity.this, "正在初始化...");
        TextView tvVersion = findViewById(R.id.txt_current_version);
        // The label is built from the package versionName returned by getVersionName.
        tvVersion.setText("版本 V." + getVersionName());
    }

    /**
     * init ad plat and judge whether open ad or not
     */
    @SuppressLint("MissingPermission")
    private void startSdksAndFetchConfig() {
        // Sets the shared flag first, so a repeated onResume or a late dialog click cannot start
        // the SDKs twice.
        if (!hasProceeded) {
            hasProceeded = true;
            if (!isFinishing()) {
                if (initDialog != null){
                    initDialog.show();
                }
            }
            // HiAd is given the application context, not this activity, so it does not hold on to
            // the activity.
            HiAd.getInstance(MyApplication.getContext()).enableUserInfo(true);
            HiAd.getInstance(MyApplication.getContext()).initLog(true, Log.INFO);

            AdSdkHelper.initTtAdSdk(MyApplication.getContext());

            //init gdt sdk
            GDTAdSdk.initWithoutStart(MyApplication.getContext(), "YOUR_GDT_APP_ID");
            // GDT start runs asynchronously and only logs its result. Routing below does not wait
            // for it.
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {

                @Override
                public void onStartSuccess() {
                    Log.i("StartingActivity", "GDTAdSdk onStartSuccess");
                }

                @Override
                public void onStartFailed(Exception e) {
                    Log.e("gdt onStartFailed:", e.toString());
                }
            });

            //init ks sdk
            AdSdkHelper.initKsAdSdk(MyApplication.getContext());
            KsAdSDK.start();
            // A true ad setting passes 0 to GlobalSetting.setPersonalizedState and turns on
            // personal and programmatic recommendation. A false setting passes 1 and turns both
            // off.
            if (GlobalPrefs.getAdSetting(StartingActivity.this)) {
                GlobalSetting.setPersonalizedState(0);
                KsAdSDK.setPersonalRecommend(true);
                KsAdSDK.setProgrammaticRecommend(true);
            } else {
                GlobalSetting.setPersonalizedState(1);
                KsAdSDK.setPersonalRecommend(false);
                KsAdSDK.setProgrammaticRecommend(false);
            }

            // The remote fetch runs only while QuanxianDeal is still false. routeToStartPage sets
            // it, so after one routing the else branch routes at once.
            if (!GlobalPrefs.getQuanxianDeal(this)){
                // The HTTP request runs on a separate thread because Android does not allow
                // network calls on the main thread. The dialog and the navigation are sent back to
                // the UI thread afterwards.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //get all ads' version from net
                        String adsInfo = HttpUtil.get(MyApplication.getContext(), "https://server.example/getRoomMakeMoney?key=YOUR_API_KEY");
                        if (!TextUtils.isEmpty(adsInfo)){
                            try {
                                JSONObject jsonObject = new JSONObject(adsInfo);
                                int code = jsonObject.optInt("code");
                                Log.i("StartingActivity", "getRoomMakeMoney, code is " + code);
                                // Any code other than 200, or no data entry, leaves the stored
                                // flags and credentials unchanged.
                                if (200 == code) {
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        // Each version field is compared with the installed
                                        // version code. For example, HuaWeiVersion 12 with version
                                        // code 12 stores false, and 13 stores true. A missing
                                        // field reads as 0, so it stores true unless the version
                                        // code is 0.
                                        if (jsonArray.optJSONObject(0).optInt("HuaWeiVersion", 0) == AdUtils.getVersionCode()) {
                                            GlobalPrefs.setHuaweiPushUp(StartingActivity.this, false);
                                        } else {
                                            GlobalPrefs.setHuaweiPushUp(StartingActivity.this, true);
                                        }
                                        if (jsonArray.optJSONObject(0).optInt("HonorVersion", 0) == AdUtils.getVersionCode()) {
                                            GlobalPrefs.setHonorPushUp(StartingActivity.this, false);
                                        } else {
                                            GlobalPrefs.setHonorPushUp(StartingActivity.this, true);
                                        }
                                        if (jsonArray.optJSONObject(0).optInt("ViVoVersion", 0) == AdUtils.getVersionCode()) {
                                            GlobalPrefs.setVivoPushUp(StartingActivity.this, false);
                                        } else {
                                            GlobalPrefs.setVivoPushUp(StartingActivity.this, true);
                                        }
                                        if (jsonArray.optJSONObject(0).optInt("OPPOVersion", 0) == AdUtils.getVersionCode()) {
                                            GlobalPrefs.setOppoPushUp(StartingActivity.this, false);
                                        } else {
                                            GlobalPrefs.setOppoPushUp(StartingActivity.this, true);
                                        }
                                        if (jsonArray.optJSONObject(0).optInt("XIAOMIVersion", 0) == AdUtils.getVersionCode()) {
                                            GlobalPrefs.setXiaomiPushUp(StartingActivity.this, false);
                                        } else {
                                            GlobalPrefs.setXiaomiPushUp(StartingActivity.this, true);
                                        }
                                        // The version fields come from element 0, but the
                                        // credentials come from a random element. With a
                                        // two-element array, nextInt(2) picks element 0 or 1.
                                        // Missing credential fields are stored as empty strings.
                                        int randomIndex = new Random().nextInt(jsonArray.length());
                                        GlobalPrefs.setAgoraId(StartingActivity.this, jsonArray.optJSONObject(randomIndex).optString("AgoraId", ""));
                                        GlobalPrefs.setAgoraAppIdentifier(StartingActivity.this, jsonArray.optJSONObject(randomIndex).optString("BoardAppIdentifier", ""));
                                        GlobalPrefs.setBoardToken(StartingActivity.this, jsonArray.optJSONObject(randomIndex).optString("BoardSdkToken", ""));
                                    }
                                } else {
                                    String desc = jsonObject.optString("desc", "");
                                    Log.e("StartingActivity", "getRoomMakeMoney, desc is " + desc);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("StartingActivity", "getRoomMakeMoney, response is null.");
                        }
                        // This runs whether the fetch succeeded, failed or threw a JSONException,
                        // so routing always happens.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (initDialog != null && initDialog.isShowing()){
                                    initDialog.dismiss();
                                }

                                routeToStartPage();
                            }
                        });
                    }
                }).start();
            } else {
                // The configuration was already fetched once, so the dialog is closed and routing
                // happens on the UI thread without a network call.
                if (initDialog != null && initDialog.isShowing()){
                    initDialog.dismiss();
                }
                routeToStartPage();
            }
        }
    }
}
