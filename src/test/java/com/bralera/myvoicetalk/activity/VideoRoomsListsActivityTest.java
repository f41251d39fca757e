/*
 * Robolectric tests of the video room list screen, driven through its list view and
 * pull-to-refresh view. Each test first seeds the backend's "rooms" table through HomeViews.row
 * and only then calls open, because the activity loads its rows while it is being set up. Touch
 * input is synthesized as MotionEvents and fed to the views, and the main looper is advanced by
 * hand where timing matters. The static helpers pull, longPress, pullInStep and
 * collectThenRefreshEmpty are also called from VoiceRoomsListsActivityTest, so changing what they
 * assert changes both screens' tests.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.model.RoomInfo;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class VideoRoomsListsActivityTest {
    /**
     * Set by open; the tests read started intents from it through shadowOf.
     */
    private VideoRoomsListsActivity screen;
    /**
     * The room list inside screen; name and the helpers read its visible children, not adapter
     * positions.
     */
    private ListView list;

    /**
     * Runs before every test, so each starts from TestSupport.freshBackend with privacy consent
     * already stored and the user alice. A test that needs another user, as the collecting test
     * does with li+lei, overwrites the name afterwards. The voice list tests store no consent here
     * and click through the consent dialog instead.
     */
    @Before
    public void setUp() {
        TestSupport.freshBackend();
        Application app = RuntimeEnvironment.getApplication();
        GlobalPrefs.setPrivacyPolicy(app, true);
        GlobalPrefs.setUserName(app, "alice");
    }

    /**
     * Seeds one room whose password is always 123456 and whose channel and agora fields are the
     * name with "ch-" and "ag-" in front. The join test checks those derived values in the intent
     * extras. Type 1 rooms appear on this screen; the type 0 room in the first test is left out.
     * Time decides the order, newest first.
     */
    private static void room(String name, int type, String creator, String time) {
        HomeViews.row("rooms", Map.of("room_name", name, "room_password", "123456", "room_type", type,
                "creator_user", creator, "channel_name", "ch-" + name, "agora_id", "ag-" + name, "Time", time));
    }

    /**
     * The rows argument is the count expected after the screen filters and pages, not the number
     * seeded. For example, 3 seeded rooms with one of type 0 give 2, and 25 seeded rooms give 20
     * for the first page. The wait also needs at least one laid-out child, because name and
     * longPress read children.
     */
    private void open(int rows) {
        screen = Robolectric.buildActivity(VideoRoomsListsActivity.class).setup().get();
        list = screen.findViewById(R.id.room_listView);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() > 0);
    }

    /** A finger pulling down from near the top of the view, as far as a quarter of the screen. */
    static void pull(View view) {
        // Events are stamped at t, t+20, t+40 and t+60 ms and stay at the view's horizontal
        // centre, so the finger moves straight down from y=10 to y=200.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 40, 120, 200};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + 20 * i, actions[i], view.getWidth() / 2f, ys[i], 0);
            view.dispatchTouchEvent(event);
            // Each event is dispatched synchronously, so it can go back to the pool straight away.
            event.recycle();
        }
    }

    /** A finger held on the list's row past the long-press time, then lifted. */
    static void longPress(ListView list, int child) {
        // The child index counts visible rows, so child 0 is the first row on screen.
        View row = list.getChildAt(child);
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper is idled for twice the system long-press timeout, so the posted long-press
        // check has surely run before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        // The UP event keeps the DOWN time as its down time but is stamped with the current
        // uptime, after the idle.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the long press posted, such as a dialog or a collect request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull that reloads the shown list, run task by task until it empties: until the reply's rows are applied on the main thread, the list agrees with its adapter. */
    static void pullInStep(ListView list, View swipe) {
        // The number the backend's request counter must reach once the pull's reload request has
        // been answered.
        long answered = Backend.requests() + 1;
        pull(swipe);
        // At most 50 tasks run, and the loop stops early as soon as the list shows no items. Each
        // task runs alone, so any moment where the list and its adapter disagree can be reached by
        // the final assertion.
        for (int i = 0; i < 50 && list.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        TestSupport.awaitAnsweredWithoutLooper(answered);
        // ListView.getCount reports the count the list last took from its adapter, so a mismatch
        // means the adapter changed without the list being told.
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    /** A long press collects the first row, A&B 100%, for li+lei, leaving no dialog; a pull reloads in step; then a pull that finds no rooms empties the list. */
    static void collectThenRefreshEmpty(ListView list, View swipe) throws Exception {
        longPress(list, 0);
        TestSupport.waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // No dialog may still be showing after the collect, because on the voice list the consent
        // dialog was answered before this helper runs.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Index 0 is the first stored collection, so the helper assumes that nothing was collected
        // earlier in the test.
        assertEquals("A&B 100%", Backend.table("collect_rooms").get(0).getString("room_name"));
        assertEquals("li+lei", Backend.table("collect_rooms").get(0).getString("collect_user_name"));

        pullInStep(list, swipe);
        // With the table emptied, the next pull gets no rooms back.
        Backend.table("rooms").clear();
        pull(swipe);
        // Only the start of the end-of-list toast is matched; the other test checks its full text.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("我是有底线的"));
        // The empty reply clears the visible rows as well as showing the toast.
        assertEquals(0, list.getChildCount());
    }

    /**
     * Reads the room name shown in a visible row, which follows the newest-first order.
     */
    private String name(int child) {
        return ((TextView) list.getChildAt(child).findViewById(R.id.room_name_TextView)).getText().toString();
    }

    /**
     * Three rooms are seeded, but only the two of type 1 are expected. 晚会 (May 2) comes before 早会
     * (May 1), so clicking child 1 opens 早会. A wrong password shows the error toast and starts
     * nothing. The right one starts JoinVideoRoomActivity with 早会's name, channel and key.
     */
    @Test
    public void videoRoomsNewestFirstAndOnlyTheRightPasswordEnters() {
        room("早会", 1, "bob", "2024-05-01 09:00:00");
        room("晚会", 1, "bob", "2024-05-02 20:00:00");
        room("语音房", 0, "bob", "2024-05-03 10:00:00");
        open(2);
        assertEquals("晚会", name(0));

        list.performItemClick(list.getChildAt(1), 1, 1);
        HomeViews.answer(null, "654321");
        assertEquals("密码错误，请重试！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        list.performItemClick(list.getChildAt(1), 1, 1);
        HomeViews.answer(null, "123456");
        Intent join = shadowOf(screen).getNextStartedActivity();
        assertEquals(JoinVideoRoomActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("早会", join.getStringExtra("PREFERENCES_GLOBAL_ROOM_NAME"));
        assertEquals("ch-早会", join.getStringExtra("PREFERENCES_GLOBAL_CHANNEL_NAME"));
        assertEquals("ag-早会", join.getStringExtra("PREFERENCES_GLOBAL_CHANNEL_KEY"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageThenShowsTheEndAndAPullStartsAgain() {
        // Seconds 00 to 24 make 房间24 the newest and 房间0 the oldest.
        for (int i = 0; i < 25; i++) {
            room("房间" + i, 1, "bob", String.format("2024-05-01 10:00:%02d", i));
        }
        open(20);
        assertEquals("房间24", name(0));

        // Selecting the last row of the first page (index 19) makes the screen load the next page,
        // which holds the remaining 5 rooms.
        list.setSelection(19);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 25);
        assertEquals("房间0", ((RoomInfo) list.getAdapter().getItem(24)).getRoomName());

        // Selecting the last row again finds no further page, so the end toast appears and the
        // count stays at 25.
        list.setSelection(24);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("我是有底线的，没有更多房间了", ShadowToast.getTextOfLatestToast());
        assertEquals(25, list.getAdapter().getCount());

        // 房间25 has the latest time, so after a reload it must come first.
        room("房间25", 1, "bob", "2024-05-01 10:00:25");
        list.setSelection(0);
        // The pull is only started once the list is scrolled fully to the top.
        TestSupport.waitFor(() -> !list.canScrollVertically(-1));
        pullInStep(list, screen.findViewById(R.id.room_SwipeRefreshView));
        // The reload starts over from the first page, so 26 stored rooms show as 20.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("房间25", ((RoomInfo) list.getAdapter().getItem(0)).getRoomName());

        Backend.table("rooms").clear();
        // Clearing the toasts lets the wait below see the new end toast rather than the identical
        // one shown earlier.
        ShadowToast.reset();
        pull(screen.findViewById(R.id.room_SwipeRefreshView));
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("我是有底线的，没有更多房间了", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aRoomIsCollectedOnceAndOwnRoomsAreNot() throws Exception {
        GlobalPrefs.setUserName(RuntimeEnvironment.getApplication(), "li+lei");
        HomeViews.row("rooms", Map.of("room_name", "A&B 100%", "room_password", "1&2", "room_type", 1, "creator_user", "bob+1",
                "room_topic", "唱歌&聊天", "room_describe", "100%欢乐", "room_time", "9:00&21:00", "Time", "2024-05-01 09:00:00"));
        room("我的", 1, "li+lei", "2024-05-02 09:00:00");
        open(2);

        longPress(list, 1);
        TestSupport.waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Collecting a room leaves its dialog closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JSONObject stored = Backend.table("collect_rooms").get(0);
        assertEquals("li+lei", stored.getString("collect_user_name"));
        assertEquals(1, stored.getInt("room_type"));
        // Each text field of the collected copy must equal the field of the room row it came from.
        for (String field : new String[]{"room_name", "room_password", "creator_user", "room_topic", "room_describe", "room_time"}) {
            assertEquals(Backend.table("rooms").get(0).getString(field), stored.getString(field));
        }
        assertFalse(stored.getString("objectId").isEmpty());

        // A second long press on the same room is refused with a failure toast, and no second copy
        // is stored.
        longPress(list, 1);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("失败："));
        assertEquals("失败：该房间已收藏过了", ShadowToast.getTextOfLatestToast());

        // A long press on one's own room only shows the toast; the final size check confirms that
        // nothing was added.
        longPress(list, 0);
        assertEquals("自己的房间不需要收藏哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Backend.table("collect_rooms").size());
    }
}
