/*
 * Drives UploadManager end to end against the local MapServer stub and checks how the server's
 * error number reaches the listener: zero arrives as onSuccess, and any other number arrives as
 * onFailure carrying that code. setUp points AppContext at the Robolectric application before the
 * server starts. tearDown logs the account out, so the login made inside the test cannot carry
 * into later tests.
 */
package com.baidu.mapframework.common.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadManagerTest {

    private final List<Integer> outcomes = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapServer.start();
    }

    @After
    public void tearDown() {
        UserAccount.getInstance().logout();
        MapServer.stop();
    }

    /**
     * Sends one upload, then blocks until a listener outcome arrives, idling the main looper every
     * 10 ms so that callbacks posted there get run. If 3000 rounds (about 30 s) pass with no
     * outcome, get(0) throws. Success is recorded as 0, so both callback paths can share one list.
     */
    private int upload(String name) throws InterruptedException {
        outcomes.clear();
        UploadManager.UploadParams params = new UploadManager.UploadParams();
        params.name = name;
        params.desc = "by the lake";
        params.latitude = 39.9f;
        params.longitude = 116.4f;
        UploadManager.getInstance().upload(params, new UploadListener() {
            @Override
            public void onSuccess() {
                outcomes.add(0);
            }

            @Override
            public void onFailure(int code) {
                outcomes.add(code);
            }
        });
        for (int i = 0; i < 3000 && outcomes.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcomes.get(0);
    }

    @Test
    public void errorNumberZeroIsSuccessOthersGoToOnFailure() throws Exception {
        // The calls run in order: logged out gives 1, after login gives 0, and an empty name gives
        // 2 while still logged in.
        assertEquals(1, upload("Bench"));
        SapiAccountManager.getInstance().login("uploader");
        assertEquals(0, upload("Bench"));
        assertEquals(2, upload(""));
    }
}
