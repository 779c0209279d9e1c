/*
 * Turns map search results, POI detail data and plain entry requests into component requests,
 * sends them through ComponentManager, and returns whether the dispatch was accepted. Each
 * dispatch method creates a ComRequest from a component name and the "DISPATCH" action. It then
 * fills ComBaseParams with a target page plus base or ext parameters and hands the request to
 * dispatchRequest, which turns a ComException into false. The POI paths first resolve a
 * CategoryTarget from a type string through buildCategory, and return false when that category's
 * component switch is off or the type is unknown. Serialized result data comes from
 * SearchResolver's search result cache: slot 1 is read as a PoiResult and slot 6 as an Inf. A
 * further group of checks sorts coordinates or city codes into regions for the international
 * component.
 */
package com.baidu.baidumaps.component;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.redirect.ComRequestRedirector;
import com.baidu.baidumaps.nearby.model.NearbyCityState;
import com.baidu.baidumaps.poi.model.PoiStateHolder;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.customize.component.ComponentSwitch;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.streetscape.StreetScapeManager;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.widget.ComPlaceFilter;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.offlinesearch.OfflineSearch;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.JsonBuilder;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件跳转分发
 */

public class ComponentDispatcher2 {
    /**
     * Eagerly created single instance. The private constructor makes getInstance the only way to
     * reach it, so every caller shares the field below.
     */
    private static ComponentDispatcher2 instance = new ComponentDispatcher2();

    /**
     * Half-width of the search box, in the same units as the map centre coordinates. It is sent as
     * search_radius, widens the map centre into the left_bottom and right_top corners in
     * fillPoiResultParams, and is also sent by the hot-movie and nearby-movie dispatches.
     */
    int searchRadius = 5000;
    /**
     * Chooses which target of a CategoryTarget dispatchPoiResultWithPage uses: MAP adds the map
     * target, while LIST keeps the list target.
     */
    public enum PageType {
        MAP,
        LIST
    }

    private ComponentDispatcher2() {
    }

    public static ComponentDispatcher2 getInstance() {
        return instance;
    }

    /**
     * List-page shortcut for dispatchPoiResultWithPage. It passes PageType.LIST and false for the
     * search-box, poi-list and acc flags, so the request carries search_box=false,
     * is_poilist=false and acc_flag=0.
     */
    public boolean dispatchPoiResult(PoiResult poiResult, final int centerPtX, final int centerPtY,
                                     final String from, final String key, final boolean isNearBySearch,
                                     final boolean isForceSearch, final String nearbyName, int searchType) {
        return dispatchPoiResultWithPage(poiResult, centerPtX, centerPtY, from, key, isNearBySearch, isForceSearch,
                nearbyName, PageType.LIST, false, false, false, searchType);
    }


    /**
     * @param pageType MAP时跳转地图页, LIST时跳转列表页
     */
    public boolean dispatchPoiResultWithPage(PoiResult poiResult, final int centerPtX,
                                             final int centerPtY, final String from,
                                             final String keySearch, final boolean isNearBySearch,
                                             final boolean isForceSearch, final String nearbyName,
                                             PageType pageType, boolean isFromSearch,
                                             boolean isPoiList, boolean isAccFlags, int searchType) {
        // A null result dispatches nothing and returns false before any category lookup.
        if (poiResult == null) {
            return false;
        }
        // Both stay null when the result has no place info. buildCategory then gets a null type,
        // matches no branch, and the method returns false.
        String dbusinesstype = null;
        String ddatatype = null;
        if (poiResult.getPlaceInfo() != null) {
            dbusinesstype = poiResult.getPlaceInfo().getDBusinessType();
            ddatatype = poiResult.getPlaceInfo().getDDataType();
        }
        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        // The data type is used as the category type, and the business type is only looked at in
        // the "life" branch. For example, type "life" with business type "cinema" maps to the
        // movie component, while "life" with any other business type gets no component.
        CategoryTarget categoryTarget = buildCategory(ddatatype, dbusinesstype,null);
        if (categoryTarget.hasNoComponent()) {
            return false;
        }
        // The request is built only after a component was found, so no request is created with an
        // empty component name.
        final ComRequest comRequest = componentFactory.newComRequest(categoryTarget.component, "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        // The list target is set first. For PageType.MAP the map target is set afterwards, so it
        // is the last one set. For "scope" and "cater" both targets name the list page, so MAP and
        // LIST lead to the same page for them.
        params.setTargetParameter(categoryTarget.listTarget);
        if (pageType == PageType.MAP) {
            params.setTargetParameter(categoryTarget.mapTarget);
        }

        // The data type goes on as place_name, and the caller's centre coordinates become
        // center_pt_x and center_pt_y.
        return fillPoiResultParams(ddatatype, poiResult, params, comRequest,
                centerPtX, centerPtY, from, keySearch, isNearBySearch,
                isForceSearch, nearbyName, isFromSearch, isPoiList,
                isAccFlags, searchType);

    }

    /**
     * Dispatches a detail page from a map state holder. It reads the new catalog id from whichever
     * source matches the holder's search type, then hands the holder to fillStateHolderParams.
     */
    public boolean dispatchStateHolder(final String type,
                                       PoiStateHolder holder) {
        // Starts empty rather than null. For search types other than 6, 510, 11 and 21 it stays
        // empty, which only matters to the "life" category, where an empty id cannot match the
        // catalog id check.
        String newCatalogId = "";
        // Types 6 and 510 read the id from the holder's detail info, so holder.detailInfo must be
        // non-null for them.
        if (holder.searchType == 6
                || holder.searchType == 510) {
            newCatalogId = holder.detailInfo.newCatelogId;
        } else if (holder.searchType == 11
                || holder.searchType == 21) {
            // Types 11 and 21 read the id from the list contents at poiIndex. A missing source or
            // missing entry leaves the id empty instead of failing.
            if (holder.contentsSource != null
                    && holder.contentsSource.getContents(holder.poiIndex) != null) {
                newCatalogId = holder.contentsSource.getContents(
                        holder.poiIndex).getNewCatalogId();
            }
        }

        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        // Here the type comes from the caller and the catalog id takes the place of the business
        // type. So "life" only maps to the movie component when the id equals "090300".
        CategoryTarget categoryTarget = categoryFor(type,newCatalogId);
        if (categoryTarget.hasNoComponent()) {
            return false;
        }

        final ComRequest comRequest = componentFactory.newComRequest(categoryTarget.component, "DISPATCH");
        ComBaseParams params = new ComBaseParams();

        // Detail dispatches always use the detail target. For "aoi" this is the only target
        // buildCategory sets.
        params.setTargetParameter(categoryTarget.detailTarget);

        return fillStateHolderParams(comRequest, params, holder);
    }

    /**
     * Dispatches a detail page for a single PoiDetailInfo. detailInfo must be non-null because its
     * catalog id is read before the category check. The finished request goes through a
     * ComRequestRedirector built from the controller, not through dispatchRequest.
     */
    public boolean dispatchPoiDetail(final String type,
                                     PoiDetailInfo detailInfo, ApiController controller) {
        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        CategoryTarget categoryTarget = categoryFor(type,detailInfo.newCatelogId);
        if (categoryTarget.hasNoComponent()) {
            return false;
        }

        // Created only after the category check passed; fillPoiDetailParams attaches the
        // parameters and sends the request.
        final ComRequest comRequest = componentFactory.newComRequest(categoryTarget.component, "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter(categoryTarget.detailTarget);
        return fillPoiDetailParams(comRequest, params, detailInfo,
                controller);
    }

    /**
     * Dispatches a detail page for one entry of a result list. poi and mStateHolder must be
     * non-null, because the list-wide search state is sent along with the entry.
     */
    public boolean dispatchPoiContents(final String type, final PoiResult.Contents poi,
                                       final int poiIndex, ComPlaceFilter.StateHolder mStateHolder) {
        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        CategoryTarget categoryTarget = categoryFor(type,poi.getNewCatalogId());
        if (categoryTarget.hasNoComponent()) {
            return false;
        }
        // The request is built after the category check, and fillPoiListParams both fills it and
        // dispatches it.
        final ComRequest comRequest = componentFactory.newComRequest(categoryTarget.component, "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter(categoryTarget.detailTarget);
        return fillPoiListParams(comRequest, poi,
                poiIndex, mStateHolder, params);
    }


    /**
     * Dispatches a detail page for an Inf message. The caller's entries are copied as base
     * parameters first, and fillInfParams puts uid, is_poilist, search_type and pb_data after
     * them.
     */
    public boolean dispatchInf(String dataType, Inf inf, Map<String, Object> params) {
        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        // An Inf without content passes a null catalog id, which only changes the outcome for type
        // "life".
        CategoryTarget categoryTarget = categoryFor(dataType, inf.hasContent() ? inf.getContent().getNewCatalogId() : null);
        if (categoryTarget.hasNoComponent()) {
            return false;
        }
        // Created after the category check; a null caller map simply skips the copy loop below.
        final ComRequest comRequest = componentFactory.newComRequest(categoryTarget.component, "DISPATCH");
        ComBaseParams comParams = new ComBaseParams();
        comParams.setTargetParameter(categoryTarget.detailTarget);
        if (params != null) {
            for (String key : params.keySet()) {
                comParams.putBaseParameter(key, params.get(key));
            }
        }
        return fillInfParams(comRequest, comParams, inf);
    }

    /**
     * Reads search cache slot 6 and casts its message to Inf, or returns null when the slot holds
     * no item. fillStateHolderParams calls it twice per type-6 dispatch.
     */
    private Inf getCachedInfItem() {
        Inf pbHelper = null;
        ResultCache.Item item = SearchResolver.getInstance()
                .querySearchResultCache(6);
        if (item != null) {
            pbHelper = (Inf) item.messageLite;
        }
        if (pbHelper == null) {
            pbHelper = null;
        }
        return pbHelper;
    }

    /**
     * Fills the parameters for a list-entry detail. The entry's identity comes from poi, the
     * search context from the filter state holder, and the current result page is sent whole as
     * pb_data.
     */
    private boolean fillPoiListParams(ComRequest comRequest, PoiResult.Contents poi, int poiIndex, ComPlaceFilter.StateHolder mStateHolder, ComParams params){
        params.putBaseParameter("uid", poi.getUid());
        params.putBaseParameter("pano", poi.getPano());
        params.putBaseParameter("indoor_pano", poi.getIndoorPano());
        // Marks the list as the origin, in contrast to "fromMap" in fillStateHolderParams.
        params.putBaseParameter("from", "fromList");
        params.putBaseParameter("poi_index", poiIndex);
        params.putBaseParameter("is_poilist", true);
        params.putBaseParameter("search_key", mStateHolder.curKey);
        params.putBaseParameter("center_pt_x", mStateHolder.centerX);
        params.putBaseParameter("center_pt_y", mStateHolder.centerY);
        params.putBaseParameter("page_index", mStateHolder.pageIndex);
        params.putBaseParameter("search_type", mStateHolder.resultType);

        // pb_data, qid and ldata are only sent when the state holder still has a result. qid and
        // ldata also need the option and that field to be present.
        if (mStateHolder.poiResult != null) {
            params.putBaseParameter("pb_data", mStateHolder.poiResult.toByteArray());
            if (mStateHolder.poiResult.hasOption()) {
                PoiResult.Option option = mStateHolder.poiResult.getOption();
                if (option.hasQid()) {
                    params.putBaseParameter("qid", option.getQid());
                }
                if (option.hasLdata()) {
                    params.putBaseParameter("ldata", option.getLdata());
                }
            }
        }


        // The flag is sent as the int 1 or 0, not as a boolean.
        if (mStateHolder.isAccFlags) {
            params.putBaseParameter("acc_flag", 1);
        } else {
            params.putBaseParameter("acc_flag", 0);
        }

        // The params must be attached before dispatching, because dispatchRequest only forwards
        // the request.
        comRequest.setParams(params);
        return dispatchRequest(comRequest);
    }

    /**
     * Builds detail parameters from a PoiDetailInfo. search_type is fixed to 6, the POI's own
     * coordinates go out as poi_x and poi_y, and the POI name is reused as search_key.
     * detailInfo.geo must be non-null.
     */
    private boolean fillPoiDetailParams(ComRequest comRequest, ComBaseParams params,
                                        PoiDetailInfo detailInfo, ApiController controller) {
        params.putBaseParameter("uid", detailInfo.uid);
        params.putBaseParameter("street_id", detailInfo.streetId);
        params.putBaseParameter("pano", detailInfo.pano);
        params.putBaseParameter("indoor_pano", detailInfo.indoor_pano);
        params.putBaseParameter("is_poilist", false);
        params.putBaseParameter("search_key", detailInfo.name);
        params.putBaseParameter("poi_x", detailInfo.geo.getIntX());
        params.putBaseParameter("poi_y", detailInfo.geo.getIntY());
        params.putBaseParameter("search_type",
                6);

        // pb_data is sent only when an Inf is cached in slot 6.
        Inf pbHelper = getCachedInfOrNull();
        if (pbHelper != null) {
            byte[] arr = pbHelper.toByteArray();
            params.putBaseParameter("pb_data", arr);
        }
        // ldata is only sent when it is non-empty.
        if (!TextUtils.isEmpty(detailInfo.ldata)) {
            params.putBaseParameter("ldata", detailInfo.ldata);
        }

        comRequest.setParams(params);
        // Unlike the other fill methods, this one sends the request through a redirector built
        // with the caller's ApiController in CLEAN_MODE and returns the redirector's result.
        ComRequestRedirector comRequestRedirector = new ComRequestRedirector(controller, EntryHelper.EntryMode.CLEAN_MODE);
        return comRequestRedirector.dispatchRequest(comRequest);
    }

    /**
     * Builds detail parameters from the given Inf itself, not from the cache. uid is the content's
     * uid, or an empty string when the Inf has no content, and the whole Inf is serialized into
     * pb_data.
     */
    private boolean fillInfParams(ComRequest comRequest, ComBaseParams comParams, Inf inf) {
        comParams.putBaseParameter("uid", inf.hasContent() ? inf.getContent().getUid() : "");
        comParams.putBaseParameter("is_poilist", false);
        comParams.putBaseParameter("search_type", 6);
        byte[] arr = inf.toByteArray();
        comParams.putBaseParameter("pb_data", arr);
        comRequest.setParams(comParams);
        return dispatchRequest(comRequest);
    }

    /**
     * Same lookup as getCachedInfItem: cache slot 6 read as Inf, or null when the slot is empty.
     */
    private Inf getCachedInfOrNull() {
        Inf pbHelper = null;
        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(6);
        if (item != null) {
            pbHelper = (Inf) item.messageLite;
        }
        return pbHelper;
    }

    /**
     * Fills detail parameters from a map state holder. stateHolder.detailInfo must be non-null
     * because its uid is read first.
     */
    private boolean fillStateHolderParams(ComRequest comRequest, ComBaseParams params,
                                          PoiStateHolder stateHolder) {
        params.putBaseParameter("uid", stateHolder.detailInfo.uid);
        params.putBaseParameter("street_id", stateHolder.streetId);
        params.putBaseParameter("pano", stateHolder.pano);
        params.putBaseParameter("indoor_pano", stateHolder.indoorPano);
        // Marks the map as the origin, in contrast to "fromList" in fillPoiListParams.
        params.putBaseParameter("from", "fromMap");
        params.putBaseParameter("poi_index", stateHolder.poiIndex);
        params.putBaseParameter("is_poilist", stateHolder.isPoiList);
        params.putBaseParameter("search_key", stateHolder.searchKey);
        params.putBaseParameter("center_pt_x", stateHolder.centerX);
        params.putBaseParameter("center_pt_y", stateHolder.centerY);
        params.putBaseParameter("page_index", stateHolder.pageIndex);
        // movie_id is only added for a non-empty id whose type is exactly "movie".
        if (!TextUtils.isEmpty(stateHolder.movieId) && TextUtils.equals(stateHolder.movieType, "movie")) {
            params.putBaseParameter("movie_id", stateHolder.movieId);
        }

        params.putBaseParameter("search_type", stateHolder.searchType);
        params.putBaseParameter("street_id", stateHolder.streetId);
        // The pb_data source follows the search type. Type 6 serializes the Inf in cache slot 6,
        // types 11 and 21 serialize the PoiResult in cache slot 1, and any other type, including
        // 510, sends no pb_data. Each cache is queried twice, once for the null check and once to
        // serialize.
        if (stateHolder.searchType == 6) {
            // 数据源为Inf
            if (getCachedInfItem() != null) {
                params.putBaseParameter("pb_data", getCachedInfItem()
                        .toByteArray());
            }
        } else if (stateHolder.searchType == 11
                || stateHolder.searchType == 21) {
            // 数据源为PoiResult
            if (getCachedPoiResult() != null) {
                params.putBaseParameter("pb_data", getCachedPoiResult()
                        .toByteArray());
            }
        }
        comRequest.setParams(params);
        return dispatchRequest(comRequest);
    }

    /**
     * Category lookup for detail dispatches, which pass only a catalog id and no business type.
     */
    private CategoryTarget categoryFor(final String type,final String newcatalogId) {
        return buildCategory(type,null,newcatalogId);
    }

    /**
     * Maps a type string to a component name and its list, detail and map targets. Each branch
     * also checks that component's switch. An unknown type or a disabled switch leaves the
     * component null, and callers read that through hasNoComponent as a reason to return false.
     */
    private CategoryTarget buildCategory(final String type,String dbusinesstype,String newcatalogId) {
        CategoryTarget categoryTarget = new CategoryTarget();

        // TextUtils.equals accepts null, so a null type falls through every branch.
        if (TextUtils.equals(type, "scope")) {
            // 景点
            if (ComponentSwitch.isSceneryEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
                categoryTarget.component = "scenery";
                categoryTarget.listTarget = "scenery_list";
                categoryTarget.detailTarget = "scenery_detail";
                categoryTarget.mapTarget="scenery_list";
            }
        } else if (TextUtils.equals(type, "hotel")) {
            // 酒店
            if (ComponentSwitch.isHotelEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
                categoryTarget.component = "hotel";
                categoryTarget.listTarget = "hotel_list";
                categoryTarget.detailTarget = "hotel_detail";
                categoryTarget.mapTarget="hotel_map";
            }
        } else if (TextUtils.equals(type, "cater")) {
            // 餐饮
            if (ComponentSwitch.isCaterEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
                categoryTarget.component = "cater";
                categoryTarget.listTarget = "catering_poi_list";
                categoryTarget.detailTarget = "catering_poi_detail";
                categoryTarget.mapTarget = "catering_poi_list";

            }
        } else if (TextUtils.equals(type, "life")) {
            // 影院，电影
            if ((TextUtils.equals(dbusinesstype, "cinema")
                    || TextUtils.equals(dbusinesstype, "movie")
                    || TextUtils.equals(newcatalogId, "090300"))
                    && ComponentSwitch.isMovieEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
                // Reached when the type is "life", the movie switch is on, and either the business
                // type is "cinema" or "movie" or the catalog id equals "090300". Any other "life"
                // data gets no component.
                categoryTarget.component = "movie";
                categoryTarget.listTarget = "cinema_list_page";
                categoryTarget.detailTarget = "cinema_detail_page";
                categoryTarget.mapTarget="cinema_list_page";
            }
        } else if (TextUtils.equals(type, "aoi")) {
            // 大区域
            if (ComponentSwitch.isAoiEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
                // The aoi category sets only a component and a detail target, so its list and map
                // targets stay null.
                categoryTarget.component = "aoi";
                categoryTarget.detailTarget = "aoi_detail";
            }
        }
        return categoryTarget;
    }

    /**
     * Fills the list or map parameters for a whole result and dispatches it. It sends the
     * serialized result, the query id and ldata, the caller's flags, a search box around the
     * current map centre, the caller's centre point, the user's current location, and the cached
     * result as an entity.
     */
    private boolean fillPoiResultParams(final String type, PoiResult poiResult, ComBaseParams comParam,
                                        ComRequest comRequest, final int poi_x, final int poi_y, final String from,
                                        final String key, final boolean isNearBySearch,
                                        final boolean isForceSearch, final String nearbyName,
                                        boolean isFromSearch, boolean isPoiList, boolean isAccFlags,
                                        int searchType){
        // pb_data is only sent for results that have place info, while qid and ldata each need
        // their own option field.
        if (poiResult != null && poiResult.hasPlaceInfo()) {
            byte[] arr = poiResult.toByteArray();
            comParam.putBaseParameter("pb_data", arr);
        }

        if (poiResult != null && poiResult.hasOption()) {
            PoiResult.Option option = poiResult.getOption();
            if (option.hasQid()) {
                String qid = option.getQid();
                comParam.putBaseParameter("qid", qid);
            }
            if (option.hasLdata()) {
                String ldata = option.getLdata();
                comParam.putBaseParameter("ldata", ldata);
            }
        }
        comParam.putBaseParameter("search_box", isFromSearch);
        comParam.putBaseParameter("is_poilist", isPoiList);
        comParam.putBaseParameter("place_name", type);
        // The page index and result key are fixed: page 0 and result key 1.
        comParam.putBaseParameter("page_index", 0);
        comParam.putBaseParameter("result_key", 1);
        comParam.putBaseParameter("search_type", searchType);
        comParam.putBaseParameter("is_force_search", isForceSearch);
        comParam.putBaseParameter("is_nearby_search", isNearBySearch);
        if (!TextUtils.isEmpty(from)) {
            comParam.putBaseParameter("search_from", from);
        }
        if (!TextUtils.isEmpty(nearbyName)) {
            comParam.putBaseParameter("nearby_name", nearbyName);
        }

        if (!TextUtils.isEmpty(key)) {
            comParam.putBaseParameter("search_key", key);
        }

        // MapInfoProvider.getMapInfo() must return map info. Only the map status may be null, and
        // in that case the box corners and map_level are left out.
        MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
        if(mapStatus != null) {
            // The box is built from the current map center, not from poi_x/poi_y, which are sent
            // separately as center_pt_x/center_pt_y. With center (12000000, 4000000) and radius
            // 5000: left_bottom = (11995000, 3995000), right_top = (12005000, 4005000).
            comParam.putBaseParameter("left_bottom_pt_x", (int) (mapStatus.centerPtX) - searchRadius);
            comParam.putBaseParameter("left_bottom_pt_y", (int) (mapStatus.centerPtY) - searchRadius);
            comParam.putBaseParameter("right_top_pt_x", (int) (mapStatus.centerPtX) + searchRadius);
            comParam.putBaseParameter("right_top_pt_y", (int) (mapStatus.centerPtY) + searchRadius);
            // The zoom level is truncated to an int, so a level of 15.7 is sent as 15.
            comParam.putBaseParameter("map_level", (int) (mapStatus.level));
        }
        // These are the caller's point, separate from the map centre used for the box above.
        comParam.putBaseParameter("center_pt_x", poi_x);
        comParam.putBaseParameter("center_pt_y", poi_y);

        comParam.putBaseParameter("search_radius", searchRadius);
        if (isAccFlags) {
            comParam.putBaseParameter("acc_flag", 1);
        } else {
            comParam.putBaseParameter("acc_flag", 0);
        }

        // Location coordinates are truncated to ints, and getCurLocation is called once per axis.
        int locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
        int locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        comParam.putBaseParameter("loc_x", locX);
        comParam.putBaseParameter("loc_y", locY);
        // 跳转传所有数据给对应组件  参数key统一传object_poilist
        comParam.putEntityParameter("object_poilist", getCachedPoiResult());
        comRequest.setParams(comParam);
        return dispatchRequest(comRequest);
    }

    /**
     * Common exit for most dispatches. It returns ComponentManager's dispatch result and returns
     * false when dispatch throws ComException, so callers cannot tell a refused dispatch from an
     * exception.
     */
    private boolean dispatchRequest(ComRequest comRequest) {
        boolean result = false;
        try {
            result = ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (ComException e) {
            // ignore
        }
        return result;
    }

    /**
     * Reads search cache slot 1 and casts its message to PoiResult, or returns null when the slot
     * holds no item.
     */
    private PoiResult getCachedPoiResult() {
        ResultCache.Item item = SearchResolver.getInstance()
                .querySearchResultCache(1);

        return item == null ? null : (PoiResult)item.messageLite;
    }

    /**
     * Result of buildCategory: the component name plus the page targets used by list, detail and
     * map dispatches. A new instance has every field null until a branch in buildCategory fills
     * it.
     */
    private class CategoryTarget {
        String component;
        String listTarget;
        String detailTarget;
        String mapTarget;

        /**
         * True for a null or empty component, which means an unknown type or a disabled switch.
         */
        boolean hasNoComponent() {
            return TextUtils.isEmpty(component);
        }
    }

    /**
     * Dispatches straight to the named component with no target and no switch check. from and word
     * travel inside an ext map under entering_from and content.
     */
    public boolean dispatchWithExt(String componentName, String from, String word) {

        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentFactory.newComRequest(componentName, "DISPATCH");
        ComBaseParams comBaseParams = new ComBaseParams();
        HashMap<String, String> ext = new HashMap<String, String>();
        ext.put("entering_from", from);
        ext.put("content", word);
        comBaseParams.putExtParameter("ext", ext);
        comRequest.setParams(comBaseParams);
        return dispatchRequest(comRequest);
    }

    /**
     * 跳转到外卖
     */
    public boolean dispatchTakeout(String from) {
        // Each takeout dispatch checks the takeout switch first and returns false without building
        // a request when it is off.
        if (!ComponentSwitch.isTakeoutEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }

        DefaultComRequestFactory defaultComRequestFactory = new DefaultComRequestFactory();
        ComRequest request = defaultComRequestFactory.newComRequest("takeout", "DISPATCH");
        ComBaseParams param = new ComBaseParams();
        HashMap<String, String> ext = new HashMap<String, String>();
        ext.put("entering_from", from);
        param.putExtParameter("ext", ext);
        request.setParams(param);

        return dispatchRequest(request);
    }

    /**
     * 跳转到外卖
     */
    public boolean dispatchTakeoutMap(Map<String, String> param) {
        if (!ComponentSwitch.isTakeoutEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }
        DefaultComRequestFactory defaultComRequestFactory = new DefaultComRequestFactory();
        ComRequest request = defaultComRequestFactory.newComRequest("takeout", "DISPATCH");
        ComBaseParams comBaseParams = new ComBaseParams();
        comBaseParams.putExtParameter("ext", param);
        request.setParams(comBaseParams);
        return dispatchRequest(request);
    }

    /**
     * 外卖跳转到商家菜单页
     */
    public boolean dispatchTakeoutShopMenu(HashMap<String, String> host_parmas) {
        if (!ComponentSwitch.isTakeoutEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }

        DefaultComRequestFactory defaultComRequestFactory = new DefaultComRequestFactory();
        ComRequest request = defaultComRequestFactory.newComRequest("takeout", "DISPATCH");
        ComBaseParams param = new ComBaseParams();

        // Opens the shop menu page inside the takeout component, passing the caller's map whole as
        // the single base parameter "param".
        param.setTargetParameter("jump_to_shop_menu_page");
        param.putBaseParameter("param", host_parmas);
        request.setParams(param);
        return dispatchRequest(request);
    }

    /**
     * 票务入口
     */
    public boolean dispatchBusTicket(HashMap<String, String> host_parmas, String target) {
        // Checked against the bus switch; the target page comes from the caller.
        if (!ComponentSwitch.isBusEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }

        DefaultComRequestFactory defaultComRequestFactory = new DefaultComRequestFactory();
        ComRequest request = defaultComRequestFactory.newComRequest("map.android.baidu.bus", "DISPATCH");
        ComBaseParams params = new ComBaseParams();

        params.setTargetParameter(target);
        // The param map is optional, but ldata is always sent as the JSON object
        // {"src_from":"route_tickets"} built below.
        if (host_parmas != null) {
            params.putBaseParameter("param", host_parmas);
        }
        JsonBuilder mJsonBuilder = new JsonBuilder();
        mJsonBuilder.object();
        mJsonBuilder.key("src_from").value("route_tickets");
        mJsonBuilder.endObject();

        params.putBaseParameter("ldata", mJsonBuilder.getJson());
        request.setParams(params);
        return dispatchRequest(request);

    }

    /**
     * 跳转公交搜索
     */
    public boolean dispatchBusSearch(int entryCityCode, String content, String from) {
        if (!ComponentSwitch.isBusEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }

        DefaultComRequestFactory defaultComRequestFactory = new DefaultComRequestFactory();
        ComRequest request = defaultComRequestFactory.newComRequest("map.android.baidu.bus", "DISPATCH");
        ComBaseParams params = new ComBaseParams();

        // Opens the bus search channel for the given city code.
        params.setTargetParameter("bus_search_channel");
        params.putBaseParameter("city_id", entryCityCode);

        // Building ldata can only fail with a JSON error. Any exception is swallowed and the
        // request goes out without ldata.
        try {
            // 传递ldata信息
            JSONObject ldataSource = new JSONObject();
            ldataSource.put("src_from", from);
            params.putBaseParameter("ldata", ldataSource.toString());
        } catch (Exception e) {
        }

        // The search text is only sent when it is non-empty.
        if (!TextUtils.isEmpty(content)) {
            params.putBaseParameter("param", content);
        }
        request.setParams(params);
        return dispatchRequest(request);

    }

    /**
     * Opens the hotel search channel. Every caller entry is copied as a base parameter, and a null
     * map sends only the target.
     */
    public boolean dispatchHotel(Map<String, Object> params) {
        if (!ComponentSwitch.isHotelEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }
        DefaultComRequestFactory componentRequestFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentRequestFactory.newComRequest("hotel", "DISPATCH");
        ComBaseParams comParams = new ComBaseParams();
        comParams.setTargetParameter("hotel_search_channel");
        if (params != null) {
            for (String key : params.keySet()) {
                comParams.putBaseParameter(key, params.get(key));
            }
        }
        comRequest.setParams(comParams);
        return dispatchRequest(comRequest);
    }

    /**
     * Same pattern as dispatchHotel, for the catering search channel under the cater switch.
     */
    public boolean dispatchCater(Map<String, Object> params) {
        if (!ComponentSwitch.isCaterEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }

        DefaultComRequestFactory componentRequestFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentRequestFactory.newComRequest("cater", "DISPATCH");
        ComBaseParams comParams = new ComBaseParams();

        comParams.setTargetParameter("cater_search_channel");
        if (params != null) {
            for (String key : params.keySet()) {
                comParams.putBaseParameter(key, params.get(key));
            }
        }
        comRequest.setParams(comParams);
        return dispatchRequest(comRequest);
    }

    /**
     * Wraps the flag in a one-entry map so it reaches the hot movie page through dispatchHotMovie.
     */
    public boolean dispatchHotMovieNearby(boolean fromNearby) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("is_from_nearby", fromNearby);
        return dispatchHotMovie(paramsMap);
    }


    public boolean dispatchHotMovie(Map<String, Object> params) {

        if (!ComponentSwitch.isMovieEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }

        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentFactory.newComRequest("movie", "DISPATCH");
        ComBaseParams comParams = new ComBaseParams();

        comParams.setTargetParameter("hot_movie_page");
        // The page is centred on the user's current location, with coordinates truncated to ints,
        // and uses the shared search radius.
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        int mlocX = (int) locData.longitude;
        int mlocY = (int) locData.latitude;

        comParams.putBaseParameter("center_pt_x", mlocX);
        comParams.putBaseParameter("center_pt_y", mlocY);
        comParams.putBaseParameter("search_radius", searchRadius);
        // Caller entries are put after the centre and radius, so a caller key such as center_pt_x
        // is put again after the location value.
        if (params != null) {
            for (String key : params.keySet()) {
                comParams.putBaseParameter(key, params.get(key));
            }
        }
        comRequest.setParams(comParams);
        return dispatchRequest(comRequest);
    }

    /**
     * Like dispatchHotMovie, but centred on the caller's point instead of the current location and
     * always marked as coming from nearby.
     */
    public boolean dispatchMovieNearby(int centerPtx, int centerPty) {
        if (!ComponentSwitch.isMovieEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }

        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentFactory.newComRequest("movie", "DISPATCH");
        ComBaseParams comParams = new ComBaseParams();

        comParams.setTargetParameter("hot_movie_page");
        comParams.putBaseParameter("center_pt_x", centerPtx);
        comParams.putBaseParameter("center_pt_y", centerPty);
        comParams.putBaseParameter("search_radius", searchRadius);
        comParams.putBaseParameter("is_from_nearby", true);
        comRequest.setParams(comParams);
        return dispatchRequest(comRequest);
    }

    /**
     * Opens the subway main page with no switch check, copying every Bundle entry as a base
     * parameter. The built request is logged before dispatch.
     */
    public boolean dispatchSubway(Bundle params) {
        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentFactory.newComRequest("subway", "DISPATCH");
        ComBaseParams comParams = new ComBaseParams();
        String target = "subway_main_page";
        comParams.setTargetParameter(target);
        if (params != null) {
            for (String key : params.keySet()) {
                comParams.putBaseParameter(key, params.get(key));
            }
        }
        comRequest.setParams(comParams);
        Logger.log("subway-------:" + comRequest.toString());
        return dispatchRequest(comRequest);
    }

    /**
     * Opens the ticket page for one POI. uid and poiName are sent as given, including null.
     */
    public boolean dispatchMovieTicket(int centerPtX, int centerPtY, String uid, String poiName) {
        if (!ComponentSwitch.isMovieEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }
        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentFactory.newComRequest("movie", "DISPATCH");
        ComBaseParams comParams = new ComBaseParams();

        comParams.setTargetParameter("movie_ticket_page");
        comParams.putBaseParameter("center_pt_x", centerPtX);
        comParams.putBaseParameter("center_pt_y", centerPtY);
        comParams.putBaseParameter("uid", uid);
        comParams.putBaseParameter("poi_name", poiName);
        comRequest.setParams(comParams);
        return dispatchRequest(comRequest);
    }

    /**
     * Opens the weekend list page, sending only the target.
     */
    public boolean dispatchWeekendGo() {
        if (!ComponentSwitch.isWeekendEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }
        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentFactory.newComRequest("weekend", "DISPATCH");
        ComBaseParams comParams = new ComBaseParams();

        comParams.setTargetParameter("weekend_go_list_page");
        comRequest.setParams(comParams);
        return dispatchRequest(comRequest);
    }

    public boolean dispatchWeekendDetail(String detail) {
        if (!ComponentSwitch.isWeekendEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }
        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentFactory.newComRequest("weekend", "DISPATCH");
        ComBaseParams comParams = new ComBaseParams();

        comParams.setTargetParameter("weekend_go_detail_page");
        HashMap<String, Object> param = new HashMap<>();
        param.put("param", detail);
        // The detail string is wrapped in a one-entry map under "param" and set through
        // setBaseParameters instead of putBaseParameter.
        comParams.setBaseParameters(param);
        comRequest.setParams(comParams);
        return dispatchRequest(comRequest);
    }


    /**
     * Returns a JSON object with a single src_from field; for example, "special_poi" gives
     * {"src_from":"special_poi"}. A JSONException is logged, and whatever JSON was built is still
     * returned.
     */
    public String buildSrcFromJson(String src) {
        JSONObject json = new JSONObject();
        try {
            json.put("src_from", src);
        } catch (JSONException e) {
            Logger.error(ComponentDispatcher2.class.getSimpleName(), "exception", e);
        }
        return json.toString();
    }

    /**
     * 根据bundle中的component和params跳转组件
     */
    public boolean dispatchByUri(Bundle bundle) {

        // Reads the component URI and a query-style params string from the bundle. A null bundle
        // or an empty URI returns false without dispatching.
        String componentUri = null;
        String parms = null;
        if (bundle != null) {
            componentUri = bundle.getString("component");
            parms = bundle.getString("params");
        }

        DefaultComRequestFactory defaultComRequestFactory = new DefaultComRequestFactory();
        final ComRequest request;
        ComBaseParams params = new ComBaseParams();
        Bundle componentBundle = new Bundle();

        if (!TextUtils.isEmpty(componentUri)) {
            // Everything after the first "?" is parsed as key=value pairs, and with no "?" indexOf
            // gives -1, so the whole string is parsed. For "comp?category=bus&target=bus_page" the
            // bundle gets category=bus and target=bus_page. Pairs without "=" are skipped, and for
            // "a=b=c" only "b" is kept as the value.
            String path = componentUri.substring(componentUri.indexOf("?") + 1);
            String[] array = path.split("&");
            if (array != null && array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    String[] array2 = array[i].split("=");
                    if (array2 != null && array2.length > 1) {
                        componentBundle.putString(array2[0], array2[1]);
                    }
                }
            }

            String category = componentBundle.getString("category");
            // Only the bus category is checked against a switch here; other categories dispatch
            // without one, and a missing category passes null as the component name.
            if (category != null && category.equals("bus") &&
                    !ComponentSwitch.isBusEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
                return false;
            }
            request = defaultComRequestFactory.newComRequest(category, "DISPATCH");
            params.setTargetParameter(componentBundle.getString("target"));
        } else {
            return false;
        }

        // The params string uses the same key=value&... form, and every value is put as a String
        // base parameter.
        if (!TextUtils.isEmpty(parms)) {
            String[] array = parms.split("&");
            if (array != null && array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    String[] array2 = array[i].split("=");
                    if (array2 != null && array2.length > 1) {
                        params.putBaseParameter(array2[0], array2[1]);
                    }
                }
            }
        }
        request.setParams(params);
        return dispatchRequest(request);
    }

    /**
     * 跳转到景点搜索
     */
    public boolean dispatchScenery(Map<String, Object> params) {
        if (!ComponentSwitch.isSceneryEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }

        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentFactory.newComRequest("scenery", "DISPATCH");
        ComBaseParams comParams = new ComBaseParams();

        // Opens the scenery search channel. After the caller's entries it adds islocal from
        // NearbyCityState.
        comParams.setTargetParameter("scenery_search_channel");
        if (params != null) {
            for (String key : params.keySet()) {
                comParams.putBaseParameter(key, params.get(key));
            }
        }
        comParams.putBaseParameter("islocal", NearbyCityState.getInstance().isLocal);
        comRequest.setParams(comParams);
        return dispatchRequest(comRequest);
    }

    /**
     * 跳转到景点组件对应tab的页面
     */
    public boolean dispatchSceneryTopic(int tab, View selectView) {
        if (!ComponentSwitch.isSceneryEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }

        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentFactory.newComRequest("scenery", "DISPATCH");
        ComBaseParams comParams = new ComBaseParams();
        String target = null;
        // Tabs 1 to 4 choose the target page, and any other tab leaves the target null. Tab 1 also
        // reads a title from the view's tag, so selectView must be non-null for that tab; a tag
        // that is not a String sends a null title.
        switch (tab) {
            case 1:
                target = "scenery_special_topic";

                String title = null;
                Object tag = selectView.getTag();
                if (tag != null && tag instanceof String) {
                    title = (String) tag;
                }
                comParams.putBaseParameter("title", title);
                break;

            case 2:
                target = "scenery_toplist";
                break;

            case 3:
                target = "scenery_route_recommend";
                break;

            case 4:
                target = "scenery_nearby_cater";
                break;

            default:
                break;

        }
        comParams.setTargetParameter(target);
        // Every scenery topic request is marked as coming from "baseline".
        comParams.putBaseParameter("from", "baseline");
        comRequest.setParams(comParams);
        return dispatchRequest(comRequest);
    }

    /**
     * Opens the groupon channel, in the same shape as dispatchHotel, under the groupon switch.
     */
    public boolean dispatchGroupon(Map<String, Object> params) {
        if(!ComponentSwitch.isGrouponEnabled(BaiduMapApplication.getInstance().getApplicationContext())){
            return false;
        }

        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentFactory.newComRequest("groupon", "DISPATCH");
        ComBaseParams comParams = new ComBaseParams();

        comParams.setTargetParameter("groupon_channel");
        if (params != null) {
            for (String key : params.keySet()) {
                comParams.putBaseParameter(key, params.get(key));
            }
        }
        comRequest.setParams(comParams);
        return dispatchRequest(comRequest);
    }

    /**
     * 根据city是否包含在租车或特价机票支持城市列表内
     * @param isFlight true:判断是否是特价机票支持城市 false: 判断是否是租车支持城市
     */
    public boolean hasRentcarCity(String city, boolean isFlight) {
        // Looks the city up in the rent-car component's cloud control content. The content is
        // first scanned as text for the list key, and only then parsed as a JSON array whose first
        // object holds a "limit" object with that key. With content
        // [{"limit":{"rentcarSupportCity":["A","B"]}}], city "B" and isFlight false, the loop
        // matches the second entry and returns true. Any parse error or missing field leads to
        // false.
        if (ComponentSwitch.isRentCarEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            String content = ComponentManager.getComponentManager().getComponentCloudControlContent("map.android.baidu.rentcar");
            if (!TextUtils.isEmpty(content)) {
                String flagKey = "";
                if (isFlight) {
                    if (content.contains("flightSupportCity")) {
                        flagKey = "flightSupportCity";
                    }
                } else {
                    if (content.contains("rentcarSupportCity")) {
                        flagKey = "rentcarSupportCity";
                    }
                }

                if (!TextUtils.isEmpty(flagKey)) {
                    try {
                        JSONArray jsonArray = new JSONArray(content);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        JSONObject limit = jsonObject.getJSONObject("limit");
                        JSONArray cities = limit.getJSONArray(flagKey);
                        // Matching is exact and case-sensitive, and a null city never matches
                        // because equals is called on the array entry.
                        for (int i = 0; i < cities.length(); i++) {
                            if (cities.getString(i).equals(city)) {
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
        return false;
    }

    /**
     * 打车
     */
    public void launchTaxi(PoiStateHolder stateHolder, int ishaveAirPort, int fromwhere) {
        // Launches only when the rent-car switch is on. The start point is the holder's detail
        // geo, so stateHolder.detailInfo must be non-null.
        if (ComponentSwitch.isRentCarEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            Bundle bundle = new Bundle();
            bundle.putDouble("taxi_from_where_loc_lng", stateHolder.detailInfo.geo.getDoubleX());
            bundle.putDouble("taxi_from_where_loc_lat", stateHolder.detailInfo.geo.getDoubleY());
            bundle.putString("taxi_from_where_text", stateHolder.detailInfo.name);
            bundle.putInt("taxi_from_has_airport", ishaveAirPort);
            bundle.putInt("source_from", fromwhere);

            // ldata records the source for some entry points: 2 and 8 give special_poi, 6 and 7
            // give route_bus, and 9 and 10 give route_driveandwalk. Any other value sends no
            // ldata.
            switch (fromwhere) {
                case 2:
                case 8:
                    String sourcePoi = getInstance().buildSrcFromJson("special_poi");
                    bundle.putString("ldata", sourcePoi);
                    break;

                case 6:
                case 7:
                    String sourceRouteBus = getInstance().buildSrcFromJson("route_bus");
                    bundle.putString("ldata", sourceRouteBus);
                    break;

                case 9:
                case 10:
                    String sourceRouteDriveAndWalk = getInstance().buildSrcFromJson("route_driveandwalk");
                    bundle.putString("ldata", sourceRouteDriveAndWalk);
                    break;

                default:
                    break;
            }

            // The bundle is handed to ComponentDispatcher.dispatchRentCar. This method returns
            // nothing, so a failed launch is not reported to the caller.
            ComponentDispatcher.dispatchRentCar(bundle);
        }
    }

    /**
     * Dispatches the movie ticket page only when the holder carries a ticket id. The POI's uid and
     * name come from cache slot 1 at the holder's poiIndex, not from the holder itself. Returns
     * false when there is no ticket id or the cache slot is empty.
     */
    public boolean dispatchMovieTicketFromState(PoiStateHolder stateHolder) {
        boolean hasFill = false;
        String ticketId = stateHolder.ticketId;

        if (!TextUtils.isEmpty(ticketId)) {
            PoiResult poiResult = getCachedPoiResult();
            if (poiResult == null) {
                return hasFill;
            }
            PoiResult.Contents poi = poiResult.getContents(stateHolder.poiIndex);
            hasFill = getInstance().dispatchMovieTicket(stateHolder.centerX, stateHolder.centerY, poi.getUid(), poi.getName());
        }
        return hasFill;
    }

    /**
     * Logs a control statistic, then opens street view for the holder's POI through
     * StreetScapeManager. It passes an empty Bundle and the POI's uid, name and integer
     * coordinates.
     */
    public void openStreetscape(PoiStateHolder stateHolder) {
        ControlLogStatistics.getInstance().addLog("PoiDMPG.map_poi_pane_streetscape");
        Bundle streetScapeBundle=new Bundle();
        ComBaseParams streetScapeParams = new ComBaseParams();
        streetScapeParams.putBaseParameter("uid", stateHolder.detailInfo.uid);
        streetScapeParams.putBaseParameter("type", "street");
        streetScapeParams.putBaseParameter("from_source", "poi");
        streetScapeParams.putBaseParameter("poi_name", stateHolder.detailInfo.name);
        streetScapeParams.putBaseParameter("poi_x", stateHolder.detailInfo.geo.getIntX());
        streetScapeParams.putBaseParameter("poi_y", stateHolder.detailInfo.geo.getIntY());
        StreetScapeManager.getInstance().openStreetScape(streetScapeBundle, streetScapeParams);
    }

    /**
     * 跳转到国际化地图首页
     */
    public boolean dispatchInternational() {
        // Dispatches with only the component name and action; no params are set on the request.
        if (!ComponentSwitch.isInternationalEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            return false;
        }

        DefaultComRequestFactory componentRequestFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentRequestFactory.newComRequest("map.android.baidu.international", "DISPATCH");
        return dispatchRequest(comRequest);
    }

    /**
     * 判断是否是国际化支持城市, cityId无效时根据坐标计算
     */
    public boolean isSupportedCity(double lng, double lat, int cityId) {
        boolean result = false;
        if (ComponentSwitch.isInternationalEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            // A cityId of zero or less is replaced by the offline region lookup of the truncated
            // coordinates. If that is also zero or less, the result stays false. Codes 2909
            // through 2934 and 9000 upward are supported, so 2920 and 9100 give true and 2935
            // gives false.
            if (cityId <= 0) {
                cityId = OfflineSearch.classifyRegion((int) lng, (int) lat);
            }
            if (cityId > 0) {
                if (cityId == 2909 || (cityId >= 2910 && cityId <= 2934)) {
                    result = true;
                } else if (cityId >= 9000) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 判断是否是国际化支持城市, 无网络时根据坐标计算
     */
    public boolean isSupportedCityLocal(double lng, double lat) {
        boolean result = false;
        if (ComponentSwitch.isInternationalEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            // Offline, the coordinates are classified locally. Online, the last located city code
            // from GlobalConfig is used and the coordinates are ignored.
            if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                int cityId = OfflineSearch.classifyRegion((int) lng, (int) lat);
                if (cityId == 2909 || (cityId >= 2910 && cityId <= 2934)) {
                    result = true;
                } else if (cityId >= 9000) {
                    result = true;
                }
            } else {
                int code = GlobalConfig.getInstance().getLastLocationCityCode();
                if (code > 0) {
                    if (code == 2909 || (code >= 2910 && code <= 2934)) {
                        result = true;
                    } else if (code >= 9000) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 国际化漫游逻辑判断是否是国际化支持城市
     */
    public boolean isRoamSupportedCity(double lng, double lat) {
        boolean result = false;
        if (ComponentSwitch.isInternationalEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            // Same code ranges as isSupportedCityLocal, but online it checks the roam city id from
            // GlobalConfig instead of the last located city.
            if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                int cityId = OfflineSearch.classifyRegion((int) lng, (int) lat);
                if (cityId == 2909 || (cityId >= 2910 && cityId <= 2934)) {
                    result = true;
                } else if (cityId >= 9000) {
                    result = true;
                }
            } else {
                int code = GlobalConfig.getInstance().getRoamCityId();
                if (code > 0) {
                    if (code == 2909 || (code >= 2910 && code <= 2934)) {
                        result = true;
                    } else if (code >= 9000) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 是否在离线检索数据覆盖的地区（坐标所在地区有编号）
     */
    public boolean isOfflineAvailable(double lng, double lat) {
        // Coordinates are truncated to ints before the lookup, so 12000000.9 is looked up as
        // 12000000.
        return OfflineSearch.classifyRegion((int) lng, (int) lat) > 0;
    }

    /**
     * 是否在称地铁为"捷运"的地区（城市编号 2909..2934）
     */
    public boolean isMrtRegion(double lng, double lat) {
        int cityId = OfflineSearch.classifyRegion((int) lng, (int) lat);
        // Unlike isSupportedCity, codes of 9000 and above give false here, and no switch is
        // checked.
        return cityId >= 2909 && cityId <= 2934;
    }

    /**
     * 是否在不支持途经点的国际化地区（城市编号 2909..2934 或不小于 9000）
     */
    public boolean isRestrictedRegion(double lng, double lat) {
        int cityId = OfflineSearch.classifyRegion((int) lng, (int) lat);
        // Uses the same code ranges as the supported-city checks, but without the international
        // switch check and always from coordinates.
        return (cityId >= 2909 && cityId <= 2934) || cityId >= 9000;
    }

    /**
     * 判断城市id是否不小于9000, 无网络时根据坐标计算
     */
    public boolean isOverseasCity(double lng, double lat) {
        // No international switch check here. Offline it uses the coordinate lookup and online the
        // last located city code, and both are compared against 9000.
        boolean result = false;
        if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
            int cityId = OfflineSearch.classifyRegion((int) lng, (int) lat);
            if (cityId >= 9000) {
                result = true;
            }
        } else {
            int code = GlobalConfig.getInstance().getLastLocationCityCode();
            if (code >= 9000) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 跳转到路况组件
     */
    public void dispatchTrafficRadio(String from) {
        DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
        final ComRequest comRequest = componentFactory.newComRequest("map.android.baidu.trafficradio", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        // Opens the traffic radio main page with "from" set through setParameter. A ComException
        // is logged, and the method gives the caller no result.
        params.setTargetParameter("trafficradio_main_page");
        params.setParameter("from", from);
        comRequest.setParams(params);
        try {
            ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (ComException e) {
            Logger.error(ComponentDispatcher2.class.getSimpleName(), "exception", e);
        }
    }

    public void notifyEnterMap() {
        // Sends a QUERY request rather than DISPATCH, with a null callback, so no answer is read.
        // It is only sent when the traffic radio switch is on.
        if (ComponentSwitch.isTrafficRadioEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
            final ComRequest comRequest = componentFactory.newComRequest("map.android.baidu.trafficradio", "QUERY");
            ComBaseParams params = new ComBaseParams();

            params.setTargetParameter("invoke_enter_map");
            comRequest.setParams(params);
            try {
                ComponentManager.getComponentManager().request(comRequest, null);
            } catch (ComException e) {
                Logger.error(ComponentDispatcher2.class.getSimpleName(), "exception", e);
            }
        }
    }

    public void notifyLeaveMap() {
        if (ComponentSwitch.isTrafficRadioEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
            final ComRequest comRequest = componentFactory.newComRequest("map.android.baidu.trafficradio", "QUERY");
            ComBaseParams params = new ComBaseParams();

            // Mirror of notifyEnterMap that uses the leave-map target.
            params.setTargetParameter("invoke_leave_map");
            comRequest.setParams(params);
            try {
                ComponentManager.getComponentManager().request(comRequest, null);
            } catch (ComException e) {
                Logger.error(ComponentDispatcher2.class.getSimpleName(), "exception", e);
            }
        }
    }

    public boolean dispatchCateringNumber(String thrid_from, String thrid_id, String uid, String from) {
        // Dispatches directly instead of through dispatchRequest so that a ComException is logged.
        // Returns false when the switch is off or dispatch throws.
        if (ComponentSwitch.isCaterEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            DefaultComRequestFactory componentFactory = new DefaultComRequestFactory();
            final ComRequest comRequest = componentFactory.newComRequest("cater", "DISPATCH");
            ComBaseParams params = new ComBaseParams();

            params.setTargetParameter("catering_poi_getnumber");
            params.putBaseParameter("third_from", thrid_from);
            params.putBaseParameter("third_id", thrid_id);
            params.putBaseParameter("uid", uid);
            params.putBaseParameter("from", from);
            comRequest.setParams(params);
            try {
                return ComponentManager.getComponentManager().dispatch(comRequest);
            } catch (ComException e) {
                Logger.error(ComponentDispatcher2.class.getSimpleName(), "exception", e);
            }
        }
        return false;
    }

    /**
     * 国际化周边信息
     * @param locx : mc
     * @param locy : mc
     */
    public boolean dispatchInternationalNearby(String nearbyName, double locx, double locy, int cityCode) {
        // Sends the coordinates as doubles, unlike the integer coordinates used elsewhere in this
        // class. The nearby name is optional and is only sent when non-empty.
        if (ComponentSwitch.isInternationalEnabled(BaiduMapApplication.getInstance().getApplicationContext())) {
            DefaultComRequestFactory componentRequestFactory = new DefaultComRequestFactory();
            final ComRequest comRequest = componentRequestFactory.newComRequest("map.android.baidu.international", "DISPATCH");
            ComBaseParams params = new ComBaseParams();
            params.setTargetParameter("international_nearby_page");
            params.putBaseParameter("from", "poipoint");
            if (!TextUtils.isEmpty(nearbyName)) {
                params.putBaseParameter("nearby_name", nearbyName);
            }
            params.putBaseParameter("poi_x", locx);
            params.putBaseParameter("poi_y", locy);
            params.putBaseParameter("city_id", cityCode);
            comRequest.setParams(params);
            try {
                return ComponentManager.getComponentManager().dispatch(comRequest);
            } catch (ComException e) {
                Logger.error(ComponentDispatcher2.class.getSimpleName(), "exception", e);
            }
        }
        return false;
    }
}
