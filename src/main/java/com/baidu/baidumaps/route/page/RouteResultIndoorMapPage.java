/*
 * Shows the start and end names and floors of the last route search, read from RouteSearchManager
 * when the view is created.
 */
package com.baidu.baidumaps.route.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.search.RouteSearchParam;

/**
 * 室内路线结果（检索类型22）：起终点及所在楼层。
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultIndoorMapPage extends BasePage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_indoor_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // There is no null check here, so the page expects a finished search with both nodes set.
        RouteSearchParam param = RouteSearchManager.getInstance().getLastSearchParam();
        ((TextView) view.findViewById(R.id.ItemTitle)).setText(param.mStartNode.keyword + " → " + param.mEndNode.keyword);
        ((TextView) view.findViewById(R.id.ItemText)).setText(floor(param.mStartNode.floorId) + " → "
                + floor(param.mEndNode.floorId));
    }

    /**
     * A null or empty floor id is shown as the outdoor label. For example, floor F1 to a null
     * floor prints as F1, an arrow, then that label.
     */
    private static String floor(String floorId) {
        return floorId == null || floorId.length() == 0 ? "室外" : floorId;
    }

    @Override
    public String getPageLogTag() {
        return "IndoorRoutePG";
    }
}
