/*
 * Builds the data rows for a real-time bus search screen and starts the searches behind them. It
 * sends bus suggestion and recommended-line requests, and turns the replies into lists of
 * string-keyed maps that carry a title, text and "flag" per row. Suggestion lists put matching
 * search history first and then POI entries from the response cached in RouteSearchManager, which
 * addSuggestionItem can merge or drop. The search history itself is saved and cleared through the
 * FavoriteHistory singleton. Each of these helpers can be called on its own.
 */
package com.baidu.baidumaps.route.controller;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.entity.pb.Rtbl;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search.SearchCallback;
import com.baidu.mapframework.common.search.SearchManager2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.RtBusSuggestionSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.newsearch.params.routeplan.RecommendLineParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so every method reads and writes only through singletons and any instance
 * behaves the same.
 */
public class RouteSearchController2 extends BaseController {

    /**
     * 请求实时公交联想建议
     */
    public boolean requestRtBusSuggestion(final String input) {
        boolean result = true;
        String strData = input;
        strData = strData.trim();
        // Input that is empty after trimming returns false and sends no search.
        if (strData.length() == 0) {
            return false;
        }
        // The limit counts the trimmed text, so "  abc  " counts as 3 characters and passes.
        if (strData.length() > 99) {
            return false;
        }
        Point currentPt = null;
        // Without a valid fix, currentPt stays null and that null is what the search receives.
        if (LocationManager.getInstance().isLocationValid()) {
            // The int casts drop the fractional part, so a longitude of 116.9 becomes 116.
            int locx = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            int locy = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            currentPt = new Point(locx, locy);
        }

        // True when the search call returns anything other than 0, false when it returns 0.
        result = SearchManager.getInstance().rtBusSuggestionSearch(new RtBusSuggestionSearchWrapper(strData, 100,
                GeoUtils.getCityId(), GeoUtils.getMapLevel(), GeoUtils.getMapBound(), currentPt)) != 0 ? true : false;
        return result;
    }

    /**
     * 请求推荐线路，full 为 true 时返回全部
     */
    public void requestRoutePlan(final boolean full, final SearchCallback searchCallback) {
        // The city comes from the last located city code, not from the map view.
        int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        RecommendLineParams routeParams = null;
        // full sends recommend 1, flag 0, version 10000; otherwise recommend 0, flag 1, version
        // 10.
        if (full) {
            routeParams = buildRoutePlanParams(String.valueOf(cityId), 1, 0, 10000);
        } else {
            routeParams = buildRoutePlanParams(String.valueOf(cityId), 0, 1, 10);
        }
        SearchManager2.getInstance().search(routeParams, searchCallback);
    }

    private RecommendLineParams buildRoutePlanParams(String city_id, int recommend, int flag, int version) {
        // Any value other than 0 or 1 becomes 0, so 2 is sent as 0.
        if (recommend != 0 && recommend != 1) {
            recommend = 0;
        }
        // A version of 0 takes its default from flag: flag 0 gives 10000, any other flag gives 10.
        // Non-zero versions are kept as passed.
        if (version == 0) {
            if (flag == 0) {
                version = 10000;
            } else {
                version = 10;
            }
        }

        JSONArray localOffline = null;
        // 当前位置
        try {
            // The array holds the current position first, then home, then company, leaving out any
            // node that is not set. With only home set, it has two entries.
            localOffline = new JSONArray();
            JSONObject startSub = null;
            LocationManager.LocData curPos = LocationManager.getInstance().getCurLocation(null);
            startSub = new JSONObject();
            startSub.putOpt("x", curPos.longitude);
            startSub.putOpt("y", curPos.latitude);
            localOffline.put(startSub);

            // 家和公司的位置
            RoutePlanNode2 homeNodeElement = RouteConfig.getInstance().getHomeNode();
            if (null != homeNodeElement) {
                JSONObject end_sub0 = new JSONObject();
                end_sub0.putOpt("x", homeNodeElement.getPoint().getDoubleX());
                end_sub0.putOpt("y", homeNodeElement.getPoint().getDoubleY());
                localOffline.put(end_sub0);
            }

            RoutePlanNode2 companyNodeElement = RouteConfig.getInstance().getCompanyNode();
            if (null != companyNodeElement) {
                JSONObject end_sub0 = new JSONObject();
                end_sub0.putOpt("x", companyNodeElement.getPoint().getDoubleX());
                end_sub0.putOpt("y", companyNodeElement.getPoint().getDoubleY());
                localOffline.put(end_sub0);
            }
        } catch (JSONException e) {
            // Any JSON failure drops every position, and the params are then built with a null
            // position string.
            localOffline = null;
        }

        if (null != localOffline) {
            return new RecommendLineParams(city_id, recommend, flag, version, localOffline.toString());
        }
        return new RecommendLineParams(city_id, recommend, flag, version, null);
    }

    /**
     * 构建推荐线路列表
     */
    public ArrayList<HashMap<String, Object>> buildRecommendItems(final boolean full, final Rtbl recommend) {
        final ArrayList<HashMap<String, Object>> recommendItmes = new ArrayList<HashMap<String, Object>>();

        // step1 检查数据是否rtbl数据是空
        if (recommend == null || !recommend.hasOption()) {
            return recommendItmes;
        }
        // step2 根据是否需要显示全部配置 生成列表数据
        boolean bShowAll = recommend.getOption().hasReturnAll();
        if (recommend.hasContent()) {
            List<Rtbl.Content.Lines> lines = recommend.getContent().getLinesList();
            if (lines == null || lines.size() == 0) {
                return recommendItmes;
            }
            int nLineNum = 0;
            for (Rtbl.Content.Lines nextLine : lines) {
                // Lines without a name or uid are skipped and are not counted toward the limit.
                if (!nextLine.hasName() || !nextLine.hasUid()) {
                    continue;
                }
                // 如果不是显示全部推荐数据需要去掉大于10条的数据
                if (full || !bShowAll || nLineNum != 10) {
                    HashMap<String, Object> lineHash = new HashMap<String, Object>();
                    String mainName = nextLine.getName();
                    lineHash.put("ItemTitle", mainName);
                    lineHash.put("uid", nextLine.getUid());

                    // Non-full rows also get empty text and flag "6"; full rows carry only the
                    // title and uid.
                    if (!full) {
                        lineHash.put("ItemText", "");

                        lineHash.put("flag", String.valueOf(6));
                    }
                    nLineNum++;
                    recommendItmes.add(lineHash);
                } else {
                    break;
                }
            }
        }
        return recommendItmes;
    }

    /**
     * 清空历史记录
     */
    public void clearRealTimeBusHistory() {
        FavoriteHistory his = FavoriteHistory.getSearchHistoryInstance();
        // When no history instance exists, the call does nothing.
        if (his != null) {
            his.clearAllRealTimeBusHis();
        }
    }

    public void resetRouteResult() {
        // Drops the cached suggestion response that buildSuggestionItems reads.
        RouteSearchManager.getInstance().clearSusvrResponse();
    }

    /**
     * 构建搜索历史项
     *
     * @param hisKey
     * @return
     */
    public ArrayList<HashMap<String, Object>> buildHistoryItems(final ArrayList<String> hisKey) {

        // 为搜索建议构造数据
        ArrayList<HashMap<String, Object>> mAutolistItem = new ArrayList<HashMap<String, Object>>();

        int count = 0;
        // Takes at most the first 10 keys in list order, and marks each row as history with flag
        // "0".
        for (String nextkey : hisKey) {
            if (count == 10) {
                break;
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemTitle", nextkey);
            map.put("ItemText", "");
            map.put("flag", "0");
            // 历史记录标记
            map.put("history", "history");
            mAutolistItem.add(map);
            count++;
        }
        // The clear-history row (flag "2") is added only after at least one history row. So 12
        // keys give 11 rows, and an empty list gives an empty result.
        if (mAutolistItem.size() > 0) {
            // 添加清空历史记录选项
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemTitle", "清空历史记录");
            map.put("ItemText", "");
            map.put("flag", String.valueOf(2));
            mAutolistItem.add(map);
        }
        return mAutolistItem;
    }

    /**
     * 构造搜索建议
     *
     * @param searchInput 用户输入字段
     */
    public ArrayList<HashMap<String, Object>> buildSuggestionItems(final String searchInput, final Context context, final int hisNum) {
        // 为搜索建议构造数据
        String subTitle = "";

        ArrayList<HashMap<String, Object>> mAutolistItem = new ArrayList<HashMap<String, Object>>();
        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            // hisNum is passed to the lookup and also caps the loop, so history rows never exceed
            // it and always come before POI rows.
            ArrayList<FavHistoryInfo> array = FavoriteHistory.getSearchHistoryInstance().getRealTimeBusHisKey(searchInput, hisNum);
            if (array != null) {
                for (int i = 0; i < array.size() && i < hisNum; i++) {
                    String nextItem = array.get(i).generateKey();
                    // The history key is highlighted against the input. A missing extra value
                    // becomes an empty subtitle, because addSuggestionItem drops rows whose text
                    // is null.
                    String normalStr = highlightKeyword(nextItem, searchInput);
                    subTitle = array.get(i).strHisExtraValue;

                    subTitle = TextUtils.isEmpty(subTitle) ? "" : subTitle;

                    // Type 0 marks the row as history, position -1 appends it, and a null filter
                    // means it is never checked for duplicates.
                    addSuggestionItem(searchInput, mAutolistItem, normalStr, subTitle, null, null, -1, -1, null, 0,
                            array.get(i).uid);

                }
            }
        }

        SusvrResponse susvrResponse = RouteSearchManager.getInstance().susvrResponse;
        // POI rows are added only when a cached response exists, the input is non-empty and there
        // is at least one POI.
        if (susvrResponse != null && searchInput.length() > 0 && susvrResponse.getPoiArrayCount() > 0) {
            for (int i = 0; i < susvrResponse.getPoiArrayCount(); i++) {
                SusvrResponse.PoiElement pe = susvrResponse.getPoiArray(i);

                ArrayList<String> subpois = new ArrayList<String>();
                // Sub-POI names are kept in response order and stored on the row under ItemSubPoi.
                for (com.baidu.entity.pb.SusvrResponse.PoiElement.SubPoi sp : pe.getSubPoiArrayList()) {
                    subpois.add(sp.getPoiName());
                }

                addSuggestionItem(searchInput, mAutolistItem, pe.getPoiName(), pe.getSubTitle(), pe.getDistance(),
                        subpois, pe.getSubPoiType(), -1, null, 5, pe.getUid());
            }

        } else {
            // Otherwise the cached response is cleared, so a later call does not build rows from
            // it.
            RouteSearchManager.getInstance().clearSusvrResponse();
        }

        return mAutolistItem;
    }

    /**
     * 关键词高亮显示
     */
    public String highlightKeyword(final String itemDetailStr, final String searchInput) {
        String nextItem = "";
        StringBuilder temp = new StringBuilder(itemDetailStr);
        // Empty input wraps the whole string, so "abc" becomes the font-tagged "abc".
        if (searchInput.length() == 0) {
            temp.append("</font>");
            temp.insert(0, "<font color=\"#333333\">");
            nextItem = temp.toString();
        } else if (temp.indexOf(searchInput) == 0) {
            // An exact match puts the closing tag at the end, the same result as inserting it at
            // that index.
            if (temp.length() == searchInput.length()) {
                temp.append("</font>");
            } else {
                temp.insert(searchInput.length(), "</font>");
            }
            temp.insert(0, "<font color=\"#333333\">");
            nextItem = temp.toString();
        } else {
            nextItem = itemDetailStr;
        }
        return nextItem;
    }

    /**
     * 向建议列表添加一项，type 决定 flag 的取值
     */
    private void addSuggestionItem(final String depStr, final ArrayList<HashMap<String, Object>> arrayList, final String itemTitle, final String ItemText, final String itemDis,
                                   final ArrayList<String> subpois,
                                   final int subtype, final int position, final ArrayList<FavHistoryInfo> filterArray, final int type,
                                   final String uid) {

        // Returns without adding anything when the list, title or text is null.
        if (arrayList == null || itemTitle == null || ItemText == null) {
            return;
        }

        boolean flag = true;
        // 跟历史记录过滤，删除重复项
        if (filterArray != null && filterArray.size() > 0) {
            for (FavHistoryInfo info : filterArray) {
                if (Html.fromHtml(itemTitle).toString().trim().equals(Html.fromHtml(info.generateKey()).toString().trim())
                        && (Html.fromHtml(ItemText).toString().trim().equals(Html.fromHtml(info.strHisExtraValue)
                        .toString().trim()) || TextUtils.isEmpty(Html
                        .fromHtml(info.strHisExtraValue).toString().trim()))) {
                    // A duplicate that has sub-POIs replaces the existing row with the same title,
                    // while one without sub-POIs is not added. The break right after remove stops
                    // iterating the list it just changed.
                    if (subpois != null && subpois.size() > 0) {
                        for (HashMap<String, Object> map : arrayList) {
                            if (Html.fromHtml((String) map.get("ItemTitle")).toString().trim()
                                    .equals(Html.fromHtml(itemTitle).toString())) {
                                arrayList.remove(map);
                                break;
                            }
                        }
                    } else {
                        flag = false;
                    }
                    break;
                }
            }
        }

        if (flag) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemTitle", itemTitle);
            map.put("ItemText", ItemText);
            if (!TextUtils.isEmpty(itemDis)) {
                map.put("ItemDis", itemDis);
            }
            if (!TextUtils.isEmpty(uid)) {
                map.put("uid", uid);
            }
            if (subpois != null && subpois.size() > 0) {
                map.put("ItemSubPoi", subpois);
                map.put("ItemSubType", subtype);
            }
            // ItemSame is set only when the HTML-stripped title equals the untrimmed input
            // exactly.
            if (Html.fromHtml(itemTitle).toString().equals(depStr)) {
                map.put("ItemSame", true);
            }
            // Types 0, 1, 2, 4 and 5 become the same digit as the flag. Any other type, such as 3,
            // leaves the row without a flag.
            if (type == 0) {
                map.put("flag", "0");
                // 历史记录标记
                map.put("history", "history");
            } else if (type == 1) {
                map.put("flag", "1");
            } else if (type == 2) {
                map.put("flag", "2");
            } else if (type == 4) {
                map.put("flag", "4");
            } else if (type == 5) {
                map.put("flag", "5");
            }

            // A position below 0 or past the end appends, so -1 or size+1 both add at the end.
            if (position < 0 || position > arrayList.size()) {
                arrayList.add(map);
            } else {
                arrayList.add(position, map);
            }

        }
    }

    public void resetRouteCache() {
        // Cancels any search in progress in RouteSearchManager.
        RouteSearchManager.getInstance().cancelSearch();
    }

    public void saveSearchHistory(String sttr, String imgUrl, String uid) {
        FavHistoryInfo favHistoryInfo = new FavHistoryInfo();
        // The time it was added is stored as epoch milliseconds in string form.
        favHistoryInfo.addTimesec = String.valueOf(System.currentTimeMillis());
        favHistoryInfo.bIsSync = false;
        favHistoryInfo.nActionType = 8;
        favHistoryInfo.nID = 0;
        favHistoryInfo.nVersion = 4;
        favHistoryInfo.strHisValue = sttr;
        favHistoryInfo.floorId = "";
        favHistoryInfo.buildingId = "";
        // The extra value is set only for a non-empty imgUrl. It is the field that
        // buildSuggestionItems reads as the subtitle and that the duplicate check compares.
        if (!TextUtils.isEmpty(imgUrl)) {

            favHistoryInfo.strHisExtraValue = imgUrl;

        }
        favHistoryInfo.uid = uid;

        // The entry is dropped silently when no history instance exists.
        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            FavoriteHistory.getSearchHistoryInstance().addSearchHisInfo(sttr, favHistoryInfo, 8);
        }
    }

}
