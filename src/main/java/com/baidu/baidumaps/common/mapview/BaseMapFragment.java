/*
 * Shows the single map view that MapViewFactory owns and reports the map as ready after the first
 * layout. It subscribes to MapStatusEvent from onCreate to onDestroy and animates the shared map
 * to each requested status.
 */
package com.baidu.baidumaps.common.mapview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.common.beans.MapStatusEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

/**
 * Shows the app's one map view under the pages; once it is laid out the map is ready. The map
 * moves to the status that a MapStatusEvent asks for.
 */
public class BaseMapFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so a destroyed fragment gets no more map moves.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void onEventMainThread(MapStatusEvent event) {
        // The event's duration is cast to int for animateTo, so its fractional part is dropped.
        MapViewFactory.getInstance().getMapView().animateTo(event.getMapStatus(), (int) event.getDuration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        // The map view is shared, and a view can have only one parent. Detaching it from its
        // previous container lets this fragment's container add it.
        if (mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the ready signal until after the view's first layout pass.
        // MapViewListenerManager runs its listeners only on the first such call.
        view.post(new Runnable() {
            @Override
            public void run() {
                MapViewListenerManager.getInstance().onMapReady();
            }
        });
    }
}
