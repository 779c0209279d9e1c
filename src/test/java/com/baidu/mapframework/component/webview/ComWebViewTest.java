/*
 * Checks ComWebView's bridge between a loaded page and its host. launch loads the template URL,
 * the semaphore URL makes the view pull queued messages through evaluated JavaScript, and the
 * console channel delivers the queue. The queue is split on _MESSAGE_SEPERATOR_: funCallReady
 * marks the page ready and pushes the earlier request data into the page, changePage is forwarded
 * to registered listeners, and the trailing plain text produces no listener message. A request
 * sent through _MESSAGE_QUEUE_ is answered later with a notify that carries its callbackId.
 */
package com.baidu.mapframework.component.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.webkit.ConsoleMessage;

import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.config.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComWebViewTest {

    @Test
    public void templatePageTalksToItsHostAndComponent() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SandboxProvider.getInstance().setOriginActivity(activity);
        ComInitiator.getInstance().init();
        Preferences prefs = Preferences.build(activity, "Preferences_ComWebView");
        // Console logging is enabled with an expiry one minute ahead. With these preferences, the
        // semaphore pull asserted below goes through the consoleLog channel.
        prefs.putInt("ConsoleLogStatus", 1);
        prefs.putLong("ConsoleLogExpire", System.currentTimeMillis() + 60000L);

        ComWebView view = new ComWebView(activity);
        final List<Message> got = new ArrayList<Message>();
        view.registerListener(new ComWebViewListener() {
            @Override
            public void onComWebViewMessage(Message msg) {
                // Copied with Message.obtain, so the recorded what and obj do not depend on the
                // original instance after the callback returns.
                got.add(Message.obtain(msg));
            }
        });
        // The data {"n":1}, "5" and "hotel" set here reappear in the fetch URL once the page
        // reports ready.
        view.setRequestData("{\"n\":1}", "5", "", "hotel");
        view.launch("hotel", "file:///coms/hotel/index.html", false);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(view);
        assertEquals("file:///coms/hotel/index.html", web.getLastLoadedUrl());

        assertTrue(view.analyzeProtocol(view, "bdscheme://_MESSAGE_SEMAPHORE_"));
        assertTrue(web.getLastEvaluatedJavascript().contains("BMapComBridge.getMessage(\"consoleLog\")"));
        String queue = "{\"func\":\"funCallReady\"}_MESSAGE_SEPERATOR_"
                + "{\"func\":\"changePage\",\"param\":{\"page\":\"detail\"}}_MESSAGE_SEPERATOR_plain log";
        web.getWebChromeClient().onConsoleMessage(new ConsoleMessage(queue, "", 0, ConsoleMessage.MessageLevel.LOG));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getJSReadyStatus());
        // This call reaches the page as a javascript: URL through loadUrl, not through
        // evaluateJavascript, so it is read from getLastLoadedUrl.
        assertEquals("javascript:BMapCom&&BMapCom.Kernel.fetch({\"n\":1},\"hotel\",5)", web.getLastLoadedUrl());
        assertEquals(1, got.size());
        assertEquals(ComWebView.MSG_COMWEBVIEW_CHANGE_PAGE, got.get(0).what);
        assertEquals("detail", ((JSONObject) got.get(0).obj).getString("page"));

        String request = "{\"func\":\"request\",\"param\":{\"qt\":\"list\"},\"callbackId\":\"onList\"}";
        assertTrue(view.analyzeProtocol(view, "bdscheme://_MESSAGE_QUEUE_" + URLEncoder.encode(request, "UTF-8")));
        // The answer to the request arrives asynchronously, so the looper is idled until the
        // evaluated script mentions onList. The expected notify carries status -1.
        for (int i = 0; i < 3000 && !web.getLastEvaluatedJavascript().contains("onList"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("(function(){BMapComBridge.notify({\"invokeEvent\":\"onList\",\"param\":{\"status\":-1}});})();",
                web.getLastEvaluatedJavascript());
    }

    @Test
    public void launchWithoutParamSendsAnEmptyEntranceParam() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        ComWebView view = new ComWebView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        view.launch("hotel", "file:///coms/hotel/index.html", false);
        // Even with a null parameter, the notify still carries an empty object as its param.
        view.sendEntranceParam(null);
        assertEquals("(function(){BMapComBridge.notify({\"invokeEvent\":\"entranceParam\",\"param\":{}});})();",
                shadowOf(view).getLastEvaluatedJavascript());
    }
}
