/*
 * Follows the splash screens in order when no ad is shown. Each screen is started from the intent
 * the previous one started, must finish once the main looper idles, and hands on to the next,
 * ending at the main tabs.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashChainTest {

    /** Starts the screen the intent names, lets its ad request answer, and returns what it starts next. */
    private Intent runSplash(Intent intent, Class<? extends Activity> expected) {
        // Checks the intent's target before building it, so the order of the chain is verified at
        // every step.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Running the queued main-thread work delivers the ad request's answer, after which the
        // screen should finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(expected.getSimpleName() + " finishes", activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void everyNetworkWithoutAnAdHandsOnUntilTheMainTabs() {
        // Only the first intent is built by the test, naming the component explicitly; each later
        // one is the intent the previous screen started.
        Intent next = runSplash(new Intent().setClassName("com.bralera.myvoicetalk", SplashHWActivity.class.getName()), SplashHWActivity.class);
        next = runSplash(next, CSJSplashActivity.class);
        next = runSplash(next, GDTSplashActivity.class);
        next = runSplash(next, KSFullScreenActivity.class);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }
}
