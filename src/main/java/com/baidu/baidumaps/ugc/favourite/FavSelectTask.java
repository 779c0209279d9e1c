/*
 * Shows the user's saved places as a list and returns the chosen one as an activity result.
 * onCreate reads a bundle from the launching intent, then builds the views and fills the list; a
 * missing intent, extra or bundle sends the user back instead. loadFavorites keeps favList and the
 * adapter's rows in the same order, so a tapped row's position indexes straight into favList. The
 * node type read from the bundle decides both which places are filtered out and which result
 * bundle a tap produces.
 */
package com.baidu.baidumaps.ugc.favourite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;

import java.util.ArrayList;
import java.util.HashMap;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class FavSelectTask extends BaseGPSOffTask implements View.OnClickListener {

    private ListView listView = null;
    private ArrayList<HashMap<String, Object>> itemData = null;
    private SimpleAdapter adapter = null;
    private int selectedIndex = -1;

    private int nodeType;
    private String startName;
    private String endName;
    private View rootView;

    private ArrayList<String> poiNames = null;
    private ArrayList<FavSyncPoi> favList = null;
    private View emptyView = null;
    private View titleBar = null;
    private FavoritePois favoritePois = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each of the three checks falls back to goBack, so readArguments, initViews and
        // loadFavorites only run with a non-null bundle; loadFavorites needs the views from
        // initViews to exist first.
        Intent intent = getIntent();
        if (intent == null) {
            goBack();
        } else if (false == intent.hasExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE")) {
            goBack();
        } else {
            Bundle bundle = intent.getBundleExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE");

            if (bundle == null) {
                goBack();
            } else {
                readArguments(bundle);
                initViews();
                loadFavorites();
            }
        }
    }

    private void readArguments(Bundle bundle) {
        this.nodeType = bundle.getInt("node_type");
        this.startName = bundle.getString("node_start_name");
        this.endName = bundle.getString("node_end_name");

        // Missing names become the literal "noselect" so the equals calls in loadFavorites never
        // run on null.
        if (this.startName == null) {
            this.startName = "noselect";
        }

        if (this.endName == null) {
            this.endName = "noselect";
        }
    }

    private void initViews() {
        this.rootView = View.inflate(this, R.layout.favoriteselect, null);
        setContentView(this.rootView);

        this.titleBar = findViewById(R.id.LinearLayout01);
        // The title bar is optional in the layout; without it no back-button listener is set, but
        // the list still works.
        if (this.titleBar != null) {
            TextView title = (TextView) this.titleBar.findViewById(R.id.title);
            title.setText("收藏夹");
            this.titleBar.findViewById(R.id.title_btn_right).setVisibility(View.INVISIBLE);
            Button leftBtn = (Button) this.titleBar.findViewById(R.id.title_btn_left);
            leftBtn.setOnClickListener(this);
        }

        this.emptyView = this.rootView.findViewById(R.id.emptyList);
        this.listView = (ListView) this.rootView.findViewById(R.id.ListView_favoriteselect);
        this.itemData = new ArrayList<HashMap<String, Object>>();
        // Each row map supplies ItemTitle and ItemText, bound in that order to the two text views
        // of the row layout.
        this.adapter = new SimpleAdapter(this, itemData, R.layout.list_items_sug, new String[] { "ItemTitle", "ItemText" },
                new int[] { R.id.ItemTitle, R.id.ItemText });
        this.listView.setAdapter(adapter);

        this.listView.setOnItemClickListener(this.itemClickListener);
    }

    private void loadFavorites() {
        if (this.favoritePois == null) {
            this.favoritePois = FavoritePois.getPoiInstance();
        }

        this.poiNames = this.favoritePois.getFavPoiValidGenInfo();
        // A null or empty id list shows the empty view and adds no rows, so the list stays empty.
        if (this.poiNames == null || this.poiNames.size() < 1) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);

            this.favList = new ArrayList<FavSyncPoi>();
            this.itemData.clear();

            for (int i = 0; i < this.poiNames.size(); i++) {
                FavSyncPoi poiInfo = this.favoritePois.getFavPoiInfo(this.poiNames.get(i));

                if (poiInfo != null) {
                    // For node types 0 to 2, places whose name equals the current start or end
                    // name are skipped and never reach favList or the rows; other types list every
                    // place.
                    if (this.nodeType == 0 || this.nodeType == 1 || this.nodeType == 2) {
                        if (this.startName.equals(poiInfo.poiName) == true || this.endName.equals(poiInfo.poiName) == true) {
                            continue;
                        } else {
                            this.favList.add(poiInfo);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("ItemTitle", poiInfo.poiName);
                            // Only the text before the first <br/> is shown; for example "Main St
                            // 1<br/>Tel 123" displays as "Main St 1". Other node types show the
                            // full content.
                            int ret = poiInfo.content.indexOf("<br/>");

                            if (ret >= 0) {
                                map.put("ItemText", poiInfo.content.substring(0, ret));
                            } else {
                                map.put("ItemText", poiInfo.content);
                            }

                            this.itemData.add(map);
                        }
                    } else {
                        this.favList.add(poiInfo);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("ItemTitle", poiInfo.poiName);
                        map.put("ItemText", poiInfo.content);
                        this.itemData.add(map);
                    }
                }
            }
        }
        // Runs on both branches so the adapter redraws whether the rows changed or stayed empty.
        this.adapter.notifyDataSetChanged();
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // For SimpleAdapter the row id equals the position, which matches the index in favList
            // because rows and favList are appended together.
            selectedIndex = (int) arg3;

            Intent intent = null;
            Bundle bundle = null;

            // Types 0 and 1 return a navigation-search bundle with name, coordinates, uid, city,
            // floor, building and style; type 2 returns a nearby bundle with name, coordinates,
            // city and full address; any other type does nothing and leaves the screen open.
            switch (nodeType) {
            case 0:
            case 1:
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("nearby_name", favList.get(selectedIndex).poiName);
                bundle.putInt("center_pt_x", favList.get(selectedIndex).pt.getIntX());
                bundle.putInt("center_pt_y", favList.get(selectedIndex).pt.getIntY());
                bundle.putString("uid", favList.get(selectedIndex).poiId);
                bundle.putInt("city_id", favList.get(selectedIndex).cityid);
                bundle.putString("floor_id", favList.get(selectedIndex).floorId);
                bundle.putString("building_id", favList.get(selectedIndex).buildingId);
                bundle.putInt("poi_style", favList.get(selectedIndex).poiStyle);
                intent.putExtra("com.baidu.BaiduMap.NAV_SEARCH_BUNDLE", bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case 2:
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("nearby_name", favList.get(selectedIndex).poiName);
                bundle.putInt("center_pt_x", favList.get(selectedIndex).pt.getIntX());
                bundle.putInt("center_pt_y", favList.get(selectedIndex).pt.getIntY());
                bundle.putInt("city_id", favList.get(selectedIndex).cityid);
                bundle.putString("poi_addr", favList.get(selectedIndex).content);
                intent.putExtra("com.baidu.BaiduMap.NEARBY_BUNDLE", bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_btn_left:
            goBack();
            break;
        default:
            break;
        }

    }

}
