/*
 * Stand-in for the HMS ads kit's view that shows a native ad and registers its parts.
 */
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class NativeView extends RelativeLayout {
    public NativeView(Context context) {
        super(context);
    }

    public void setTitleView(View titleView) {
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
