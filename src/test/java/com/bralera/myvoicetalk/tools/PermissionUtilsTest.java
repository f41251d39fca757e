/*
 * Tests PermissionUtils.requestPermissions, which works through a started
 * RequestPermissionsHelpActivity rather than calling back directly. The helper is built from the
 * started intent. It calls the listener and finishes at once when everything is already granted.
 * Otherwise it asks the system only for the missing permissions and reports the answer. An empty
 * result, as from an interrupted request, counts as a refusal.
 */
package com.bralera.myvoicetalk.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bralera.myvoicetalk.activity.RequestPermissionsHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * Each callback appends its word, so an empty string means no call yet, and a second call
     * would show as a doubled word.
     */
    private final StringBuilder heard = new StringBuilder();
    private final PermissionUtils.PermissionListener listener = new PermissionUtils.PermissionListener() {
        @Override
        public void onDenied() {
            heard.append("denied");
        }

        @Override
        public void onGranted() {
            heard.append("granted");
        }
    };

    /** Starts the request and the helper screen that the request launches. */
    private RequestPermissionsHelpActivity request(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        PermissionUtils.requestPermissions(app, permissions, listener);
        // The request must start the helper screen, and its intent is what the helper is built
        // from.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionsHelpActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RequestPermissionsHelpActivity.class, intent).setup().get();
    }

    @Test
    public void alreadyGrantedAnswersAtOnce() {
        // Camera is granted beforehand, so no system request is needed and the answer comes while
        // the helper is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RequestPermissionsHelpActivity helper = request(Manifest.permission.CAMERA);
        assertEquals("granted", heard.toString());
        assertTrue(helper.isFinishing());
    }

    @Test
    public void asksForMissingOnesAndReportsRefusal() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RequestPermissionsHelpActivity helper = request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest asked = shadowOf(helper).getLastRequestedPermission();
        // Camera is already granted, so only the missing RECORD_AUDIO is asked for.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // The listener stays silent until the system answers.
        assertEquals("", heard.toString());

        helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied", heard.toString());
        assertTrue(helper.isFinishing());
    }

    @Test
    public void anInterruptedRequestIsARefusal() {
        RequestPermissionsHelpActivity helper = request(Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest asked = shadowOf(helper).getLastRequestedPermission();
        // Empty arrays stand for a request cut off before the user answered.
        helper.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertEquals("denied", heard.toString());
        assertTrue(helper.isFinishing());
    }
}
