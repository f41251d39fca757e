/*
 * Stand-in for the Kuaishou ad SDK's entry point: init and start succeed, settings are kept.
 */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();
    private static boolean personalRecommend;
    private static boolean programmaticRecommend;

    public static void init(Context context) {
    }

    public static void start() {
    }

    public static void setPersonalRecommend(boolean enable) {
        personalRecommend = enable;
    }

    public static void setProgrammaticRecommend(boolean enable) {
        programmaticRecommend = enable;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
