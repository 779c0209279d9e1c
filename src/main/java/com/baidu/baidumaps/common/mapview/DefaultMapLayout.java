package com.baidu.baidumaps.common.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.promote.zhidahao.ZhidahaoStateListener;
import com.baidu.mapframework.common.mapview.LocationAction;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.util.acd.ActionBinding;

/**
 * The map controls of the pages that show the map: those of SimpleMapLayout plus the my-location
 * button and the road-condition tip beside the traffic button. While it is shown it also keeps
 * the map's city (roaming city, the operating config of the user's city) and the discount hint,
 * collects the user's position as a footprint, and asks for the promoted places when an ad
 * announces them.
 */
public class DefaultMapLayout extends SimpleMapLayout {

    public DefaultMapLayout(Context context) {
        super(context);
    }

    public DefaultMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        mLocationAction = new LocationAction(this);
        new ActionBinding(mLocationAction, this).startBinding();
        mStatefulList.add(mLocationAction).add(new RoamCityProvider())
                .add(new CityEventSubscriber()).add(new DiscountHintListener())
                .add(new LocationTrackCollector()).add(new ZhidahaoStateListener());
    }

    /**
     * Brings the my-location button in line with the map as the page finds it; a search for the
     * position left pending by another page ends.
     */
    public void initMapStatus() {
        if (MapViewConfig.getInstance().getPositionStatus() == MapViewConfig.PositionStatus.LOCATING) {
            MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        }
        mLocationAction.changeButtonUI();
    }

    public void showRouteConditionTip() {
        View tip = findViewById(R.id.route_condition_tip);
        if (tip != null) {
            tip.setVisibility(View.VISIBLE);
        }
    }

    public void hideRouteConditionTip() {
        View tip = findViewById(R.id.route_condition_tip);
        if (tip != null) {
            tip.setVisibility(View.GONE);
        }
    }
}
