/*
 * Checks AdUtils.isAdEnabled for several device brands by overwriting Build.BRAND through
 * reflection before each call. Each brand in the test follows its own GlobalPrefs push switch.
 * Honor and Redmi follow their switches, and OnePlus follows the Oppo switch (all false here),
 * while samsung, with no switch, shows ads. Flipping the Huawei and Xiaomi switches afterwards
 * flips their results, so the switches are read on every call.
 */
package com.bralera.myvoicetalk.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.bralera.myvoicetalk.settings.GlobalPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    /**
     * Captured when the test instance is created, before any test changes the brand.
     */
    private final String brand = Build.BRAND;

    @After
    public void tearDown() {
        // Puts the real brand back after each test.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
    }

    private boolean enabledOn(String deviceBrand) {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", deviceBrand);
        return AdUtils.isAdEnabled(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachBrandFollowsItsOwnStoredSwitchAndOtherBrandsShowAds() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalPrefs.setHuaweiPushUp(context, true);
        GlobalPrefs.setHonorPushUp(context, false);
        GlobalPrefs.setVivoPushUp(context, true);
        GlobalPrefs.setOppoPushUp(context, false);
        GlobalPrefs.setXiaomiPushUp(context, false);

        assertTrue(enabledOn("HUAWEI"));
        assertFalse(enabledOn("Honor"));
        assertTrue(enabledOn("vivo"));
        assertFalse(enabledOn("OnePlus"));
        assertFalse(enabledOn("Redmi"));
        assertTrue(enabledOn("samsung"));

        GlobalPrefs.setHuaweiPushUp(context, false);
        GlobalPrefs.setXiaomiPushUp(context, true);
        assertFalse(enabledOn("HUAWEI"));
        assertTrue(enabledOn("Xiaomi"));
    }
}
