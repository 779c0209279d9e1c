/*
 * Turns search-engine callbacks into Handler messages and turns stored results plus search state
 * into navigation bundles for result pages. Each callback first stores its result in a public
 * field and then posts a message with a numeric code, so the handler reads the field when the
 * message arrives. updateStateFromBundle fills the shared SearchState from the map, the device
 * location and the launch bundle. startPendingSearch and the navigate/build methods then read that
 * state, and most of them end in finishSearch, which edits the page stack. The suggestion list
 * mixes saved history rows with server suggestions, removing duplicates.
 */
package com.baidu.baidumaps.poi.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.platform.comapi.util.Logger;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.beans.CityEvent;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.poi.model.PoiSearchDataSource;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.poi.util.PoiResultHandler;
import com.baidu.baidumaps.route.page.RouteResultBusPage;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.entity.pb.SpecialResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Result fields are public and hold only the most recent result of each kind; a new callback
 * overwrites the previous value.
 */
public class PoiSearchController extends BaseSearchController {
    /**
     * Source of saved searches for loadHistoryList; while it is null that method returns an empty
     * list.
     */
    private PoiSearchDataSource searchModel;
    public CityListResult cityListResult;
    public PoiResult poiResult;
    public SusvrResponse suggestResponse;
    /**
     * One shared instance that buildSuggestionList clears, refills and returns, so callers hold
     * the same object the next build will overwrite; clearAll sets it to null.
     */
    public List<HashMap<String, Object>> suggestionList;
    public String drivingJson;
    public String busJson;
    public SpecialResult specialResult;
    public String routeResultJson;
    public CityInfo cityInfo;
    /**
     * Target of every result message; destroy sets it to null.
     */
    public Handler handler;
    /**
     * Replaced on each loadHistoryList call by what the model returns and read again by
     * addHistorySuggestions, so suggestions show the history from the last load.
     */
    public List<FavHistoryInfo> historyList;
    public SearchLauncher searchLauncher;
    /**
     * Per-search flags and coordinates shared by every method below; see SearchState.
     */
    public PoiSearchController.SearchState state;

    public PoiSearchController() {
        this.suggestionList = null;
        this.searchModel = null;
        // The inner-class creation needs an enclosing instance, hence this.new.
        this.state = this.new SearchState();
        // Wrapping makes each single call on the list lock it; loops over it still issue separate
        // calls.
        this.suggestionList = Collections.synchronizedList(new ArrayList());
    }

    public void setSearchModel(PoiSearchDataSource model) {
        this.searchModel = model;
    }

    /**
     * Clears both the in-memory history and the stored POI search history; the singleton is
     * checked for null before use.
     */
    public void clearHistory() {
        if (this.historyList != null) {
            this.historyList.clear();
        }

        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            FavoriteHistory.getSearchHistoryInstance().clearAllPoiHis();
        }

    }

    @Override
    public void onSpecialResultReceived(SpecialResult result) {
        super.onSpecialResultReceived(result);
        // The field is written before the message is posted, so the handler finds the new value
        // when it processes the message.
        this.specialResult = result;
        Message.obtain(this.handler, 106).sendToTarget();
    }

    @Override
    public void onTextResult(String result, int type) {
        super.onTextResult(result, type);
        // Unlike most callbacks, this one carries its data inside the message: arg1 holds the type
        // and obj holds the text.
        Message msg = Message.obtain(this.handler, 110);
        msg.arg1 = type;
        msg.obj = result;
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        }

    }

    @Override
    public void onErrorCode(int errorCode) {
        // Only the code travels, in arg1, and no superclass method is called here.
        Message msg = Message.obtain(this.handler, 109);
        msg.arg1 = errorCode;
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        }

    }

    @Override
    public void onCityInfoReceived(CityInfo result) {
        super.onCityInfoReceived(result);
        this.cityInfo = result;
        Message.obtain(this.handler, 107).sendToTarget();
    }

    @Override
    public void onBusResult(String result, int type) {
        super.onBusResult(result, type);
        // The bus JSON stays in busJson for buildBusBundle; the message carries only the type in
        // arg1.
        this.busJson = result;
        Message msg = Message.obtain(this.handler, 105);
        msg.arg1 = type;
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        }

    }

    @Override
    public void onRouteJsonReceived(String result) {
        super.onRouteJsonReceived(result);
        // Both the received and the updated callbacks write routeResultJson; only the message code
        // posted tells the handler which of the two happened.
        this.routeResultJson = result;
        Message.obtain(this.handler, 103).sendToTarget();
    }

    @Override
    public void onRouteJsonUpdated(String result) {
        super.onRouteJsonUpdated(result);
        this.routeResultJson = result;
        Message.obtain(this.handler, 114).sendToTarget();
    }

    @Override
    public void onCityListReceived(CityListResult result) {
        super.onCityListReceived(result);
        this.cityListResult = result;
        Message.obtain(this.handler, 102).sendToTarget();
    }

    @Override
    public void onDrivingResult(String result, int type) {
        super.onDrivingResult(result, type);
        // The driving JSON is kept for buildDrivingBundle, which copies it into the bundle
        // unchanged.
        this.drivingJson = result;
        Message msg = Message.obtain(this.handler, 104);
        msg.arg1 = type;
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        }

    }

    @Override
    public void onLauncherReceived(SearchLauncher result) {
        super.onLauncherReceived(result);
        this.searchLauncher = result;
        // No message is posted here; the launcher goes to the inherited handleSearchLauncher along
        // with the current handler.
        this.handleSearchLauncher(this.searchLauncher, this.handler);
    }

    @Override
    public void onPoiResultReceived(PoiResult result) {
        super.onPoiResultReceived(result);
        this.poiResult = result;
        Message.obtain(this.handler, 101).sendToTarget();
    }

    @Override
    public void onSuggestResponse(SusvrResponse result) {
        super.onSuggestResponse(result);
        this.suggestResponse = result;
        Message.obtain(this.handler, 100).sendToTarget();
    }

    /**
     * Unlike clearHistory, this drops both lists and leaves stored history alone; loadHistoryList
     * later creates historyList again.
     */
    public void clearAll() {
        if (this.historyList != null) {
            this.historyList.clear();
            this.historyList = null;
        }

        if (this.suggestionList != null) {
            this.suggestionList.clear();
            this.suggestionList = null;
        }

    }

    public void destroy() {
        // The listener is removed before the handler is cleared.
        this.unregisterListener();
        this.handler = null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Builds a history entry and stores it under the key. Floor and building come first from the
     * old entry with the same key when useOldFloorInfo is true, and then from the focused indoor
     * map when a floor is shown. So with an old entry on floor F2 and the map focused on F3, F3 is
     * saved.
     */
    public void saveHistory(String key, String subtitle, boolean useOldFloorInfo) {
        FavHistoryInfo historyInfo = new FavHistoryInfo();
        historyInfo.addTimesec = String.valueOf(System.currentTimeMillis());
        historyInfo.bIsSync = false;
        // The action type and the type passed to addSearchHisInfo below are the same constant, 3.
        historyInfo.nActionType = 3;
        historyInfo.nID = 0;
        historyInfo.nVersion = 0;
        // strHisValue keeps the full key, while the store key is cut below.
        historyInfo.strHisValue = key;
        FavHistoryInfo oldInfo;
        if (useOldFloorInfo) {
            oldInfo = FavoriteHistory.getSearchHistoryInstance().getPoiHisInfo(key);
            if (oldInfo != null) {
                historyInfo.floorId = oldInfo.floorId;
                historyInfo.buildingId = oldInfo.buildingId;
            }
        }

        // This runs after the old-entry copy, so a focused indoor floor overrides whatever was
        // copied.
        if (IndoorFloorUitls.hasFloor()) {
            IndoorMapInfo indoorFloor = MapViewFactory.getInstance().getMapView().getController().getFocusedBaseIndoorMapInfo();
            if (indoorFloor != null) {
                historyInfo.buildingId = indoorFloor.getBuildingId();
                historyInfo.floorId = indoorFloor.getFloorId();
            }
        }

        if (!TextUtils.isEmpty(subtitle)) {
            historyInfo.strHisExtraValue = subtitle;
        }

        // Keys longer than 31 characters are cut to their first 31, so a 40-character key is
        // stored under its first 31 characters.
        if (key != null && key.length() > 31) {
            key = key.substring(0, 31);
        }

        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            FavoriteHistory.getSearchHistoryInstance().addSearchHisInfo(key, historyInfo, 3);
        }

    }

    /**
     * Sends a suggestion request for the trimmed keyword. A blank result or one longer than 99
     * characters sends nothing and returns false. For example, "  cafe  " becomes "cafe" (length
     * 4) and is sent. The return value is true when SearchManager returns a non-zero result.
     */
    public boolean suggestSearch(String keyword, int type, int cityId, MapBound mapBound, int mapLevel, Point loc) {
        String trimmed = keyword.trim();
        if (trimmed.length() == 0) {
            return false;
        } else if (trimmed.length() > 99) {
            return false;
        } else {
            int result = SearchManager.getInstance().suggestionSearch(new SuggestionSearchWrapper(trimmed, type, cityId, mapBound, mapLevel, loc));
            return result != 0;
        }
    }

    /**
     * Needs the response stored by onSuggestResponse. Returns a fresh empty list when there is no
     * response, the trimmed keyword is empty, or the response has no POIs. Otherwise it rebuilds
     * the shared suggestionList with history rows first, then server rows, skipping or replacing
     * duplicates. Any exception is logged and the list built so far is returned.
     */
    public List<HashMap<String, Object>> buildSuggestionList(String keyword) {
        String key = keyword.trim();
        if (this.suggestResponse != null && key.length() != 0 && this.suggestResponse.getPoiArrayCount() != 0) {
            try {
                this.suggestionList.clear();
                // History rows go in first, so the duplicate checks below compare server items
                // against them.
                this.addHistorySuggestions(key);

                for(int i = 0; i < this.suggestResponse.getPoiArrayCount(); ++i) {
                    boolean existed = false;
                    SusvrResponse.PoiElement item = this.suggestResponse.getPoiArray(i);
                    // Strips anything between angle brackets, so "<b>Cafe</b>" becomes "Cafe";
                    // matching uses this plain form, while the stored title keeps the raw name.
                    String name = item.getPoiName().replaceAll("<[^>]*>", "");
                    // an entry already in the list is either replaced (when it has sub-POIs) or kept instead
                    if (this.suggestionList != null && !this.suggestionList.isEmpty()) {
                        String subtitle = item.getSubTitle().replaceAll("<[^>]*>", "");

                        for(int j = 0; j < this.suggestionList.size(); ++j) {
                            // The raw subtitle, tags included, only decides which match rule below
                            // applies.
                            String itemText = item.getSubTitle();
                            if (this.suggestionList.size() >= j - 1) {
                                String local = (String)((HashMap)this.suggestionList.get(j)).get("title");
                                if (!TextUtils.isEmpty(local)) {
                                    local = local.replaceAll("<[^>]*>", "");
                                }

                                String addr = (String)((HashMap)this.suggestionList.get(j)).get("address");
                                if (!TextUtils.isEmpty(addr)) {
                                    addr = addr.replaceAll("<[^>]*>", "");
                                }

                                // Combined form "name subtitle" with tags removed; name "Cafe" and
                                // subtitle "Main St" give "Cafe Main St".
                                String sug = (item.getPoiName() + " " + itemText).replaceAll("<[^>]*>", "");
                                // First rule: with no subtitle, the raw name must equal the row
                                // title; with a subtitle, the combined form must equal it.
                                if (itemText.length() == 0 && item.getPoiName().equals(local) || itemText.length() > 0 && sug.equals(local)) {
                                    if (item.getSubPoiArrayCount() > 0) {
                                        // The older row is dropped and existed stays false, so the
                                        // item with sub-POIs is appended at the end; removing at j
                                        // is fine because the loop exits at once.
                                        this.suggestionList.remove(j);
                                        break;
                                    }

                                    existed = true;
                                    break;
                                }

                                // Second rule: the plain name equals the row title, and either the
                                // row has no address or the plain subtitle equals that address.
                                if (!TextUtils.isEmpty(local) && name.equals(local) && (!TextUtils.isEmpty(addr) && subtitle.equals(addr) || TextUtils.isEmpty(addr))) {
                                    if (item.getSubPoiArrayCount() > 0) {
                                        this.suggestionList.remove(j);
                                        break;
                                    }

                                    existed = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!existed) {
                        // Server rows are type "1"; history rows are "0" and the clear row from
                        // loadHistoryList is "2".
                        HashMap map = new HashMap();
                        map.put("type", "1");
                        map.put("title", item.getPoiName());
                        map.put("address", item.getSubTitle());
                        if (item.getSubPoiArrayCount() > 0) {
                            // Sub-POI names are kept in server order, and the sub-POI type is
                            // added only when sub-POIs exist.
                            ArrayList subPoiNames = new ArrayList();
                            Iterator iterator = item.getSubPoiArrayList().iterator();

                            while(iterator.hasNext()) {
                                SusvrResponse.PoiElement.SubPoi sub = (SusvrResponse.PoiElement.SubPoi)iterator.next();
                                subPoiNames.add(sub.getPoiName());
                            }

                            map.put("subpoi", subPoiNames);
                            map.put("subtype", item.getSubPoiType());
                        }

                        if (!TextUtils.isEmpty(item.getDistance())) {
                            map.put("distance", item.getDistance());
                        }

                        // "same" marks a row whose plain name exactly equals the trimmed keyword.
                        if (name.equals(key)) {
                            map.put("same", true);
                        }

                        // The four tag display values are copied only when the item has tag info.
                        if (item.hasTagInfo()) {
                            map.put("tag_showname", item.getTagInfo().getShowName());
                            map.put("tag_fontsize", item.getTagInfo().getFontSize());
                            map.put("tag_color", item.getTagInfo().getNameColor());
                            map.put("tag_bgcolor", item.getTagInfo().getBkgColor());
                        }

                        if (this.suggestionList != null) {
                            this.suggestionList.add((HashMap<String, Object>) map);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log("PoiSearchController", e.getMessage());
            }

            return this.suggestionList;
        } else {
            return new ArrayList();
        }
    }

    /**
     * Wraps a matching prefix in a font tag. str "coffee shop" with keyword "coffee" gives <font
     * color="#333333">coffee</font> shop. If str does not start with keyword, it is returned
     * unchanged.
     */
    public String highlightKeyword(String str, String keyword) {
        StringBuilder title = new StringBuilder(str);
        // With an empty keyword the whole string is wrapped, so "abc" becomes <font
        // color="#333333">abc</font>.
        if (keyword.length() == 0) {
            title.append("</font>");
            title.insert(0, "<font color=\"#333333\">");
            return title.toString();
        } else {
            // indexOf equal to 0 means the keyword is a prefix; a match found later in the string
            // is not highlighted.
            if (title.indexOf(keyword) == 0) {
                // When str equals the keyword, the closing tag goes at the end, since inserting at
                // its length would do the same.
                if (title.length() == keyword.length()) {
                    title.append("</font>");
                } else {
                    title.insert(keyword.length(), "</font>");
                }

                title.insert(0, "<font color=\"#333333\">");
            }

            return title.toString();
        }
    }

    /**
     * Appends one type "0" row per entry of historyList without clearing first;
     * buildSuggestionList clears the list before calling this. Floor and building data are not
     * copied here, unlike in loadHistoryList.
     */
    public void addHistorySuggestions(String keyword) {
        if (this.historyList != null) {
            for(int i = 0; i < this.historyList.size(); ++i) {
                HashMap item = new HashMap();
                item.put("type", "0");
                item.put("title", this.highlightKeyword(this.historyList.get(i).generateKey(), keyword));
                item.put("address", this.historyList.get(i).strHisExtraValue);
                // The title now contains font tags, so they are stripped before comparing with the
                // keyword.
                if (((String)item.get("title")).replaceAll("<[^>]*>", "").equals(keyword)) {
                    item.put("same", true);
                }

                this.suggestionList.add((HashMap<String, Object>) item);
            }
        }

    }

    /**
     * Builds a new list of history rows from the model, matched by keyword and capped by maxNum as
     * the model applies them. When at least one row exists and isSugSearch is false, a type "2"
     * row titled "清空历史记录" (clear history) is appended. A null model, empty history or any
     * exception yields an empty list.
     */
    public List<HashMap<String, Object>> loadHistoryList(String keyword, int maxNum, boolean isSugSearch) {
        ArrayList result = null;

        try {
            ArrayList listItem = new ArrayList();
            if (this.searchModel != null) {
                if (this.historyList == null) {
                    this.historyList = Collections.synchronizedList(new ArrayList());
                }

                this.historyList.clear();
                // historyList now refers to whatever the model returns, which may be null; the
                // check below handles that case.
                this.historyList = this.searchModel.getSearchHistory(keyword, maxNum);
                listItem.clear();
                if (this.historyList != null && !this.historyList.isEmpty()) {
                    for(int i = 0; i < this.historyList.size(); ++i) {
                        HashMap item = new HashMap();
                        item.put("type", "0");
                        // Guards the read with a size check, since historyList is a shared field.
                        if (this.historyList != null && this.historyList.size() > i) {
                            item.put("title", this.highlightKeyword(this.historyList.get(i).generateKey(), keyword));
                        }

                        // A missing extra value becomes "", so every row has a non-null address.
                        if (!TextUtils.isEmpty(this.historyList.get(i).strHisExtraValue)) {
                            item.put("address", this.historyList.get(i).strHisExtraValue);
                        } else {
                            item.put("address", "");
                        }

                        // Floor and building ids travel with each row, so a row carries the indoor
                        // position saved with it.
                        item.put("floorid", this.historyList.get(i).floorId);
                        item.put("buildingid", this.historyList.get(i).buildingId);
                        if (listItem != null) {
                            listItem.add(item);
                        }
                    }

                    if (!isSugSearch) {
                        HashMap clearItem = new HashMap();
                        clearItem.put("type", "2");
                        clearItem.put("title", "清空历史记录");
                        clearItem.put("address", "");
                        if (listItem != null) {
                            listItem.add(clearItem);
                        }
                    }
                }
            }

            result = listItem;
        } catch (Exception e) {
            Logger.log("PoiSearchController", e.getMessage());
            result = new ArrayList();
        }

        return result;
    }

    /**
     * Sets the state from the current map (bound, level, center city), the device location and the
     * city code, then lets the bundle override. Bundle.getBoolean returns false for absent keys,
     * so each call resets the flags read below. A null bundle leaves only the map and location
     * values.
     */
    public void updateStateFromBundle(Bundle bundle) {
        this.state.mapBound = new MapBound();
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        this.state.mapBound = mapInfo.getMapBound();
        this.state.mapLevel = (int)mapInfo.getMapLevel();
        // cityId is the map center city, while locCityId below is the location city; the two can
        // differ.
        this.state.cityId = mapInfo.getMapCenterCity();
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        // Coordinates are cut to int, so a longitude of 12958160.7 becomes 12958160.
        this.state.locX = (int)locData.longitude;
        this.state.locY = (int)locData.latitude;
        // A sticky CityEvent, when one has been posted, wins over the stored last location city
        // code.
        CityEvent cityEvent = EventBus.getDefault().getStickyEvent(CityEvent.class);
        if (cityEvent != null) {
            this.state.locCityId = cityEvent.getCityCode();
        } else {
            this.state.locCityId = GlobalConfig.getInstance().getLastLocationCityCode();
        }

        Logger.log("GeoParser PoiSearchController updateData   mStateHolder.mcityId:" + this.state.cityId);
        Logger.log("GeoParser PoiSearchController updateData  mStateHolder.mlocX:" + this.state.locX);
        Logger.log("GeoParser PoiSearchController updateData  mStateHolder.mlocY:" + this.state.locY);
        Logger.log("GeoParser PoiSearchController updateData   mStateHolder.mlocCityId:" + this.state.locCityId);
        if (bundle != null) {
            // The direct-search key is removed after reading, so a second call with the same
            // bundle sees false.
            this.state.isDirectSearch = bundle.getBoolean("is_direct_search");
            bundle.remove("is_direct_search");
            this.state.isVoiceSearch = false;
            this.state.isVoiceSearch = bundle.getBoolean("is_voice_search");
            this.state.isDirectAreaSearch = false;
            int y;
            // search_radius is read here only with is_direct_area_search; otherwise searchRadius
            // keeps its earlier value, which starts at 5000.
            if (bundle.containsKey("is_direct_area_search")) {
                this.state.isDirectAreaSearch = bundle.getBoolean("is_direct_area_search");
                bundle.remove("is_direct_area_search");
                if (bundle.containsKey("search_radius")) {
                    this.state.searchRadius = bundle.getInt("search_radius");
                }
            }

            // An absent center reads as 0, and a 0 in either coordinate later keeps the device
            // location.
            int x = bundle.getInt("center_pt_x");
            y = bundle.getInt("center_pt_y");
            this.state.centerX = bundle.getInt("center_pt_x");
            this.state.centerY = bundle.getInt("center_pt_y");
            Logger.log("GeoParser PoiSearchController updateData    mStateHolder.mCenterX:" + x);
            Logger.log("GeoParser PoiSearchController updateData    mStateHolder.mCenterY:" + y);
            this.state.isFromNearby = false;
            this.state.isFromNearby = bundle.getBoolean("is_from_nearby");
            this.state.isFromMapFrame = false;
            this.state.isFromMapFrame = bundle.getBoolean("MapFramePage");
            this.state.isFromSdk = false;
            this.state.isFromSdk = bundle.getBoolean("is_sdk");
            this.state.isFromOpenApi = false;
            this.state.isFromOpenApi = bundle.getBoolean("from_openapi");
            // A search key turns needsSearch on; without one, needsSearch keeps its previous value
            // unless the nearby or open-API branches below change it.
            if (bundle.containsKey("search_key")) {
                this.state.searchKey = bundle.getString("search_key");
                this.state.needsSearch = true;
            }

            // The condition comes down to both x and y being non-zero and at least one of nearby,
            // open API or direct area search. With center (100, 200) the location becomes (100,
            // 200); with (0, 200) the device location stays.
            if ((this.state.isFromNearby && x != 0 && y != 0 || this.state.isFromOpenApi && x != 0 && y != 0) && x != 0 && y != 0 || this.state.isDirectAreaSearch && x != 0 && y != 0) {
                this.state.locX = x;
                this.state.locY = y;
            }

            // Nearby launches turn the search off here; startPendingSearch runs it only when the
            // open-API flag is also set.
            if (this.state.isFromNearby) {
                this.state.needsSearch = false;
                this.state.nearbyName = bundle.getString("nearby_name");
            }

            // Open-API launches take their view rectangle from the bundle, with absent corners
            // reading as 0, and reset cityName before reading it.
            if (this.state.isFromOpenApi) {
                this.state.mapBound = new MapBound();
                x = bundle.getInt("left_bottom_pt_x");
                y = bundle.getInt("left_bottom_pt_y");
                this.state.mapBound.setLeftBottomPt(x, y);
                x = bundle.getInt("right_top_pt_x");
                y = bundle.getInt("right_top_pt_y");
                this.state.mapBound.setRightTopPt(x, y);
                this.state.cityName = null;
                if (bundle.containsKey("city_name")) {
                    this.state.cityName = bundle.getString("city_name");
                    Logger.log("GeoParser PoiSearchController updateData   mStateHolder.mCityName:" + this.state.cityName);
                }

                if (bundle.containsKey("search_radius")) {
                    this.state.searchRadius = bundle.getInt("search_radius");
                }

                if (bundle.containsKey("ext_params")) {
                    this.state.extParams = (Map)bundle.getSerializable("ext_params");
                }

                // The "" default means searchKey is never null after this, which
                // startPendingSearch depends on when it trims.
                this.state.searchKey = bundle.getString("search_key", "");
                this.state.needsSearch = false;
            }
        }

    }

    /**
     * Acts only for open API launches. isFromOpenApi is cleared only after a search has been
     * started. startPendingSearch trims searchKey, so the open API bundle is expected to carry
     * search_key. Returns the id of the search it starts, 0 when none.
     */
    public int startPendingSearch(Context context) {
        int requestId = 0;
        if (this.state.isFromOpenApi) {
            if (!this.state.isFromNearby) {
                // Non-nearby launches refresh the location, while nearby launches keep the center
                // taken from the bundle.
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                this.state.locX = (int)locData.longitude;
                this.state.locY = (int)locData.latitude;
            }

            this.state.searchKey = this.state.searchKey.trim();
            if (this.state.searchKey.length() == 0) {
                MProgressDialog.dismiss();
                // The toast reads "please enter a search word"; no search is sent and
                // isFromOpenApi stays set.
                MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "请输入要查询的词");
            } else if (this.state.searchKey.length() > 99) {
                MProgressDialog.dismiss();
                // The toast reads "search keyword exceeds the maximum length of 99".
                MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度99");
            } else {
                if (this.state.extParams != null && this.state.extParams.containsKey("search_start_src")) {
                    String from = (String)this.state.extParams.get("search_start_src");
                    if ("internal_invoke_openapi".equals(from)) {
                        // The flag makes the next finishSearch remove the search page record
                        // instead of resetting the stack.
                        this.state.isInternalOpenApi = true;
                    }
                }

                if (this.state.isFromNearby) {
                    MapInfoProvider.getMapInfo().getMapBound();
                    this.state.isNearbySearch = true;
                    // Nearby launches run an area search inside state.mapBound around the location
                    // and mark isNearbySearch, which later selects nearby handling in the bundles.
                    requestId = SearchManager.getInstance().areaSearch(new AreaSearchWrapper(this.state.searchKey, this.state.cityId, this.state.mapBound, new Point(this.state.locX, this.state.locY), this.state.extParams));
                } else if (this.state.cityName != null) {
                    // A city name from the bundle is preferred; otherwise the numeric cityId is
                    // passed as a string.
                    requestId = SearchManager.getInstance().oneSearch(new OneSearchWrapper(this.state.searchKey, this.state.cityName, this.state.mapBound, new Point(this.state.locX, this.state.locY), this.state.extParams));
                } else {
                    requestId = SearchManager.getInstance().oneSearch(new OneSearchWrapper(this.state.searchKey, String.valueOf(this.state.cityId), this.state.mapBound, new Point(this.state.locX, this.state.locY), this.state.extParams));
                }

                this.state.isFromOpenApi = false;
            }

        }
        return requestId;
    }

    /**
     * The bundle is built first, which processes the route JSON, and only then is routeState set
     * to 0 and the page opened.
     */
    public void navigateToRouteDetail(Context context, int resultType) {
        Bundle paramBundle = this.buildRouteDetailBundle(resultType);
        RouteSearchManager.getInstance().routeState = 0;
        TaskManagerFactory.getTaskManager().navigateTo(context, RouteResultDetailMapPage.class.getName(), paramBundle);
    }

    /**
     * Parses routeResultJson into a RouteSearchParam and stores it as the last search param on
     * RouteSearchManager; the bundle itself carries only the route type. The navigation route
     * buffer is cleared only when RouteConfig asks for it.
     */
    public Bundle buildRouteDetailBundle(int resultType) {
        String jsonString = this.routeResultJson;
        RouteSearchParam param = new RouteSearchParam();
        RouteSearchManager.getInstance().processSearchResult(jsonString, resultType, true, param);
        Bundle paramBundle = new Bundle();
        RouteSearchManager.getInstance().setLastSearchParam(param);
        paramBundle.putInt("routeType", resultType);
        if (RouteConfig.getInstance().needClearRouteBuffer()) {
            BaiduNaviManager.getInstance().clearRouteBuffer();
        }

        return paramBundle;
    }

    public void navigateToDrivingDetail(Context context, int searchResultType) {
        Bundle bundle = this.buildDrivingBundle(searchResultType);
        TaskManagerFactory.getTaskManager().navigateTo(context, RouteResultDetailMapPage.class.getName(), bundle);
    }

    /**
     * Unlike the bus and route paths, the driving JSON goes into the bundle as-is. Building the
     * bundle also resets the history stack.
     */
    public Bundle buildDrivingBundle(int searchResultType) {
        String jsonString = this.drivingJson;
        Bundle bundle = new Bundle();
        bundle.putString("json_string", jsonString);
        bundle.putInt("result_type", searchResultType);
        this.resetHistoryStack();
        return bundle;
    }

    public void navigateToBusDetail(Context context, int searchResultType) {
        Bundle bundle = this.buildBusBundle(searchResultType);
        TaskManagerFactory.getTaskManager().navigateTo(context, RouteResultBusPage.class.getName(), bundle);
    }

    /**
     * Same processing as buildRouteDetailBundle but from busJson, with the type under
     * "result_type"; it also resets the history stack as a side effect.
     */
    public Bundle buildBusBundle(int searchResultType) {
        String jsonString = this.busJson;
        RouteSearchParam param = new RouteSearchParam();
        RouteSearchManager.getInstance().processSearchResult(jsonString, searchResultType, true, param);
        Bundle bundle = new Bundle();
        RouteSearchManager.getInstance().setLastSearchParam(param);
        bundle.putInt("result_type", searchResultType);
        this.resetHistoryStack();
        return bundle;
    }

    /**
     * The bundle is built before the stack reset, so the city toast in buildCityBundle appears
     * before navigation.
     */
    public void navigateToMapFrame(Context context) {
        Bundle bundle = this.buildCityBundle(context);
        this.resetHistoryStack();
        TaskManagerFactory.getTaskManager().navigateTo(context, MapFramePage.class.getName(), bundle);
    }

    /**
     * Needs cityInfo from onCityInfoReceived. The level starts as the city's own level. When at
     * least four bound strings exist, they are parsed as left-bottom x, y and right-top x, y, and
     * the level becomes the zoom that fits that rectangle on the screen. For example,
     * ["100","200","300","400"] gives (100,200) to (300,400).
     */
    public Bundle buildCityBundle(Context context) {
        CityInfo result = this.cityInfo;
        Bundle extras = new Bundle();
        extras.putString("search_key", this.state.searchKey);
        int level = result.mLevel;
        if (result.mSgeo != null && result.mSgeo.getBoundCount() >= 4) {
            List bounds = result.mSgeo.getBoundList();
            Point leftBottom = null;
            Point rightTop = null;

            MapBound bound;
            try {
                leftBottom = new Point();
                rightTop = new Point();
                leftBottom.setIntX(Integer.parseInt(((String)bounds.get(0)).trim()));
                leftBottom.setIntY(Integer.parseInt(((String)bounds.get(1)).trim()));
                rightTop.setIntX(Integer.parseInt(((String)bounds.get(2)).trim()));
                rightTop.setIntY(Integer.parseInt(((String)bounds.get(3)).trim()));
            } catch (NumberFormatException e) {
                leftBottom = null;
                rightTop = null;
                Logger.log("PoiSearchController", e.getMessage());
            }

            if (leftBottom != null && rightTop != null) {
                bound = new MapBound();
                bound.leftBottomPt = leftBottom;
                bound.rightTopPt = rightTop;
                int width = SysOSAPIv2.getInstance().getScreenWidth();
                int height = SysOSAPIv2.getInstance().getScreenHeight();
                level = (int)MapInfoProvider.getMapInfo().getZoomToBound(bound, width, height);
            }
        }

        extras.putInt("level", level);
        extras.putInt("ptx", result.mCityGeo.getIntX());
        extras.putInt("pty", result.mCityGeo.getIntY());
        if (result.mSgeo != null) {
            // The cache key is set whenever mSgeo exists, even when its bounds were too few or did
            // not parse.
            extras.putString("data_cache_key", CityResult.class.getCanonicalName());
        }

        // The toast "切换到" plus the city name (switch to) shows only when both the previous and new
        // city codes and names are valid and the codes differ.
        if (result.mPreCityCode > 0 && !TextUtils.isEmpty(result.mPreCityName) && result.mCityCode > 0 && !TextUtils.isEmpty(result.mCityName)) {
            if (result.mCityCode != result.mPreCityCode) {
                MToast.show(context, "切换到" + result.mCityName);
            }
        }

        return extras;
    }

    public void showPoiResult(String result, int type, Context context) {
        PoiResultHandler.handle(result, type, context);
    }

    /**
     * A component takes the result first; the list page opens only when none does. SDK launches
     * drop the search page record in either case.
     */
    public void navigateToPoiList(Context context) {
        if (!this.dispatchToComponent()) {
            Bundle bundle = this.buildPoiListBundle();
            if (bundle != null) {
                TaskManagerFactory.getTaskManager().navigateTo(context, PoiListPage.class.getName(), bundle);
            }
        }

        if (this.state.isFromSdk) {
            this.removeHistoryRecord();
        }

    }

    /**
     * Hands the stored poiResult to ComponentDispatcher2 and returns whether it was taken; when it
     * was, finishSearch runs.
     */
    public boolean dispatchToComponent() {
        if (poiResult != null && poiResult.hasPlaceInfo()) {
            poiResult.getPlaceInfo().getDDataType();
        }

        String searchFrom = "";
        // Prefixing "" turns a missing "from" value into "null", so only the exact value "push"
        // matches.
        if (this.state.extParams != null && TextUtils.equals("" + this.state.extParams.get("from"), "push")) {
            searchFrom = "push";
        }

        // Result type is 21 for nearby, direct area or SDK searches and 11 otherwise.
        int resultType = 11;
        if (state.isNearbySearch || state.isDirectAreaSearch || state.isFromSdk) {
            //周边
            resultType = 21;
        }

        boolean dispatched = ComponentDispatcher2.getInstance().dispatchPoiResult(poiResult, this.state.locX, this.state.locY, searchFrom, this.state.searchKey, this.state.isNearbySearch, this.state.forceSearch, null, resultType);
        if (dispatched) {
            this.finishSearch();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs state.mapBound to be non-null, which updateStateFromBundle sets. Both loc_* and
     * center_pt_* get the location, not centerX and centerY. Building it also records a start time
     * for the list page and calls finishSearch.
     */
    public Bundle buildPoiListBundle() {
        Bundle bundle = new Bundle();
        String type = null;
        if (poiResult != null && poiResult.hasPlaceInfo()) {
            type = poiResult.getPlaceInfo().getDDataType();
        }

        bundle.putBoolean("is_sdk", this.state.isFromSdk);
        bundle.putString("place_name", type);
        bundle.putString("search_key", this.state.searchKey);
        bundle.putInt("page_index", 0);
        bundle.putInt("result_key", 1);
        bundle.putInt("left_bottom_pt_x", this.state.mapBound.leftBottomPt.getIntX());
        bundle.putInt("left_bottom_pt_y", this.state.mapBound.leftBottomPt.getIntY());
        bundle.putInt("right_top_pt_x", this.state.mapBound.rightTopPt.getIntX());
        bundle.putInt("right_top_pt_y", this.state.mapBound.rightTopPt.getIntY());
        bundle.putInt("map_level", this.state.mapLevel);
        bundle.putInt("loc_x", this.state.locX);
        bundle.putInt("loc_y", this.state.locY);
        bundle.putInt("center_pt_x", this.state.locX);
        bundle.putInt("center_pt_y", this.state.locY);
        // Only nearby or SDK searches carry the radius and the true nearby flag.
        if (!this.state.isNearbySearch && !this.state.isFromSdk) {
            bundle.putBoolean("is_nearby_search", false);
        } else {
            bundle.putInt("search_radius", this.state.searchRadius);
            bundle.putBoolean("is_nearby_search", true);
        }

        // errorCorrection may be null when the result has no suggested queries.
        bundle.putStringArray("errorCorrection", this.getSuggestQueryArray());
        if (this.state.forceSearch) {
            bundle.putBoolean("is_force_search", true);
        }

        if (this.state.extParams != null && TextUtils.equals("" + this.state.extParams.get("from"), "push")) {
            bundle.putString("search_from", "push");
        }

        PerformanceMonitor.getInstance().addStartTime("PoiListPG", System.currentTimeMillis());
        this.finishSearch();
        return bundle;
    }

    public void navigateToSpecialResult(Context context) {
        Bundle bundle = this.buildSpecialBundle();
        if (bundle != null) {
            TaskManagerFactory.getTaskManager().navigateTo(context, MapFramePage.class.getName(), bundle);
        }

    }

    /**
     * Returns null when there is no special result with content or when a coordinate does not
     * parse. Coordinates are parsed as double and cut, so "123.9" becomes 123.
     */
    public Bundle buildSpecialBundle() {
        SpecialResult result = specialResult;
        Bundle bundle;
        if (result != null && result.hasContent()) {
            SpecialResult.Content content = result.getContent();
            Bundle extras = new Bundle();
            extras.putString("search_key", this.state.searchKey);
            extras.putInt("level", content.getLevel());

            try {
                extras.putInt("ptx", (int)Double.parseDouble(content.getX()));
                extras.putInt("pty", (int)Double.parseDouble(content.getY()));
            } catch (NumberFormatException e) {
                // A parse failure discards the whole bundle, so navigateToSpecialResult opens
                // nothing.
                extras = null;
                Logger.log("PoiSearchController", e.getMessage());
            }

            bundle = extras;
        } else {
            bundle = null;
        }

        return bundle;
    }

    /**
     * The hotel redirect runs first. buildPoiDetailBundle may itself hand a hotel result to a
     * component and return null, in which case no detail page is opened. SDK launches drop the
     * search page record whatever happens.
     */
    public void showPoiDetail(PoiResult result, int resultType, Context context) {
        if (!this.tryHotelRedirect(result, context)) {
            Bundle bundle = this.buildPoiDetailBundle(result, resultType, context);
            if (bundle != null) {
                TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), bundle);
            }
        }

        if (this.state.isFromSdk) {
            this.removeHistoryRecord();
        }

    }

    /**
     * The type comes from the stored poiResult field, not from the result argument, and only
     * "hotel" is redirected. Dispatch uses the current device location and the inherited
     * currentResultType. A null result shows "获取详情失败" (failed to get details) and returns false.
     */
    public boolean tryHotelRedirect(PoiResult result, Context context) {
        if (result == null) {
            MToast.show(context, "获取详情失败");
            return false;
        } else {
            String type = null;
            if (poiResult != null && poiResult.hasPlaceInfo()) {
                type = poiResult.getPlaceInfo().getDDataType();
            }

            if (type != null) {
                if (type.equals("hotel")) {
                    LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                    int locX = (int)locData.longitude;
                    int locY = (int)locData.latitude;
                    boolean dispatched = ComponentDispatcher2.getInstance().dispatchPoiResultWithPage(result, locX, locY, null, this.state.searchKey, this.state.isNearbySearch, false, null, ComponentDispatcher2.PageType.MAP, true, true, SearchUtil.checkAccFlag(result), currentResultType);
                    if (dispatched) {
                        this.finishSearch();
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Returns null for a null result, for a result with neither contents nor addresses, or after a
     * hotel dispatch. With no contents, the first address fills the bundle. Otherwise the first
     * content is used. finishSearch runs only when a bundle is returned.
     */
    public Bundle buildPoiDetailBundle(PoiResult result, int resultType, Context context) {
        Bundle bundle = new Bundle();
        if (result == null) {
            MToast.show(context, "获取详情失败");
            bundle = null;
        } else {
            if (result.getContentsCount() == 0) {
                if (result.getAddrsCount() <= 0) {
                    MToast.show(context, "获取详情失败");
                    return null;
                }

                PoiResult.Addrs addrs = result.getAddrs(0);
                bundle.putString("poi_name", addrs.getName());
                bundle.putString("poi_addr", addrs.getAddr());
                // The geo string is turned into a point, and its integer coordinates become the
                // POI position.
                Point geoPoint = AppTools.getGeoPointFromString(addrs.getGeo());
                bundle.putInt("poi_x", geoPoint.getIntX());
                bundle.putInt("poi_y", geoPoint.getIntY());
                bundle.putBoolean("search_addr", true);
                // The address-specific keys, including search_key, are added only when the
                // result's option flags an address search.
                if (result.getOption() != null && result.getOption().getOpAddr()) {
                    bundle.putBoolean("is_addr", true);
                    bundle.putBoolean("is_addr_precise", addrs.getPrecise() != 0);
                    bundle.putString("search_key", this.state.searchKey);
                }
            } else {
                List<PoiResult.Contents> contentsList = result.getContentsList();
                PoiResult.Contents contents = contentsList.get(0);
                // A first content from the "hotel" source is offered to a component using
                // resultType; when it is taken the search finishes and no bundle is made.
                if (contents.hasExt() && "hotel".equals(contents.getExt().getSrcName())) {
                    LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                    int locX = (int)locData.longitude;
                    int locY = (int)locData.latitude;
                    boolean dispatched = ComponentDispatcher2.getInstance().dispatchPoiResultWithPage(result, locX, locY, null, this.state.searchKey, this.state.isNearbySearch, false, null, ComponentDispatcher2.PageType.MAP, true, true, SearchUtil.checkAccFlag(result), resultType);
                    if (dispatched) {
                        this.finishSearch();
                        return null;
                    }
                }

                bundle.putBoolean("search_box", true);
                bundle.putBoolean("is_poilist", true);
                bundle.putInt("search_type", resultType);
                bundle.putString("search_key", this.state.searchKey);
                bundle.putInt("poi_index", 0);
                bundle.putInt("acc_flag", SearchUtil.checkAccFlag(result) ? 1 : 0);
                // Nearby or direct area searches also pass the center (the state location) and the
                // radius.
                if (!this.state.isNearbySearch && !this.state.isDirectAreaSearch) {
                    bundle.putBoolean("is_nearby_search", false);
                } else {
                    bundle.putBoolean("is_nearby_search", this.state.isNearbySearch);
                    bundle.putBoolean("is_direct_area_search", this.state.isDirectAreaSearch);
                    bundle.putInt("center_pt_x", this.state.locX);
                    bundle.putInt("center_pt_y", this.state.locY);
                    bundle.putInt("search_radius", this.state.searchRadius);
                }

                if (this.state.extParams != null && TextUtils.equals("" + this.state.extParams.get("from"), "push")) {
                    bundle.putString("search_from", "push");
                }

                if (result.getOption() != null && result.getOption().getOpAddr()) {
                    bundle.putBoolean("is_addr", true);
                    // is_addr_precise is set only when an address exists; its value comes from
                    // whether that first address's precise field is non-zero.
                    if (result.getAddrsCount() > 0) {
                        bundle.putBoolean("is_addr_precise", result.getAddrs(0).getPrecise() != 0);
                    }
                }
            }

            this.finishSearch();
        }

        return bundle;
    }

    /**
     * Resets the stack to the record of the search page inside MapsActivity, whereas
     * removeHistoryRecord below removes that same record.
     */
    public void resetHistoryStack() {
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), PoiSearchPage.class.getName());
        TaskManagerFactory.getTaskManager().resetStackStatus(record);
    }

    public void removeHistoryRecord() {
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), PoiSearchPage.class.getName());
        TaskManagerFactory.getTaskManager().removeStackRecord(record);
    }

    /**
     * An internal open-API launch clears its flag and removes the search page record once; every
     * other finish resets the stack to that record.
     */
    public void finishSearch() {
        if (this.state.isInternalOpenApi) {
            this.state.isInternalOpenApi = false;
            this.removeHistoryRecord();
        } else {
            this.resetHistoryStack();
        }

    }

    /**
     * Suggested queries from psrs take priority; the plain suggest-query list is used only when
     * psrs is absent. Returns null when there is no result or no queries, never an empty array.
     */
    public String[] getSuggestQueryArray() {
        String[] queries = null;
        PoiResult result = this.poiResult;
        if (result != null) {
            ArrayList queryList = new ArrayList();
            if (result.hasPsrs()) {
                queryList.addAll(result.getPsrs().getSEResultList());
            } else if (result.getSuggestQueryCount() > 0) {
                Iterator iterator = result.getSuggestQueryList().iterator();

                while(iterator.hasNext()) {
                    PoiResult.SuggestQuery suggestQuery = (PoiResult.SuggestQuery)iterator.next();
                    queryList.add(suggestQuery.getQuery());
                }
            }

            if (!queryList.isEmpty()) {
                queries = (String[])queryList.toArray(new String[0]);
            }
        }

        return queries;
    }

    /**
     * Mutable state that updateStateFromBundle fills and the search and bundle methods read. Flags
     * keep their values between searches until that method or the search paths change them.
     */
    public class SearchState {
        public MapBound mapBound = null;
        public boolean isVoiceSearch = false;//标记是否是语音搜索
        public boolean isDirectSearch = false;//标记是否是直接在搜索框中的搜索
        public boolean isFromNearby = false;//标记是否是附近搜索
        public boolean isFromMapFrame = false;//标记是否是从地图首页进入
        public boolean isFromOpenApi = false;//标记是否是从openapi进入
        /**
         * Set by startPendingSearch and consumed by finishSearch, which clears it.
         */
        public boolean isInternalOpenApi = false;
        public boolean isFromSdk = false;
        public int mapLevel;
        public int cityId;
        /**
         * Starts as "" and is set from the bundle's "search_key" when present.
         */
        public String searchKey = "";
        /**
         * Integer coordinates from the device location, or from the bundle center for nearby,
         * open-API and direct area launches.
         */
        public int locX;
        public int locY;
        public int locCityId;
        public int centerX;
        public int centerY;
        public boolean needsSearch = true;//标记是否需要进行搜索
        public boolean isNearbySearch = false;//标记是否是周边检索
        public boolean forceSearch = false;
        public String cityName = null;
        /**
         * Default radius before any bundle supplies "search_radius".
         */
        public int searchRadius = 5000;
        /**
         * Extra open-API parameters; "search_start_src" and "from" are read from it.
         */
        public Map<String, Object> extParams = null;
        public String nearbyName = null;//附近名称
        public boolean isDirectAreaSearch = false;

        public SearchState() {
        }
    }
}
