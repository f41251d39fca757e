/*
 * Checks the conversation list and its unread badge. Two messages from bob sent before the list
 * opens must show one row titled bob with a count of 2, and a third message arriving while the
 * list is shown must raise the count to 3. A tap must store bob's id as chat partner and start the
 * chat screen. The list is then paused, the chat is built from the started intent, loaded and
 * destroyed, and on resume the badge must be hidden.
 */
package com.bralera.myvoicetalk.activity;

import static com.bralera.myvoicetalk.activity.IMChatActivityTest.peerSends;
import static com.bralera.myvoicetalk.activity.IMChatActivityTest.text;
import static com.bralera.myvoicetalk.activity.IMChatActivityTest.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.constants.GlobalInfo;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IMChatListsActivityTest {

    /**
     * Row 0 is rebuilt from the adapter on each call, so it reflects the current data rather than
     * a view kept from before.
     */
    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void listsConversationsWithTheirUnreadCount() throws Exception {
        TestSupport.freshBackend();
        Application app = RuntimeEnvironment.getApplication();
        String aliceId = user("alice");
        String bobId = user("bob");
        GlobalPrefs.setUserName(app, "alice");
        peerSends("bob", aliceId, "一");
        peerSends("bob", aliceId, "二");

        ActivityController<IMChatListsActivity> controller = Robolectric.buildActivity(IMChatListsActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.chatlist_listView);
        // Both conditions are polled together, so the test goes on only once the single row counts
        // both messages.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1
                && "2".equals(text(row(list), R.id.chat_unread_tv)));
        assertEquals("bob", text(row(list), R.id.chat_title_tv));

        peerSends("bob", aliceId, "三");
        TestSupport.waitFor(() -> "3".equals(text(row(list), R.id.chat_unread_tv)));

        // Tapping through the shadow uses the adapter position, so no child needs to be laid out.
        shadowOf(list).performItemClick(0);
        assertEquals(bobId, GlobalInfo.getChatToUserId(app));
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), started.getComponent().getClassName());

        // Reading the chat clears the count once the list is back in front.
        controller.pause();
        // The intent has no partner extra, so the chat finds bob through the partner id stored by
        // the tap.
        ActivityController<IMChatActivity> chat = Robolectric.buildActivity(IMChatActivity.class, started).setup();
        ListView messages = chat.get().findViewById(R.id.chat_listView);
        // Three loaded messages mean the chat has read the whole conversation before it is torn
        // down.
        TestSupport.waitFor(() -> messages.getAdapter().getCount() == 3);
        chat.pause().stop().destroy();
        controller.resume();
        // The row is taken from the adapter again after resume. A cleared count shows as a hidden
        // badge, not as a 0.
        assertEquals(View.GONE, row(list).findViewById(R.id.chat_unread_tv).getVisibility());
    }
}
