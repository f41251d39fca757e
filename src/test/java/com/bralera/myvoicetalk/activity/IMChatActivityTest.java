/*
 * Exercises the one-to-one chat screen against the backend replacement. Users are seeded directly
 * into the users table. A peer's messages are posted through the app's own HTTP helper to the
 * backend's IM send endpoint, as if from another phone. The single test walks one conversation in
 * order: the history loads, an empty send is refused, a typed message is stored and shown, a later
 * incoming message appears live, and deleting the conversation closes the screen and empties the
 * conversation list. Finally a fresh screen shows only the message sent after the delete.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.constants.GlobalInfo;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.HttpUtil;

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
public class IMChatActivityTest {

    /** A users record of the backend; its objectId is the user's IM id. */
    public static String user(String name) throws Exception {
        // The id is derived from the name, so callers get it without reading the table back.
        // Calling this twice with one name adds a second row with the same id.
        String id = "id_" + name;
        Backend.table("users").add(new JSONObject().put("objectId", id).put("username", name)
                .put("head_image_url", ""));
        return id;
    }

    /** The peer, on his own phone, writes to a user through the backend. */
    public static void peerSends(String peer, String toId, String text) throws Exception {
        // Only the text is URI-encoded. The peer and toId go into the form body as given, so they
        // must not contain '&' or '='.
        String answer = HttpUtil.post("https://server.example/bmob/im/send", "application/x-www-form-urlencoded",
                "from=" + peer + "&toId=" + toId + "&content=" + Uri.encode(text) + "&extra={}&msgType=txt", "UTF-8");
        // Any answer whose code is not 200 fails the calling test at once.
        assertEquals(200, new JSONObject(answer).getInt("code"));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertRow(ListView list, int position, String name, String content) {
        // Builds the row view straight from the adapter, so the check does not depend on which
        // rows the ListView has laid out.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, text(row, R.id.chat_user_name_tv));
        assertEquals(content, text(row, R.id.chat_content_tv));
    }

    @Test
    public void chatsWithThePeer() throws Exception {
        TestSupport.freshBackend();
        Application app = RuntimeEnvironment.getApplication();
        String aliceId = user("alice");
        String bobId = user("bob");
        GlobalPrefs.setUserName(app, "alice");
        peerSends("bob", aliceId, "早上好");
        // Runs whatever the send posted to the main looper before the chat screen exists.
        shadowOf(Looper.getMainLooper()).idle();

        // The intent carries no extras, so the chat partner comes from this stored id.
        GlobalInfo.setChatToUserId(app, bobId);
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class,
                new Intent(app, IMChatActivity.class)).setup().get();
        ListView list = chat.findViewById(R.id.chat_listView);
        // One row means the message sent before the screen opened is loaded as history.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("bob", ((TextView) chat.findViewById(R.id.chat_name_tv)).getText().toString());
        assertRow(list, 0, "bob", "早上好");

        chat.findViewById(R.id.send_button).performClick();
        // The empty-input check answers on the click, so the toast is read without waiting.
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());

        EditText input = chat.findViewById(R.id.send_edittext);
        input.setText("你好");
        chat.findViewById(R.id.send_button).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertRow(list, 1, "alice", "你好");
        // A successful send clears the input field.
        assertEquals("", input.getText().toString());
        // Index 1 is used because the peer's first message is row 0 of the same table.
        JSONObject sent = Backend.table("im_messages").get(1);
        assertEquals(aliceId, sent.getString("fromId"));
        assertEquals(bobId, sent.getString("toId"));
        assertEquals("你好", sent.getString("content"));

        peerSends("bob", aliceId, "在吗");
        // The new message appears without reopening the screen.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        assertRow(list, 2, "bob", "在吗");

        chat.findViewById(R.id.delete_item_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup foot = dialog.findViewById(R.id.ll_dialog_foot);
        // The dialog's foot is searched for the button labelled 确定 rather than reached by an id,
        // and only that button is clicked.
        for (int i = 0; i < foot.getChildCount(); i++) {
            View child = foot.getChildAt(i);
            if (child instanceof Button && "确定".equals(((Button) child).getText().toString())) {
                child.performClick();
            }
        }
        assertTrue(chat.isFinishing());
        IMChatListsActivity conversations = Robolectric.buildActivity(IMChatListsActivity.class).setup().get();
        // Built right after the delete. Zero conversations shows that the delete removed bob's
        // conversation for alice.
        assertEquals(0, ((ListView) conversations.findViewById(R.id.chatlist_listView)).getAdapter().getCount());

        peerSends("bob", aliceId, "晚上见");
        shadowOf(Looper.getMainLooper()).idle();
        IMChatActivity again = Robolectric.buildActivity(IMChatActivity.class,
                new Intent(app, IMChatActivity.class)).setup().get();
        ListView later = again.findViewById(R.id.chat_listView);
        TestSupport.waitFor(() -> later.getAdapter().getCount() > 0);
        // The count must be exactly one. The three earlier messages stay hidden after the delete,
        // and only 晚上见 is shown.
        assertEquals(1, later.getAdapter().getCount());
        assertRow(later, 0, "bob", "晚上见");
    }
}
