/*
 * Handles the HTTP JSON reply to a road condition reminder update. It stores the constructor's
 * values in RouteConfig on success and shows a toast on either outcome.
 */
package com.baidu.baidumaps.route.page;

import android.app.Activity;

import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 路况提醒订阅的回复：成功（errno 0）时记下两条提醒（"home" 去公司、"company" 回家）的id、时间、星期与开关，
 * 并关闭设置页；失败时提示，页面保持。
 */
public class RoadConditionHandler extends JsonHttpResponseHandler {
    private final Activity activity;
    /**
     * These values for the two reminders are held until the reply arrives and are written only on
     * success.
     */
    private final String homeId, homeTime, homeWeekDays, companyId, companyTime, companyWeekDays;
    private final boolean homeOpen, companyOpen;

    public RoadConditionHandler(Activity activity, String homeId, String homeTime, String homeWeekDays,
                                String companyId, String companyTime, String companyWeekDays,
                                boolean homeOpen, boolean companyOpen, RoutePlanNode2 start, RoutePlanNode2 end) {
        this.activity = activity;
        this.homeId = homeId;
        this.homeTime = homeTime;
        this.homeWeekDays = homeWeekDays;
        this.companyId = companyId;
        this.companyTime = companyTime;
        this.companyWeekDays = companyWeekDays;
        this.homeOpen = homeOpen;
        this.companyOpen = companyOpen;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A missing errno reads as -1, so a reply without one counts as a failure. onFailure then
        // receives a null error.
        if (response == null || response.optInt("errno", -1) != 0) {
            onFailure(statusCode, headers, null, response);
            return;
        }
        save("home", homeId, homeTime, homeWeekDays, homeOpen);
        save("company", companyId, companyTime, companyWeekDays, companyOpen);
        // UI steps are skipped if the activity is null or finishing, but the settings have already
        // been saved.
        if (activity != null && !activity.isFinishing()) {
            MToast.show(activity, "路况提醒已更新");
            activity.onBackPressed();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
        if (activity != null && !activity.isFinishing()) {
            MToast.show(activity, "路况提醒设置失败，请稍后重试");
        }
    }

    /**
     * Writes one reminder's id, time, weekdays and switch under the given type key, so home and
     * company are stored separately.
     */
    private static void save(String type, String id, String time, String weekDays, boolean open) {
        RouteConfig config = RouteConfig.getInstance();
        config.setConditionId(type, id);
        config.setRemindTime(type, time);
        config.setRemindCycle(type, weekDays);
        config.setRemindSwitch(type, open);
    }
}
