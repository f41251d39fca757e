/*
 * Tests the notifications for incoming chat messages, using IMChatActivityTest's user and
 * peerSends to register users and deliver messages to alice. A message arriving while no chat is
 * open gives one notification with the sender as title and the text as body. Its content intent
 * opens IMChatActivity, the sender's id is stored through GlobalInfo as the chat target, and the
 * phone vibrates for 500 ms. The test then opens bob's chat from that intent and checks that his
 * messages are listed instead of notified while the chat is in front, and are notified again when
 * it is stopped. Messages from carol are notified without changing which chat is open, and her
 * notification's intent opens her chat.
 */
package com.bralera.myvoicetalk.receiver;

import static com.bralera.myvoicetalk.activity.IMChatActivityTest.peerSends;
import static com.bralera.myvoicetalk.activity.IMChatActivityTest.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.activity.IMChatActivity;
import com.bralera.myvoicetalk.constants.GlobalInfo;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BmobMessageHandlerTest {

    @Test
    public void notifiesAMessageArrivingOutsideItsChat() throws Exception {
        TestSupport.freshBackend();
        Application app = RuntimeEnvironment.getApplication();
        String aliceId = user("alice");
        String bobId = user("bob");
        // Alice is the logged-in user, so messages sent to aliceId count as incoming.
        GlobalPrefs.setUserName(app, "alice");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        peerSends("bob", aliceId, "晚上见");
        TestSupport.waitFor(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("bob", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("晚上见", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(IMChatActivity.class.getName(), open.getComponent().getClassName());
        // Notifying bob's message also records him as the chat to open.
        assertEquals(bobId, GlobalInfo.getChatToUserId(app));
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // While the chat with bob is open, his messages are listed there and not notified.
        manager.cancelAll();
        ActivityController<IMChatActivity> chat = Robolectric.buildActivity(IMChatActivity.class, open).setup();
        ListView list = chat.get().findViewById(R.id.chat_listView);
        // The chat opens already holding the first message, 晚上见, so the count starts at 1.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        peerSends("bob", aliceId, "到了");
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(0, notifications.size());
        // In the background (home pressed) they are notified again.
        chat.pause().stop();
        peerSends("bob", aliceId, "你在哪");
        TestSupport.waitFor(() -> notifications.size() == 1);
        chat.restart().resume();

        // Others' messages are notified meanwhile and don't change which chat is open, nor does coming back to it.
        user("carol");
        // The notifications are cleared before each of carol's two messages, so each wait sees
        // exactly the one just sent.
        for (String text : new String[]{"在吗", "人呢"}) {
            manager.cancelAll();
            peerSends("carol", aliceId, text);
            TestSupport.waitFor(() -> notifications.size() == 1);
        }
        // Kept from carol's last notification so it can be opened at the end.
        Intent carols = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        manager.cancelAll();
        // Leaving the chat briefly and returning must leave it as bob's chat.
        chat.pause().resume();
        peerSends("bob", aliceId, "好的");
        // Four listed messages are bob's 晚上见, 到了, 你在哪 and 好的, which shows that carol's
        // notifications did not retarget the open chat.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals(0, notifications.size());

        // Tapping carol's notification then opens her chat.
        TextView name = Robolectric.buildActivity(IMChatActivity.class, carols).setup().get().findViewById(R.id.chat_name_tv);
        TestSupport.waitFor(() -> "carol".equals(name.getText().toString()));
    }
}
