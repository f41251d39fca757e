/*
 * Stand-in for the HMS ads kit's callback when the user dislikes a native ad.
 */
package com.huawei.hms.ads.nativead;

public interface DislikeAdListener {
    void onAdDisliked();
}
