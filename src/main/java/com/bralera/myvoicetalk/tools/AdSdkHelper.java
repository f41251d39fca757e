package com.bralera.myvoicetalk.tools;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;

/** Starts the CSJ and Kuaishou ad SDKs and hands out the CSJ ad manager. */
public class AdSdkHelper {

    public static void initTtAdSdk(Context context) {
        TTAdSdk.init(context);
    }

    public static void initKsAdSdk(Context context) {
        KsAdSDK.init(context);
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
