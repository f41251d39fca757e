/*
 * Tests the voice room screen, which is launched with a room name and an object id as extras. The
 * first test checks the quit confirmation: cancel keeps the room, and confirm finishes it. After
 * destroy, no timer thread started by the screen may still run, and the back arrow then closes a
 * second instance. The second test gives the location service a fix after the screen opens and
 * lets seven seconds of main-looper time pass. It then checks the mic and speaker toggles and
 * expects the saved position to appear in the map screen's list.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.constants.GlobalInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class JoinRoomActivityTest {
    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    /**
     * Identifies a background by the drawable resource it was created from, so icons are compared
     * as resource ids.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static ActivityController<JoinRoomActivity> build() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinRoomActivity.class)
                .putExtra("PREFERENCES_GLOBAL_ROOM_NAME", "语音一号")
                .putExtra("PREFERENCES_GLOBAL_ROOM_OBJ_ID", "r1");
        // setup runs create, start and resume, and the controller is returned so a test can pause,
        // stop and destroy the screen later.
        return Robolectric.buildActivity(JoinRoomActivity.class, intent).setup();
    }

    private static JoinRoomActivity open() {
        return build().get();
    }

    /** Whether a timer thread that was not running before still runs. */
    static boolean newTimerRuns(Set<Thread> before) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void quitAsksFirstAndBackCloses() {
        // The snapshot is taken before the screen exists, so any timer the screen starts shows up
        // as new.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<JoinRoomActivity> controller = build();
        JoinRoomActivity room = controller.get();
        room.findViewById(R.id.quit_room_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        HomeViews.click(dialog.getWindow().getDecorView(), "取消");
        assertFalse(dialog.isShowing());
        assertFalse(room.isFinishing());

        room.findViewById(R.id.quit_room_tv).performClick();
        dialog = ShadowDialog.getLatestDialog();
        HomeViews.click(dialog.getWindow().getDecorView(), "确定");
        assertFalse(dialog.isShowing());
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
        // A timer thread can outlive destroy for a moment, so the check is retried until no new
        // timer thread is left.
        TestSupport.waitFor(() -> !newTimerRuns(before));

        JoinRoomActivity other = open();
        other.findViewById(R.id.go_back_imageView).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void joinsTogglesTheMicAndSavesThePositionThatTheMapLists() {
        Context app = RuntimeEnvironment.getApplication();
        GlobalInfo.setUserName(app, "alice");
        JoinRoomActivity room = open(); // no fix yet: the failed result is not saved
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Advances the main looper's clock by seven seconds. Work the screen has scheduled on the
        // main thread within that span runs now, after the fix is in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("语音一号", ((TextView) room.findViewById(R.id.room_name_tv)).getText().toString());
        assertTrue(ShadowToast.showedToast("加入房间成功"));

        View mic = room.findViewById(R.id.micro_imageButton);
        // The mic starts closed, and each click flips its icon between icon_close and icon_open.
        // The speaker below behaves the same way.
        assertEquals(R.drawable.icon_close, background(mic));
        mic.performClick();
        assertEquals(R.drawable.icon_open, background(mic));
        mic.performClick();
        assertEquals(R.drawable.icon_close, background(mic));
        View speaker = room.findViewById(R.id.speaker_imageButton);
        speaker.performClick();
        assertEquals(R.drawable.icon_open, background(speaker));
        speaker.performClick();
        assertEquals(R.drawable.icon_close, background(speaker));

        // The position is saved by a background request, so the table is polled.
        TestSupport.waitFor(() -> !Backend.table("RoomUserInfo").isEmpty());
        JSONObject saved = Backend.table("RoomUserInfo").get(0);
        assertEquals("alice", saved.optString("user_name"));
        assertEquals("语音一号", saved.optString("room_name"));
        // The latitude is compared with a tolerance because it is a double. The longitude is
        // checked later through the map list.
        assertEquals(39.9, saved.optDouble("latitude"), 1e-9);

        room.findViewById(R.id.map_btn).performClick();
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        ListView list = map.findViewById(R.id.map_listView);
        // Either outcome ends the wait, so an empty result fails on the count below instead of
        // timing out.
        TestSupport.waitFor(() -> list.getCount() > 0 || map.findViewById(R.id.map_empty_tv).getVisibility() == View.VISIBLE);
        assertEquals(1, list.getCount());
        // The item's string form is searched, so the check holds whatever the item type is, as
        // long as its text carries the name and the longitude.
        assertTrue(list.getAdapter().getItem(0).toString().contains("alice"));
        assertTrue(list.getAdapter().getItem(0).toString().contains("116.4"));
    }
}
