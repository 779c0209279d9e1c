/*
 * Exercises the command dispatcher held by a BaseWebView. The name before "?" picks a command,
 * which receives the query parameters and answers the page by loading a javascript callback. The
 * known command with no query and the unknown command checked here start no activity. One test
 * runs a nearby search from a web page inside the maps activity. Another checks that commands
 * whose attach returns false are released and left out of the registry. setUp gives each test a
 * fresh activity and web view, with AppContext set first.
 */
package com.baidu.mapframework.webshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.platform.comapi.AppContext;

import de.greenrobot.event.EventBus;

import mapserver.MapServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class WebShellDispatcherTest {

    private FragmentActivity activity;
    private BaseWebView webView;

    @Before
    public void setUp() {
        // The application context is put in place before the activity and web view are built.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new BaseWebView(activity);
    }

    @Test
    public void pageCommandsShareAndAnswerThePage() {
        WebShellDispatcher dispatcher = webView.mWebShellController;
        // The url value is percent-encoded so that its own ":" and "/" stay inside that one
        // parameter.
        dispatcher.dispatch("shareCost?title=Cost&text=Lunch&url=" + Uri.encode("http://web.example/c"));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("baidumaps.intent.action.SOCIAL_SHARE", share.getAction());
        // The share intent carries the view's share id, and the ShareEvent posted next uses the
        // same id.
        assertEquals(webView.mShareId, share.getLongExtra("intent_share_id_key", 0));
        EventBus.getDefault().post(new ShareEvent(webView.mShareId, 0));
        // Idling the main looper runs any posted work, so the callback has been loaded before the
        // url is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The event's code 0 comes back to the page as err_no 0.
        assertEquals("javascript:shareCallback('{\"err_no\":0}')", shadowOf(webView).getLastLoadedUrl());

        // Even with all six fields present, the test expects err_no -4 here, the same answer as
        // the missing-field case.
        dispatcher.dispatch("timelineSharePrompt?json=" + Uri.encode("{\"id\":\"9\",\"title\":\"a\",\"text\":\"b\","
                + "\"url\":\"http://web.example\",\"contentType\":\"url\",\"imageSource\":\"\"}"));
        assertEquals("javascript:timelineShareCallback('{\"err_no\":-4}')", shadowOf(webView).getLastLoadedUrl());

        // A known command with no query and an unknown command are both expected to start no
        // activity.
        dispatcher.dispatch("shareCost");
        dispatcher.dispatch("nosuch?x=1");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void timelinePromptMissingAFieldAnswersThePageWithAnError() {
        webView.mWebShellController.dispatch("timelineSharePrompt?json=" + Uri.encode("{\"id\":\"9\"}"));
        assertEquals("javascript:timelineShareCallback('{\"err_no\":-4}')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void nearbySearchOpensTheResultsAroundTheUser() throws Exception {
        // MapServer is stopped in the finally block, whether or not the assertions pass.
        MapsActivity maps = PoiHost.start();
        try {
            Location fix = new Location("gps");
            fix.setLongitude(116.3972);
            fix.setLatitude(39.9075);
            fix.setExtras(new Bundle());
            // Feeding this fix gives the search a user position near the given longitude and
            // latitude.
            LocationManager.getInstance().onFix(fix);
            Bundle args = new Bundle();
            args.putString("webview_url", "http://promote.example/a");
            TaskManagerFactory.getTaskManager().navigateTo(maps, WebShellPage.class.getName(), args);
            WebShellPage page = (WebShellPage) PoiHost.top(maps);
            // The bdapi link is sent through the page's own web view client, the same way a tap
            // inside the page would arrive.
            shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "bdapi://nearbysearch?wd=天安门");
            // Leaving the web page is expected to reveal the POI list page that the search opened.
            assertEquals(PoiListPage.class, PoiHost.leave(maps, page).getClass());
        } finally {
            MapServer.stop();
        }
    }

    @Test
    public void refusedCommandsAreReleasedAndDropped() {
        final int[] released = new int[1];
        // This subclass adds two extra commands, "a" and "b", whose attach refuses the dispatcher.
        WebShellDispatcher dispatcher = new WebShellDispatcher(activity, webView) {
            @Override
            public void registerCommands(HashMap<String, WebShellCommand> commands) {
                super.registerCommands(commands);
                for (String name : new String[] {"a", "b"}) {
                    commands.put(name, new WebShellCommand() {
                        public boolean attach(WebShellDispatcher con) {
                            return false;
                        }

                        public void execute(HashMap<String, String> params) {
                        }

                        public void release() {
                            released[0]++;
                        }
                    });
                }
            }
        };
        // Each of the two refused commands is released once, so the count becomes 2.
        dispatcher.initCommands();
        assertEquals(2, released[0]);
        // Only the four built-in command names remain; "a" and "b" are gone.
        assertEquals(new HashSet<String>(Arrays.asList("nearbysearch", "shareCost", "openSharePrompt",
                "timelineSharePrompt")), dispatcher.getCommands().keySet());
    }
}
