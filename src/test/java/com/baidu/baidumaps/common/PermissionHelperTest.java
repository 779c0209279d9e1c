/*
 * Checks that PermissionHelper.checkPermissions returns false and requests only the permissions
 * not yet held, using the caller's request code, and that it returns true without a new request
 * once all are granted. The plain Application config keeps the app's own application class out of
 * this test.
 */
package com.baidu.baidumaps.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionHelperTest {

    @Test
    public void onlyMissingPermissionsAreRequested() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowActivity shadow = shadowOf(activity);
        shadow.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String[] wanted = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO};

        // With FINE_LOCATION granted and RECORD_AUDIO missing, the recorded request has code 2 and
        // holds RECORD_AUDIO alone.
        assertFalse(PermissionHelper.checkPermissions(activity, wanted, 2));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        shadow.grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(PermissionHelper.checkPermissions(activity, wanted, 9));
        // The last request still carries code 2, not 9, which shows that the second, fully granted
        // call made no request.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
    }
}
