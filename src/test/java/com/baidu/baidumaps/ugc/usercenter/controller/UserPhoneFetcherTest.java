/*
 * Checks that UserPhoneFetcher reports its outcome as a Message to a main-looper Handler. Signed
 * out, the message has what 0 and arg1 4. Once an account is signed in, it has what 1 and the
 * fetcher then holds a phone. Each test sets the app context and starts MapServer first, then
 * signs out and stops the server afterwards, so sign-in state does not carry from one test to the
 * next.
 */
package com.baidu.baidumaps.ugc.usercenter.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class UserPhoneFetcherTest {

    /**
     * Copies of the messages handed to the handler, in arrival order; fetch clears the list before
     * each call, so index 0 is that call's answer.
     */
    private final List<Message> got = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles the original Message after handleMessage
            // returns, which would clear what and arg1 before the test reads them.
            got.add(Message.obtain(msg));
        }
    };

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
     * Polls up to 3000 times at 10 ms (about 30 s), idling the paused Robolectric main looper each
     * round so the posted answer is delivered; if nothing arrives, get(0) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private Message fetch(UserPhoneFetcher fetcher) throws InterruptedException {
        got.clear();
        fetcher.fetch();
        for (int i = 0; i < 3000 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get(0);
    }

    @Test
    public void signedInGetsThePhoneSignedOutGetsTheError() throws Exception {
        UserPhoneFetcher fetcher = new UserPhoneFetcher(handler);
        Message failed = fetch(fetcher);
        assertEquals(0, failed.what);
        assertEquals(4, failed.arg1);

        // The same fetcher is reused, so the second answer reflects the sign-in made here.
        SapiAccountManager.getInstance().login("phone");
        assertEquals(1, fetch(fetcher).what);
        assertNotNull(fetcher.getUserPhone());
    }
}
