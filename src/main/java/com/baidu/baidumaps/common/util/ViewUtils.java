package com.baidu.baidumaps.common.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * The query parameters that the app's web pages get (the phone's and the user's), and the height
 * of a list's rows.
 */
public class ViewUtils {

    /** "&mb=..&os=..&sv=.." : the phone's parameters, each after an "&". */
    public static String getUrlParams() {
        return SysOSAPIv2.getInstance().getPhoneInfoUrl();
    }

    /** The phone's parameters and the user's BDUSS, to follow a "?". */
    public static String buildCommonParams() {
        return "bduss=" + UserAccount.getInstance().getBduss() + getUrlParams();
    }

    public static String getFeedbackParams() {
        return buildCommonParams();
    }

    /** The page that corrects the POI uid. */
    public static String getReportErrorUrl(String uid) {
        return "http://i.maps.example/api/page/poicorrect/" + uid + "?" + getUrlParams().substring(1);
    }

    public static String getReportErrorPostData() {
        return buildCommonParams();
    }

    /** The height of all the list's rows and dividers, each row measured at the list's width. */
    public static int getListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        return height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }
}
