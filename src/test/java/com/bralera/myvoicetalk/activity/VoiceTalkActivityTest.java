/*
 * Robolectric tests of VoiceTalkActivity's buttons, checked only through the toasts they show.
 * Joining or quitting with an empty room name gives the same refusal toast. The mic and speaker
 * buttons switch between on and off on each click, and their toasts end in _0, so that code is
 * what these tests require of the engine calls. The second test takes a snapshot of the live
 * threads before setup and, after a full teardown, waits until JoinRoomActivityTest.newTimerRuns
 * finds none among the newer threads.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VoiceTalkActivityTest {
    @Test
    public void refusesAnEmptyRoomAndJoinsATypedOne() {
        VoiceTalkActivity activity = Robolectric.buildActivity(VoiceTalkActivity.class).setup().get();
        activity.findViewById(R.id.join_room_btn).performClick();
        assertEquals("房间号不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.room_name_editText)).setText("1001");
        activity.findViewById(R.id.join_room_btn).performClick();
        assertEquals("加入房间成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void togglesMicAndSpeakerAndQuitsToastingTheEngineResults() {
        // Threads alive before the activity exists, compared after destroy to find any it left
        // running.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<VoiceTalkActivity> controller = Robolectric.buildActivity(VoiceTalkActivity.class).setup();
        VoiceTalkActivity activity = controller.get();
        // Quit checks the room name as join does and gives the same toast when it is empty.
        activity.findViewById(R.id.quit_room_btn).performClick();
        assertEquals("房间号不能为空", ShadowToast.getTextOfLatestToast());

        // The first click shows three toasts in order, with micLevel last, and each of them is
        // checked.
        activity.findViewById(R.id.micro_btn).performClick();
        assertTrue(ShadowToast.showedToast("testMic is 0"));
        assertTrue(ShadowToast.showedToast("麦克风开启_0"));
        assertEquals("micLevel is 0", ShadowToast.getTextOfLatestToast());
        // A second click turns the mic back off.
        activity.findViewById(R.id.micro_btn).performClick();
        assertEquals("麦克风关闭_0", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.speaker_btn).performClick();
        assertEquals("扬声器开启_0", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.speaker_btn).performClick();
        assertEquals("扬声器关闭_0", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.room_name_editText)).setText("1001");
        activity.findViewById(R.id.quit_room_btn).performClick();
        assertEquals("退出房间_0", ShadowToast.getTextOfLatestToast());
        // Pause, stop and destroy run in lifecycle order, so the activity's teardown code runs
        // before the thread check.
        controller.pause().stop().destroy();
        TestSupport.waitFor(() -> !JoinRoomActivityTest.newTimerRuns(before));
    }
}
