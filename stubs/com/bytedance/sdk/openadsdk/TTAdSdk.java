/*
 * Stand-in for the CSJ (Pangle) ad SDK's entry point: init succeeds, the manager makes loaders.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context) {
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
