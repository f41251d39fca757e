// Stand-in for com.kwad.sdk.utils.bw (KS ad SDK utilities): runs a task on the main thread.
package com.kwad.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class bw {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
