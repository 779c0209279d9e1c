/*
 * Shows a bus line on the map from the type-12 search result. onCreateView reads the result object
 * (second argument 1) only for the line name in the title. onResume reads the same type as a JSON
 * string (second argument 0) and feeds it to the bus line overlay. onPause hides the overlay
 * again, so the overlay is shown only while the page is shown.
 */
package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.search.BusDetailResult;

/**
 * A bus line on the map: the line detail (type 12) drawn by the bus line overlay, focused on the
 * station poi_index; a bar above names the line and goes back.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class BusLineMapPage extends BaseGPSOffPage {

    private BusLineOverlay overlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getActivity());
        // An empty detail list leaves the title blank.
        BusDetailResult result = (BusDetailResult) SearchResolver.getInstance().querySearchResult(12, 1);
        if (result != null && !result.getDetails().isEmpty()) {
            title.setText(result.getDetails(0).name);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return title;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is looked up again on each resume rather than kept from creation.
        overlay = (BusLineOverlay) MapViewFactory.getInstance().getMapView().getOverlay(BusLineOverlay.class);
        Object json = SearchResolver.getInstance().querySearchResult(12, 0);
        // Nothing is drawn when the map view has no such overlay or when the JSON is not a String.
        if (overlay != null && json instanceof String) {
            overlay.setData((String) json);
            Bundle args = getPageArguments();
            // Focus is on station poi_index, which is 0 when there are no arguments or the key is
            // missing.
            overlay.setFocus(args == null ? 0 : args.getInt("poi_index"), true);
            overlay.SetOverlayShow(true);
            overlay.UpdateOverlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The overlay is hidden only if the last resume found one.
        if (overlay != null) {
            overlay.SetOverlayShow(false);
            overlay.UpdateOverlay();
        }
    }

    @Override
    public String getPageLogTag() {
        return "BusLineMapPG";
    }
}
