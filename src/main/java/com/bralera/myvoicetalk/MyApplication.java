package com.bralera.myvoicetalk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.bmob.newim.BmobIM;

import com.bralera.myvoicetalk.receiver.BmobMessageHandler;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

/**
 * The application class: gives the application context to code that has none, and keeps the
 * activity in front (AdUtils.getActivity).
 */
public class MyApplication extends Application {
    private static Context context;
    private static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The IM replacement: the logged-in user of GlobalPrefs is its identity, and
        // BmobMessageHandler gets every message that reaches him.
        BmobIM.init(this, new BmobIM.CurrentUser() {
            @Override
            public String getName() {
                return GlobalPrefs.getUserName(context);
            }
        });
        BmobIM.registerDefaultMessageHandler(new BmobMessageHandler(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    /** The activity in front, or the last one created while none is resumed. */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
