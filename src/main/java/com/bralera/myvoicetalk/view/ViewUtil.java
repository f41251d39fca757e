package com.bralera.myvoicetalk.view;

import android.content.Context;

import com.bralera.myvoicetalk.model.ProductSpec;

/**
 * Texts shown on the video tiles.
 */
public class ViewUtil {
    /**
     * The stream's spec as shown under a user's video, e.g. "640x480 15fps".
     */
    public static String formatSpec(Context context, ProductSpec spec) {
        return spec.width + "x" + spec.height + " " + spec.frameRate + "fps";
    }
}
