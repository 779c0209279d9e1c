/*
 * Builds traffic-remind rows for the home and company commutes plus saved history routes, and runs
 * chained traffic searches for them. Remind keys and settings are read from RouteConfig and
 * TrafficRemindHistory. remindHelper hands out one set of keyword params at a time. After each
 * result (type 20) or skipped step (type 0 while not awaiting a search), update asks the helper
 * for the next set until none remain. Traffic results collect in mrtlResults keyed by label, and
 * observers are notified with the result type. registerSearchModel must be called before update
 * receives any results.
 */
package com.baidu.baidumaps.route.controller;

import android.text.TextUtils;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RemindKeyGenerator;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.TrafficRemindHelper;
import com.baidu.entity.pb.Mrtl;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.favorite.TrafficRemindHistory;
import com.baidu.platform.comapi.favorite.TrafficRemindHistoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class TrafficRemindModel extends RouteSearchBase implements TrafficRemindHelper.OnKeywordParamsListener {
    /**
     * Maps a content label to its mrtl_traffic, mrtl_distance and mrtl_duration values. A later
     * result with the same label overwrites the entry, and this class never clears the map.
     */
    private Map<String, HashMap<String, Object>> mrtlResults;
    /**
     * The same list instance is returned each time and refilled in place by buildRemindItems.
     */
    private List<Map<String, Object>> remindItems;
    private RouteSearchParam searchParam;
    private boolean hasPendingSearch;
    /**
     * When true, a type 0 result is reported to observers with its error code. When false, a type
     * 0 result just advances the remind chain.
     */
    public boolean awaitingSearchResult;
    public int searchResultError;
    /**
     * Built with this model as its listener, so submitKeywordParams receives the params it
     * produces.
     */
    private TrafficRemindHelper remindHelper;


    public TrafficRemindModel() {
        mrtlResults = new HashMap<String, HashMap<String, Object>>();
        remindItems = new ArrayList<Map<String, Object>>();
        searchParam = new RouteSearchParam();
        hasPendingSearch = false;
        awaitingSearchResult = false;

        if (remindHelper == null) {
            remindHelper = new TrafficRemindHelper(this);
        }
    }

    public Map<String, HashMap<String, Object>> getMrtlResults() {
        return mrtlResults;
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    public List<Map<String, Object>> getRemindItems() {
        return remindItems;
    }

    public TrafficRemindHelper getRemindHelper() {
        return remindHelper;
    }

    public void registerSearchModel() {
        // Registers this model with SearchResolver so that search results reach update;
        // unregisterSearchModel undoes it.
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void unregisterSearchModel() {
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    public List<Map<String, Object>> buildRemindItems() {
        // The list is cleared first so that repeated builds do not pile up rows.
        if (!remindItems.isEmpty()) {
            remindItems.clear();
        }
        Map<String, Object> homeItem = new HashMap<String, Object>();
        Map<String, Object> companyItem = new HashMap<String, Object>();
        HashMap<String, Object> homeData = GeoUtils.getHomeData();
        HashMap<String, Object> companyData = GeoUtils.getCompanyData();
        // Full rows are built only when both home and company data exist. Otherwise each row gets
        // only a false switch and its label.
        if (homeData != null && companyData != null) {
            String key = null;
            // A missing key is generated and saved, so the same key is returned on later builds.
            key = RouteConfig.getInstance().getRemindKey("home");
            if (TextUtils.isEmpty(key)) {
                key = RemindKeyGenerator.newKey();
                RouteConfig.getInstance().setRemindKey("home", key);
            }
            homeItem.put("traffic_remind_key", RouteConfig.getInstance().getRemindKey("home"));
            // The home row runs from company to home, and the company row runs from home to
            // company.
            homeItem.put("traffic_remind_start_name", GeoUtils.getName(companyData));
            homeItem.put("traffic_remind_start_loc", GeoUtils.getLocation(companyData));
            homeItem.put("traffic_remind_end_name", GeoUtils.getName(homeData));
            homeItem.put("traffic_remind_end_loc", GeoUtils.getLocation(homeData));
            homeItem.put("traffic_remind_switch", RouteConfig.getInstance().getRemindSwitch("home"));
            homeItem.put("traffic_remind_time", RouteConfig.getInstance().getRemindTime("home"));
            homeItem.put("traffic_remind_cycle", RouteConfig.getInstance().getRemindCycle("home"));

            key = RouteConfig.getInstance().getRemindKey("company");
            if (TextUtils.isEmpty(key)) {
                key = RemindKeyGenerator.newKey();
                RouteConfig.getInstance().setRemindKey("company", key);
            }
            companyItem.put("traffic_remind_key", RouteConfig.getInstance().getRemindKey("company"));
            companyItem.put("traffic_remind_start_name", GeoUtils.getName(homeData));
            companyItem.put("traffic_remind_start_loc", GeoUtils.getLocation(homeData));
            companyItem.put("traffic_remind_end_name", GeoUtils.getName(companyData));
            companyItem.put("traffic_remind_end_loc", GeoUtils.getLocation(companyData));
            companyItem.put("traffic_remind_switch", RouteConfig.getInstance().getRemindSwitch("company"));
            companyItem.put("traffic_remind_time", RouteConfig.getInstance().getRemindTime("company"));
            companyItem.put("traffic_remind_cycle", RouteConfig.getInstance().getRemindCycle("company"));
        } else {
            homeItem.put("traffic_remind_switch", false);
            companyItem.put("traffic_remind_switch", false);
        }
        homeItem.put("traffic_remind_label", "home");
        companyItem.put("traffic_remind_label", "company");
        remindItems.add(homeItem);
        remindItems.add(companyItem);

        TrafficRemindHistory history = TrafficRemindHistory.getSearchHistoryInstance();
        // History routes are added after the two fixed rows with the label "other". Any key whose
        // info comes back null is skipped.
        ArrayList<TrafficRemindHistoryInfo> historys = history.getRouteHisKey("", 8);
        if (historys != null && historys.size() > 0) {
            for (int i = 0; i < historys.size(); i++) {
                Map<String, Object> otherItem = new HashMap<String, Object>();
                TrafficRemindHistoryInfo historyInfo = history.getRouteHisInfo(historys.get(i).generateKey());
                if (historyInfo != null) {
                    otherItem.put("traffic_remind_key", historyInfo.key);
                    otherItem.put("traffic_remind_label", "other");
                    otherItem.put("traffic_remind_start_name", historyInfo.startNode.name);
                    otherItem.put("traffic_remind_start_loc", historyInfo.startNode.pt);
                    otherItem.put("traffic_remind_end_name", historyInfo.endNode.name);
                    otherItem.put("traffic_remind_end_loc", historyInfo.endNode.pt);
                    otherItem.put("traffic_remind_switch", historyInfo.switchState);
                    otherItem.put("traffic_remind_time", historyInfo.remindTime);
                    otherItem.put("traffic_remind_cycle", historyInfo.remindCycle);

                    remindItems.add(otherItem);
                }
            }
        }
        return remindItems;
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be an Integer result type; anything else makes this cast throw.
        Integer resultType = (Integer) data;
        switch (resultType.intValue()) {
            case 0:
                // A type 0 result that was being awaited clears the flag, copies the error code
                // and notifies observers with 0.
                if (awaitingSearchResult) {
                    awaitingSearchResult = false;
                    searchResultError = SearchResolver.getInstance().getSearchResultError();
                    setChanged();
                    notifyObservers(resultType);
                } else if (remindHelper != null) {
                    // A type 0 result that was not awaited skips the current step and requests the
                    // next one. When no params remain, the helper is marked as not running.
                    remindHelper.moveToNext();
                    List<Map<String, Object>> keywordParams = remindHelper.getCurrentParams();
                    if (keywordParams != null) {
                        RouteSearchManager.getInstance().searchRouteTraffic(keywordParams);
                    } else {
                        remindHelper.setRunning(false);
                    }
                }
                break;
            case 18:
                // The processed result uses searchParam. The progress dialog closes whether or not
                // processing succeeds, but observers hear 18 only on success.
                awaitingSearchResult = false;
                boolean ret = RouteSearchManager.getInstance().processSearchResult(
                        (String) SearchResolver.getInstance().querySearchResult(resultType.intValue(), 0),
                        resultType.intValue(), true, searchParam);
                MProgressDialog.dismiss();
                if (ret) {
                    setChanged();
                    notifyObservers(Integer.valueOf(18));
                }
                break;
            case 20:
                // On success, the loaded data is read from RouteSearchManager.mrtl.
                ret = RouteSearchManager.getInstance().loadMrtlResult(resultType.intValue());
                if (ret) {
                    Mrtl mrtl = RouteSearchManager.getInstance().mrtl;
                    for (Mrtl.Content content : mrtl.getContentList()) {
                        // Only contents with retCode 0 are stored, and distance and duration are
                        // added only when a route is present.
                        if (content.getRetCode() == 0) {
                            HashMap<String, Object> mrtlsMap = new HashMap<String, Object>();
                            mrtlsMap.put("mrtl_traffic", content.getTraffic());
                            Mrtl.Content.Route route = content.getRoute();
                            if (route != null) {
                                mrtlsMap.put("mrtl_distance", route.getDistance());
                                mrtlsMap.put("mrtl_duration", route.getDuration());
                            }
                            mrtlResults.put(content.getLabel(), mrtlsMap);
                        }
                    }

                    if (remindHelper != null) {
                        // Starts the next step of the chain before observers are notified with 20.
                        remindHelper.moveToNext();
                        List<Map<String, Object>> keywordParams = remindHelper.getCurrentParams();
                        if (keywordParams != null) {
                            RouteSearchManager.getInstance().searchRouteTraffic(keywordParams);
                        } else {
                            remindHelper.setRunning(false);
                        }
                    }

                    setChanged();
                    notifyObservers(Integer.valueOf(20));
                }
                break;
            default:
                break;
        }
    }

    public void refreshRemindState() {
        // Marks the chain as stopped, so the next syncRemindItems call starts it again from the
        // current params.
        if (remindHelper != null) {
            remindHelper.setRunning(false);
        }
    }

    @Override
    public void submitKeywordParams(List<Map<String, Object>> keywordParams) {
        // Null or empty params are ignored and no search is sent.
        if (keywordParams != null && !keywordParams.isEmpty()) {
            RouteSearchManager.getInstance().searchRouteTraffic(keywordParams);
        }
    }

    public void syncRemindItems() {
        if (remindHelper != null) {
            // Starts only when the chain is idle, so repeated calls never start a second chain. It
            // is marked as running only if there were params to search.
            if (!remindHelper.isRunning()) {
                List<Map<String, Object>> keywordParams = remindHelper.getCurrentParams();
                if (keywordParams != null) {
                    RouteSearchManager.getInstance().searchRouteTraffic(keywordParams);
                    remindHelper.setRunning(true);
                }
            }
        }
    }

}
