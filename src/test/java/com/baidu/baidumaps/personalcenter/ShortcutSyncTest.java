/*
 * Covers home and company shortcuts and user-added common places. A home saved through
 * CommonPlaceHelper is turned into JSON, uploaded through UserCenterManager after a login, and
 * replaced locally by a newer version from the cloud. Own places are then added, refused as
 * duplicates, updated and removed. Answers reach the test as ValueHolder events on the default
 * EventBus, and their kind field tells which answer came. ShortcutAddressManager is one store for
 * the whole process, so every step runs in one test.
 */
package com.baidu.baidumaps.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.personalcenter.commonplace.CommonPlaceHelper;
import com.baidu.baidumaps.ugc.usercenter.manager.UserCenterManager;
import com.baidu.baidumaps.ugc.usercenter.model.ShortcutInfo;
import com.baidu.baidumaps.ugc.usercenter.model.ValueHolder;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.sapi2.SapiAccountManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import mapserver.MapServer;

/**
 * Robolectric builds a plain Application instead of the manifest's, and setUp attaches a
 * BaiduMapApplication to it by hand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutSyncTest {

    private final List<ValueHolder> answers = new ArrayList<ValueHolder>();

    /**
     * The bus calls this on the main thread for each ValueHolder posted, and next() waits for the
     * first one.
     */
    private void onEventMainThread(ValueHolder holder) {
        answers.add(holder);
    }

    @Before
    public void setUp() throws Exception {
        // The store reads its preferences through BaiduMapApplication.
        BaiduMapApplication app = new BaiduMapApplication();
        // attachBaseContext is protected in ContextWrapper, so it is invoked by reflection to give
        // the hand-made application a working base context.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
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

    /**
     * Clears answers first, so anything posted before the call is dropped. Each turn sleeps before
     * it idles, giving messages from other threads time to be queued. After about 30 s with no
     * answer, get(0) throws.
     */
    private ValueHolder next() throws InterruptedException {
        answers.clear();
        for (int i = 0; i < 3000 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.get(0);
    }

    @Test
    public void homeGoesToTheCloudAndComesBackNewerOwnPlacesStayPaired() throws Exception {
        // pointToGeo joins x and y with a comma: (12958000, 4825000) gives "12958000,4825000".
        String geo = CommonPlaceHelper.pointToGeo(new Point(12958000, 4825000));
        assertEquals("12958000,4825000", geo);
        assertEquals(CommonPlaceHelper.SaveState.SAVED, CommonPlaceHelper.addPlace("Home Road 1", geo, "home"));
        ShortcutInfo home = ShortcutInfo.forHome(false);
        JSONObject json = home.toJson();
        assertEquals("home", json.getString("key"));
        assertEquals("Home Road 1", json.getJSONObject("content").getString("name"));
        // locx is compared as a double, within 0.5.
        assertEquals(12958000.0, json.getJSONObject("content").getDouble("locx"), 0.5);

        // The upload runs after this login, and tearDown logs out again through UserAccount.
        SapiAccountManager.getInstance().login("commuter");
        UserCenterManager.getInstance().updateShortcuts(home, ShortcutInfo.forCompany(false));
        // The answer to updateShortcuts comes with kind 2. Its payload is saved as the local list,
        // after which the home's version is 1.
        ValueHolder saved = next();
        assertEquals(2, saved.kind);
        UserCenterManager.saveShortcuts((List) saved.payload);
        assertEquals(1, ShortcutInfo.forHome(false).getVersion());

        // another device moved home: the cloud's newer version replaces the one kept here
        ShortcutInfo moved = ShortcutInfo.forHome(false);
        moved.fillContent("New Home", "12959000,4826000");
        UserCenterManager.getInstance().updateShortcuts(moved, ShortcutInfo.forCompany(false));
        assertEquals(2, next().kind);
        // This answer comes with kind 0 and brings back the newer home. The stored address becomes
        // New Home and the version becomes 2.
        UserCenterManager.getInstance().requestUserInfo();
        assertEquals(0, next().kind);
        assertEquals("New Home", ShortcutAddressManager.getInstance().getHomeAddress().address);
        assertEquals(2, ShortcutInfo.forHome(false).getVersion());

        // own places (one store for the whole process, so in the same test)
        ShortcutAddressManager store = ShortcutAddressManager.getInstance();
        assertEquals(CommonPlaceHelper.SaveState.SAVED, CommonPlaceHelper.addPlace("Gym", "1,2", "user_add"));
        // The same name "Gym" with a different geo is refused as DUPLICATE, so the name alone
        // decides.
        assertEquals(CommonPlaceHelper.SaveState.DUPLICATE, CommonPlaceHelper.addPlace("Gym", "3,4", "user_add"));
        // A place with an empty geo is not kept, so the count stays 1.
        store.saveAddress("NoGeo", "", "user_add");
        assertEquals(1, store.getUserAddresses().length);
        // Renames Gym to Pool and replaces its geo with "5,6".
        assertEquals(CommonPlaceHelper.SaveState.SAVED, CommonPlaceHelper.updatePlace("Gym", "Pool", "5,6"));
        assertEquals("5,6", store.getUserAddresses()[0].geo);
        // Removing the only own place leaves the process-wide store empty of own places.
        store.removeUserAddress("Pool");
        assertTrue(!store.hasUserAddresses());
    }
}
