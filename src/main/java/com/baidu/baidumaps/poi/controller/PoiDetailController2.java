/*
 * Turns search-model notifications and user actions on a POI detail screen into page navigation,
 * sharing, street view launches and paged result loading. All of this runs off one PoiStateHolder,
 * which callers reach through getPoiModel and fill in. The methods read its current POI, address
 * result, result list and search settings to build the Bundles handed to the task manager. update
 * reacts to SearchModel notifications by opening the result list, sharing or showing an error,
 * then dismisses the progress dialog. Results go back to listeners through notifyChange, with code
 * 2 for finished share text and REFRESH for an appended result page. setActivity must be called
 * before any of these paths, since they use the activity as their context.
 */
package com.baidu.baidumaps.poi.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.util.BusVehicleTypes;
import com.baidu.baidumaps.poi.model.PoiStateHolder;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiNormalDetailPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComNewSearchApi;
import com.baidu.mapframework.api.NewSearchCallback;
import com.baidu.mapframework.api.SearchResponce;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.streetscape.StreetScapeManager;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiDetailController2 extends BaseController {

    /**
     * Message code sent through notifyChange after loadNextPage appends a page of results; share
     * text uses code 2 instead.
     */
    private static final int REFRESH = 3;

    /**
     * Created once and never reassigned, so callers that take it from getPoiModel and fill it in
     * are filling the state every method here reads.
     */
    private PoiStateHolder poiModel = new PoiStateHolder();
    /**
     * Stays null until setActivity; the error toast, sharing and every navigateTo call pass it as
     * their context.
     */
    private FragmentActivity activity = null;

    /**
     * Built lazily on the first share notification (type 7) and kept, so onAuthorizeResult can
     * later pass authorization results to the same instance.
     */
    private ShareTools shareTools = null;

    /**
     * Public and copied as-is into the list page bundle under "search_key"; it starts as an empty
     * string.
     */
    public String searchKey = "";

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public PoiStateHolder getPoiModel() {
        return poiModel;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The payload is cast to int by unboxing, so it must be an Integer; a null or non-Integer
        // payload throws before any check runs.
        int type = (int) data;
        // Notifications from any other Observable are ignored entirely, and the progress dialog
        // stays up.
        if (observable instanceof SearchModel) {
            switch (type) {
                default:
                    break;

                case 1:
                    // The same type code is the key for fetching the parsed result. The stack is
                    // reset before navigating, so the new list page sits on top of the detail page
                    // record.
                    PoiResult poiResult = (PoiResult) SearchResolver.getInstance().queryMessageLiteResult(type);
                    resetTaskStack();
                    navigateToPoiList(poiResult);
                    break;

                case 7:
                    // The bundle may be null; the share helper is still created then, but nothing
                    // is shared.
                    Bundle bundle = BusVehicleTypes.buildShareBundle(poiModel.currentPoi, poiModel.addrResult, poiModel.shareInfo, poiModel.bookType, poiModel.shareMode);
                    if (shareTools == null) {
                        shareTools = new ShareTools(activity, 2);
                    }
                    if (bundle != null) {
                        shareTools.share(bundle);
                    }
                    break;

                case 0:
                    // Converts the resolver's numeric error code into its message text for the
                    // toast.
                    int error = SearchResolver.getInstance().getSearchResultError();
                    MToast.show(activity.getApplicationContext(), SearchResolver.getInstance().getSearchErrorInfo(error));
                    break;
            }

            // Runs for every SearchModel notification, including types that match no case.
            MProgressDialog.dismiss();
        }
    }

    public void resetTaskStack() {
        // The back record names PoiNormalDetailPage inside MapsActivity, and the task manager's
        // stack status is reset to it.
        HistoryRecord backRecord = new HistoryRecord(MapsActivity.class.getName(), PoiNormalDetailPage.class.getName());
        TaskManagerFactory.getTaskManager().resetStackStatus(backRecord);
    }

    private void navigateToPoiList(PoiResult result) {
        Bundle bundle = new Bundle();
        bundle.putString("search_key", searchKey);
        bundle.putInt("page_index", 0);
        bundle.putInt("result_key", 1);
        String nearbyName = "";

        String cloud = "";
        // Without place info the "place_name" entry is an empty string rather than missing.
        if (result.hasPlaceInfo()) {
            PoiResult.PlaceInfo placeInfo = result.getPlaceInfo();
            cloud = placeInfo.getDDataType();
        }
        bundle.putString("place_name", cloud);
        bundle.putString("search_from", "search");

        // Only searchMode 1 uses the stored nearby name; any other mode labels the search with the
        // current POI's name.
        if (poiModel.searchMode == 1) {
            nearbyName = poiModel.nearbyName;
        } else {
            nearbyName = poiModel.currentPoi.name;
        }
        bundle.putString("nearby_name", nearbyName);

        // The list search is centred on the current POI, so currentPoi and its geo must be set
        // before a type 1 notification arrives.
        int x = poiModel.currentPoi.geo.getIntX();
        int y = poiModel.currentPoi.geo.getIntY();
        bundle.putInt("center_pt_x", x);
        bundle.putInt("center_pt_y", y);
        // searchRadius 默认且固定为 5000M
        bundle.putInt("search_radius", 5000);

        // Longitude and latitude are truncated to int, so any fractional part is dropped; the
        // location is read twice, once per axis.
        bundle.putInt("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
        bundle.putInt("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);

        // The visible map bounds and zoom level are also truncated to int before being passed.
        MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
        bundle.putInt("left_bottom_pt_x", (int) st.geoRound.left);
        bundle.putInt("left_bottom_pt_y", (int) st.geoRound.bottom);
        bundle.putInt("right_top_pt_x", (int) st.geoRound.right);
        bundle.putInt("right_top_pt_y", (int) st.geoRound.top);
        bundle.putInt("map_level", (int) st.level);

        TaskManagerFactory.getTaskManager().navigateTo(this.activity, PoiListPage.class.getName(), bundle);
    }

    public void onAuthorizeResult(int requestCode, int resultCode, Intent i) {
        // Results that arrive before any share has created shareTools are dropped.
        if (shareTools != null) {
            this.shareTools.onSinaAuthorizeCallback(requestCode, resultCode, i);
        }
    }

    public void shareContent(String funcName) {
        // The share text is built on a background thread and returned as a code 2 message once
        // done.
        new ShareTask().execute(funcName);
    }

    /**
     * Lists names from one of two sources. In list mode it takes every result name and ignores
     * listExpand. Otherwise it takes the address result's surrounding POIs, capped at 3 when
     * collapsed: with 5 surrounding POIs, false gives 3 names and true gives 5, while 2 POIs give
     * 2 either way. With neither source it returns an empty list.
     */
    public ArrayList<String> getSurroundPoiNames(boolean listExpand) {
        ArrayList<String> names = new ArrayList<String>();
        if (null != poiModel) {
            if (poiModel.isResultList) {
                List<PoiResult.Contents> data = poiModel.contentsList;
                if (null != data) {
                    for (int i = 0, len = data.size(); i < len; i++) {
                        names.add(data.get(i).getName());
                    }
                }
            } else if (null != poiModel.addrResult) {
                int end = 0;
                ArrayList<AddrResult.GeoPoiInfo> pois = poiModel.addrResult.getSurround_poi();
                if (null != pois) {
                    // 列表收起时最多显示 3 个
                    if (listExpand) {
                        end = pois.size();
                    } else if (3 < pois.size()) {
                        end = 3;
                    } else {
                        end = pois.size();
                    }

                    for (int i = 0; i < end; i++) {
                        names.add(pois.get(i).name);
                    }
                }
            }
        }

        return names;
    }

    public void openStreetscape() {
        Bundle bundle = new Bundle();
        // A POI without a uid opens street view by coordinates and panorama id; one with a uid
        // opens by POI. The same values go into both the Bundle and the ComBaseParams built below.
        if (poiModel.currentPoi.uid == null) {
            ControlLogStatistics.getInstance().addLog("map_streetscape_geo_in");
            bundle.putString("from_source", "geo");
            bundle.putInt("loc_x", poiModel.currentPoi.geo.getIntX());
            bundle.putInt("loc_y", poiModel.currentPoi.geo.getIntY());
            bundle.putString("panoid", poiModel.panoId);
            bundle.putInt("move_dir", 0);
            bundle.putString("mode", "day");

            // When an address result is present, its addressDetail is dereferenced without a
            // check.
            if (poiModel.addrResult != null) {
                bundle.putString("poi_name", poiModel.addrResult.address);
                bundle.putString("street_name", poiModel.addrResult.addressDetail.street);
                bundle.putString("street_num", poiModel.addrResult.addressDetail.streetNum);
            }
        } else {
            bundle.putString("uid", poiModel.currentPoi.uid);
            bundle.putString("type", "street");
            bundle.putString("from_source", "poi");
            bundle.putString("poi_name", poiModel.currentPoi.name);
            bundle.putInt("poi_x", poiModel.currentPoi.geo.getIntX());
            bundle.putInt("poi_y", poiModel.currentPoi.geo.getIntY());

            // has_indoor is 1 when any indoor id is stored, otherwise 0.
            if (!TextUtils.isEmpty(poiModel.indoorId)) {
                bundle.putInt("has_indoor", 1);
            } else {
                bundle.putInt("has_indoor", 0);
            }

            // Booking fields are written only when bookInfo is non-empty. If parsing fails, the
            // error is logged and tel and web are skipped, but movie_count is still written.
            if (!TextUtils.isEmpty(poiModel.bookInfo)) {
                bundle.putString("book_type", poiModel.bookType);
                JSONObject book_info = null;

                try {
                    book_info = new JSONObject(poiModel.bookInfo);
                } catch (JSONException e) {
                    Logger.error("PoiNormalDetailController", e.getMessage());
                }

                if (book_info != null) {
                    // optJSONObject returns null when the key is missing or not an object, and
                    // optString returns an empty string when "content" is missing.
                    JSONObject tel_info = book_info.optJSONObject("tel");
                    if (tel_info != null) {
                        bundle.putString("book_tel", tel_info.optString("content"));
                    }

                    JSONObject web_info = book_info.optJSONObject("web");
                    if (web_info != null) {
                        bundle.putString("book_web", web_info.optString("content"));
                    }
                }

                try {
                    // If converting movieCount throws, -1 is stored and the error is logged.
                    bundle.putInt("movie_count", new Integer(poiModel.movieCount));
                } catch (Exception e) {
                    bundle.putInt("movie_count", Integer.parseInt("-1"));
                    Logger.error("PoiNormalDetailController", e.getMessage());
                }
            }
        }
        // Builds the parameter object from the same model state, so both arguments describe the
        // same place.
        ComBaseParams params = buildStreetscapeParams();
        StreetScapeManager.getInstance().openStreetScape(bundle, params);
    }

    /**
     * Mirrors openStreetscape's branches key for key into ComBaseParams. A key added or changed in
     * one method must be repeated in the other, or the Bundle and the params will disagree.
     */
    private ComBaseParams buildStreetscapeParams(){
        ComBaseParams params = new ComBaseParams();
        if (poiModel.currentPoi.uid == null) {
            params.putBaseParameter("from_source", "geo");
            params.putBaseParameter("loc_x", poiModel.currentPoi.geo.getIntX());
            params.putBaseParameter("loc_y", poiModel.currentPoi.geo.getIntY());
            params.putBaseParameter("panoid", poiModel.panoId);
            params.putBaseParameter("move_dir", 0);
            params.putBaseParameter("mode", "day");

            if (poiModel.addrResult != null) {
                params.putBaseParameter("poi_name", poiModel.addrResult.address);
                params.putBaseParameter("street_name", poiModel.addrResult.addressDetail.street);
                params.putBaseParameter("street_num", poiModel.addrResult.addressDetail.streetNum);
            }
        } else {
            params.putBaseParameter("uid", poiModel.currentPoi.uid);
            params.putBaseParameter("type", "street");
            params.putBaseParameter("from_source", "poi");
            params.putBaseParameter("poi_name", poiModel.currentPoi.name);
            params.putBaseParameter("poi_x", poiModel.currentPoi.geo.getIntX());
            params.putBaseParameter("poi_y", poiModel.currentPoi.geo.getIntY());

            if (!TextUtils.isEmpty(poiModel.indoorId)) {
                params.putBaseParameter("has_indoor", 1);
            } else {
                params.putBaseParameter("has_indoor", 0);
            }

            if (!TextUtils.isEmpty(poiModel.bookInfo)) {
                params.putBaseParameter("book_type", poiModel.bookType);
                JSONObject book_info = null;

                try {
                    book_info = new JSONObject(poiModel.bookInfo);
                } catch (JSONException e) {
                    Logger.error("PoiNormalDetailController", e.getMessage());
                }

                if (book_info != null) {
                    JSONObject tel_info = book_info.optJSONObject("tel");
                    if (tel_info != null) {
                        params.putBaseParameter("book_tel", tel_info.optString("content"));
                    }

                    JSONObject web_info = book_info.optJSONObject("web");
                    if (web_info != null) {
                        params.putBaseParameter("book_web", web_info.optString("content"));
                    }
                }

                try {
                    params.putBaseParameter("movie_count", new Integer(poiModel.movieCount));
                } catch (Exception e) {
                    params.putBaseParameter("movie_count", Integer.parseInt("-1"));
                    Logger.error("PoiNormalDetailController", e.getMessage());
                }
            }
        }

        return params;

    }

    /**
     * In list mode the item index selects a result and opens its place detail page. Otherwise it
     * selects a surrounding POI of the address result, sent with a fixed poi_type of 9.
     */
    public void openSurroundPoi(int item) {
        Bundle bundle = new Bundle();

        if (poiModel.isResultList) {
            openPoiPlaceDetail(item);
        } else {
            if (poiModel.addrResult != null) {
                AddrResult.GeoPoiInfo sp = poiModel.addrResult.getSurround_poi(item);
                if (sp != null) {
                    bundle.putString("uid", sp.uid);
                    bundle.putInt("poi_type", 9);
                    bundle.putString("tel", sp.tel);
                    bundle.putString("floor_id", sp.floorId);
                    bundle.putString("building_id", sp.buildingId);
                    bundle.putString("poi_name", sp.name);
                    bundle.putString("poi_addr", sp.addr);
                    bundle.putInt("poi_x", sp.getPoint().getIntX());
                    bundle.putInt("poi_y", sp.getPoint().getIntY());
                    bundle.putInt("pano", sp.pano);
                    bundle.putString("indoor_pano", sp.indoorPano);
                }
                // Navigation happens even when the lookup returned null, with an empty bundle;
                // with no address result nothing happens.
                TaskManagerFactory.getTaskManager().navigateTo(this.activity, PoiDetailMapPage.class.getName(), bundle);
            }
        }
    }

    private void openPoiPlaceDetail(int index) {
        // Returns silently when no result is loaded or the index is past the end of the list. A
        // negative index passes this check and fails in get.
        if (poiModel == null || poiModel.poiResult == null) {
            return;
        }

        // contentsList is assumed non-null whenever poiResult is set.
        if (poiModel.contentsList.size() <= index) {
            return;
        }
        PoiResult.Contents poi = poiModel.contentsList.get(index);
        Bundle b = new Bundle();
        b.putInt("poi_index", index);
        b.putInt("page_index", poiModel.pageIndex);
        b.putBoolean("is_poilist", true);

        if (poi.hasExt()) {
            b.putString("place_name", poi.getExt().getSrcName());
        }
        // List search context is carried over so the detail page knows the query, centre, location
        // and page it came from.
        b.putString("place_type", poiModel.placeType);
        b.putString("search_from", poiModel.searchFrom);
        b.putBoolean("is_nearby_search", poiModel.isNearbySearch);
        b.putString("search_key", poiModel.keyword);
        b.putInt("center_pt_x", poiModel.centerX);
        b.putInt("center_pt_y", poiModel.centerY);
        b.putInt("loc_x", poiModel.locX);
        b.putInt("loc_y", poiModel.locY);
        b.putInt("search_type", poiModel.searchType);
        // The ranking strategy is sent as a string, and city_id only when the result names a
        // current city.
        if (poiModel.poiResult.hasOption()) {
            b.putString("strategy", String.valueOf(poiModel.poiResult.getOption().getRpStrategy()));
            b.putString("qid", poiModel.poiResult.getOption().getQid());
        }
        if (poiModel.poiResult.getCurrentCity() != null) {
            b.putInt("city_id", poiModel.poiResult.getCurrentCity().getCode());
        }
        b.putString("poi_name", poi.getName());
        b.putString("building_id", poi.getIndoorParentUid());
        b.putString("floor_id", poi.getIndoorFloor());

        // A result built from raw protocol data passes those bytes along; otherwise the page is
        // marked as opened from the search box.
        if (poiModel.fromPb) {
            b.putBoolean("frompb", true);
            b.putByteArray("pb_data", poiModel.pbData);
        } else {
            b.putBoolean("search_box", true);
        }
        if (poiModel.isAccSearch) {
            b.putInt("acc_flag", 1);
        } else {
            b.putInt("acc_flag", 0);
        }

        // poiType 为 0 且带详情时，传递详情到PlaceDetailPage页面
        if (poi.hasExt() && poi.getExt().hasDetailInfo() && poi.getPoiType() == 0) {
            PoiResult.Contents.Ext.DetailInfo detail = poi.getExt().getDetailInfo();
            b.putString("place_rate", detail.getOverallRating());
            b.putString("price", detail.getPrice());
            b.putString("ImageUrl", detail.getImage());
            try {
                // If the comment count cannot be converted, CommentNum is simply left out.
                b.putInt("CommentNum", new Integer(detail.getCommentNum()));
            } catch (Exception e) {
            }
        }
        b.putString("uid", poi.getUid());
        b.putInt("poi_type", poi.getPoiType());
        // Tel, name and address are added only when non-empty.
        if (!TextUtils.isEmpty(poi.getTel())) {
            b.putString("tel", poi.getTel());
        }
        if (!TextUtils.isEmpty(poi.getName())) {
            b.putString("poi_name", poi.getName());
        }
        if (!TextUtils.isEmpty(poi.getAddr())) {
            b.putString("poi_addr", poi.getAddr());
        }
        // The stored geo is decoded through decryptPoint before its integer coordinates are taken.
        Point pt = PBConvertUtil.decryptPoint(poi.getGeo());
        b.putInt("poi_x", pt.getIntX());
        b.putInt("poi_y", pt.getIntY());
        b.putBoolean("handle_addr", false);

        ControlLogStatistics.getInstance().addLog("PoiNDPG.addrDetailCell");
        TaskManagerFactory.getTaskManager().navigateTo(this.activity, PoiPlaceDetailPage.class.getName(), b);
    }

    /**
     * Created on the first loadNextPage call and reused for later pages.
     */
    private ComNewSearchApi newSearchApi = null;

    public void loadNextPage() {
        MapBound bound = null;
        // If there is no map status, bound stays null and the search runs without a visible-area
        // bound.
        if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
            MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
            if (mapSt != null) {
                bound = new MapBound();
                bound.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                bound.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
            }
        }

        HashMap<String, Object> businessParams = new HashMap<String, Object>();
        businessParams.put("da_src", "PoiListPG.pagenext");

        if (TextUtils.equals(poiModel.searchFrom, "push")) {
            businessParams.put("from", poiModel.searchFrom);
        }

        // An empty keyword or one longer than 99 characters stops here, before the page index
        // changes, so no request is sent. The keyword must not be null.
        if (poiModel.keyword.isEmpty() || (poiModel.keyword.length() > 99)) {
            return;
        }

        Point loc = new Point(poiModel.locX, poiModel.locY);

        if (newSearchApi == null) {
            newSearchApi = ComAPIManager.getComAPIManager().getNewSearchApi("");
        }

        // 每页 10 条，按已加载的条数推算下一页页码
        if (null != poiModel.contentsList) {
            // Assumes 10 results per page. With 10 loaded, (9/10)+1 = 1; with 11, (10/10)+1 = 2;
            // with an empty list, integer division truncates -1/10 to 0, giving 1.
            poiModel.pageIndex = ((poiModel.contentsList.size() - 1) / 10) + 1;
        } else {
            // Without a loaded list, it just moves one page past the stored index.
            ++poiModel.pageIndex;
        }

        NewSearchCallback callback = new NewSearchCallback() {
            @Override
            public void onSuccessResponce(SearchResponce response) {
                if (response != null && response.messageLight != null) {
                    // Pages are appended only in list mode. REFRESH is sent after contentsList
                    // grows but before the same entries are added to poiResult. Error responses
                    // are ignored.
                    if (poiModel.isResultList) {
                        PoiResult poiResult = (PoiResult) response.messageLight;
                        poiModel.contentsList.addAll(poiResult.getContentsList());

                        Message msg = Message.obtain();
                        msg.what = REFRESH;
                        notifyChange(msg);

                        for (PoiResult.Contents contents : poiResult.getContentsList()) {
                            poiModel.poiResult.addContents(contents);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponce(SearchResponce response) {

            }
        };

        // The city code comes from the stored result's current city, and pageIndex has already
        // been advanced above.
        newSearchApi.oneSearch(poiModel.keyword, String.valueOf(poiModel.poiResult.getCurrentCity().getCode()),
                poiModel.pageIndex, bound, poiModel.sortType, loc, businessParams,
                callback);
    }

    private class ShareTask extends AsyncTask<String, Void, String> {
        String funcName = "";

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread and builds the share text from poiModel and the activity.
            return fetchShareText(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so listeners receive the code 2 message there.
            notifyResult(result);
        }

        protected String fetchShareText(String... params) {
            funcName = params[0];
            return BusVehicleTypes.buildShareText(poiModel, activity);
        }

        protected void notifyResult(String retmsg) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = retmsg;
            notifyChange(msg);
        }
    }

    /**
     * Passes the clicked dialog item's position to openSurroundPoi; controller must be assigned
     * before the dialog can be clicked.
     */
    static class SurroundPoiClickListener
      implements DialogInterface.OnClickListener
    {
        PoiDetailController2 controller;

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            this.controller.openSurroundPoi(which);
        }

    }
}
