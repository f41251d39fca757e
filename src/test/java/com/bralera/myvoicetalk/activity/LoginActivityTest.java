/*
 * Covers the login and registration screens against the test backend. It includes a round trip in
 * which an account created through the register screen later logs in, the checks login makes
 * before and after contacting the backend, and the two links to the agreement and privacy screens.
 * type sets an EditText's text by view id and is package-visible for other tests.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.Md5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void aUserRegisteredThroughTheAppLogsInThroughTheApp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register button's intent is checked by class name and then used to build the
        // register screen itself.
        login.findViewById(R.id.btn_register).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        type(register, R.id.et_input_nick, "li+lei");
        type(register, R.id.et_input_phone, "13800000000");
        type(register, R.id.et_input_pwd, "abcd1234");
        type(register, R.id.et_input_confirm_pwd, "abcd1234");
        // The privacy checkbox is ticked before submitting, as a user would.
        register.findViewById(R.id.cb_agree_privacy).performClick();
        register.findViewById(R.id.btn_register).performClick();
        // Registration completes asynchronously; the screen finishing marks that it is done.
        TestSupport.waitFor(register::isFinishing);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        // The backend row holds the MD5 of the typed password rather than the plain text, and the
        // phone number as typed.
        JSONObject row = Backend.where("users", "username", "li+lei").get(0);
        assertEquals(Md5Util.md5("abcd1234"), row.optString("password"));
        assertEquals("13800000000", row.optString("mobilePhoneNumber"));

        // Clearing the saved password means the next login screen cannot prefill it, so the user
        // must type it; the saved user name still appears in its field.
        GlobalPrefs.setUserPassword(register, "");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("li+lei", ((EditText) again.findViewById(R.id.et_user_name)).getText().toString());
        type(again, R.id.et_user_pwd, "abcd1234");
        again.findViewById(R.id.checkbox).performClick();
        again.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(again::isFinishing);
        assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
        // After login the saved password is the same MD5 hash the backend holds.
        assertEquals(Md5Util.md5("abcd1234"), GlobalPrefs.getUserPassword(again));
    }

    @Test
    public void loginNeedsConsentRefusesAWrongPasswordAndReadsMembership() throws Exception {
        // The stored password is hashed, matching what the screen sends, and isMember is 1 so the
        // saved membership status can be checked.
        Backend.table("users").add(new JSONObject().put("username", "vip").put("password", Md5Util.md5("right123")).put("isMember", 1));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_name, "vip");
        type(login, R.id.et_user_pwd, "wrong123");
        // Without consent the click only shows a toast, and the unchanged request count shows
        // nothing was sent.
        long requests = Backend.requests();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请先阅读并同意隐私政策！", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, Backend.requests());

        login.findViewById(R.id.checkbox).performClick();
        // The third-party login button is found by its label; with no client app installed it only
        // shows a toast.
        ArrayList<View> wx = new ArrayList<>();
        login.getWindow().getDecorView().findViewsWithText(wx, "微信登录", View.FIND_VIEWS_WITH_TEXT);
        wx.get(0).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.btn_login).performClick();
        // A wrong password leaves the screen open and saves no user name.
        TestSupport.waitFor(() -> "登陆失败！用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", GlobalPrefs.getUserName(login));

        type(login, R.id.et_user_pwd, "right123");
        login.findViewById(R.id.btn_login).performClick();
        // The right password closes the screen and saves the user name and the row's membership
        // value of 1.
        TestSupport.waitFor(login::isFinishing);
        assertEquals("vip", GlobalPrefs.getUserName(login));
        assertEquals(1, GlobalPrefs.getMemberStatus(login));
    }

    @Test
    public void agreementAndPrivacyButtonsOpenThoseScreens() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each link starts its own screen, and each started intent is built to show the target
        // sets up from it.
        login.findViewById(R.id.btn_conceal).performClick();
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals(UserConcealActivity.class.getName(), agreement.getComponent().getClassName());
        Robolectric.buildActivity(UserConcealActivity.class, agreement).setup();
        login.findViewById(R.id.btn_privacy_policy).performClick();
        Intent policy = shadowOf(login).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup();
        assertFalse(login.isFinishing());
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
