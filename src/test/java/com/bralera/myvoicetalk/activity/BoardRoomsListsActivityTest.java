/*
 * Drives the whiteboard room list screen under Robolectric against the emptied backend
 * replacement. Each test seeds rows in the rooms table before the screen starts and waits until
 * its list shows them. It then works through the list. A tap plus the right password must start
 * the whiteboard join screen with the room's columns as extras. A long press and a refresh are
 * checked by the routine shared with the video room tests.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BoardRoomsListsActivityTest {

    @Test
    public void theRightPasswordOpensTheWhiteboardWithItsBoard() {
        TestSupport.freshBackend();
        Application app = RuntimeEnvironment.getApplication();
        GlobalPrefs.setPrivacyPolicy(app, true);
        GlobalPrefs.setUserName(app, "alice");
        // This is the only seeded row with room_type 2. The type 0 row below is seeded alongside
        // it so the list count can show that it is left out.
        HomeViews.row("rooms", Map.of("room_name", "画板", "room_password", "123456", "room_type", 2,
                "creator_user", "bob", "channel_name", "ch2", "agora_id", "ag2", "Time", "2024-05-01 09:00:00",
                "uuid", "u2", "room_token", "t2", "AppIdentifier", "app2"));
        HomeViews.row("rooms", Map.of("room_name", "夜聊", "room_type", 0, "creator_user", "bob"));

        BoardRoomsListsActivity screen = Robolectric.buildActivity(BoardRoomsListsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_board_room_lists);
        // Rows come from background work that posts to the main looper, so the list is polled
        // rather than counted at once. A count of 1 with two rows seeded means the type 0 room is
        // not listed.
        TestSupport.waitFor(() -> list.getChildCount() == 1);

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The tap opens an input dialog for the password. Null means no earlier dialog has to be
        // skipped, and 123456 matches the seeded room_password.
        HomeViews.answer(null, "123456");
        Intent join = shadowOf(screen).getNextStartedActivity();
        assertEquals(JoinBoardRoomActivity.class.getName(), join.getComponent().getClassName());
        // Each extra traces back to one seeded column: uuid u2, room_token t2, AppIdentifier app2,
        // channel_name ch2 and agora_id ag2.
        assertEquals("画板", join.getStringExtra("PREFERENCES_GLOBAL_ROOM_NAME"));
        assertEquals("u2", join.getStringExtra("PREFERENCES_GLOBAL_AGORA_BoardUUID"));
        assertEquals("t2", join.getStringExtra("PREFERENCES_GLOBAL_AGORA_BoardRoomToken"));
        assertEquals("app2", join.getStringExtra("PREFERENCES_GLOBAL_AGORA_AppIdentifier"));
        assertEquals("ch2", join.getStringExtra("PREFERENCES_GLOBAL_CHANNEL_NAME"));
        assertEquals("ag2", join.getStringExtra("PREFERENCES_GLOBAL_CHANNEL_KEY"));
    }

    @Test
    public void aLongPressCollectsTheRoomAsNamedAndAnEmptyRefreshEmptiesTheList() throws Exception {
        TestSupport.freshBackend();
        Application app = RuntimeEnvironment.getApplication();
        GlobalPrefs.setPrivacyPolicy(app, true);
        // The user name and the room name contain '+', '&' and '%'. These characters change
        // meaning in a form body if they are sent unescaped, so they test that the room is
        // collected under its exact name.
        GlobalPrefs.setUserName(app, "li+lei");
        HomeViews.row("rooms", Map.of("room_name", "A&B 100%", "room_type", 2, "creator_user", "bob"));
        BoardRoomsListsActivity screen = Robolectric.buildActivity(BoardRoomsListsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_board_room_lists);
        TestSupport.waitFor(() -> list.getChildCount() == 1);

        // Reuses the video room test's routine with this screen's list and swipe layout, so both
        // list screens are held to the same long-press and refresh behaviour.
        VideoRoomsListsActivityTest.collectThenRefreshEmpty(list, screen.findViewById(R.id.swipe_board_room_lists));
    }
}
