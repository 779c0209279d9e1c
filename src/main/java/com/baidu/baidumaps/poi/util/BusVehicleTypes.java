/*
 * Static helpers shared by the detail pages. fillFromBundle turns page arguments into a
 * PoiStateHolder and chooses the POI, applyDetailInfo merges a later detail answer into it, and
 * buildDetailBundle writes part of the state back as arguments; getDetailType and getPageType pick
 * the page kind. fillFromBundle and applyDetailInfo set poiInfo, poiDetail, poiDetailInfo and
 * detailInfo to one object, so readers of any of them see the same POI. The route and nearby
 * helpers fill a null poiDetail from poiDetailInfo before passing the state to
 * PoiDetailController.
 */
package com.baidu.baidumaps.poi.util;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.baidu.baidumaps.poi.controller.PoiDetailController;
import com.baidu.baidumaps.poi.model.PoiStateHolder;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

/**
 * Moves a POI detail's state between page bundles and PoiStateHolder, and picks the detail page
 * for a POI: 1 place, 2 normal, 3 bus station, 30 subway station.
 */
public class BusVehicleTypes {

    /** Label of a special bus line (kind type above 0); null for an ordinary line. */
    public static Spanned getVehicleTypeText(int kindtype) {
        // Zero or negative gives null, so callers must handle null; every positive value gives the
        // same label.
        if (kindtype <= 0) {
            return null;
        }
        return Html.fromHtml("<font color=\"#f55925\">特殊线路</font>");
    }

    /**
     * Reads a detail bundle (from the search, list, map and favourite pages) into the state. For
     * a keyword or area search the POI is the poi_index-th of the latest result, for a detail
     * search (6) naming no uid the latest detail; otherwise it is the uid, name, address and point
     * that the bundle names. A point without uid or name is resolved by reverse geocoding.
     */
    public static void fillFromBundle(Bundle bundle, PoiStateHolder state) {
        // Each missing key reads as false, 0 or null, so a sparse bundle gives default state
        // rather than failing; several fields are copies of one key.
        state.fromSearchBox = bundle.getBoolean("search_box");
        state.fromSearch = state.fromSearchBox;
        state.isPoiList = bundle.getBoolean("is_poilist");
        state.fromSearchList = state.isPoiList;
        state.fromResultList = state.isPoiList;
        state.searchType = bundle.getInt("search_type");
        state.resultType = state.searchType;
        state.searchKey = bundle.getString("search_key");
        state.poiIndex = bundle.getInt("poi_index");
        state.pageIndex = bundle.getInt("page_index");
        state.accFlag = bundle.getInt("acc_flag") == 1;
        state.isNearbySearch = bundle.getBoolean("is_nearby_search");
        state.useSearchCenter = bundle.getBoolean("is_direct_area_search");
        state.centerX = bundle.getInt("center_pt_x");
        state.centerY = bundle.getInt("center_pt_y");
        state.locX = bundle.getInt("loc_x");
        state.locY = bundle.getInt("loc_y");
        state.searchFrom = bundle.getString("search_from");
        state.isAddr = bundle.getBoolean("is_addr");
        state.isAddrPrecise = bundle.getBoolean("is_addr_precise");
        state.fromPb = bundle.getBoolean("frompb");
        state.pbData = bundle.getByteArray("pb_data");
        state.isChildPoi = bundle.getBoolean("ispoichildfocus");
        state.childIndex = bundle.getInt("poichildindex");
        state.isSdk = bundle.getBoolean("is_sdk");
        state.fromMap = bundle.getBoolean("from_map");
        state.placeName = bundle.getString("place_name");
        state.showListButton = state.isPoiList;

        // Only types 11 and 21 load the latest result; for other types poiResult keeps what the
        // state already held.
        if (state.searchType == 11 || state.searchType == 21) {
            state.poiResult = latestResult(state);
        }
        PoiResult result = state.poiResult;
        PoiDetailInfo info = new PoiDetailInfo();
        // Example: poi_index 2 with five entries picks the third; index 5, a negative index or
        // search_addr true falls through to the other branches.
        if (result != null && state.poiIndex >= 0 && state.poiIndex < result.getContentsCount()
                && !bundle.getBoolean("search_addr")) {
            PoiResult.Contents contents = result.getContents(state.poiIndex);
            info.uid = contents.getUid();
            info.name = contents.getName();
            info.addr = contents.getAddr();
            info.tel = contents.getTel();
            info.type = contents.getPoiType();
            // The point is decoded through PBConvertUtil; the city is 0 when the result names no
            // current city.
            info.geo = PBConvertUtil.decryptPoint(contents.getGeo());
            info.floorId = contents.getIndoorFloor();
            info.buildingId = contents.getIndoorParentUid();
            info.pano = contents.getPano();
            info.poi_type_text = contents.getPoiTypeText();
            info.cityId = result.hasCurrentCity() ? result.getCurrentCity().getCode() : 0;
            // The whole list is kept, not only the chosen entry.
            state.contentsList = result.getContentsList();
        } else if (state.searchType == 6 && bundle.getString("uid") == null
                && SearchResolver.getInstance().querySearchResult(6, 1) instanceof PoiDetailInfo) {
            // the answer of a detail search, as the floor guide's shops open it
            info = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
            // Set in both non-list branches; the list branch leaves singlePoi as it was.
            state.singlePoi = true;
        } else {
            // The POI is whatever the bundle describes; missing poi_x and poi_y give the point
            // (0,0).
            info.uid = bundle.getString("uid");
            info.name = bundle.getString("poi_name");
            info.addr = bundle.getString("poi_addr");
            info.tel = bundle.getString("tel");
            info.geo = new Point(bundle.getInt("poi_x"), bundle.getInt("poi_y"));
            info.cityId = bundle.getInt("city_id");
            state.singlePoi = true;
        }
        state.poiInfo = info;
        state.poiDetailInfo = info;
        state.detailInfo = info;
        state.poiDetail = info;
        // Example: no uid, no name and point (100,200) needs reverse geocoding; the same with
        // point (0,0), or any uid or name, does not.
        state.needReverseGeo = TextUtils.isEmpty(info.uid) && TextUtils.isEmpty(info.name)
                && (info.geo.getIntX() != 0 || info.geo.getIntY() != 0);
        state.requestState = 1;
    }

    private static PoiResult latestResult(PoiStateHolder state) {
        // Bytes passed by the map card take precedence over the resolver; unparsable bytes give
        // null, which skips the list branch.
        if (state.fromPb && state.pbData != null) {
            try {
                return PoiResult.parseFrom(state.pbData);
            } catch (InvalidProtocolBufferMicroException e) {
                return null;
            }
        }
        // Any result that is not a PoiResult, including null, gives null.
        Object result = SearchResolver.getInstance().queryMessageLiteResult(1);
        return result instanceof PoiResult ? (PoiResult) result : null;
    }

    /** Applies the detail search's answer to the POI shown. */
    public static void applyDetailInfo(PoiStateHolder state, PoiDetailInfo detail) {
        // Keeps the known point when the answer has none or (0,0): a list point (500,600) with an
        // answer at (0,0) leaves the answer at (500,600). The passed detail object itself is
        // changed.
        if (state.poiInfo != null && (detail.geo == null
                || (detail.geo.getIntX() == 0 && detail.geo.getIntY() == 0))) {
            detail.geo = state.poiInfo.geo;
        }
        state.poiInfo = detail;
        state.poiDetail = detail;
        state.poiDetailInfo = detail;
        state.detailInfo = detail;
        // Same rule as getDetailType: 1 only when a deep detail is present.
        state.detailType = detail.getDeepDetail() != null ? 1 : 0;
    }

    /** The arguments of the detail pages. */
    public static Bundle buildDetailBundle(PoiStateHolder state) {
        // Only these keys are written; other fields that fillFromBundle reads, such as loc_x or
        // frompb, come back as defaults when this bundle is read again.
        Bundle bundle = new Bundle();
        PoiDetailInfo info = state.poiInfo;
        if (info != null) {
            bundle.putString("uid", info.uid);
            bundle.putString("poi_name", info.name);
            bundle.putString("poi_addr", info.addr);
            bundle.putString("tel", info.tel);
            bundle.putInt("city_id", info.cityId);
            // Without a point, poi_x and poi_y are absent and later read as 0.
            if (info.geo != null) {
                bundle.putInt("poi_x", info.geo.getIntX());
                bundle.putInt("poi_y", info.geo.getIntY());
            }
        }
        bundle.putInt("search_type", state.searchType);
        bundle.putString("search_key", state.searchKey);
        bundle.putInt("poi_index", state.poiIndex);
        bundle.putInt("page_index", state.pageIndex);
        bundle.putInt("acc_flag", state.accFlag ? 1 : 0);
        bundle.putString("place_name", state.placeName);
        bundle.putBoolean("is_poilist", state.isPoiList);
        bundle.putBoolean("search_box", state.fromSearchBox);
        bundle.putInt("center_pt_x", state.centerX);
        bundle.putInt("center_pt_y", state.centerY);
        return bundle;
    }

    /** 1 place, 2 normal POI, 3 bus station, 30 subway station. */
    public static int getPageType(PoiDetailInfo info, int detailType) {
        // The POI type is checked before detailType, so a station with a deep detail still gets 3
        // or 30. Examples: type 3 with detailType 1 gives 30; type 0 with detailType 1 gives 1;
        // null info with detailType 0 gives 2.
        if (info != null && info.type == 1) {
            return 3;
        }
        if (info != null && info.type == 3) {
            return 30;
        }
        return detailType == 1 ? 1 : 2;
    }

    /** 1 for a place with deep details (life service), else 0. */
    public static int getDetailType(PoiDetailInfo detail, int poiSource) {
        // The result depends only on the detail: a null detail, or one without a deep detail,
        // gives 0.
        return detail != null && detail.getDeepDetail() != null ? 1 : 0;
    }

    public static Bundle buildNearbyBundle(PoiStateHolder state, Context context) {
        // So the controller receives a poiDetail whenever either field holds a POI.
        if (state.poiDetail == null) {
            state.poiDetail = state.poiDetailInfo;
        }
        return PoiDetailController.buildPoiPointBundle(state, context);
    }

    /** Route search to (1) or from (0) the POI. */
    public static Bundle buildRouteBundle(PoiStateHolder state, int startEnd, Context context) {
        if (state.poiDetail == null) {
            state.poiDetail = state.poiDetailInfo;
        }
        return PoiDetailController.planRoute(state, startEnd, context);
    }

    /** The text shared for the POI: name, address, phone and the share link. */
    public static String buildShareText(PoiStateHolder state, Context context) {
        // poiDetail is preferred, then poiInfo; with neither, the address result is used, and with
        // nothing the text is only the link or empty.
        PoiDetailInfo info = state.poiDetail != null ? state.poiDetail : state.poiInfo;
        StringBuilder sb = new StringBuilder();
        if (info != null) {
            sb.append(info.name == null ? "" : info.name);
            if (!TextUtils.isEmpty(info.addr)) {
                sb.append("\n地址:").append(info.addr);
            }
            if (!TextUtils.isEmpty(info.tel)) {
                sb.append("\n电话:").append(info.tel);
            }
        } else if (state.addrResult != null) {
            sb.append(state.addrResult.address);
        }
        // Example: name "A", address "B", no phone and link "u" give "A", then the address line
        // with "B", then "u", each on its own line.
        if (!TextUtils.isEmpty(state.shareUrl)) {
            sb.append("\n").append(state.shareUrl);
        }
        return sb.toString();
    }

    /**
     * The share arguments of a POI (or address) with the link of the last share-URL search;
     * null when there is nothing to share.
     */
    public static Bundle buildShareBundle(PoiDetailInfo poi, AddrResult addr, boolean isBook,
                                          String bookType, String shareMode) {
        // The latest type 7 result; when there is none the url is stored as null.
        ShareUrlResult share = (ShareUrlResult) SearchResolver.getInstance().querySearchResult(7, 1);
        // The POI's name wins over the address; a POI with a null name gives null even when an
        // address is passed.
        String title = poi != null ? poi.name : addr != null ? addr.address : null;
        if (title == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // Reached only with poi or addr non-null, since a null title returned above.
        bundle.putString("content", poi != null ? poi.addr : addr.address);
        bundle.putString("url", share == null ? null : share.mUrl);
        bundle.putBoolean("is_book", isBook);
        bundle.putString("book_type", bookType);
        bundle.putString("share_mode", shareMode);
        return bundle;
    }
}
