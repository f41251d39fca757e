/*
 * Tests the member list reached from the voice room. Two users join in turn, each getting their
 * own list screen. The list for the room's creator counts and names the room's users, refreshes
 * when pulled, and lets the creator send a notification about a chosen member, while the other
 * user is refused. join sets the current user, enters the room, waits for the new room_users row,
 * then presses the members button and builds whatever screen the room starts.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MemberListsActivityTest {

    /** Joins the voice room as the user and opens its member list from the room's 成员 button. */
    private static MemberListsActivity join(Application app, String user) {
        // The user name is a global preference, so the screen acts as whoever was set last; the
        // test resets it before using the other screen.
        GlobalPrefs.setUserName(app, user);
        int before = Backend.table("room_users").size();
        JoinVioceRoomActivity room = JoinVideoRoomActivityTest.enter(JoinVioceRoomActivity.class,
                JoinVideoRoomActivityTest.roomIntent(JoinVioceRoomActivity.class), true);
        // The wait is relative to the count taken before joining, because earlier rows may already
        // exist.
        TestSupport.waitFor(() -> Backend.table("room_users").size() == before + 1);
        room.findViewById(R.id.btn_see_members).performClick();
        Intent[] started = new Intent[1];
        // The started intent is polled until present and held in a one-element array, since a
        // lambda cannot assign a local variable.
        TestSupport.waitFor(() -> (started[0] = shadowOf(room).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MemberListsActivity.class, started[0]).setup().get();
    }

    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.username_TextView)).getText().toString();
    }

    @Test
    public void listsTheJoinedUsersAndOnlyTheCreatorNotifies() throws Exception {
        TestSupport.freshBackend();
        // alice is the creator of this room, which gives her screen permission to notify.
        Backend.table("rooms").add(new JSONObject().put("room_name", "K歌&聊天").put("creator_user", "alice"));
        // This row belongs to a different room name, so it must not be counted.
        Backend.table("room_users").add(new JSONObject().put("objectId", "k1").put("room_name", "K歌")
                .put("user_name", "carol").put("uid", 9).put("Time", "2024-01-01 10:00:00"));
        Application app = RuntimeEnvironment.getApplication();
        MemberListsActivity other = join(app, "li+lei");
        MemberListsActivity screen = join(app, "alice");
        TextView count = screen.findViewById(R.id.member_lists_count_text);
        // The count of two covers li+lei and alice in join order; the other room's row is left
        // out.
        TestSupport.waitFor(() -> "2人".equals(count.getText().toString()));
        ListView list = screen.findViewById(R.id.member_lists_listview);
        assertEquals("li+lei", name(list, 0));
        assertEquals("alice", name(list, 1));

        Backend.table("room_users").add(new JSONObject().put("objectId", "b1").put("room_name", "K歌&聊天")
                .put("user_name", "bob").put("uid", 7).put("Time", "2024-01-01 11:00:00"));
        // The answered-request count before the pull lets the test wait for exactly the refresh
        // reply.
        long answered = Backend.requests();
        synchronized (Backend.table("room_users")) { // the reply waits until the refresh has run
            VideoRoomsListsActivityTest.pull(screen.findViewById(R.id.member_lists_swiperefresh));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The reply is awaited without running the main looper. The list's count must still match
        // its adapter's, and only afterwards is the new count of three waited for.
        TestSupport.awaitAnsweredWithoutLooper(answered + 1);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        TestSupport.waitFor(() -> "3人".equals(count.getText().toString()));

        // Clicking a member opens a dialog, and its confirm button is found by label among the
        // children of the dialog's footer.
        shadowOf(list).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup foot = dialog.findViewById(R.id.ll_dialog_foot);
        for (int i = 0; i < foot.getChildCount(); i++) {
            View child = foot.getChildAt(i);
            if (child instanceof Button && "确认".equals(((Button) child).getText().toString())) {
                child.performClick();
            }
        }
        // The notify row carries the content ON_MIC and the room name.
        TestSupport.waitFor(() -> "通知已发送".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject notify = Backend.table("notify").get(0);
        assertEquals("ON_MIC", notify.getString("content"));
        assertEquals("K歌&聊天", notify.getString("roomname"));

        // Switching the current user back makes the earlier screen act as a non-creator.
        GlobalPrefs.setUserName(app, "li+lei");
        ListView othersList = other.findViewById(R.id.member_lists_listview);
        // That screen loaded when only li+lei had joined, so it lists one user.
        TestSupport.waitFor(() -> othersList.getAdapter().getCount() == 1);
        shadowOf(othersList).performItemClick(0);
        // A non-creator gets only a toast: no new notify row is written and no new dialog opens.
        assertEquals("您不是管理员，没有通知权限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Backend.table("notify").size());
        assertTrue(dialog == ShadowDialog.getLatestDialog());
    }
}
