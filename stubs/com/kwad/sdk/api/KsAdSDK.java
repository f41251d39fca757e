/*
 * Stand-in for the Kuaishou ad SDK's entry point: init and start succeed; the settings change nothing.
 */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();

    public static void init(Context context) {
    }

    public static void start() {
    }

    public static void setPersonalRecommend(boolean enable) {
    }

    public static void setProgrammaticRecommend(boolean enable) {
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
