/*
 * Drives the collected-rooms screen against a fresh backend. It seeds one room and two collect
 * rows, one for the logged-in user and one for someone else. It then checks that only the user's
 * row is listed, and that tapping it and entering the password starts the video-room screen with
 * the room's channel values. Finally it checks that a long-press delete removes just that row from
 * the backend.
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyCollectRoomListsActivityTest {

    @Test
    public void aCollectedRoomIsListedJoinedAndDeleted() {
        TestSupport.freshBackend();
        Application app = RuntimeEnvironment.getApplication();
        GlobalPrefs.setUserName(app, "alice");
        // The collect row below has no channel fields, so the c1 and a1 extras asserted after the
        // join can only come from this rooms row.
        HomeViews.row("rooms", Map.of("objectId", "r1", "room_name", "夜聊", "room_password", "333333",
                "room_type", 1, "creator_user", "bob", "channel_name", "c1", "agora_id", "a1"));
        HomeViews.row("collect_rooms", Map.of("objectId", "k1", "collect_user_name", "alice", "room_name", "夜聊",
                "room_password", "333333", "room_type", 1, "creator_user", "bob"));
        // carol's row shares the room name, so a list of exactly one row shows the filtering is by
        // collect_user_name.
        HomeViews.row("collect_rooms", Map.of("objectId", "k2", "collect_user_name", "carol", "room_name", "夜聊"));

        MyCollectRoomListsActivity screen = Robolectric.buildActivity(MyCollectRoomListsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.roomList);
        // Loading is asynchronous, so the test polls until the single row is laid out before
        // clicking it.
        TestSupport.waitFor(() -> list.getChildCount() == 1);

        list.performItemClick(list.getChildAt(0), 0, 0);
        // Enters 333333, the room_password of both alice's collect row and the room.
        HomeViews.answer(null, "333333");
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent join = shadowOf(screen).getNextStartedActivity();
        assertEquals(JoinVideoRoomActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("c1", join.getStringExtra("PREFERENCES_GLOBAL_CHANNEL_NAME"));
        assertEquals("a1", join.getStringExtra("PREFERENCES_GLOBAL_CHANNEL_KEY"));

        // A pull refresh before the delete checks that reloading yields the same single row.
        VideoRoomsListsActivityTest.pullInStep(list, screen.findViewById(R.id.roomlistRefreshView));
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        VideoRoomsListsActivityTest.longPress(list, 0);
        HomeViews.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok));
        TestSupport.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> list.getChildCount() == 0);
        // Of the two collect rows only carol's is left, so the table shrinks from 2 to 1.
        assertEquals(1, Backend.table("collect_rooms").size());
    }
}
