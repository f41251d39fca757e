/*
 * Enters the whiteboard room screen through the video room test's helpers, adding the board uuid,
 * token and app identifier as extras. It checks that the room name from the shared intent is
 * shown, and that joining adds one room_users row for the current user and one voice view. It also
 * checks that a control view sits over the board. The control panel's switches are then clicked:
 * dark mode must turn the board background from white to black, and closing must finish the
 * screen.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.RoomControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class JoinBoardRoomActivityTest {

    @Test
    public void joinsTheRoomsChannelAndTheControlViewChangesTheBoard() throws Exception {
        TestSupport.freshBackend();
        GlobalPrefs.setUserName(RuntimeEnvironment.getApplication(), "dave");
        Intent intent = JoinVideoRoomActivityTest.roomIntent(JoinBoardRoomActivity.class)
                .putExtra("PREFERENCES_GLOBAL_AGORA_BoardUUID", "uuid-1")
                .putExtra("PREFERENCES_GLOBAL_AGORA_BoardRoomToken", "token-1")
                .putExtra("PREFERENCES_GLOBAL_AGORA_AppIdentifier", "board-app");
        JoinBoardRoomActivity screen = JoinVideoRoomActivityTest.enter(JoinBoardRoomActivity.class, intent, true);
        // The name comes from the shared room intent, not from one of the board extras.
        assertEquals("K歌&聊天", ((TextView) screen.findViewById(R.id.room_name_tv)).getText().toString());
        // The join is written by a background request, so the table is polled.
        TestSupport.waitFor(() -> Backend.table("room_users").size() == 1);
        assertEquals("dave", Backend.table("room_users").get(0).getString("user_name"));
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.vioce_view_container)).getChildCount());

        View board = screen.findViewById(R.id.fastboard_view);
        ViewGroup container = screen.findViewById(R.id.container);
        // The control view is the container's second child, placed after the board.
        assertTrue(container.getChildAt(1) instanceof RoomControlView);
        assertEquals(Color.WHITE, ((ColorDrawable) board.getBackground()).getColor());

        screen.findViewById(R.id.control_panel_toggle_button).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.control_panel).getVisibility());
        screen.findViewById(R.id.dark_mode_switcher).performClick();
        assertEquals(Color.BLACK, ((ColorDrawable) board.getBackground()).getColor());
        // These two switches are only clicked, so any failure in their handlers fails the test.
        // Their effects are not checked.
        screen.findViewById(R.id.hide_controllers_switcher).performClick();
        screen.findViewById(R.id.writable_switcher).performClick();

        screen.findViewById(R.id.btn_CloseRoom).performClick();
        assertTrue(screen.isFinishing());
    }
}
