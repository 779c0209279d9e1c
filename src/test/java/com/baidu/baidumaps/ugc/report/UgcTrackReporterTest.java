/*
 * Checks, against the local map server, that a navigation track report is answered over EventBus
 * with a NaviEvent whose result depends on sign-in. It also checks that a points request
 * afterwards reports the earned count. Events of both kinds go into one list, which next() clears
 * and then fills by pumping the main looper.
 */
package com.baidu.baidumaps.ugc.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.baidumaps.ugc.usercenter.controller.IntegralManager;
import com.baidu.baidumaps.ugc.usercenter.manager.IntegralModel;
import com.baidu.baidumaps.ugc.usercenter.net.response.MessageCountEvent;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.navi.NaviEvent;
import com.baidu.sapi2.SapiAccountManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UgcTrackReporterTest {

    /**
     * Shared by both handlers and emptied at the start of each next() call.
     */
    private final List<Object> events = new ArrayList<Object>();

    private void onEventMainThread(NaviEvent e) {
        events.add(e);
    }

    private void onEventMainThread(MessageCountEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        UserAccount.getInstance().logout();
        MapServer.stop();
    }

    private Object next() throws InterruptedException {
        events.clear();
        // Idling the main looper runs posted main-thread work, for up to 3000 rounds of 10 ms; if
        // nothing arrives, get(0) throws and the test fails.
        for (int i = 0; i < 3000 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.get(0);
    }

    @Test
    public void navigationReportEarnsPointsAndRefreshSendsItAgain() throws Exception {
        // Sent while signed out, the report is expected to answer with result 0.
        UgcTrackReporter.report(5200, 12958000, 4825000);
        assertEquals(0, ((NaviEvent) next()).result);

        SapiAccountManager.getInstance().login("driver");
        // After signing in, a refresh sends the report again, and it now answers 1.
        UgcTrackReporter.onNaviRefresh();
        assertEquals(1, ((NaviEvent) next()).result);
        IntegralManager.getInstance().requestIntegral(RuntimeEnvironment.getApplication(), new IntegralModel());
        // The test expects a count of 10 points after the signed-in report.
        assertEquals(10, ((MessageCountEvent) next()).count);
    }
}
