/*
 * Shows the categories of a string-array resource in a three-column grid and turns a tap into a
 * direct search on the search page. The tapped position indexes the same array given to the
 * adapter, so the label tapped is the key searched.
 */
package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

/**
 * 大场景页面: the search categories; tapping one searches it at once from the search page, around
 * the centre that the caller passed (center_pt_x/y) when it came from nearby.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiScenesPage extends BaseGPSOffPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String[] categories = getResources().getStringArray(R.array.poi_scene_categories);
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, categories));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read at tap time; without page arguments the bundle carries only the key and the
                // direct-search flag.
                Bundle args = getPageArguments();
                Bundle bundle = new Bundle();
                bundle.putString("search_key", categories[position]);
                bundle.putBoolean("is_direct_search", true);
                if (args != null) {
                    // Missing keys read as false and 0, so arguments without is_from_nearby or a
                    // centre give area search off and a centre of (0,0).
                    bundle.putBoolean("is_direct_area_search", args.getBoolean("is_from_nearby"));
                    bundle.putInt("center_pt_x", args.getInt("center_pt_x"));
                    bundle.putInt("center_pt_y", args.getInt("center_pt_y"));
                }
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName(), bundle);
            }
        });
        return grid;
    }

    @Override
    public String getPageLogTag() {
        return "PoiScenesPG";
    }
}
