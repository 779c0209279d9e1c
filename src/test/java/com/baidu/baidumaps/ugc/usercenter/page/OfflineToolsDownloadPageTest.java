/*
 * Checks the first row of the offline-tools page, which must carry the offline-map label. The
 * row's action depends on external storage. While storage is not mounted, the click shows the
 * no-SD-card toast and stays put. After the state is set to mounted, the same click opens
 * LocalMapPage. The page's own child-click listener is called directly instead of clicking a
 * laid-out row.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.ExpandableListView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.localmap.LocalMapPage;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import mapserver.MapServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineToolsDownloadPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    @Test
    public void offlineMapRowOpensTheLocalMaps() throws Exception {
        MapsActivity maps = PoiHost.start();
        TaskManagerFactory.getTaskManager().navigateTo(maps, OfflineToolsDownloadPage.class.getName());
        BasePage page = PoiHost.top(maps);
        ExpandableListView rows = (ExpandableListView) page.getView().findViewById(R.id.el_list);
        // The first child of the first group is compared by its label string rather than its
        // position, so reordering the rows would fail here.
        assertEquals(maps.getString(R.string.tools_offline),
                maps.getString(((com.baidu.baidumaps.ugc.usercenter.model.UserCenterItem)
                        rows.getExpandableListAdapter().getChild(0, 0)).getLeftText()));
        // without a storage card the offline map can't be opened
        ((ExpandableListView.OnChildClickListener) page).onChildClick(rows, null, 0, 0, 0);
        assertEquals("未检测到SD卡,无法使用离线地图", ShadowToast.getTextOfLatestToast());
        // Only the storage state changes between the two identical calls, so the different outcome
        // comes from that state alone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((ExpandableListView.OnChildClickListener) page).onChildClick(rows, null, 0, 0, 0);
        assertEquals(LocalMapPage.class, PoiHost.top(maps).getClass());
    }
}
