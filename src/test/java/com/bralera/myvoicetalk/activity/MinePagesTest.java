/*
 * Tests the screens reached from the personal page. These are the suggestion and report forms,
 * which store rows in the suggestions table, the about screen, the user agreement and privacy
 * policy screens with their consent flags, and the ad switch, whose state persists in preferences.
 * Each test starts from an empty backend. concealFlag reads the agreement flag straight from the
 * preferences file with a chosen default, and dialogButton finds a view by its text in the latest
 * dialog.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void suggestionIsStoredByTheBackendAndTheScreenCloses() {
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.Et_Suggest_Content)).setText("房间再多一些 & 更稳定");
        ((EditText) activity.findViewById(R.id.Et_QQ_Content)).setText("12345");
        activity.findViewById(R.id.Button_Submit_Content).performClick();

        // Submission completes asynchronously; the screen finishing marks that it is done.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("提交，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Exactly one row is stored, with the ampersand in the text intact and the contact number
        // under QQ.
        List<JSONObject> rows = Backend.table("suggestions");
        assertEquals(1, rows.size());
        assertEquals("房间再多一些 & 更稳定", rows.get(0).optString("Suggest"));
        assertEquals("12345", rows.get(0).optString("QQ"));
    }

    @Test
    public void emptySuggestionIsRefused() {
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // An empty suggestion shows a toast and the screen stays open.
        activity.findViewById(R.id.Button_Submit_Content).performClick();
        assertEquals("建议内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reportRefusesEmptyTextStaysOpenOnAFailureThenIsStoredByTheBackendAndCloses() {
        JuBaoActivity activity = Robolectric.buildActivity(JuBaoActivity.class).setup().get();
        // The unchanged request count after the empty submit shows no request was sent.
        long requests = Backend.requests();
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("举报内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, Backend.requests());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_suggestion)).setText("房间里有广告 & 骚扰");
        ((EditText) activity.findViewById(R.id.et_qq)).setText("67890");
        // The returned Runnable runs in finally, so the failing handler is removed even if an
        // assertion fails; the retry below depends on that.
        Runnable restore = StartingActivityTest.answer("/gotoRoomUserSuggest", p -> {
            throw new JSONException("server down");
        });
        try {
            activity.findViewById(R.id.btn_submit).performClick();
            // A failed request shows a toast and keeps the form open for another try.
            TestSupport.waitFor(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
        } finally {
            restore.run();
        }
        // The retry stores exactly one row, which shows the failed attempt stored nothing.
        activity.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("提交，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<JSONObject> rows = Backend.table("suggestions");
        assertEquals(1, rows.size());
        assertEquals("房间里有广告 & 骚扰", rows.get(0).optString("Suggest"));
        assertEquals("67890", rows.get(0).optString("QQ"));
    }

    @Test
    public void aboutShowsNameAndVersionAndBackCloses() {
        AboutAppActivity activity = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals("我的语音聊天室 1.0.10", ((TextView) activity.findViewById(R.id.myapp_version_name)).getText().toString());
        activity.findViewById(R.id.voice_about_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userAgreementAgreeStoresTheFlagDisagreeAsksThenLeaves() {
        UserConcealActivity activity = Robolectric.buildActivity(UserConcealActivity.class).setup().get();
        // Agreeing writes the flag as true; the false default makes the true result prove it was
        // stored. The screen then closes.
        activity.findViewById(R.id.btn_agree).performClick();
        assertTrue(concealFlag(activity, false));
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(UserConcealActivity.class).setup().get();
        // The privacy link opens the privacy policy screen.
        activity.findViewById(R.id.privacy_link).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Disagreeing opens a dialog. Choosing to keep using the app dismisses it, leaves the
        // screen open and keeps the flag true.
        activity.findViewById(R.id.btn_disagree).performClick();
        assertTrue(dialogButton("不同意用户协议将无法使用") instanceof TextView);
        dialogButton("继续使用").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(concealFlag(activity, false));

        activity.findViewById(R.id.btn_disagree).performClick();
        // Choosing to quit closes the screen, and because the default passed here is true, a false
        // result shows the flag was written as false.
        dialogButton("退出应用").performClick();
        assertTrue(activity.isFinishing());
        assertFalse(concealFlag(activity, true));
    }

    private static boolean concealFlag(Context context, boolean unset) {
        // Reads the same preferences file and key the screens write, with unset as the value
        // returned when the key is absent.
        return context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE)
                .getBoolean("PREFERENCES_GLOBAL_USER_CONCEAL", unset);
    }

    private static View dialogButton(String text) {
        ArrayList<View> views = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // When several views contain the text, the last one found is used; with none, get throws
        // IndexOutOfBoundsException.
        return views.get(views.size() - 1);
    }

    @Test
    public void privacyPolicyShowsTheTextAndAgreeStoresConsent() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // The policy text must be longer than 100 characters and contain the policy title phrase.
        String text = ((TextView) activity.findViewById(R.id.app_yszc_tv)).getText().toString();
        assertTrue(text.length() > 100 && text.contains("隐私政策"));
        activity.findViewById(R.id.user_agreement_tv).performClick();
        assertEquals(UserConcealActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Agreeing stores consent in preferences and closes the screen.
        activity.findViewById(R.id.agree_btn).performClick();
        assertTrue(GlobalPrefs.getPrivacyPolicy(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adSettingFlipsAndSurvivesReopening() {
        // The switch starts with the off drawable; one click turns it on and shows a toast.
        ActivityController<AdSettingActivity> first = Robolectric.buildActivity(AdSettingActivity.class).setup();
        ImageButton button = first.get().findViewById(R.id.ad_switch);
        assertEquals(R.drawable.ios_off, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertEquals("已开启", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ios_on, shadowOf(button.getBackground()).getCreatedFromResId());
        // The first screen is destroyed before a new one opens, so the on state must come from
        // stored preferences rather than from the old screen.
        first.pause().stop().destroy();

        AdSettingActivity again = Robolectric.buildActivity(AdSettingActivity.class).setup().get();
        button = again.findViewById(R.id.ad_switch);
        assertTrue(GlobalPrefs.getAdSetting(again));
        assertEquals(R.drawable.ios_on, shadowOf(button.getBackground()).getCreatedFromResId());
        // A second click turns the switch off again and writes false.
        button.performClick();
        assertEquals("已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalPrefs.getAdSetting(again));
    }
}
