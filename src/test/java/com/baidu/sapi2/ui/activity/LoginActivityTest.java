/*
 * Drives the login screen and the social login screen under Robolectric and checks that a
 * successful sign-in leaves the shared UserAccount singleton logged in with the expected name.
 * Input goes in through the page's fields or through the "sapi" JavaScript interface registered on
 * the social page's web view, and results are read back through Robolectric shadows. Because
 * UserAccount is process-wide state, tearDown logs out after each test so a session from one test
 * cannot make a later isLogin check pass.
 */
package com.baidu.sapi2.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.SocialType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    @After
    public void tearDown() {
        // Resets the singleton the assertions read; without it, isLogin could already be true when
        // the next test starts.
        UserAccount.getInstance().logout();
    }

    /**
     * One call is one attempt: both fields are overwritten, then the button is clicked, so a
     * second call replaces whatever the first one typed.
     */
    private static void submit(LoginActivity page, String name, String password) {
        page.nameInput.setText(name);
        page.passwordInput.setText(password);
        page.loginButton.performClick();
    }

    @Test
    public void signingInGivesTheAppASession() {
        LoginActivity page = Robolectric.setupActivity(LoginActivity.class);
        // An empty password must be rejected without finishing the page or creating a session.
        submit(page, "walker", "");
        assertFalse(page.isFinishing());
        assertFalse(UserAccount.getInstance().isLogin());

        // The same name with a non-empty password must finish the page with RESULT_OK and log the
        // user in under that name.
        submit(page, "walker", "secret");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(UserAccount.getInstance().isLogin());
        assertEquals("walker", UserAccount.getInstance().getDisplayName());
        // Only the length of the session credential is pinned, at 32 characters, since its content
        // is generated.
        assertEquals(32, UserAccount.getInstance().getBduss().length());
    }

    @Test
    public void socialSignInAnswersLoginActivity() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ShadowActivity shadow = shadowOf(login);
        // the first social button opens SocialLoginActivity
        ((android.view.ViewGroup) login.loginButton.getParent()).getChildAt(4).performClick();
        // The intent the social button started is kept and reused below to build
        // SocialLoginActivity twice, so both attempts see the same extras.
        Intent started = shadow.getNextStartedActivity();
        assertEquals(SocialLoginActivity.class.getName(), started.getComponent().getClassName());

        SocialLoginActivity social = Robolectric.buildActivity(SocialLoginActivity.class, started).setup().get();
        SapiWebView web = (SapiWebView) social.findViewById(R.id.sapi_webview);
        // Calling login on the interface registered under "sapi" does what the web page's script
        // would do when it calls into Java.
        SapiWebView.Bridge bridge = (SapiWebView.Bridge) shadowOf(web).getJavascriptInterface("sapi");
        // A name of a single space counts as empty: the page sets RESULT_AUTH_FAILURE and puts
        // ERROR_EMPTY_NAME in EXTRA_RESULT_CODE.
        bridge.login(" ");
        // The bridge's work is posted to the main looper, so it must be idled before the result
        // code is read, or the code is still unset.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SocialLoginActivity.RESULT_AUTH_FAILURE, shadowOf(social).getResultCode());
        assertEquals(SapiWebView.ERROR_EMPTY_NAME,
                shadowOf(social).getResultIntent().getIntExtra(SocialLoginActivity.EXTRA_RESULT_CODE, 0));

        // A fresh activity is built because the first one already holds its failure result.
        social = Robolectric.buildActivity(SocialLoginActivity.class, started).setup().get();
        web = (SapiWebView) social.findViewById(R.id.sapi_webview);
        ((SapiWebView.Bridge) shadowOf(web).getJavascriptInterface("sapi")).login("weibo fan");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SocialLoginActivity.RESULT_AUTH_SUCCESS, shadowOf(social).getResultCode());

        // The login page does not get the social page's result by itself here, so the shadow
        // delivers it; the page then finishes and the display name is the one passed to the
        // bridge.
        shadow.receiveResult(started, SocialLoginActivity.RESULT_AUTH_SUCCESS, null);
        assertTrue(login.isFinishing());
        assertEquals("weibo fan", UserAccount.getInstance().getDisplayName());
    }

    @Test
    public void socialSignInWithoutATypeCloses() {
        // The intent carries no social type extra, so create alone is enough for the activity to
        // finish itself.
        SocialLoginActivity social = Robolectric.buildActivity(SocialLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SocialLoginActivity.class)).create().get();
        assertTrue(social.isFinishing());
    }
}
