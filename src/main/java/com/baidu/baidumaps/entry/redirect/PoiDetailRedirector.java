/*
 * Opens PoiDetailMapPage at an integer x/y point, optionally with a map level and a name. The
 * bundle also carries is_from_baidu, taken from the controller's mode as in PageRedirector.
 */
package com.baidu.baidumaps.entry.redirect;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

/**
 * <p/>
 * 将地图移动到某个点并展示poi详情
 */

public class PoiDetailRedirector extends BaseRedirector {


    public PoiDetailRedirector(ApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    public void navigateToPoi(int x, int y, String name) {
        // -1 stands for "no level", so navigateToPoi(x, y, name) gives a bundle without map_level.
        navigateToPoiAtLevel(x, y, -1, name);
    }

    public void navigateToPoiAtLevel(int x, int y, int level, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("poi_x", x);
        bundle.putInt("poi_y", y);
        // For example, level 12 adds map_level 12, while -1 leaves the key out and the page gets
        // no level.
        if (level != -1) {
            bundle.putInt("map_level", level);
        }
        // A null or empty name is left out instead of being stored as a blank poi_name.
        if (!TextUtils.isEmpty(name)) {
            bundle.putString("poi_name", name);
        }

        if (controller != null && controller.getMode() == EntryHelper.EntryMode.BAIDU_MODE) {
            bundle.putBoolean("is_from_baidu", true);
        } else {
            bundle.putBoolean("is_from_baidu", false);
        }
        TaskManagerFactory.getTaskManager().navigateTo(controller.getActivity(),
                PoiDetailMapPage.class.getName(), bundle);
    }

}
