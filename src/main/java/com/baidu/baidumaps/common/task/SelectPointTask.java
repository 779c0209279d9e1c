/*
 * Lets the user pick a point by panning a copy of the main map and confirming, and returns the
 * map's centre at the moment of confirming. onCreate sets the title from the intent's type, moves
 * the shared duplicate map view into this page at the main map's current status, and wires cancel
 * and confirm. onDestroy takes the map view out of this page's layout again.
 */
package com.baidu.baidumaps.common.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * Picks a point on the map: the user moves the map under the pin and confirms. The result
 * (RESULT_OK) carries the point, "ptx" and "pty" (doubles, map coordinates); the caller finds
 * its address. "pt_sel_type" names what is picked, for the title: 0 start, 1 end, 2 shop,
 * 3 through point, 5 home, 6 company, 7 a place of the user.
 */
public class SelectPointTask extends BaseTask {
    private MapGLSurfaceView mapView;

    /**
     * Types 4 and 7 have no case of their own and get the default title, as does -1, which
     * onCreate passes when the intent has no "pt_sel_type".
     */
    static String titleOf(int type) {
        switch (type) {
            case 0:
                return "选择起点";
            case 1:
                return "选择终点";
            case 2:
                return "选择店铺位置";
            case 3:
                return "选择途经点";
            case 5:
                return "设置家的位置";
            case 6:
                return "设置公司位置";
            default:
                return "选择地点";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_select_point);
        ((TextView) findViewById(R.id.select_point_title))
                .setText(titleOf(getIntent().getIntExtra("pt_sel_type", -1)));
        // The copy starts at the main map's status, so the picker opens on the area the user was
        // just looking at.
        mapView = MapViewFactory.getInstance().getDuplicateMapView();
        mapView.setMapStatus(MapViewFactory.getInstance().getMapView().getMapStatus());
        // A view can have only one parent, and addView throws if the map view is still attached to
        // another page's layout, so it is detached first.
        if (mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        ((FrameLayout) findViewById(R.id.select_point_map)).addView(mapView, 0);
        findViewById(R.id.select_point_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.select_point_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The centre of the map, in map coordinates, becomes the picked point; the caller
                // resolves it to an address.
                MapStatus status = mapView.getMapStatus();
                Intent data = new Intent();
                data.putExtra("ptx", status.centerPtX);
                data.putExtra("pty", status.centerPtY);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that comes before onCreate assigned the view; detaching
        // leaves the factory's view without this finished page as its parent.
        if (mapView != null && mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        super.onDestroy();
    }
}
