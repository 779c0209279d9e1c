/*
 * Opens an app page named by a URI's host, which is read as a fully qualified class name. The
 * URI's query must contain launch_mode, which sets the redirector's entry mode. The class is
 * loaded without initialization and must be a Page subclass. Before navigating, clearTaskTop
 * clears the task stack above the page if its RegisterPage annotation names a task. If loading or
 * navigation throws, tryHandleSpecialPage handles two known class names itself, and any other name
 * shows a generic error.
 */
package com.baidu.baidumaps.entry.parse;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.redirect.PageRedirector;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import java.util.Map;

/**
 * 通过类名跳转
 */
public class UriHandler extends BaseParser {

    public UriHandler(MapEntryController controller) {
        super(controller);
    }

    public void handleUri(Uri uri, Bundle bundle) {

        String targetString = uri.getHost();
        // A URI with no host has no class to load, so it shows an error at once.
        if (TextUtils.isEmpty(targetString)) {
            controller.showErrorMessage((String) null);
            return;
        }

        // 通过host值去进行业务判断
        Map<String, String> params = EntryHelper.parseUrlParams(uri.toString());

        // Without launch_mode no class lookup is tried at all.
        if (!params.containsKey("launch_mode")) {
            controller.showErrorMessage((String) null);
            return;
        }
        EntryHelper.EntryMode mode = EntryHelper.parseEntryMode(params.get("launch_mode"));
        // Building the redirector already sets the controller's mode and calls onRedirect, even if
        // the class lookup below then fails.
        PageRedirector pageRedirector = new PageRedirector(controller, mode);

        try {
            // Passing false skips static initialization. asSubclass throws ClassCastException for
            // a non-Page class, which is caught below like ClassNotFoundException.
            Class<? extends Page> clazz = Class.forName(targetString, false, UriHandler.class.getClassLoader()).asSubclass(Page.class);
            if (targetString.equals(NearbyPage.class.getName())) {
                StatisticsManager.getInstance().addEvent("nmv_topn_clk");
            }
            clearTaskTop(clazz);
            pageRedirector.navigateToPage(clazz, bundle);
        } catch (Exception e) {
            if (!tryHandleSpecialPage(targetString, mode, bundle)) {
                controller.showErrorMessage((String) null);
            }
        }
    }

    private void clearTaskTop(Class cls) {
        RegisterPage registerPage = (RegisterPage) cls.getAnnotation(RegisterPage.class);
        // With no annotation or an empty task name, the stack is left untouched.
        if (registerPage != null && !TextUtils.isEmpty(registerPage.taskName())) {
            HistoryRecord historyRecord = new HistoryRecord(registerPage.taskName(), cls.getName());
            TaskManagerFactory.getTaskManager().clearTop(historyRecord);
        }
    }

    /**
     * 处理特定的跳转类
     */
    private boolean tryHandleSpecialPage(String targetString, EntryHelper.EntryMode mode, Bundle bundle) {


        // For share-location a notice is shown, and true is returned so the caller adds no generic
        // error.
        if ("com.baidu.baidumaps.sharelocation.page.SharelocationMainPage".equals(targetString)) {
            controller.showErrorMessage("工程师们正在持续优化位置共享功能，敬请期待...");
            return true;
        } else if ("com.baidu.baidumaps.nearby.NearbyPage".equals(targetString)) {
            // NearbyPage is retried through its class literal, with the same mode and bundle.
            navigateToPageWithMode(NearbyPage.class, mode, bundle);
            return true;
        }
        // Returning false makes handleUri show the generic error.
        return false;
    }

    /**
     * 按指定模式跳转页面
     */
    private void navigateToPageWithMode(Class<? extends Page> clazz, EntryHelper.EntryMode mode, Bundle bundle) {
        // Logs the same nearby click event that handleUri logs on its own path.
        if (clazz.getName().equals(NearbyPage.class.getName())) {
            StatisticsManager.getInstance().addEvent("nmv_topn_clk");
        }
        PageRedirector pageRedirector = new PageRedirector(controller, mode);

        clearTaskTop(clazz);
        pageRedirector.navigateToPage(clazz, bundle);
    }
}
