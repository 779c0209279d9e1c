/*
 * Ties the nearby page to search and navigation. The page calls setArguments, then start, which
 * fills a missing centre from the current location and registers this object with SearchResolver.
 * Category buttons, hot words, fast queries and scene words all end in searchByKeyword, except
 * scene categories, which become a message to the handler the page set. A recommendation opens
 * either a web page or a POI detail search whose answer comes back through update, guarded by
 * detailPending; destroy unregisters this object and drops the handler.
 */
package com.baidu.baidumaps.nearby.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.baidu.baidumaps.common.hotword.HotWordsManager;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.nearby.adapter.SceneTableAdapter;
import com.baidu.baidumaps.nearby.model.DiscountHint;
import com.baidu.baidumaps.nearby.view.NearbyFastQueryView;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * What the nearby page does: its arguments (a place to search around, "poipoint", or the user's
 * location), keyword searches around the centre, the category scenes (sent to the page's handler
 * as their message codes) and the recommended places.
 */
public class NearbyController implements Observer {
    /**
     * Half the side of the square search box, in the same integer units as the centre coordinates.
     */
    private static final int RADIUS = 1000;

    /**
     * Implemented by the page: saveListState runs before a keyword search leaves the page, and
     * updateDots follows the category pager.
     */
    public interface NearbyPageListener {
        void saveListState();

        void updateDots(int position);
    }

    /**
     * Filled by setArguments and start; a centerX and centerY of 0 and 0 mean no centre was given.
     */
    public static class PageParams {
        public Bundle arguments;
        public String searchType;
        public String placeName;
        public int centerX;
        public int centerY;
        public int pageIndex;
    }

    public final PageParams pageParams = new PageParams();
    public boolean isNormalMode = true;
    public DiscountHint discountHint;
    public String hintTitle;
    public String hintContent;
    public Dialog dialog;

    private final NearbyPage page;
    private NearbyPageListener pageListener;
    private Handler handler;
    private String pageTag;
    /**
     * True only between the start of a detail search and its answer, its cancel or destroy; update
     * ignores results while it is false.
     */
    private boolean detailPending;

    /**
     * Cancelling the progress dialog clears the pending flag first, so a late answer is ignored,
     * and then cancels the request.
     */
    public final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            detailPending = false;
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
        }
    };

    public final View.OnClickListener hotWordsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views carry their word as their tag; a missing tag or the "更多" tag starts no search.
            if (v.getTag() != null && !"更多".equals(v.getTag().toString())) {
                searchByKeyword(v.getTag().toString());
            }
        }
    };

    public final NearbyFastQueryView.OnQueryListener fastQueryListener = new NearbyFastQueryView.OnQueryListener() {
        @Override
        public void onQuery(String word) {
            log("fastQuery");
            searchByKeyword(word);
        }
    };

    public final SceneTableAdapter.SceneListener sceneListener = new SceneTableAdapter.SceneListener() {
        @Override
        public void onSceneClick(String word) {
            log("scene");
            searchByKeyword(word);
        }
    };

    public NearbyController(NearbyPage page) {
        this.page = page;
    }

    private Context context() {
        return page.getActivity();
    }

    private void log(String action) {
        // Log keys are the page tag plus the action, with NearbyPG when no tag was set, e.g.
        // "NearbyPG.scene".
        ControlLogStatistics.getInstance().addLog((pageTag == null ? "NearbyPG" : pageTag) + "." + action);
    }

    public void setPageTag(String tag) {
        pageTag = tag;
    }

    public void setPageListener(NearbyPageListener listener) {
        pageListener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** "wherefrom" poipoint searches around the given centre and name; else around the user. */
    public void setArguments(Bundle bundle) {
        pageParams.arguments = bundle;
        // searchType is only ever set here, to poipoint, and is never reset, so other sources
        // leave it as it was.
        if ("poipoint".equals(bundle.getString("wherefrom"))) {
            pageParams.searchType = "poipoint";
        }
        pageParams.placeName = bundle.getString("nearby_name");
        // The centre is overwritten only when both coordinates are present; otherwise it keeps its
        // earlier value, 0 and 0 on first use, which start replaces with the user's location.
        if (bundle.containsKey("center_pt_x") && bundle.containsKey("center_pt_y")) {
            pageParams.centerX = bundle.getInt("center_pt_x");
            pageParams.centerY = bundle.getInt("center_pt_y");
        }
    }

    public void start() {
        // Must run after setArguments; the location's longitude and latitude are cut to ints.
        if (pageParams.centerX == 0 && pageParams.centerY == 0) {
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            pageParams.centerX = (int) loc.longitude;
            pageParams.centerY = (int) loc.latitude;
        }
        HotWordsManager.getInstance().init();
        // Makes update receive search results until destroy unregisters this object.
        SearchResolver.getInstance().regSearchModel(this);
    }

    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(context());
    }

    public void prepareSearch() {
        log("directSearch");
    }

    /** The category buttons: a scene goes to the page's handler, the rest is a keyword search. */
    public void onCategoryClick(HashMap<String, String> item) {
        String action = item.get("action");
        log("category");
        // An action like "scene:12" sends a message with what 12 to the handler: the six
        // characters of "scene:" are skipped, and a non-numeric rest makes parseInt throw. Without
        // a handler, a scene item falls through to a keyword search by its "key".
        if (action != null && action.startsWith("scene:") && handler != null) {
            Message msg = Message.obtain(handler, Integer.parseInt(action.substring(6)));
            // The title is sent both as obj and in the data bundle, beside the centre the scene is
            // searched around.
            msg.obj = item.get("title");
            Bundle data = new Bundle();
            data.putString("title", item.get("title"));
            data.putInt("center_pt_x", pageParams.centerX);
            data.putInt("center_pt_y", pageParams.centerY);
            msg.setData(data);
            msg.sendToTarget();
        } else {
            searchByKeyword(item.get("key"));
        }
    }

    /** A search for the keyword within 1 km of the centre, run by the POI search page. */
    public void searchByKeyword(String keyword) {
        // A null or empty keyword returns before the list state is saved or anything navigates.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (pageListener != null) {
            pageListener.saveListState();
        }
        Bundle bundle = createSearchBundle(keyword,
                pageParams.placeName == null ? "我的位置" : pageParams.placeName, pageParams.centerX, pageParams.centerY);
        TaskManagerFactory.getTaskManager().navigateTo(context(), PoiSearchPage.class.getName(), bundle);
    }

    /** The POI search page's arguments for a search within 1 km of (x, y). */
    public static Bundle createSearchBundle(String keyword, String placeName, int x, int y) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_openapi", true);
        bundle.putBoolean("is_from_nearby", true);
        bundle.putString("search_key", keyword);
        bundle.putString("nearby_name", placeName);
        bundle.putInt("center_pt_x", x);
        bundle.putInt("center_pt_y", y);
        // Example: a centre of (12950000, 4825000) gives the box (12949000, 4824000) to (12951000,
        // 4826000).
        bundle.putInt("left_bottom_pt_x", x - RADIUS);
        bundle.putInt("left_bottom_pt_y", y - RADIUS);
        bundle.putInt("right_top_pt_x", x + RADIUS);
        bundle.putInt("right_top_pt_y", y + RADIUS);
        bundle.putInt("search_radius", RADIUS);
        return bundle;
    }

    /** A recommendation with a web page in extra opens it; otherwise its POI detail. */
    public void openRecommendDetail(String uid, String extra, String name, String address) {
        // Only http or https URLs in extra open the web shell; anything else, including an empty
        // extra, searches the POI by uid.
        if (!TextUtils.isEmpty(extra) && URLUtil.isNetworkUrl(extra)) {
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", extra);
            TaskManagerFactory.getTaskManager().navigateTo(context(), WebShellPage.class.getName(), bundle);
        } else {
            MProgressDialog.show(page.getActivity(), null, "正在搜索您所需的信息...", cancelListener);
            searchRecommendPoi(uid, new Bundle());
        }
    }

    public void openRecommendPlace(String uid, String name, String address, String extra) {
        openRecommendDetail(uid, extra, name, address);
    }

    public void searchRecommendPoi(String uid, Bundle bundle) {
        // A nonzero return from poiDetailSearch is taken as a request in flight; zero dismisses
        // the dialog at once, and no answer is waited for.
        detailPending = SearchManager.getInstance().poiDetailSearch(new PoiDetailSearchWrapper(uid, bundle)) != 0;
        if (!detailPending) {
            MProgressDialog.dismiss();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only answers to a pending detail search that arrive as an Integer result type are
        // handled.
        if (!detailPending || !(data instanceof Integer)) {
            return;
        }
        int type = (Integer) data;
        // Types 6 and 0 end the wait; other types leave the dialog open and the flag set. Type 0
        // always ends in the error toast, as does a type 6 without a detail object.
        if (type != 6 && type != 0) {
            return;
        }
        detailPending = false;
        MProgressDialog.dismiss();
        PoiDetailInfo detail = type == 6 ? (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1) : null;
        if (detail == null) {
            MToast.show(context(), SearchResolver.getInstance().getSearchErrorInfo(
                    SearchResolver.getInstance().getSearchResultError()));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", detail.uid);
        bundle.putInt("poi_type", detail.type);
        bundle.putString("poi_name", detail.name);
        bundle.putString("poi_addr", detail.addr);
        bundle.putInt("poi_x", detail.geo.getIntX());
        bundle.putInt("poi_y", detail.geo.getIntY());
        TaskManagerFactory.getTaskManager().navigateTo(context(), PoiDetailMapPage.class.getName(), bundle);
    }

    public void destroy() {
        SearchResolver.getInstance().unRegSearchModel(this);
        // Clearing the flag and the handler stops late search answers and scene messages from
        // acting on a page that is gone.
        detailPending = false;
        handler = null;
    }
}
