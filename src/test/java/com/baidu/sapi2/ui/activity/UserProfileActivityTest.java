/*
 * Checks that choosing a portrait on the profile screen uploads it, writes the portrait file,
 * shows a success toast and records the file's path in the account session, while the user name
 * stays shown. The test logs in through SapiAccountManager before building the page. It then
 * returns a bitmap as the result of the activity the portrait row starts, and polls because the
 * upload finishes off the main thread.
 */
package com.baidu.sapi2.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserProfileActivityTest {

    @After
    public void tearDown() {
        UserAccount.getInstance().logout();
    }

    @Test
    public void pickedPortraitIsUploadedAndShown() throws Exception {
        // AppContext is set before the login and before the page is built, so both run with the
        // test application as their context.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SapiAccountManager.getInstance().login("profile");
        UserProfileActivity page = Robolectric.setupActivity(UserProfileActivity.class);
        TextView name = (TextView) page.findViewById(R.id.sapi_username);
        assertEquals("profile", name.getText().toString());

        Bitmap picked = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Intent data = new Intent().putExtra("data", picked);
        page.findViewById(R.id.user_profile_portrait_li).performClick();
        // The picked bitmap comes back in the "data" extra of a RESULT_OK result for the activity
        // the portrait row started.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, data);
        // Waits up to 30 s of real time for the file to appear, idling the main looper each round
        // so that callbacks posted by the upload thread, such as the toast, run.
        long end = System.currentTimeMillis() + 30000;
        while (!SapiAccountService.portraitFile().exists() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(SapiAccountService.portraitFile().length() > 0);
        assertEquals(page.getString(R.string.sapi_user_profile_upload_success), ShadowToast.getTextOfLatestToast());
        // One more second of looper time lets delayed UI updates run before the name and the
        // session entry are read; the name must still be "profile" afterwards.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("profile", name.getText().toString());
        assertEquals(SapiAccountService.portraitFile().getAbsolutePath(),
                SapiAccountManager.getInstance().getSession("portrait", ""));
    }
}
