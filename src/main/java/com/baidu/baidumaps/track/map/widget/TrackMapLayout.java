/*
 * Hosts the track feature's map. It inflates the shared map frame, binds zoom and location actions
 * to this layout, and keeps them and a sensor listener in one StatefulList. setMapViewListener
 * swaps the current listener in and out of that list. The old listener is sent onStateDestroy if
 * the layout is attached, and the new one is created at once under the same condition.
 * resetPositionMode writes NORMAL to the shared MapViewConfig and then redraws the location button
 * to match.
 */
package com.baidu.baidumaps.track.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.mapview.MapViewListener2;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.DefaultSensorEventListener;
import com.baidu.mapframework.common.mapview.LocationAction;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.common.mapview.action.ZoomAction;
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.StatefulList;

public class TrackMapLayout extends SimpleMapLayout {

    public TrackMapLayout(Context context) {
        super(context, null);
    }

    public TrackMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TrackMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Of the three constructors, only this one calls initViews here, and initViews is what
        // sets mLocationAction, mStatefulList and mMapViewListener.
        initViews(context);
    }

    /**
     * 还原到普通模式
     */
    public void resetPositionMode() {
        // MapViewConfig is reached through getInstance, so the NORMAL status is global;
        // changeButtonUI runs after it so the button reflects the new status.
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        mLocationAction.changeButtonUI();
    }

    @Override
    public void setMapViewListener(BaseMapViewListener mapViewListener) {
        // The old listener is destroyed only when attached, matching the rule below that
        // onStateCreate is sent only while attached.
        if (mMapViewListener != null) {
            if (mIsAttached) {
                mMapViewListener.onStateDestroy();
            }
            mStatefulList.remove(mMapViewListener);
        }

        if (mMapViewListener == null) {
            mMapViewListener = new MapViewListener2(mContext);
        }
        mMapViewListener = mapViewListener;
        // Added to the list first, then onStateCreate is called if attached, else on attach.
        mStatefulList.add(mMapViewListener);
        if (mIsAttached) {
            mMapViewListener.onStateCreate();
        }
    }

    @Override
    protected void initViews(Context context) {
        mContext = context;
        // Inflating with this as the root adds the mapframe views as children of this layout.
        LayoutInflater.from(mContext).inflate(R.layout.mapframe, this);
        mStatefulList = new StatefulList();

        mMapViewListener = new MapViewListener2(mContext);

        ZoomAction zoomAction = new ZoomAction(this);
        new ActionBinding(zoomAction, this).startBinding();

        mLocationAction = new LocationAction(this);
        new ActionBinding(mLocationAction, this).startBinding();

        // add returns the list, which allows the chain. The default listener created above is not
        // added here, so only a listener given to setMapViewListener joins the list.
        mStatefulList.add(mLocationAction)
                .add(zoomAction)
                .add(new DefaultSensorEventListener());
    }

}
