/*
 * Checks when UserSyncManager starts syncing after a network change. Its reports arrive through
 * MessageProxy message 524 to a main-looper handler that keeps each arg2. While signed out and not
 * yet told of an account, the change reports nothing. Signed in and updated, it reports 100; after
 * logout, 15. The second test reaches the same report of 100 through the connectivity broadcast,
 * starting from a wifi network info, instead of calling onNetworkChanged.
 */
package com.baidu.baidumaps.usersync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidumaps.common.network.NetworkListener;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class UserSyncManagerTest {
    /**
     * Only arg2 of each message is kept; lastReport returns the newest value.
     */
    private final List<Integer> reports = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reports.add(msg.arg2);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        // The handler is registered for message 524 here and removed in tearDown, so no handler
        // from a finished test stays in the proxy.
        MessageProxy.registerMessageHandler(524, handler);
    }

    @After
    public void tearDown() {
        MessageProxy.unRegisterMessageHandler(524, handler);
        UserAccount.getInstance().logout();
        MapServer.stop();
    }

    /**
     * Idles the main looper and sleeps 10 ms for up to 3000 rounds while nothing has arrived; with
     * no report, get(-1) throws and the test fails. It returns at once if reports already holds a
     * value.
     */
    private int lastReport() throws Exception {
        for (int i = 0; i < 3000 && reports.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reports.get(reports.size() - 1);
    }

    @Test
    public void trackSyncStartsOnWifiOnlyWithTheSignedInAccount() throws Exception {
        UserSyncManager manager = UserSyncManager.getInstance();
        assertNotNull(manager);
        manager.onNetworkChanged(1, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The looper was drained, so an empty list means no report was made, not that one is still
        // pending.
        assertEquals(0, reports.size());

        SapiAccountManager.getInstance().login("walker");
        // The manager is told of the sign-in through updateUserInfo before the next network
        // change.
        manager.updateUserInfo();
        manager.onNetworkChanged(1, true);
        assertEquals(100, lastReport());

        manager.logout();
        // Clearing makes lastReport wait for a report from the next change instead of returning
        // the earlier 100.
        reports.clear();
        manager.onNetworkChanged(1, true);
        assertEquals(15, lastReport());
    }

    @Test
    public void signInDuringTheSessionThenWifiSyncsTheFootprints() throws Exception {
        UserSyncManager.getInstance();
        // what the sign-in screens do once the SDK has signed the user in
        SapiAccountManager.getInstance().login("walker");
        UserAccount.getInstance().init();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports an active, available, connected wifi network with subtype 0, which
        // the listener reads when it receives the broadcast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast goes straight to a new NetworkListener, so the path runs without
        // registering a receiver.
        new NetworkListener().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(100, lastReport());
    }
}
