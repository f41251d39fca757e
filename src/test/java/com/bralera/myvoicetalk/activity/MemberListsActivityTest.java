package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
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

    private static void join(Application app, String user) {
        GlobalPrefs.setUserName(app, user);
        int before = Backend.table("room_users").size();
        Robolectric.buildActivity(JoinVioceRoomActivity.class,
                JoinVideoRoomActivityTest.roomIntent(JoinVioceRoomActivity.class)).setup();
        TestSupport.waitFor(() -> Backend.table("room_users").size() == before + 1);
    }

    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.username_TextView)).getText().toString();
    }

    @Test
    public void listsTheJoinedUsersAndOnlyTheCreatorNotifies() throws Exception {
        TestSupport.freshBackend();
        Application app = RuntimeEnvironment.getApplication();
        join(app, "alice");
        join(app, "bob");

        GlobalPrefs.setUserName(app, "alice");
        Intent intent = new Intent(app, MemberListsActivity.class)
                .putExtra("PREFERENCES_GLOBAL_ROOM_NAME", "周末聚会")
                .putExtra("PREFERENCES_GLOBAL_ROOM_CREATERNAME", "alice");
        MemberListsActivity screen = Robolectric.buildActivity(MemberListsActivity.class, intent).setup().get();
        TextView count = screen.findViewById(R.id.member_lists_count_text);
        TestSupport.waitFor(() -> "2人".equals(count.getText().toString()));
        ListView list = screen.findViewById(R.id.member_lists_listview);
        assertEquals("alice", name(list, 0));
        assertEquals("bob", name(list, 1));

        shadowOf(list).performItemClick(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup foot = dialog.findViewById(R.id.ll_dialog_foot);
        for (int i = 0; i < foot.getChildCount(); i++) {
            View child = foot.getChildAt(i);
            if (child instanceof Button && "确认".equals(((Button) child).getText().toString())) {
                child.performClick();
            }
        }
        TestSupport.waitFor(() -> "通知已发送".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject notify = Backend.table("notify").get(0);
        assertEquals("ON_MIC", notify.getString("content"));
        assertEquals("周末聚会", notify.getString("roomname"));

        GlobalPrefs.setUserName(app, "bob");
        shadowOf(list).performItemClick(0);
        assertEquals("您不是管理员，没有通知权限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Backend.table("notify").size());
        assertTrue(dialog == ShadowDialog.getLatestDialog());
    }
}
