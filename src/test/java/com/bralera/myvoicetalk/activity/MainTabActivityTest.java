/*
 * Checks that only the selected tab's indicator has the blue background, by reading each
 * indicator's ColorDrawable color before and after switching tabs by tag.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TabHost;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Test
    public void theCurrentTabIsHighlightedAndTheHighlightFollowsASwitch() {
        TestSupport.freshBackend();
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabHost tabHost = activity.findViewById(R.id.tabhost);
        int blue = activity.getResources().getColor(R.color.btn_bg_blue);
        // A color of 0 is a fully transparent ColorDrawable, which marks an indicator that is not
        // highlighted.
        assertEquals(blue, color(tabHost, "INDEX"));
        assertEquals(0, color(tabHost, "BOARD_ROOM_LIST"));

        tabHost.setCurrentTabByTag("BOARD_ROOM_LIST");

        assertEquals(0, color(tabHost, "INDEX"));
        assertEquals(blue, color(tabHost, "BOARD_ROOM_LIST"));
        assertEquals(0, color(tabHost, "MINE"));
    }

    private static int color(TabHost tabHost, String tag) {
        // The cast fails if an indicator's background is not a ColorDrawable.
        View indicator = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getIndicatorAsView();
        return ((ColorDrawable) indicator.getBackground()).getColor();
    }
}
