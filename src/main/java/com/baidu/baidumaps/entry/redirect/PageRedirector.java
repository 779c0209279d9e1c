/*
 * Navigates to a Page class through the task manager. Each bundle is stamped with is_from_baidu,
 * which is true only when the controller is in BAIDU_MODE. navigateToPageDefault builds a bundle
 * and delegates to navigateToPage.
 */
package com.baidu.baidumaps.entry.redirect;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

/**
 * <p/>
 * 页面跳转
 */

public class PageRedirector extends BaseRedirector {


    public PageRedirector(ApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    public void navigateToPage(Class<? extends Page> clazz, Bundle bundle) {
        TaskManager tm = TaskManagerFactory.getTaskManager();
        // Callers may pass null, and a fresh bundle is used instead.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // This overwrites any is_from_baidu value the caller already put in the bundle.
        if (controller != null && controller.getMode() == EntryHelper.EntryMode.BAIDU_MODE) {
            bundle.putBoolean("is_from_baidu", true);
        } else {
            bundle.putBoolean("is_from_baidu", false);
        }

        tm.navigateTo(controller.getActivity(), clazz.getName(), bundle);
    }

    public void navigateToPageDefault(Class<? extends Page> clazz) {
        Bundle bundle = new Bundle();
        if (controller != null && controller.getMode() == EntryHelper.EntryMode.BAIDU_MODE) {
            bundle.putBoolean("is_from_baidu", true);
        } else {
            bundle.putBoolean("is_from_baidu", false);
        }
        navigateToPage(clazz, bundle);
    }
}
