/*
 * Drives BaseWebChromeClient's prompt, alert and file chooser handling. Sign-in by SMS takes two
 * JS prompts. The message names the step, and the value joins the phone, the code and the callback
 * name with "|". Each prompt is answered by loading a javascript callback, and the sent code is
 * read back from the SapiSms log tag. The file chooser starts a GET_CONTENT image request from row
 * 1 and reports null to the callback from row 2. The alert test checks that the alert is reported
 * handled and that its JsResult completes.
 */
package com.baidu.mapframework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.widget.ListView;

import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseWebChromeClientTest {

    @Test
    public void pageSignsInBySmsAndPicksAPhoto() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        BaseTask task = Robolectric.buildActivity(BaseTask.class).setup().get();
        BaseWebView webView = new BaseWebView(task);
        BaseWebChromeClient client = new BaseWebChromeClient(webView);
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });

        // For the sms step the value is "phone|callback", and the callback receives 0.
        assertTrue(client.onJsPrompt(webView, "", "wappass_login.mobile", "13800000000|onSent", result));
        assertEquals("javascript:onSent(0)", shadowOf(webView).getLastLoadedUrl());
        String sms = ShadowLog.getLogsForTag("SapiSms").get(0).msg;
        // The code is everything after the first ": " in the first SapiSms log message.
        String code = sms.substring(sms.indexOf(": ") + 2);
        // A wrong code gives the callback an empty string and does not sign in.
        client.onJsPrompt(webView, "", "wappass_login.code", "13800000000|000000x|onLogin", result);
        assertEquals("javascript:onLogin('')", shadowOf(webView).getLastLoadedUrl());
        // The right code signs in, and the callback receives the account's getBduss value.
        client.onJsPrompt(webView, "", "wappass_login.code", "13800000000|" + code + "|onLogin", result);
        assertTrue(UserAccount.getInstance().isLogin());
        assertEquals("javascript:onLogin('" + UserAccount.getInstance().getBduss() + "')",
                shadowOf(webView).getLastLoadedUrl());

        // Starting from Uri.EMPTY rather than null shows that the final null really came from the
        // callback.
        final Uri[] picked = {Uri.EMPTY};
        // The chooser starts its intents from this activity.
        client.setParentActivity(task);
        client.openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                picked[0] = value;
            }
        });
        // Row 1 starts an outer intent for result with the FILECHOOSER_RESULTCODE request code.
        client.listView.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(task).getNextStartedActivityForResult();
        assertEquals(BaseWebChromeClient.FILECHOOSER_RESULTCODE, gallery.requestCode);
        // The actual GET_CONTENT image request travels inside the outer intent's EXTRA_INTENT.
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        client.openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                picked[0] = value;
            }
        });
        // Choosing row 2 on a new chooser delivers null to its callback once the main looper has
        // run.
        client.listView.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, picked[0]);
    }

    @Test
    public void pageAlertIsShownAndClosed() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        BaseWebView webView = new BaseWebView(Robolectric.buildActivity(BaseTask.class).setup().get());
        final boolean[] closed = {false};
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                closed[0] = true;
            }
        });

        assertTrue(new BaseWebChromeClient(webView).onJsAlert(webView, "", "Saved", result));
        // The receiver ran, so the client completed the JsResult before returning.
        assertTrue(closed[0]);
    }
}
