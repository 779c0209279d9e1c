/*
 * Inflates the map frame layout into this RelativeLayout and wires up the map control actions
 * around it. Actions that own buttons are bound through ActionBinding, and they are collected with
 * the map view listener and other helpers into one StatefulList. Attaching to a window creates
 * that list and detaching destroys it, and the mIsAttached flag keeps each step from running twice
 * in a row. The public setters toggle named child views or forward to the held actions. Touches
 * are posted to the EventBus before the layer popup may consume them.
 */
package com.baidu.mapframework.common.mapview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.mapview.MapViewListener2;
import com.baidu.mapframework.common.mapview.action.CompassLayerAction;
import com.baidu.mapframework.common.mapview.action.FavouriteLayerAction;
import com.baidu.mapframework.common.mapview.action.FloorGuideAction;
import com.baidu.mapframework.common.mapview.action.FloorShowAction;
import com.baidu.mapframework.common.mapview.action.HotLayerAction;
import com.baidu.mapframework.common.mapview.action.LayerClearAction;
import com.baidu.mapframework.common.mapview.action.LocationMapAction;
import com.baidu.mapframework.common.mapview.action.MapLayerAction;
import com.baidu.mapframework.common.mapview.action.MapSearchLayer;
import com.baidu.mapframework.common.mapview.action.RoadConditionAction;
import com.baidu.mapframework.common.mapview.action.SetCarAction;
import com.baidu.mapframework.common.mapview.action.StreetscapeAction;
import com.baidu.mapframework.common.mapview.action.ZoomAction;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.StatefulList;

import de.greenrobot.event.EventBus;

public class SimpleMapLayout extends RelativeLayout {

    protected StreetscapeAction mStreetAction;
    protected MapLayerAction mMapLayerAction;
    protected LocationAction mLocationAction;
    protected BaseMapViewListener mMapViewListener;
    protected LayerClearAction layerClearAction;

    protected StatefulList mStatefulList;
    protected Context mContext;
    protected MapSearchLayer mMapSearchAction;
    protected FloorGuideAction mFloorGuideAction;
    protected FloorShowAction mFloorShowAction;
    /**
     * True between the list's create and destroy. setMapViewListener checks it to decide whether
     * to create or destroy a listener itself.
     */
    protected boolean mIsAttached = false;
    /**
     * Used only as the label of the attach and detach statistics logs. setPageTag replaces it.
     */
    protected String mPageTag = "MapframePage";

    public SimpleMapLayout(final Context context) {
        this(context, null);
    }

    public SimpleMapLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleMapLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Runs from every constructor, so all actions exist before the first attach. The layout must
     * be inflated first because each action is given this view and may look up its children. Only
     * some actions get an ActionBinding; FloorShowAction is created but not bound.
     */
    protected void initViews(final Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.mapframe, this);
        mMapViewListener = new MapViewListener2(mContext);
        mStatefulList = new StatefulList();
        ZoomAction zoomAction = new ZoomAction(this);
        new ActionBinding(zoomAction, this).startBinding();

        RoadConditionAction roadConditionAction = new RoadConditionAction(this);

        new ActionBinding(roadConditionAction, this).startBinding();

        mMapLayerAction = new MapLayerAction(this);
        new ActionBinding(mMapLayerAction, this).startBinding();

        mFloorGuideAction = new FloorGuideAction(this);
        new ActionBinding(mFloorGuideAction, this).startBinding();

        mStreetAction = new StreetscapeAction(this);
        new ActionBinding(mStreetAction, this).startBinding();

        layerClearAction = new LayerClearAction(this);
        new ActionBinding(layerClearAction, this).startBinding();

        mFloorShowAction = new FloorShowAction(this);
        // Everything added here receives onStateCreate and onStateDestroy as the layout attaches
        // and detaches. Actions with no field, such as the compass or favourite layer actions, are
        // reachable only through this list.
        mStatefulList.add(mMapViewListener).add(mMapLayerAction).add(mFloorGuideAction)
                .add(zoomAction).add(mStreetAction)
                .add(roadConditionAction).add(new CompassLayerAction())
                .add(new FavouriteLayerAction()).add(new HotLayerAction())
                .add(new DefaultLocationChangeListener()).add(new DefaultSensorEventListener())
                .add(new LocationMapAction()).add(new GetLocatedAction())
                .add(new SetCarAction(this)).add(mFloorShowAction);
    }

    public void setPageTag(final String pageTag) {
        mPageTag = pageTag;
    }

    public String getPageTag() {
        return mPageTag;
    }

    public BaseMapViewListener getMapViewListener() {
        return mMapViewListener;
    }

    /**
     * The old listener is removed first, and destroyed if the layout is attached, so it stops
     * getting state callbacks. The new one gets onStateCreate at once if the layout is attached,
     * otherwise when it is attached. It must not be null.
     */
    public void setMapViewListener(final BaseMapViewListener mapViewListener) {
        if (mMapViewListener != null) {
            if (mIsAttached) {
                mMapViewListener.onStateDestroy();
            }
            mStatefulList.remove(mMapViewListener);
        }
        mMapViewListener = mapViewListener;
        mStatefulList.add(mMapViewListener);
        if (mIsAttached) {
            mMapViewListener.onStateCreate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is posted, including ones consumed just below, so subscribers see events
        // whatever the popup state.
        EventBus.getDefault().post(event);
        // While the map layer popup shows, the event is consumed here and the RelativeLayout's own
        // handling is skipped.
        if (mMapLayerAction != null &&
                mMapLayerAction.isPopupWindowShowing()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A repeated attach with no detach in between is a no-op, so create runs once per attach
        // cycle.
        if (!mIsAttached) {
            mStatefulList.create();
            mIsAttached = true;
            MapViewLogStaticstics.getInstance().addAttachMapLog(getPageTag());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIsAttached) {
            // The street button is turned off before the list is destroyed, so actions still alive
            // can react to it.
            if (mStreetAction != null && mStreetAction.isStreetBtnEnabled()) {
                mStreetAction.disableStreetBtn();
            }
            mIsAttached = false;
            mStatefulList.destroy();
            MapViewLogStaticstics.getInstance().addDetachMapLog(getPageTag());
        }
    }

    public void dismissPopupWindow() {
        if (mMapLayerAction != null) {
            mMapLayerAction.dismissPopupWindow();
        }
        if (mFloorGuideAction != null) {
            mFloorGuideAction.dismissPopupWindow();
        }
    }

    /**
     * Returns false whenever mMapLayerAction is null, regardless of the floor guide. Otherwise
     * either popup showing gives true.
     */
    public boolean isPopupWindowShowing() {
        return mMapLayerAction != null
                && (mMapLayerAction.isPopupWindowShowing() || mFloorGuideAction
                .isPopupWindowShowing());
    }

    public boolean isBubbleViewShow() {
        return mMapViewListener != null && mMapViewListener.isBubbleViewShow();
    }

    public void enableStreetBtn() {
        if (mStreetAction != null) {
            mStreetAction.enableStreetBtn();
        }
    }

    public void closeStreetMode() {
        if (mStreetAction != null) {
            mStreetAction.closeStreetMode();
        }
    }

    /**
     * After the clear button changes, the compass is re-placed through FloorShowAction. Nothing
     * happens if layerClearAction is missing.
     */
    public void setClearButtonVisible(boolean visible) {
        if (layerClearAction != null) {
            layerClearAction.setClearButtonVisible(visible);
            if (mFloorShowAction != null) {
                mFloorShowAction.setCompassPosition();
            }
        }
    }

    public void setActivity(Activity activity) {
        if (mStreetAction != null) {
            mStreetAction.setActivity(activity);
        }
    }

    public void setRoadConditionVisible(final boolean visible) {
        showSubView(R.id.road_condition_container, visible);
    }

    public void setLayerButtonVisible(final boolean visible) {
        showSubView(R.id.rl_layer, visible);
    }

    public void setStreetScapeButtonVisible(final boolean visible) {
        showSubView(R.id.map_street, visible);
    }

    /**
     * Both zoom buttons always change together.
     */
    public void setZoomButtonVisible(final boolean visible) {
        showSubView(R.id.zoom_in, visible);
        showSubView(R.id.zoom_out, visible);
    }

    public void setLocationButtonVisible(final boolean visible) {
        showSubView(R.id.location, visible);
    }

    public void setScaleVisible(final boolean visible) {
        showSubView(R.id.map_scale_container, visible);
    }

    /**
     * An id with no matching view is ignored. Hiding uses GONE, so the view also gives up its
     * layout space.
     */
    private void showSubView(final int id, final boolean visible) {
        View v = findViewById(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
