package com.baidu.baidunavis;

import android.app.Activity;

import com.baidu.baidunavis.control.NavMapController;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;

/**
 * Between the map and navigation: engine start and life cycle, points in either's coordinates
 * (the map's Mercator points, navigation's GCJ02 degrees times 100000), and the map state that
 * navigation borrows.
 */
public class NavMapAdapter {

    private static NavMapAdapter sInstance;

    public static synchronized NavMapAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new NavMapAdapter();
        }
        return sInstance;
    }

    /** Stops the engine when the app exits. */
    public static synchronized void destroy() {
        BaiduNaviManager.getInstance().uninitEngine();
        sInstance = null;
    }

    public void initNaviEngine(Activity activity) {
        BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
            @Override
            public void engineInitStart() {
            }

            @Override
            public void engineInitSuccess() {
                LogUtil.e("NavMapAdapter", "navi engine ready");
            }

            @Override
            public void engineInitFail() {
                LogUtil.e("NavMapAdapter", "navi engine failed");
            }
        });
    }

    /** The app went to the background: navigation gives back the map data it shares. */
    public void onBackground() {
        NavMapController.getInstance().releaseSharedMapData();
    }

    public void onForeground() {
        NavMapController.getInstance().updateShareMapData();
    }

    public RouteNode getRouteNode(GeoPoint point, String name, String uid) {
        RouteNode node = new RouteNode();
        node.mGeoPoint = point;
        node.mName = name;
        node.mUID = uid;
        return node;
    }

    /** A map point as navigation's point; null for null. */
    public GeoPoint getGeoPoint(Point point, boolean unused) {
        if (point == null) {
            return null;
        }
        double[] bd = LocationMgr.mcToLl(point.getDoubleX(), point.getDoubleY());
        double[] gcj = BNSysLocationManager.bd09ToGcj02(bd[0], bd[1]);
        return new GeoPoint((int) Math.round(gcj[0] * 100000), (int) Math.round(gcj[1] * 100000));
    }

    /** Navigation's GCJ02 degrees as a map point. */
    public Point getMapPoint(double longitude, double latitude) {
        return LocationMgr.getInstance().Coordinate_encryptEx((float) longitude, (float) latitude, "gcj02");
    }

    public boolean getBaiduMapTraffic() {
        return MapViewFactory.getInstance().getMapView().isTraffic();
    }

    public void setBaiduMapTraffic(boolean on) {
        MapViewFactory.getInstance().getMapView().setTraffic(on);
    }

    /** Hands the shared map data back to the map after a navigation page. */
    public void restoreMapData() {
        NavMapController.getInstance().updateShareMapData();
    }

    /** New offline data was imported: the map reloads it. */
    public void importMap() {
        MapViewFactory.getInstance().getMapView().refresh();
    }
}
