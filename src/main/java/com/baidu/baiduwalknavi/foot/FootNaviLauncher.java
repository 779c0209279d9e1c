/*
 * Launches walking navigation from one of three sources: a walk plan, a car route parameter or two
 * bus route points. For a walk plan, startFootNavi checks the plan and then compares its start
 * with the current location. Within 80 m, it listens to GPS and either starts guided navigation
 * from the current location or shows a dialog that offers location settings or segment mode.
 * Farther away, it goes straight to segment mode, which runs from the plan's start to its ends.
 * The class is its own LocationListener, so GPS provider enable or disable events re-run the GPS
 * check, and naviMode and pageTag stored by startFootNavi are read later when navigation finally
 * starts.
 */
package com.baidu.baiduwalknavi.foot;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.KeyEvent;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.util.RouteHelper;
import com.baidu.baidumaps.route.util.RouteCheck;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baiduwalknavi.WalkNaviLauncher;
import com.baidu.baiduwalknavi.model.WalkNaviPointManager;
import com.baidu.baiduwalknavi.param.CarRouteParam;
import com.baidu.baiduwalknavi.param.EntryParam;
import com.baidu.baiduwalknavi.param.NaviParamFactory;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.walknavi.WNavigator;

public class FootNaviLauncher implements LocationListener {

    /**
     * Cast to Activity whenever navigation starts or a dialog is built, so callers must pass an
     * Activity; when null, the distance checks report too close and block the launch.
     */
    private Context context;

    private String pageTag;

    /**
     * Mode given to startFootNavi and applied in startNaviWithGps; modes 2 and 3 start without the
     * plan's route data, and other values reuse the serialized plan.
     */
    private int naviMode;

    /**
     * Set only by the two-argument constructor; every walk plan path reads its option, start and
     * end list.
     */
    private WalkPlan walkPlan;

    /**
     * Created lazily in requestGpsUpdates; while null, isGpsEnabled returns false and
     * stopLocationUpdates does nothing.
     */
    private LocationManager locationManager;

    /**
     * At most one GPS dialog is held; showGpsDialog dismisses the old one before building a new
     * one, and startNaviWithGps dismisses it on success.
     */
    private BMAlertDialog gpsDialog;

    public FootNaviLauncher(Context context) {
        this.context = context;
    }

    public FootNaviLauncher(Context context, WalkPlan walkPlan) {
        this.context = context;
        this.walkPlan = walkPlan;

    }

    /**
     * Panorama handlers and the street road layer are switched off even when the plan is invalid;
     * mode and tag are stored only for a valid plan.
     */
    public void startFootNavi(int naviMode, String pageTag) {
        PanoramaController.getInstance().unregisterMessageHandlers();
        MapViewFactory.getInstance().getMapView().setStreetRoad(false);

        if (RouteCheck.isValid(walkPlan)) {
            this.naviMode = naviMode;
            this.pageTag = pageTag;
            routeFromCurrentLocation();
        }
    }

    /**
     * The GPS path needs a start name (wd) and a start within 80 m of the user, e.g. 50 m away
     * goes to GPS and 120 m away goes to segment mode.
     */
    private void routeFromCurrentLocation() {
        Point myLocPoint = GeoUtils.getMyLocation();
        // The navigator gets the current location before either branch, so both segment and GPS
        // launches see it.
        WNavigator.getInstance().setLocPoint(myLocPoint);

        Point startPoint = new Point(walkPlan.getOption().getStart().getSpt(0),
                walkPlan.getOption().getStart().getSpt(1));

        if (walkPlan.hasOption() && walkPlan.getOption() != null
                && walkPlan.getOption().hasStart() && walkPlan.getOption().getStart() != null
                && walkPlan.getOption().getStart().hasWd()
                && walkPlan.getOption().getStart().getWd() != null
                && isStartNearLocation(startPoint, myLocPoint)) { // 出发点距当前位置小于一定距离
            // Updates are registered before the first check, so if GPS is off, turning it on later
            // calls onProviderEnabled and starts navigation without another tap.
            requestGpsUpdates(context);
            checkGpsAndStart();
        } else { // 进入起终点分段模式
            launchSegmentNavi();
        }

    }

    /**
     * Segment mode: navigator mode 4, the route starts at the plan's start rather than the current
     * location, and the serialized plan is passed as route data with source 2.
     */
    private void launchSegmentNavi() {
        ControlLogStatistics.getInstance().addArg("cityid", GeoUtils.getCityId());
        ControlLogStatistics.getInstance().addArg("cityname",
                GlobalConfig.getInstance().getLastLocationCityName());
        ControlLogStatistics.getInstance().addArg("type", "segment");
        ControlLogStatistics.getInstance().addLog(pageTag + ".footNaviClick");

        // 起终点模式、先切换naviMode
        WNavigator.getInstance().setNaviMode(4);
        // 先判断起点~终点 距离是否小于一定值

        Point startPoint = new Point(walkPlan.getOption().getStart().getSpt(0),
                walkPlan.getOption().getStart().getSpt(1));
        Point endPoint = new Point(walkPlan.getOption().getEnd(0).getSpt(0),
                walkPlan.getOption().getEnd(0).getSpt(1));

        // Index i of each array holds end i's coordinates; every city code is taken from the first
        // end city.
        int endNum = walkPlan.getOption().getEndList().size();
        int[] endX = new int[endNum];
        int[] endY = new int[endNum];
        int[] endCityID = new int[endNum];
        for (int i = 0; i < walkPlan.getOption().getEndList().size(); i++) {
            endX[i] = walkPlan.getOption().getEnd(i).getSpt(0);
            endY[i] = walkPlan.getOption().getEnd(i).getSpt(1);
            endCityID[i] = walkPlan.getOption().getEndCity(0).getCode();
        }

        // With two or more ends, the second end serves as the via point for the distance check.
        Point viaPoint = null;
        if (endNum >= 2) {
            viaPoint = new Point(endX[1], endY[1]);
        }
        // 先判断 终点~起点间距离
        if (isTooCloseWithVia(startPoint, endPoint, viaPoint)) {
            // Launch stops here; isTooCloseWithVia has already shown the toast.
            return;
        }

        // 正常设置
        WNavigator.getInstance().setStartPoint(startPoint);
        EntryParam entryParam = NaviParamFactory.createEntryParam();
        entryParam.setNaviMode(4);
        entryParam.setStart(startPoint.getIntX(), startPoint.getIntY(), walkPlan.getOption()
                .getStartCity().getCode());
        entryParam.setEnds(endX, endY, endCityID);

        //设置wd
        WalkNaviPointManager.getInstance().setStartWd(walkPlan.getOption().getStart().getWd());
        WalkNaviPointManager.getInstance().setEndWd(walkPlan.getOption().getEnd(0).getWd());
        WalkNaviPointManager.getInstance().setEndPoint(null);

        // Source 2 plus the plan bytes lets navigation reuse the planned route, whereas the car
        // and bus entries use source 0 with no route data.
        entryParam.setDataSource(2);
        entryParam.setRouteData(walkPlan.toByteArray());

        WalkNaviLauncher.startNavi((Activity) context, entryParam);

    }

    /**
     * The param must be a CarRouteParam or the cast throws. Navi type 2 starts at once; other
     * types first check that start and end are not too close and set navigator mode 1.
     */
    public void startFromCarRoute(EntryParam param) {
        PanoramaController.getInstance().unregisterMessageHandlers();
        MapViewFactory.getInstance().getMapView().setStreetRoad(false);

        StatisticsManager.getInstance().addArg("from", "car");
        StatisticsManager.getInstance().addLog("walklistpg.walknavibt");
        ControlLogStatistics.getInstance().addArg("cityid", GeoUtils.getCityId());
        ControlLogStatistics.getInstance().addArg("cityname",
                GlobalConfig.getInstance().getLastLocationCityName());
        ControlLogStatistics.getInstance().addArg("type", "CarnaviToFootnavi");
        ControlLogStatistics.getInstance().addLog("BNRouteGuidePG.footNaviClick");

        Point myLocPoint = GeoUtils.getMyLocation();
        WNavigator.getInstance().setLocPoint(myLocPoint);
        CarRouteParam carParam = (CarRouteParam) param;
        if (carParam.getNaviType() == 2) {
            param.setDataSource(0);
            WalkNaviLauncher.startNavi((Activity) context, param);
        } else {
            // isTooClose also returns true when context or either point is null, so nothing starts
            // and no toast appears in that case.
            if (!isTooClose(carParam.getStartPoint(), carParam.getEndPoint())) {
                param.setDataSource(0);
                WNavigator.getInstance().setNaviMode(1);
                WalkNaviLauncher.startNavi((Activity) context, param);
            }

        }
    }

    /**
     * Builds a single-end entry in mode 1, using the current city id for both start and end, and
     * asks navigation to skip route planning.
     */
    public void startFromBusRoute(Point from, Point to) {
        EntryParam entryParam = NaviParamFactory.createEntryParam();
        entryParam.setNaviMode(1);
        WNavigator.getInstance().setNaviMode(1);
        PanoramaController.getInstance().unregisterMessageHandlers();
        MapViewFactory.getInstance().getMapView().setStreetRoad(false);

        ControlLogStatistics.getInstance().addArg("cityid", GeoUtils.getCityId());
        ControlLogStatistics.getInstance().addArg("cityname",
                GlobalConfig.getInstance().getLastLocationCityName());
        ControlLogStatistics.getInstance().addArg("type", "BusnaviToFootnavi");
        ControlLogStatistics.getInstance().addLog("BNRouteGuidePG.footNaviClick");

        entryParam.setStart(from.getIntX(), from.getIntY(), GeoUtils.getCityId());
        entryParam.setDataSource(0);

        int[] x = new int[]{to.getIntX()};
        int[] y = new int[]{to.getIntY()};
        int[] city = new int[]{GeoUtils.getCityId()};
        entryParam.setEnds(x, y, city);
        entryParam.setNeedRoutePlan(false);

        WalkNaviLauncher.startNavi((Activity) context, entryParam);

    }

    /**
     * Starts at the current location, labelled with the my-location string. Modes 2 and 3 launch
     * directly with source 0. Any other mode first passes a distance check and then launches with
     * the plan's route data.
     */
    private void startWithMode(int naviMode) {
        Point myLocPoint = GeoUtils.getMyLocation();
        Point startPoint = new Point(walkPlan.getOption().getStart().getSpt(0),
                walkPlan.getOption().getStart().getSpt(1));
        Point endPoint = new Point(walkPlan.getOption().getEnd(0).getSpt(0),
                walkPlan.getOption().getEnd(0).getSpt(1));

        EntryParam entryParam = NaviParamFactory.createEntryParam();
        entryParam.setNaviMode(naviMode);
        entryParam.setStart(myLocPoint.getIntX(), myLocPoint.getIntY(), walkPlan.getOption()
                .getStartCity().getCode());

        int endNum = walkPlan.getOption().getEndList().size();
        int[] endX = new int[endNum];
        int[] endY = new int[endNum];
        int[] endCityID = new int[endNum];
        for (int i = 0; i < walkPlan.getOption().getEndList().size(); i++) {
            endX[i] = walkPlan.getOption().getEnd(i).getSpt(0);
            endY[i] = walkPlan.getOption().getEnd(i).getSpt(1);
            endCityID[i] = walkPlan.getOption().getEndCity(0).getCode();
        }
        entryParam.setEnds(endX, endY, endCityID);

        // The via check uses the plan's start, while the no-via check uses the current location
        // against the search end.
        Point viaPoint = null;
        if (endNum >= 2) {
            viaPoint = new Point(endX[1], endY[1]);
        }
        WalkNaviPointManager.getInstance().setStartWd(context.getString(R.string.string_my_location));
        WalkNaviPointManager.getInstance().setEndWd(walkPlan.getOption().getEnd(0).getWd());
        WalkNaviPointManager.getInstance().setEndPoint(null);

        if (naviMode == 2) {
            entryParam.setDataSource(0);
            WalkNaviLauncher.startNavi((Activity) context, entryParam);
        } else if (naviMode == 3) {
            entryParam.setDataSource(0);
            WalkNaviLauncher.startNavi((Activity) context, entryParam);
        } else if (viaPoint != null ? !isTooCloseWithVia(startPoint, endPoint, viaPoint)
                : !isNearDestination(myLocPoint)) {
            // Reached only when the distance check allows a launch; the route then comes from the
            // plan bytes rather than a new search.
            entryParam.setDataSource(2);
            entryParam.setRouteData(walkPlan.toByteArray());
            WalkNaviLauncher.startNavi((Activity) context, entryParam);
        }

    }

    /**
     * 起点距离当前点小于80米
     */
    private boolean isStartNearLocation(Point starPoint, Point locPoint) {
        // The distance is truncated to int before comparing, so 79.9 becomes 79 and still counts
        // as near.
        int distance = (int) AppTools.getDistanceByMc(starPoint, locPoint);
        if (distance < 80) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the launch must be blocked; the toast shows only when both points exist
     * and are too close.
     */
    private boolean isTooClose(Point start, Point end) {
        if (context != null) {
            if (start != null && end != null) {
                if (GeoUtils.isTooClose(start, end)) {
                    MToast.show(AppContext.getContext(), R.string.foot_navi_too_close);
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Same contract as isTooClose; via may be null and is passed through unchanged.
     */
    private boolean isTooCloseWithVia(Point start, Point end, Point via) {
        if (context != null) {
            if (start != null && end != null) {
                if (GeoUtils.isTooCloseWithVia(start, end, via)) {
                    MToast.show(AppContext.getContext(), R.string.foot_navi_too_close);
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Read by the countdown; when null, the timer cancels itself on its next tick.
     */
    private BMAlertDialog tipDialog;

    /**
     * Runs 6000 ms and ticks every 1000 ms; the message shows whole seconds left, e.g. 4999 ms
     * becomes 4.
     */
    CountDownTimer gpsTimer = new CountDownTimer(6000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (tipDialog != null) {
                tipDialog.updateMessage(String.format(
                        context.getString(R.string.walk_navi_position_diff),
                        millisUntilFinished / 1000));
            } else {
                gpsTimer.cancel();
            }

        }

        @Override
        public void onFinish() {
            // Skips the launch when the Activity is gone, since the dismissal and startNavi below
            // need it alive.
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }
            dismissTipDialog();
            // The local plan from SearchResolver shadows the field for the end list, while
            // isNearDestination still checks the field.
            WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9);
            Point myLocPoint = GeoUtils.getMyLocation();
            // Navigation here starts in mode 1 from the current location with source 0, so no
            // route data is passed.
            if (!isNearDestination(myLocPoint)) {
                EntryParam entryParam = NaviParamFactory.createEntryParam();
                entryParam.setNaviMode(1);
                entryParam.setStart(myLocPoint.getIntX(), myLocPoint.getIntY(), GeoUtils.getCityId());

                int endNum = walkPlan.getOption().getEndList().size();
                int[] endX = new int[endNum];
                int[] endY = new int[endNum];
                int[] endCityID = new int[endNum];
                for (int i = 0; i < walkPlan.getOption().getEndList().size(); i++) {
                    endX[i] = walkPlan.getOption().getEnd(i).getSpt(0);
                    endY[i] = walkPlan.getOption().getEnd(i).getSpt(1);
                    endCityID[i] = walkPlan.getOption().getEndCity(0).getCode();
                }
                entryParam.setEnds(endX, endY, endCityID);

                entryParam.setDataSource(0);
                WalkNaviLauncher.startNavi((Activity) context, entryParam);
            }
        }
    };

    /**
     * Cancels the timer and closes its tip dialog, so no later onFinish can start navigation.
     */
    public void stopCountdown() {
        if (gpsTimer != null) {
            gpsTimer.cancel();
            if (tipDialog != null) {
                dismissTipDialog();
            }
        }
    }

    /**
     * Exceptions from dismiss are swallowed, and tipDialog is cleared only when dismiss returns
     * normally.
     */
    private void dismissTipDialog() {
        if (tipDialog != null) {
            try {
                tipDialog.dismiss();
                tipDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true, showing a toast, if the search start is too close to the search end, the
     * current location is too close to the end, or the plan's distance is too short; a null
     * context or plan returns true with no toast.
     */
    private boolean isNearDestination(Point currLocPoint) {
        if (context == null || walkPlan == null) {
            return true;
        }
        Point destinte = RouteHelper.getStartPoint(RouteHelper.getSearchParam());
        if (GeoUtils.isTooClose(destinte, RouteHelper.getEndPoint(RouteHelper.getSearchParam()))
                || GeoUtils.isTooClose(currLocPoint,
                RouteHelper.getEndPoint(RouteHelper.getSearchParam()))
                || GeoUtils
                .isDistanceTooShort(RouteHelper.getDistance(walkPlan))) {
            MToast.show(AppContext.getContext(), R.string.foot_navi_too_close);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Positive button opens system location settings; negative button stops GPS updates and falls
     * back to segment mode; Back only stops updates.
     */
    private void showGpsDialog() {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (gpsDialog != null) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }
        gpsDialog = new BMAlertDialog.Builder((Activity) context)
                .setTitle(context.getString(R.string.string_attention))
                .setMessage(context.getString(R.string.string_no_gps))
                .setPositiveButton(context.getString(R.string.string_setting_no_gps),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    context.startActivity(viewIntent);
                                } catch (Exception e) {
                                    // Settings could not be opened, so the user is told by toast
                                    // instead.
                                    MToast.show(context,
                                            context.getString(R.string.string_rg_no_gps));
                                }
                            }
                        })
                .setNegativeButton(context.getString(R.string.string_goto_seg),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                stopLocationUpdates();
                                launchSegmentNavi();
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent arg2) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            stopLocationUpdates();
                        }
                        // Returning false leaves Back unconsumed, so the dialog still handles it
                        // itself.
                        return false;
                    }
                }).create();
        gpsDialog.show();
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                gpsDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Synchronized, so the dialog, startNaviWithGps and other callers do not remove updates at the
     * same time; exceptions from removeUpdates are swallowed.
     */
    public synchronized void stopLocationUpdates() {
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Minimum time and distance are 0, so the GPS provider reports as often as it can;
     * onLocationChanged ignores the fixes, and registering is what delivers the provider events.
     */
    private void requestGpsUpdates(Context context) {
        try {
            if (locationManager == null) {
                locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
            }
            // Any exception here, such as a SecurityException without location permission, is
            // swallowed, and the listener then stays unregistered.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        } catch (Exception e) {
        }
    }

    /**
     * Called at first and again on each provider event, so the dialog may be rebuilt until GPS is
     * on or the user picks another option.
     */
    private void checkGpsAndStart() {
        if (!isGpsEnabled()) {
            showGpsDialog();
        } else {
            startNaviWithGps();
        }
    }

    /**
     * Reports false when the manager is missing or the query throws, which sends the caller to the
     * GPS dialog.
     */
    public boolean isGpsEnabled() {
        if (locationManager != null) {
            try {
                return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * The dialog is dismissed and updates are stopped first, so a later provider event cannot
     * trigger a second launch.
     */
    private void startNaviWithGps() {
        if (context != null && !((Activity) context).isFinishing()) {
            if (gpsDialog != null) {
                gpsDialog.dismiss();
                gpsDialog = null;
            }
        }
        stopLocationUpdates();

        ControlLogStatistics.getInstance().addArg("cityid", GeoUtils.getCityId());
        ControlLogStatistics.getInstance().addArg("cityname",
                GlobalConfig.getInstance().getLastLocationCityName());
        ControlLogStatistics.getInstance().addArg("type", "navi");
        ControlLogStatistics.getInstance().addLog(pageTag + ".footNaviClick");
        startWithMode(naviMode);
        // The navigator mode is set only after startWithMode has called startNavi.
        WNavigator.getInstance().setNaviMode(naviMode);
    }

    /**
     * Location fixes are not used, because startWithMode reads the location from GeoUtils.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    /**
     * GPS turned on: checkGpsAndStart now finds it enabled and starts navigation.
     */
    @Override
    public void onProviderEnabled(String s) {
        checkGpsAndStart();
    }

    /**
     * GPS turned off: the check fails again and the GPS dialog is shown anew.
     */
    @Override
    public void onProviderDisabled(String s) {
        checkGpsAndStart();
    }
}
