/*
 * Shows, hides and refreshes the favourites overlay on the shared map view, following a global
 * on/off setting and FavLayerEvent messages on the EventBus. onStateCreate registers for events
 * and applies the stored setting, and onStateDestroy unregisters. A refresh reads all favourite
 * data as one string and hands it to a main-looper Handler, which clears the overlay, loads the
 * data and shows it.
 */
package com.baidu.mapframework.common.mapview.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapframework.common.beans.map.FavLayerEvent;
import com.baidu.mapframework.common.beans.map.LayerHide;
import com.baidu.mapframework.common.beans.map.LayerShow;
import com.baidu.mapframework.common.beans.map.LayerUpdate;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.map.FavoriteOverlay;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

public class FavouriteLayerAction implements Stateful{

    private MapGLSurfaceView mapView = null;
    private static final int MSG_UPDATE_FAVOURITE_LAYER = 1;

    @Override
    public void onStateCreate() {
        EventBus.getDefault().register(this);

        // The helpers below dereference mapView, so they only work after onStateCreate has fetched
        // it.
        mapView = MapViewFactory.getInstance().getMapView();

        if(GlobalConfig.getInstance().isFavouriteLayerOn()){
            showLayer();
            updateLayer();
        }else{
            hideLayer();
        }
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any event other than LayerHide stores the setting as on. An event that is neither LayerShow
     * nor LayerUpdate changes only the stored setting.
     */
    private void onEventMainThread(FavLayerEvent event){
        GlobalConfig globalConfig = GlobalConfig.getInstance();
        if(event instanceof LayerHide){
            globalConfig.setFavouriteLayerOnOff(false);
            hideLayer();
        }else{
            globalConfig.setFavouriteLayerOnOff(true);
            if(event instanceof LayerShow){
                showLayer();
            }
            if(event instanceof LayerUpdate){
                updateLayer();
            }
        }
    }

    private void showLayer(){
        InnerOverlay overlay = (InnerOverlay)mapView.getOverlay(FavoriteOverlay.class);
        // Acts only on a change of state, so showing an overlay that is already shown does not
        // redraw it.
        if(overlay != null && !overlay.IsOverlayShow()){
            overlay.SetOverlayShow(true);
            overlay.UpdateOverlay();
        }
    }

    private void hideLayer(){
        InnerOverlay overlay = (InnerOverlay)mapView.getOverlay(FavoriteOverlay.class);
        if(overlay != null && overlay.IsOverlayShow()){
            overlay.clear();
            overlay.SetOverlayShow(false);
        }
    }

    private void updateLayer(){
        InnerOverlay overlay = (InnerOverlay)mapView.getOverlay(FavoriteOverlay.class);
        // Skips the refresh when the overlay exists but is hidden. When no overlay exists the
        // message is still sent, and the handler then finds nothing to update.
        if(overlay == null || overlay.IsOverlayShow()){
            String favPois = FavoritePois.getPoiInstance().getAllFavInfo();
            mUiTaskHandler.sendMessage(mUiTaskHandler.obtainMessage(MSG_UPDATE_FAVOURITE_LAYER, favPois));
        }
    }

    /**
     * Bound to the main looper, so overlay changes run on the UI thread whatever thread sent the
     * message. A null data string is ignored.
     */
    private Handler mUiTaskHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String pois;
            InnerOverlay overlay;
            switch (msg.what) {
                case MSG_UPDATE_FAVOURITE_LAYER:
                    pois = (String)msg.obj;
                    if(pois != null){
                        overlay = (InnerOverlay)mapView.getOverlay(FavoriteOverlay.class);
                        if(overlay != null){
                            overlay.clear();
                            overlay.setData(pois);
                            // Loading data always leaves the overlay shown, even if it was hidden
                            // when the message was sent.
                            if(!overlay.IsOverlayShow()){
                                overlay.SetOverlayShow(true);
                            }
                            overlay.UpdateOverlay();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
