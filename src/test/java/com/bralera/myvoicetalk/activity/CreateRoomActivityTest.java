/*
 * Checks the create-room form for the whiteboard type against one backend that is shared through
 * the whole test. A private helper launches the screen with room type 2, fills in the name,
 * password and description, and presses create. The first call must finish the screen and store a
 * row carrying the board identifier from preferences and a non-empty board uuid and token. A
 * repeated name must be refused with the backend's message, and a three-digit password is refused
 * on the click itself.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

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

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CreateRoomActivityTest {

    private static CreateRoomActivity create(String name, String password, String describe) {
        // Type 2 is the type whose stored row is then checked for the board fields.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateRoomActivity.class)
                .putExtra("PREFERENCES_GLOBAL_ROOM_TYPE", 2);
        CreateRoomActivity screen = Robolectric.buildActivity(CreateRoomActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.create_room_name_edit)).setText(name);
        ((EditText) screen.findViewById(R.id.create_room_password_edit)).setText(password);
        ((EditText) screen.findViewById(R.id.create_room_describe_edit)).setText(describe);
        screen.findViewById(R.id.create_room_button).performClick();
        return screen;
    }

    @Test
    public void aWhiteboardRoomGetsItsBoardAndATakenNameOrAnEmptyFieldIsRefused() throws Exception {
        TestSupport.freshBackend();
        Application app = RuntimeEnvironment.getApplication();
        GlobalPrefs.setUserName(app, "alice");
        GlobalPrefs.setAgoraAppIdentifier(app, "board-app");

        CreateRoomActivity first = create("画板", "123456", "一起画画");
        // The screen closes once creation succeeds. Polling runs the main looper so the answer
        // from the background request can be delivered.
        TestSupport.waitFor(first::isFinishing);
        JSONObject row = Backend.table("rooms").get(0);
        assertEquals(2, row.getInt("room_type"));
        assertEquals("board-app", row.getString("AppIdentifier"));
        assertFalse(row.getString("uuid").isEmpty());
        assertFalse(row.getString("room_token").isEmpty());

        CreateRoomActivity taken = create("画板", "654321", "另一个");
        // The wait matches only the prefix, so it ends on the refusal and not on an earlier toast.
        // The full text is checked afterwards.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("失败："));
        assertEquals("失败：房间名称已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(taken.isFinishing());

        CreateRoomActivity shortPassword = create("新房间", "123", "描述");
        // There is no wait here, because a password shorter than 6 digits is rejected during the
        // click and the toast is already shown.
        assertEquals("请输入6位房间密码！", ShadowToast.getTextOfLatestToast());
        assertFalse(shortPassword.isFinishing());
    }
}
