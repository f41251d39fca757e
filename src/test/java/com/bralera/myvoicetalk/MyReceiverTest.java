/*
 * Sends two push events through the app's real broadcast path. It checks that only the event_type
 * 4 notification is passed on, as one bdpush broadcast limited to this package, carrying the title
 * as "room" and the content as "message".
 */
package com.bralera.myvoicetalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private static List<Intent> boardPushes(Application app) {
        List<Intent> found = new ArrayList<>();
        // The shadow records every broadcast the app sent, including the two test events
        // themselves, so only bdpush actions are kept.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.bralera.myvoicetalk.bdpush".equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void passesOnlyANotificationOnAsTheRoomBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.baidu.techain.push.action.PUSH_EVENT").putExtra("event_type", 3)
                .putExtra("id", "m1").putExtra("content", "透传消息"));
        app.sendBroadcast(new Intent("com.baidu.techain.push.action.PUSH_EVENT").putExtra("event_type", 4)
                .putExtra("id", "n1").putExtra("title", "周末聚会").putExtra("content", "UPDATE_LEAVE_MSG"));
        // Runs the queued receivers on the main looper before anything is counted.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> pushes = boardPushes(app);
        // Exactly one result means the event_type 3 message produced no broadcast at all.
        assertEquals(1, pushes.size());
        assertEquals("周末聚会", pushes.get(0).getStringExtra("room"));
        assertEquals("UPDATE_LEAVE_MSG", pushes.get(0).getStringExtra("message"));
        assertEquals(app.getPackageName(), pushes.get(0).getPackage());
    }
}
