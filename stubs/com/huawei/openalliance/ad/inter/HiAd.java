/*
 * Stand-in for the HMS ads kit's HiAd settings (user info and logging switches): nothing to set here.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    private static final HiAd INSTANCE = new HiAd();

    public static HiAd getInstance(Context context) {
        return INSTANCE;
    }

    public void enableUserInfo(boolean enable) {
    }

    public void initLog(boolean enable, int level) {
    }
}
