/*
 * One handler in a chain over the home page's arguments. It acts only on a "favKey" that names a
 * stored favourite with a point. It posts an event that switches the favourite layer on and
 * animates the map to the favourite's point at a fixed level. Returning false lets the chain try
 * the next handler.
 */
package com.baidu.baidumaps.base;

import android.os.Bundle;

import com.baidu.mapframework.common.beans.map.FavLayerEvent;
import com.baidu.mapframework.common.beans.map.LayerShow;
import com.baidu.mapframework.common.beans.map.LayerUpdate;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.chain.ChainHandler;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

/**
 * Home-page arguments of a favourite place ("favKey"): the favourite layer is switched on and the
 * map goes to the place.
 */
class ExtraArgsHandler implements ChainHandler<Bundle> {
    /** The level at which a single favourite is shown. */
    static final float FAVOURITE_LEVEL = 17;

    /**
     * An event with no body, posted through EventBus. It carries both the layer-show and
     * layer-update interfaces.
     */
    static class ShowFavourites extends FavLayerEvent implements LayerShow, LayerUpdate {
    }

    @Override
    public boolean handle(Bundle args) {
        // Missing arguments or a missing key give false, so the next handler in the chain gets the
        // bundle.
        if (args == null || args.getString("favKey") == null) {
            return false;
        }
        FavSyncPoi poi = FavoritePois.getPoiInstance().getFavPoiInfo(args.getString("favKey"));
        // A favourite with no record, or one without a point, is not handled.
        if (poi == null || poi.pt == null) {
            return false;
        }
        // The layer is switched on before the map moves to the place.
        EventBus.getDefault().post(new ShowFavourites());
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapStatus status = mapView.getMapStatus();
        status.centerPtX = poi.pt.getDoubleX();
        status.centerPtY = poi.pt.getDoubleY();
        // The map level is set to 17 whatever level it had before.
        status.level = FAVOURITE_LEVEL;
        mapView.animateTo(status, 300);
        return true;
    }
}
