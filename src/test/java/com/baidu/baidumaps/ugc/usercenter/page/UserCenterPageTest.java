package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.ugc.favourite.FavoritePage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterPageTest {

    @After
    public void tearDown() {
        UserAccount.getInstance().logout();
        MapServer.stop();
    }

    @Test
    public void mineButtonOpensTheUserCentreWhoseRowsOpenTheirPages() throws Exception {
        MapsActivity maps = PoiHost.start();
        maps.findViewById(R.id.to_personal).performClick();
        BasePage page = PoiHost.top(maps);
        assertEquals(UserCenterPage.class, page.getClass());

        ExpandableListView rows = (ExpandableListView) page.getView().findViewById(R.id.el_list);
        View header = rows.getAdapter().getView(0, null, rows);
        View login = header.findViewById(R.id.user_center_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(maps).getNextStartedActivity().getComponent().getClassName());

        SapiAccountManager.getInstance().login("walker");
        page.onResume();
        PoiHost.settle(200);
        assertEquals("walker", ((TextView) header.findViewById(R.id.user_info_name)).getText().toString());
        assertEquals(View.GONE, login.getVisibility());

        // the third row of the first group is the favourites (id 31)
        assertTrue(rows.getExpandableListAdapter().getGroupCount() > 1);
        ((ExpandableListView.OnChildClickListener) page).onChildClick(rows, null, 0, 2, 0);
        assertEquals(FavoritePage.class, PoiHost.top(maps).getClass());
    }
}
