/*
 * Turns location results from the shared EventBus into changes of the shared position status in
 * MapViewConfig. A first fix, or a first offline fix, switches the status to FOLLOWING and posts
 * events that centre on the fix and redraw the location button. A regular LocatedEvent updates the
 * position according to the current status. Every LocatedEvent first posts GetLocatedEvent, which
 * the button logic uses to cancel its locating timeout. All results are ignored while a
 * ThirdEntryEvent is sticky. Static flags shared by every instance limit the one-time work to once
 * per process.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.common.beans.ChangeButtonUIEvent;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.GetLocatedEvent;
import com.baidu.mapframework.common.beans.LocatedEvent;
import com.baidu.mapframework.common.beans.OfflineLocatedEvent;
import com.baidu.mapframework.common.beans.OnFollowedPositionEvent;
import com.baidu.mapframework.common.beans.ThirdEntryEvent;
import com.baidu.mapframework.common.beans.UpdatePositionEvent;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

/**
 * 获取定位结果后进行地图操作的类。<br/>
 * 包含三种情况：正常状态下返回 LocatedEvent；在离线模式下返回 OfflineLocatedEvent；
 * 首次定位完成时返回 FirstLocatedEvent。<br/>
 */
public class GetLocatedAction implements Binder, Stateful {

    /**
     * Static, so it is shared by every instance for the life of the process; once true, no
     * instance recentres on a first fix again.
     */
    private static boolean isFirstLocationHandled = false;
    /**
     * Keeps the offline tip to one toast per process.
     */
    private static boolean isOfflineTipsShowed = false;
    private static boolean isOfflineLocated = false;

    private MapViewConfig mMapViewConfig;
    private Context mContext;

    public GetLocatedAction() {
        mMapViewConfig = MapViewConfig.getInstance();
        mContext = AppContext.getCachedContext();
    }

    @Override
    public void onBinded() {

    }

    @Override
    public void onStateCreate() {
        // Sticky registration also hands over the latest matching sticky events, so a location
        // result posted as sticky before this object existed is still processed.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStateDestroy() {
        // Marks both one-time recentres as done, so an instance created after this one will not
        // recentre on a first or offline fix.
        isFirstLocationHandled = true;
        isOfflineLocated = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 首次定位完成时 获取定位结果后调整地图中心点到定位点
     */
    private void onEventMainThread(FirstLocatedEvent event) {
        // A sticky ThirdEntryEvent means an external entry owns the map view, so the fix must not
        // move it.
        ThirdEntryEvent thirdEntryEvent = EventBus.getDefault().getStickyEvent(ThirdEntryEvent.class);
        if (thirdEntryEvent != null) {
            //第三方入口调用
            return;
        }
        if (!isFirstLocationHandled) {
            // The flag is set before posting, so a later delivery of the same sticky event takes
            // the else branch.
            isFirstLocationHandled = true;
            mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.FOLLOWING);
            EventBus.getDefault().post(new OnFollowedPositionEvent(event.getLocData()));
            EventBus.getDefault().post(new ChangeButtonUIEvent());
        }else{
            // Already handled, so the sticky copy is dropped and later registrations do not
            // receive it again.
            EventBus.getDefault().removeStickyEvent(FirstLocatedEvent.class);
        }
    }

    /**
     * 离线模式下获取定位结果后调整地图中心点到定位点
     *
     * @param event 获取定位结果事件
     */
    private void onEventMainThread(OfflineLocatedEvent event) {
        ThirdEntryEvent thirdEntryEvent = EventBus.getDefault().getStickyEvent(ThirdEntryEvent.class);
        if (thirdEntryEvent != null) {
            //第三方入口调用
            return;
        }
        // The toast and the recentre below are independent: the tip can appear even when the
        // recentre is skipped, and it needs the network to be unavailable.
        if (!isOfflineTipsShowed && !NetworkUtil.isNetworkAvailable(mContext)) {
            isOfflineTipsShowed = true;
            MToast.show(mContext, R.string.offline_location_tips);


        }

        if (!isOfflineLocated) {
            isOfflineLocated = true;
            mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.FOLLOWING);
            EventBus.getDefault().post(new OnFollowedPositionEvent(event.getLocData()));
            EventBus.getDefault().post(new ChangeButtonUIEvent());
        }else{
            EventBus.getDefault().removeStickyEvent(OfflineLocatedEvent.class);
        }
    }

    /**
     * 获取到定位结果后更新地图各类状态
     */
    private void onEventMainThread(LocatedEvent event) {
        // Posted before every early return, including the subtype and third-party cases, because
        // LocationAction clears its 15-second locating timeout on this event.
        EventBus.getDefault().post(new GetLocatedEvent());
        // 首次定位和离线定位由各自的处理方法负责
        if (event instanceof OfflineLocatedEvent) {
            return;
        }
        if (event instanceof FirstLocatedEvent) {
            return;
        }
        ThirdEntryEvent thirdEntryEvent = EventBus.getDefault().getStickyEvent(ThirdEntryEvent.class);
        if (thirdEntryEvent != null) {
            //第三方入口调用
            return;
        }
        // CurrentMapStatusEvent carries the status in force before this fix was applied; in the
        // LOCATING case the status becomes NORMAL while LOCATING is reported.
        switch (mMapViewConfig.getPositionStatus()) {
            case LOCATING:
                // A locate request from the button ends here: the marker uses this event's fix and
                // the status returns to NORMAL, not FOLLOWING.
                EventBus.getDefault().post(new UpdatePositionEvent(event.getLocData()));
                mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
                EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.LOCATING));
                EventBus.getDefault().post(new ChangeButtonUIEvent());
                break;
            case NORMAL:
                EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.NORMAL));
                break;
            case COMPASS:
            case FOLLOWING:
                // Following and compass modes take the latest location from LocationManager rather
                // than the event's own data.
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                EventBus.getDefault().post(new UpdatePositionEvent(locData));
                break;
            default:
                break;

        }
    }
}
