/*
 * Opens WebShellPage on a BaseTask's page stack, passing the url, the promote flag and the display
 * flags as arguments. It then checks the url that was loaded, the title bar, and how the page
 * reacts to web view callbacks. The promoted page gets the city code and an empty loc appended;
 * with FLAG_INJECT_INFO it receives a setInfo script once progress reaches 100. The plain page
 * gets phone info appended, and its passport link starts the login activity.
 */
package com.baidu.mapframework.webshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebShellPageTest {

    private BaseTask task;

    /**
     * Builds a fresh task on each call and keeps it in the task field. The container must have the
     * page_stack id, because the page is looked up there after idling the looper lets the
     * navigation finish.
     */
    private WebShellPage open(String url, boolean fromPromote, int flags) {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        task = Robolectric.buildActivity(BaseTask.class).setup().get();
        FrameLayout stack = new FrameLayout(task);
        stack.setId(R.id.page_stack);
        task.setContentView(stack);
        Bundle args = new Bundle();
        args.putString("webview_url", url);
        args.putBoolean("webview_from_promote", fromPromote);
        args.putInt("webshell_flag_key", flags);
        task.navigateTo(WebShellPage.class.getName(), null, args);
        shadowOf(Looper.getMainLooper()).idle();
        return (WebShellPage) task.getSupportFragmentManager().findFragmentById(R.id.page_stack);
    }

    @Test
    public void promotedPageGetsCityAndFlagsShapeThePage() {
        WebShellPage page = open("http://promote.example/a?b=1", true,
                WebShellPage.FLAG_HIDE_TITLE | WebShellPage.FLAG_HIDE_MORE | WebShellPage.FLAG_INJECT_INFO);
        ShadowWebView web = shadowOf(page.webView);
        // The url already has "?b=1", so the city code and loc are joined with "&", and loc is
        // empty here.
        assertEquals("http://promote.example/a?b=1&c=" + GlobalConfig.getInstance().getLastLocationCityCode()
                + "&loc=", web.getLastLoadedUrl());
        View root = page.getView();
        // FLAG_HIDE_TITLE hides the top bar, and FLAG_HIDE_MORE leaves the right button with no
        // click listener.
        assertEquals(View.GONE, root.findViewById(R.id.RelativeLayout_webshell_top).getVisibility());
        assertFalse(root.findViewById(R.id.title_btn_right).hasOnClickListeners());

        // Page finished is reported before the title and progress callbacks, so those callbacks
        // act on a loaded page.
        web.getWebViewClient().onPageFinished(page.webView, web.getLastLoadedUrl());
        web.getWebChromeClient().onReceivedTitle(page.webView, "Offers");
        assertEquals("Offers", ((TextView) root.findViewById(R.id.title)).getText().toString());
        web.getWebChromeClient().onProgressChanged(page.webView, 100);
        // At progress 100 the page loads the injected script, whose json starts with loc_x.
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:setInfo('{\"loc_x\""));
    }

    @Test
    public void plainPageCarriesPhoneInfoAndPassportOpensSignIn() {
        WebShellPage page = open("http://web.example/help", false, 0);
        ShadowWebView web = shadowOf(page.webView);
        // This url has no query, so "?" and the phone info are appended.
        assertEquals("http://web.example/help?" + SysOSAPIv2.getInstance().getPhoneInfoUrl(), web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.RelativeLayout_webshell_top).getVisibility());
        web.getWebViewClient().onPageFinished(page.webView, web.getLastLoadedUrl());

        // Returning true means the web view does not load the passport link; the task starts the
        // login activity instead.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://passport.vendor.example/login"));
        Intent login = shadowOf(task).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
