/*
 * Tests registration. fill builds the screen, types a name, a fixed phone number and a matching
 * password pair, and ticks the privacy box. The tests check four cases: a password that is not 8
 * characters is refused on the device with no request, a taken name shows the server's reason, a
 * failing request stores nothing, and a direct post asking for membership still yields isMember 0.
 */
package com.bralera.myvoicetalk.activity;

import static com.bralera.myvoicetalk.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.HttpUtil;
import com.bralera.myvoicetalk.tools.Md5Util;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void aShortPasswordSendsNothingAndATakenNameShowsTheServersReason() {
        RegisterActivity first = fill("小红", "abcd1234");
        first.findViewById(R.id.btn_register).performClick();
        // The first registration of 小红 succeeds and closes its screen, which makes the name taken
        // for the second attempt.
        TestSupport.waitFor(first::isFinishing);

        // abc123 has 6 characters, short of the required 8.
        RegisterActivity second = fill("小红", "abc123");
        // The backend counts requests, so an unchanged count proves the refusal happened before
        // any request was sent.
        long requests = Backend.requests();
        second.findViewById(R.id.btn_register).performClick();
        assertEquals("密码必须为8位", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, Backend.requests());

        // abcd5678 has 8 characters, so this attempt reaches the server, which rejects the
        // duplicate name.
        type(second, R.id.et_input_pwd, "abcd5678");
        type(second, R.id.et_input_confirm_pwd, "abcd5678");
        second.findViewById(R.id.btn_register).performClick();
        TestSupport.waitFor(() -> "注册失败：用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        // The rejected attempt added no row; 小红 still exists exactly once.
        assertEquals(1, Backend.where("users", "username", "小红").size());
    }

    @Test
    public void aFailedRequestStoresNoUserAndSaysSo() {
        // Swaps the register endpoint for one that throws; the finally block restores the real one
        // so later tests see it.
        Runnable restore = StartingActivityTest.answer("/inertRoomTalkerUserInfo", p -> {
            throw new JSONException("server down");
        });
        try {
            RegisterActivity activity = fill("小明", "abcd1234");
            activity.findViewById(R.id.btn_register).performClick();
            TestSupport.waitFor(() -> "注册失败！".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
            // Nothing is stored on the device either: the user name stays empty.
            assertEquals("", GlobalPrefs.getUserName(activity));
        } finally {
            restore.run();
        }
    }

    @Test
    public void aClientAskingToRegisterAsAMemberIsNotOne() throws Exception {
        // Posts straight to the register path, bypassing the screen, with isMember=1 and the
        // password hashed by Md5Util.
        HttpUtil.post("https://register-server.example/inertRoomTalkerUserInfo", "application/x-www-form-urlencoded",
                "username=vip&password=" + Md5Util.md5("abcd1234") + "&isMember=1&key=YOUR_API_KEY", "UTF-8");
        // The server ignores the submitted isMember and stores 0.
        assertEquals(0, Backend.where("users", "username", "vip").get(0).getInt("isMember"));
    }

    private static RegisterActivity fill(String name, String password) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.et_input_nick, name);
        type(activity, R.id.et_input_phone, "13900000000");
        type(activity, R.id.et_input_pwd, password);
        type(activity, R.id.et_input_confirm_pwd, password);
        activity.findViewById(R.id.cb_agree_privacy).performClick();
        return activity;
    }
}
