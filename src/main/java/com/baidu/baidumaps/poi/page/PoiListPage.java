/*
 * Shows one page of POI search results as a scrollable list and lets the user page through them,
 * refine them, and open detail, map or web pages from them. All search state sits in one
 * ComPlaceFilter.StateHolder that the page shares with PoiListPresenter. onCreateView rebuilds
 * that state from the arguments when the key or location changed, and onViewCreated draws it
 * through refreshPoiList. Paging, nearby, filter and correction searches go out through
 * SearchManager after a copy of the search bundle is stored in stateHolder.tmpBundle. Results come
 * back through the Observer update() callback, which restores state from that bundle and redraws,
 * or navigates on. The presenter, the network receiver and EventBus are registered in onResume and
 * released in onPause, so callbacks only arrive while the page is in front.
 */
package com.baidu.baidumaps.poi.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.util.ViewUtils;
import com.baidu.baidumaps.common.widget.GoBackTopbar;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.poi.adapter.PoiViewHolder;
import com.baidu.baidumaps.poi.controller.PoiListPresenter;
import com.baidu.baidumaps.poi.event.BookClickEvent;
import com.baidu.entity.pb.BusList;
import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.GotoBusLineListEvent;
import com.baidu.mapframework.common.beans.map.GotoMapEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.place.PlaceBookInfo;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mapframework.place.PlaceItem;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.ComPlaceFilter;
import com.baidu.mapframework.place.widget.ComPlaceFilterSearchWrapper;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.BusLineListSearchWrapper;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.pulltofresh.OnRefreshListener;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshBase;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.mapframework.widget.pulltofresh.StateModeInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.AppTools;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

/**
 * Search列表页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPage extends BaseGPSOffPage implements Observer {
    private static final String TAG = "PoiListActivity";

    static boolean sFlag = false;

    private ListView listView = null;
    private TextView showHiddenText = null;

    private TextView refreshTextView = null;

    private ImageView refreshCloseView = null;

    private RelativeLayout showHiddenFooter = null;
    private RelativeLayout refreshHeader = null;

    private GoBackTopbar goBackBar;
    /**
     * Boxed flag set to false each time the view is created and to true when the user leaves by
     * the back button or the topbar back icon; onDestroy drops pageArguments only when it is true.
     */
    private Boolean leavingPage;
    private PullToRefreshListView pullRefreshList;
    /**
     * The Bundle last taken from getArguments() in onCreateView; restoreState parses it into the
     * shared stateHolder.
     */
    private Bundle pageArguments;
    private ImageView topbarBackButton;
    private TextView topbarTitle;
    private RelativeLayout topbarMapLayout;
    private View rootView;
    /**
     * Filter widget placed in filterContainer; null when no filter UI could be built, which makes
     * refreshPoiList hide the filter area and the split line.
     */
    private ComPlaceFilter placeFilter;

    /**
     * Activity内所有的状态数据都在StateHolder中
     */
    private ComPlaceFilter.StateHolder stateHolder;
    /**
     * Adapter that renders the PoiItem list; fillPoiItems replaces its group on every refresh, and
     * both the handler and the wifi receiver ask it to redraw.
     */
    private PoiListAdapter poiAdapter;

    private LinearLayout bannerHeader = null;
    private LinearLayout bannerContainer = null;
    private LinearLayout floorTipsLayout = null;
    private AsyncImageView bannerImage = null;
    /**
     * Link of the current activity banner, set by updateBanner and opened by bannerClickListener
     * with ViewUtils.getUrlParams() appended.
     */
    private String bannerLink = null;

    /**
     * brandBannerView is the header row added to the list once; brandView is the inner block whose
     * visibility updateBrandBar switches per page.
     */
    private View brandBannerView;
    private View brandView;

    /**
     * movieBannerLayout is the list header, movieBanner the inner block hidden on any page after
     * the first or when the banner has no title.
     */
    private LinearLayout movieBannerLayout;
    private LinearLayout movieBanner;

    /**
     * Divider shown and hidden together with filterContainer by setFilterVisibility.
     */
    private View splitView;

    private BroadcastReceiver networkReceiver;
    /**
     * Wifi state last seen, so the receiver redraws the adapter only when the state really flips
     * rather than on every connectivity broadcast.
     */
    private boolean wifiConnected = false;

    /**
     * Holds the same StateHolder object as the stateHolder field; the page registers itself as its
     * view in onResume and unregisters in onPause.
     */
    private PoiListPresenter presenter = new PoiListPresenter();

    /**
     * At most one favorite check runs at a time; updateFavoriteStatus starts a new thread only
     * when this is null or has finished.
     */
    private Thread workerThread;

    /**
     * Key of the search shown last; onCreateView compares it with the "search_key" argument to
     * decide whether to rebuild state, and syncSearchKey updates it after every redraw.
     */
    private String lastSearchKey = null;

    private LinearLayout searchExtLayout;  // 搜索更多

    /**
     * True when the key equals "优惠" or "团购" ignoring case; onResume then asks the adapter to
     * update its image flag before redrawing.
     */
    boolean isDiscountOrGroupon = false;

    /**
     * Container found in the root view by initPlaceFilter; it stays null until that first lookup,
     * which is why the earlier removeAllViews call checks for null.
     */
    private FrameLayout filterContainer;

    /**
     * Ids of the last one-search and area search sent; update() drops error messages whose request
     * id does not match, and onPause cancels the pending request by these ids.
     */
    private int oneSearchRequestId;
    private int areaRequestId;
    /**
     * Keyword of the last correction search, returned by ErrorCorrectionHelper.getKeyword so a
     * hotel result can be handed on under the corrected word.
     */
    private String correctedKeyword;

    /**
     * Letter markers for list rows; fillPoiItems gives them out in order to non-bus rows, so the
     * eleventh such row and later ones all reuse the first marker.
     */
    public static final int[] markIconIds = {
            R.drawable.icon_marka, R.drawable.icon_markb, R.drawable.icon_markc,
            R.drawable.icon_markd, R.drawable.icon_marke, R.drawable.icon_markf,
            R.drawable.icon_markg, R.drawable.icon_markh, R.drawable.icon_marki,
            R.drawable.icon_markj};    // A-J

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when the message comes
     * from the favorite worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Posted by onCreateView on a fresh entry so the list opens scrolled to its first row.
            case 15926:
                if (listView != null) {
                    listView.setSelection(0);
                }
                break;
            // Posted by the favorite worker only when a row in the captured visible range changed
            // its favorite flag.
            case 31314:
                if (poiAdapter != null) {
                    poiAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Shows the "did you mean" header and the choice dialog for the strings in
     * stateHolder.errorCorrection, and runs the corrected search; initListView creates it only
     * when that array is present.
     */
    private class ErrorCorrectionHelper {
        private TextView keyWordView;
        private TextView wordCountView;
        private ListView listView;
        private View arrowView;
        /**
         * The correction strings captured at construction; later changes to
         * stateHolder.errorCorrection do not replace them.
         */
        private String[] corrections;

        private BMAlertDialog correctionDialog;

        /**
         * Set when a corrected search has been sent and cleared by reset() after a search error;
         * needsCorrection reads it when the result arrives.
         */
        private boolean searched = false;

        private LinearLayout headView;

        /**
         * Throws NullPointerException when the state carries no corrections, so callers must check
         * stateHolder.errorCorrection first, as initListView does.
         */
        ErrorCorrectionHelper() throws NullPointerException {
            if (stateHolder.errorCorrection == null) {
                throw new NullPointerException("");
            }
            corrections = stateHolder.errorCorrection;
            // Inflated with no parent so it can be added to the list as a header view by
            // attachHeader.
            headView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout
                    .poilist_error_correction_headview, null);
        }

        /**
         * True only after a corrected search whose new result has no further corrections and for
         * which SearchUtil.shouldJump2List is false; update() then leaves the list for the map or
         * hotel page.
         */
        private boolean needsCorrection() {
            // 根据修正字段，结果类型以及POI数量判断
            return searched && (stateHolder.errorCorrection == null
                    && !SearchUtil.shouldJump2List(stateHolder.poiResult));
        }

        private void reset() {
            searched = false;
        }

        private String getKeyword() {
            return correctedKeyword;
        }

        /**
         * Uses an area search when the current state is a nearby search and a one-search
         * otherwise, then marks the helper as searched so update() checks needsCorrection on the
         * result.
         */
        private void searchCorrected(String keyword, Map<String, Object> paramTraffic) {
            correctedKeyword = keyword;
            String searchType = stateHolder.isNearBySearch ? "area" : "one";
            presenter.search(searchType, keyword, paramTraffic);

            searched = true;
        }

        /**
         * Dismisses only a showing dialog but always drops the reference, so a new dialog is built
         * on the next tap.
         */
        private void dismissDialog() {
            if (correctionDialog != null && correctionDialog.isShowing()) {
                correctionDialog.dismiss();
            }
            correctionDialog = null;
        }

        /**
         * Lists every correction; picking one shows the progress dialog, closes this dialog and
         * searches that word with the dialog's da_src tag.
         */
        private void showChoiceDialog() {
            correctionDialog = new BMAlertDialog.Builder(getActivity())
                    .setTitle(R.string.poi_correction_wd_title)
                    .setItems(corrections, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MProgressDialog.show(getActivity(),
                                    null, "正在搜索您所需的信息...");
                            dismissDialog();
                            Map<String, Object> param = new HashMap<>();
                            param.put("da_src", "poiSerchPG.recerr");
                            param.put("sug", "0");
                            searchCorrected(corrections[which], param);
                        }
                    })
                    .create();

            correctionDialog.show();
        }

        /**
         * Removes the header only once the state holds no corrections, so the header stays while
         * the current result still offers corrections; refreshPoiList calls this on every redraw.
         */
        void removeHeader() {
            if (listView != null && headView != null && stateHolder.errorCorrection == null) {
                listView.removeHeaderView(headView);
            }
        }

        /**
         * Joins all corrections into one comma-separated label, shows their count, wires the click
         * handler and adds the header to the given list.
         */
        void attachHeader(ListView listView) {
            if (listView != null && headView != null) {
                this.listView = listView;
                keyWordView = (TextView) headView.findViewById(R.id.key_word);
                wordCountView = (TextView) headView.findViewById(R.id.word_count);
                arrowView = headView.findViewById(R.id.arrow_image);
                String content = "";
                int len = corrections.length;
                for (int i = 0; i < len; i++) {
                    // Each word is followed by a comma and the last one is cut off below:
                    // {"a","b"} gives "a,b," and then "a,b".
                    content += corrections[i] + ",";
                }
                content = content.substring(0, content.length() - 1);
                keyWordView.setText(content);
                // Both width checks can apply; a screen wider than 1000 ends with 16 ems, one
                // between 801 and 1000 with 12, narrower screens keep the layout default.
                if (SysOSAPIv2.getInstance().getScreenWidth() > 800) {
                    keyWordView.setMaxEms(12); // 最多一行显示12个关键字
                }
                if (SysOSAPIv2.getInstance().getScreenWidth() > 1000) {
                    keyWordView.setMaxEms(16);
                }
                wordCountView.setText("共" + len + "个");

                // With one correction there is nothing to choose from, so the count and arrow are
                // hidden and a tap searches directly.
                if (len == 1) {
                    wordCountView.setVisibility(View.INVISIBLE);
                    arrowView.setVisibility(View.INVISIBLE);
                }

                headView.findViewById(R.id.rootView).setOnClickListener(clickListener);
                listView.addHeaderView(headView);
            }
        }

        /**
         * More than one correction opens the choice dialog; exactly one starts its search at once
         * with the header's own da_src and da_act tags.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (corrections != null) {
                    if (corrections.length > 1) {
                        StatisticsManager.getInstance().addLog("errAlert");
                        showChoiceDialog();
                    } else if (corrections.length == 1) {
                        MProgressDialog.show(getActivity(),
                                null, "正在搜索您所需的信息...");
                        Map<String, Object> param = new HashMap<>();
                        param.put("da_src", "localResultPg.correctBt");
                        param.put("da_act", "click");
                        searchCorrected(corrections[0], param);
                    }
                }
            }
        };
    }

    private ErrorCorrectionHelper errorCorrectionHelper;

    /**
     * Passes the tapped row and its type to openPoiDetail, where the type becomes the "poi_tab"
     * value of the detail page.
     */
    private PoiViewHolder.ItemClickListener guideClickListener = new
            PoiViewHolder.ItemClickListener() {
                @Override
                public void onItemClick(int position, int type) {
                    ControlLogStatistics.getInstance().addLog("PoiListPG.guideClick");
                    openPoiDetail(position, false, true, type);
                }
            };

    /**
     * Search calls made by the place filter; one-search and area request ids are stored so
     * update() can match their errors, while force searches keep no id.
     */
    private ComPlaceFilterSearchWrapper searchWrapper = new ComPlaceFilterSearchWrapper() {

        @Override
        public void oneSearch(String key, String city, int pageNum, MapBound bound, int level, Point
                locPt, Map<String, Object> extParam) {
            oneSearchRequestId = SearchManager.getInstance().oneSearch(new OneSearchWrapper
                    (key, city, pageNum, bound, level, locPt,
                            extParam));
        }

        @Override
        public void areaSearch(String key, int city, int pageNum, int level, MapBound searchBound,
                               MapBound rect, Point locPt, Map<String, Object> extParam) {
            areaRequestId = SearchManager.getInstance().areaSearch(new AreaSearchWrapper(
                    key, city, pageNum, level, searchBound,
                    rect, locPt, extParam));
        }

        @Override
        public void forceSearch(String key, int city, int pageNum, MapBound rect, int level,
                                Point locPt, Map<String, Object> extParam) {
            SearchManager.getInstance().forceSearch(new ForceSearchWrapper(
                    key, city, pageNum, rect, level, locPt, extParam));

        }
    };

    /**
     * Returns the cached root view, building it once; returns null after calling goBack when there
     * is no state to show.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        super.onCreateView(inflater, container, savedInstanceState);
        leavingPage = false;

        // When the page is reached by going back, the existing state and scroll position are kept
        // as they are.
        if (!isNavigateBack()) {
            if (getArguments() != null) {
                pageArguments = getArguments();
                int centerX = pageArguments.getInt("loc_x");
                int centerY = pageArguments.getInt("loc_y");

                // State is rebuilt when there was no earlier key, the key changed, or the given
                // location differs from the stored one; otherwise the previous result is reused.
                if (lastSearchKey == null || !lastSearchKey.equals(pageArguments.getString(
                        "search_key")) || (stateHolder != null && (centerX !=
                        stateHolder.locX || centerY != stateHolder.locY))) {

                    // Dropped so a new filter is created the next time initPlaceFilter runs.
                    placeFilter = null;
                    lastSearchKey = pageArguments.getString("search_key");
                    if ("优惠".equalsIgnoreCase(lastSearchKey) || "团购".equalsIgnoreCase(lastSearchKey)) {
                        isDiscountOrGroupon = true;
                    } else {
                        isDiscountOrGroupon = false;
                    }
                    // A new StateHolder is created and shared by reference, so the presenter and
                    // this page read and write the same object from here on.
                    presenter.stateHolder = new ComPlaceFilter.StateHolder();
                    stateHolder = presenter.stateHolder;
                    restoreState(pageArguments);
                }
            }

            Message.obtain(handler, 15926).sendToTarget();
        }

        // Without any state there is nothing to list, so the page leaves at once and returns no
        // view.
        if (stateHolder == null) {
            goBack(null);
        } else {
            // The view tree is built only once and reused across view recreation; onDestroyView
            // detaches it from its parent so it can be attached again.
            if (rootView == null) {
                rootView = View.inflate(getActivity(), R.layout.poi_list, null);
                initViews();
                initPlaceFilter();
            }

            if (rootView == null) {
                goBack(null);
            }
            view = rootView;
        }

        return view;
    }

    /**
     * Detaches the cached root view so it can be reused by the next onCreateView instead of
     * failing because it already has a parent.
     */
    @Override
    public void onDestroyView() {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (leavingPage) {
            pageArguments = null;
        }
    }

    /**
     * Fills the list and headers from the state, then logs the page show only for a fresh entry.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshPoiList();
        logPageShow();
    }

    /**
     * Cancels the pending one-search or area search matching the result type, stops the
     * pull-to-refresh spinner, and releases the presenter, receiver, EventBus and go-back bar that
     * onResume set up.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (stateHolder.resultType == 11) {
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper(oneSearchRequestId));
        } else if (stateHolder.resultType == 21) {
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper(areaRequestId));
        }
        // Shows the current page number, one-based: page index 2 shows 3.
        pullRefreshList.setCurPageText(stateHolder.pageIndex + 1);
        pullRefreshList.onRefreshComplete();
        presenter.unRegisterView(this);
        presenter.pause();
        if (networkReceiver != null) {
            BaiduMapApplication.getInstance().unregisterReceiver(networkReceiver);
        }

        if (goBackBar != null) {
            goBackBar.setVisibility(View.GONE);
            presenter.setGoBackBarShown(false);
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers the presenter, the connectivity receiver and EventBus; each is released in
     * onPause, so the pairs must stay balanced.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isDiscountOrGroupon) {
            poiAdapter.updateImageFlag();
        }
        presenter.resume();
        presenter.registerView(this);
        if (poiAdapter != null) {
            poiAdapter.notifyDataSetChanged();
        }

        // 监听wifi变化, 通知更新有没有wifi/非wifi状态
        wifiConnected = NetworkUtil.isWifiConnected(getActivity().getApplicationContext());
        // The receiver is created once and reused; it is registered again on every resume because
        // onPause unregisters it.
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reads wifi state again and redraws only when it differs from the stored
                    // value.
                    if (poiAdapter != null && getActivity() != null) {
                        if (wifiConnected != NetworkUtil.isWifiConnected(getActivity()
                                .getApplicationContext())) {
                            wifiConnected = NetworkUtil.isWifiConnected(getActivity()
                                    .getApplicationContext());
                            poiAdapter.notifyDataSetChanged();
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        // Listens to an application-defined connectivity action rather than the system broadcast.
        intentFilter.addAction("com.baidu.BaiduMap.CONNECTIVIY_CHANGED");
        BaiduMapApplication.getInstance().registerReceiver(networkReceiver, intentFilter, null, null);

        EventBus.getDefault().register(this);

        // Gives the presenter the city code of the current result when the result names a city.
        if (stateHolder.poiResult != null && stateHolder.poiResult.getCurrentCity() != null) {
            presenter.setCityId(stateHolder.poiResult.getCurrentCity().getCode());
        }
    }

    @Override
    public String getPageLogTag() {
        return "PoiListPG";
    }

    /**
     * Order matters: parseArguments fills the state, commitTmpState commits the pending filter
     * selections, and restoreFilterState then overrides them with any indexes stored in the
     * bundle.
     */
    private void restoreState(Bundle savedInstanceState) {
        presenter.parseArguments(savedInstanceState);

        commitTmpState();
        restoreFilterState(savedInstanceState);
    }

    /**
     * Filter container and divider always share one visibility.
     */
    private void setFilterVisibility(int vis) {
        filterContainer.setVisibility(vis);
        splitView.setVisibility(vis);
    }

    /**
     * 根据stateHolder中的内容，刷新POI列表，
     */
    private void refreshPoiList() {
        if (errorCorrectionHelper != null) {
            errorCorrectionHelper.removeHeader();
        }

        // Banner, movie banner, search-more rows and brand bar are updated first; each shows only
        // on page 0.
        updateBanner();
        updateMovieBanner();
        updateSearchExt();
        updateBrandBar();

        if (stateHolder.poiResult != null) {

            pullRefreshList.setCurPageText(stateHolder.pageIndex + 1);

            try {
                // The refresh header's tag tracks its state: 1 attached, 0 detached by this
                // method, -1 closed by the user; a closed header is never added back because only
                // tag 0 triggers re-adding.
                if ("push".equals(stateHolder.searchFrom) && ("discount".equals(stateHolder
                        .placeType) || "groupon".equals(stateHolder.placeType))) {
                    if (((Integer) refreshHeader.getTag()) == 0) {
                        listView.addHeaderView(refreshHeader);
                        refreshHeader.setTag(1);
                    }
                    refreshTextView.setText("查看当前位置附近" + stateHolder.curKey);
                } else {
                    if (1 == ((Integer) refreshHeader.getTag())) {
                        listView.removeHeaderView(refreshHeader);
                        refreshHeader.setTag(0);
                    }
                }
            } catch (Exception e) {
                // Any error while switching the header is logged and the rest of the redraw
                // continues.
                Logger.log(TAG, e.getMessage());
            }

            // The filter area is shown only when a filter widget exists and the state says the
            // result has spinner filters.
            if (placeFilter != null) {
                placeFilter.updateUI();

                if (stateHolder.isHasSpinnerFilter) {
                    setFilterVisibility(View.VISIBLE);
                } else {
                    setFilterVisibility(View.GONE);
                }
            } else {
                setFilterVisibility(View.GONE);
            }

            // 新增加门常开的显示状态
            if (stateHolder.pageIndex == 0 && stateHolder.isAccFlags) {
                fillPoiItems(true);
                if (stateHolder.totalPoi > 1 && stateHolder.totalPoi > poiAdapter.getCount()) {
                    // 只有在显示的列表不完整时才显示“显示完整结果”
                    if (((Integer) showHiddenFooter.getTag()) == 0) {
                        listView.addFooterView(showHiddenFooter);
                        showHiddenFooter.setTag(1);
                    }

                    showHiddenText.setText(getResources().getString(R.string.poi_showhidden,
                            stateHolder.totalPoi));
                } else {
                    listView.removeFooterView(showHiddenFooter);
                    showHiddenFooter.setTag(0);
                }
                // The filtered first page cannot be paged.
                pullRefreshList.setMode(StateModeInfo.Mode.DISABLED);
                // Cleared here; showMoreAccPois sets it again when the user asks for the full
                // list.
                stateHolder.isAccShowed = false;
            } else {
                fillPoiItems(false);
                if (1 == ((Integer) showHiddenFooter.getTag())) {
                    listView.removeFooterView(showHiddenFooter);
                    showHiddenFooter.setTag(0);
                }
                // Pages hold ten POIs and the count rounds up: 23 results give 2 pages plus 1 for
                // the remainder, 3 pages.
                int totalPages = stateHolder.totalPoi / 10;
                if (stateHolder.totalPoi % 10 > 0) {
                    totalPages++;
                }

                // With 3 pages, index 0 allows pull up only, index 2 pull down only, and index 1
                // both ways.
                if (stateHolder.pageIndex == 0) {
                    pullRefreshList.setMode(StateModeInfo.Mode.PULL_UP_TO_REFRESH);
                } else if (stateHolder.pageIndex == totalPages - 1) {
                    pullRefreshList.setMode(StateModeInfo.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    pullRefreshList.setMode(StateModeInfo.Mode.BOTH);
                }

                // only one page
                if (stateHolder.pageIndex == 0 && stateHolder.totalPoi <= 10) {
                    pullRefreshList.setMode(StateModeInfo.Mode.DISABLED);
                }
            }

            // Any bus line in the list hides the map button.
            if (poiAdapter.busLineCount != 0) {
                topbarMapLayout.setVisibility(View.INVISIBLE);
            }
            // 设置搜索标题
            updateSearchKeyTitle();
            // Records the shown key so the next onCreateView can tell whether the search changed.
            syncSearchKey();
            // Favorite flags are checked off the UI thread and the list is redrawn later if
            // needed.
            updateFavoriteStatus();

            if (presenter.isGoBackBarShown() && goBackBar != null) {
                goBackBar.setVisibility(View.VISIBLE);
            }

            // 设置为第一条
            listView.setSelection(0);
            // An address result is a single row, so paging is always off for it.
            if (stateHolder.isAddr) {
                pullRefreshList.setMode(StateModeInfo.Mode.DISABLED);
            }
        }
    }

    /**
     * Logs the page show, and the filter show when the filter is visible, only for a fresh entry,
     * so going back to the page is not counted again.
     */
    private void logPageShow() {
        if (!isNavigateBack()) {
            if (filterContainer != null && filterContainer.getVisibility() == View.VISIBLE) {
                ControlLogStatistics.getInstance().addArg("cat", stateHolder.placeType);
                ControlLogStatistics.getInstance().addLog("PoiListPG.filterShow");
            }

            ControlLogStatistics.getInstance().addArg("cat", stateHolder.placeType);
            ControlLogStatistics.getInstance().addLog("PoiListPG.show");
        }
    }

    /**
     * Rebuilds the filter area: the widget is created once with this page's search wrapper, bound
     * to the current stateHolder, and dropped when its UI cannot be initialised.
     */
    private void initPlaceFilter() {
        if (filterContainer != null) {
            filterContainer.removeAllViews();
        }

        if (placeFilter == null) {
            placeFilter = new ComPlaceFilter(getActivity(), null, null, null);
            placeFilter.setSearchWrapper(searchWrapper);
        }
        placeFilter.mStateHolder = stateHolder;
        // A failed init leaves placeFilter null, so nothing is added and refreshPoiList keeps the
        // area hidden.
        if (!placeFilter.initPlaceFilterUI()) {
            placeFilter = null;
        }

        filterContainer = (FrameLayout) rootView.findViewById(R.id.place_filter);
        if (placeFilter != null) {
            filterContainer.addView(placeFilter);
        }
        splitView = rootView.findViewById(R.id.spliteView);
    }

    /**
     * 填充POI列表
     */
    private void fillPoiItems(boolean isAcc) {
        // An address result becomes one row from stateHolder.poiDetail; its address line names the
        // first POI of the result when there is one.
        if (stateHolder.isAddr) {
            ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
            PoiItem item = new PoiItem();
            PoiDetailInfo detailInfo = stateHolder.poiDetail;
            item.name = detailInfo.name;
            if (stateHolder.poiResult.getContentsCount() > 0) {
                item.addr = "此处有" + stateHolder.poiResult.getContents(0).getName();
            } else {
                item.addr = stateHolder.poiDetail.addr;
            }
            item.distance = distanceFromLocation(detailInfo.geo);
            item.pt = detailInfo.geo;
            item.cityId = detailInfo.cityId;
            item.floorId = detailInfo.floorId;
            item.buildingId = detailInfo.buildingId;
            item.uid = detailInfo.uid;
            item.viewType = 12;
            // Reads the first address entry of the result; a non-zero precise value marks the
            // address as precise.
            item.isAddrPrecise = stateHolder.poiResult.getAddrs(0).getPrecise() != 0;
            poiItems.add(item);
            poiAdapter.setGroup(poiItems);
        } else {

            List<PoiResult.Contents> pois = stateHolder.poiResult.getContentsList();
            // With no POIs the method returns and the adapter keeps the rows it had.
            if (pois == null || pois.isEmpty()) {
                return;
            }

            List<PoiItem> poiItems = new ArrayList<PoiItem>();

            // i walks all POIs while j counts only rows that took a letter marker, so bus rows and
            // skipped POIs do not use up letters.
            for (int i = 0, j = 0; i < pois.size(); i++) {
                PoiResult.Contents poi = pois.get(i);
                if (isAcc && poi.getAccFlag() != 1) {
                    continue;
                }
                PoiItem item = new PoiItem();
                // A POI may carry a cloud template; when its bytes fail to parse the error is
                // logged and the row has no template.
                if (poi.hasCloudTemplate() && !poi.getCloudTemplate().isEmpty()) {
                    try {
                        item.template = Template.parseFrom(poi.getCloudTemplate().toByteArray());
                    } catch (InvalidProtocolBufferMicroException e) {
                        Logger.log(TAG, e.getMessage());
                    }
                }
                item.poiData = poi;
                item.name = poi.getName();
                item.buildingId = poi.getIndoorParentUid();
                item.floorId = poi.getIndoorFloor();
                item.listShow = poi.getListShow();
                item.viewType = poi.getViewType();
                item.uid = poi.getUid();
                item.addr = poi.getAddr();
                item.pt = PBConvertUtil.decryptPoint(poi.getGeo());
                item.telephone = poi.getTel();
                item.pano = poi.getPano();
                item.mShowTemplet = poi.getShow();
                item.recReason = poi.getRecReasonList();

                // City id is set only when the result names a current city; otherwise the row
                // keeps the PoiItem default.
                if (stateHolder.poiResult.getCurrentCity() != null) {
                    item.cityId = stateHolder.poiResult.getCurrentCity().getCode();
                }
                item.type = poi.getPoiType();
                item.placeType = stateHolder.placeType;
                item.searchType = stateHolder.resultType;
                item.pageIndex = stateHolder.pageIndex;
                item.searchFrom = stateHolder.searchFrom;
                item.startTime = poi.getStartTime();
                item.endTime = poi.getEndTime();
                item.has_rtbus = poi.getHasRtbus();
                item.rtbus_update_time = poi.getRtbusUpdateTime();
                item.tip_rtbus = poi.getTipRtbus();
                item.poi_type_text = poi.getPoiTypeText();
                item.specialVehicle = poi.getKindtype();

                // Types 2 and 4 get the bus icon; all other rows get letters: bus, shop, shop
                // gives bus icon, A, B.
                if (item.type == 2 || item.type == 4) {
                    item.iconId = R.drawable.icon_list_bus;
                } else {
                    if (j < 10) {
                        item.iconId = markIconIds[j++];
                    } else {
                        item.iconId = markIconIds[0];
                    }
                }

                // 处理多标点地址
                if ((item.type == 1 || item.type == 3) && poi.getAddr() != null && poi.getAddr().length() != 0) {
                    StringBuilder sb = new StringBuilder(128);
                    String[] tmp = poi.getAddr().split(";");
                    for (int k = 0; k < tmp.length; k++) {
                        if (k == 0) {
                            sb.append(tmp[k]);
                        } else {
                            if (!tmp[k].equals(tmp[k - 1])) {
                                sb.append(";");
                                sb.append(tmp[k]);
                            }
                        }
                    }

                    item.addr = sb.toString();
                }

                // Distance text comes from distanceToPoi, which may be empty when no reference
                // point applies.
                item.distance = distanceToPoi(poi);
                // Place details are read only when the POI's source name is registered in
                // PlaceField and the POI has detail info; otherwise the row's place stays unset.
                if (poi.hasExt() && PlaceField.getInstance().containsPlace(poi.getExt().getSrcName())) {
                    PoiResult.Contents.Ext placeParam = poi.getExt();
                    PlaceItem place = new PlaceItem();
                    if (placeParam.hasDetailInfo()) {
                        place.srcName = placeParam.getSrcName();
                        PoiResult.Contents.Ext.DetailInfo detailInfo = placeParam.getDetailInfo();
                        place.rate = detailInfo.getOverallRating();
                        place.commentCount = detailInfo.getCommentNum();
                        place.price = detailInfo.getPrice();
                        place.priceText = detailInfo.getPriceText();
                        place.tag = detailInfo.getTag();
                        place.image = detailInfo.getImage();
                        place.premiumFlag = String.valueOf(detailInfo.getPremiumFlag());
                        place.grouponFlag = String.valueOf(detailInfo.getGrouponFlag());
                        place.movieFlag = detailInfo.getMovieFlag();
                        place.showInfo = detailInfo.getShowInfo();
                        place.discountTotal = String.valueOf(detailInfo.getDiscountTotal());
                        if (detailInfo.hasPremiumInfo()) {
                            PoiResult.Contents.Ext.DetailInfo.PremiumInfo discount = detailInfo
                                    .getPremiumInfo();
                            place.discountContent = discount.getDiscountContent();
                            place.discountDl = discount.getDiscountDl();
                            place.discountId = discount.getDiscountId();
                            place.discountEnName = discount.getName();
                        }
                        place.grouponTotal = String.valueOf(detailInfo.getGrouponTotal());
                        if (detailInfo.hasGrouponInfo()) {
                            PoiResult.Contents.Ext.DetailInfo.GrouponInfo grouponInfo = detailInfo
                                    .getGrouponInfo();
                            place.grouponNum = grouponInfo.getGrouponNum();
                            place.grouponPrice = grouponInfo.getGrouponPrice();
                            place.regularPrice = grouponInfo.getRegularPrice();
                            place.grouponTitle = grouponInfo.getGrouponTitle();
                            place.grouponUrlMobile = grouponInfo.getGrouponUrlMobile();
                            place.mGrouponWebappUrl = grouponInfo.getGrouponWebappUrl();
                            place.mGrouponReservation = "1".equals(grouponInfo.getGrouponReservation
                                    ());
                        }
                        // The flag list is copied into a new ArrayList for the row.
                        place.iconFlagArray = new ArrayList<String>(detailInfo.getFlagList());
                        // Only the first original-price entry is used for the row; further entries
                        // are read but not kept.
                        if (detailInfo.hasOrilInfo()) {
                            List<Map<String, String>> orilList = new ArrayList<Map<String, String>>();
                            for (PoiResult.Contents.Ext.DetailInfo.OrilInfo.OrilDetail detail :
                                    poi.getExt().getDetailInfo().getOrilInfo().getOrilDetailList()) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("oril_price", detail.getOrilPrice());
                                map.put("oril_type", detail.getOrilType());
                                orilList.add(map);
                            }
                            if (!orilList.isEmpty()) {
                                place.orilPrice = orilList.get(0).get("oril_price");
                                place.orilType = orilList.get(0).get("oril_type");
                            }
                        }
                        // Booking info is attached only when at least one of phone, web or other
                        // channel is present.
                        if (detailInfo.hasBookInfo()) {
                            PoiResult.Contents.Ext.DetailInfo.BookInfo book = detailInfo
                                    .getBookInfo();

                            PlaceBookInfo bookInfo = new PlaceBookInfo();

                            if (book.hasTel()) {
                                PoiResult.Contents.Ext.DetailInfo.BookInfo.Tel tel = book.getTel();
                                PlaceBookInfo.Tel_Info telInfo = bookInfo.new Tel_Info();
                                telInfo.title = tel.getTitle();
                                telInfo.content = tel.getContent();
                                bookInfo.mTelInfo = telInfo;
                            }

                            if (book.hasWeb()) {
                                PoiResult.Contents.Ext.DetailInfo.BookInfo.Web web = book.getWeb();
                                PlaceBookInfo.Web_Info webInfo = bookInfo.new Web_Info();
                                webInfo.title = web.getTitle();
                                webInfo.content = web.getContent();
                                bookInfo.mWebInfo = webInfo;
                            }

                            if (book.hasComs()) {
                                PoiResult.Contents.Ext.DetailInfo.BookInfo.Coms coms = book.getComs();
                                PlaceBookInfo.Com_Info comInfo = bookInfo.new Com_Info();
                                comInfo.title = coms.getTitle();
                                comInfo.content = coms.getContent();
                                comInfo.type = coms.getType();
                                bookInfo.mComInfo = comInfo;
                            }

                            if (book.hasTel() || book.hasWeb() || book.hasComs()) {

                                place.bookInfo = bookInfo;
                            }

                        }
                        if (detailInfo.hasMovieFilmCount()) {
                            place.mMovieFilmCount = detailInfo.getMovieFilmCount();
                        }
                        if (detailInfo.hasWapBookable()) {
                            // Bookable only when the value is exactly "1".
                            place.isBookable = detailInfo.getWapBookable() != null && "1".equals(
                                    detailInfo.getWapBookable());
                        }
                        place.mSceneryGrade = detailInfo.getGrade();
                        place.mSceneryDiscount = detailInfo.getDiscount();

                        // 增加LeftIcon
                        if (detailInfo.hasFlagOnLeft()) {
                            place.leftFlag = detailInfo.getFlagOnLeft();
                        }

                        //主要是为美食排号提供query字段
                        if (detailInfo.hasMeishipaihao()) {
                            PlaceItem.CaterQueueInfo info = Objects.requireNonNull(place).new
                                    CaterQueueInfo();
                            if (detailInfo.getMeishipaihao().hasIsOk() && detailInfo.getMeishipaihao().getIsOk() > 0) {
                                info.isOk = true;
                            } else {
                                info.isOk = false;
                            }
                            if (detailInfo.getMeishipaihao().hasMain()) {
                                if (detailInfo.getMeishipaihao().getMain().hasThirdFrom()) {
                                    info.thirdFrom = detailInfo.getMeishipaihao().getMain()
                                            .getThirdFrom();
                                }

                                if (detailInfo.getMeishipaihao().getMain().hasThirdId()) {
                                    info.thirdId = detailInfo.getMeishipaihao().getMain().getThirdId();
                                }

                            }

                            place.caterQueueInfo = info;
                        }

                        item.place = place;
                    }
                }

                poiItems.add(item);
            }

            // Replaces the whole adapter group with the newly built rows.
            poiAdapter.setGroup((ArrayList<PoiItem>) poiItems);
        }
    }

    /**
     * 判断POI是否为收藏
     */
    private boolean isFavoritePoi(PoiItem item) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        FavSyncPoi favSyncPoi = toFavSyncPoi(item);
        String key = fav.getExistKeyByInfo(favSyncPoi);
        FavSyncPoi syncPoi = fav.getFavPoiInfo(key);
        if (key != null && syncPoi != null && syncPoi.getActionType() == 2) {
            key = null;
        }
        return fav.isExistPoiKey(key);
    }

    /**
     * 初始化顶部条
     */
    private void initTopbar() {
        topbarTitle = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
        topbarBackButton = (ImageView) rootView.findViewById(R.id.iv_topbar_left_back);
        topbarMapLayout = (RelativeLayout) rootView.findViewById(R.id
                .tv_topbar_right_map_layout);

        topbarBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("PoiListPG.back");
                // 记录当前的筛选状态
                saveFilterState(stateHolder.searchBundle);

                // 记录当前pageIndex, accShowed状态
                Bundle bundle = new Bundle();
                if (presenter != null && stateHolder != null) {
                    bundle.putInt("page_index", stateHolder.pageIndex);
                    if (stateHolder.isAccFlags) {
                        bundle.putInt("acc_flag", 1);
                    } else {
                        bundle.putInt("acc_flag", 0);
                    }
                }

                // The previous page receives the current page index and open-door flag (1 or 0).
                goBack(bundle);
                leavingPage = true;
            }
        });
        topbarMapLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap();
                ControlLogStatistics.getInstance().addLog("PoiListPG.toMapBt");
            }
        });

        goBackBar = (GoBackTopbar) rootView.findViewById(R.id.common_go_back_bar);
        // The go-back bar's back button uses goBack() without a result bundle, unlike the topbar
        // back icon.
        goBackBar.setBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Closing the bar also tells the presenter, which refreshPoiList checks before showing it
        // again.
        goBackBar.setDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackBar.setVisibility(View.GONE);
                presenter.setGoBackBarShown(false);
            }
        });
    }

    /**
     * pull to refresh框架中的nextpage, previouspage接口
     */
    public void nextPage() {
        ControlLogStatistics.getInstance().addLog("PoiListPG.nextPageBt");
        pageSearch(1);
    }

    public void previousPage() {
        ControlLogStatistics.getInstance().addLog("PoiListPG.previousPageBt");
        pageSearch(-1);
    }

    /**
     * 初始化listview及其各种mode
     */
    public void initListView() {
        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        pullRefreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                previousPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                nextPage();
            }
        });

        // 在listview的footer中，添加“显示全部结果”等
        listView = pullRefreshList.getRefreshableView();

        initFooterLayout();

        // The show-all footer and the search-more rows are added once here; refreshPoiList only
        // detaches and reattaches the show-all footer later.
        listView.addFooterView(showHiddenFooter);
        listView.addFooterView(searchExtLayout);

        listView.addHeaderView(refreshHeader);
        poiAdapter = new PoiListAdapter(getActivity());
        // Starts with whatever data the presenter already holds; refreshPoiList replaces it
        // afterwards.
        poiAdapter.setGroup(presenter.getAdapterData());
        poiAdapter.setItemListener(guideClickListener);

        initBannerHeader();
        initMovieBanner();
        initFloorTips();

        // Header order is refresh header, activity banner, movie banner, brand banner, then the
        // optional floor tips and correction header.
        listView.addHeaderView(bannerHeader);
        listView.addHeaderView(movieBannerLayout);

        initBrandBanner();
        listView.addHeaderView(brandBannerView);

        // 判断是否是室内图位置，决定是否添加 楼层提示信息布局
        if (IndoorFloorUitls.hasFloor() && !stateHolder.isForceSearch && !stateHolder
                .isNearBySearch && stateHolder.poiResult.getContentsCount() > 0 && TextUtils
                .isEmpty(stateHolder.poiResult.getContents(0).getIndoorFloor())) {
            listView.addHeaderView(floorTipsLayout);
        }
        if (LocationManager.getInstance().isIndoorMode() && stateHolder.isNearBySearch && stateHolder
                .poiResult.getContentsCount() > 0 && TextUtils.isEmpty(stateHolder
                .poiResult.getContents(0).getIndoorFloor())) {
            listView.addHeaderView(floorTipsLayout);
        }

        if (stateHolder.errorCorrection != null) {
            errorCorrectionHelper = new ErrorCorrectionHelper();
            errorCorrectionHelper.attachHeader(listView);
        }

        listView.setAdapter(poiAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // Header rows shift list positions: with 3 headers a tap at position 5 is result
                // 2, and taps on headers give negative values that are ignored.
                int positionInAdapter = arg2 - listView.getHeaderViewsCount();
                // In address mode any row opens the address detail page and nothing else is
                // logged.
                if (stateHolder.isAddr) {
                    if (positionInAdapter >= 0) {
                        openAddrDetail();
                    }
                    return;
                }

                if (presenter != null && stateHolder != null && stateHolder.poiResult != null) {
                    StatisticsManager.getInstance().addArg("pltype", stateHolder.placeType);
                    StatisticsManager.getInstance().addArg("bstype", TextUtils.isEmpty(stateHolder
                            .bussinessType) ? "" : stateHolder.bussinessType);
                }
                StatisticsManager.getInstance().markEvent("dfloatl_detail");
                if (positionInAdapter >= 0) {
                    // Stored before any request so update() can open the bus station, subway
                    // station or bus line page for this row when the detail result arrives.
                    stateHolder.poiIndex = positionInAdapter;
                    if (presenter != null && stateHolder != null && stateHolder.poiResult != null &&
                            stateHolder.poiResult.getContentsList() != null && stateHolder
                            .poiResult.getContentsList().size() > positionInAdapter) {
                        PoiResult.Contents poi = stateHolder.poiResult.getContentsList().get
                                (positionInAdapter);

                        ControlLogStatistics.getInstance().addArg("listitem_index", positionInAdapter);
                        ControlLogStatistics.getInstance().addArg("uid", poi.getUid());
                        ControlLogStatistics.getInstance().addArg("poi_category", stateHolder.placeType);
                        // Area results are logged as type 1, all others as 0.
                        if (stateHolder.resultType == 21) {
                            ControlLogStatistics.getInstance().addArg("type", 1);
                        } else {
                            ControlLogStatistics.getInstance().addArg("type", 0);
                        }
                        if (stateHolder.poiResult != null && stateHolder.poiResult.hasCurrentCity()) {
                            ControlLogStatistics.getInstance().addArg("cityid", stateHolder.poiResult.getCurrentCity().getCode());
                        }
                        ControlLogStatistics.getInstance().addArg("pn", stateHolder.pageIndex);
                        if (stateHolder != null && stateHolder.poiResult != null) {
                            ControlLogStatistics.getInstance().addArg("offline", stateHolder.poiResult.getOffline());
                        }
                        if (poi.getPoiType() == 2 || poi.getPoiType() == 4) {
                            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".busLineCell");
                        } else {
                            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".poilistCell");
                        }

                        // 根据点击的poi类型，选择不同的动作
                        if (poi.getPoiType() == 2 || poi.getPoiType() == 4) {
                            // 公交线路
                            Bundle bundle = new Bundle();
                            bundle.putInt("rtbus_version", 1);
                            if (LocationManager.getInstance().isLocationValid()) {
                                // Sends the current position as "longitude,latitude" when a valid
                                // location exists.
                                bundle.putString("pos",LocationManager.getInstance().getCurLocation(null).longitude+","+LocationManager.getInstance().getCurLocation(null).latitude);
                            }
                            SearchManager.getInstance().busLineDetailSearch(new BusLineDetailSearchWrapper(
                                    String.
                                    valueOf(stateHolder.poiResult.getCurrentCity().getCode()),
                                    poi.getUid(),
                                    bundle));
                            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");

                        } else if (poi.getPoiType() == 1 || poi.getPoiType() == 3) {
                            // 公交站点和地铁站点
                            SearchManager.getInstance().poiDetailSearch(new PoiDetailSearchWrapper(poi.getUid(), null));
                            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
                        } else {
                            // 其他点，需要先区分是否有uid
                            if (!TextUtils.isEmpty(poi.getUid())) {
                                if ("discount".equalsIgnoreCase(stateHolder.placeType)) {
                                    openDiscountDetail(positionInAdapter);
                                } else if ("groupon".equalsIgnoreCase(stateHolder.placeType)) {
                                    openGrouponDetail(positionInAdapter);
                                } else {
                                    // 跳转到详情页
                                    openPoiDetail(positionInAdapter, false, true);
                                }
                            } else {
                                openPoiDetail(positionInAdapter, false, false);
                            }

                            StatisticsManager.getInstance().addArg("qid", presenter.getQid());
                            StatisticsManager.getInstance().addArg("uid", poi.getUid());
                            StatisticsManager.getInstance().addArg("index", positionInAdapter);
                            StatisticsManager.getInstance().addArg("cat", stateHolder.placeType);
                            // ph is 1 only when the POI has detail info with an empty image.
                            if (poi.hasExt() && poi.getExt().hasDetailInfo() && TextUtils.isEmpty(poi.getExt().getDetailInfo().getImage())) {
                                StatisticsManager.getInstance().addArg("ph", 1);
                            } else {
                                StatisticsManager.getInstance().addArg("ph", 0);
                            }
                            StatisticsManager.getInstance().addLog("poiresult_detail_show");
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the given address in the web shell page.
     */
    private void openUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
    }

    private OnClickListener bannerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(bannerLink)) {
                // 打开页面显示url
                openUrl(bannerLink + ViewUtils.getUrlParams());
            }
        }
    };

    /**
     * Inflates the banner header once; its tag then moves between "create", "add" and "remove" as
     * updateBanner shows or hides the banner.
     */
    private void initBannerHeader() {
        if (bannerHeader == null) {
            bannerHeader = (LinearLayout) View.inflate(
                    BaiduMapApplication.getInstance(),
                    R.layout.poilist_banner_headview, null);
            bannerContainer = (LinearLayout)bannerHeader.findViewById(R.id.bannerContainer);
            bannerContainer.setOnClickListener(bannerClickListener);
            bannerHeader.setTag("create");
            bannerContainer.setVisibility(View.GONE);
        }
    }

    private void initFloorTips() {
        if (floorTipsLayout == null) {
            floorTipsLayout = (LinearLayout) View.inflate(
                    BaiduMapApplication.getInstance(),
                    R.layout.floor_search_tips, null);
        }
    }

    /**
     * On any page after the first the banner is hidden; on page 0 it shows the activity card's
     * image, clickable only when a link exists, and is hidden when the card or image is missing.
     */
    private void updateBanner() {
        PoiResult result = stateHolder.poiResult;
        if (result == null) {
            return;
        }

        int index = stateHolder.pageIndex;
        if (index > 0) {
            /**
             * 当页面滑动时，将上次添加的Header移除
             */
            if (bannerHeader != null && "add".equals(bannerHeader.getTag())) {
                bannerContainer.setVisibility(View.GONE);
                bannerHeader.setTag("remove");
            }
        } else {

            if (result.hasPlaceInfo()) {
                // 当搜索结果包含正式活动的时候 显示活动banner
                if (result.getPlaceInfo().hasDActCard()) {
                    PoiResult.PlaceInfo.DActCard bannerInfo = result.getPlaceInfo().getDActCard();
                    String imgurl = bannerInfo.getImgUrl();
                    bannerLink = bannerInfo.getLink();
                    if (!TextUtils.isEmpty(imgurl)) {
                        if (bannerImage == null) {
                            bannerImage = (AsyncImageView) bannerHeader.findViewById(R.id
                                    .bannerview);

                        }

                        // Once the header is created its tag is always one of these three values,
                        // so the banner is refreshed whenever an image exists.
                        if ("create".equals(bannerHeader.getTag()) || "remove".equals(bannerHeader
                                .getTag()) || "add".equals(bannerHeader.getTag())) {
                            if (TextUtils.isEmpty(bannerLink)) {
                                bannerContainer.setClickable(false);
                            } else {
                                bannerContainer.setClickable(true);
                            }
                            bannerHeader.setTag("add");
                            bannerImage.setImageUrl(imgurl);
                            bannerContainer.setVisibility(View.VISIBLE);
                        }

                    } else {
                        bannerContainer.setVisibility(View.GONE);
                        bannerHeader.setTag("remove");
                    }
                } else {
                    bannerContainer.setVisibility(View.GONE);
                    bannerHeader.setTag("remove");
                }
            } else {
                bannerContainer.setVisibility(View.GONE);
                bannerHeader.setTag("remove");
            }
        }
    }

    /**
     * Inflates the brand header once; the outer view is not clickable so taps fall to the inner
     * block.
     */
    private void initBrandBanner() {
        if (brandBannerView == null) {
            brandBannerView = View.inflate(BaiduMapApplication.getInstance(),
                    R.layout.poi_list_item_brand_banner,
                    null);
            brandView = brandBannerView.findViewById(R.id.brand);
            brandBannerView.setClickable(false);
            brandView.setClickable(true);
            brandView.setVisibility(View.GONE);
        }
    }

    /**
     * On page 0 fills the brand bar from the result's brand data and logs its show; a phone number
     * wins over a link, and the bar is hidden on later pages or without brand data.
     */
    private void updateBrandBar() {
        int index = stateHolder.pageIndex;
        if (index > 0) {
            /**
             * 当页面滑动时，隐藏
             */
            if (brandView != null) {
                brandView.setVisibility(View.GONE);
            }
        } else {

            PoiResult result = stateHolder.poiResult;

            if (result != null && result.hasBrandBar()) {
                brandView.setVisibility(View.VISIBLE);
                PoiResult.BrandBar brandBar = result.getBrandBar();
                if (brandBar != null) {
                    ControlLogStatistics.getInstance().addArg("brand_name", brandBar.getTitle());
                    ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".brand_show");
                    AsyncImageView imageView = (AsyncImageView)brandBannerView.findViewById(R.id.brand_img);
                    TextView title = (TextView)brandBannerView.findViewById(R.id.brand_title);
                    TextView subtitle = (TextView)brandBannerView.findViewById(R.id.brand_subtitle);
                    TextView desc = (TextView)brandBannerView.findViewById(R.id.brand_desc);
                    View call = brandBannerView.findViewById(R.id.brand_call);
                    View link = brandBannerView.findViewById(R.id.brand_link);

                    // An empty image field leaves whatever image the view already had.
                    if (!TextUtils.isEmpty(brandBar.getImg())) {
                        imageView.setImageUrl(brandBar.getImg());
                    }

                    if (!TextUtils.isEmpty(brandBar.getTitle())) {
                        title.setVisibility(View.VISIBLE);
                        title.setText(Html.fromHtml(brandBar.getTitle()));
                    } else {
                        title.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(brandBar.getSubtitle())) {
                        subtitle.setVisibility(View.VISIBLE);
                        subtitle.setText(Html.fromHtml(brandBar.getSubtitle()));
                    } else {
                        subtitle.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(brandBar.getDesc())) {
                        desc.setVisibility(View.VISIBLE);
                        desc.setText(Html.fromHtml(brandBar.getDesc()));
                    } else {
                        desc.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(brandBar.getTel())) {
                        call.setVisibility(View.VISIBLE);
                        link.setVisibility(View.GONE);
                        call.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".brand_tel_click");
                                // Opens the dialer only for a number that passes
                                // PhoneNumberUtils.isGlobalPhoneNumber; otherwise a toast says the
                                // format is wrong.
                                if (PhoneNumberUtils.isGlobalPhoneNumber(brandBar.getTel())) {
                                    Intent myIntentDial = new Intent("android.intent.action.DIAL",
                                            Uri.parse("tel:" + brandBar.getTel()));
                                    getActivity().startActivity(myIntentDial);
                                } else {
                                    MToast.show(getActivity(), "电话格式不对");
                                }
                            }
                        });
                    } else if (!TextUtils.isEmpty(brandBar.getLink())) {
                        call.setVisibility(View.GONE);
                        link.setVisibility(View.VISIBLE);
                        link.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".brand_link_click");
                                openUrl(brandBar.getLink());
                            }
                        });
                    } else {
                        call.setVisibility(View.GONE);
                        link.setVisibility(View.GONE);
                    }
                }
            } else if (brandView != null) {
                brandView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the movie banner header once, hidden until updateMovieBanner finds banner data.
     */
    private void initMovieBanner() {
        if (movieBannerLayout == null) {
            movieBannerLayout = (LinearLayout) View.inflate(BaiduMapApplication.getInstance(),
                    R.layout.poi_list_item_movie_banner, null);
            movieBanner = (LinearLayout) movieBannerLayout.findViewById(R.id.banner);
            movieBanner.setVisibility(View.GONE);
        }
    }

    /**
     * On page 0 fills the movie banner from the banner info, shown only when its title is
     * non-empty; each part hides itself when its field is empty.
     */
    private void updateMovieBanner() {
        int index = stateHolder.pageIndex;
        if (index > 0) {
            /**
             * 当页面滑动时，隐藏
             */
            if (movieBanner != null) {
                movieBanner.setVisibility(View.GONE);
            }
        } else {

            PoiResult result = stateHolder.poiResult;
            if (result == null) {
                return;
            }

            if (result.hasPlaceInfo() && result.getPlaceInfo().hasBannerInfo()) {
                PoiResult.PlaceInfo.BannerInfo bannerInfo = result.getPlaceInfo().getBannerInfo();

                if (TextUtils.isEmpty(bannerInfo.getTitle())) {
                    movieBanner.setVisibility(View.GONE);
                } else {

                    /**
                     * 标题不为空时显示banner
                     */
                    movieBanner.setVisibility(View.VISIBLE);
                    String acttext = bannerInfo.getAct();
                    String description = bannerInfo.getDescription();
                    String image = bannerInfo.getImage();
                    String star = bannerInfo.getStar();
                    String score = bannerInfo.getScore();
                    String title = bannerInfo.getTitle();

                    AsyncImageView imageView = (AsyncImageView) movieBannerLayout
                            .findViewById(R.id.banner_movie_img);

                    TextView titleView = (TextView) movieBannerLayout.findViewById(R.id.title);
                    RelativeLayout rating_LY = (RelativeLayout) movieBannerLayout.findViewById(R.id
                            .rating_ly);
                    TextView scoreView = (TextView) movieBannerLayout.findViewById(R.id.rating_num);
                    RatingBar rating_barView = (RatingBar) movieBannerLayout.findViewById(R.id
                            .rating_bar);
                    TextView descriptionView = (TextView) movieBannerLayout.findViewById(R.id
                            .description);

                    RelativeLayout tomore_LY = (RelativeLayout) movieBannerLayout.findViewById(R.id
                            .to_more);
                    // The "more" area opens the nearby hot movie list, but only while the page is
                    // still attached to an activity.
                    tomore_LY.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击底部更多热映电影，打开全部热映电影列表
                            if (getActivity() != null) {
                                ControlLogStatistics.getInstance().addLog("PoiListPG.moreHotMovie");
                                ComponentDispatcher2.getInstance().dispatchHotMovieNearby(false);
                            }
                        }
                    });
                    TextView acttextView = (TextView) movieBannerLayout.findViewById(R.id
                            .to_more_text);

                    if (!TextUtils.isEmpty(image)) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageUrl(image);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(title)) {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(title);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(star)) {
                        rating_LY.setVisibility(View.VISIBLE);
                        scoreView.setVisibility(View.VISIBLE);
                        scoreView.setText(score);
                        try {
                            // The star text is parsed as a float; text that does not parse shows
                            // zero stars and is logged.
                            float rate = Float.parseFloat(star);
                            rating_barView.setRating(rate);
                        } catch (NumberFormatException e) {
                            rating_barView.setRating(0f);
                            Logger.log(TAG, e.getMessage());
                        }
                        rating_barView.setVisibility(View.VISIBLE);
                    } else {
                        rating_LY.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(description)) {
                        descriptionView.setVisibility(View.VISIBLE);
                        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        descriptionView.setText(Html.fromHtml(description));
                    } else {
                        descriptionView.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(acttext)) {
                        tomore_LY.setVisibility(View.VISIBLE);
                        acttextView.setVisibility(View.VISIBLE);
                        acttextView.setText(acttext);

                    } else {
                        tomore_LY.setVisibility(View.GONE);
                    }
                }

            } else {
                movieBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the vertical container that holds the search-more rows; updateSearchExt refills it
     * on each redraw.
     */
    private void initFooterLayout() {
        searchExtLayout = new LinearLayout(getActivity());
        searchExtLayout.setOrientation(LinearLayout.VERTICAL);
        searchExtLayout.setPadding(0, 0, 0, 2);

    }

    /**
     * Clears the search-more rows on every redraw and rebuilds them only on page 0, one row per
     * search extension in the result.
     */
    private void updateSearchExt() {
        // 搜索更多/更多宝贝
        searchExtLayout.removeAllViews();
        int index = stateHolder.pageIndex;
        if (index > 0) {
            if (movieBanner != null) {
                movieBanner.setVisibility(View.GONE);
            }
        } else {
            if (stateHolder.poiResult != null && stateHolder.poiResult.hasPlaceInfo() &&
                    stateHolder.poiResult.getPlaceInfo().getSearchExtCount() >= 1) {
                List<PoiResult.PlaceInfo.SearchExt> extArray = stateHolder.poiResult
                        .getPlaceInfo().getSearchExtList();

                for (PoiResult.PlaceInfo.SearchExt ext : extArray) {
                    final String title = ext.getTitle();
                    final String wd = ext.getWd();
                    LinearLayout ly = null;
                    if (ly == null) {
                        ly = (LinearLayout) View.inflate(
                                BaiduMapApplication.getInstance(),
                                R.layout.poi_list_item_movie_footer, null);
                    }
                    // Tapping a row searches its word, as an area search when the current search
                    // is nearby and as a one-search otherwise.
                    ly.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (presenter != null || stateHolder != null) {
                                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
                                // 根据搜索范围，请求one 或者area
                                if (stateHolder.isNearBySearch) {
                                    presenter.search("area", wd);
                                } else {
                                    presenter.search("one", wd);
                                }
                            }
                        }
                    });

                    TextView footerView = (TextView) ly.findViewById(R.id.to_detail_text);
                    // A row without a title is added but hidden.
                    if (!TextUtils.isEmpty(title)) {
                        ly.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);
                        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        footerView.setText(title);
                    } else {
                        ly.setVisibility(View.GONE);
                    }
                    searchExtLayout.addView(ly);
                }
            }
        }
    }

    /**
     * poi list顶部及底部等固定view初始化及点击响应
     */
    private void initHeaderViews() {
        /*
         * 显示全部结果
         */
        showHiddenFooter = (RelativeLayout) View.inflate(BaiduMapApplication.getInstance(),
                R.layout.poiresult_showhidden, null);
        showHiddenFooter.setTag(1);
        showHiddenFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("PoiListPG.showMore");
                showMoreAccPois();
            }
        });

        /*
         * 点此刷新
         */
        refreshHeader = (RelativeLayout) View.inflate(BaiduMapApplication.getInstance(),
                R.layout.poiresult_refresh, null);
        refreshHeader.setTag(1);

        showHiddenText = (TextView) showHiddenFooter.findViewById(R.id.showHiddenText);
        refreshTextView = (TextView) refreshHeader.findViewById(R.id.poiresult_refresh_textview);
        refreshTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchNearby();
            }
        });
        refreshCloseView = (ImageView) refreshHeader.findViewById(R.id.poiresult_refresh_close);
        refreshCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeRefreshHeader();
            }
        });
    }

    /**
     * Header views must exist before initListView adds them to the list, so this order is
     * required.
     */
    private void initViews() {
        initTopbar();
        initHeaderViews();
        initListView();
    }

    /**
     * Detaches the refresh header and marks it -1, so refreshPoiList will not attach it again for
     * this view.
     */
    protected void removeRefreshHeader() {
        if (1 == ((Integer) refreshHeader.getTag())) {
            listView.removeHeaderView(refreshHeader);
            refreshHeader.setTag(-1);
        }
    }

    private void prepareExtParams(Map<String, Object> extParams) {
    }

    /**
     * Repeats the current search as an area search around the user's location on page 0; without a
     * valid location it only shows a toast, and without a stored radius it does nothing.
     */
    protected void searchNearby() {
        if (LocationManager.getInstance().isLocationValid()) {
            int x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            int y = (int) LocationManager.getInstance().getCurLocation(null).latitude;

            if (stateHolder != null && stateHolder.searchBundle != null && stateHolder
                    .searchBundle.containsKey("search_radius")) {
                int radius = stateHolder.searchBundle.getInt("search_radius");

                // Square search box around the location: x=1000, y=2000, radius 500 give corners
                // (500,1500) and (1500,2500).
                MapBound locBound = new MapBound();
                locBound.leftBottomPt = new Point(x - radius, y - radius);
                locBound.rightTopPt = new Point(x + radius, y + radius);

                // 考虑到用于默认填充搜索框内容的tmpKey有可能不合法，所以需要做一个预判断
                stateHolder.curKey = stateHolder.curKey.trim();
                if (stateHolder.curKey.length() == 0 || stateHolder.curKey.length() > 99) {
                    return;
                }

                MapBound mapBound = null;
                int mapLevel = 12;
                // Map bounds and level come from the search bundle when all four corners are
                // stored, else from the current map status, else bounds stay null with level 12.
                if (stateHolder.searchBundle.containsKey("left_bottom_pt_x")
                        && stateHolder.searchBundle.containsKey("left_bottom_pt_y")
                        && stateHolder.searchBundle.containsKey("right_top_pt_x")
                        && stateHolder.searchBundle.containsKey("right_top_pt_y")) {
                    mapBound = new MapBound();
                    mapBound.leftBottomPt = new Point(stateHolder.searchBundle.getInt(
                            "left_bottom_pt_x"), stateHolder.searchBundle
                            .getInt("left_bottom_pt_y"));
                    mapBound.rightTopPt = new Point(stateHolder.searchBundle.getInt(
                            "right_top_pt_x"), stateHolder.searchBundle.getInt
                            ("right_top_pt_y"));

                    mapLevel = stateHolder.searchBundle.getInt("map_level");
                } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
                    MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
                    if (mapSt != null) {
                        mapBound = new MapBound();
                        mapBound.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt
                                .geoRound.bottom);
                        mapBound.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt
                                .geoRound.top);

                        mapLevel = (int) mapSt.level;
                    }
                }

                Map<String, Object> extParams = null;
                if (stateHolder.searchBundle.containsKey("ext_params")) {
                    extParams = (HashMap<String, Object>) stateHolder.searchBundle
                            .getSerializable("ext_params");
                } else {
                    extParams = new HashMap<String, Object>();
                }

                if (TextUtils.equals(stateHolder.searchFrom, "push")) {
                    extParams.put("from", stateHolder.searchFrom);
                }

                // 兼容一屏一筛的全部的情况
                prepareExtParams(extParams);

                Point loc = new Point(0.0, 0.0);
                if (LocationManager.getInstance().isLocationValid()) {
                    loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                    loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                }

                // The request id is kept so update() accepts only this request's errors.
                areaRequestId = SearchManager.getInstance().areaSearch(new AreaSearchWrapper(
                        stateHolder.curKey,
                        stateHolder.poiResult.getCurrentCity().getCode(),
                        0,
                        mapLevel,
                        locBound, mapBound, loc, extParams));

                // The bundle to restore on success is a clone of the current one with the new
                // center, page 0 and no search source.
                stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();

                stateHolder.tmpBundle.putInt("center_pt_x", x);
                stateHolder.tmpBundle.putInt("center_pt_y", y);
                stateHolder.tmpBundle.putInt("page_index", 0);
                stateHolder.tmpBundle.remove("search_from");

                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
            }
        } else {
            MToast.show(getActivity(), "暂时无法获取您的位置");
        }
    }

    /**
     * 0-100m,显示到米 100m-1km,显示到10m 1km-10km,显示到0.1km 10km以上,显示到km
     *
     * @param nDistance 距离
     * @return 格式化以后的距离
     */
    private String formatDistance(int nDistance) {
        String strDistance = null;

        /* 大于10km,显示到1km */
        if (nDistance >= 10000) {
            strDistance = String.format("%d千米", nDistance / 1000);
        } else if (nDistance >= 1000) {
            if (nDistance % 1000 == 0) {
                strDistance = String.format("%d千米", nDistance / 1000);
            } else {
                strDistance = String.format("%d.%d千米", nDistance / 1000,
                        ((nDistance % 1000) / 100));
            }

            /* 大于100m,显示到10m */
        } else if (nDistance >= 100) {
            strDistance = String.format("%d米", nDistance / 10 * 10);
            /* 大于0m,显示到1m */
        } else {
            strDistance = String.format("%d米", nDistance);
        }

        return strDistance;
    }

    private String escapeAngleBrackets(String str) {
        // "<b>" becomes "&lt;b&gt;"; null and "" come back unchanged.
        if (str == null || "".equals(str)) {
            return str;
        }
        return str.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    /**
     * 恢复筛选信息
     */
    private void restoreFilterState(Bundle searchBundle) {
        stateHolder.tmpDistanceIndex = (stateHolder.oldDistanceIndex = (stateHolder.tmpDistanceIndex2 = (stateHolder
                .curDistanceIndex = searchBundle.getInt("distance_index", stateHolder
                .curDistanceIndex))));

        stateHolder.tmpSortIndex = (stateHolder.oldSortIndex = (stateHolder.tmpSortIndex2 = (stateHolder
                .curSortIndex = searchBundle.getInt("sort_index", stateHolder
                .curSortIndex))));

        stateHolder.tmpTypeIndex = (stateHolder.oldTypeIndex = (stateHolder.tmpTypeIndex2 = (stateHolder
                .curTypeIndex = searchBundle.getInt("type_index", stateHolder
                .curTypeIndex))));

        stateHolder.tmpTypeOneLevelIndex = (stateHolder.oldTypeOneLevelIndex = (stateHolder.tmpTypeOneLevelIndex2 = (stateHolder
                .curTypeOneLevelIndex = searchBundle.getInt("type_one_level_index", stateHolder
                .curTypeOneLevelIndex))));

        stateHolder.tmpTypeTwoLevelIndex = (stateHolder.oldTypeTwoLevelIndex = (stateHolder.tmpTypeTwoLevelIndex2 = (stateHolder
                .curTypeTwoLevelIndex = searchBundle.getInt("type_two_level_index", stateHolder
                .curTypeTwoLevelIndex))));

        stateHolder.tmpScopeOneLevelIndex = (stateHolder.oldScopeOneLevelIndex = (stateHolder.tmpScopeOneLevelIndex2 = (stateHolder
                .curScopeOneLevelIndex = searchBundle.getInt("scope_one_level_index",
                stateHolder.curScopeOneLevelIndex))));

        stateHolder.tmpScopeTwoLevelIndex = (stateHolder.oldScopeTwoLevelIndex = (stateHolder.tmpScopeTwoLevelIndex2 = (stateHolder
                .curScopeTwoLevelIndex = searchBundle.getInt("scope_two_level_index",
                stateHolder.curScopeTwoLevelIndex))));

        // The keys are removed so later clones of this bundle for paging do not carry them.
        searchBundle.remove("distance_index");
        searchBundle.remove("sort_index");
        searchBundle.remove("type_index");
        searchBundle.remove("type_one_level_index");
        searchBundle.remove("type_two_level_index");
        searchBundle.remove("scope_one_level_index");
        searchBundle.remove("scope_two_level_index");
    }

    /**
     * 存储筛选信息
     */
    private void saveFilterState(Bundle bundle) {
        if (bundle != null) {
            bundle.putInt("distance_index", stateHolder.curDistanceIndex);
            bundle.putInt("sort_index", stateHolder.curSortIndex);
            bundle.putInt("type_index", stateHolder.curTypeIndex);
            bundle.putInt("type_one_level_index", stateHolder.curTypeOneLevelIndex);
            bundle.putInt("type_two_level_index", stateHolder.curTypeTwoLevelIndex);
            bundle.putInt("scope_one_level_index", stateHolder.curScopeOneLevelIndex);
            bundle.putInt("scope_two_level_index", stateHolder.curScopeTwoLevelIndex);
        }
    }

    /**
     * Area search titles go through escapeAngleBrackets, one-search titles are shown raw, and
     * other result types leave the title unchanged.
     */
    private void updateSearchKeyTitle() {
        String searchKey = stateHolder.curKey;
        if (stateHolder.resultType == 21) {
            String strKey = escapeAngleBrackets(searchKey);
            setTitleText(strKey);
        } else if (stateHolder.resultType == 11) {
            setTitleText(searchKey);
        }
    }

    /**
     * 同步关键字
     */
    private void syncSearchKey() {
        lastSearchKey = stateHolder.curKey;
    }

    /**
     * The pending selection in each tmp2 field becomes current, old and tmp, so a successful
     * search keeps the filter the user chose.
     */
    private void commitTmpState() {
        stateHolder.tmpDistanceIndex = (stateHolder.oldDistanceIndex = (stateHolder
                .curDistanceIndex = stateHolder.tmpDistanceIndex2));

        stateHolder.tmpSortIndex = (stateHolder.oldSortIndex = (stateHolder.curSortIndex =
                stateHolder.tmpSortIndex2));

        stateHolder.tmpTypeIndex = (stateHolder.oldTypeIndex = (stateHolder.curTypeIndex =
                stateHolder.tmpTypeIndex2));

        stateHolder.tmpTypeOneLevelIndex = (stateHolder.oldTypeOneLevelIndex = (stateHolder
                .curTypeOneLevelIndex = stateHolder.tmpTypeOneLevelIndex2));

        stateHolder.tmpTypeTwoLevelIndex = (stateHolder.oldTypeTwoLevelIndex = (stateHolder
                .curTypeTwoLevelIndex = stateHolder.tmpTypeTwoLevelIndex2));

        stateHolder.tmpScopeOneLevelIndex = (stateHolder.oldScopeOneLevelIndex = (stateHolder
                .curScopeOneLevelIndex = stateHolder.tmpScopeOneLevelIndex2));

        stateHolder.tmpScopeTwoLevelIndex = (stateHolder.oldScopeTwoLevelIndex = (stateHolder
                .curScopeTwoLevelIndex = stateHolder.tmpScopeTwoLevelIndex2));
    }

    /**
     * Undoes a pending filter selection after a failed search by copying the old values back into
     * the tmp2 fields.
     */
    private void revertTmpState() {
        stateHolder.tmpDistanceIndex2 = stateHolder.oldDistanceIndex;
        stateHolder.tmpSortIndex2 = stateHolder.oldSortIndex;
        stateHolder.tmpTypeIndex2 = stateHolder.oldTypeIndex;
        stateHolder.tmpTypeOneLevelIndex2 = stateHolder.oldTypeOneLevelIndex;
        stateHolder.tmpTypeTwoLevelIndex2 = stateHolder.oldTypeTwoLevelIndex;
        stateHolder.tmpScopeOneLevelIndex2 = stateHolder.oldScopeOneLevelIndex;
        stateHolder.tmpScopeTwoLevelIndex2 = stateHolder.oldScopeTwoLevelIndex;
    }

    private void setTitleText(String searchKey) {
        topbarTitle.setText(searchKey);
    }

    /**
     * 翻页搜索
     *
     * @param flag +1表示下一页，-1表示上一页
     */
    private void pageSearch(int flag) {
        if (stateHolder.resultType == 11) {
            pageOneSearch(flag);
        } else if (stateHolder.resultType == 21) {
            pageAreaSearch(flag);
        }
    }

    /**
     * 进行翻页 one search
     *
     * @param flag -1/1分别代表翻前页/下一页
     */
    private void pageOneSearch(int flag) {
        MapBound bound = null;
        // Bounds come from the search bundle when all four corners are stored, else from the
        // current map status; a subway bound, when set, replaces both.
        if (stateHolder.searchBundle.containsKey("left_bottom_pt_x") &&
                stateHolder.searchBundle.containsKey("left_bottom_pt_y") &&
                stateHolder.searchBundle.containsKey("right_top_pt_x") &&
                stateHolder.searchBundle.containsKey("right_top_pt_y")) {
            bound = new MapBound();
            bound.leftBottomPt = new Point(stateHolder.searchBundle.getInt(
                    "left_bottom_pt_x"), stateHolder.searchBundle.getInt(
                    "left_bottom_pt_y"));
            bound.rightTopPt = new Point(stateHolder.searchBundle.getInt(
                    "right_top_pt_x"), stateHolder.searchBundle.getInt(
                    "right_top_pt_y"));
        } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
            MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
            if (mapSt != null) {
                bound = new MapBound();
                bound.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound
                        .bottom);
                bound.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
            }
        }
        if (stateHolder.curSubwayBound != null) {
            bound = stateHolder.curSubwayBound;
        }

        Map<String, Object> extParams = null;
        if (stateHolder.searchBundle.containsKey("ext_params")) {
            extParams = (HashMap<String, Object>) stateHolder.searchBundle
                    .getSerializable("ext_params");
        } else {
            extParams = new HashMap<>();
        }

        // Tags the request as next or previous page for statistics.
        if (flag > 0) {
            extParams.put("da_src", "PoiListPG.pagenext");
        } else {
            extParams.put("da_src", "PoiListPG.pagepre");
        }

        // 兼容一屏一筛的全部的情况
        prepareExtParams(extParams);

        if (TextUtils.equals(stateHolder.searchFrom, "push")) {
            extParams.put("from", stateHolder.searchFrom);
        }

        // District and business names are added only when neither is already in the parameters and
        // both stored names are non-empty.
        if (!(extParams.containsKey("district_name")) && !(extParams.containsKey
                ("business_name")) && !TextUtils.isEmpty(stateHolder.tmpDistrictName)
                && !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
            extParams.put("district_name", stateHolder.tmpDistrictName);
            extParams.put("business_name", stateHolder.tmpBusinessName);
        }

        // 考虑到用于默认填充搜索框内容的tmpKey有可能不合法，所以需要做一个预判断
        if (!TextUtils.isEmpty(stateHolder.curKey)) {
            stateHolder.curKey = stateHolder.curKey.trim();
            // A key that trims to nothing or exceeds 99 characters sends no request and leaves the
            // state unchanged.
            if (stateHolder.curKey.length() == 0 || stateHolder.curKey.length() > 99) {
                return;
            }

            if (stateHolder.isHasSpinnerFilter) {
                extParams.put("pl_data_type", stateHolder.placeType);
            }

            int level = 12;
            if (stateHolder.searchBundle.containsKey("map_level")) {
                level = stateHolder.searchBundle.getInt("map_level");
            }

            // Force searches use the bundle's map_level directly, which reads as 0 when the key is
            // absent, and keep no request id.
            if (stateHolder.isForceSearch) {
                // 强制搜索时，使用确定的bound和level
                Point loc = new Point(0.0, 0.0);
                if (LocationManager.getInstance().isLocationValid()) {
                    loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                    loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                }
                // With a subway bound the location is sent as (0,0).
                if (stateHolder.curSubwayBound != null) {
                    loc.setIntX(0);
                    loc.setIntY(0);
                }
                SearchManager.getInstance().forceSearch(new ForceSearchWrapper(
                        stateHolder.curKey,
                        stateHolder.poiResult.getCurrentCity().getCode(),
                        stateHolder.pageIndex + flag,
                        bound,
                        stateHolder.searchBundle.getInt("map_level"),
                        loc,
                        extParams));
            } else {
                Point loc = new Point(stateHolder.locX, stateHolder.locY);
                // A stored location of (0,0) is replaced by the current location when a valid one
                // exists.
                if (stateHolder.locX == 0 && stateHolder.locY == 0 && LocationManager.getInstance().isLocationValid()) {
                    loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                    loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                }
                if (stateHolder.curSubwayBound != null) {
                    loc.setIntX(0);
                    loc.setIntY(0);
                }
                oneSearchRequestId = SearchManager.getInstance().oneSearch(new OneSearchWrapper(
                        stateHolder.curKey,
                        String.valueOf(stateHolder.poiResult.getCurrentCity()
                                .getCode()), stateHolder.pageIndex + flag, bound, level,
                        loc, extParams));
            }

            // The restore bundle carries the target page: page index 2 with flag -1 stores 1.
            stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
            stateHolder.tmpBundle.putInt("page_index", stateHolder.pageIndex +
                    flag);
            if (flag > 0) {
                StatisticsManager.getInstance().addLog("poiresult_next_click");
            } else {
                StatisticsManager.getInstance().addArg("qids", presenter.getQid());
                StatisticsManager.getInstance().addLog("poiresult_prev_click");
            }
        }
    }

    /**
     * 进行翻页 area search
     *
     * @param flag -1/1分别代表翻前页/下一页
     */
    private void pageAreaSearch(int flag) {
        // 考虑到用于默认填充搜索框内容的tmpKey有可能不合法，所以需要做一个预判断
        if (!TextUtils.isEmpty(stateHolder.curKey)) {
            stateHolder.curKey = stateHolder.curKey.trim();
            if (stateHolder.curKey.length() == 0 || stateHolder.curKey.length() > 99) {
                return;
            }

            MapBound locBound = null;
            // Without a stored center and radius the search box stays null unless a subway bound
            // replaces it.
            if (stateHolder.searchBundle.containsKey("center_pt_x")
                    && stateHolder.searchBundle.containsKey("center_pt_y")
                    && stateHolder.searchBundle.containsKey("search_radius")) {
                int radius = stateHolder.searchBundle.getInt("search_radius");
                Point pt = new Point(stateHolder.searchBundle.getInt(
                        "center_pt_x"), stateHolder.searchBundle.getInt(
                        "center_pt_y"));
                locBound = new MapBound();
                locBound.leftBottomPt = new Point(pt.getIntX() - radius, pt.getIntY() - radius);
                locBound.rightTopPt = new Point(pt.getIntX() + radius, pt.getIntY() + radius);
            }

            MapBound mapBound = null;
            int mapLevel = 12;
            if (stateHolder.searchBundle.containsKey("left_bottom_pt_x")
                    && stateHolder.searchBundle.containsKey("left_bottom_pt_y")
                    && stateHolder.searchBundle.containsKey("right_top_pt_x")
                    && stateHolder.searchBundle.containsKey("right_top_pt_y")) {
                mapBound = new MapBound();
                mapBound.leftBottomPt = new Point(stateHolder.searchBundle.getInt(
                        "left_bottom_pt_x"), stateHolder.searchBundle.getInt(
                        "left_bottom_pt_y"));
                mapBound.rightTopPt = new Point(stateHolder.searchBundle.getInt(
                        "right_top_pt_x"), stateHolder.searchBundle.getInt(
                        "right_top_pt_y"));

                mapLevel = stateHolder.searchBundle.getInt("map_level");
            } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
                MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
                if (mapSt != null) {
                    mapBound = new MapBound();
                    mapBound.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt
                            .geoRound.bottom);
                    mapBound.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt
                            .geoRound.top);

                    mapLevel = (int) mapSt.level;
                }
            }

            Map<String, Object> extParams = null;
            if (stateHolder.searchBundle.containsKey("ext_params")) {
                extParams = (HashMap<String, Object>) stateHolder.searchBundle
                        .getSerializable("ext_params");
            } else {
                extParams = new HashMap<String, Object>();
            }

            if (flag > 0) {
                extParams.put("da_src", "PoiListPG.pagenext");
            } else {
                extParams.put("da_src", "PoiListPG.pagepre");
            }

            // 兼容一屏一筛的全部的情况
            prepareExtParams(extParams);

            Point loc = new Point(0.0, 0.0);
            if (LocationManager.getInstance().isLocationValid()) {
                loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
            }


            if (TextUtils.equals(stateHolder.searchFrom, "push")) {
                extParams.put("from", stateHolder.searchFrom);
            }

            if (!(extParams.containsKey("district_name")) && !(extParams
                    .containsKey("business_name"))
                    && !TextUtils.isEmpty(stateHolder.tmpDistrictName) && !TextUtils.isEmpty
                    (stateHolder.tmpBusinessName)) {
                extParams.put("district_name", stateHolder.tmpDistrictName);
                extParams.put("business_name", stateHolder.tmpBusinessName);
            }
            // A subway bound replaces the search box only; the map bounds stay as computed.
            if(stateHolder.curSubwayBound != null){
                locBound = stateHolder.curSubwayBound;
            }
            areaRequestId = SearchManager.getInstance().areaSearch(new AreaSearchWrapper(
                    stateHolder.curKey,
                    stateHolder.poiResult.getCurrentCity().getCode(), stateHolder
                    .pageIndex + flag, mapLevel,
                    locBound, mapBound, loc, extParams));

            stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
            stateHolder.tmpBundle.putInt("page_index", stateHolder.pageIndex +
                    flag);
            if (flag > 0) {
                StatisticsManager.getInstance().addLog("poiresult_next_click");
            } else {
                StatisticsManager.getInstance().addLog("poiresult_prev_click");
            }
        }
    }

    /**
     * 显示更多门常开POI
     */
    private void showMoreAccPois() {
        stateHolder.isAccShowed = true;
        stateHolder.isAccFlags = false;
        if (stateHolder.searchBundle != null && stateHolder.searchBundle.containsKey("acc_flag")) {
            stateHolder.searchBundle.putInt("acc_flag", 0);
        }
        refreshPoiList();
    }

    /**
     * 两点之间的距离
     *
     * @param st 起始点
     * @param en 终端点
     * @return 格式化以后的距离
     */
    private String distanceBetween(Point st, Point en) {
        String distance;
        // 如果是null点，则不显示距离
        if ((st.getIntX() == 0 && st.getIntY() == 0) || (en.getIntX() == 0 && en.getIntY() == 0)) {
            distance = "";
        } else {
            double fDistance = AppTools.getDistanceByMc(st, en);
            distance = formatDistance((int) fDistance);
        }
        return distance;
    }

    /**
     * 获取点与点之间的距离
     */
    private String distanceToPoi(PoiResult.Contents poi) {
        String distance = "";
        Point centerP = new Point();
        if (stateHolder.resultType == 21) {
            if (stateHolder.isMapBoundSearch) {
                centerP.setIntX(stateHolder.orgCenterX);
                centerP.setIntY(stateHolder.orgCenterY);
            } else {
                centerP.setIntX(stateHolder.centerX);
                centerP.setIntY(stateHolder.centerY);
            }
            distance = distanceBetween(centerP, PBConvertUtil.decryptPoint(poi.getGeo()));
        } else {

            // (-1,-1) marks an unset location, filled here from the current location when valid;
            // it stays unset otherwise and no distance is shown.
            if ((stateHolder.locX == -1) && (stateHolder.locY == -1)) {
                if (LocationManager.getInstance().isLocationValid()) {
                    // 从LocationManager拿到定位点
                    stateHolder.locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                    stateHolder.locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
                }
            }

            centerP.setIntX(stateHolder.locX);
            centerP.setIntY(stateHolder.locY);

            int currentCityId = GlobalConfig.getInstance().getLastLocationCityCode();
            if (stateHolder.poiResult != null && stateHolder.poiResult.hasCurrentCity()) {
                if (stateHolder.poiResult.getCurrentCity().getCode() == currentCityId) {
                    if (centerP.getIntX() != -1 && centerP.getIntY() != -1) {
                        distance = distanceBetween(centerP, PBConvertUtil.decryptPoint(poi.getGeo
                                ()));
                    }
                }
            }
        }

        return distance;
    }

    /**
     * 获取与当前定位点所在的距离
     */
    private String distanceFromLocation(Object geo) {
        Point centerP = new Point();
        if (LocationManager.getInstance().isLocationValid()) {
            stateHolder.locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            stateHolder.locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }

        centerP.setIntX(stateHolder.locX);
        centerP.setIntY(stateHolder.locY);
        double distanceTemp = 0;
        if (geo instanceof String) {
            String geoStr = (String) geo;
            distanceTemp = AppTools.getDistanceByMc(centerP, PBConvertUtil.decryptPoint(geoStr));
        } else if (geo instanceof Point) {
            Point geoPoint = (Point) geo;
            distanceTemp = AppTools.getDistanceByMc(centerP, geoPoint);
        }

        return formatDistance((int) distanceTemp);
    }

    /**
     * 将PoiItem 转换为 FavSyncPoi
     */
    private FavSyncPoi toFavSyncPoi(PoiItem item) {
        FavSyncPoi poi = null;
        if (item != null) {
            FavPoiInfo favInfo = new FavPoiInfo();
            favInfo.placeName = item.placeType;

            if (item.place != null) {
                favInfo.placeRate = item.place.rate;
                favInfo.placePrice = item.place.price;
                favInfo.imageUrl = item.place.image;
                favInfo.buildingId = item.buildingId;
                favInfo.floorId = item.floorId;
                if (item.place.commentCount != null) {
                    try {
                        // A comment count that does not parse as an integer is stored as 0 and
                        // logged.
                        favInfo.commentNum = Integer.valueOf(item.place.commentCount);
                    } catch (Exception e) {
                        favInfo.commentNum = 0;
                        Logger.log(TAG, e.getMessage());
                    }
                }
            }

            // Results of type 44 are stored with style 3, POI type 0 and no uid or phone; every
            // other type, listed or not, is stored with style 1 and the full fields.
            switch (item.searchType) {
                case 6:
                case 11:
                case 21:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 1;
                    favInfo.poiType = item.type;
                    favInfo.poiId = item.uid;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.tel = item.telephone;
                    favInfo.cityid = item.cityId;
                    break;
                case 44:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 3;
                    favInfo.poiType = 0;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.cityid = item.cityId;
                    break;
                default:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 1;
                    favInfo.poiType = item.type;
                    favInfo.poiId = item.uid;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.tel = item.telephone;
                    favInfo.cityid = item.cityId;
                    break;
            }
            poi = FavPoiInfoUtils.parsePoiInfoToSyncPoi(favInfo);

        }
        return poi;
    }

    private void updateFavoriteStatus() {

        // A call made while the previous check is still running does nothing, so the flags are not
        // recomputed for that redraw.
        if (workerThread == null || !workerThread.isAlive()) {
            // Runs off the main thread. It works on a snapshot of the adapter items and the
            // visible range taken here on the main thread and stores each item's favorite flag,
            // but it redraws only by posting to the main-looper handler.
            final List<PoiItem> items = new ArrayList<PoiItem>();
            if (poiAdapter != null) {
                for (int i = 0; i < poiAdapter.getCount(); i++) {
                    items.add((PoiItem) poiAdapter.getItem(i));
                }
            }
            final boolean hasList = listView != null;
            final int firstVisiable = hasList ? listView.getFirstVisiblePosition() : 0;
            final int lastVisiable = hasList ? listView.getLastVisiblePosition() : -1;
            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!items.isEmpty()) {
                        boolean needUpdate = false;
                        for (int i = 0; i < items.size(); i++) {
                            PoiItem item = items.get(i);
                            if (hasList) {
                                boolean isFav = isFavoritePoi(item);
                                // A redraw is needed only when a row inside the captured visible
                                // range changed its flag; rows outside it get the new flag
                                // silently.
                                if (firstVisiable <= i && lastVisiable >= i && item.isFavorite != isFav) {
                                    needUpdate = true;
                                }
                                item.isFavorite = isFav;
                            }
                        }
                        if (needUpdate) {
                            Message.obtain(handler, 31314)
                                    .sendToTarget();
                        }
                    }
                }
            });
            workerThread.start();
        }
    }

    /**
     * Opens the discount detail page for the row; an index past the result's contents does
     * nothing.
     */
    private void openDiscountDetail(int index) {
        if (stateHolder == null || stateHolder.poiResult == null || stateHolder.poiResult
                .getContentsCount() <= index) {
            return;
        }
        PoiResult.Contents poi = stateHolder.poiResult.getContents(index);

        Bundle bundle = new Bundle();
        bundle.putString("placedeepurl", "/pages/sale.html");
        bundle.putInt("poi_index", index);
        bundle.putInt("page_index", stateHolder.pageIndex);
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putInt("search_type", stateHolder.resultType);
        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("is_nearby_search", stateHolder.isNearBySearch);
        bundle.putBoolean("search_box", true);
        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }
        bundle.putInt("loc_x", stateHolder.locX);
        bundle.putInt("loc_y", stateHolder.locY);

        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);

        bundle.putString("uid", poi.getUid());
        if (poi.getTel() != null && poi.getTel().length() > 0) {
            bundle.putString("tel", poi.getTel());
        }
        if (poi.hasExt()) {
            bundle.putString("place_name", poi.getExt().getSrcName());
        }
        bundle.putString("place_type", stateHolder.placeType);

        bundle.putString("search_from", stateHolder.searchFrom);

        // Strategy and query id are passed only when the result has options.
        if (stateHolder.poiResult.hasOption()) {
            bundle.putString("strategy", String.valueOf(stateHolder.poiResult.getOption()
                    .getRpStrategy()));
        }
        if (stateHolder.poiResult.hasOption()) {
            bundle.putString("qid", stateHolder.poiResult.getOption().getQid());
        }

        if (!TextUtils.isEmpty(poi.getAddr())) {
            bundle.putString("poi_addr", poi.getAddr());
        }

        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PlaceDeepDetailPage.class.getName(), bundle);
    }

    /**
     * Opens the groupon web page when the POI has a groupon webapp address; otherwise opens the
     * groupon detail page with the same fields as the discount page.
     */
    private void openGrouponDetail(int index) {
        if (stateHolder == null || stateHolder.poiResult == null || stateHolder.poiResult
                .getContentsCount() <= index) {
            return;
        }
        PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
        boolean hasGroupon = poi.hasExt() && poi.getExt().hasDetailInfo() &&
                poi.getExt().getDetailInfo().hasGrouponInfo() && poi.getExt().getDetailInfo()
                .getGrouponInfo().hasGrouponWebappUrl();
        if (hasGroupon && poi.getExt().getDetailInfo().getGrouponInfo().getGrouponWebappUrl() !=
                null) {
            Bundle bundle = new Bundle();
            String url = poi.getExt().getDetailInfo().getGrouponInfo().getGrouponWebappUrl()
                    .trim();
            // An ampersand is added when missing, then the uid and ViewUtils.getUrlParams() are
            // appended.
            if (!url.endsWith("&")) {
                url += "&";
            }
            url += String.format("&uid=%s", poi.getUid());
            url += ViewUtils.getUrlParams();
            int flag = 0;
            // The flag asks the web shell page to inject its info into the page.
            flag |= WebShellPage.FLAG_INJECT_INFO;
            bundle.putString("webview_url", url);
            bundle.putInt("webshell_flag_key", flag);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    WebShellPage.class.getName(), bundle);
        } else {

            Bundle bundle = new Bundle();
            bundle.putString("placedeepurl", "/pages/groupon.html");
            bundle.putInt("poi_index", index);
            bundle.putInt("page_index", stateHolder.pageIndex);
            bundle.putString("search_key", stateHolder.curKey);
            bundle.putInt("search_type", stateHolder.resultType);
            bundle.putBoolean("is_poilist", true);
            bundle.putBoolean("is_nearby_search", stateHolder.isNearBySearch);
            bundle.putBoolean("search_box", true);
            if (stateHolder.isAccFlags) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            bundle.putInt("loc_x", stateHolder.locX);
            bundle.putInt("loc_y", stateHolder.locY);

            bundle.putInt("center_pt_x", stateHolder.centerX);
            bundle.putInt("center_pt_y", stateHolder.centerY);

            bundle.putString("uid", poi.getUid());
            if (poi.getTel() != null && poi.getTel().length() > 0) {
                bundle.putString("tel", poi.getTel());
            }
            if (poi.hasExt()) {
                bundle.putString("place_name", poi.getExt().getSrcName());
            }

            bundle.putString("place_type", stateHolder.placeType);

            bundle.putString("search_from", stateHolder.searchFrom);

            if (stateHolder.poiResult.hasOption()) {
                bundle.putString("strategy", String.valueOf(stateHolder.poiResult.getOption()
                        .getRpStrategy()));
            }
            if (stateHolder.poiResult.hasOption()) {
                bundle.putString("qid", stateHolder.poiResult.getOption().getQid());
            }

            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    PlaceDeepDetailPage.class.getName(), bundle);
        }
    }


    //带参数的快速定位到详情页
    private void openPoiDetail(int index, boolean isFromSearch, boolean isPlace) {
        openPoiDetail(index, isFromSearch, isPlace, 0);
    }

    /**
     * 打开POI详情
     *
     * @param index POI索引
     */
    private void openPoiDetail(int index, boolean isFromSearch, boolean isPlace, int gotoTag) {
        if (stateHolder == null || stateHolder.poiResult == null || stateHolder.poiResult
                .getContentsCount() <= index) {
            return;
        }

        PoiResult.Contents poi = stateHolder.poiResult.getContents(index);

        StatisticsManager.getInstance().addArg("cat", stateHolder.placeType);
        StatisticsManager.getInstance().markEvent("poiresult_detail_show");

        if (poi.hasExt()) { // 列表页功能
            String placeName = poi.getExt().getSrcName();
            // A POI with extension data may be taken over by a component for its source name, in
            // which case no page is opened here.
            if (ComponentDispatcher2.getInstance().dispatchPoiContents(placeName, poi, index, stateHolder)) {
                return;
            }
        }

        Bundle bundle = new Bundle();
        // 增加tab
        bundle.putInt("poi_tab", gotoTag);

        bundle.putInt("poi_index", index);
        bundle.putInt("page_index", stateHolder.pageIndex);
        bundle.putBoolean("is_poilist", true);
        if (poi.hasExt()) {
            bundle.putString("place_name", poi.getExt().getSrcName());
        }
        bundle.putString("place_type", stateHolder.placeType);
        bundle.putString("search_from", stateHolder.searchFrom);
        bundle.putBoolean("is_nearby_search", stateHolder.isNearBySearch);
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        bundle.putInt("loc_x", stateHolder.locX);
        bundle.putInt("loc_y", stateHolder.locY);
        bundle.putInt("search_type", stateHolder.resultType);

        if (stateHolder.poiResult.hasOption()) {
            bundle.putString("strategy", String.valueOf(stateHolder.poiResult.getOption()
                    .getRpStrategy()));
            bundle.putString("qid", stateHolder.poiResult.getOption().getQid());
        }

        if (stateHolder.poiResult.getCurrentCity() != null) {
            bundle.putInt("city_id", stateHolder.poiResult.getCurrentCity().getCode());
        }

        bundle.putString("poi_name", poi.getName());
        bundle.putString("building_id", poi.getIndoorParentUid());
        bundle.putString("floor_id", poi.getIndoorFloor());

        // Results that came from protobuf data pass that data on; others mark that the page came
        // from the search box.
        if (stateHolder.isFromPb) {
            bundle.putBoolean("frompb", true);
            bundle.putByteArray("pb_data", stateHolder.pbData);
        } else {
            bundle.putBoolean("search_box", true);
        }

        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }

        // Rating, price, image and comment count are passed only for plain POIs (type 0) with
        // detail info; a comment count that does not parse is logged and left out.
        if (poi.hasExt() && poi.getExt().hasDetailInfo() && poi.getPoiType() == 0) {
            PoiResult.Contents.Ext.DetailInfo deta = poi.getExt().getDetailInfo();
            bundle.putString("place_rate", deta.getOverallRating());
            bundle.putString("price", deta.getPrice());
            bundle.putString("ImageUrl", deta.getImage());
            try {
                bundle.putInt("CommentNum", Integer.valueOf(deta.getCommentNum()));
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
            }
        }

        // When the detail is not opened from a search, the uid, type, contact fields and decoded
        // coordinates are passed so the page can show them at once.
        if (!isFromSearch) {
            bundle.putString("uid", poi.getUid());
            bundle.putInt("poi_type", poi.getPoiType());
            if (!TextUtils.isEmpty(poi.getTel())) {
                bundle.putString("tel", poi.getTel());
            }
            if (!TextUtils.isEmpty(poi.getName())) {
                bundle.putString("poi_name", poi.getName());
            }
            if (!TextUtils.isEmpty(poi.getAddr())) {
                bundle.putString("poi_addr", poi.getAddr());
            }
            Point pt = PBConvertUtil.decryptPoint(poi.getGeo());
            bundle.putInt("poi_x", pt.getIntX());
            bundle.putInt("poi_y", pt.getIntY());
        }
        if (isPlace) {
            TaskManagerFactory.getTaskManager().navigateTo(
                    getActivity(), PoiPlaceDetailPage.class.getName(), bundle);

        } else {
            TaskManagerFactory.getTaskManager().navigateTo(
                    getActivity(), PoiNormalDetailPage.class.getName(), bundle);
        }
    }

    /**
     * 打开公交线路结果
     *
     * @param index POI索引
     */
    private void openBusLineDetail(int index) {
        if (stateHolder == null || stateHolder.poiResult == null || stateHolder.poiResult
                .getContentsCount() <= index) {
            return;
        }
        PoiResult.Contents poi = stateHolder.poiResult.getContents(index);

        Bundle bundle = new Bundle();
        bundle.putInt("poi_index", 0);

        bundle.putInt("loc_x", stateHolder.locX);
        bundle.putInt("loc_y", stateHolder.locY);
        bundle.putInt("poi_type", poi.getPoiType());
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putString("uid", poi.getUid());
        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }
        bundle.putInt("city_id", stateHolder.poiResult.getCurrentCity().getCode());
        bundle.putBoolean("from_poi_list", true);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PoiLineDetailPage.class.getName(), bundle);
    }

    /**
     * 打开地图详情页
     *
     * @param fatherIndex     父POI索引
     * @param childIndex      子POI索引
     * @param ispoichildfocus 是否聚焦子POI
     */
    private void openDetailMap(int fatherIndex, int childIndex, boolean ispoichildfocus) { // 跳地图
        if (stateHolder == null || stateHolder.poiResult == null) {
            return;
        }

        Bundle bundle = new Bundle();

        if (stateHolder.isFromPb) {
            bundle.putBoolean("frompb", true);
            bundle.putByteArray("pb_data", stateHolder.pbData);
        } else {
            bundle.putBoolean("search_box", true);
        }
        bundle.putBoolean("is_sdk", stateHolder.isFromSdk);

        bundle.putBoolean("is_poilist", true);
        bundle.putInt("search_type", stateHolder.resultType);
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putInt("poi_index", 0); // 全部map点
        bundle.putInt("page_index", stateHolder.pageIndex);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }
        if (ispoichildfocus) {
            bundle.putInt("poi_index", fatherIndex);
            bundle.putInt("poichildindex", childIndex);
            bundle.putBoolean("ispoichildfocus", true);
        }
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PoiDetailMapPage.class.getName(), bundle);
    }

    /**
     * 进入地图详情页，并展示全部POI结果
     */
    private void openMap() {
        openDetailMap(-1, -1, false);
    }

    /**
     * 打开公交站点详情页
     *
     * @param index 索引
     */
    private void openBusStationDetail(int index) {
        if (stateHolder == null || stateHolder.poiResult == null || stateHolder.poiResult
                .getContentsCount() <= index) {
            return;
        }

        PoiResult.Contents poi = stateHolder.poiResult.getContents(index);

        Bundle bundle = new Bundle();
        bundle.putBoolean("search_box", true);
        bundle.putBoolean("is_poilist", true);
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putInt("search_type", stateHolder.resultType);
        bundle.putInt("poi_index", stateHolder.poiIndex);
        bundle.putInt("page_index", stateHolder.pageIndex);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        bundle.putInt("loc_x", stateHolder.locX);
        bundle.putInt("loc_y", stateHolder.locY);
        bundle.putInt("poi_type", poi.getPoiType());
        bundle.putString("uid", poi.getUid());
        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }
        if (stateHolder.poiResult.getCurrentCity() != null) {
            bundle.putInt("city_id", stateHolder.poiResult.getCurrentCity().getCode());
        }
        if ((stateHolder.resultType == 21
                || stateHolder.resultType == 11) && bundle != null
                && stateHolder.poiResult != null) {
            bundle.putByteArray("poiresult_pb_data", stateHolder.poiResult.toByteArray());
        }

        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                BusStationDetailPage.class.getName(), bundle);
    }

    /**
     * 打开地铁站点详情页
     *
     * @param index 索引
     */
    private void openSubwayStationDetail(int index) {
        if (stateHolder == null || stateHolder.poiResult == null || stateHolder.poiResult
                .getContentsCount() <= index) {
            return;
        }

        PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
        Bundle bundle = new Bundle();
        bundle.putBoolean("search_box", true);
        bundle.putBoolean("is_poilist", true);
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putInt("search_type", stateHolder.resultType);
        bundle.putInt("poi_index", stateHolder.poiIndex);
        bundle.putInt("page_index", stateHolder.pageIndex);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        bundle.putInt("loc_x", stateHolder.locX);
        bundle.putInt("loc_y", stateHolder.locY);
        bundle.putInt("poi_type", poi.getPoiType());
        bundle.putString("uid", poi.getUid());
        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }
        bundle.putInt("city_id", stateHolder.poiResult.getCurrentCity().getCode());
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                SubwayStationDetailPage.class.getName(), bundle);
    }

    /**
     * 进入常规地址详情页
     */
    private void openAddrDetail() {
        Bundle bundle = new Bundle();
        bundle.putInt("poi_index", stateHolder.poiIndex);
        bundle.putInt("page_index", stateHolder.pageIndex);
        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("search_box", true);
        bundle.putBoolean("is_nearby_search", false);
        bundle.putBoolean("frompb", stateHolder.isFromPb);
        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }
        bundle.putInt("loc_x", stateHolder.locX);
        bundle.putInt("loc_y", stateHolder.locY);
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putString("place_type", stateHolder.placeType);
        bundle.putString("search_from", stateHolder.searchFrom);
        bundle.putInt("search_type", stateHolder.resultType);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        bundle.putString("poi_name", stateHolder.poiDetail.name);
        bundle.putString("uid", stateHolder.poiDetail.uid);
        bundle.putString("floor_id", stateHolder.poiDetail.floorId);
        bundle.putString("building_id", stateHolder.poiDetail.buildingId);
        bundle.putString("poi_addr", stateHolder.poiDetail.addr);
        bundle.putInt("poi_type", stateHolder.poiDetail.type);
        bundle.putString("tel", stateHolder.poiDetail.tel);
        bundle.putInt("city_id", stateHolder.poiDetail.cityId);
        bundle.putInt("poi_x", stateHolder.poiDetail.geo.getIntX());
        bundle.putInt("poi_y", stateHolder.poiDetail.geo.getIntY());
        bundle.putString("com_title", "详情");
        bundle.putByteArray("pb_data", stateHolder.pbData);
        ControlLogStatistics.getInstance().addLog("PoiNDPG.addrDetailShow");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PoiNormalDetailPage.class.getName(), bundle);
    }

    /*
     * 清除搜索结果页page
     */
    public void removeFromHistory() {
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(),
                PoiListPage.class.getName());
        TaskManagerFactory.getTaskManager().removeStackRecord(record);
    }

    @Override
    public void update(Observable observable, Object data) {
        int messageID = (Integer) data;

        switch (messageID) {
            case 0:
                int type = SearchResolver.getInstance().getSearchResultError();
                int requestId = SearchResolver.getInstance().getSearchResultErrorRequestId();
                // Errors belonging to another request are ignored: for example a one-search page
                // whose error carries an id other than oneSearchRequestId.
                if (stateHolder.resultType == 11 && requestId != oneSearchRequestId
                        || stateHolder.resultType == 21 && requestId != areaRequestId) {
                    break;
                }
                MToast.show(getActivity(),
                        SearchResolver.getInstance().getSearchErrorInfo(type));
                // After an error the pending filter choice is undone and the correction helper
                // forgets its search.
                revertTmpState();

                if (errorCorrectionHelper != null) {
                    errorCorrectionHelper.reset();
                }
                break;


            case 1:
                // A result without a stored restore bundle only closes the progress dialog.
                if (stateHolder.tmpBundle == null) {
                    MProgressDialog.dismiss();
                    return;
                }

                // The stored bundle becomes the new state, which moves the page to the requested
                // page index and filter.
                restoreState(stateHolder.tmpBundle);

                /*
                 * 纠错搜索完成后直接跳转到地图界面
                 */
                String placeType = "";
                if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult
                        .hasPlaceInfo()) {
                    placeType = stateHolder.poiResult.getPlaceInfo().getDDataType();
                }

                // After a corrected search that needs no further correction, hotel results go to
                // the hotel page with the corrected keyword; anything else, or a hotel hand-off
                // that fails, opens the map.
                if (errorCorrectionHelper != null && errorCorrectionHelper.needsCorrection()) {
                    MProgressDialog.dismiss();

                    if (placeType != null && "hotel".equals(placeType)) {

                        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                        final int mlocX = (int) locData.longitude;
                        final int mlocY = (int) locData.latitude;

                        if (ComponentDispatcher2.getInstance()
                                .dispatchPoiResultWithPage(
                                        stateHolder.poiResult, mlocX, mlocY,
                                        null, errorCorrectionHelper.getKeyword(),
                                        stateHolder.isNearBySearch,
                                        stateHolder.isForceSearch,
                                        null,
                                        ComponentDispatcher2.PageType.MAP,
                                        true, true,
                                        stateHolder.isAccFlags, stateHolder.resultType)) {
                            removeFromHistory();

                            return;
                        }
                    }

                    openMap();
                    return;
                } else {
                    // A normal result redraws the list and closes the filter menus.
                    refreshPoiList();

                    if (placeFilter != null) {
                        placeFilter.hideFilterViews();
                    }
                }

                break;
            case 5:
                // Opens the city on the map and removes this page from history.
                openCityMap((CityInfo) SearchResolver.getInstance().querySearchResult(messageID,
                        1));
                break;


            case 6:
                PoiDetailInfo object = (PoiDetailInfo) SearchResolver.getInstance()
                        .querySearchResult(6, 1);
                if (object == null) {
                    return;
                }

                // The station detail result decides the page: type 1 opens the bus station page,
                // type 3 the subway station page.
                if (object.type == 1) {
                    openBusStationDetail(stateHolder.poiIndex);
                }
                if (object.type == 3) {
                    openSubwayStationDetail(stateHolder.poiIndex);
                }
                break;

            case 12:
                openBusLineDetail(stateHolder.poiIndex);
                break;
            case 21:
                // A bus line list result opens the list page with the current key.
                BusList mPBBusList = (BusList) SearchResolver.getInstance()
                        .queryMessageLiteResult(messageID);
                if (mPBBusList != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("search_key", stateHolder.curKey);

                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                            BusLineListPage.class.getName(), bundle);
                }
                break;
            default:
                break;
        }

        pullRefreshList.setCurPageText(stateHolder.pageIndex + 1);
        pullRefreshList.onRefreshComplete();
        MProgressDialog.dismiss();
    }

    /**
     * Opens the map framed on the city; the cache key is passed only when the city has shape data.
     */
    private void openCityMap(CityInfo result) {
        MProgressDialog.dismiss();

        Bundle extras = new Bundle();
        extras.putString("search_key", result.mCityName);
        extras.putInt("level", result.mLevel);
        extras.putInt("ptx", result.mCityGeo.getIntX());
        extras.putInt("pty", result.mCityGeo.getIntY());
        if (result.mSgeo != null) {
            extras.putString("data_cache_key", CityResult.class.getCanonicalName
                    ());
        }
        removeFromHistory();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), MapFramePage.class.getName(),
                extras);
    }

    @Override
    public boolean onBackPressed() {
        // 如果筛选显示就隐藏
        if (placeFilter != null && placeFilter.isPlaceFilterShow()) {
            placeFilter.hideFilterViews();
        } else {
            leavingPage = true;
            Bundle bundle = new Bundle();
            if (presenter != null && stateHolder != null) {
                bundle.putInt("page_index", stateHolder.pageIndex);
                if (stateHolder.isAccFlags) {
                    bundle.putInt("acc_flag", 1);
                } else {
                    bundle.putInt("acc_flag", 0);
                }
            }

            goBack(bundle);
        }

        return true;
    }

    /**
     * Searches bus lines for the key near the current location, first page of 10, in the map
     * center city; without a location nothing is sent.
     */
    private void onEventMainThread(GotoBusLineListEvent event) {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".busLineMoreClick");
        int rtBusOnly = 0;
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (locData != null) {
            GeoPoint geoPoint = new GeoPoint(locData.latitude, locData.longitude);
            String cityName = String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity());
            SearchManager.getInstance().busLineListSearch(new BusLineListSearchWrapper(
                    geoPoint,
                    cityName, stateHolder.curKey, 0, 10, rtBusOnly));
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        }
    }

    /**
     * Opens the map focused on the father and child points carried by the event.
     */
    private void onEventMainThread(GotoMapEvent event) {
        openDetailMap(event.fatherIndex, event.childIndex, event.isPoiChildFocus);
    }


    /**
     * Opens the place detail page for the row given by the event.
     */
    private void onEventMainThread(BookClickEvent event) {
        openPoiDetail(event.index, false, true);
    }
}
