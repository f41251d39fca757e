/*
 * Stand-in for the HMS ads kit's HiAd settings: user info and logging switches are kept.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    private static HiAd instance;
    private boolean userInfoEnabled;
    private boolean logEnabled;
    private int logLevel;

    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) {
            instance = new HiAd();
        }
        return instance;
    }

    public void enableUserInfo(boolean enable) {
        userInfoEnabled = enable;
    }

    public void initLog(boolean enable, int level) {
        logEnabled = enable;
        logLevel = level;
    }
}
