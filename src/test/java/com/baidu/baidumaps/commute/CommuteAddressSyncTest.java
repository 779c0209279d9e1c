package com.baidu.baidumaps.commute;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class CommuteAddressSyncTest {
    private int[] status;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
        CommuteAddressSync.getInstance().setListener((error, bdState) -> status = new int[]{error, bdState});
    }

    @After
    public void tearDown() {
        MapServer.stop();
    }

    private int[] submit() throws Exception {
        status = null;
        CommuteAddressSync.getInstance().start();
        for (int i = 0; i < 500 && status == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return status;
    }

    @Test
    public void addressesGoWithTheAccountAndAnInvalidAccountIsReported() throws Exception {
        SapiAccountManager.getInstance().login("commuter");
        assertArrayEquals(new int[]{0, 1}, submit());

        RuntimeEnvironment.getApplication().getSharedPreferences("sapi_session", Context.MODE_PRIVATE).edit()
                .putString("bduss", "expired").commit();
        UserAccount.getInstance().init();
        assertArrayEquals(new int[]{0, 0}, submit());
    }
}
