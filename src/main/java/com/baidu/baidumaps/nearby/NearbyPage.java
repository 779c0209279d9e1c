/*
 * Builds the nearby page as one ListView whose headers, adapter and footer depend on the
 * controller's searchType. When searchType is "poipoint", the page shows a search title bar, a
 * hot-words header and a scene table. Otherwise it stacks a banner, a category pager, an optional
 * fast-query block, a city strategy block and, only when the network is up, tabbed recommendations
 * that load page by page as the list is scrolled. Recommendation rows, the hasMore flag and the
 * response industry live in the RecommendDataManager singleton; recommendListener fills it and
 * onRecommendPage redraws the adapter and footer from it. onCreate must run first to build the
 * controller and handler, then onViewCreated registers for EventBus and calls initPage;
 * onDestroyView cancels every request client and unregisters.
 */
package com.baidu.baidumaps.nearby;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.citydata.DiamondCategoryProvider;
import com.baidu.baidumaps.common.citydata.FastQueryProvider;
import com.baidu.baidumaps.common.citydata.PoiSceneProvider;
import com.baidu.baidumaps.common.beans.DiscountHintHolder;
import com.baidu.baidumaps.common.hotword.HotWordsManager;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.nearby.adapter.NearbyDiamondPagerAdapter;
import com.baidu.baidumaps.nearby.adapter.NearbyDiamondPagerChangeListener;
import com.baidu.baidumaps.nearby.adapter.NearbyRecommendAdapter;
import com.baidu.baidumaps.nearby.adapter.SceneTableAdapter;
import com.baidu.baidumaps.nearby.controller.NearbyController;
import com.baidu.baidumaps.nearby.data.NearbyRequestManager;
import com.baidu.baidumaps.nearby.data.RecommendCallback;
import com.baidu.baidumaps.nearby.data.RecommendDataManager;
import com.baidu.baidumaps.nearby.data.RecommendItem;
import com.baidu.baidumaps.nearby.data.RecommendParser;
import com.baidu.baidumaps.nearby.data.RecommendRequest;
import com.baidu.baidumaps.nearby.data.RecommendTab;
import com.baidu.baidumaps.nearby.data.StrategyEvent;
import com.baidu.baidumaps.nearby.data.StrategyManager;
import com.baidu.baidumaps.nearby.data.StrategyRequest;
import com.baidu.baidumaps.nearby.model.DiscountHint;
import com.baidu.baidumaps.nearby.util.PageUtil;
import com.baidu.baidumaps.nearby.view.HotWordsTableView;
import com.baidu.baidumaps.nearby.view.NearbyFastQueryView;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.poi.util.PoiSceneNavigator;
import com.baidu.entity.pb.BdRecommend;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.switches.FeatureSwitch;
import com.baidu.mapframework.common.customize.config.AdvertSwitch;
import com.baidu.mapframework.common.customize.config.CategorySwitch;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 附近页面，分为poipoint周边搜索模式和普通附近模式
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class NearbyPage extends BaseGPSOffPage implements
        AbsListView.OnScrollListener, NearbyController.NearbyPageListener {

    /**
     * Created only if absent, so a re-created page keeps its old controller; holds pageParams, the
     * search dialog and the listeners the headers use, and is destroyed in onDestroyView.
     */
    private NearbyController controller;
    private RadioButton cateButton, entertainmentButton, hotelButton, allButton;

    private Context context;

    private View rootView;

    private ListView listView;

    private View hotWordsHeader;

    /**
     * Category maps for the pager, read per city in setupViewPager and pruned in place by
     * filterCategories before the adapter gets them.
     */
    private ArrayList<HashMap<String, String>> sceneList;

    private View viewPagerHeader;

    private ViewPager viewPager;

    private ImageView dotView;

    /**
     * One dot per pager page, sized by pageCount in buildDots; updateDots indexes it by page
     * position.
     */
    private ImageView[] dotViews;

    /**
     * Number of pager pages, from PageUtil with 8 categories per page; 0 or 1 hides the dot guide.
     */
    private int pageCount;

    private NearbyDiamondPagerAdapter diamondAdapter;

    private View bannerHeader;

    private Preferences preferences;

    private View fastQueryHeader;

    private View sceneryStrategyHeader;
    private View bottomHeader;

    private View loadMoreView;

    private View sceneryTable;

    //标识推荐区域的顶部展现日志、底部展现日志是否已经展示过
    private boolean hasRecommendShown = false;
    private boolean hasMoreRecommendShown = false;

    /**
     * City code of the last location, read in onCreate; it keys the category, fast-query and scene
     * providers, the strategy city check and the cached strategy result.
     */
    private int cityId = 0;
    private RelativeLayout recommendFooter;
    /**
     * True from the moment a recommendation request is sent until onRecommendPage,
     * onRecommendError or resetRecommend clears it; while true, scrolling to the bottom starts no
     * new page request.
     */
    public boolean recommendPending;
    @Override
    public boolean onBackPressed() {
        // Clears the shared recommendation state before leaving, so the next visit does not pick
        // up stale rows or requests still in flight.
        resetRecommend();
        return super.onBackPressed();
    }

    /**
     * Sets hasMore to 0 so scrolling cannot ask for more pages, cancels every request on the
     * recommendation HTTP client, and clears the shared list only once an adapter exists,
     * notifying it so the visible rows vanish at once.
     */
    private void resetRecommend() {
        RecommendDataManager.getInstance().isLoadingMore = false;
        RecommendDataManager.getInstance().setHasMore(0);
        RecommendDataManager.getInstance().getHttpClient().cancelAllRequests(true);
        recommendPending = false;
        if (recommendAdapter != null) {
            RecommendDataManager.getInstance().getRecommendList().clear();
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set when the arguments carry wherefrom "MapFramePage"; it is passed on to the search page
     * under the key "MapFramePage".
     */
    private boolean fromMapFrame = false;
    //推荐列表页码
    private int pageNo = 0;

    private RecommendRequest recommendRequest;

    @Override
    public boolean shouldOverrideCustomAnimations() {
        // Returning false together with four zero entries in getCustomAnimations leaves
        // transitions to the page stack's defaults.
        return false;
    }

    @Override
    public int[] getCustomAnimations() {
        return new int[]{0, 0, 0, 0};
    }

    /**
     * Holds the page only weakly, so queued messages do not keep it alive; a message is dropped if
     * the page is gone or detached, and each known what code routes to a scene opener or to a
     * component dispatch.
     */
    static class PageHandler extends Handler {
        WeakReference<NearbyPage> pageRef;


        PageHandler(NearbyPage myview) {
            pageRef = new WeakReference<>(myview);
        }

        @Override
        public void handleMessage(Message msg) {
            if (pageRef == null) {
                return;
            }
            NearbyPage thisPage = pageRef.get();
            if (thisPage == null || thisPage.isDetached()) {
                return;
            }
            switch (msg.what) {
                case 112:
                    PoiSceneNavigator.openCinemaScene(thisPage.context);
                    break;
                case 120:
                    PoiSceneNavigator.openHotelScene(thisPage.context);
                    break;
                case 121:
                    PoiSceneNavigator.openFoodScene(thisPage.context);
                    break;
                case 123:
                    // msg.obj is used as the scene name only when it is a String; any other
                    // object, or none, passes null to openMoreScene.
                    String sceneName = null;
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof String) {
                        sceneName = (String) obj;
                    }
                    PoiSceneNavigator.openMoreScene(sceneName, null, thisPage.context);
                    break;
                case 124:
                    ComponentDispatcher2.getInstance().dispatchTakeout("nearby_board");
                    break;
                case 126:
                    // The message's data Bundle carries the scene's arguments; case 127 hands its
                    // Bundle to URI dispatch the same way.
                    PoiSceneNavigator.openSightScene(msg.getData(), thisPage.context);
                    break;

                case 127:
                    Bundle bundle = msg.getData();
                    ComponentDispatcher2.getInstance().dispatchByUri(bundle);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Static and replaced on every onCreate; the newest instance is handed to the controller.
     */
    private static PageHandler pageHandler;
    /**
     * 恢复Page及初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (controller == null) {
            controller = new NearbyController(this);
        }
        controller.setPageTag("NearbyPG");
        controller.setPageListener(this);
        context = getActivity();
        cityId = GlobalConfig.getInstance().getLastLocationCityCode();

        // Arguments go to the controller before start, so pageParams (searchType, placeName,
        // direct search key) is filled before the views read it.
        Bundle bundle = getPageArguments();
        if (bundle != null) {
            // 判断是否从MapFramePage进入
            if (bundle.containsKey("wherefrom") && "MapFramePage".equals(bundle.getString("wherefrom"))) {
                fromMapFrame = true;
            }
            controller.setArguments(bundle);
        }

        // The handler must be set before controller.start so the controller can post scene
        // messages back to this page.
        pageHandler = new PageHandler(this);
        controller.setHandler(pageHandler);
        controller.start();

        // Preferences cache the strategy check result per city; setupSceneryStrategy reads it and
        // onEventMainThread writes it.
        preferences = Preferences.build(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.nearby_listview, container,
                false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateTitleBar();

        listView = (ListView) rootView
                .findViewById(R.id.lv_nearbyscenes_container);
        listView.setOnScrollListener(this);
        // Exposure logs fire at most once per created view, so both flags are cleared here and
        // again in onDestroyView.
        hasRecommendShown = false;
        hasMoreRecommendShown = false;
        // Registered before initPage, which may post a strategy request whose StrategyEvent is
        // handled by onEventMainThread; paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        initPage();
    }

    // 广告banner头部
    private void addBannerHeader() {
        // Inflated here, but the promote layout becomes visible only when the advert component
        // reports success.
        bannerHeader = View.inflate(context, R.layout.nearby_banner_header,
                null);

        if (loadAdvertBanner((ViewGroup) bannerHeader
                .findViewById(R.id.ll_promote))) {
            bannerHeader.findViewById(R.id.promote_layout).setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Sends an INVOKE request to the advert control component with target load_advert_view, the
     * parent view and type nearby_banner. It returns false when the switch is off or on any
     * exception, which includes a null result failing to unbox to boolean.
     */
    private boolean loadAdvertBanner(ViewGroup parentView) {
        if (!AdvertSwitch.isNearbyBannerEnabled(getActivity())) {
            return false;
        }

        ComRequest request = new DefaultComRequestFactory().newComRequest(
                "map.android.baidu.advertctrl", "INVOKE");

        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("load_advert_view");
        params.putBaseParameter("parent", parentView);
        params.putBaseParameter("type", "nearby_banner");
        request.setParams(params);

        boolean success = false;
        try {
            success = (Boolean) ComponentManager.getComponentManager().invoke(request);
        } catch (Exception e) {
        }
        return success;
    }

    private LinearLayout pageGuide;
    
    // 功能视图头部
    private void addViewPagerHeader() {
        viewPagerHeader = View.inflate(context,
                R.layout.nearby_viewpager, null);
        // Headers show in the order they are added, so loadNearbyData's call order fixes the
        // layout: pager, fast query, strategy, then recommendation tabs.
        listView.addHeaderView(viewPagerHeader);
        viewPager = (ViewPager) viewPagerHeader
                .findViewById(R.id.nearby_viewpager);
        pageGuide = (LinearLayout) viewPagerHeader
                .findViewById(R.id.pageGuide);

        // The current location is cut to ints and stored as the page centre; the search button
        // later sends it as center_pt_x and center_pt_y.
        controller.pageParams.centerX = (int) LocationManager.getInstance()
                .getCurLocation(null).longitude;
        controller.pageParams.centerY = (int) LocationManager.getInstance()
                .getCurLocation(null).latitude;

        // Pager and dots are set up only when the layout has both views, so pageCount and dotViews
        // stay unset otherwise.
        if (viewPager != null && pageGuide != null) {
            setupViewPager();
            buildDots();
        }
    }

    // 热词头部
    private void addHotWordsHeader() {
        hotWordsHeader = View.inflate(context,
                R.layout.fragment_poi_scene_list_inner_padding, null);
        listView.addHeaderView(hotWordsHeader);
        if (hotWordsHeader != null) {
            // Fills the hot-words table for this city and routes clicks to the controller's
            // hotWordsListener.
            HotWordsTableView.getInstance().fillTable(
                    hotWordsHeader.findViewById(R.id.hotwords_table), cityId,
                    controller.hotWordsListener, null, false);
        }
    }

    // 速查头部
    private void addFastQueryHeader() {
        fastQueryHeader = View.inflate(context, R.layout.nearby_fastquery_header,
                null);
        listView.addHeaderView(fastQueryHeader);
        // The "more" button opens NearbyMorePage through clickListener.
        fastQueryHeader.findViewById(R.id.more).setOnClickListener(
                clickListener);
        // Quick-query items come from the provider for this city, and taps go to the controller's
        // fastQueryListener.
        NearbyFastQueryView fast = (NearbyFastQueryView) fastQueryHeader
                .findViewById(R.id.nearby_fstquery_tablelayout);
        fast.setListener(controller.fastQueryListener);
        // 加载数据
        fast.drawView(FastQueryProvider.getInstance()
                .getFastQueryData(cityId));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Title bar choice follows the same rule as loadContent: only searchType "poipoint" shows the
     * search bar, and null or any other value shows the normal one; each branch sets
     * controller.isNormalMode.
     */
    private void updateTitleBar() {
        if (controller.pageParams.searchType != null) {
            if (controller.pageParams.searchType.equals("poipoint")) {
                showSearchTitleBar();
            } else {
                showNormalTitleBar();
            }
        } else {
            showNormalTitleBar();
        }
    }

    private void showSearchTitleBar() {
        rootView.findViewById(R.id.nearbysearch_titleBar).setVisibility(
                View.VISIBLE);
        rootView.findViewById(R.id.nearby_titleBar).setVisibility(View.GONE);

        // 返回
        rootView.findViewById(R.id.iv_searchbox_search_back)
                .setOnClickListener(clickListener);
        // 关键字
        TextView onNearbySearchPageTitle = (TextView) rootView
                .findViewById(R.id.text_searchbox_search);

        // Place names longer than 8 characters are cut to 8 plus "...". Example: a 10-character
        // name shows its first 8 characters and then "...".
        String info = controller.pageParams.placeName;
        if (info != null && info.length() > 8) {
            info = info.substring(0, 8) + "...";
        }
        String endStr = "附近搜索";
        SpannableString locStr = new SpannableString("在" + info + endStr);
        // Colours only the place name: the span starts after the 1-character prefix and ends where
        // the 4-character suffix begins. Example: info "ABC" gives an 8-character text, and the
        // span covers indexes 1 to 4, which is exactly "ABC".
        locStr.setSpan(new ForegroundColorSpan(0xFFF55925), 1,
                locStr.length() - endStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        onNearbySearchPageTitle.setText(locStr);
        onNearbySearchPageTitle.setOnClickListener(clickListener);
        controller.isNormalMode = false;
    }

    private void showNormalTitleBar() {
        rootView.findViewById(R.id.nearby_titleBar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.nearbysearch_titleBar).setVisibility(
                View.GONE);

        // 返回
        rootView.findViewById(R.id.title_btn_left).setOnClickListener(
                clickListener);
        // 关键字搜索
        rootView.findViewById(R.id.title_btn_right).setOnClickListener(
                clickListener);
        controller.isNormalMode = true;
    }

    /**
     * Picks scene-list mode for "poipoint" and the full nearby layout for every other searchType,
     * including null.
     */
    private void loadContent() {
        if (controller.pageParams.searchType != null) {
            if (controller.pageParams.searchType.equals("poipoint")) {
                loadSceneList();
            } else {
                loadNearbyData();
            }
        } else {
            loadNearbyData();
        }
    }

    private void loadNearbyData() {
        // The banner header is built first; the later calls add the list headers in display order.
        addBannerHeader();
        addViewPagerHeader();
        if (FeatureSwitch.getInstance()
                .isEnabled("quicksearch")) {
            addFastQueryHeader();
        }
        setupSceneryStrategy();
        // Without a network the recommendation tabs, footer and list are never built, and the list
        // gets no adapter.
        if (controller.isNetworkAvailable()) {
            addRecommendTabHeader();
            addRecommendFooter();
            setupRecommendList();
            loadRecommend();
            // Runs after the adapter is set, so the position saved in onPause can be applied to
            // the rebuilt rows.
            restoreScrollPosition();
        } else {
            listView.setAdapter(null);
        }
    }

    /**
     * Skips the whole strategy header when offline. City names lose a trailing "市", and an empty
     * name becomes "当地". The table's visibility comes from the cached per-city result when the
     * cache holds this city; otherwise a check is posted.
     */
    private void setupSceneryStrategy() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        sceneryStrategyHeader = View.inflate(context, R.layout.nearby_scenerystrategy_header, null);
        listView.addHeaderView(sceneryStrategyHeader);
        sceneryTable = sceneryStrategyHeader.findViewById(R.id.scenery_table);
        String cityName = GlobalConfig.getInstance().getLastLocationCityName();
        if (TextUtils.isEmpty(cityName)) {
            cityName = "当地";
        } else {
            if (cityName.endsWith("市")) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
        }
        TextView title = (TextView) sceneryStrategyHeader.findViewById(R.id.scenerystrategy_title);
        title.setText(cityName + "城市攻略");

        TextView nomiss = (TextView) sceneryStrategyHeader.findViewById(R.id.nomiss_title);
        nomiss.setText("玩转" + cityName);
        View nomissView = sceneryStrategyHeader.findViewById(R.id.nomiss_layout);
        nomissView.setTag("玩转" + cityName);
        nomissView.setOnClickListener(clickListener);
        sceneryStrategyHeader.findViewById(R.id.paiming_layout).setOnClickListener(clickListener);
        sceneryStrategyHeader.findViewById(R.id.routerecommend_layout).setOnClickListener(clickListener);
        sceneryStrategyHeader.findViewById(R.id.localcater_layout).setOnClickListener(clickListener);
        if (cityId == 1) {
            //城市id为1时不显示攻略模块
            sceneryTable.setVisibility(View.GONE);
        } else {
            // The cache decides only when its city matches: islocal false shows the table and logs
            // it, islocal true hides it. Example: cached city 131 with islocal false, visiting
            // city 131, shows it at once; visiting city 289 posts a new check.
            int scenery_strategy_cityid = preferences.getInt("scenery_strategy_cityid", -1);
            boolean islocal = preferences.getBoolean("islocal", true);
            if (islocal == false && scenery_strategy_cityid == cityId) {
                sceneryTable.setVisibility(View.VISIBLE); //之前已经拉取过
                ControlLogStatistics.getInstance().addLog("NearbyPG.strategyShow");
            } else if (islocal == true && scenery_strategy_cityid == cityId) {
                sceneryTable.setVisibility(View.GONE);  //之前已经拉取过
            } else {
                // Posted to the root view, so the check runs after the current pass; onDestroyView
                // removes it if it is still queued.
                rootView.post(strategyCheckRunnable);
            }
        }
    }

    /**
     * Sends a strategy request only for cities in the resource list; for other cities nothing is
     * sent and the table keeps its inflated visibility.
     */
    private Runnable strategyCheckRunnable = new Runnable() {
        public void run() {
            if (isStrategyCity()) {
                StrategyRequest request = new StrategyRequest();
                request.send();
            }
        }
    };

    private boolean isStrategyCity() {
        // Linear scan of the city ids in the resource array; an empty array means no strategy
        // city.
        int[] cityids = context.getResources().getIntArray(R.array.nearby_scenerystrategy_cityids);
        //判断是否是攻略城市
        if (cityids != null && cityids.length > 0) {
            int len = cityids.length;
            for (int i = 0; i < len; i++) {
                if (cityId == cityids[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Invoked through EventBus when a strategy result arrives; it returns early if the strategy
     * header was never built. It stores the city and the islocal result so the next visit in this
     * city skips the request.
     */
    @SuppressWarnings("unused")
    private void onEventMainThread(StrategyEvent e) {
        if (sceneryStrategyHeader == null || listView == null) {
            return;
        }
        if (!StrategyManager.getInstance().isLocal) {
            ControlLogStatistics.getInstance().addLog("NearbyPG.strategyShow");
            sceneryTable.setVisibility(View.VISIBLE);
            preferences.putInt("scenery_strategy_cityid", cityId);
            preferences.putBoolean("islocal", false);
        } else {
            sceneryTable.setVisibility(View.GONE);
            preferences.putInt("scenery_strategy_cityid", cityId);
            preferences.putBoolean("islocal", true);
        }
    }

    /**
     * Cached rows are reused only when the page is reached by navigating back and the shared list
     * is non-empty; every other case clears everything and reloads from the first page.
     */
    private void loadRecommend() {
        ArrayList<RecommendItem> data = RecommendDataManager.getInstance().getRecommendList();
        // 如果不是通过回退操作进行的页面跳转，则重置当前页面的数据
        if (!isNavigateBack()) {
            reloadAllRecommend();
        } else {
            if (data != null && data.size() > 0) {
                onRecommendLoaded(data);
            } else {
                reloadAllRecommend();
            }
        }
    }
    
    /**
     * Redraws cached rows with pnAdd false so pageNo does not advance, then reapplies the footer
     * state saved by the last updateFooter call.
     */
    private void onRecommendLoaded(ArrayList data) {
        onRecommendPage(false);
        updateFooter(footerTextId, footerLoadingVisibility);
    }

    private void reloadAllRecommend() {
        resetRecommend();
        // Always asks for the first page of 10 rows for the "all" tab.
        requestRecommend(RecommendTab.all.toString(), 0, 10);
    }

    private void addRecommendFooter() {
        View loadmore = View.inflate(context, R.layout.nearby_recommend_footer, null);
        // Added as a non-selectable footer so taps on it never reach itemClickListener; its
        // spinner starts out visible.
        listView.addFooterView(loadmore, null, false);
        loadMoreView = loadmore.findViewById(R.id.loading_layout);
        recommendFooter = (RelativeLayout) loadmore.findViewById(R.id.recommend_footer);
        loadMoreView.setVisibility(View.VISIBLE);
    }

    private void loadSceneList() {
        addHotWordsHeader();
        setupSceneTable();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initPage() {
        // Content is built first; a direct search key in the arguments then starts a keyword
        // search right away.
        loadContent();
        // 是否有需要直接搜索的关键字
        if (controller.pageParams.arguments != null) {
            String key = controller.pageParams.arguments.getString("direct_nearbysearch_key");
            // The key is removed before searching, so re-creating the page does not search again;
            // the value "更多" starts no search.
            if (!TextUtils.isEmpty(key) && !key.equals("更多")) {
                controller.pageParams.arguments.remove("direct_nearbysearch_key");
                controller.prepareSearch();
                controller.searchByKeyword(key);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A fresh navigation jumps to the top; navigating back keeps the restored scroll position.
        if (!isNavigateBack()) {
            listView.setSelection(0);
        }
    }

    private void setupViewPager() {
        // The discount hint's title and content go to the controller only when a hint model
        // exists.
        controller.discountHint = DiscountHint.from(DiscountHintHolder.getModel());
        if (controller.discountHint != null) {
            controller.hintTitle = controller.discountHint.title;
            controller.hintContent = controller.discountHint.content;
        }
        sceneList = DiamondCategoryProvider.getInstance().getCategories(
                String.valueOf(cityId));
        // Filtering runs before the size checks, so disabled categories count neither toward
        // halving the height nor toward pageCount.
        filterCategories();
        if (sceneList != null && sceneList.size() > 0) {
            //分类数目较少时布局高度减半
            if (sceneList.size() <= 4) {
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                params.height = params.height / 2;

                viewPager.setLayoutParams(params);
            }
            pageCount = PageUtil.getPageCount(sceneList.size(), 8);
            diamondAdapter = new NearbyDiamondPagerAdapter(controller, sceneList);
            viewPager.setAdapter(diamondAdapter);
            viewPager.setOnPageChangeListener(new NearbyDiamondPagerChangeListener(this));
        } else {
            // With no categories the pager gets no adapter and the "up" view is hidden.
            viewPagerHeader.findViewById(R.id.up)
                    .setVisibility(View.GONE);
        }
    }
    
    /**
     * 根据配置参数显示或隐藏特定按钮
     */
    private void filterCategories() {
        // A category is removed only if its title matches one of the eight known titles and that
        // title's CategorySwitch is off; unknown titles always stay. Matches are collected first
        // and removed afterwards, because removing while iterating would throw
        // ConcurrentModificationException; removeAll also drops any other entry equal to a
        // collected map.
        if (sceneList == null || sceneList.size() <= 0) {
            return;
        }

        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        for (HashMap<String, String> data : sceneList) {
            String title = data.get("title");

            if ("找美食".equals(title)) {
                if (!CategorySwitch.isFoodEnabled(context)) {
                    list.add(data);
                }
            } else if ("订酒店".equals(title)) {
                if (!CategorySwitch.isHotelEnabled(context)) {
                    list.add(data);
                }
            } else if ("搜景点".equals(title)) {
                if (!CategorySwitch.isSceneryEnabled(context)) {
                    list.add(data);
                }
            } else if ("看电影".equals(title)) {
                if (!CategorySwitch.isMovieEnabled(context)) {
                    list.add(data);
                }
            } else if ("查团购".equals(title)) {
                if (!CategorySwitch.isGrouponEnabled(context)) {
                    list.add(data);
                }
            } else if ("周末去哪儿".equals(title)) {
                if (!CategorySwitch.isWeekendEnabled(context)) {
                    list.add(data);
                }
            } else if ("用车".equals(title)) {
            	if (!CategorySwitch.isCarEnabled(context)) {
                    list.add(data);
                }
            } else if ("叫外卖". equals(title)) {
                if (!CategorySwitch.isTakeoutEnabled(context)) {
                    list.add(data);
                }
            }
        }

        //移除不需要显示的项
        sceneList.removeAll(list);
    }

    /**
     * Rebuilds the guide from scratch, and every dot shares one LayoutParams with 3dp side
     * margins. The first dot gets the focused drawable, and with 0 or 1 pages the guide is hidden
     * and no dots are created.
     */
    private void buildDots() {
        dotViews = new ImageView[pageCount];
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(DensityUtils.dip2px(3, AppContext.getContext()), 0,
                DensityUtils.dip2px(3, AppContext.getContext()), 0);

        pageGuide.removeAllViews();

        if (pageCount == 0 || pageCount == 1) {
            pageGuide.setVisibility(View.GONE);
        } else {
            // 显示界面指示
            pageGuide.setVisibility(View.VISIBLE);
            for (int i = 0; i < pageCount; i++) {
                // 将点点加入到ViewGroup中
                dotView = new ImageView(context);

                if (i == 0) {
                    dotView.setBackgroundResource(R.drawable.jiaodian);
                } else {
                    dotView.setBackgroundResource(R.drawable.jiaodian_white);
                }
                dotViews[i] = dotView;
                dotView.setLayoutParams(param);

                pageGuide.addView(dotView);
            }
        }
    }

    public NearbyRecommendAdapter recommendAdapter = null;

    /**
     * The adapter is created once with the "all" tab; later calls keep its current tab, show the
     * loading footer, check the matching radio button and rebind the manager's list.
     */
    public void setupRecommendList() {
        if (recommendAdapter == null) {
            recommendAdapter = new NearbyRecommendAdapter();
            recommendAdapter.setTabName(RecommendTab.all.toString());
        }
        showTabLoading(recommendAdapter.getTabName());
        currentTab = recommendAdapter.getTabName();
        checkTab(currentTab);
        recommendAdapter.setData(RecommendDataManager.getInstance().getRecommendList());
        listView.setAdapter(recommendAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void setupSceneTable() {
        // Scene-list mode: scenes for this city fill the list, taps go to the controller's
        // sceneListener, and the background is set to a light grey.
        ArrayList<HashMap<String, Object>> mListSceneForPoi = PoiSceneProvider
                .getInstance().getScenes(String.valueOf(cityId));
        SceneTableAdapter listAdapter = new SceneTableAdapter(context,
                mListSceneForPoi, null, cityId);
        listAdapter.setSceneListener(controller.sceneListener);
        listView.setAdapter(listAdapter);
        rootView.findViewById(R.id.nearby_bac).setBackgroundColor(
                0xFFEDEDED);
    }

    private void dismissDialog() {
        // Dismisses only a dialog that is still showing, then drops the reference.
        if (controller.dialog != null && controller.dialog.isShowing()) {
            controller.dialog.dismiss();
            controller.dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the first visible row and its offset so restoreScrollPosition can return to it
        // when the content is rebuilt.
        saveScrollPosition();
    }

    @Override
    public void onDestroyView() {
        // Cancels the recommendation, nearby and strategy clients and clears the nearby cache, so
        // no callback reaches a page whose views are gone; the posted strategy check is removed
        // for the same reason.
        super.onDestroyView();
        RecommendDataManager.getInstance().getHttpClient().cancelAllRequests(true);
        NearbyRequestManager.getInstance().getHttpClient().cancelAllRequests(true);
        NearbyRequestManager.getInstance().getCache().clear();
        StrategyManager.getInstance().getHttpClient().cancelAllRequests(true);
        rootView.removeCallbacks(strategyCheckRunnable);
        listView.setAdapter(null);
        if (controller != null) {
            controller.destroy();
        }
        HotWordsManager.getInstance().release();
        hotWordsHeader = null;
        pageGuide = null;
        viewPager = null;
        bottomHeader = null;
        // Resets the controller's page index and the exposure flags so the next created view
        // starts fresh.
        controller.pageParams.pageIndex = 0;
        hasRecommendShown = false;
        hasMoreRecommendShown = false;
        EventBus.getDefault().unregister(this);
    }

    private void clearRequestFlag() {
        recommendPending = false;
    }

    @Override
    public String getPageLogTag() {
        return "NearbyPG";
    }

    // 保存列表状态
    @Override
    public void saveListState() {
        listView.onSaveInstanceState();
    }

    // 修改导航点状态
    @Override
    public void updateDots(int position) {
        // Gives the dot at position the focused drawable and all others the plain one; position
        // must be below dotViews.length.
        for (int i = 0; i < dotViews.length; i++) {
            if (position == i) {
                dotViews[position].setBackgroundResource(R.drawable.jiaodian);
            }
            if (position != i) {
                dotViews[i].setBackgroundResource(R.drawable.jiaodian_white);
            }
        }
    }

    /**
     * Clears the pending flag so scrolling may retry, restores the 10dp footer padding, shows the
     * error text with the spinner hidden, and dismisses any progress dialog.
     */
    public void onRecommendError() {
        isRequesting = true;
        clearRequestFlag();
        if (recommendFooter != null) {
            recommendFooter.setPadding(0, DensityUtils.dip2px(10, context), 0, DensityUtils.dip2px(10, context));
        }
        updateFooter(R.string.recommend_load_err, View.GONE);
        MProgressDialog.dismiss();
    }

    /**
     * Page index a tab click restarts from.
     */
    private static final int FIRST_PAGE = 0;

    private LinearLayout recommendHeader = null;
    private String currentTab = null;
    private void addRecommendTabHeader() {
        // All four tab buttons share tabClickListener, which tells them apart by view id.
        recommendHeader = (LinearLayout) View.inflate(context, R.layout.nearby_recommend_header, null);
        listView.addHeaderView(recommendHeader);
        cateButton = (RadioButton) recommendHeader.findViewById(R.id.btn_cater);
        entertainmentButton = (RadioButton) recommendHeader.findViewById(R.id.btn_entertainment);
        hotelButton = (RadioButton) recommendHeader.findViewById(R.id.btn_hotel);
        allButton = (RadioButton) recommendHeader.findViewById(R.id.btn_all);

        cateButton.setOnClickListener(tabClickListener);
        entertainmentButton.setOnClickListener(tabClickListener);
        hotelButton.setOnClickListener(tabClickListener);
        allButton.setOnClickListener(tabClickListener);
    }

    private boolean isRequesting;
    /**
     * Last footer text and spinner visibility, kept so onRecommendLoaded can reapply them after
     * the view is rebuilt.
     */
    private int footerTextId;
    private int footerLoadingVisibility;


    /**
     * Drops a response that belongs to a different tab than the selected one: it clears the list
     * and centres the footer. Otherwise it redraws, shows "complete" when hasMore is 0 or
     * "loading" when it is not, and advances pageNo when pnAdd is set. It returns true only when
     * the data was applied.
     */
    private boolean onRecommendPage(boolean pnAdd) {
        isRequesting = false;
        boolean apply = false;
        recommendPending = false;
        if (recommendAdapter != null) {
            // 如果返回数据不是当前Tab数据则不刷新
            if (!isCurrentTabSelected()) {
                RecommendDataManager.getInstance().getRecommendList().clear();
                recommendAdapter.notifyDataSetChanged();
                updateFooterPadding();
            } else {
                recommendAdapter.notifyDataSetChanged();
                if (recommendFooter != null) {
                    recommendFooter.setPadding(0, DensityUtils.dip2px(10, context), 0, DensityUtils.dip2px(10, context));
                }

                int more = RecommendDataManager.getInstance().getHasMore();
                if (more == 0 && !isRequesting) {
                    updateFooter(R.string.recommend_load_complete, View.GONE);
                } else {
                    updateFooter(R.string.loading, View.VISIBLE);
                }
                if (pnAdd) {
                    pageNo++;
                }
                apply = true;
            }
        }
        return apply;
    }

    /**
     * Maps the adapter's tab to an industry code (all 0, cater 1, hotel 2, entertainment 3) and
     * compares it with the industry of the last response. Example: tab hotel with industry "2" is
     * a match, "3" is not. An empty industry always gives false.
     */
    private boolean isCurrentTabSelected() {
        boolean ret = false;
        if (listView != null && recommendAdapter != null) {
            String tabName = recommendAdapter.getTabName();
            int tabResultCode = 0;
            if (tabName != null) {
                if (tabName.equals(RecommendTab.all.toString())) {
                    tabResultCode = 0;
                } else if (tabName.equals(RecommendTab.cater.toString())) {
                    tabResultCode = 1;
                } else if (tabName.equals(RecommendTab.entertainment.toString())) {
                    tabResultCode = 3;
                } else if (tabName.equals(RecommendTab.hotel.toString())) {
                    tabResultCode = 2;
                }

                String industry = RecommendDataManager.getInstance().industry;
                if (!TextUtils.isEmpty(industry)) {
                    int current = Integer.parseInt(industry);
                    ret = (tabResultCode == current);
                }
            }

        }
        return ret;
    }

    /**
     * The new tab name is set before resetRecommend cancels the old requests and clears the rows;
     * the caller sends the new request afterwards, so the cancel cannot hit it.
     */
    private void switchTab(String tabName) {
        if (recommendAdapter != null) {
            recommendAdapter.setTabName(tabName);
        }
        if (controller.isNetworkAvailable()) {
            updateFooter(R.string.loading, View.VISIBLE);
        } else {
            updateFooter(R.string.recommend_load_err, View.GONE);
        }
        updateFooterPadding();
        resetRecommend();
    }

    /**
     * Splits the height below the recommendation header evenly above and below the footer text.
     * Example: list 1000px, header top 200, header height 100, 10dp = 30px, so each side gets
     * (1000-200-100-30)/2 = 335px.
     */
    private void updateFooterPadding() {
        int lh = listView.getMeasuredHeight();
        int rh = recommendHeader.getMeasuredHeight();
        int top = recommendHeader.getTop();
        if (recommendFooter != null) {
            recommendFooter.setPadding(0, (lh - top - rh - DensityUtils.dip2px(10, context)) / 2, 0, (lh - top - rh - DensityUtils.dip2px(10, context)) / 2);
        }
    }

    private void showTabLoading(String tabName) {
        if (recommendAdapter != null) {
            recommendAdapter.setTabName(tabName);
        }
        updateFooter(R.string.loading, View.VISIBLE);
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Header views shift list positions, so the header count is subtracted to get the adapter
        // index, both for the lookup and for the logged position.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            saveListState();
            Bundle bundle = new Bundle();
            if (recommendAdapter != null) {
                RecommendItem item = (RecommendItem) recommendAdapter.getItem(position - listView.getHeaderViewsCount());
                if (item != null) {
                    ControlLogStatistics.getInstance().addArg("scene", item.scene);
                    ControlLogStatistics.getInstance().addArg("industry", item.industry);
                    ControlLogStatistics.getInstance().addArg("tab", RecommendDataManager.getInstance().industry);
                    ControlLogStatistics.getInstance().addArg("pos", position - listView.getHeaderViewsCount());
                    ControlLogStatistics.getInstance().addArg("uid", item.uid);
                    ControlLogStatistics.getInstance().addLog("NearbyPG.recommendItem");

                    // Rows without a uid are only logged. Otherwise industry 4 opens a detail, 5
                    // opens a place, and anything else, including an empty or unparsable value
                    // (treated as 1), shows a progress dialog and searches the POI.
                    if (!TextUtils.isEmpty(item.uid)) {
                        int industry = 1;
                        try {
                            industry = TextUtils.isEmpty(item.industry) ? 1 : Integer.parseInt(item.industry);
                        } catch (NumberFormatException e) {
                            // 如果工业类型转换错误，则默认为普通POI
                        }

                        switch (industry) {
                            case 4:
                                controller.openRecommendDetail(item.uid, item.extra, item.name, item.address);
                                break;
                            case 5:
                                controller.openRecommendPlace(item.uid, item.name, item.address, item.extra);
                                break;
                            default:
                                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", controller.cancelListener);
                                controller.searchRecommendPoi(item.uid, bundle);
                                break;
                        }

                    }
                }
            }
        }
    };

    /**
     * Id of the last clicked tab; clicking it again does nothing. It starts at -1, so even the
     * pre-checked "all" tab reloads on its first click.
     */
    private int selectedTabId = -1;
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedTabId != v.getId()) {
                selectedTabId = v.getId();
                saveListState();
                // Each tab click restarts paging, logs the tab, switches the adapter's tab and
                // requests the first 10 rows for that tab.
                pageNo = FIRST_PAGE;
                switch (v.getId()) {
                    case R.id.btn_cater:
                        ControlLogStatistics.getInstance().addLog("NearbyPG.food");
                        switchTab(RecommendTab.cater.toString());
                        requestRecommend(RecommendTab.cater.toString(), 0, 10);
                        break;
                    case R.id.btn_hotel:
                        ControlLogStatistics.getInstance().addLog("NearbyPG.hotel");
                        switchTab(RecommendTab.hotel.toString());
                        requestRecommend(RecommendTab.hotel.toString(), 0, 10);
                        break;
                    case R.id.btn_all:
                        ControlLogStatistics.getInstance().addLog("NearbyPG.all");
                        switchTab(RecommendTab.all.toString());
                        requestRecommend(RecommendTab.all.toString(), 0, 10);
                        break;
                    case R.id.btn_entertainment:
                        ControlLogStatistics.getInstance().addLog("NearbyPG.playfulness");
                        switchTab(RecommendTab.entertainment.toString());
                        requestRecommend(RecommendTab.entertainment.toString(), 0, 10);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void checkTab(String tabName) {
        // Checks the radio button matching the tab name; an unknown name leaves the buttons as
        // they are.
        if (RecommendTab.cater.toString().equals(tabName)) {
            cateButton.setChecked(true);
        } else if (RecommendTab.entertainment.toString().equals(tabName)) {
            entertainmentButton.setChecked(true);
        } else if (RecommendTab.hotel.toString().equals(tabName)) {
            hotelButton.setChecked(true);
        } else if (RecommendTab.all.toString().equals(tabName)) {
            allButton.setChecked(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling stops with the last position visible (the count
        // includes headers and footer), hasMore is 1 and nothing is pending. Example: with 3
        // headers, 10 rows and 1 footer, the count is 14, so the last visible position must be at
        // least 13.
        if (!recommendPending) {
            int more = RecommendDataManager.getInstance().getHasMore();
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() >= view.getCount() - 1 && more == 1 && !recommendPending) {
                // 滚动到底部且有更多推荐时请求下一页
                RecommendDataManager.getInstance().isLoadingMore = true;
                if (recommendAdapter != null) {
                    requestRecommend(recommendAdapter.getTabName(), pageNo, 10);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (recommendHeader != null && listView != null && recommendAdapter != null) {

            // 推荐区域首次完整展示时记录展现日志
            if (listView.getLastVisiblePosition() >= listView.getHeaderViewsCount()) {
                // last minus first visible position gives the child index of the last visible row;
                // the log fires only when that row's bottom fits inside the list.
                int index = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                View item = listView.getChildAt(index);
                if (item != null && item.getBottom() <= listView.getMeasuredHeight()) {
                    if (!hasRecommendShown) {
                        hasRecommendShown = true;
                        ControlLogStatistics.getInstance().addLog("NearbyPG.recommendShow");
                    }
                }
            }
            // 推荐区域第四项之后完整展示时记录展现日志
            if (listView.getLastVisiblePosition() >= listView.getHeaderViewsCount() + 3) {
                int index = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                View item = listView.getChildAt(index);
                if (item != null && item.getBottom() <= listView
                        .getMeasuredHeight()) {
                    if (!hasMoreRecommendShown) {
                        hasMoreRecommendShown = true;
                        ControlLogStatistics.getInstance().addLog("NearbyPG.recommendMoreShow");
                    }
                }
            }
        }
    }

    private void updateFooter(int id, int isLoading) {
        // The state is always saved, and it is drawn only once the footer view exists, so calls
        // made before addRecommendFooter take effect later through onRecommendLoaded.
        footerTextId = id;
        footerLoadingVisibility = isLoading;
        if (loadMoreView != null) {
            loadMoreView.findViewById(R.id.loading_bar).setVisibility(footerLoadingVisibility);
            TextView text = (TextView) loadMoreView.findViewById(R.id.loading_textview);
            text.setText(id);
        }
    }

    private int savedFirstPosition;
    private int savedTop;

    private void saveScrollPosition() {
        savedFirstPosition = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // Offset of the first visible child from the list top, negative when it is partly scrolled
        // off; 0 when the list has no children.
        savedTop = (v == null) ? 0 : v.getTop();
    }

    private void restoreScrollPosition() {
        if (listView != null) {
            listView.setSelectionFromTop(savedFirstPosition, savedTop);
        }
    }

    /**
     * Every path ends with the progress dialog dismissed. A parse result that is not a
     * BdRecommend, a failed update of the manager, or an IOException goes to onRecommendError;
     * only an accepted update calls onRecommendPage with pnAdd true.
     */
    RecommendCallback recommendListener = new RecommendCallback() {

        @Override
        public void onFailure(byte[] res) {
            onRecommendError();
        }

        @Override
        public void onSuccess(byte[] res) {
            try {
                Object obj = RecommendParser.parse(res);
                BdRecommend result = null;
                if (obj != null && obj instanceof BdRecommend) {
                    result = (BdRecommend) obj;
                }
                if (result != null) {
                    if (RecommendDataManager.getInstance().updateRecommend(result)) {
                        onRecommendPage(true);
                    } else {
                        onRecommendError();
                    }
                } else {
                    onRecommendError();
                }
                MProgressDialog.dismiss();
            } catch (IOException e) {
                MProgressDialog.dismiss();
                onRecommendError();
            }
        }
    };

    /**
     * Offline, it shows a toast, sends nothing and leaves recommendPending unchanged. Online, it
     * sends a new request with the source data for nearbypg_rec and marks it pending; the pageNo
     * parameter hides the field of the same name.
     */
    public void requestRecommend(String placeType, int pageNo, int listNo) {

        if (!controller.isNetworkAvailable()) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(),
                            "网络连接不通，请检查你的网络");
        } else {
            recommendRequest = new RecommendRequest();
            String ldata = ComponentDispatcher2.getInstance().buildSrcFromJson("nearbypg_rec");
            recommendRequest.send(placeType, pageNo, listNo, ldata, recommendListener);
            recommendPending = true;
        }
    }

    Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {
            //Do nothing.
        }
    };

    /**
     * 监听顶部栏及各入口的点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes clicks by view id: back, search, more and the four strategy entries.
            switch (v.getId()) {

                // 返回
                case R.id.iv_searchbox_search_back:
                case R.id.title_btn_left:
                    ControlLogStatistics.getInstance().addLog("NearbyPG.back");
                    // Shared state is cleared before going back, for the same reason as in
                    // onBackPressed.
                    resetRecommend();
                    if (getTask()!=null) {
                        getTask().goBack();
                    }
                    break;
                // 关键字搜索
                case R.id.text_searchbox_search:
                case R.id.title_btn_right:

                    ControlLogStatistics.getInstance().addLog("NearbyPG.searchButton");
                    Bundle bundle = new Bundle();
                    bundle.putInt("center_pt_x", controller.pageParams.centerX);
                    bundle.putInt("center_pt_y", controller.pageParams.centerY);
                    bundle.putBoolean("is_from_nearby", true);
                    bundle.putBoolean("MapFramePage", fromMapFrame);
                    // The normal bar's search button searches around "我的位置"; the search-box text
                    // searches around the current place name.
                    if (v.getId() == R.id.title_btn_right) {
                        bundle.putString("nearby_name", "我的位置");
                    } else {
                        bundle.putString("nearby_name", controller.pageParams.placeName);
                    }
                    TaskManagerFactory.getTaskManager().navigateTo(
                            context,
                            PoiSearchPage.class.getName(),
                            bundle);
                    break;
                case R.id.more:
                    ControlLogStatistics.getInstance().addLog("NearbyPG.moreClick");
                    saveListState();
                    TaskManagerFactory.getTaskManager().navigateTo(
                            context,
                            NearbyMorePage.class.getName());
                    break;
                case R.id.nomiss_layout:
                    // Each strategy entry opens a scenery topic by its number (1 to 4) with the
                    // clicked view; the first entry's view carries the "玩转" city text as its tag.
                    ComponentDispatcher2.getInstance().dispatchSceneryTopic(1, v);
                    ControlLogStatistics.getInstance().addLog("NearbyPG.noMissStrategy");
                    break;
                case R.id.paiming_layout:
                    ComponentDispatcher2.getInstance().dispatchSceneryTopic(2, v);
                    ControlLogStatistics.getInstance().addLog("NearbyPG.sceneryStrategy");
                    break;
                case R.id.routerecommend_layout:
                    ComponentDispatcher2.getInstance().dispatchSceneryTopic(3, v);
                    ControlLogStatistics.getInstance().addLog("NearbyPG.routeStrategy");
                    break;
                case R.id.localcater_layout:
                    ComponentDispatcher2.getInstance().dispatchSceneryTopic(4, v);
                    ControlLogStatistics.getInstance().addLog("NearbyPG.caterStrategy");
                    break;


                default:
                    break;
            }
        }
    };


    @Override
    public boolean shouldOverrideRequestedOrientation() {
        // Together with getDefaultRequestedOrientation, this keeps the page in portrait.
        return true;
    }
    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
