package com.baidu.baidumaps.base;

import android.os.Bundle;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.chain.ChainHandler;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * Home-page arguments that show a place on the map (a city or a special search result): the
 * centre "ptx"/"pty" and the "level".
 */
class MapArgsHandler implements ChainHandler<Bundle> {

    @Override
    public boolean handle(Bundle args) {
        if (args == null || !args.containsKey("ptx") || !args.containsKey("pty")) {
            return false;
        }
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapStatus status = mapView.getMapStatus();
        status.centerPtX = args.getInt("ptx");
        status.centerPtY = args.getInt("pty");
        if (args.getInt("level", 0) > 0) {
            status.level = args.getInt("level");
        }
        mapView.animateTo(status, 300);
        return true;
    }
}
