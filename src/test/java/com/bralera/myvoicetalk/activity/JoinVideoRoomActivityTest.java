package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Backend;
import io.agora.rtc.IRtcEngineEventHandler;

@RunWith(RobolectricTestRunner.class)
public class JoinVideoRoomActivityTest {

    static Intent roomIntent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("PREFERENCES_GLOBAL_ROOM_NAME", "周末聚会")
                .putExtra("PREFERENCES_GLOBAL_CHANNEL_NAME", "ch-1")
                .putExtra("PREFERENCES_GLOBAL_CHANNEL_KEY", "agora-app");
    }

    static IRtcEngineEventHandler engineHandler(Object screen) throws Exception {
        Field field = screen.getClass().getDeclaredField("eventHandler");
        field.setAccessible(true);
        return (IRtcEngineEventHandler) field.get(screen);
    }

    static String tileName(ViewGroup grid, int index, int nameId) {
        return ((TextView) grid.getChildAt(index).findViewById(nameId)).getText().toString();
    }

    @Test
    public void joiningRecordsTheUserAndTheGridFollowsUsersJoiningAndLeaving() throws Exception {
        TestSupport.freshBackend();
        GlobalPrefs.setUserName(RuntimeEnvironment.getApplication(), "alice");

        JoinVideoRoomActivity screen = Robolectric.buildActivity(JoinVideoRoomActivity.class,
                roomIntent(JoinVideoRoomActivity.class)).setup().get();
        assertEquals("周末聚会", ((TextView) screen.findViewById(R.id.room_name_tv)).getText().toString());

        ViewGroup grid = screen.findViewById(R.id.grid_video_view_container);
        TestSupport.waitFor(() -> grid.getChildCount() == 1 && tileName(grid, 0, R.id.name_textView).equals("alice"));
        assertEquals("欢迎alice加入房间！", ShadowToast.getTextOfLatestToast());
        JSONObject row = Backend.table("room_users").get(0);
        assertEquals("周末聚会", row.getString("room_name"));
        assertEquals("alice", row.getString("user_name"));

        IRtcEngineEventHandler engine = engineHandler(screen);
        engine.onUserJoined(77, 0);
        assertEquals(2, grid.getChildCount());
        assertEquals("alice", tileName(grid, 0, R.id.name_textView));
        TestSupport.waitFor(() -> tileName(grid, 1, R.id.name_textView).equals("用户77"));
        engine.onUserOffline(77, 0);
        assertEquals(1, grid.getChildCount());

        screen.findViewById(R.id.btn_CloseRoom).performClick();
        assertTrue(screen.isFinishing());
    }
}
