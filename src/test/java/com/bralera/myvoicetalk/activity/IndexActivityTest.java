/*
 * Tests the home tab, which on create fetches a config, stores it in preferences and queries the
 * member status. Each test starts from an emptied backend. The helpers set consent and a user
 * name, then wait until the stored app id begins with the backend's stub prefix. The tests cover
 * creating and then joining a voice room by name and password, refusing a wrong password or an
 * unknown name, the consent dialog and the login gate, and the stored config and member flags.
 * They also cover an empty config, the screens that need consent only, and pressing back twice to
 * exit.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets both consent and a user name, which the room and member actions need.
     */
    private IndexActivity loggedIn() {
        GlobalPrefs.setPrivacyPolicy(app, true);
        GlobalPrefs.setUserName(app, "alice");
        return start();
    }

    /** The tab, once the config it fetches on create has been stored. */
    private IndexActivity start() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The backend hands out a stub value made of a prefix and a suffix. Waiting for the prefix
        // proves the config reached preferences, whatever the suffix is.
        TestSupport.waitFor(() -> GlobalPrefs.getAgoraId(app).startsWith("stub-agora-app-"));
        return index;
    }

    private static String next(IndexActivity index) {
        return shadowOf(index).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aCreatedRoomIsFoundByNameAndJoinedWithItsPassword() throws Exception {
        IndexActivity index = loggedIn();
        index.findViewById(R.id.uf_create_type_0_layout).performClick();
        // The type 0 create tile starts the create screen. Its intent is replayed into a real
        // activity so the whole flow runs.
        Intent create = shadowOf(index).getNextStartedActivity();
        assertEquals(CreateRoomActivity.class.getName(), create.getComponent().getClassName());
        CreateRoomActivity screen = Robolectric.buildActivity(CreateRoomActivity.class, create).setup().get();
        ((EditText) screen.findViewById(R.id.create_room_name_edit)).setText("咖啡+茶");
        ((EditText) screen.findViewById(R.id.create_room_password_edit)).setText("123456");
        ((EditText) screen.findViewById(R.id.create_room_topic_edit)).setText("好书分享");
        ((EditText) screen.findViewById(R.id.create_room_describe_edit)).setText("每周一本");
        ((EditText) screen.findViewById(R.id.create_room_time_edit)).setText("周六20:00");
        screen.findViewById(R.id.create_room_button).performClick();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("创建成功！", ShadowToast.getTextOfLatestToast());

        index.findViewById(R.id.uf_join_voice_room_layout).performClick();
        // Joining asks for the name and then, in a second dialog, for the password. Passing the
        // first dialog makes the second answer wait for a new one.
        Dialog nameDialog = HomeViews.answer(null, "咖啡+茶");
        HomeViews.answer(nameDialog, "123456");

        Intent join = shadowOf(index).getNextStartedActivity();
        assertEquals(JoinVioceRoomActivity.class.getName(), join.getComponent().getClassName());
        JSONObject row = Backend.table("rooms").get(0);
        assertEquals("alice", row.getString("creator_user"));
        // Type 0 comes from the create tile pressed above.
        assertEquals(0, row.getInt("room_type"));
        assertEquals("咖啡+茶", join.getStringExtra("PREFERENCES_GLOBAL_ROOM_NAME"));
        assertFalse(row.getString("channel_name").isEmpty());
        assertEquals(row.getString("channel_name"), join.getStringExtra("PREFERENCES_GLOBAL_CHANNEL_NAME"));
        // The channel key is the app id stored from the config, not a column of the room row.
        assertEquals(GlobalPrefs.getAgoraId(app), join.getStringExtra("PREFERENCES_GLOBAL_CHANNEL_KEY"));
    }

    @Test
    public void aWrongPasswordOrAnUnknownNameOpensNoRoom() {
        // The seeded password is 654321, so the 111111 typed below is wrong. Type 1 matches the
        // video join tile used here.
        HomeViews.row("rooms", Map.of("objectId", "r1", "room_name", "咖啡+茶", "room_password", "654321",
                "room_type", 1, "creator_user", "bob", "channel_name", "c1", "agora_id", "a1"));
        IndexActivity index = loggedIn();

        index.findViewById(R.id.uf_join_video_room_layout).performClick();
        // The inner call answers the name dialog, and the outer call answers the password dialog
        // that follows it.
        Dialog password = HomeViews.answer(HomeViews.answer(null, "咖啡+茶"), "111111");
        assertEquals("密码错误，请重试！", ShadowToast.getTextOfLatestToast());

        index.findViewById(R.id.uf_join_video_room_layout).performClick();
        // For an unknown name only the name dialog appears. Passing the last password dialog makes
        // sure the new dialog is the one answered.
        HomeViews.answer(password, "没有这个房间");
        // The lookup answers on a background thread, so the toast is polled for.
        TestSupport.waitFor(() -> "失败！无数据".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt started an activity.
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void withoutConsentTheDialogAsksAndWithoutLoginTheLoginScreenOpens() {
        // No consent and no user name are set in this test.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Without consent the tile starts nothing and shows the privacy dialog instead.
        index.findViewById(R.id.uf_create_type_1_layout).performClick();
        assertNull(shadowOf(index).getNextStartedActivity());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        HomeViews.click(privacy.getWindow().getDecorView(), app.getString(R.string.agree));
        assertTrue(GlobalPrefs.getPrivacyPolicy(app));
        // Agreeing stores consent and finishes this instance.
        assertTrue(index.isFinishing());

        IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Consent is now stored but no user is set, so 我的房间 must show a toast and start the login
        // screen.
        HomeViews.click(again.getWindow().getDecorView(), "我的房间");
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachStartStoresTheConfigAndTheMemberStatus() throws Exception {
        // The user row has isMember 1, so the member query can store status 1.
        HomeViews.row("users", Map.of("objectId", "u1", "username", "li+lei", "isMember", 1));
        // ViVoVersion is set on every config row. Afterwards the matching push flag must read
        // false.
        for (JSONObject row : Backend.table("room_make_money")) {
            row.put("ViVoVersion", 10);
        }
        // The flag is set to false beforehand, so reading true afterwards shows that the tab wrote
        // it.
        GlobalPrefs.setOppoPushUp(app, false);
        GlobalPrefs.setPrivacyPolicy(app, true);
        GlobalPrefs.setUserName(app, "li+lei");
        start();
        // Member status is stored by a separate query, so it is waited for on its own.
        TestSupport.waitFor(() -> GlobalPrefs.getMemberStatus(app) == 1);

        // The stub suffix ties the three values together. For example, an app id of
        // stub-agora-app-7 must come with stub-board-app-7 and stub-board-token-7.
        String n = GlobalPrefs.getAgoraId(app).substring("stub-agora-app-".length());
        assertEquals("stub-board-app-" + n, GlobalPrefs.getAgoraAppIdentifier(app));
        assertEquals("stub-board-token-" + n, GlobalPrefs.getBoardToken(app));
        assertFalse(GlobalPrefs.getVivoPushUp(app));
        assertTrue(GlobalPrefs.getOppoPushUp(app));
    }

    @Test
    public void anEmptyConfigStillLeadsToTheMemberQuery() {
        HomeViews.row("users", Map.of("objectId", "u1", "username", "alice", "isMember", 1));
        // Replaces the config endpoint's answer with code 200 and an empty data array. The
        // returned runnable puts the previous answer back.
        Runnable restore = StartingActivityTest.answer("/getRoomMakeMoney", p -> new JSONObject().put("code", 200).put("data", new JSONArray()));
        try {
            GlobalPrefs.setPrivacyPolicy(app, true);
            GlobalPrefs.setUserName(app, "alice");
            Robolectric.buildActivity(IndexActivity.class).setup();
            TestSupport.waitFor(() -> GlobalPrefs.getMemberStatus(app) == 1);
        } finally {
            // The answer is restored in finally, so a timeout does not leave the empty answer in
            // place for later tests.
            restore.run();
        }
    }

    @Test
    public void nicknameAndAudioEffectNeedConsentOnlyAndMemberOpensWhenLoggedIn() {
        // Only consent is set here, with no user name.
        GlobalPrefs.setPrivacyPolicy(app, true);
        IndexActivity index = start();
        index.findViewById(R.id.uf_nick_name_layout).performClick();
        assertEquals(SetNickNameActivity.class.getName(), next(index));
        index.findViewById(R.id.uf_audio_effect_layout).performClick();
        assertEquals(SetAudioEffectActivity.class.getName(), next(index));

        // The member page needs a login, so the name is set just before the click.
        GlobalPrefs.setUserName(app, "alice");
        HomeViews.click(index.getWindow().getDecorView(), "开通会员");
        assertEquals(ToBeMemberActivity.class.getName(), next(index));
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheTab() {
        IndexActivity index = start();
        // The same ACTION_DOWN event is sent twice. No clock is advanced in between, so the second
        // press falls within the two seconds.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        index.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(index.isFinishing());
        index.dispatchKeyEvent(back);
        assertTrue(index.isFinishing());
    }
}
