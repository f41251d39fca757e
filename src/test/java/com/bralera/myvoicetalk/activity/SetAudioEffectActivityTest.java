/*
 * Checks the audio effect screen. It starts labelled 录音棚 with 13 choices, and a spinner choice
 * made before a recreate survives it. Confirming then stores the chosen effect's value and
 * finishes the screen, and a newly built screen shows that effect as its label.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SetAudioEffectActivityTest {

    @Test
    public void theChosenEffectIsStoredAndShownNextTime() {
        ActivityController<SetAudioEffectActivity> controller = Robolectric.buildActivity(SetAudioEffectActivity.class).setup();
        SetAudioEffectActivity activity = controller.get();
        assertEquals("当前音效：录音棚", label(activity));
        Spinner spinner = activity.findViewById(R.id.sp_effect_type);
        assertEquals(13, spinner.getCount());
        // the framework's own selection (laid out, then reported with the item's view), not the shadow's
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            spinner.setSelection(2);
            // Idling the main looper for 100 ms lets the posted layout and selection callback run
            // before the recreate.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // a rotation: the restored selection is reported again, with no item view
            activity = controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            // Cleared in finally so that other tests keep the default spinner behaviour even if
            // this part throws.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }

        // After recreation the stored choice must still be position 2, so the re-reported
        // selection, which has no item view, must not have reset it.
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
        // Asserts the exact value stored for position 2; the next line checks that a new screen
        // maps it back to the KTV label.
        assertEquals(33620224, GlobalPrefs.getUserAudioEffect(activity));
        assertEquals("当前音效：KTV", label(Robolectric.buildActivity(SetAudioEffectActivity.class).setup().get()));
    }

    private static String label(SetAudioEffectActivity activity) {
        return ((TextView) activity.findViewById(R.id.txt_current_effect)).getText().toString();
    }
}
