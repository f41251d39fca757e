/*
 * Drives the video room screen under Robolectric with the permissions either granted or refused,
 * and checks the screen, the engine settings and the backend rows that result. roomIntent and
 * enter are shared with the other room tests. enter fixes the permission state before the room is
 * built, then builds the helper activity the room started and, on refusal, hands that helper a
 * denied result. engineHandler reads the room's private event handler by reflection so tests can
 * replay engine callbacks such as a user joining or going offline, and tileName reads the name
 * shown in one grid cell.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;

import backend.Backend;
import io.agora.rtc.IRtcEngineEventHandler;

@RunWith(RobolectricTestRunner.class)
public class JoinVideoRoomActivityTest {

    /**
     * The room name holds an ampersand, a character that form encoding treats specially, so later
     * assertions on stored rows show that it arrives unchanged.
     */
    static Intent roomIntent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("PREFERENCES_GLOBAL_ROOM_NAME", "K歌&聊天")
                .putExtra("PREFERENCES_GLOBAL_CHANNEL_NAME", "ch-1")
                .putExtra("PREFERENCES_GLOBAL_CHANNEL_KEY", "agora-app");
    }

    /** Starts a room screen from its intent and answers the permission request it makes, as the user does. */
    static <T extends Activity> T enter(Class<T> screen, Intent intent, boolean allow) {
        // Both permissions are granted or denied together on the shadow application before the
        // room is built, so anything the room checks during setup already sees the chosen state.
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        }
        T room = Robolectric.buildActivity(screen, intent).setup().get();
        // The helper is built from the intent the room itself started, so the room must have
        // started an activity for this step to work.
        RequestPermissionsHelpActivity helper = Robolectric.buildActivity(RequestPermissionsHelpActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        // When permission is allowed nothing is answered, because the granted state set above is
        // enough. When it is refused, every requested permission is answered as denied using the
        // request code and names the helper actually asked for; two names give a two-entry array
        // of PERMISSION_DENIED.
        if (!allow) {
            ShadowActivity.PermissionsRequest asked = shadowOf(helper).getLastRequestedPermission();
            int[] refused = new int[asked.requestedPermissions.length];
            Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
            helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        }
        return room;
    }

    static IRtcEngineEventHandler engineHandler(Object screen) throws Exception {
        // getDeclaredField looks only at the screen's own class, so the field must be declared
        // there rather than inherited, and a missing field throws NoSuchFieldException out of the
        // test.
        Field field = screen.getClass().getDeclaredField("eventHandler");
        field.setAccessible(true);
        return (IRtcEngineEventHandler) field.get(screen);
    }

    static String tileName(ViewGroup grid, int index, int nameId) {
        // An index past the last child gives null from getChildAt and so a NullPointerException,
        // and each child must contain a TextView with the given id.
        return ((TextView) grid.getChildAt(index).findViewById(nameId)).getText().toString();
    }

    @Test
    public void joiningRecordsTheUserAndTheGridFollowsUsersJoiningAndLeaving() throws Exception {
        // Each test starts from an empty backend, so the first room_users row read below is the
        // one this join created.
        TestSupport.freshBackend();
        GlobalPrefs.setUserName(RuntimeEnvironment.getApplication(), "li+lei");

        // The stored effect preset is checked again later on the engine's audioEffectPreset field,
        // to show that the preference reaches the engine.
        GlobalPrefs.setUserAudioEffect(RuntimeEnvironment.getApplication(), 33620224);
        JoinVideoRoomActivity screen = enter(JoinVideoRoomActivity.class, roomIntent(JoinVideoRoomActivity.class), true);
        assertEquals("K歌&聊天", ((TextView) screen.findViewById(R.id.room_name_tv)).getText().toString());

        ViewGroup grid = screen.findViewById(R.id.grid_video_view_container);
        // Joining completes asynchronously, so the test waits until the grid holds exactly the
        // local user's tile before it checks the welcome toast and the stored row.
        TestSupport.waitFor(() -> grid.getChildCount() == 1 && tileName(grid, 0, R.id.name_textView).equals("li+lei"));
        assertEquals("欢迎li+lei加入房间！", ShadowToast.getTextOfLatestToast());
        assertEquals(33620224, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "rtcEngine"), "audioEffectPreset"));
        JSONObject row = Backend.table("room_users").get(0);
        assertEquals("K歌&聊天", row.getString("room_name"));
        assertEquals("li+lei", row.getString("user_name"));

        IRtcEngineEventHandler engine = engineHandler(screen);
        // Uid 77 has no room_users row, so its tile label is built from the uid. The tile count
        // changes as soon as the callback runs, but the label is filled in later and is therefore
        // waited for.
        engine.onUserJoined(77, 0);
        assertEquals(2, grid.getChildCount());
        assertEquals("li+lei", tileName(grid, 0, R.id.name_textView));
        TestSupport.waitFor(() -> tileName(grid, 1, R.id.name_textView).equals("用户77"));
        // Going offline removes the remote tile at once, leaving only the local user's tile.
        engine.onUserOffline(77, 0);
        assertEquals(1, grid.getChildCount());

        screen.findViewById(R.id.btn_CloseRoom).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusingThePermissionsClosesTheRoomWithoutJoining() {
        TestSupport.freshBackend();
        // On refusal the screen shows a toast and finishes, the engine field stays null, and no
        // room_users row is written.
        JoinVideoRoomActivity screen = enter(JoinVideoRoomActivity.class, roomIntent(JoinVideoRoomActivity.class), false);
        assertEquals("未获得权限，无法加入房间", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(ReflectionHelpers.getField(screen, "rtcEngine"));
        assertTrue(Backend.table("room_users").isEmpty());
    }
}
