/*
 * Checks which urls BdapiWebViewClient takes over (by returning true) and where each one goes. A
 * cashier url with sdk=1 loads the decoded returnUrl. bdapi commands reach the dispatcher's
 * commands or a javascript callback. An m.ctrip.com link and a tel link start a VIEW activity, and
 * gopage starts an activity that names the target page. A plain web url, and cashier urls with
 * sdk=2 or a non-numeric sdk, return false.
 */
package com.baidu.mapframework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.baidu.baidumaps.ugc.usercenter.page.AddPoiPage;
import com.baidu.mapframework.webshell.WebShellCommand;
import com.baidu.mapframework.webshell.WebShellDispatcher;
import com.baidu.platform.comapi.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BdapiWebViewClientTest {

    private FragmentActivity activity;
    private BaseWebView webView;
    private BdapiWebViewClient client;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new BaseWebView(activity);
        client = new BdapiWebViewClient(activity, webView);
    }

    /**
     * Gives "action data" for the next started activity; if none was started, the intent is null
     * and this throws a NullPointerException.
     */
    private String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void walletCashierIsHandedToThePaymentSdk() {
        String cashier = "https://zhifu.baidu.com/proxy/req/newcashier";
        assertTrue(client.shouldOverrideUrlLoading(webView,
                cashier + "?sdk=1&returnUrl=http%3A%2F%2Fshop.example%2Forder%3Fid%3D7"));
        // The returnUrl is percent-decoded: %3A becomes ":", %2F "/", %3F "?" and %3D "=".
        assertEquals("http://shop.example/order?id=7", shadowOf(webView).getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(webView, cashier + "?sdk=2&returnUrl=x"));
        // A non-numeric sdk is expected to return false, not to throw.
        assertFalse(client.shouldOverrideUrlLoading(webView, cashier + "?sdk=abc"));
    }

    @Test
    public void schemesReachTheirHandlers() {
        final HashMap<String, String> got = new HashMap<String, String>();
        // Replaces the built-in nearbysearch command with one that records the parameters the
        // client passes.
        webView.mWebShellController.getCommands().put("nearbysearch", new WebShellCommand() {
            public boolean attach(WebShellDispatcher con) {
                return true;
            }

            public void execute(HashMap<String, String> params) {
                got.putAll(params);
            }

            public void release() {
            }
        });
        assertTrue(client.shouldOverrideUrlLoading(webView, "bdapi://nearbysearch?wd=%E5%92%96%E5%95%A1"));
        // The wd value arrives percent-decoded from UTF-8.
        assertEquals("咖啡", got.get("wd"));

        assertTrue(client.shouldOverrideUrlLoading(webView, "bdapi://wappass_login.env?callback=page.onEnv"));
        // The callback name comes from the callback parameter and is answered with 'android'.
        assertEquals("javascript:page.onEnv('android')", shadowOf(webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, "http://m.ctrip.com/hotel/1"));
        // This host leaves the web view as an ACTION_VIEW carrying the same url.
        assertEquals(Intent.ACTION_VIEW + " http://m.ctrip.com/hotel/1", nextStarted());
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals(Intent.ACTION_VIEW + " tel:10086", nextStarted());

        assertTrue(client.shouldOverrideUrlLoading(webView, "bdapi://gopage?page=AddPoiPage"));
        // The page name AddPoiPage becomes the class's full name in the target_page_name extra.
        assertEquals(AddPoiPage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("target_page_name"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://web.example/page"));
    }
}
