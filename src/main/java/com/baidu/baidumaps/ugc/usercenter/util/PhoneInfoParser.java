package com.baidu.baidumaps.ugc.usercenter.util;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.baidumaps.ugc.usercenter.controller.FavouriteStatus;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.HashMap;

/**
 * The device's phone-info query ("&mb=..&os=..") as request parameters, and the user centre's
 * per-row red points.
 */
public class PhoneInfoParser {

    /** Row id of the favourites in the user centre. */
    public static final int ITEM_FAVOURITE = 31;

    private static final String WEB_SHELL_PAGE = "com.baidu.mapframework.webshell.WebShellPage";

    /** "&a=1&b=2" (already decoded) gives {a=1, b=2}; pairs without a name are skipped. */
    public static HashMap<String, String> parse(String phoneInfo) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String pair : phoneInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** The favourites row shows a red point while followed shops have news not yet seen there. */
    public static boolean isShowRedPoint(int itemId) {
        return itemId == ITEM_FAVOURITE && FavouriteStatus.getInstance().shouldPromptSecond();
    }

    /** Opens url, with the phone info added to its query, in the web shell page. */
    public static void openUrl(Activity activity, String url, String pageTag) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url + (url.contains("?") ? "" : "?") + SysOSAPIv2.getInstance().getPhoneInfoUrl());
        bundle.putString("WebPagType", pageTag);
        TaskManagerFactory.getTaskManager().navigateTo(activity, WEB_SHELL_PAGE, bundle);
    }
}
