/*
 * Tests the screen listing rooms whose creator_user is the logged-in user. The first test seeds
 * one room by alice and one by bob, and checks that only alice's appears. It then joins alice's
 * room with its password, expects the board-room screen with the room's uuid, token and
 * identifier, and deletes the room by long press. The second test seeds 105 rooms to check paging
 * in pages of 100: scrolling to the end appends the other 5, a pull refresh goes back to the first
 * 100, and the back label finishes the screen.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.model.RoomInfo;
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
public class MyRoomListsActivityTest {

    @Test
    public void myRoomIsListedJoinedAndDeleted() {
        TestSupport.freshBackend();
        Application app = RuntimeEnvironment.getApplication();
        GlobalPrefs.setUserName(app, "alice");
        // room_type 2 leads to JoinBoardRoomActivity below, while the collected-room test's type 1
        // room leads to the video-room screen.
        HomeViews.row("rooms", Map.of("objectId", "r2", "room_name", "画板", "room_password", "222222",
                "room_type", 2, "creator_user", "alice", "channel_name", "c2", "agora_id", "a1",
                "uuid", "u2", "room_token", "t2", "AppIdentifier", "app2"));
        // bob's room lacks password and channel fields; it only needs a different creator_user so
        // that it is filtered out.
        HomeViews.row("rooms", Map.of("objectId", "r3", "room_name", "别人的", "room_type", 1, "creator_user", "bob"));

        MyRoomListsActivity screen = Robolectric.buildActivity(MyRoomListsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.room_listView);
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("画板", ((TextView) list.getChildAt(0).findViewById(R.id.room_name_TextView)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        HomeViews.answer(null, "222222");
        // The intent is read without polling, so the join must be started by the same call that
        // answers the password prompt.
        Intent join = shadowOf(screen).getNextStartedActivity();
        assertEquals(JoinBoardRoomActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("u2", join.getStringExtra("PREFERENCES_GLOBAL_AGORA_BoardUUID"));
        assertEquals("t2", join.getStringExtra("PREFERENCES_GLOBAL_AGORA_BoardRoomToken"));
        assertEquals("app2", join.getStringExtra("PREFERENCES_GLOBAL_AGORA_AppIdentifier"));

        VideoRoomsListsActivityTest.longPress(list, 0);
        HomeViews.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok));
        TestSupport.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> list.getChildCount() == 0);
        // Only bob's r3 is left in rooms after the delete.
        assertEquals(1, Backend.table("rooms").size());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextHundredAPullStartsAgainAndBackCloses() {
        TestSupport.freshBackend();
        GlobalPrefs.setUserName(RuntimeEnvironment.getApplication(), "alice");
        // 105 rows is five more than a page, so the second page holds exactly indexes 100 to 104.
        for (int i = 0; i < 105; i++) {
            HomeViews.row("rooms", Map.of("room_name", "房间" + i, "room_type", 0, "creator_user", "alice"));
        }
        MyRoomListsActivity screen = Robolectric.buildActivity(MyRoomListsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.room_listView);
        // Waits for both the 100 items of the first page and at least one laid-out child, because
        // setSelection works on laid-out views.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 100 && list.getChildCount() > 0);

        // Selecting index 99, the last loaded item, reaches the end of the list and triggers
        // loading the next page.
        list.setSelection(99);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 105);
        // Rows were inserted in order 0 to 104, so finding 房间104 at index 104 shows the appended
        // page keeps that order.
        assertEquals("房间104", ((RoomInfo) list.getAdapter().getItem(104)).getRoomName());

        list.setSelection(0);
        // The pull only counts as a refresh at the top of the list, so the test waits until the
        // list cannot scroll up any further.
        TestSupport.waitFor(() -> !list.canScrollVertically(-1));
        VideoRoomsListsActivityTest.pullInStep(list, screen.findViewById(R.id.room_SwipeRefreshView));
        // A refresh replaces the list rather than appending to it: the count drops from 105 back
        // to 100 and starts again at 房间0.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 100);
        assertEquals("房间0", ((RoomInfo) list.getAdapter().getItem(0)).getRoomName());

        HomeViews.click(screen.getWindow().getDecorView(), "返回");
        assertTrue(screen.isFinishing());
    }
}
