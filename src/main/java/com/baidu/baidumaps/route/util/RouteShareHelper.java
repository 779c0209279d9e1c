/*
 * Builds share text for one bus route from the start and end keywords, the route's step texts and
 * the manager's short URL result. It then posts the text in a Bundle inside a RouteData event on
 * the default EventBus. Nothing is posted while the short URL result is still null.
 */
package com.baidu.baidumaps.route.util;

import android.os.Bundle;

import com.baidu.baidumaps.route.RouteData;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.search.ShareUrlResult;

import de.greenrobot.event.EventBus;

/**
 * 短链接取回后拼出公交方案的分享内容，以消息1008交给页面去分享。
 */
public class RouteShareHelper {
    private static final RouteShareHelper INSTANCE = new RouteShareHelper();

    public static RouteShareHelper getInstance() {
        return INSTANCE;
    }

    public void setShareRoute(RouteSearchParam param, Bus.Routes route) {
        ShareUrlResult shareUrl = RouteSearchManager.getInstance().shareUrlResult;
        // Returns silently if the parameter, the route or the short URL result is missing.
        if (param == null || route == null || shareUrl == null) {
            return;
        }
        StringBuilder content = new StringBuilder();
        content.append(param.mStartNode.keyword).append("到").append(param.mEndNode.keyword);
        StringBuilder steps = new StringBuilder();
        for (Bus.Routes.Legs.Steps.Step step : BusRouteBuilder.steps(route)) {
            String text = BusRouteBuilder.text(step);
            if (text.length() > 0) {
                // Step texts are joined with "，" and empty texts are skipped, so the texts "A", ""
                // and "B" give "A，B".
                steps.append(steps.length() > 0 ? "，" : "").append(text);
            }
        }
        if (steps.length() > 0) {
            content.append("\n").append(steps);
        }
        content.append("\n详情：").append(shareUrl.mUrl).append(" -[地图]");
        Bundle bundle = new Bundle();
        bundle.putString("subject", "地图");
        bundle.putString("content", content.toString());
        bundle.putString("filepath", "");
        bundle.putString("share_url", shareUrl.mUrl);
        bundle.putString("nav_start_end", param.mStartNode.keyword + "到" + param.mEndNode.keyword);
        bundle.putInt("nav_type", 10);
        RouteData data = new RouteData();
        // Receivers select the event by this type value and read the share fields from the bundle.
        data.type = 1008;
        data.setBundle(bundle);
        EventBus.getDefault().post(data);
    }
}
