/*
 * Holds the route-input state for a route search page and builds the suggestion list shown under
 * the input box. A working RouteSearchParam is edited by the setters: start, end and through nodes
 * come from typed text, chosen suggestions, favorites, map picks or the current location. A second
 * copy, cachedParam, lets the page restore the previous search. The constructor registers the
 * model with SearchResolver and RouteResultDispatcher. Each result type then arrives in update, is
 * filtered by shouldHandleResult and processed through RouteSearchManager. The progress dialog is
 * then dismissed and a Message whose what equals the result type is posted to the handler given to
 * setHandler.
 */
package com.baidu.baidumaps.route.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.mvc.View;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.search.AddrListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class WalkNaviModel extends RouteSearchBase {

    /**
     * Target of every result Message sent by sendResultMessage and sendAddrListMessage; set
     * through setHandler.
     */
    public Handler uiHandler;
    /**
     * Working parameters changed by every setter here; startSearch sends them for suggestions,
     * handleJsonResult passes them to processSearchResult, and buildSearchBundle makes them the
     * manager's last search param.
     */
    private RouteSearchParam searchParam = null;
    /**
     * Snapshot of the manager's last search param taken in restoreFromBundle; buildRestoreBundle
     * puts it back as the last param, so leaving through that path drops any edits made to
     * searchParam.
     */
    private RouteSearchParam cachedParam = null;

    /**
     * Only read from the bundle in restoreFromBundle and written back in buildRestoreBundle;
     * nothing here changes it otherwise.
     */
    private int selectedCrossBusType = 0;

    /** cancels the running search when the progress dialog is cancelled */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            RouteSearchManager.getInstance().cancelSearch();
            MProgressDialog.dismiss();
        }
    };

    /**
     * Both params are created before the model registers, so a result delivered to update finds
     * searchParam non-null.
     */
    public WalkNaviModel() {
        initParams();
        registerListeners();
    }

    /**
     * Only selected_cross_bus_type is read from the bundle; the nodes come from the manager's last
     * search param, copied into both cachedParam and searchParam so the two start out equal. A
     * null bundle leaves everything untouched.
     */
    public void restoreFromBundle(Bundle bundle) {
        if (bundle != null) {
            if (searchParam == null) {
                searchParam = new RouteSearchParam();
            }
            cachedParam.copy(RouteSearchManager.getInstance().getLastSearchParam());
            searchParam.copy(RouteSearchManager.getInstance().getLastSearchParam());
            selectedCrossBusType = bundle.getInt("selected_cross_bus_type", 0);
        }
    }

    /**
     * Dropping the stored suggestion response keeps buildAutoListItems from showing suggestions
     * for earlier input.
     */
    public void resetSearch() {
        RouteSearchManager.getInstance().clearSusvrResponse();
    }

    /** cancel current search */
    public void cancelRequest() {
        RouteSearchManager.getInstance().cancelSearch();
    }

    /** get route plan config type */
    public int getRouteConfigType() {
        RouteConfig config = RouteConfig.getInstance();
        if (config != null) {
            return config.getRouteType();
        } else {
            return 1;
        }
    }

    /** set name of end node, after clicking go and on suggestion page */
    public void setEndNodeByText(String itemString, String extra) {
        searchParam.mEndNode.type = 2;
        searchParam.mEndNode.keyword = itemString;
        searchParam.mEndNode.pt = null;
        searchParam.mEndNode.uid = "";
        searchParam.mEndNode.from = extra;
        searchParam.mEndNode.extra = ""; // reset extra
        if (searchParam.sugLog.containsKey("suge")) {
            searchParam.sugLog.remove("suge");
        }
        searchParam.sugLog.put("suge", 0);
        if (searchParam.sugLog.containsKey("sle")) {
            searchParam.sugLog.remove("sle");
        }

    }

    /** set name of through node, after clicking go on suggestion page */
    public void setThroughNodeByText(int index, String itemString, String extra) {
        if (searchParam.mThroughNodes == null) {
            searchParam.mThroughNodes = new ArrayList<RouteNode2>();
        }
        if (searchParam.mThroughNodes.size() > index) {
            RouteNode2 mThroughNode = searchParam.mThroughNodes.get(index);
            mThroughNode.type = 2;
            mThroughNode.pt = null;
            mThroughNode.keyword = itemString;
            mThroughNode.uid = "";
            mThroughNode.from = extra;
            mThroughNode.extra = ""; // reset extra
        } else {
            RouteNode2 mThroughNode = new RouteNode2();
            mThroughNode.type = 2;
            mThroughNode.keyword = itemString;
            mThroughNode.uid = "";
            mThroughNode.from = extra;
            mThroughNode.extra = ""; // reset extra
            searchParam.mThroughNodes.add(index, mThroughNode);
        }

    }

    /** set name of start node, after clicking go and on suggestion page */
    public void setStartNodeByText(String itemString, String extra) {
        searchParam.mStartNode.type = 2;
        searchParam.mStartNode.pt = null;
        searchParam.mStartNode.keyword = itemString;
        searchParam.mStartNode.uid = "";
        searchParam.mStartNode.from = extra;
        searchParam.mStartNode.extra = ""; // reset extra
        if (searchParam.sugLog.containsKey("sugs")) {
            searchParam.sugLog.remove("sugs");
        }
        searchParam.sugLog.put("sugs", 0);
        if (searchParam.sugLog.containsKey("sls")) {
            searchParam.sugLog.remove("sls");
        }
    }

    /** set start node to my location, clicking my location on home page */
    public void setStartToMyLocation(Context cxt) {
        searchParam.mStartNode.type = 1;
        if (LocationManager.getInstance().isLocationValid()) {
            searchParam.mStartNode.pt = new com.baidu.platform.comapi.basestruct.Point((int) LocationManager
                    .getInstance().getCurLocation(null).longitude, (int) LocationManager.getInstance().getCurLocation(null).latitude);
        } else {
            searchParam.mStartNode.pt = new com.baidu.platform.comapi.basestruct.Point(0., 0.);
        }
        searchParam.mStartNode.keyword = cxt.getString(R.string.nav_text_mylocation);
        searchParam.mStartCityId = GeoUtils.getLocationCityId();
    }

    /** set start node when clicking item on home page */
    public void onSuggestionSelected(int index, String extra, String key, int type, int thoughIndex) {
        ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.suggestionlistCell");
        switch (type) {
            case 0: // start
                // A fresh RouteNode2 replaces the old node, so uid, from and floor data from an
                // earlier choice do not carry over.
                searchParam.mStartNode = new RouteNode2();
                searchParam.mStartNode.type = 2;
                searchParam.mStartNode.keyword = extra;
                if (!TextUtils.isEmpty(key)) {
                    searchParam.mStartNode.extra = key;
                } else {
                    searchParam.mStartNode.extra = "";
                }
                searchParam.mStartNode.pt = null;
                break;
            case 1: // end
                searchParam.mEndNode = new RouteNode2();
                searchParam.mEndNode.type = 2;
                searchParam.mEndNode.keyword = extra;
                if (!TextUtils.isEmpty(key)) {
                    searchParam.mEndNode.extra = key;
                } else {
                    searchParam.mEndNode.extra = "";
                }
                searchParam.mEndNode.pt = null;

                break;

            case 2: // middle
                if (searchParam.mThroughNodes == null) {
                    searchParam.mThroughNodes = new ArrayList<RouteNode2>();
                }
                // Same overwrite-or-insert rule as setThroughNodeByText: thoughIndex may be at
                // most the current size.
                if (searchParam.mThroughNodes.size() > thoughIndex) {
                    RouteNode2 mThroughNode = searchParam.mThroughNodes.get(thoughIndex);
                    mThroughNode.type = 2;
                    mThroughNode.keyword = extra;
                    if (!TextUtils.isEmpty(key)) {
                        mThroughNode.extra = key;
                    } else {
                        mThroughNode.extra = "";
                    }
                    mThroughNode.pt = null;
                } else {
                    RouteNode2 mThroughNode = new RouteNode2();
                    mThroughNode.type = 2;
                    mThroughNode.keyword = extra;
                    if (!TextUtils.isEmpty(key)) {
                        mThroughNode.extra = key;
                    } else {
                        mThroughNode.extra = "";
                    }
                    searchParam.mThroughNodes.add(thoughIndex, mThroughNode);
                }
                break;
        }
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    public boolean startSearch(int searchType, int type) {
        // Start, end and current city ids are all set to the current map city, overwriting ids set
        // earlier by the my-location, favorite or map-select setters. The result is whatever
        // searchSuggestion reports.
        searchParam.mSuggestionType = 2;
        searchParam.mMapBound = GeoUtils.getMapBound();
        searchParam.mMapLevel = GeoUtils.getMapLevel();
        searchParam.mStartCityId = GeoUtils.getCurrentCityId();
        searchParam.mEndCityId = GeoUtils.getCurrentCityId();
        searchParam.mCurrentCityId = GeoUtils.getCurrentCityId();
        return RouteSearchManager.getInstance().searchSuggestion(searchParam, type, 0);
    }

    /** set through node to my location */
    public void setThroughToMyLocation(Context cxt, int thoughIndex) {
        if (searchParam.mThroughNodes == null) {
            searchParam.mThroughNodes = new ArrayList<RouteNode2>();
        }
        if (searchParam.mThroughNodes.size() > thoughIndex) {
            RouteNode2 mThroughNode = searchParam.mThroughNodes.get(thoughIndex);
            mThroughNode.type = 1;
            if (LocationManager.getInstance().isLocationValid()) {
                mThroughNode.pt = new com.baidu.platform.comapi.basestruct.Point((int) LocationManager
                        .getInstance().getCurLocation(null).longitude, (int) LocationManager.getInstance()
                        .getCurLocation(null).latitude);
            } else {
                mThroughNode.pt = new com.baidu.platform.comapi.basestruct.Point(0., 0.);
            }
            mThroughNode.keyword = cxt.getString(R.string.nav_text_mylocation);
        } else {
            RouteNode2 mThroughNode = new RouteNode2();
            mThroughNode.type = 1;

            if (LocationManager.getInstance().isLocationValid()) {
                mThroughNode.pt = new com.baidu.platform.comapi.basestruct.Point((int) LocationManager
                        .getInstance().getCurLocation(null).longitude, (int) LocationManager.getInstance()
                        .getCurLocation(null).latitude);
            } else {
                mThroughNode.pt = new com.baidu.platform.comapi.basestruct.Point(0., 0.);
            }

            mThroughNode.keyword = cxt.getString(R.string.nav_text_mylocation);
            searchParam.mThroughNodes.add(thoughIndex, mThroughNode);
        }
        searchParam.mThroughCityId = GeoUtils.getLocationCityId();
    }

    /** set end node to my location, clicking my location on home page */
    public void setEndToMyLocation(Context cxt) {
        searchParam.mEndNode.type = 1;
        if (LocationManager.getInstance().isLocationValid()) {
            searchParam.mEndNode.pt = new com.baidu.platform.comapi.basestruct.Point((int) LocationManager
                    .getInstance().getCurLocation(null).longitude, (int) LocationManager.getInstance()
                    .getCurLocation(null).latitude);
        } else {
            searchParam.mEndNode.pt = new com.baidu.platform.comapi.basestruct.Point(0., 0.);
        }

        searchParam.mEndNode.keyword = cxt.getString(R.string.nav_text_mylocation);
        searchParam.mEndCityId = GeoUtils.getLocationCityId();
    }

    /** put input type extra */
    public Intent putFavSelectExtras(Intent intent, int type, int thoughIndex) {
        Bundle bundle = new Bundle();
        switch (type) {
            case 0: {
                bundle.putInt("node_type", 0);
                bundle.putString("node_start_name", searchParam.mStartNode.keyword);
                bundle.putString("node_end_name", searchParam.mEndNode.keyword);
                break;
            }
            case 1: {
                bundle.putInt("node_type", 1);
                bundle.putString("node_start_name", searchParam.mStartNode.keyword);
                bundle.putString("node_end_name", searchParam.mEndNode.keyword);
                break;
            }
            case 2:
                bundle.putInt("node_type", 1);
                bundle.putString("node_start_name", searchParam.mStartNode.keyword);
                bundle.putString("node_end_name", searchParam.mEndNode.keyword);
                break;
            default:
                break;
        }
        intent.putExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE", bundle);
        return intent;
    }

    /** after selecting a favorited node */
    public void applyFavoriteNode(int type, Bundle bdl, int thoughIndex) {
        switch (type) {
            case 0: // start
                searchParam.mStartNode.type = 1;
                searchParam.mStartNode.pt = new com.baidu.platform.comapi.basestruct.Point(bdl.getInt("center_pt_x",
                        0), bdl.getInt("center_pt_y", 0));
                searchParam.mStartNode.keyword = bdl.getString("nearby_name");
                searchParam.mStartNode.uid = bdl.getString("uid");
                // A missing city_id falls back to the current city id already in the param.
                searchParam.mStartCityId = bdl.getInt("city_id", searchParam.mCurrentCityId);
                searchParam.mStartNode.floorId = bdl.getString("floor_id");
                searchParam.mStartNode.buildingId = bdl.getString("building_id");
                searchParam.mStartNode.from = "Favorite";
                break;
            case 1: // end
                searchParam.mEndNode.type = 1;
                searchParam.mEndNode.pt = new com.baidu.platform.comapi.basestruct.Point(bdl.getInt("center_pt_x", 0),
                        bdl.getInt("center_pt_y", 0));
                searchParam.mEndNode.keyword = bdl.getString("nearby_name");
                searchParam.mEndNode.uid = bdl.getString("uid");
                // Choosing an end favorite writes its city into both the end and the start city
                // ids.
                searchParam.mEndCityId = searchParam.mStartCityId = bdl.getInt("city_id", searchParam.mCurrentCityId);
                searchParam.mEndNode.floorId = bdl.getString("floor_id");
                searchParam.mEndNode.buildingId = bdl.getString("building_id");
                searchParam.mEndNode.from = "Favorite";
                break;
            case 2: // middle
                if (searchParam.mThroughNodes == null) {
                    searchParam.mThroughNodes = new ArrayList<RouteNode2>();
                }
                // Through nodes get no city id here, unlike the start and end cases.
                if (searchParam.mThroughNodes.size() > thoughIndex) {
                    RouteNode2 mThroughNode = searchParam.mThroughNodes.get(thoughIndex);
                    mThroughNode.type = 1;
                    mThroughNode.pt = new com.baidu.platform.comapi.basestruct.Point(bdl.getInt("center_pt_x", 0),
                            bdl.getInt("center_pt_y", 0));
                    mThroughNode.keyword = bdl.getString("nearby_name");
                    mThroughNode.uid = bdl.getString("uid");
                    mThroughNode.floorId = bdl.getString("floor_id");
                    mThroughNode.buildingId = bdl.getString("building_id");
                    mThroughNode.from = "Favorite";
                } else {
                    RouteNode2 mThroughNode = new RouteNode2();
                    mThroughNode.type = 1;
                    mThroughNode.pt = new com.baidu.platform.comapi.basestruct.Point(bdl.getInt("center_pt_x", 0),
                            bdl.getInt("center_pt_y", 0));
                    mThroughNode.keyword = bdl.getString("nearby_name");
                    mThroughNode.uid = bdl.getString("uid");
                    mThroughNode.floorId = bdl.getString("floor_id");
                    mThroughNode.buildingId = bdl.getString("building_id");
                    mThroughNode.from = "Favorite";
                    searchParam.mThroughNodes.add(thoughIndex, mThroughNode);
                }
                break;
        }
    }

    /** after map select */
    public void applyMapSelectNode(int type, Intent intent, String addr, int thoughIndex) {
        switch (type) {
            case 0: // start
                searchParam.mStartNode.type = 1;
                searchParam.mStartNode.pt = new Point(intent.getDoubleExtra("ptx", 0), intent.getDoubleExtra("pty",
                        0));
                searchParam.mStartNode.keyword = addr;
                searchParam.mStartCityId = GeoUtils.getCurrentCityId();
                searchParam.mStartNode.from = "MapSelect";

                searchParam.mStartNode.floorId = intent.getStringExtra("indoor_floor");
                searchParam.mStartNode.buildingId = intent.getStringExtra("indoor_building_id");
                break;

            case 1: // end
                searchParam.mEndNode.type = 1;
                searchParam.mEndNode.pt = new Point(intent.getDoubleExtra("ptx", 0), intent.getDoubleExtra("pty", 0));
                searchParam.mEndNode.keyword = addr;
                searchParam.mEndCityId = GeoUtils.getCurrentCityId();
                searchParam.mEndNode.from = "MapSelect";

                searchParam.mEndNode.floorId = intent.getStringExtra("indoor_floor");
                searchParam.mEndNode.buildingId = intent.getStringExtra("indoor_building_id");
                break;

            case 2: // middle
                if (searchParam.mThroughNodes == null) {
                    searchParam.mThroughNodes = new ArrayList<RouteNode2>();
                }
                if (searchParam.mThroughNodes.size() > thoughIndex) {
                    RouteNode2 mThroughNode = searchParam.mThroughNodes.get(thoughIndex);
                    mThroughNode.type = 1;
                    mThroughNode.pt = new Point(intent.getDoubleExtra("ptx", 0), intent.getDoubleExtra("pty", 0));
                    mThroughNode.keyword = addr;
                    mThroughNode.cityID = String.valueOf(GeoUtils.getCurrentCityId());
                    mThroughNode.floorId = intent.getStringExtra("indoor_floor");
                    mThroughNode.buildingId = intent.getStringExtra("indoor_building_id");
                    mThroughNode.from = "MapSelect";
                } else {
                    RouteNode2 mThroughNode = new RouteNode2();
                    mThroughNode.type = 1;
                    mThroughNode.pt = new Point(intent.getDoubleExtra("ptx", 0), intent.getDoubleExtra("pty", 0));
                    mThroughNode.keyword = addr;
                    mThroughNode.cityID = String.valueOf(GeoUtils.getCurrentCityId());
                    mThroughNode.floorId = intent.getStringExtra("indoor_floor");
                    mThroughNode.buildingId = intent.getStringExtra("indoor_building_id");
                    mThroughNode.from = "MapSelect";
                    searchParam.mThroughNodes.add(thoughIndex, mThroughNode);
                }
                break;
        }
    }

    /** get node keyword */
    public String getNodeKeyword(int type, int thoughIndex) {
        String strText = "";
        switch (type) {
            case 0: // start
                strText = searchParam.mStartNode.keyword;
                break;
            case 1: // end
                strText = searchParam.mEndNode.keyword;
                break;
            case 2: // middle
                if (searchParam.mThroughNodes == null) {
                    searchParam.mThroughNodes = new ArrayList<RouteNode2>();
                }
                if (searchParam.mThroughNodes.size() > thoughIndex) {
                    RouteNode2 mThroughNode = searchParam.mThroughNodes.get(thoughIndex);
                    strText = mThroughNode.keyword;
                }
                break;

        }
        return strText;
    }

    /** use back bundle */
    public Bundle buildRestoreBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("input_start_end", type);
        RouteSearchManager.getInstance().setLastSearchParam(cachedParam);
        bundle.putInt("selected_cross_bus_type", selectedCrossBusType);
        if (getFrom() != null) {
            bundle.putString("from", getFrom());
        }
        return bundle;
    }

    /** start search */
    public Bundle buildSearchBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("input_start_end", type);

        RouteSearchManager.getInstance().setLastSearchParam(searchParam);
        if (getFrom() != null) {
            bundle.putString("from", getFrom());
        }
        return bundle;
    }

    /** wraps the leading input text of the item in a font tag */
    public String highlightKeyword(String originItemText, String inputText) {
        StringBuilder buffer = new StringBuilder(originItemText);
        String retText = "";

        if (inputText.length() == 0) {
            buffer.append("</font>");
            buffer.insert(0, "<font color=\"#333333\">");
            retText = buffer.toString();
            return retText;
        }

        int pos = buffer.indexOf(inputText);
        // When the input is missing, or appears later than position 0, the text comes back
        // unchanged.
        if (pos == 0) {
            if (buffer.length() == inputText.length()) {
                buffer.append("</font>");
            } else {
                buffer.insert(inputText.length(), "</font>");
            }
            buffer.insert(0, "<font color=\"#333333\">");
        }
        retText = buffer.toString();
        return retText;
    }

    /** build candidate list items */
    public ArrayList<HashMap<String, Object>> buildAutoListItems(String inputText, Context cxt, int type,
            boolean besBarPop, int needCnt, int thoughIndex) {
        ArrayList<HashMap<String, Object>> mAutolistItem = new ArrayList<HashMap<String, Object>>();
        /** load history first */
        ArrayList<FavHistoryInfo> array = null;
        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            switch (type) {
                case 0:
                    array = FavoriteHistory.getSearchHistoryInstance().getPoiHisKey(searchParam.mStartNode.keyword,
                            needCnt);
                    break;

                case 1:
                    array = FavoriteHistory.getSearchHistoryInstance().getPoiHisKey(searchParam.mEndNode.keyword,
                            needCnt);
                    break;

                case 2:
                    if (searchParam.mThroughNodes != null) {
                        if (searchParam.mThroughNodes.size() > thoughIndex) {
                            RouteNode2 mThroughNode = searchParam.mThroughNodes.get(thoughIndex);
                            array = FavoriteHistory.getSearchHistoryInstance().getPoiHisKey(mThroughNode.keyword,
                                    needCnt);
                        }
                    }
                    break;

            }

            if (array != null) {
                // Stops at needCnt even when the history returns more entries.
                for (int j = 0; (j < array.size()) && (j < needCnt); j++) {
                    String itemText = array.get(j).generateKey(); // name
                    String FontItemText = highlightKeyword(itemText, inputText);
                    String extraText = array.get(j).strHisExtraValue;
                    if (TextUtils.isEmpty(extraText)) {
                        extraText = "";
                    }
                    // History items are added without a filter array, so they are never
                    // deduplicated against each other.
                    addAutoListItem(inputText, mAutolistItem, FontItemText, extraText, null, null, -1, -1, null, 0);
                }
            }
        }
        /** check susvr result */
        SusvrResponse susvrResponse = RouteSearchManager.getInstance().susvrResponse;

        // Server suggestions are shown only for non-empty input; with no response, no POIs or
        // empty input the stored response is cleared.
        if (susvrResponse != null && (inputText.length() > 0)
                && susvrResponse.getPoiArrayCount() > 0) {
            for (int i = 0; (i < susvrResponse.getPoiArrayCount()); i++) {
                SusvrResponse.PoiElement item = susvrResponse.getPoiArray(i);

                ArrayList<String> subPois = new ArrayList<String>();
                for (SusvrResponse.PoiElement.SubPoi subPoi : item.getSubPoiArrayList()) {
                    subPois.add(subPoi.getPoiName());
                }
                // Passing the history array as filter lets addAutoListItem skip or replace
                // suggestions that repeat a history entry.
                addAutoListItem(inputText, mAutolistItem, item.getPoiName(), item.getSubTitle(),
                        item.getDistance(), subPois, item.getSubPoiType(), -1, array,
                        1);
            }
        } else {
            RouteSearchManager.getInstance().clearSusvrResponse();
        }

        // entry to delete all history items
        if (mAutolistItem.size() > 0 && inputText.length() == 0) {
            addAutoListItem(inputText, mAutolistItem, cxt.getString(R.string.nav_text_delete_history), "", null, null,
                    -1, -1, null, 2);
        }

        // Position 0 puts the my-location entry at the top of the list.
        if (besBarPop == false) {
            addAutoListItem(inputText, mAutolistItem, cxt.getString(R.string.nav_text_mylocation), "", null, null, -1,
                    0, null, 4);
        }
        return mAutolistItem;
    }

    /**
     * @param pos
     *            position to insert at; out of range appends
     * @param filterArray
     *            that can be null if not used
     * @param type
     *            type: 0 -> history, 1 -> suggestion, 2 -> delete history,
     *            4 -> my location
     */
    private void addAutoListItem(String inputText, ArrayList<HashMap<String, Object>> item, String itemTitle,
            String itemText, String itemDis, ArrayList<String> subpois, int subtype, int pos,
            ArrayList<FavHistoryInfo> filterArray, int type) {
        // A null list, title or text adds nothing and reports nothing.
        if (item == null || itemTitle == null || itemText == null) {
            return;
        }
        boolean besAdd = true;
        // Titles are compared as plain text with Html.fromHtml stripping the font tags, then
        // trimmed. A history entry matches when its extra text equals itemText or is empty, and
        // only the first match is acted on.
        if (filterArray != null && filterArray.size() > 0) {
            for (FavHistoryInfo temp : filterArray) {
                if (Html.fromHtml(itemTitle).toString().trim()
                        .equals(Html.fromHtml(temp.generateKey()).toString().trim())) {
                    if (Html.fromHtml(itemText).toString().trim()
                            .equals(Html.fromHtml(temp.strHisExtraValue).toString().trim())
                            || TextUtils.isEmpty(Html.fromHtml(temp.strHisExtraValue).toString().trim())) {
                        // A suggestion with sub POIs replaces the matching history row; a
                        // suggestion without them is dropped in favor of the history row.
                        if (subpois != null && subpois.size() > 0) {
                            for (HashMap<String, Object> hisItem : item) {
                                if (Html.fromHtml((String) hisItem.get("ItemTitle")).toString().trim()
                                        .equals(Html.fromHtml(itemTitle).toString())) {
                                    // Breaking right after the removal keeps the for-each loop
                                    // from continuing over a changed list, which would throw
                                    // ConcurrentModificationException.
                                    item.remove(hisItem);
                                    break;
                                }
                            }
                        } else {
                            besAdd = false;
                        }
                        break;
                    }
                }
            }
        }
        if (besAdd) {
            HashMap<String, Object> mAuto = new HashMap<String, Object>();
            mAuto.put("ItemTitle", itemTitle);
            mAuto.put("ItemText", itemText);
            if (!TextUtils.isEmpty(itemDis)) {
                mAuto.put("ItemDis", itemDis);
            }
            if (subpois != null && subpois.size() > 0) {
                mAuto.put("ItemSubPoi", subpois);
                mAuto.put("ItemSubType", subtype);
            }

            // ItemSame marks a row whose plain title equals the input exactly.
            if ((Html.fromHtml(itemTitle).toString().equals(inputText))) {
                mAuto.put("ItemSame", true);
            }
            // The type becomes a string flag, and history rows also get a "history" entry; a type
            // outside 0, 1, 2 and 4 gets no flag.
            if (type == 0) {
                mAuto.put("flag", "0");
                mAuto.put("history", "history");
            } else if (type == 1) {
                mAuto.put("flag", "1");
            } else if (type == 2) {
                mAuto.put("flag", "2");
            } else if (type == 4) {
                mAuto.put("flag", "4");
            }

            // A negative or too-large pos appends at the end; 0 inserts at the front.
            if (pos < 0 || pos > item.size()) {
                item.add(mAuto);
            } else {
                item.add(pos, mAuto);
            }
        }
    }

    /** check if content is my location */
    public boolean isMyLocationText(Context cxt, String itemString) {
        // TextUtils.equals handles a null itemString without throwing and returns false.
        return TextUtils.equals(itemString, cxt.getString(R.string.nav_text_mylocation));
    }

    /** get current search state */
    public int getCurrentState() {
        // Reads the error code that RouteSearchManager keeps for the latest search.
        return RouteSearchManager.getInstance().searchResultError;
    }

    /**
     * Result types 0, 3, 9, 10, 13 and 18 are handled; update ignores every other type.
     */
    private boolean shouldHandleResult(int resType) {
        boolean handleResult = false;
        switch (resType) {
            case 0:
                handleResult = true;
                break;
            case 3:
            case 9:
            case 10:
                handleResult = true;
                break;
            case 13:
                handleResult = true;
                break;
            case 18:
                handleResult = true;
                break;
            default:
                break;
        }
        return handleResult;
    }

    /**
     * The JSON result is processed against searchParam. A Message is posted only when
     * processSearchResult returns true, but the dialog is dismissed either way except for type 13.
     */
    private void handleJsonResult(String resultStr, int resType) {
        boolean ret = RouteSearchManager.getInstance().processSearchResult(resultStr, resType, true, searchParam);

        // address-list results keep the progress dialog open
        if (resType != 13) {
            MProgressDialog.dismiss();
        }

        if (ret) {
            sendResultMessage(resType);
        }
    }

    /**
     * Handles a result that is not read as a JSON string.
     * 
     * @param resType
     */
    private void handleResultType(int resType) {
        // The manager is called with null data and a null param, and sendResultMessage runs only
        // when it returns true.
        boolean ret = RouteSearchManager.getInstance().handleSearchResult(null, resType, false, null);

        // address-list results keep the progress dialog open
        if (resType != 13) {
            MProgressDialog.dismiss();
        }

        if (ret) {
            sendResultMessage(resType);
        }
    }

    /**
     * Reads the address-list result kept by the manager; detach resets it to null.
     */
    public AddrListResult getAddrListResult() {
        return RouteSearchManager.getInstance().addrListResult;
    }

    /**
     * @param id
     *            the mStartCityId to set
     */
    public void setStartCityId(int id) {
        searchParam.mStartCityId = id;
    }

    /**
     * @param id
     *            the mEndCityId to set
     */
    public void setEndCityId(int id) {
        searchParam.mEndCityId = id;
    }

    /**
     * 向Handler发送搜索结果通知
     * 
     * @param resType
     */
    private void sendResultMessage(int resType) {
        switch (resType) {
            case 3:
                Message.obtain(uiHandler, 3).sendToTarget();
                break;

            case 9:
                Message.obtain(uiHandler, 9).sendToTarget();
                break;

            case 10:
                Message.obtain(uiHandler, 10).sendToTarget();
                break;
            case 13:
                sendAddrListMessage();
                break;
            case 18:
                Message.obtain(uiHandler, 18).sendToTarget();
                break;
            default:
                Message.obtain(uiHandler, 0).sendToTarget();
                break;
        }
    }

    @Override
    public void notifyChange(Object arg0) {}

    /**
     * Each param is created only when missing, so a second call keeps existing state.
     */
    private void initParams() {
        if (searchParam == null) {
            searchParam = new RouteSearchParam();
        }

        if (cachedParam == null) {
            cachedParam = new RouteSearchParam();
        }
    }

    public RouteSearchParam getParam() {
        return searchParam;
    }

    /**
     * Repeats the constructor's registration. java.util.Observable.addObserver ignores an observer
     * that is already registered.
     */
    public void attach() {
        SearchResolver.getInstance().regSearchModel(this);
        RouteResultDispatcher.getInstance().addObserver(this);
    }

    /**
     * Besides unregistering, clears the manager's shared suggestion response and address list, so
     * a later page does not find this page's results.
     */
    public void detach() {
        SearchResolver.getInstance().unRegSearchModel(this);
        RouteResultDispatcher.getInstance().deleteObserver(this);
        RouteSearchManager.getInstance().susvrResponse = null;
        RouteSearchManager.getInstance().addrListResult = null;
    }

    @Override
    public void registerView(View paramView) {
    }

    /**
     * Called from the constructor, so a new model receives results without calling attach.
     */
    public void registerListeners() {
        SearchResolver.getInstance().regSearchModel(this);
        RouteResultDispatcher.getInstance().addObserver(this);
    }

    public void setHandler(Handler h) {
        uiHandler = h;
    }

    /**
     * Handler 发送搜索地址请求对话框.
     */
    private void sendAddrListMessage() {
        Message msg = Message.obtain(uiHandler, 13);
        msg.sendToTarget();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification data must be an Integer result type; any other object makes the cast
        // throw ClassCastException.
        Integer dataType = (Integer) data;
        if (shouldHandleResult(dataType)) {
            switch (dataType) {
                case 13:
                    // Type 13 is handled without reading a result string from SearchResolver.
                    handleResultType(dataType);
                    break;
                default:
                    // Every other accepted type is fetched from SearchResolver as a string and
                    // processed as JSON.
                    String result = (String) SearchResolver.getInstance().querySearchResult(dataType, 0);
                    handleJsonResult(result, dataType);
                    break;
            }
        }
    }

    /**
     * The model keeps no view references; registerView and this method are empty.
     */
    @Override
    public void unRegisterView(View paramView) {

    }
}
