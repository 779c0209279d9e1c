/*
 * Shows the user's track list: saved points, car and walk navigation routes and custom recorded
 * tracks, under a header that holds a map of clustered tracks and counts of tracks, cities and
 * points. On a fresh entry it registers with EventBus, then asks TrackManager for the first page
 * of tracks, the statistics and the unsynced count, and asks CustomTrackService for the recording
 * state. The answers come back as TrackEvent, CustomTrackEvent and TypedEvent callbacks, which
 * refill trackItems, the adapter and the header views. Scrolling to the bottom fetches the next
 * page, keyed by the creation time of the last item, and the header's scroll position moves the
 * map and fades the title background. On destroy it restores the map layers, unregisters, and
 * stores items and the selection in TrackDataStore, so a later return can rebuild the list without
 * a reload.
 */
package com.baidu.baidumaps.track.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.baidumaps.track.adapter.TrackListAdapter;
import com.baidu.baidumaps.track.sync2.TrackSyncManager;
import com.baidu.baidumaps.track.map.TrackCollectMapPage;
import com.baidu.baidumaps.track.map.TrackListMapPage;
import com.baidu.baidumaps.track.map.TrackMapPage;
import com.baidu.baidumaps.track.map.cluster.ClusterRepository;
import com.baidu.baidumaps.track.map.overlay.draw.MapLayerSwitcher;
import com.baidu.baidumaps.track.model.BaseTrackModel;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.MistShareHelper;
import com.baidu.baidumaps.track.model.TrackDataStore;
import com.baidu.baidumaps.track.model.TypedEvent;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidumaps.track.prefs.TrackEnums;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.service.CustomTrackEvent;
import com.baidu.baidumaps.track.service.CustomTrackService;
import com.baidu.baidumaps.track.service.TrackRecordState;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.baidumaps.track.util.TrackFormatter;
import com.baidu.baidumaps.track.util.TrackScreenshot;
import com.baidu.baidumaps.track.widget.PieChartView;
import com.baidu.baidumaps.track.widget.PinnedSectionListView;
import com.baidu.baidumaps.track.widget.TrackCollectBar;
import com.baidu.baidumaps.track.widget.TrackListPageMenu;
import com.baidu.baidumaps.track.widget.TrackRenameManager;
import com.baidu.entity.pb.TrackAcmp;
import com.baidu.entity.pb.TrackList;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.switches.config.SwitchConfigManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 足迹列表页面
 */
public class TrackListPage extends BasePage implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Height of the list header minus the explore view, measured in adjustNaviViewLayout and used
     * as the top margin of the navigation statistics panel. It is static, so every instance of the
     * page shares the last measured value.
     */
    private static int headerOffset;

    private View rootView;

    private View titleBar;

    private ImageView titleBg;

    private View emptyView;

    private ImageView naviInfoIcon;

    private ListView listView;

    private View headerView;

    private TextView pointCountView;

    private TextView naviTrackCountView;

    private TextView cityCountView;

    private TextView userMarkView;

    private ScrollView naviInfoScroll;

    private Animation slideInAnim;

    private Animation slideOutAnim;

    private Animation customBarAnim;

    private BMAlertDialog navResultDialog = null;

    private BMAlertDialog deleteDialog = null;

    private TrackListAdapter adapter;

    /**
     * While true, the list is disabled and the statistics panel covers it; only the navi info icon
     * toggles it.
     */
    private boolean naviExpanded; // 导航统计面板是否展开

    /**
     * Item picked by the last long click. The delete dialog's OK handler checks its runtime type
     * to choose which model to pass to TrackManager.updateTrack.
     */
    private Object selectedItem; // 选中项

    private LayoutInflater inflater;

    private RelativeLayout footerView;

    private PieChartView pieChart;

    private TextView naviStatisticTitle;

    private ImageView naviEmptyIcon;

    private View naviView;

    private View shareLayout;

    private TextView shareView;

    private View syncView;

    private TextView syncText;

    private TextView syncButton;

    private View customTrackBar;

    private TrackCollectBar collectBar;

    private TextView carDistanceView;

    private TextView walkDistanceView;

    private TextView addOnePointView;

    private TextView addOneNaviView;

    private View marginTopView;

    private View marginBottomView;

    private View trackMapView;

    private View modifyTipView = null;

    private TrackListPageMenu menu;

    /**
     * Attached to the activity in onViewCreated and detached in onDestroyView. onResume passes it
     * the backward arguments so it can apply a rename result.
     */
    private TrackRenameManager statusHelper = TrackRenameManager.getInstance();

    /**
     * loadComplete is false while a page request is in flight and blocks further paging.
     * noMoreData is set once a page returns fewer than 20 items. freshLoad makes the next list
     * result replace trackItems instead of being appended. needFetchCount lets only the first
     * unsynced count event decide whether to show the sync tip.
     */
    private boolean loadComplete, noMoreData, freshLoad, needFetchCount;

    /**
     * Set when the page was opened from the recording notification. The next recording-status
     * event reads it and then clears it.
     */
    private boolean notifyInvoked = false;

    /**
     * Backing list handed to the adapter's constructor; it holds LocationModel, CarNaviModel,
     * WalkNaviModel and CustomTrackModel items in the order the pages arrived.
     */
    private ArrayList<Object> trackItems = new ArrayList<>();

    /**
     * Counts from the last statistics result. saveStatistics stores them in TrackPrefs on exit,
     * and the next fresh entry compares against them for the "+N" hints.
     */
    private int cityCount, pointCount;

    /**
     * Height given to the statistics panel: pageHeight minus headerOffset.
     */
    private int naviViewHeight;

    private int pageHeight;

    private Animation addOneAnim;

    /**
     * Produces the clusters drawn on the header map. It is registered and unregistered with the
     * view lifecycle, and loadTrackList replaces its listener on every reload.
     */
    private ClusterRepository trackDataLoader = new ClusterRepository();

    /**
     * Hides and suspends the shared map's overlay layers while this page is shown; onDestroyView
     * shows and resumes them again.
     */
    private MapLayerSwitcher mapController = new MapLayerSwitcher();

    /**
     * Owns the map behind the list: its top and bottom paddings, centre offset, default position
     * and cluster drawing.
     */
    private TrackMapController mapViewHelper = new TrackMapController();

    /**
     * Not reassigned in this class, so updateData always receives true for grouping.
     */
    private boolean showGrouped = true;

    /**
     * Stays 0 unless the user is logged in with a non-empty uid. It is passed to every
     * loadTracksAfter call.
     */
    private long userId = 0;

    /**
     * List position of the last clicked row, header row included. It is stored in TrackDataStore
     * and read back on return.
     */
    private int selectedPosition = 0;

    /**
     * Text shown on the collect bar. It comes back from the collect map page as track_custom_info
     * and is passed forward again when that page is reopened.
     */
    private String customInfo = "";

    /**
     * Set only on a fresh entry; the first statistics result consumes it to show the "+N" badges
     * once.
     */
    private boolean needShowAddOne = false;

    /**
     * Guid of a track to scroll to after the next list result. It is set from the result page's
     * backward arguments and cleared once used.
     */
    private String targetGuid = null;

    /**
     * Unsynced item count from TrackEvent type 8. showSyncTip and the sync button read it.
     */
    private int unsyncCount;

    private View exploreThresholdView;

    /**
     * Current title background alpha, from 0 (transparent) to 1 (opaque). It is cached so onScroll
     * only calls setImageAlpha when the value changes.
     */
    private float titleAlpha = 0;

    /**
     * Routes the collect bar's buttons: footprint goes to a check-in, start opens a new recording,
     * and pause reopens the recording in progress.
     */
    private TrackCollectBar.CollectListener collectBarListener = new TrackCollectBar.CollectListener() {

        @Override
        public void onFootprintClick() {
            // 添加足迹点
            ControlLogStatistics.getInstance().addLog("FMMainPG.checkIn");
            // Checks the network and location before opening the rename page with the current
            // coordinates.
            checkInCurrentLocation();
        }

        @Override
        public void onStopClick() {

        }

        @Override
        public void onStartClick() {
            // 上报日志：开始轨迹记录用户行为
            ControlLogStatistics.getInstance().addLog("FMMainPG.openTraRecord");
            // Clears customInfo and opens the collect map page flagged as a first start.
            startNewCollect();
        }

        @Override
        public void onPauseClick() {
            // 上报日志：轨迹记录中用户行为
            ControlLogStatistics.getInstance().addLog("FMMainPG.clickTraRecord");
            // Reopens the collect map page with the current customInfo, without the first-start
            // flag.
            openCollectMapPage();
        }
    };

    /**
     * Set when the sync button is tapped while logged out and LoginActivity is started; onResume
     * consumes it to carry on with the sync after login.
     */
    private boolean pendingLoginSync = false;

    /**
     * True while the record/sync tip is hidden on purpose. The custom bar's slide-in end and the
     * scroll handler only re-show or hide the tip while this is false.
     */
    private boolean syncDismissed = true;

    /**
     * Delayed UI work for the tips. What 1 shows the record tip (sent 5 s after a fresh entry with
     * recording off), what 2 shows the sync tip, and what 3 hides whichever tip is showing 15 s
     * after it appears. removeHandlerMessages drops all three when the view is destroyed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showRecordTip();
                    break;
                case 2:
                    showSyncTip();
                    break;
                case 3:
                    // Marking the tip dismissed stops the custom bar's animation end from showing
                    // it again after the timeout.
                    syncDismissed = true;
                    syncView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * State of the last cluster load, set by loadTrackList's listener. The track map click reads
     * it to decide whether to prompt for a sync.
     */
    private LoadState loadState = LoadState.REQUESTING;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the returned view is handed back to the page framework to
        // attach.
        rootView = inflater.inflate(R.layout.track_list_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset on every view creation so no tip is restored before one is actually shown.
        syncDismissed = true;
        // The map's own overlays are hidden and suspended so that only this page's track drawing
        // and mask show through the list.
        mapController.hideOverlayLayers();
        mapController.suspendLayers();
        mapViewHelper.start();
        mapViewHelper.addMask(getActivity());
        // Registration comes before any request below, because EventBus delivers a non-sticky
        // event only to subscribers registered when it is posted; a reply posted earlier would be
        // lost.
        EventBus.getDefault().register(this);
        trackDataLoader.register();
        statusHelper.attachContext(getActivity());
        // A logged-out user, or an empty uid, leaves userId at 0.
        if (UserAccount.getInstance().isLogin()) {
            String strUid = UserAccount.getInstance().getUid();
            if (!TextUtils.isEmpty(strUid)) {
                userId = Long.valueOf(strUid);
            }
        }
        // A first-fresh load also moves the map to its default position before the clusters
        // arrive.
        loadTrackList(true);
        // 请求统计数据
        TrackManager.getInstance().queryStatistics(6);
        naviExpanded = false;
        // A fresh entry queries everything from the network; a return entry restores from
        // TrackDataStore instead.
        if (!isNavigateBack()) {
            if (!UserAccount.getInstance().isLogin()) {
                StatisticsManager.getInstance().logState(
                        "login",
                        TrackEnums.LoginState.NOT_LOGINED.ordinal());
            } else {
                StatisticsManager.getInstance().logState(
                        "login",
                        TrackEnums.LoginState.LOGINED.ordinal());
            }
            StatisticsManager.getInstance().logPageEvent(
                    "FMMainPG.show");
            // With loadComplete false no paging can start, and with freshLoad true the first
            // result replaces trackItems.
            loadComplete = false;
            freshLoad = true;
            requestTrackData();

            // 自动同步足迹
            if (!TrackPrefs.getInstance().isRecord()) {
                needFetchCount = false;
                handler.sendEmptyMessageDelayed(1, 5000L);
            } else if (TrackPrefs.getInstance().isAutoSync()
                    && UserAccount.getInstance().isLogin()) {
                needFetchCount = false;
                if (NetworkUtil
                        .isWifiState(AppContext.getContext())) {
                    TrackSyncManager.getInstance().readSyncState();
                }
            } else {
                needFetchCount = true;
            }
            // The reply arrives as TrackEvent type 8; it is acted on only if needFetchCount is
            // still true.
            TrackManager.getInstance().requestUnsyncCount();
            Bundle bundle = this.getArguments();
            notifyInvoked = false;
            if (bundle != null) {
                // Extras set when the page is opened from the recording notification: the stop
                // flag broadcasts a stop, and the invoke flag makes the next recording-status
                // event reopen the collect map or report an error.
                if (bundle.containsKey("track_notification_invoke_stop")) {
                    boolean isStop = bundle.getBoolean("track_notification_invoke_stop");
                    if (isStop) {
                        stopCustomTrack();
                    }
                }
                if (bundle.containsKey("track_notification_invoke")) {
                    boolean isNotifiInvoke = bundle.getBoolean("track_notification_invoke");
                    if (isNotifiInvoke) {
                        notifyInvoked = true;
                    }
                }
            }
        } else {
            // On return, the list is rebuilt from what onDestroyView stored, unless the previous
            // page asked for all data to be wiped.
            boolean shouldLoad = true;
            Bundle bundle = this.getBackwardArguments();
            if (bundle != null && bundle.containsKey("clean_all_data")) {
                boolean isCleanAllData = bundle.getBoolean("clean_all_data", false);
                if (isCleanAllData) {
                    clearAllData();
                    shouldLoad = false;
                }
            }

            if (shouldLoad) {
                trackItems.clear();
                trackItems.addAll(TrackDataStore.getInstance().getItems());
                selectedPosition = TrackDataStore.getInstance().getSelectedIndex();
            }
            // The count is reset to 0 before the dialog is shown, so the loss notice appears only
            // once per recorded count.
            int dirtyDataDeleted = TrackPrefs.getInstance()
                    .getDirtyDataCount();
            if (dirtyDataDeleted > 0) {
                TrackPrefs.getInstance().setDirtyDataCount(0);
                BMAlertDialog dialog = new BMAlertDialog.Builder(getActivity())
                        .setTitle("没有记录到轨迹信息")
                        .setMessage(
                                "您有 " + dirtyDataDeleted + " 条轨迹丢失，可能被清理软件清除。及时同步让数据更安全").setPositiveButton("确定", null)
                        .create();
                dialog.show();

            }
        }

        // Views are built only after trackItems is restored, so the adapter created in initViews
        // starts with the restored items.
        initViews();

        targetGuid = null;
        if (isNavigateBack()) {
            Bundle bundle = this.getBackwardArguments();
            if (bundle != null) {
                if (bundle.containsKey("track_result_page_guid")) {
                    String guidString = bundle.getString("track_result_page_guid");
                    // Clearing and reloading from the start lets the list result scroll to
                    // targetGuid once the adapter has the full first page.
                    if (!TextUtils.isEmpty(guidString)) {
                        targetGuid = guidString;
                        trackItems.clear();
                        TrackManager.getInstance()
                                .loadTracksAfter(userId, 0);
                    }
                }
                // The collect map page returns its info text here; keeping it in customInfo lets
                // openCollectMapPage pass it forward again.
                if (bundle.containsKey("track_custom_info")) {
                    customInfo = bundle.getString("track_custom_info");
                    collectBar.setInfoText(customInfo);
                }
                if (bundle.containsKey("need_refresh_data")) {
                    boolean shouldUpdate = bundle.getBoolean("need_refresh_data", false);
                    if (shouldUpdate) {
                        trackItems.clear();
                        TrackManager.getInstance()
                                .loadTracksAfter(userId, 0);
                    }
                }
            }
        } else {
            // The "+N" badges are shown only on a fresh entry, once the statistics arrive.
            needShowAddOne = true;
        }

        // 查询自定义轨迹记录状态
        Intent localIntent = new Intent(getActivity(),
                CustomTrackService.class);
        localIntent.setAction(CustomTrackService.ServiceAction.ACTION_GET_STATUS.toString());
        getActivity().startService(localIntent);
    }

    /**
     * The progress dialog stays up until the TrackEvent type 3 result dismisses it.
     */
    private void requestTrackData() {
        MProgressDialog.show(getActivity(), "", "正在加载数据...");
        TrackManager.getInstance().loadTracksAfter(userId, 0);
    }

    /**
     * Clears the page list, the stored list and the static cluster cache, so neither a return
     * entry nor the map page shows deleted data.
     */
    private void clearAllData() {
        trackItems.clear();
        TrackDataStore.getInstance().clear();
        ClusterRepository.clearClusters();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands the rename page's backward arguments to the rename helper each time the page comes
        // to the front.
        statusHelper.onRenameResult(getBackwardArguments());
        // After returning from LoginActivity, a logged-in user gets the first-sync confirmation or
        // a direct sync; a user still logged out gets the sync tip again.
        if (pendingLoginSync) {
            pendingLoginSync = false;
            if (UserAccount.getInstance().isLogin()) {
                ControlLogStatistics.getInstance().addLog("Login_FootMark");
                if (TrackPrefs.getInstance().isFirstSync()) {
                    BMAlertDialog dialog = new BMAlertDialog.Builder(getActivity())
                            .setTitle("同步提示").setMessage("首次同步将把您所有云端足迹同步到本地")
                            .setPositiveButton(R.string.dlg_ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            TrackPrefs.getInstance().markFirstSyncDone();
                                            startSync();
                                        }
                                    }).setNegativeButton(R.string.dlg_cancel, null).create();
                    dialog.show();
                } else {
                    startSync();
                }
            } else {
                showSyncTip();
            }
        }
    }

    /**
     * Shows a "+count" badge with the add-one animation and hides it after 1.5 s; for example a
     * count of 3 shows "+3".
     */
    private void showAddOneHint(final TextView addOneView, int count) {
        addOneView.setText("+" + count);
        addOneView.setVisibility(View.VISIBLE);
        addOneView.startAnimation(addOneAnim);
        addOneView.postDelayed(new Runnable() {
            @Override
            public void run() {
                addOneView.setVisibility(View.INVISIBLE);
            }
        }, 1500);
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Maps a 0–1 alpha onto 0–255, e.g. 0.5 becomes 127. ImageView.setImageAlpha exists from API
     * 16; older versions use the deprecated setAlpha(int).
     */
    private void setImageAlpha(ImageView imageView, float alpha) {
        if (Build.VERSION.SDK_INT >= 16) {
            imageView.setImageAlpha((int) (255 * alpha));
        } else {
            imageView.setAlpha((int) (255 * alpha));
        }
    }

    private void initViews() {

        modifyTipView = rootView.findViewById(R.id.ll_modify_tip);
        modifyTipView.setOnClickListener(this);

        customTrackBar = rootView.findViewById(R.id.custom_track_bar);
        // The collect bar slides in when scrolling stops. When the slide ends, the tip that
        // scrolling hid is shown again, unless it was dismissed meanwhile.
        customBarAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        customBarAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!syncDismissed && syncView != null) {
                    syncView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Waits 500 ms so the header and root have been measured; adjustNaviViewLayout reads
        // measured heights, which are 0 before layout.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustNaviViewLayout();
            }
        }, 500);

        titleBar = rootView.findViewById(R.id.title_bar);
        ImageView btnBack = (ImageView) titleBar.findViewById(R.id.title_btn_left);
        btnBack.setOnClickListener(this);
        ImageView btnSetting = (ImageView) titleBar.findViewById(R.id.title_btn_right);
        btnSetting.setOnClickListener(this);
        titleBg = (ImageView) titleBar.findViewById(R.id.iv_title_bg);
        setImageAlpha(titleBg, titleAlpha);

        emptyView = rootView.findViewById(R.id.list_empty_view);
        naviInfoIcon = (ImageView) rootView.findViewById(R.id.iv_navi_info);

        PinnedSectionListView pinnedSectionListView = (PinnedSectionListView) rootView.findViewById(R.id.listview);
        // Pinned section headers stick at the map helper's bottom padding instead of the top of
        // the list.
        pinnedSectionListView.setPinnedOffset(mapViewHelper.getBottomPadding());
        listView = pinnedSectionListView;

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Only while the header (list position 0) is the first visible row: p is the
                // header's top, 0 at rest and negative as it scrolls up. A positive p (header
                // pulled down) changes nothing.
                if (firstVisibleItem == 0) {
                    View v0 = view.getChildAt(0);
                    if (v0 != null) {
                        int p = v0.getTop();
                        if (p > 0) {
                            return;
                        }

                        int topPadding = mapViewHelper.getTopPadding();
                        float bottomPadding = mapViewHelper.getBottomPadding();
                        MapGLSurfaceView mapView = mapViewHelper.getMapView();
                        if (mapView == null) {
                            return;
                        }

                        // 地图随列表头部滚动
                        MapStatus ms = mapView.getMapStatus();
                        // Moves the map with the header: at p = -100 the yOffset becomes
                        // centerOffset + 100, so the map tracks the header as it scrolls.
                        ms.yOffset = mapViewHelper.getCenterOffset() - p;
                        mapView.setMapStatus(ms);

                        // 按头部滚出的比例调整标题栏背景透明度
                        float progress = (topPadding + p) / bottomPadding;
                        if (progress > 1.5f) {
                            if (titleAlpha != 0) {
                                titleAlpha = 0;
                                setImageAlpha(titleBg, titleAlpha);
                            }
                            return;
                        } else if (progress > 1.0f) {
                            titleAlpha = 1.0f - (progress - 1.0f) / (0.5f);
                            setImageAlpha(titleBg, titleAlpha);
                            return;
                        }
                    }
                }

                // Reached once the header has scrolled past that point or off screen, so the title
                // background becomes fully opaque.
                if (titleAlpha != 1.0f) {
                    titleAlpha = 1.0f;
                    setImageAlpha(titleBg, titleAlpha);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // The collect bar is hidden during any scroll and slides back in when scrolling
                // stops. Hiding it also hides the tip without setting syncDismissed, so the bar's
                // slide-in end can restore the tip.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (customTrackBar.getVisibility() != View.VISIBLE) {
                        customTrackBar.setVisibility(View.VISIBLE);
                        customTrackBar.startAnimation(customBarAnim);
                    }
                } else {
                    if (customTrackBar.getVisibility() == View.VISIBLE) {
                        customTrackBar.setVisibility(View.GONE);
                        if (!syncDismissed) {
                            syncView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                // 滚动到底部时加载下一页
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Paging starts when the last list row, including header and footer, is
                    // visible, more data may exist and no request is pending.
                    int count = listView.getCount();
                    if (count > 0 && absListView.getLastVisiblePosition() == count - 1
                            && !noMoreData && loadComplete) {
                        int size = trackItems.size();
                        if (size > 0) {
                            // The cursor for the next page is the creation time of the last loaded
                            // item, read from whichever of the four model types it is. Any other
                            // type leaves it at 0, the same cursor the first-page requests use.
                            int ctime = 0;
                            Object obj = trackItems.get(size - 1);
                            if (obj instanceof LocationModel) {
                                ctime = ((LocationModel) obj).getLocation().getCtime();
                            } else if (obj instanceof WalkNaviModel) {
                                ctime = ((WalkNaviModel) obj).getWalkNavi().getCtime();
                            } else if (obj instanceof CarNaviModel) {
                                ctime = ((CarNaviModel) obj).getCarNavi().getCtime();
                            } else if (obj instanceof CustomTrackModel) {
                                ctime = ((CustomTrackModel) obj).getCustom().getCtime();
                            }
                            // Clearing loadComplete blocks duplicate requests until the result
                            // arrives, and freshLoad false makes that result append. The footer
                            // shows while the request is pending.
                            loadComplete = false;
                            freshLoad = false;
                            footerView.setVisibility(View.VISIBLE);
                            TrackManager.getInstance().loadTracksAfter(userId, ctime);
                        }
                    }
                }
            }
        });
        adapter = new TrackListAdapter(getActivity(), trackItems);
        // Only the return path sets the empty view here; on a fresh entry the first list result
        // sets it.
        if (isNavigateBack()) {
            if (trackItems.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        inflater = LayoutInflater.from(getActivity());
        headerView = inflater.inflate(R.layout.track_listitem_head, listView, false);

        exploreThresholdView = headerView.findViewById(R.id.ll_explore_threshold);
        exploreThresholdView.setOnClickListener(this);
        // The explore entry is shown unless the remote switch "trackExplore" is off; the switch
        // defaults to on.
        if (SwitchConfigManager.getInstance().isSwitchOn("trackExplore", true)) {
            exploreThresholdView.setVisibility(View.VISIBLE);
        } else {
            exploreThresholdView.setVisibility(View.GONE);
        }

        // Replaces the reference found in rootView earlier, so clicks and icon changes act on the
        // header's copy.
        naviInfoIcon = (ImageView) headerView.findViewById(R.id.iv_navi_info);
        naviInfoIcon.setOnClickListener(this);
        naviTrackCountView = (TextView) headerView.findViewById(R.id.tv_navi_track);
        cityCountView = (TextView) headerView.findViewById(R.id.tv_city);
        pointCountView = (TextView) headerView.findViewById(R.id.tv_point);
        trackMapView = headerView.findViewById(R.id.v_track_map);
        trackMapView.setOnClickListener(this);
        marginTopView = rootView.findViewById(R.id.v_margin_top);
        marginBottomView = rootView.findViewById(R.id.v_margin_bottom);
        userMarkView = (TextView) headerView.findViewById(R.id.tv_user_mark);
        footerView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.share_getfrinds_list_footer, null, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The header is list position 0, so adapter index = list position - 1 in the click
        // handlers. Both are added before setAdapter, which older Android versions require for
        // header and footer views.
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        naviInfoScroll = (ScrollView) rootView.findViewById(R.id.rl_navi_info);
        slideInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        slideOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        // Visibility is set only when each animation ends, so the panel stays visible while it
        // slides out and appears fully once it has slid in.
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                naviInfoScroll.setVisibility(View.VISIBLE);
            }
        });
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                naviInfoScroll.setVisibility(View.GONE);
            }
        });
        pieChart = (PieChartView) rootView.findViewById(R.id.piechart_view);
        naviStatisticTitle = (TextView) rootView.findViewById(R.id.tv_navi_statistis_title);
        naviEmptyIcon = (ImageView) rootView.findViewById(R.id.navi_empty_view);
        naviView = rootView.findViewById(R.id.rl_navi_view);
        shareLayout = rootView.findViewById(R.id.rl_share);
        shareView = (TextView) rootView.findViewById(R.id.tv_share);
        shareView.setOnClickListener(this);
        syncView = rootView.findViewById(R.id.rl_sync_view);
        syncText = (TextView) syncView.findViewById(R.id.tv_sync);
        syncButton = (TextView) syncView.findViewById(R.id.btn_sync);
        syncButton.setOnClickListener(this);
        View clickView = syncView.findViewById(R.id.btn_close);
        clickView.setOnClickListener(this);

        // The same view as customTrackBar, cast to TrackCollectBar to take button callbacks and
        // state changes.
        collectBar = (TrackCollectBar) rootView.findViewById(R.id.custom_track_bar);
        collectBar.setListener(collectBarListener);

        carDistanceView = (TextView) rootView.findViewById(R.id.tv_distance_car);
        walkDistanceView = (TextView) rootView.findViewById(R.id.tv_distance_walk);

        addOneAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.track_add_one);
        addOneNaviView = (TextView) headerView.findViewById(R.id.tv_addone_navi_track);
        addOnePointView = (TextView) headerView.findViewById(R.id.tv_addone_point);
    }

    /**
     * Needs a network, and coordinates that are not both -1.0, which this code treats as having no
     * fix. With a valid location it opens TrackRenamePage with place_lng and place_lat so the user
     * can name the point.
     */
    private void checkInCurrentLocation() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            MToast.show(getActivity(), "请联网后再使用此功能");
            return;
        }
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        double longitude = locData.longitude;
        double latitude = locData.latitude;
        if (longitude != -1.0d && latitude != -1.0d) {
            Bundle bundle = new Bundle();
            bundle.putDouble("place_lng", longitude);
            bundle.putDouble("place_lat", latitude);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    TrackRenamePage.class.getName(), bundle);
        } else {
            MToast.show(getActivity(), "抱歉，当前定位信息错误，无法踩点");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                syncDismissed = true;
                syncView.setVisibility(View.INVISIBLE);
                break;
            case R.id.title_btn_left:
                // The title back button logs, then saves the counts used for the next "+N"
                // comparison, then leaves the page; onBackPressed does the same work in the other
                // order.
                logRecordStatus();
                saveStatistics();
                getTask().goBack();
                break;
            case R.id.title_btn_right:
                ControlLogStatistics.getInstance().addLog("FMMainPG.more");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        TrackMorePage.class.getName());
                break;
            case R.id.btn_sync:
                syncDismissed = true;
                syncView.setVisibility(View.INVISIBLE);
                // The button label tells which tip is shown: showRecordTip sets "开启记录", which
                // turns recording on, and showSyncTip sets the sync label.
                if ("开启记录".equals(syncButton.getText().toString())) {
                    TrackPrefs.getInstance().setRecord(true);
                    MToast.show(getActivity(), "开启足迹记录");
                } else {
                    // A sync starts only when there are unsynced items. A logged-out user is sent
                    // to LoginActivity, and pendingLoginSync lets onResume carry on with the sync
                    // afterwards.
                    if (unsyncCount > 0) {
                        if (UserAccount.getInstance().isLogin()) {
                            if (TrackPrefs.getInstance().isFirstSync()) {
                                BMAlertDialog dialog = new BMAlertDialog.Builder(getActivity())
                                        .setTitle("同步提示")
                                        .setMessage("首次同步将把您所有云端足迹同步到本地")
                                        .setPositiveButton(R.string.dlg_ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        TrackPrefs.getInstance().markFirstSyncDone();
                                                        startSync();
                                                    }
                                                }).setNegativeButton(R.string.dlg_cancel, null).create();
                                dialog.show();
                            } else {
                                startSync();
                            }
                        } else {
                            pendingLoginSync = true;
                            MToast.show(getActivity(), "请先登录您的账户");
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.tv_share:
                MProgressDialog.show(getActivity(), null, "正在分享...");
                // Captures the map strip with x 0, y pageHeight - topPadding, the page width and
                // height topPadding; for a 1920 px page with a top padding of 800 that is y 1120
                // and height 800. The result arrives as TypedEvent 1002 or 1003.
                int pageHeight = rootView.getHeight();
                int pageWidth = rootView.getWidth();
                int mapViewHeight = mapViewHelper.getTopPadding();
                TrackScreenshot.captureMap(0, pageHeight - mapViewHeight, pageWidth, mapViewHeight);
                break;
            case R.id.ll_modify_tip:
                modifyTipView.setVisibility(View.GONE);
                break;
            case R.id.v_track_map:
                // 上报日志：进入足迹地图用户行为
                ControlLogStatistics.getInstance().addLog("FMMainPG.thumbnailClick");
                // With no clusters loaded the map page is not opened. If the load finished with no
                // data while the user is logged in and the header shows a non-zero point count, a
                // sync prompt is shown instead.
                int size = ClusterRepository.getClusters().size();
                if (size == 0) {
                    if (loadState == LoadState.NODATA) {
                        if (UserAccount.getInstance().isLogin() && pointCountView != null
                                && !pointCountView.getText().toString().equals("0")) {
                            MToast.show(getActivity(), "请先同步数据");
                        }
                    }
                    return;
                }
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        TrackMapPage.class.getName());
                break;
            case R.id.iv_navi_info:
                // Scrolls the list back to its top first, so the header sits where the panel's top
                // margin, headerOffset, expects it. The list is disabled while the panel is
                // expanded.
                listView.setSelectionAfterHeaderView();
                if (naviExpanded) {
                    naviExpanded = false;
                    naviInfoScroll.startAnimation(slideOutAnim);
                    naviInfoIcon.setImageResource(R.drawable.track_icon_open);
                    listView.setEnabled(true);
                } else {
                    // 上报日志：展开导航统计
                    ControlLogStatistics.getInstance().addLog("FMMainPG.unFold");
                    naviExpanded = true;
                    naviInfoScroll.startAnimation(slideInAnim);
                    naviInfoIcon.setImageResource(R.drawable.track_icon_close);
                    listView.setEnabled(false);
                }
                break;
            case R.id.ll_explore_threshold:
                ControlLogStatistics.getInstance().addLog("FMMainPG.FogClick");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackExploreLoginPage.class.getName());
                break;
            default:
                break;
        }
    }

    /**
     * Shows a toast, then asks the sync manager to read the sync state; the sync outcome is
     * handled by TrackEvent type 7.
     */
    private void startSync() {
        MToast.show(getActivity(), "正在同步您的足迹...");
        TrackSyncManager.getInstance().readSyncState();
    }

    /**
     * Reopens the collect map for the recording in progress, carrying the current info text.
     */
    private void openCollectMapPage() {
        Bundle bundle = new Bundle();
        bundle.putString("track_custom_info", customInfo);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                TrackCollectMapPage.class.getName(), bundle);
    }

    /**
     * Starts a new recording: customInfo is cleared and first_provoke_bundle_key marks the collect
     * map page's first start.
     */
    private void startNewCollect() {
        customInfo = "";
        Bundle bundle = new Bundle();
        bundle.putBoolean("first_provoke_bundle_key", true);
        bundle.putString("track_custom_info", customInfo);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                TrackCollectMapPage.class.getName(), bundle);
    }

    /**
     * Asks the app's CustomTrackReceiver by broadcast, scoped to this package, to stop recording.
     * The progress dialog is dismissed when CustomTrackEvent what 3 reports the end.
     */
    private void stopCustomTrack() {
        MProgressDialog.show(getActivity(), null);
        Intent intent = new Intent();
        intent.setAction("com.baidu.baidumaps.track.receiver.CustomTrackReceiver");
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("receiver_event_tag", 10003);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Opened by TypedEvent 1004. OK passes the long-clicked model to TrackManager.updateTrack
     * according to its type, and the result arrives as TrackEvent type 6; an item of any other
     * type dismisses the progress and reports failure at once.
     */
    private void showDeleteDialog() {
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                MProgressDialog.show(getActivity(), "", "正在删除该条记录...");
                if (selectedItem instanceof LocationModel) {
                    LocationModel model = (LocationModel) selectedItem;
                    TrackManager.getInstance().updateTrack((Object) model);
                } else if (selectedItem instanceof CarNaviModel) {
                    CarNaviModel model = (CarNaviModel) selectedItem;
                    TrackManager.getInstance().updateTrack(model);
                } else if (selectedItem instanceof WalkNaviModel) {
                    WalkNaviModel model = (WalkNaviModel) selectedItem;
                    TrackManager.getInstance().updateTrack(model);
                } else if (selectedItem instanceof CustomTrackModel) {
                    CustomTrackModel model = (CustomTrackModel) selectedItem;
                    TrackManager.getInstance().updateTrack(model);
                } else {
                    MProgressDialog.dismiss();
                    MToast.show(getActivity(), "数据错误，删除失败");
                }
            }
        };
        deleteDialog = new BMAlertDialog.Builder(getActivity()).setTitle("删除")
                .setMessage("确认要删除这条记录？").setPositiveButton(R.string.dlg_ok, okButtonListener)
                .setNegativeButton(R.string.dlg_cancel, null).create();
        deleteDialog.show();
    }

    /**
     * Status -6 means the item no longer exists, and 0 means success. On success, the first item
     * of the same type with the same guid gets the new sync state and tags: Tags for points, start
     * and end tags for routes and custom tracks. If no item matches, a failure toast is shown even
     * with status 0.
     */
    private void handleRenameEvent(TrackEvent event) {
        MProgressDialog.dismiss();
        if (event.status == -6) {
            MToast.show(getActivity(), "数据不存在，重命名失败");
        } else if (event.status == 0) {
            Object object = event.item;
            boolean isRenamed = false;
            if (object != null) {
                if (object instanceof LocationModel && ((LocationModel) object).getLocation() != null) {
                    for (Object obTmp : trackItems) {
                        if (obTmp instanceof LocationModel) {
                            TrackList.Location location = ((LocationModel) obTmp).getLocation();
                            if (location != null) {
                                if (location.getGuid().equals(((LocationModel) object).getLocation().getGuid())) {
                                    ((LocationModel) obTmp).setSyncState(((LocationModel) object).getSyncState());
                                    location.setTags(((LocationModel) object).getLocation().getTags());
                                    ControlLogStatistics.getInstance().addLog("FMMainPG.renamePoint");
                                    isRenamed = true;
                                    break;
                                }
                            }
                        }
                    }
                } else if (object instanceof CarNaviModel) {
                    for (Object obTmp : trackItems) {
                        if (obTmp instanceof CarNaviModel) {
                            TrackList.CarNavi carNavi = ((CarNaviModel) obTmp).getCarNavi();
                            if (carNavi != null
                                    && carNavi.getGuid().equals(
                                    ((CarNaviModel) object).getCarNavi().getGuid())) {
                                ((CarNaviModel) obTmp).setSyncState(((CarNaviModel) object)
                                        .getSyncState());
                                carNavi.setStartTags(((CarNaviModel) object).getCarNavi()
                                        .getStartTags());
                                carNavi.setEndTags(((CarNaviModel) object).getCarNavi()
                                        .getEndTags());
                                ControlLogStatistics.getInstance().addLog(
                                        "FMMainPG.renameNaviLine");
                                isRenamed = true;
                                break;
                            }
                        }
                    }
                } else if (object instanceof WalkNaviModel) {
                    for (Object obTmp : trackItems) {
                        if (obTmp instanceof WalkNaviModel) {
                            TrackList.WalkNavi walkNavi = ((WalkNaviModel) obTmp).getWalkNavi();
                            if (walkNavi != null) {
                                if (walkNavi.getGuid().equals(
                                        ((WalkNaviModel) object).getWalkNavi().getGuid())) {
                                    ((WalkNaviModel) obTmp).setSyncState(((WalkNaviModel) object)
                                            .getSyncState());
                                    walkNavi.setStartTags(((WalkNaviModel) object).getWalkNavi()
                                            .getStartTags());
                                    walkNavi.setEndTags(((WalkNaviModel) object).getWalkNavi()
                                            .getEndTags());
                                    ControlLogStatistics.getInstance().addLog(
                                            "FMMainPG.renameNaviLine");

                                    isRenamed = true;
                                    break;
                                }
                            }
                        }
                    }
                } else if (object instanceof CustomTrackModel) {
                    for (Object obTmp : trackItems) {
                        if (obTmp instanceof CustomTrackModel) {
                            TrackList.Custom custom = ((CustomTrackModel) obTmp).getCustom();
                            if (custom != null) {
                                if (custom.getGuid().equals(
                                        ((CustomTrackModel) object).getCustom().getGuid())) {
                                    ((CustomTrackModel) obTmp).setSyncState(((CustomTrackModel) object)
                                            .getSyncState());
                                    custom.setStartTags(((CustomTrackModel) object).getCustom()
                                            .getStartTags());
                                    custom.setEndTags(((CustomTrackModel) object).getCustom()
                                            .getEndTags());
                                    ControlLogStatistics.getInstance().addLog(
                                            "FMMainPG.renameTra");

                                    isRenamed = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (isRenamed) {
                adapter.notifyDataSetChanged();
                MToast.show(getActivity(), "重命名成功");
            } else {
                MToast.show(getActivity(), "重命名失败");
            }
        } else {
            MToast.show(getActivity(), "重命名失败");
        }
    }

    /**
     * Sizes the statistics panel to cover the page below the header's fixed part. For example, a
     * header of 500 with an explore view of 100 gives headerOffset 400; on a 1800 page the panel
     * is 1400 high with a 400 top margin.
     */
    private void adjustNaviViewLayout() {
        if (headerView != null) {
            headerOffset = headerView.getMeasuredHeight() - exploreThresholdView.getMeasuredHeight();
        }
        if (rootView != null) {
            pageHeight = rootView.getMeasuredHeight();
        }
        naviViewHeight = pageHeight - headerOffset;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, naviViewHeight);
        lp.topMargin = headerOffset;
        if (naviInfoScroll != null) {
            naviInfoScroll.setLayoutParams(lp);
        }
    }

    /**
     * Fills the header counts and the navigation panel from the statistics. The distance strings
     * are divided by 1000 and shown as km, rounded half up to two places. Over 1000 the total is
     * shown as an integer, e.g. 2500 shows 2; otherwise it is shown as a decimal, e.g. 800 shows
     * 0.8.
     */
    private void updateStatistic(TrackAcmp statistic) {
        if (statistic != null) {
            int cityNum = statistic.getCityNum();
            userMarkView.setText(getStatisticDescription(statistic.getPointNum(), cityNum));
            String naviTotalDistanceString = statistic.getNaviTotalDistance();
            double totalDistance = 0;
            int trackNum = statistic.getTrackNum();
            if (!TextUtils.isEmpty(naviTotalDistanceString)) {
                totalDistance = Double.valueOf(naviTotalDistanceString);
            }
            boolean isMoreThanKM = false;
            if (totalDistance > 0) {
                if (totalDistance > 1000) {
                    isMoreThanKM = true;
                }
                BigDecimal b = new BigDecimal(totalDistance / 1000);
                totalDistance = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
            if (trackNum > 0) {
                naviTrackCountView.setText("" + trackNum);
            } else {
                naviTrackCountView.setText("0");
            }
            cityCount = statistic.getCityNum();
            if (cityCount > 0) {
                cityCountView.setText("" + cityCount);
            } else {
                cityCountView.setText("0");
            }
            pointCount = statistic.getPointNum();
            if (pointCount > 0) {
                pointCountView.setText("" + pointCount);
            } else {
                pointCountView.setText("0");
            }
            // With no navigations, the panel shows the empty icon and 0 km distances instead of
            // the title and pie.
            int naviTotalNum = statistic.getNaviTotalNum();
            if (naviTotalNum > 0) {
                naviView.setVisibility(View.VISIBLE);
                naviEmptyIcon.setVisibility(View.INVISIBLE);
                String naviTotalNumString = String.valueOf(naviTotalNum);
                String walkNaviDistance = statistic.getWalkNaviDistance();
                String carNaviDistance = statistic.getCarNaviDistance();
                SpannableStringBuilder title;
                if (isMoreThanKM) {
                    title = new SpannableStringBuilder("导航" + naviTotalNum + "次" + "  "
                            + "总里程" + (int) totalDistance + "公里");
                    // Span offsets: "导航" is 2 chars, so the count spans [2, 2 + len). "次", two
                    // spaces and "总里程" add 6 more, so the distance starts at len + 8. With 15
                    // navigations the count covers 2–4 and the distance starts at 10.
                    title.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.track_navi_statistic_title)), 2,
                            naviTotalNumString.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.track_navi_statistic_title)), naviTotalNumString.length()+2+6,
                            naviTotalNumString.length()+2+6+String
                                    .valueOf((int) totalDistance).length()
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setSpan(new AbsoluteSizeSpan(16, true), 2,
                            naviTotalNumString.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setSpan(new AbsoluteSizeSpan(16, true), naviTotalNumString.length()+2+6, naviTotalNumString.length()+2+6+String
                            .valueOf((int) totalDistance).length()
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    title = new SpannableStringBuilder("导航" + naviTotalNum + "次" + "  "
                            + "总里程" + totalDistance + "公里");
                    title.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.track_navi_statistic_title)), 2,
                            naviTotalNumString.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.track_navi_statistic_title)), naviTotalNumString.length()+2+6,
                            naviTotalNumString.length()+2+6+String
                                    .valueOf(totalDistance).length()
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setSpan(new AbsoluteSizeSpan(16, true), 2, naviTotalNumString.length()+2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setSpan(new AbsoluteSizeSpan(16, true), naviTotalNumString.length()+2+6, naviTotalNumString.length()+2+6+String
                            .valueOf(totalDistance).length()
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                naviStatisticTitle.setText(title);
                double walkDis = 0;
                if (!TextUtils.isEmpty(walkNaviDistance)) {
                    walkDis = Double.valueOf(walkNaviDistance);
                    BigDecimal b = new BigDecimal(walkDis / 1000);
                    walkDis = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                }
                double carDis = 0;
                if (!TextUtils.isEmpty(carNaviDistance)) {
                    carDis = Double.valueOf(carNaviDistance);
                    BigDecimal b = new BigDecimal(carDis / 1000);
                    carDis = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                }
                carDistanceView.setText(carDis + "km");
                walkDistanceView.setText(walkDis + "km");

                // Chooses the pie layout. Neither distance gives 180/180 halves starting at 90,
                // car only gives a full car circle, and walk only a full walk circle. Otherwise
                // the circle is split by share, e.g. walk 1 and car 3 give walk 90, car 270, start
                // 135. The smaller slice is centred at 180 or 360.
                if (walkDis <= 0.001f && carDis <= 0.001f) {
                    drawPie(180, 180, 90, totalDistance);
                } else if (walkDis <= 0.001f && carDis > 0.001f) {
                    drawPie(360, 0, 0, totalDistance);
                } else if (carDis <= 0 && walkDis > 0.001f) {
                    drawPie(0, 360, 0, totalDistance);
                } else {
                    double totalDis = carDis + walkDis;
                    int walkAngle = (int) (360 * walkDis / totalDis);
                    int carAngle = 360 - walkAngle;
                    if (carAngle >= walkAngle) {
                        int startAngleOffset = 180 - walkAngle / 2;
                        drawPie(carAngle, walkAngle, startAngleOffset, totalDistance);
                    } else {
                        int startAngleOffset = 360 - carAngle / 2;
                        drawPie(carAngle, walkAngle, startAngleOffset, totalDistance);
                    }
                }

            } else {
                naviView.setVisibility(View.INVISIBLE);
                naviEmptyIcon.setVisibility(View.VISIBLE);
                carDistanceView.setText("0km");
                walkDistanceView.setText("0km");
            }
            // Compares the new counts with those saved by saveStatistics on the last exit. For
            // example, 3 saved cities and 5 now show "+2" on the navi badge, and the point
            // difference shows on the point badge.
            if (needShowAddOne) {
                needShowAddOne = false;
                int lastCityCount = TrackPrefs.getInstance().getCityCount();
                int lastItemCount = TrackPrefs.getInstance().getItemCount();

                //和上次记录对比
                int addCityCount = cityCount - lastCityCount;
                int addItemCount = pointCount - lastItemCount;

                //仅在非返回进入本页时显示
                if (!isNavigateBack()) {
                    if (addCityCount > 0) {
                        showAddOneHint(addOneNaviView, addCityCount);
                    }

                    if (addItemCount > 0) {
                        showAddOneHint(addOnePointView, addItemCount);
                    }
                }
            }

        } else {
            // A null statistic resets every count to 0 and shows the empty navigation state.
            naviView.setVisibility(View.INVISIBLE);
            naviEmptyIcon.setVisibility(View.VISIBLE);
            naviTrackCountView.setText("0");
            cityCountView.setText("0");
            pointCountView.setText("0");
            carDistanceView.setText("0km");
            walkDistanceView.setText("0km");
        }
    }

    /**
     * Builds walk, 3° gap, car and 3° gap slices. The larger slice loses 6° to make room for the
     * two gaps unless it is a full 360, e.g. car 270 becomes 264, so 90 + 3 + 264 + 3 = 360. If
     * the total distance is near 0, a single white slice of carDis degrees is drawn instead.
     */
    private void drawPie(int carDis, int walkDis, int startAngle, double totalDistance) {
        if (totalDistance > 0.001f) {
            List<PieChartView.PieSlice> pieSlices = new ArrayList<>();
            if (walkDis > carDis) {
                if (walkDis != 360) {
                    walkDis = walkDis - 6;
                }
            } else {
                if (carDis != 360) {
                    carDis = carDis - 6;
                }
            }
            pieSlices.add(new PieChartView.PieSlice(
                    getResources().getColor(R.color.track_walk_color), walkDis));
            pieSlices.add(new PieChartView.PieSlice(getResources()
                    .getColor(R.color.white), 3));
            pieSlices.add(new PieChartView.PieSlice(getResources().getColor(
                    R.color.track_car_color), carDis));
            pieSlices.add(new PieChartView.PieSlice(getResources().getColor(
                    R.color.white), 3));
            pieChart.setStartAngle(startAngle);
            pieChart.setData(pieSlices, totalDistance);
        } else {
            List<PieChartView.PieSlice> pieSlices = new ArrayList<>();
            pieSlices.add(new PieChartView.PieSlice(
                    getResources().getColor(R.color.white), carDis));
            pieChart.setStartAngle(startAngle);
            pieChart.setData(pieSlices, 0);
        }
    }

    /**
     * Shows the tip only when there are unsynced items and schedules its automatic hide after 15
     * s; with none, any tip is hidden.
     */
    private void showSyncTip() {
        if (unsyncCount > 0) {
            syncDismissed = false;
            syncView.setVisibility(View.VISIBLE);
            syncText.setText("您有" + unsyncCount + "条足迹，同步方便随时查看");
            syncButton.setText("立即同步");
            handler.sendEmptyMessageDelayed(3, 15000L);
        } else {
            syncView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Invites the user to turn recording on; the button label set here sends the sync button click
     * to setRecord(true).
     */
    private void showRecordTip() {
        syncDismissed = false;
        syncView.setVisibility(View.VISIBLE);
        syncText.setText("以前的不能回去重新开始，但我们可以从今天开始记录点点滴滴的足迹");
        syncButton.setText("开启记录");
        handler.sendEmptyMessageDelayed(3, 15000L);
    }

    private void onEventMainThread(TrackEvent event) {
        switch (event.type) {
            // Page size is 20: fewer items mark the end, and an empty fresh result shows the empty
            // view. A fresh result clears trackItems first, even when the request failed.
            case 3: // 轨迹列表查询结果
                MProgressDialog.dismiss();
                loadComplete = true;
                footerView.setVisibility(View.INVISIBLE);
                if (freshLoad) {
                    trackItems.clear();
                }
                if (event.status == 0) {
                    if (event.list == null || event.list.isEmpty()) {
                        if (freshLoad) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        noMoreData = true;
                    } else {
                        emptyView.setVisibility(View.GONE);
                        if (event.list.size() < 20) {
                            noMoreData = true;
                        } else {
                            noMoreData = false;
                        }
                        trackItems.addAll(event.list);
                    }

                    if (showGrouped) {
                        adapter.updateData(trackItems, true);
                    } else {
                        adapter.updateData(trackItems, false);
                    }
                    adapter.notifyDataSetChanged();

                    //定位到指定轨迹
                    if (!TextUtils.isEmpty(targetGuid)) {
                        int position = adapter.indexOfGuid(targetGuid);
                        if (position != -1 && position != 0 && position != 1 && position < adapter.getCount()) {
                            listView.setSelectionFromTop(position + 1, mapViewHelper.getBottomPadding() + (DensityUtils.dip2px(40, getActivity())));
                        }
                        targetGuid = null;
                    }
                } else if (event.status == -4) {
                    emptyView.setVisibility(View.GONE);
                    MToast.show(getActivity(), R.string.track_autologin_timeout);
                } else {
                    emptyView.setVisibility(View.GONE);
                    MToast.show(getActivity(), R.string.track_data_error);
                }

                // The first time a non-empty list appears, the editing guide is shown once and the
                // flag is kept in prefs so it is not shown again.
                if (!trackItems.isEmpty()) {
                    if (!TrackPrefs.getInstance().isModifyGuide()) {
                        TrackPrefs.getInstance().setModifyGuide(true);
                        modifyTipView.setVisibility(View.VISIBLE);
                        listView.setSelection(0);
                    }
                }
                break;
            case 5: // 统计数据查询结果
                if (event.status == 0) {
                    TrackAcmp statisticObject = event.statistic;
                    updateStatistic(statisticObject);
                }
                break;
            case 6: // 删除结果
                MProgressDialog.dismiss();
                if (event.status == 0) {
                    Object item = event.item;
                    String guidString = "";
                    if (item != null) {
                        // The deleted item's guid comes from the event. It is removed from
                        // trackItems and from the adapter by guid; the clusters, the statistics
                        // and the empty view are then refreshed.
                        BaseTrackModel base = (BaseTrackModel) item;
                        if ("loc".equals(base.type)) {
                            ControlLogStatistics.getInstance().addLog("FMMainPG.deletePoint");
                        } else if ("car_navi".equals(base.type)
                                || "walk_navi".equals(base.type)) {
                            ControlLogStatistics.getInstance().addLog("FMMainPG.deleteRoute");
                        } else if ("custom".equals(base.type)) {
                            ControlLogStatistics.getInstance().addLog("FMMainPG.deleteTra");
                        }
                        guidString = base.guid;
                    }
                    Object deleteOb = null;
                    for (Object ob : trackItems) {
                        String guid = null;
                        if (ob instanceof LocationModel) {
                            guid = ((LocationModel) ob).getLocation().getGuid();

                        } else if (ob instanceof CarNaviModel) {
                            guid = ((CarNaviModel) ob).getCarNavi().getGuid();

                        } else if (ob instanceof WalkNaviModel) {
                            guid = ((WalkNaviModel) ob).getWalkNavi().getGuid();

                        } else if (ob instanceof CustomTrackModel) {
                            guid = ((CustomTrackModel) ob).getCustom().getGuid();
                        }

                        if (!TextUtils.isEmpty(guid) && guidString.equals(guid)) {
                            deleteOb = ob;
                            break;
                        }
                    }
                    if (deleteOb != null) {
                        trackItems.remove(deleteOb);
                    }
                    adapter.removeByGuid(guidString);
                    adapter.notifyDataSetChanged();
                    MToast.show(getActivity(), "删除成功");
                    loadTrackList(false);
                    TrackManager.getInstance().queryStatistics(6);
                    if (adapter.getItems().isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    MToast.show(getActivity(), "删除失败");
                }
                break;
            case 7: // 同步结果
                if (event.status == 0) {
                    MToast.show(getActivity(), "数据已同步成功");
                    // freshLoad makes the reloaded first page replace the list rather than be
                    // appended.
                    freshLoad = true;
                    loadTrackList(false);
                    TrackManager.getInstance().queryStatistics(6);
                    TrackManager.getInstance().loadTracksAfter(userId, 0);
                } else if (event.status == -4) {
                    // In auto sync mode an expired login (-4) is ignored quietly; in manual mode
                    // it is reported.
                    if (TrackPrefs.getInstance().isAutoSync()) {
                        //自动同步模式不用显示过期的信息
                    } else {
                        MToast.show(getActivity(), R.string.track_autologin_timeout);
                    }
                } else {
                    MToast.show(getActivity(), "数据同步失败");
                }
                break;
            case 8: // 未同步条数
                // Only the first count after a fresh entry counts, and only when auto sync was not
                // started. The tip is shown when logged out with more than 100 items, or logged in
                // with any item and auto sync off; logged out with 50 items shows nothing.
                if (needFetchCount) {
                    needFetchCount = false;
                    unsyncCount = event.number;
                    if ((!UserAccount.getInstance().isLogin() && unsyncCount > 100)
                            || (unsyncCount > 0 && UserAccount.getInstance().isLogin() &&
                            !TrackPrefs.getInstance().isAutoSync())) {
                        handler.sendEmptyMessage(2);
                    }
                }
                break;
            case 11: // 重命名结果
                handleRenameEvent(event);
                break;
            default:
                break;
        }
    }

    /**
     * 1002 carries the map bitmap. The page is then captured with the share bar and title hidden,
     * merged over the map, and the file at sharePath is shared. 1003 reports a capture failure,
     * and 1004 opens the delete confirmation.
     */
    private void onEventMainThread(TypedEvent event) {
        switch (event.type) {
            case 1002: // 分享地图截图完成
                MProgressDialog.dismiss();
                Bitmap backBitmap = (Bitmap) event.payload;
                if (rootView != null) {
                    // Hidden only for the capture and shown again at once, so neither appears in
                    // the shared image.
                    shareLayout.setVisibility(View.INVISIBLE);
                    titleBar.setVisibility(View.INVISIBLE);
                    Bitmap foreBitmap = TrackScreenshot.captureView(rootView);
                    shareLayout.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                    if (foreBitmap != null) {
                        TrackScreenshot.mergeBitmaps(backBitmap, foreBitmap);
                        MistShareHelper.shareBitmap(getActivity(), TrackScreenshot.sharePath);
                    }
                }
                break;
            case 1003: // 分享地图截图失败
                MProgressDialog.dismiss();
                MToast.show(getActivity(), "分享失败啦，休息一会再试吧！");
                break;

            case 1004:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the adapter's items and the selection so a return can rebuild the list without a
     * request. Pending tip messages are removed, so none touches views after this. rootView is
     * nulled, which adjustNaviViewLayout and the screenshot handler check.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapController.showOverlayLayers();
        mapController.resumeLayers();
        statusHelper.detachContext();
        MProgressDialog.dismiss();
        if (navResultDialog != null) {
            navResultDialog.dismiss();
            navResultDialog = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (menu != null) {
            menu.dismiss();
            menu = null;
        }
        EventBus.getDefault().unregister(this);
        mapViewHelper.stop();
        trackDataLoader.unregister();

        //信息持久化
        TrackDataStore.getInstance().setSelectedIndex(selectedPosition);
        TrackDataStore.getInstance().setItems(adapter.getItems());

        removeHandlerMessages();
        rootView = null;
    }

    private void removeHandlerMessages() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
    }

    private void onEventMainThread(ShareEvent event) {
        if (event.getCode() == 0) {
            ControlLogStatistics.getInstance().addLog("FootMark_MainShare");
        }
    }

    /**
     * Clears the map and reloads the clusters. loadState is REQUESTING until the listener reports.
     * On a first-fresh load the map moves to default at once; on later reloads it moves only on
     * failure or no data, so after a delete or sync it keeps its view while the clusters are
     * redrawn.
     */
    private void loadTrackList(final boolean isFirstFresh) {
        mapViewHelper.clearAll();
        if (isFirstFresh) {
            mapViewHelper.moveToDefault();
        }
        trackDataLoader.setListener(new ClusterRepository.ClusterListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    if (ClusterRepository.getClusters().size() == 0) {
                        loadState = LoadState.NODATA;
                        if (!isFirstFresh) {
                            mapViewHelper.moveToDefault();
                        }
                    } else {
                        loadState = LoadState.SUCCESS;
                        mapViewHelper.drawTrack(ClusterRepository.getClusters());
                    }
                } else {
                    if (!isFirstFresh) {
                        mapViewHelper.moveToDefault();
                    }
                    loadState = LoadState.FAIL;
                }
            }
        });
        loadState = LoadState.REQUESTING;
        trackDataLoader.clear();
    }

    /**
     * The header is position 0, so the adapter index is position - 1 and a long click on the
     * header does nothing. The menu is created once and reused; it is dismissed in onDestroyView.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
                                   long arg3) {
        int _position = position - 1;
        if (_position >= 0) {
            selectedItem = adapter.getItem(_position);
            if (menu == null) {
                menu = new TrackListPageMenu(getActivity(), R.style.BMDialog);
                menu.setCancelable(true);
            }
            menu.showFor(selectedItem);
        }
        return true;
    }

    /**
     * Taps on pinned section headers are ignored. For any other row, the position, header
     * included, and the adapter's items are stored before TrackListMapPage opens, so that page and
     * a later return can read them.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        int type = adapter.getItemViewType(position - 1);
        if (adapter.isItemViewTypePinned(type)) {
            return;
        }
        selectedPosition = position;
        TrackDataStore.getInstance().setSelectedIndex(position);
        TrackDataStore.getInstance().setItems(adapter.getItems());
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                TrackListMapPage.class.getName());
    }

    /**
     * Logs the on/off state of four recording switches, each followed by a page show event.
     */
    private void logSwitchStates() {

        if (TrackPrefs.getInstance().isRecord()) {
            StatisticsManager
                    .getInstance()
                    .logState("openRecord",
                            TrackEnums.SwitchState.OPEN.ordinal());
        } else {
            StatisticsManager
                    .getInstance()
                    .logState("openRecord",
                            TrackEnums.SwitchState.CLOSE.ordinal());
        }

        StatisticsManager.getInstance().logEvent(
                "FMMainPG.show");

        if (TrackPrefs.getInstance().isAutoStartupLocCollect()) {
            StatisticsManager
                    .getInstance()
                    .logState("openLocation",
                            TrackEnums.SwitchState.OPEN.ordinal());
        } else {
            StatisticsManager
                    .getInstance()
                    .logState("openLocation",
                            TrackEnums.SwitchState.CLOSE.ordinal());
        }

        StatisticsManager.getInstance().logEvent(
                "FMMainPG.show");

        if (TrackPrefs.getInstance().isAutoLocateClickCollect()) {
            StatisticsManager
                    .getInstance()
                    .logState("mainLocation",
                            TrackEnums.SwitchState.OPEN.ordinal());
        } else {
            StatisticsManager
                    .getInstance()
                    .logState("mainLocation",
                            TrackEnums.SwitchState.CLOSE.ordinal());
        }

        StatisticsManager.getInstance().logEvent(
                "FMMainPG.show");

        if (TrackPrefs.getInstance().isAutoNavigateCollect()) {
            StatisticsManager
                    .getInstance()
                    .logState("naviTrace",
                            TrackEnums.SwitchState.OPEN.ordinal());
        } else {
            StatisticsManager
                    .getInstance()
                    .logState("naviTrace",
                            TrackEnums.SwitchState.CLOSE.ordinal());
        }

        StatisticsManager.getInstance().logEvent(
                "FMMainPG.show");
    }

    /**
     * REQUESTING lasts from loadTrackList until the cluster listener reports FAIL, SUCCESS or
     * NODATA.
     */
    private enum LoadState {
        REQUESTING, FAIL, SUCCESS, NODATA
    }

    /**
     * Picks a description by point band (0, 1–19, 20–59, 60+) and city band (1, 2–4, 5–9, 10+);
     * for example 30 points in 3 cities gives description7. Zero points with zero cities gives
     * description1, while points with 0 cities, or 0 points with some cities, returns an empty
     * string.
     */
    private String getStatisticDescription(int pointNum, int cityNum) {
        String message = "";
        //点为0
        if (pointNum == 0 && cityNum == 0) {
            message = getResources().getString(R.string.track_statistic_description1);
        } else if (pointNum > 0 && pointNum < 20) {
            if (cityNum == 1) {
                message = getResources().getString(R.string.track_statistic_description2);
            } else if (cityNum > 1 && cityNum < 5) {
                message = getResources().getString(R.string.track_statistic_description3);
            } else if (cityNum >= 5 && cityNum < 10) {
                message = getResources().getString(R.string.track_statistic_description4);
            } else if (cityNum >= 10) {
                message = getResources().getString(R.string.track_statistic_description5);
            }
        } else if (pointNum >= 20 && pointNum < 60) {
            if (cityNum == 1) {
                message = getResources().getString(R.string.track_statistic_description6);
            } else if (cityNum > 1 && cityNum < 5) {
                message = getResources().getString(R.string.track_statistic_description7);
            } else if (cityNum >= 5 && cityNum < 10) {
                message = getResources().getString(R.string.track_statistic_description8);
            } else if (cityNum >= 10) {
                message = getResources().getString(R.string.track_statistic_description9);
            }
        } else if (pointNum >= 60) {
            if (cityNum == 1) {
                message = getResources().getString(R.string.track_statistic_description10);
            } else if (cityNum > 1 && cityNum < 5) {
                message = getResources().getString(R.string.track_statistic_description11);
            } else if (cityNum >= 5 && cityNum < 10) {
                message = getResources().getString(R.string.track_statistic_description12);
            } else if (cityNum >= 10) {
                message = getResources().getString(R.string.track_statistic_description13);
            }
        }
        return message;
    }

    private void onEventMainThread(CustomTrackEvent event) {
        switch (event.what) {
            // Answer to the status query. Recording switches the bar to recording and, if opened
            // from the notification, reopens the collect map. Stopped or none switches it to idle
            // and, if opened from the notification, reports an error and cancels the notification.
            case 5: // 轨迹记录状态
                TrackRecordState status = event.state;
                if (status == TrackRecordState.RECORDING) {
                    updateCollectBar(false);
                    if (notifyInvoked) {
                        openCollectMapPage();
                    }
                } else if (status == TrackRecordState.STOP || status == TrackRecordState.NONE) {
                    updateCollectBar(true);
                    if (notifyInvoked) {
                        MToast.show(getActivity(), "轨迹记录异常");
                        TrackFormatter.cancelNotification(getActivity());
                    }
                }
                notifyInvoked = false;
                break;
            // A recording has ended. A non-empty guid opens the result page for that custom track;
            // an empty guid shows the no-location dialog, which is created once and reused.
            case 3: // 轨迹记录结束
                MProgressDialog.dismiss();
                updateCollectBar(true);
                if (!TextUtils.isEmpty(event.guid)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("provoke_type_bundle_key",
                            "provoke_type_custom");
                    bundle.putString("guidstring_bundle_key", event.guid);
                    TaskManagerFactory
                            .getTaskManager()
                            .navigateTo(getActivity(),
                                    TrackNaviResultPage.class.getName(), bundle);
                } else {
                    if (null == navResultDialog) {
                        navResultDialog = new BMAlertDialog.Builder(
                                getActivity())
                                .setTitle("没有记录到轨迹信息")
                                .setMessage("没有获得您的位置信息，请保持信号畅通")
                                .setPositiveButton("确定", null).create();
                    }
                    navResultDialog.show();
                }
                break;
        }
    }

    /**
     * isStart true puts the bar in its idle state, ready to start; false shows recording.
     */
    private void updateCollectBar(boolean isStart) {
        if (collectBar != null) {
            if (isStart) {
                collectBar.showIdleState();
            } else {
                collectBar.showRecordingState();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The first back press only closes the editing guide; the next one saves the counts, logs
        // and leaves.
        if (modifyTipView != null && modifyTipView.getVisibility() == View.VISIBLE) {
            modifyTipView.setVisibility(View.GONE);
            return true;
        } else {
            saveStatistics();
            logRecordStatus();
            return super.onBackPressed();
        }
    }

    private void logRecordStatus() {
        if (TrackPrefs.getInstance().isRecord()) {
            StatisticsManager.getInstance().logEvent("FMMainPG.recordOpen");
        } else {
            StatisticsManager.getInstance().logEvent("FMMainPG.recordClose");
        }
        logSwitchStates();
    }

    /**
     * Saves the exit time and the current counts as the baseline the next fresh entry uses for its
     * "+N" hints.
     */
    private void saveStatistics() {
        TrackPrefs.getInstance().setExitTime(System.currentTimeMillis());
        TrackPrefs.getInstance().setCityCount(cityCount);
        TrackPrefs.getInstance().setItemCount(pointCount);
    }
}
