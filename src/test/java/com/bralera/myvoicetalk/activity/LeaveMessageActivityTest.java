/*
 * Exercises the message board of one room against the test backend. It covers loading filtered by
 * room, refusing an empty post, posting with a notify row, reloading only on a push broadcast for
 * the same room, paging twenty rows at a time, and the report and back buttons. open starts the
 * screen and waits until it has sent at least one backend request. text renders an adapter row
 * directly to read one of its TextViews, and push builds the broadcast the screen listens for,
 * with the room name as its title.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LeaveMessageActivityTest {

    /**
     * The request count is recorded first, so the wait ends only after a request issued by this
     * screen.
     */
    private static LeaveMessageActivity open(Application app) {
        long requests = Backend.requests();
        Intent intent = new Intent(app, LeaveMessageActivity.class).putExtra("PREFERENCES_GLOBAL_ROOM_NAME", "K歌&聊天");
        LeaveMessageActivity screen = Robolectric.buildActivity(LeaveMessageActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> Backend.requests() > requests);
        return screen;
    }

    private static String text(ListView list, int position, int id) {
        // Asks the adapter for a fresh row view instead of reading ListView children, which need
        // not be laid out in a test.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The Baidu push that a post on the board sends to the room's members. */
    private static Intent push(String room) {
        // Only the title changes between calls; the action, the event type and the content marker
        // stay fixed.
        return new Intent("com.baidu.techain.push.action.PUSH_EVENT").putExtra("event_type", 4)
                .putExtra("title", room).putExtra("content", "UPDATE_LEAVE_MSG");
    }

    @Test
    public void postsAndReloadsOnThePushForTheRoom() throws Exception {
        TestSupport.freshBackend();
        Application app = RuntimeEnvironment.getApplication();
        GlobalPrefs.setUserName(app, "li+lei");
        // This comment belongs to a different room name, so the board must start with zero rows.
        Backend.table("comments").add(new JSONObject().put("objectId", "k1").put("room_name", "K歌")
                .put("user_name", "carol").put("comment_content", "别的房间的留言").put("Time", "2024-05-01 10:00:00"));
        LeaveMessageActivity screen = open(app);
        ListView list = screen.findViewById(R.id.lv_leave_msg);
        assertEquals(0, list.getAdapter().getCount());

        // With the input empty, sending only shows a toast.
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("输入内容不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        EditText input = screen.findViewById(R.id.et_comment);
        input.setText("今晚八点见");
        screen.findViewById(R.id.btn_send).performClick();
        // The new row and the notify entry are produced by separate requests, so the test waits
        // for both.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && Backend.table("notify").size() == 1);
        assertEquals("今晚八点见", text(list, 0, R.id.titleText));
        assertEquals("li+lei", text(list, 0, R.id.idText));
        // A successful post clears the input field.
        assertEquals("", input.getText().toString());
        JSONObject notify = Backend.table("notify").get(0);
        assertEquals("UPDATE_LEAVE_MSG", notify.getString("content"));
        assertEquals("K歌&聊天", notify.getString("roomname"));

        // bob posts from his phone; the push for another room changes nothing, the one for this room reloads
        HttpUtil.post("https://server.example/insertCommentLists", "application/x-www-form-urlencoded",
                "room_name=" + Uri.encode("K歌&聊天") + "&user_name=bob&comment_content=收到", "UTF-8");
        // Broadcasts are delivered on the main looper, so it is idled before checking that a push
        // for another room leaves the list at one row.
        app.sendBroadcast(push("别的房间"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // The answered-request count taken before the push lets the test wait for exactly one more
        // reply.
        long answered = Backend.requests();
        synchronized (Backend.table("comments")) { // the reply waits until the reload has run
            app.sendBroadcast(push("K歌&聊天"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The reply is awaited without running the main looper. At that point the list's count
        // must still match its adapter's, and only afterwards is the reloaded second row waited
        // for.
        TestSupport.awaitAnsweredWithoutLooper(answered + 1);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // Rows are shown newest first, so the reply sent second sits at position 0.
        assertEquals("收到", text(list, 0, R.id.titleText));
    }

    @Test
    public void loadsTwentyAPage() throws Exception {
        TestSupport.freshBackend();
        // Twenty-five rows for this room, inserted in order from c0 to c24.
        for (int i = 0; i < 25; i++) {
            Backend.table("comments").add(new JSONObject().put("objectId", "c" + i).put("room_name", "K歌&聊天")
                    .put("user_name", "bob").put("comment_content", "第" + i + "条").put("Time", "2024-05-01 10:00:00"));
        }
        LeaveMessageActivity screen = open(RuntimeEnvironment.getApplication());
        ListView list = screen.findViewById(R.id.lv_leave_msg);
        // The first page holds 20 rows in reverse insertion order, so position 0 shows the last
        // row added (index 24).
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("第24条", text(list, 0, R.id.titleText));
        // Loading more appends the remaining 5 rows, so the last position, 24, shows the first row
        // inserted.
        screen.onLoadMore();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 25);
        assertEquals("第0条", text(list, 24, R.id.titleText));
    }

    @Test
    public void reportOpensTheReportScreenAndBackCloses() {
        TestSupport.freshBackend();
        LeaveMessageActivity screen = open(RuntimeEnvironment.getApplication());
        // The report entry is found by its label. The started screen is then built to show that it
        // sets up from that intent.
        HomeViews.click(screen.getWindow().getDecorView(), "举报");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(JuBaoActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(JuBaoActivity.class, next).setup();

        // The back arrow finishes the board.
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
