/*
 * Tests the personal center and the membership screen it opens. Each test starts with a fresh
 * backend, and the payment helper's paid flag is reset after each test. logIn writes consent, name
 * and member status to preferences and adds a matching users row, so the screens see the same user
 * both locally and on the backend. The tests cover the logged-out header and its consent gate, the
 * logged-in header and buttons, refreshing member status from the backend, logout and account
 * cancellation, payment never granting membership by itself, and the double-back exit.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @After
    public void tearDown() {
        // The paid flag is set through a static method, so it outlives a test; resetting it keeps
        // a completed payment from reaching later tests.
        PayTask.setPaidForTest(false);
    }

    @Test
    public void loggedOutHeaderAsksForConsentThenOpensLogin() {
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        TextView header = activity.findViewById(R.id.user_name);
        assertEquals("点击登陆", header.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_account).getVisibility());

        // Without stored privacy consent, the click only shows the consent dialog and starts no
        // activity.
        header.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Once consent is stored, the same click opens the login screen.
        GlobalPrefs.setPrivacyPolicy(activity, true);
        header.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInHeaderShowsNameAndMemberStatus() throws Exception {
        logIn("alice", 1);
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // The header joins name and status with a newline; isMember 1 shows as 会员.
        assertEquals("alice\n会员", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_account).getVisibility());
    }

    @Test
    public void refreshTakesMemberStatusFromTheBackend() throws Exception {
        // A name containing a plus sign must still match the backend row whose objectId and
        // username are li+lei when the status is refreshed.
        logIn("li+lei", 1);
        // The local status is forced to 0 while the backend row says 1, so only a read from the
        // backend can make the header show 会员.
        GlobalPrefs.setMemberStatus(RuntimeEnvironment.getApplication(), 0);
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        TextView header = activity.findViewById(R.id.user_name);
        assertEquals("li+lei\n非会员", header.getText().toString());

        click(activity, "刷新会员状态");

        TestSupport.waitFor(() -> header.getText().toString().equals("li+lei\n会员"));
        // The refresh also writes the backend's value 1 back into preferences.
        assertEquals(1, GlobalPrefs.getMemberStatus(activity));
    }

    @Test
    public void logOutAndCancelAccountClearTheStoredUser() throws Exception {
        logIn("alice", 0);
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // Logout acts at once, with no dialog: the name is cleared and the header returns to the
        // logged-out text.
        activity.findViewById(R.id.logout).performClick();
        assertEquals("", GlobalPrefs.getUserName(activity));
        assertEquals("点击登陆", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.logout).getVisibility());

        logIn("bob", 0);
        // A new screen is built because the first one now shows the logged-out state, with the
        // cancel button hidden.
        activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        activity.findViewById(R.id.cancel_account).performClick();
        // Cancelling the account asks first, so the name stays stored until the dialog's confirm
        // button is clicked.
        assertEquals("bob", GlobalPrefs.getUserName(activity));
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(ok.size() - 1).performClick();
        assertEquals("", GlobalPrefs.getUserName(activity));
        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentDoesNotMakeAMemberOnlyTheBackendDoes() throws Exception {
        logIn("li+lei", 0);
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(center, "开通会员");
        Intent next = shadowOf(center).getNextStartedActivity();
        // Robolectric only records the started intent, so the test builds the membership screen
        // from that intent itself.
        ToBeMemberActivity activity = Robolectric.buildActivity(ToBeMemberActivity.class, next).setup().get();
        TextView status = activity.findViewById(R.id.be_member_textView);
        assertEquals("当前状态：非会员", status.getText().toString());

        click(activity, "支付宝支付");
        // With the paid flag unset, the payment reports as unfinished, and the status stays 非会员 in
        // both the label and preferences.
        TestSupport.waitFor(() -> "支付未完成，会员状态未改变".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前状态：非会员", status.getText().toString());
        assertEquals(0, GlobalPrefs.getMemberStatus(activity));

        // Even a completed payment leaves the status to the backend's isMember, still 0 here.
        PayTask.setPaidForTest(true);
        click(activity, "支付宝支付");
        TestSupport.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前状态：非会员", status.getText().toString());

        // logIn added the only users row; setting its isMember to 1 is what finally changes the
        // label on the next payment attempt.
        Backend.table("users").get(0).put("isMember", 1);
        click(activity, "支付宝支付");
        TestSupport.waitFor(() -> "当前状态：会员".equals(status.getText().toString()));

        // Back on the membership screen finishes it directly, with no confirmation step.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnceWarnsBackTwiceWithinTwoSecondsCloses() {
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // The first back only shows the warning toast; the second, sent right away, closes the
        // screen.
        pressBack(activity);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * Dispatches a down and an up key event, so the press goes through the activity's key handling
     * rather than a direct onBackPressed call.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Stores consent, name and member status in preferences, and adds a users row whose objectId
     * and username are both the name, so local and backend state agree.
     */
    private static void logIn(String name, int isMember) throws Exception {
        GlobalPrefs.setPrivacyPolicy(RuntimeEnvironment.getApplication(), true);
        GlobalPrefs.setUserName(RuntimeEnvironment.getApplication(), name);
        GlobalPrefs.setMemberStatus(RuntimeEnvironment.getApplication(), isMember);
        Backend.table("users").add(new JSONObject().put("objectId", name).put("username", name).put("isMember", isMember));
    }

    /**
     * Clicks the first view in the window whose text matches; findViewsWithText matches text
     * contained in a view, ignoring case, so the label must pick out the wanted view first, and
     * the call fails with an index error when nothing matches.
     */
    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }
}
