/*
 * Lets the user replace the stored nickname and, when ads are enabled, fills three separate ad
 * containers from three ad SDKs. onCreate binds the views and creates the TTAdNative instance
 * before any ad load, because the loaders write into those containers and use that instance. Each
 * ad goes from a load callback that picks one ad, through a render or show step, into its own
 * container. Its dislike tab appears only when GlobalPrefs.getAdSetting is true and is hidden
 * again when the ad is closed. Confirming saves a non-empty nickname to GlobalPrefs and finishes,
 * and onDestroy releases the two ad objects held in fields.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class SetNickNameActivity extends Activity implements View.OnClickListener {
    private TextView nicknameText = null;
    private EditText nicknameInput = null;
    private Button confirmButton = null;
    /**
     * Messages sent to this handler show or dismiss loadingDialog, chosen by msg.arg1.
     */
    private DialogHandler handler = null;
    private Dialog loadingDialog = null;

    //gdt ad
    private RelativeLayout nativeAdContainer = null;
    /**
     * The native view picked in onADLoaded. It is replaced on each successful load, and the
     * previous one is destroyed first. onDestroy destroys the last one.
     */
    private NativeExpressADView nativeExpressView = null;
    //ks ad
    private FrameLayout feedAdContainer;
    //csj ad
    private TTAdNative adNative;
    /**
     * The express ad picked in onNativeExpressAdLoad. It stays in this field so that onDestroy can
     * destroy it.
     */
    private TTNativeExpressAd expressAd;
    private FrameLayout expressAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_nickname);

        // initViews must run before the ad loaders, because they use feedAdContainer,
        // expressAdContainer and adNative, which it assigns. Called earlier, those fields would
        // still be null.
        initViews();
        initDialogAndHandler();

        // The three loads run independently and each writes only to its own container. An error or
        // empty result in one leaves the other two untouched.
        if (AdUtils.isAdEnabled(SetNickNameActivity.this)){
            loadKsFeedAd();
            loadGdtNativeAd();
            loadTouTiaoExpressAd();
        }
    }

    private void loadGdtNativeAd(){
        // Requests a full-width ad whose height follows its content. The listener receives the
        // loaded views, renders the chosen one, and attaches it only in onRenderSuccess.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(SetNickNameActivity.this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e("SetNickNameActivity", "onNoAD，"
                        + "error code: "
                        + adError.getErrorCode()
                        + "，error msg: "
                        + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // A null or empty list leaves the container as it was.
                if (adList != null && adList.size() > 0) {
                    // The earlier view is destroyed before the field is overwritten; otherwise it
                    // would lose its last reference without being released.
                    if (nativeExpressView != null) {
                        nativeExpressView.destroy();
                    }
                    // nextInt(size) gives an index from 0 to size-1. With one ad, nextInt(1) is
                    // always 0, so that ad is used.
                    int randomIndex = new Random().nextInt(adList.size());
                    nativeExpressView = adList.get(randomIndex);
                    nativeExpressView.render();
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // Attaches the field nativeExpressView, not the callback argument. removeAllViews
                // first keeps the container to at most one ad view.
                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                    if (nativeExpressView != null) {
                        nativeAdContainer.addView(nativeExpressView);
                        // The dislike tab is shown only when the stored ad setting is true.
                        // Otherwise the ad appears without it.
                        if (GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            SetNickNameActivity.this.findViewById(R.id.ad_tab_native_dislike).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // The view and its dislike tab are removed together, as for the other two ads.
                nativeAdContainer.removeAllViews();
                SetNickNameActivity.this.findViewById(R.id.ad_tab_native_dislike).setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }
        });

        // Video ads in this slot start automatically only on Wi-Fi, and they play muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        // Asks for a single ad. The random pick in onADLoaded still works if more come back.
        nativeExpressAD.loadAD(1);
    }
    private void loadKsFeedAd(){
        // Clears any earlier feed view so that a repeated load does not stack views in the
        // container.
        feedAdContainer.removeAllViews();
        // The scene asks for one ad.
        KsScene scene = new KsScene.Builder(11111111).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {

            @Override
            public void onError(int code, String msg) {
                Log.e("SetNickNameActivity", "onError：" + code + "，" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                // With no ads, nothing is attached and the container stays empty.
                if (adList == null || adList.isEmpty()) {
                    return;
                }

                // Only the first ad in the list is used.
                KsFeedAd feedAd = adList.get(0);
                feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        // The tab is revealed only once the ad is actually shown, and only when
                        // the ad setting is true.
                        if (GlobalPrefs.getAdSetting(MyApplication.getContext())){
                            SetNickNameActivity.this.findViewById(R.id.ad_tab_ks_dislike).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onDislikeClicked() {
                        // A dislike removes the feed view and hides its tab together.
                        feedAdContainer.removeAllViews();
                        SetNickNameActivity.this.findViewById(R.id.ad_tab_ks_dislike).setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }
                });

                // Unlike the other two slots, the feed view is added right away, with no render
                // callback to wait for.
                View feedView = feedAd.getFeedView(SetNickNameActivity.this);
                feedAdContainer.addView(feedView);
            }
        });
    }
    private void loadTouTiaoExpressAd(){
        // Clears the container before loading so that an old express view cannot stay next to a
        // new one.
        expressAdContainer.removeAllViews();

        // One ad with deep-link support. Express view width 640 and height 0 are passed as
        // accepted sizes, and images are accepted at 640 by 320.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640f, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("SetNickNameActivity", "load error : " + code + ", " + message);
                // After a load error the container is left empty.
                expressAdContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list shows nothing.
                if (list == null || list.size() == 0) {
                    return;
                }

                // The index is taken at random over the list. With three ads it is 0, 1 or 2.
                int randomIndex = new Random().nextInt(list.size());
                expressAd = list.get(randomIndex);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("SetNickNameActivity", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("SetNickNameActivity", "广告展示");
                        if (GlobalPrefs.getAdSetting(MyApplication.getContext())) {
                            SetNickNameActivity.this.findViewById(R.id.ad_tab_express_dislike).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView","render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView","render suc ");
                        Log.i("SetNickNameActivity", "渲染成功");

                        // The rendered view is attached only here. Clearing first replaces any
                        // view already in the container.
                        expressAdContainer.removeAllViews();
                        expressAdContainer.addView(view);
                    }
                });

                // The dislike dialog is tied to this activity. Picking a reason removes the ad,
                // while cancelling only logs.
                expressAd.setDislikeCallback(SetNickNameActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        //用户选择不喜欢原因后，移除广告展示
                        expressAdContainer.removeAllViews();
                        SetNickNameActivity.this.findViewById(R.id.ad_tab_express_dislike).setVisibility(View.GONE);
                    }
                    @Override
                    public void onCancel() {
                        Log.i("SetNickNameActivity", "点击取消");
                    }

                    @Override
                    public void onShow() {
                    }
                });

                // The download listener is set only for download-type ads, and each of its
                // callbacks only logs.
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("SetNickNameActivity", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("SetNickNameActivity", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("SetNickNameActivity", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("SetNickNameActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("SetNickNameActivity", "点击安装");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("SetNickNameActivity", "安装完成，点击图片打开");
                        }
                    });
                }
                // render leads to onRenderSuccess, which attaches the view, or to onRenderFail,
                // which only logs.
                expressAd.render();
            }
        });
    }
    private void initDialogAndHandler(){
        // The dialog is built once here. It is shown and dismissed only through DialogHandler.
        loadingDialog = LoadingDialog.createLoadingDialog(SetNickNameActivity.this, "处理中...");
        handler = new DialogHandler();
    }
    private void initViews() {
        nicknameText = findViewById(R.id.text_nickname);
        // The current nickname is read from GlobalPrefs once, at creation.
        nicknameText.setText("当前昵称：" + GlobalPrefs.getUserNickname(SetNickNameActivity.this));
        nicknameInput = findViewById(R.id.edit_new_nickname);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        feedAdContainer = findViewById(R.id.ad_nick_name_feed_container);
        nativeAdContainer = findViewById(R.id.ad_nick_name_express_container);
        expressAdContainer = findViewById(R.id.ad_nick_name_csj_express_container);

        // adNative is created here so that loadTouTiaoExpressAd can call it.
        adNative = AdSdkHelper.getAdManager().createAdNative(SetNickNameActivity.this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm){
            // TextUtils.isEmpty only rejects an empty string. Input of only spaces passes and is
            // saved.
            if (TextUtils.isEmpty(nicknameInput.getText().toString())){
                Toast.makeText(SetNickNameActivity.this, "名称不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            // The nickname is saved and the activity finishes, so no on-screen text needs
            // updating.
            GlobalPrefs.setUserNickname(this, nicknameInput.getText().toString());
            Toast.makeText(SetNickNameActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both ad objects may still be null if ads were disabled or never loaded, hence the
        // checks.
        if (nativeExpressView != null){
            nativeExpressView.destroy();
        }
        //csj
        if (expressAd != null){
            expressAd.destroy();
        }
    }

    /**
     * Has the View-parameter form of a click handler and only finishes the activity.
     */
    public void onGoBack(View view){
        finish();
    }

    private class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An arg1 of 1002 shows the dialog, and 1003 dismisses it only if it is showing. Any
            // other value does nothing.
            switch (msg.arg1){
                case 1002:{
                    if (loadingDialog != null){
                        loadingDialog.show();
                    }
                }break;
                case 1003:{
                    if (loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }break;
            }
        }
    }
}
