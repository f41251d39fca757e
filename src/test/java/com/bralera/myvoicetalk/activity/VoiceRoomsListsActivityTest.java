/*
 * Robolectric tests of the voice room list, which lists only type 0 rooms and stores no privacy
 * consent beforehand. Because of that, the first click or long press brings up the consent dialog;
 * the tests accept it by clicking the pro_txt text and check that the screen stays open. A later
 * click asks for the password and starts JoinVioceRoomActivity with the room's name, channel and
 * key. The long-press test then reuses the video list helpers with this screen's own list and
 * refresh view ids.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VoiceRoomsListsActivityTest {

    @Test
    public void consentThenTheRightPasswordOpensTheVoiceRoom() {
        TestSupport.freshBackend();
        Application app = RuntimeEnvironment.getApplication();
        GlobalPrefs.setUserName(app, "alice");
        HomeViews.row("rooms", Map.of("room_name", "夜聊", "room_password", "123456", "room_type", 0,
                "creator_user", "bob", "channel_name", "ch1", "agora_id", "ag1", "Time", "2024-05-01 09:00:00"));
        // A type 1 room with only a few fields, which this list must leave out, so exactly one
        // child is expected.
        HomeViews.row("rooms", Map.of("room_name", "视频会", "room_type", 1, "creator_user", "bob"));

        VoiceRoomsListsActivity screen = Robolectric.buildActivity(VoiceRoomsListsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv);
        TestSupport.waitFor(() -> list.getChildCount() == 1);

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The consent dialog is kept, and later passed to HomeViews.answer along with the
        // password.
        Dialog consent = ShadowDialog.getLatestDialog();
        HomeViews.click(consent.getWindow().getDecorView(), app.getString(R.string.pro_txt));
        // Accepting stores consent in GlobalPrefs, so the second click goes straight to the
        // password dialog.
        assertTrue(GlobalPrefs.getPrivacyPolicy(app));
        // Accepting consent must not finish the list screen.
        assertFalse(screen.isFinishing());

        list.performItemClick(list.getChildAt(0), 0, 0);
        HomeViews.answer(consent, "123456");
        Intent join = shadowOf(screen).getNextStartedActivity();
        assertEquals(JoinVioceRoomActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("夜聊", join.getStringExtra("PREFERENCES_GLOBAL_ROOM_NAME"));
        assertEquals("ch1", join.getStringExtra("PREFERENCES_GLOBAL_CHANNEL_NAME"));
        assertEquals("ag1", join.getStringExtra("PREFERENCES_GLOBAL_CHANNEL_KEY"));
    }

    @Test
    public void aLongPressAsksOnceAndCollectsTheRoomAsNamedAndAnEmptyRefreshEmptiesTheList() throws Exception {
        TestSupport.freshBackend();
        Application app = RuntimeEnvironment.getApplication();
        GlobalPrefs.setUserName(app, "li+lei");
        // A room with no password or channel fields, since only collecting is exercised here.
        HomeViews.row("rooms", Map.of("room_name", "A&B 100%", "room_type", 0, "creator_user", "bob"));
        VoiceRoomsListsActivity screen = Robolectric.buildActivity(VoiceRoomsListsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv);
        TestSupport.waitFor(() -> list.getChildCount() == 1);

        // Without stored consent, the long press first shows the consent dialog, and it is clicked
        // through before collecting.
        VideoRoomsListsActivityTest.longPress(list, 0);
        HomeViews.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.pro_txt));
        // After consent is given, no dialog may remain showing, which collectThenRefreshEmpty
        // checks again after collecting.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        VideoRoomsListsActivityTest.collectThenRefreshEmpty(list, screen.findViewById(R.id.swipRefreshLayout));
    }
}
