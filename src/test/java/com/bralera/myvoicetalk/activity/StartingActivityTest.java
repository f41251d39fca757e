/*
 * Tests the launch screen's privacy consent dialog and the routing that follows it. Agreeing
 * stores consent, fetches a config from the backend that fills preferences, and starts a splash
 * chosen by brand and config. Disagreeing stores the refusal, sends no request and goes to the
 * main tabs, and the next launch shows no consent dialog. Some tests change Build.BRAND by
 * reflection, and it is restored after each test; answer swaps one backend endpoint and returns a
 * step that puts it back.
 */
package com.bralera.myvoicetalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.TestSupport;
import com.bralera.myvoicetalk.dialog.BaseDialog;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {
    /**
     * Captured when the test instance is created, before any test changes it, so tearDown can put
     * it back.
     */
    private final String brand = Build.BRAND;

    @After
    public void tearDown() {
        // Build.BRAND is a static field, so without this a brand set in one test would carry into
        // the next.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
    }

    @Test
    public void agreeStoresConsentFetchesConfigAndShowsTheAdSplash() {
        TestSupport.freshBackend();
        ActivityController<StartingActivity> controller = Robolectric.buildActivity(StartingActivity.class).setup();
        StartingActivity activity = controller.get();
        assertEquals("版本 V.1.0.10", ((TextView) activity.findViewById(R.id.txt_current_version)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog.getWindow().getDecorView()).contains("隐私政策"));
        // switching away and back leaves the question open
        controller.pause().stop().restart().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        click(dialog, activity.getString(R.string.text_privacy_authorized));
        // Routing waits on the config request, so nextStarted polls until an activity has been
        // started.
        Intent next = nextStarted(activity);

        assertTrue(GlobalPrefs.getPrivacyPolicy(activity));
        // Both preferences are filled from the config that the fresh backend returns.
        assertTrue(GlobalPrefs.getAgoraId(activity).startsWith("stub-agora-app-"));
        assertTrue(GlobalPrefs.getBoardToken(activity).startsWith("stub-board-token-"));
        // With the brand left unchanged, agreeing leads to CSJSplashActivity.
        assertEquals(CSJSplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void disagreeGoesStraightToTheTabsAndIsRememberedNextLaunch() {
        TestSupport.freshBackend();
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The request count is taken before the click, so that the refusal can be shown to send
        // nothing.
        long requests = Backend.requests();

        click(dialog, activity.getString(R.string.text_privacy_not_auth));

        assertFalse(GlobalPrefs.getPrivacyPolicy(activity));
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(requests, Backend.requests());

        // Counting the dialogs shown so far lets the loop check only those shown by the second
        // launch.
        int dialogs = ShadowDialog.getShownDialogs().size();
        StartingActivity again = Robolectric.buildActivity(StartingActivity.class).setup().get();
        for (Dialog shown : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            // None of the dialogs shown by the second launch may be a BaseDialog.
            assertFalse(shown instanceof BaseDialog);
        }
        assertEquals(MainTabActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBrandWhoseSwitchTheServerTurnedOffGoesStraightToTheTabs() throws Exception {
        TestSupport.freshBackend();
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        // Writes 10 into the brand-specific version field of every config row; the test name calls
        // this the server turning the switch off.
        for (JSONObject row : Backend.table("room_make_money")) {
            row.put("XIAOMIVersion", 10);
        }
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog(), activity.getString(R.string.text_privacy_authorized));

        assertEquals(MainTabActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // The brand's push preference also stays false.
        assertFalse(GlobalPrefs.getXiaomiPushUp(activity));
    }

    @Test
    public void aConfigErrorStillRoutes() {
        TestSupport.freshBackend();
        // With no config rows at all, routing still happens: this brand goes to SplashHWActivity,
        // and the stored ID is the fixed value asserted below rather than one from the backend.
        Backend.table("room_make_money").clear();
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog(), activity.getString(R.string.text_privacy_authorized));

        assertEquals(SplashHWActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("YOUR_AGORA_APP_ID", GlobalPrefs.getAgoraId(activity));
    }

    @Test
    public void anEmptyConfigStillRoutes() {
        TestSupport.freshBackend();
        // Unlike an empty table, here the endpoint answers with code 200 and an empty data array;
        // the unchanged brand still routes to CSJSplashActivity.
        Runnable restore = answer("/getRoomMakeMoney", p -> new JSONObject().put("code", 200).put("data", new JSONArray()));
        try {
            StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
            click(ShadowDialog.getLatestDialog(), activity.getString(R.string.text_privacy_authorized));
            assertEquals(CSJSplashActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        } finally {
            restore.run();
        }
    }

    /** Makes the backend replacement answer path with endpoint until the returned step is run. */
    static Runnable answer(String path, Backend.Endpoint endpoint) {
        // The backend's endpoint map is read through reflection, so changes to it are seen by
        // every request until they are undone.
        Map<String, Backend.Endpoint> endpoints = ReflectionHelpers.getStaticField(Backend.class, "ENDPOINTS");
        // put returns the endpoint it replaced, and the returned step puts that one back, so
        // callers run it in a finally block.
        Backend.Endpoint real = endpoints.put(path, endpoint);
        return () -> endpoints.put(path, real);
    }

    /** In its own sandbox (native graphics), so it starts no backend: the dialog shows before any request. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onASmallScreenTheConsentButtonsStayInTheWindow() {
        // setup shows the consent dialog, so it can be measured right away.
        Robolectric.buildActivity(StartingActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View buttons = dialog.findViewById(R.id.ll_dialog_foot);
        int[] at = new int[2];
        buttons.getLocationInWindow(at);
        // at[1] is the footer's top within the window, so its bottom edge must not go past the
        // decor view's height on the 320 by 470 dp screen.
        assertTrue(at[1] + buttons.getHeight() <= dialog.getWindow().getDecorView().getHeight());
    }

    private static Intent nextStarted(StartingActivity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one found by a successful
        // poll is kept in the one-element array, which the lambda can write to.
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void click(Dialog dialog, String label) {
        HomeViews.click(dialog.getWindow().getDecorView(), label);
    }

    /**
     * Concatenates, depth first and without separators, the text of every TextView in the tree,
     * buttons included, so contains checks can search the whole dialog.
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
