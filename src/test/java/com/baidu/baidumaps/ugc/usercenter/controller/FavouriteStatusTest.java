/*
 * Tests the favourite-shop status flags and the follow list against the local map server. server()
 * primes the server with favourite answers for the current account, the handlers collect EventBus
 * events in arrival order, and await() pumps the main looper until an exact number has arrived.
 * The main test takes one followed shop with one unread publish through the red-dot flags, the
 * list request and cancelling the follow.
 */
package com.baidu.baidumaps.ugc.usercenter.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.ugc.usercenter.adapter.UserCenterListAdapter;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterItem;

import com.baidu.baidumaps.ugc.favourite.FavFollowItem;
import com.baidu.baidumaps.ugc.favourite.FavListEvent;
import com.baidu.baidumaps.ugc.favourite.FavOperationResult;
import com.baidu.baidumaps.ugc.favourite.FavPlaceholder;
import com.baidu.baidumaps.ugc.favourite.FavoriteListRequest;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;
import com.baidu.sapi2.SapiAccountManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mapserver.MapData;
import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class FavouriteStatusTest {

    /**
     * Holds events from all three handlers in arrival order; the tests read it by position.
     */
    private final List<Object> events = new ArrayList<Object>();

    private void onEventMainThread(FavListEvent e) {
        events.add(e);
    }

    private void onEventMainThread(FavOperationResult e) {
        events.add(e);
    }

    private void onEventMainThread(FavPlaceholder e) {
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

    private static void server(String... kv) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("qt", "favorite");
        p.put("bduss", UserAccount.getInstance().getBduss());
        // Arguments come as key, value pairs, so an odd count would read past the end of kv.
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        MapData.get().answer(p);
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 3000 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserting exactly count events means an extra, unexpected event also fails the test.
        assertEquals(count, events.size());
    }

    /** The user centre's favourites row, as its list adapter draws it. */
    private static boolean favouritesRowHasRedPoint() {
        UserCenterListAdapter adapter = new UserCenterListAdapter(RuntimeEnvironment.getApplication());
        ArrayList<UserCenterItem> group = new ArrayList<UserCenterItem>();
        // One group holding only the favourites item, so the child at 0, 0 is that row.
        group.add(new UserCenterItem(R.string.my_collect, R.drawable.icon_usercenter_favorite, 31));
        adapter.addGroup(group);
        View row = adapter.getChildView(0, 0, true, null, null);
        return row.findViewById(R.id.uc_item_red_point).getVisibility() == View.VISIBLE;
    }

    @Test
    public void newsOfAFollowedShopLightsTheRedDotsUntilRead() throws Exception {
        SapiAccountManager.getInstance().login("reader");
        server("type", "follow", "theme_id", "shop1", "screen_name", "Tea House");
        server("type", "publish", "theme_id", "shop1", "title", "New menu", "timestr", "today", "contenturl", "http://x");
        FavouriteStatus status = FavouriteStatus.getInstance();
        // Clears any earlier read state, so the prompts below depend only on this refresh.
        status.markAllRead();
        status.refresh();
        await(1);
        // The refresh answers with a placeholder event.
        assertTrue(events.get(0) instanceof FavPlaceholder);
        assertTrue(status.shouldPromptFirst());
        // markRead clears only the first prompt; the second and third prompts and the user centre
        // red dot stay until markAllRead.
        status.markRead();
        assertFalse(status.shouldPromptFirst());
        assertTrue(status.shouldPromptSecond());
        assertTrue(favouritesRowHasRedPoint());
        assertTrue(status.shouldPromptThird());
        status.markAllRead();
        assertFalse(status.shouldPromptSecond());
        assertFalse(status.shouldPromptThird());
        assertFalse(favouritesRowHasRedPoint());

        FavoriteListRequest list = new FavoriteListRequest();
        list.requestList();
        await(2);
        assertTrue(((FavListEvent) events.get(1)).isSucceed());
        // The single followed shop carries its one unread publish as its message count.
        FavFollowItem shop = list.getFavItems().get(0);
        assertEquals("Tea House", shop.getTitle());
        assertEquals(1, shop.getMessageNum());

        list.cancelFavorite("shop1");
        await(3);
        FavOperationResult cancelled = (FavOperationResult) events.get(2);
        assertTrue(cancelled.isSucceed());
        assertEquals("shop1", cancelled.getUid());
        // Removing the cancelled shop leaves the local list empty.
        assertTrue(list.removeItem("shop1").isEmpty());
    }

    @Test
    public void serverErrorIsPostedAsFailure() throws Exception {
        // Signed out: the server answers with an error result.
        new FavoriteListRequest().requestList();
        await(1);
        // The request still posts a FavListEvent, but isSucceed is false.
        assertFalse(((FavListEvent) events.get(0)).isSucceed());
    }
}
