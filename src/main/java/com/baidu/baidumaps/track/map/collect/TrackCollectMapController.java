/*
 * Draws a track being recorded on the map and keeps the view centred on its newest point. start
 * registers this object on the event bus. It then either broadcasts to the recording receiver or
 * asks CustomTrackService for its status and stored points. Incoming points build a short live
 * segment (pathPoints/pathLine), which is flushed into the older route line
 * (routePoints/routeLine) once it grows past 30 points, and the route is thinned when it gets
 * large. Each point moves the location marker and recentres the map while following is on, a touch
 * event turns following off, and sensor angles turn the marker. stop removes both overlays,
 * unregisters from the bus and clears the page and handler.
 */
package com.baidu.baidumaps.track.map.collect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.track.map.TrackCollectMapPage;
import com.baidu.baidumaps.track.map.click.MapPoint;
import com.baidu.baidumaps.track.map.overlay.draw.GeometryOverlayController;
import com.baidu.baidumaps.track.model.CustomTrackBean;
import com.baidu.baidumaps.track.model.TrackSize;
import com.baidu.baidumaps.track.navi.TrackGpsBean;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidumaps.track.service.CustomTrackEvent;
import com.baidu.baidumaps.track.service.CustomTrackService;
import com.baidu.baidumaps.track.service.TrackRecordState;
import com.baidu.baidumaps.track.util.TrackFormatter;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.SensorAngleEvent;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.sensor.CompassManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PolyLine;
import com.baidu.platform.comapi.map.Style;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TrackCollectMapController {
    /**
     * pathDrawer shows only the live segment, so each new point refreshes this overlay;
     * routeDrawer is refreshed only when a segment is flushed or history arrives.
     */
    private GeometryOverlayController pathDrawer = new GeometryOverlayController();
    private GeometryOverlayController routeDrawer = new GeometryOverlayController();
    private Handler handler;
    private boolean following;
    private TrackCollectMapPage page;
    private MapGLSurfaceView mapView;
    /**
     * pathPoints mirrors pathLine's points and routeLine is set from routePoints; both hold
     * GeoPoints built latitude-first.
     */
    private List<GeoPoint> pathPoints = new ArrayList<GeoPoint>();
    private List<GeoPoint> routePoints = new ArrayList<GeoPoint>();
    private PolyLine pathLine = new PolyLine(new Style().setColor(0xF03385FF).setWidth(10));
    private PolyLine routeLine = new PolyLine(new Style().setColor(0xF03385FF).setWidth(10));
    private BMAlertDialog dialog;
    /**
     * Starts at (0,0), which centerOnLocation treats as no position; the delayed locate replaces
     * it and every track point overwrites its coordinates.
     */
    private MapPoint currentPoint = new MapPoint(0,0);

    public TrackCollectMapController(TrackCollectMapPage mapPage) {
        this.page = mapPage;
        handler = mapPage.handler;
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * Sends a what=1 message to the page's handler; after stop the handler is null and no message
     * is sent.
     */
    public void setFollowing(boolean isFollow) {
        this.following = isFollow;
        if (handler != null) {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Clears both lists and lines so a repeated start begins empty, and fetches mapView, which
     * refreshOverlay needs before any track or sensor event is handled.
     */
    public void start(boolean shouldStartService) {
        setFollowing(true);
        pathPoints.clear();
        routePoints.clear();
        pathLine.removeAllPoints();
        routeLine.removeAllPoints();
        pathDrawer.createOverlay();
        pathDrawer.addLine(pathLine);
        routeDrawer.createOverlay();
        routeDrawer.addLine(routeLine);
        mapView = MapViewFactory.getInstance().getMapView();
        EventBus.getDefault().register(this);
        if (shouldStartService) {
            Intent intent = new Intent();
            intent.setAction("com.baidu.baidumaps.track.receiver.CustomTrackReceiver");
            // setPackage limits the broadcast to this app; the tag value 10001 is passed through
            // unchanged.
            intent.setPackage(page.getActivity().getPackageName());
            intent.putExtra("receiver_event_tag", 10001);
            page.getActivity().sendBroadcast(intent);
        } else {
            Context context = BaiduMapApplication.getInstance().getApplicationContext();
            Intent statusIntent = new Intent(context, CustomTrackService.class);
            // 拉起service获取轨迹录制的状态
            statusIntent.setAction(CustomTrackService.ServiceAction.ACTION_GET_STATUS.toString());
            context.startService(statusIntent);
            // 拉起service获取轨迹的坐标
            context = BaiduMapApplication.getInstance().getApplicationContext();
            Intent trackIntent = new Intent(context, CustomTrackService.class);
            trackIntent.setAction(CustomTrackService.ServiceAction.ACTION_GET_TRACK_DATA.toString());
            context.startService(trackIntent);
        }
        // One second after start, the main-thread handler for this event reads the current
        // location and centres on it.
        EventBus.getDefault().postDelay(new DelayedLocateEvent(), 1000);
    }

    private static class DelayedLocateEvent {}

    /**
     * The dialog is dismissed before page is cleared; unregistering stops all further event
     * delivery to this object.
     */
    public void stop() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        page = null;
        handler = null;
        pathDrawer.removeOverlay();
        routeDrawer.removeOverlay();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 定位到myLocation
     */
    public void centerOnLocation(boolean chgLevel) {
        // Does nothing unless following and both coordinates are non-zero, so the initial (0,0)
        // point is ignored; zoom is set to 16 only when chgLevel is true, and the move animates
        // over 300 ms.
        if (following) {
            double x = currentPoint.longitude;
            double y = currentPoint.latitude;
            if (x != 0 && y != 0) {
                MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
                MapInfo mapInfo = MapInfoProvider.getMapInfo();
                MapStatus st = mapInfo.getMapStatus();
                st.centerPtX = x;
                st.centerPtY = y;
                if (chgLevel) {
                    st.level = 16;
                }
                mapview.animateTo(st, 300);
            }
        }
    }

    private void onEventMainThread(DelayedLocateEvent event) {
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        // Replaces currentPoint with the current fix, but centres (with zoom) only when both
        // values are positive.
        currentPoint = new MapPoint(locData.longitude, locData.latitude);
        if (currentPoint.longitude > 0 && currentPoint.latitude > 0) {
            centerOnLocation(true);
        }
    }

    private void onEventMainThread(MotionEvent event) {
        // Any MotionEvent posted on the bus ends following, so the map stops recentring on new
        // points.
        if (isFollowing()) {
            setFollowing(false);
        }
    }

    private void onEventMainThread(CustomTrackEvent event) {
        Log.e("tag", "1event=" + event);
        switch (event.what) {
            // Case 1 has no body and falls through to case 5, so both run the RECORDING check.
            case 1:
            // 状态不是RECORDING关闭当前页面
            case 5:
                if (event.state != TrackRecordState.RECORDING) {
                    MToast.show(page.getActivity(), "轨迹记录异常");
                    TrackFormatter.cancelNotification(page.getActivity());
                    page.goBack();
                }
                break;
            case 3:
                //取消loding
                MProgressDialog.dismiss();
                // A non-empty guid opens the result page; otherwise one dialog is created and then
                // shown again on later events.
                if (!TextUtils.isEmpty(event.guid)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("provoke_type_bundle_key", "provoke_type_custom");
                    bundle.putString("guidstring_bundle_key", event.guid);
                    bundle.putBoolean("collect_page_jump_bundle_key", true);
                    TaskManagerFactory.getTaskManager().navigateTo(page.getActivity(),
                            TrackNaviResultPage.class.getName(), bundle);
                } else {
                    if (dialog == null) {
                        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(page.getActivity());
                        dialog = builder.setTitle("\u6ca1\u6709\u8bb0\u5f55\u5230\u8f68\u8ff9\u4fe1\u606f") //$NON-NLS-1$
                                .setMessage("\u6ca1\u6709\u83b7\u5f97\u60a8\u7684\u4f4d\u7f6e\u4fe1\u606f\uff0c\u8bf7\u4fdd\u6301\u4fe1\u53f7\u7545\u901a") //$NON-NLS-1$
                                .setPositiveButton("\u786e\u5b9a", null) //$NON-NLS-1$
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // page is null once stop has run, so dismissing the dialog
                                        // after stop does not navigate.
                                        if (page != null) {
                                            page.goBack();
                                        }
                                    }
                                })
                                .create();
                    }
                    dialog.show();
                }

                break;
            case 4:
                // 添加轨迹点
                CustomTrackBean bean = event.customTrackBean;
                if (bean != null && bean.trackNaviGpsBean != null) {
                    addTrackPoint(bean.trackNaviGpsBean.longitude,
                            bean.trackNaviGpsBean.latitude);
                }
                break;
            case 6:
                // 轨迹历史数据
                ArrayList<TrackGpsBean> trackList = event.trackList;
                // History points are appended after any existing route points. The last of them is
                // inserted at the head of pathPoints so the live segment starts where the history
                // ends. pathLine is rebuilt because addPoint only appends.
                if (trackList != null) {
                    for (TrackGpsBean gps : trackList) {
                        routePoints.add(new GeoPoint(gps.latitude, gps.longitude));
                    }
                    routeLine.setPoints(routePoints);
                    routeDrawer.refreshOverlay();
                    if (routePoints.size() != 0) {
                        GeoPoint restoredPoint = routePoints.get(routePoints.size() - 1);
                        pathPoints.add(0, restoredPoint);
                        pathLine.removeAllPoints();
                        for (GeoPoint point : pathPoints) {
                            pathLine.addPoint(point);
                        }
                        pathDrawer.refreshOverlay();
                    }

                }
                break;
            case 7:
                // 轨迹录制状态
                TrackSize info = event.statusInfo;
                if (info != null) {
                    // Forwards rangeStart and rangeEnd as arg1 and arg2 of a what=0 message to the
                    // page's handler.
                    Message msg = handler.obtainMessage(0);
                    msg.arg1 = info.rangeStart;
                    msg.arg2 = info.rangeEnd;
                    msg.sendToTarget();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps every even index, then adds the original last point if it was not kept; the check
     * compares references. For example, 6 points give indices 0,2,4,5 and 5 points give 0,2,4. An
     * empty list would fail on get(-1); the only caller passes more than 1000 points.
     */
    private List<GeoPoint> thinPoints(List<GeoPoint> originalList) {
        List<GeoPoint> resList = new ArrayList<>();
        int size = originalList.size();
        GeoPoint endPoint = originalList.get(originalList.size() - 1);
        for (int i = 0; i < size; i++) {
            if (i % 2 == 0) {
                resList.add(originalList.get(i));
            }
        }
        if (endPoint != resList.get(resList.size() - 1)) {
            resList.add(endPoint);
        }
        return resList;
    }

    private void addTrackPoint(double x, double y) {
        // A flush happens when the 32nd point arrives, that is, when pathPoints already holds 31
        // points. All 31 move to the route, and the last one stays behind as the first point of
        // the new segment.
        if (pathPoints.size() > 30) {
            // 把最后一个点保存用来首段的起点
            GeoPoint tmpPoint = pathPoints.get(pathPoints.size() - 1);
            if (routePoints.size() != 0) {
                // The first path point duplicates the route's last point, carried over from the
                // previous flush or from history, so it is dropped. On the first flush with no
                // history the route is empty and nothing is dropped.
                pathPoints.remove(0);
            }
            // 加入已走线
            routePoints.addAll(pathPoints);
            // 清空pathPoints和pathLine，再放入最后一个点
            pathPoints.clear();
            pathLine.removeAllPoints();
            pathPoints.add(tmpPoint);
            pathLine.addPoint(tmpPoint);
            // 点数过多时隔点抽稀
            if (routePoints.size() > 1000) {
                // For example, 1001 route points thin to 501, so the route line stays bounded as
                // recording continues.
                routePoints = thinPoints(routePoints);
            }
            routeLine.setPoints(routePoints);
            routeDrawer.refreshOverlay();
        }
        // GeoPoint takes latitude first, so y is latitude and x is longitude, matching how
        // currentPoint is set below.
        pathPoints.add(new GeoPoint(y, x));
        pathLine.addPoint(new GeoPoint(y, x));
        pathDrawer.refreshOverlay();
        currentPoint.longitude = x;
        currentPoint.latitude = y;
        // The marker is moved to the new point, then the map recentres without changing zoom.
        refreshOverlay(LocationManager.getInstance().getCurLocation(null));
        centerOnLocation(false);
    }

    /**
     * lastAngle holds the latest sensor angle, and lastReportedAngle holds the latest one that
     * refreshed the marker; MIN_VALUE means none yet.
     */
    private int lastAngle = Integer.MIN_VALUE;
    private int lastReportedAngle = Integer.MIN_VALUE;

    @SuppressLint("NewApi")
    private void onEventMainThread(SensorAngleEvent event) {
        updateDirection(event.getAngle());
    }

    private void updateDirection(int iAngleX) {
        lastAngle = iAngleX;
        // lastAngle is stored even when the refresh is skipped. For example, after reporting 90,
        // an angle of 92 is skipped and 93 triggers a refresh.
        if (lastReportedAngle == Integer.MIN_VALUE || Math.abs(lastReportedAngle - iAngleX) >= 3) {
            lastReportedAngle = iAngleX;
            LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
            data.direction = iAngleX;
            refreshOverlay(data);
        }
    }

    private void refreshOverlay(LocationManager.LocData locData) {
        // Skips only when both latitude and longitude are -1.
        if ((locData.latitude != -1 || locData.longitude != -1)) {
            float direction = locData.direction;
            // A direction below 0.001 (zero or negative) falls back to lastAngle when that is
            // positive. A direction still negative then falls back to the compass's last angle.
            if (locData.direction - 0 < 0.001 && lastAngle + 0 > 0.001) {
                locData.direction = lastAngle;
            }
            if (locData.direction < 0) {
                locData.direction = CompassManager.getInstance().getLastAngle();
            }
            // Above a speed of about 10, the direction the fix arrived with is restored, so the
            // sensor and compass fallbacks are undone.
            if (locData.speed - 10 > 0.001) {
                locData.direction = direction;
            }
            // The marker is drawn at the last track point, not at the raw fix.
            locData.longitude = currentPoint.longitude;
            locData.latitude = currentPoint.latitude;
            String strData = locData.toLocationOverlayJsonString(false);
            LocationOverlay locationOverlay = (LocationOverlay) mapView.getOverlay(LocationOverlay.class);
            // When the map has no LocationOverlay, nothing is updated.
            if (locationOverlay != null) {
                locationOverlay.setData(strData);
                locationOverlay.UpdateOverlay();
            }
        }
    }
}
