/*
 * Checks the nickname screen. Confirming with the field empty shows 名称不能为空 and leaves the screen
 * open. Confirming a typed name stores it in preferences and finishes the screen, and a newly
 * built screen shows the stored name in its label.
 */
package com.bralera.myvoicetalk.activity;

import static com.bralera.myvoicetalk.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetNickNameActivityTest {

    @Test
    public void anEmptyNameIsRefusedAndATypedOneIsStoredAndShownNextTime() {
        SetNickNameActivity activity = Robolectric.buildActivity(SetNickNameActivity.class).setup().get();
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(activity, R.id.edit_new_nickname, "夜猫子");
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("夜猫子", GlobalPrefs.getUserNickname(activity));

        // A new instance proves the label is read from preferences, not carried over from the
        // previous screen's field.
        SetNickNameActivity again = Robolectric.buildActivity(SetNickNameActivity.class).setup().get();
        assertEquals("当前昵称：夜猫子", ((TextView) again.findViewById(R.id.text_nickname)).getText().toString());
    }
}
