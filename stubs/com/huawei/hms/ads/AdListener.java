/*
 * Stand-in for the HMS ads kit's ad callbacks; a caller overrides the ones it needs.
 */
package com.huawei.hms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeave() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}
