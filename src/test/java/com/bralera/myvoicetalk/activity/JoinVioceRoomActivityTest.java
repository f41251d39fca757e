/*
 * Checks the voice room screen when another user is already recorded in the channel. It covers the
 * local user's tile, the row added for the local user, a remote tile named from the stored row,
 * that tile's removal, and the leave-message and close buttons. It reuses the room helpers of
 * JoinVideoRoomActivityTest.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import io.agora.rtc.IRtcEngineEventHandler;

@RunWith(RobolectricTestRunner.class)
public class JoinVioceRoomActivityTest {

    @Test
    public void theTilesNameTheUsersInTheChannel() throws Exception {
        TestSupport.freshBackend();
        GlobalPrefs.setUserName(RuntimeEnvironment.getApplication(), "li+lei");
        // This row's uid of 88 is the same uid that onUserJoined reports later, which lets her
        // tile be named from this stored row.
        JSONObject carol = new JSONObject().put("objectId", "u1").put("room_name", "K歌&聊天")
                .put("user_name", "carol").put("uid", 88).put("Time", "2024-01-01 10:00:00");
        Backend.table("room_users").add(carol);

        GlobalPrefs.setUserAudioEffect(RuntimeEnvironment.getApplication(), 33620224);
        JoinVioceRoomActivity screen = JoinVideoRoomActivityTest.enter(JoinVioceRoomActivity.class,
                JoinVideoRoomActivityTest.roomIntent(JoinVioceRoomActivity.class), true);
        ViewGroup tiles = screen.findViewById(R.id.vioce_view_container);
        // The existing row sits at index 0, so the join must add a second row, and waiting for
        // both conditions keeps the later read of index 1 valid.
        TestSupport.waitFor(() -> tiles.getChildCount() == 1 && Backend.table("room_users").size() == 2);
        assertEquals("li+lei", JoinVideoRoomActivityTest.tileName(tiles, 0, R.id.user_name_tv));
        assertEquals("li+lei", Backend.table("room_users").get(1).getString("user_name"));
        assertEquals(33620224, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "rtcEngine"), "audioEffectPreset"));

        IRtcEngineEventHandler engine = JoinVideoRoomActivityTest.engineHandler(screen);
        // The name on the new tile is resolved after the tile is added, so the test waits until
        // the second tile reads the stored user's name.
        engine.onUserJoined(88, 0);
        TestSupport.waitFor(() -> tiles.getChildCount() == 2
                && JoinVideoRoomActivityTest.tileName(tiles, 1, R.id.user_name_tv).equals("carol"));
        engine.onUserOffline(88, 0);
        assertEquals(1, tiles.getChildCount());
        assertEquals("li+lei", ((TextView) tiles.getChildAt(0).findViewById(R.id.user_name_tv)).getText().toString());

        // The leave-message button is checked only through the intent it starts, which must carry
        // the same room name extra.
        screen.findViewById(R.id.leave_msg_btn).performClick();
        Intent board = shadowOf(screen).getNextStartedActivity();
        assertEquals(LeaveMessageActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("K歌&聊天", board.getStringExtra("PREFERENCES_GLOBAL_ROOM_NAME"));

        screen.findViewById(R.id.btn_CloseRoom).performClick();
        assertTrue(screen.isFinishing());
    }
}
