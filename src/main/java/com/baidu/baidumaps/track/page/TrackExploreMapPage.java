/*
 * Shows a full-screen map with a mist layer over the user's footprints, fetches footprint
 * statistics from FootprintApi and fills a scrollable bottom panel with them, with options to
 * share the result and to sync local points first. onCreate registers with EventBus and sets up
 * the shared map view. onViewCreated then builds the views and either refills the panel when
 * navigating back or shows the loading dialog and starts a request. Network callbacks and events
 * post numbered messages to PageHandler, which applies the UI changes on the main thread. The
 * flags requestingTrack, requestingShare, waitingSyncResult and goBackOnDismiss are shared between
 * the callbacks, the handler and the dialog's cancel listener so that late or cancelled responses
 * are dropped. The zoom panel hides itself three seconds after each showZoomControls call.
 */
package com.baidu.baidumaps.track.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.MapViewListener2;
import com.baidu.baidumaps.track.footprint.FootprintApi;
import com.baidu.baidumaps.track.map.overlay.draw.MapLayerSwitcher;
import com.baidu.baidumaps.track.model.MistShareHelper;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.baidumaps.track.sync2.TrackSyncManager;
import com.baidu.baidumaps.track.widget.TrackExploreLoadingDialog;
import com.baidu.baidumaps.track.widget.TrackExploreScrollView;
import com.baidu.baidumaps.track.widget.TrackExploreScrollView.ScrollStatus;
import com.baidu.entity.pb.MistShare;
import com.baidu.entity.pb.TrackExplore;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.beans.map.CompassLayerEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page is its own click listener: title buttons, zoom buttons, location button and the sync
 * hint all route into onClick by view id.
 */
public class TrackExploreMapPage extends BasePage implements View.OnClickListener {

    /**
     * Set in onCreateView; every init method looks its views up through it, so none of them may
     * run before onCreateView.
     */
    private View rootView;

    //mapview相关
    private MapGLSurfaceView mapView;
    /**
     * Inflated from a ViewStub in onViewCreated and left null if the stub is not found, so every
     * later use checks it.
     */
    private DefaultMapLayout mapLayout;
    /**
     * Taken from the shared map view in onCreate; applyCityInfo reads city data through it.
     */
    private MapController mapController;
    /**
     * Layers are suspended in onCreate and resumed in onDestroy; the two calls must stay paired or
     * the map keeps the wrong layers after leaving.
     */
    private MapLayerSwitcher mapOverlay;

    //头
    private View titleBar;

    //底部
    private LinearLayout bottomPanel;
    /**
     * Its measured height sets both the zoom panel's bottom padding and part of the spacer height,
     * so layout changes to it shift both.
     */
    private LinearLayout bottomPanelHead;
    /**
     * Animated only while the scroll view is at the top; the scroll listener hides it and clears
     * its animation as soon as the panel moves.
     */
    private ImageView upArrow;

    //提示
    private View syncHintView;
    private TextView syncHintText;
    private ImageView syncCloseButton;
    private final float zoomStepUnused = 2.0f;
    /**
     * Becomes true only after a sync succeeds; goBack then hands need_refresh_data to the previous
     * page.
     */
    private boolean dataChanged = false;

    //加载dialog
    private TrackExploreLoadingDialog loadingDialog;

    //页面滑动
    private TrackExploreScrollView scrollView;
    private View scrollOverlayView;
    private View scrollContainer;
    /**
     * Last status reported by the scroll listener; onBackPressed reads it to decide between
     * scrolling back and leaving.
     */
    private ScrollStatus scrollState = ScrollStatus.TOP;

    //留白区域
    private int screenHeight = SysOSAPIv2.getInstance().getScreenHeight();

    //是否点击过同步框
    private boolean syncClicked;
    //本地有效点数
    private int trackPointCount;

    /**
     * Its end listener sets the zoom panel to GONE, so the panel still counts as visible while the
     * fade runs.
     */
    private Animation fadeOutAnimation;
    //地图操作缩放
    private View zoomPanel;
    private View zoomInButton;
    private View zoomOutButton;
    private View locationButton;

    /**
     * Null until the first track response holds a TrackExplore; the share button, requestShare and
     * every fill method depend on it, and it survives back navigation so the panel can be refilled
     * without a request.
     */
    private TrackExplore trackExplore;
    /**
     * Written by the share response just before message 4, which reads its URL.
     */
    private MistShare mistShare;

    /**
     * Created in onCreate before any view exists, because the mask touch listener and
     * showZoomControls post to it.
     */
    private PageHandler handler;

    //留白view
    private View spacerView;
    //标题栏
    private View titleBtnRight;

    private LinearLayout cityInfoContainer;
    private LinearLayout eastWestContainer;
    private LinearLayout southNorthContainer;
    private LinearLayout homeAddressContainer;
    private LinearLayout areaContainer;

    /**
     * Runs the numbered UI updates on the main thread; it holds the page only weakly, so a queued
     * message such as the delayed zoom hide does not keep a closed page alive.
     */
    private static class PageHandler extends Handler {

        private final WeakReference<TrackExploreMapPage> pageRef;

        PageHandler(TrackExploreMapPage page) {
            super();
            pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the page has been collected, queued messages are dropped without effect.
            TrackExploreMapPage page = pageRef.get();
            if (page == null) {
                return;
            }

            // Codes: 1 refresh the sync hint, 2 track data arrived, 3 track data failed, 4 share
            // data arrived, 5 share failed, 6 fade out the zoom controls.
            switch (msg.what) {
                case 1:
                    page.refreshSyncHint();
                    break;
                case 2:
                    // The exception is caught so that a failure while filling views still reaches
                    // the flag resets below.
                    try {
                        page.updateBottomPanel();
                        page.updateTitleBarVisibility();
                        page.showZoomControls();
                    } catch (Exception e) {
                        Logger.log(e.toString());
                    }
                    //success
                    page.requestingTrack = false;
                    page.goBackOnDismiss = false;
                    break;
                // On failure the panel keeps its previous state, but cancelling later dialogs also
                // stops leaving the page.
                case 3:
                    ControlLogStatistics.getInstance().addLog("FMFogPG.successDataFail");
                    page.goBackOnDismiss = false;
                    page.requestingTrack = false;
                    break;
                case 4:
                    // The URL must be present and non-empty. Sharing then uses the activity from
                    // the main map's resource API rather than this page's activity.
                    if (page.mistShare != null && page.mistShare.hasUrl()
                            && !TextUtils.isEmpty(page.mistShare.getUrl())) {
                        MistShareHelper.shareExplore(ComAPIManager.getComAPIManager().getResourceAPI("mainmap")
                                .getBaseActivity(), page.mistShare.getUrl(), page.trackExplore);
                    } else {
                        MToast.show(page.getActivity(), " 分享失败啦，休息一会再试吧！");
                    }
                    break;
                case 5:
                    //fail
                    MToast.show(page.getActivity(), "分享失败啦，休息一会再试吧 ！");
                    break;
                // Posted with a delay by showZoomControls; removing message 6 anywhere cancels the
                // pending fade.
                case 6:
                    page.hideZoomControls();
                default:
                    break;
            }
        }
    }

    /**
     * Every fill method runs only after this returns true, so they can read trackExplore without
     * null checks.
     */
    private boolean hasTrackData() {
        return trackExplore != null;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        // Together with the override below, the page asks for portrait; the spacer fallback in
        // computeSpacerHeight relies on the longer screen side being the height.
        return Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initSyncHint asks for the unsynced count, so the answering TrackEvent
        // can be handled; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Must exist before onViewCreated, since initZoomControls already posts the delayed hide.
        handler = new PageHandler(this);
        // The map view is a shared instance from the factory, so every setting made here (mist
        // map, zoom, center) must be undone or accepted by whatever page shows the map next.
        mapView = MapViewFactory.getInstance().getMapView();
        mapController = mapView.getController();
        mapOverlay = new MapLayerSwitcher();
        mapOverlay.suspendLayers(false);
        // loadingListener is a field initialiser and is already set when onCreate runs, so the
        // dialog never gets a null listener.
        loadingDialog = new TrackExploreLoadingDialog(getActivity(), loadingListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the page framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.track_explore_map_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //初始化与加载mapview
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.map_layout_stub);
        // A ViewStub is replaced by its layout after inflate, so a stub that is no longer there
        // leaves mapLayout null.
        if (stub != null) {
            mapLayout = (DefaultMapLayout) stub.inflate();
            if (mapLayout != null) {
                mapLayout.setActivity(getActivity());
                mapLayout.setPageTag("TrackExplorePg");
            }
        }

        // The mask sees every touch first. showZoomControls schedules a fade, and the
        // removeMessages right after cancels it, so after a touch the panel stays shown with no
        // timer until the next showZoomControls call. Returning false lets the touch go on to the
        // views below.
        rootView.findViewById(R.id.v_mask).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showZoomControls();
                handler.removeMessages(6);
                return false;
            }
        });

        // Reset each time the view is rebuilt, so flags left over from a destroyed view cannot
        // swallow new responses.
        waitingSyncResult = false;
        requestingShare = false;

        // Runs after the map layout is inflated and before the data request, because
        // updateBottomPanel and the handler messages need the looked-up views.
        initViews();

        // On back navigation trackExplore is still set from the earlier visit, so the panel is
        // refilled without a request. A first visit shows the dialog, and because goBackOnDismiss
        // is still true, cancelling it leaves the page.
        if (isNavigateBack()) {
            updateBottomPanel();
        } else {
            loadingDialog.showMessage("正在生成...");
            requestTrackData();
        }
        //加载地图
        if (mapLayout != null) {
            // The layout stays invisible; the mist map and centering below act on the shared map
            // view directly.
            mapLayout.setVisibility(View.INVISIBLE);
            // An empty listener so that taps on map points do nothing on this page.
            mapLayout.setMapViewListener(new MapViewListener2() {
                @Override
                protected void onMapPointClick(GeoPoint iGeoPoint) {
                }
            });
            mapLayout.initMapStatus();
        }

        // Turns the mist map on for the logged-in account's Bduss value; onDestroyView makes the
        // same call with false.
        mapView.getController().getBaseMap().ShowMistMap(true, UserAccount.getInstance().getBduss());

        final ViewTreeObserver vto = rootView.getViewTreeObserver();
        // Runs once after the first layout pass, when rootView has a real height for
        // computeSpacerHeight. It removes itself at once, using the API 16 method name when
        // available and the older spelling before that.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only a first visit recenters the map on the city, so returning to the page keeps
                // the user's position.
                if (!isNavigateBack()) {
                    applyCityInfo();
                }

                ViewTreeObserver obs = rootView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= 16) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }

                // Added here rather than in initScrollView because the spacer height depends on
                // the laid-out root height.
                addSpacer();
            }
        });

    }

    /**
     * Set on each resume and read on pause, so each reported time covers one visible stretch.
     */
    private long resumeTime;
    private long pauseTime;

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        // Whole seconds, truncated: a stay of 4,999 ms is logged as 4.
        long time = (pauseTime - resumeTime) / 1000;
        ControlLogStatistics.getInstance().addArg("time", String.valueOf(time));
        ControlLogStatistics.getInstance().addLog("FMFogPG.pageShowTime");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the layers suspended in onCreate.
        mapOverlay.resumeLayers();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any response still in flight now finds its flag cleared and returns before touching the
        // dead views.
        requestingShare = false;
        requestingTrack = false;
        // Puts the compass back at its default spot in case the sync hint had pushed it down.
        sendCompassHide();
        mapView.getController().getBaseMap().ShowMistMap(false, UserAccount.getInstance().getBduss());
        // Cancels a pending fade that would otherwise animate a view that is being destroyed.
        handler.removeMessages(6);
    }

    /**
     * Truncates the current float zoom to an int, steps it by one and clamps it to 3..20. For
     * example, 19.6 becomes 19, then 20 on zoom in, and at 3.4 zoom out gives 2, which is clamped
     * back to 3. The buttons are updated before the level is applied.
     */
    private void zoomByStep(boolean isZoomin) {
        if (mapView != null) {
            int level = (int) mapView.getZoomLevel();
            if (isZoomin) {
                level += 1;
            } else {
                level -= 1;
            }
            if (level >= 20) {
                level = 20;
            }
            if (level <= 3) {
                level = 3;
            }
            this.updateZoomButtons(level);
            mapView.setZoomLevel(level);
        }
    }

    /**
     * At 20 zoom-in is disabled and at 3 zoom-out is disabled; any level strictly between the
     * limits enables both buttons.
     */
    private void updateZoomButtons(int level) {
        if (level >= 20) {
            zoomInButton.setEnabled(false);
        } else if (level < 20) {
            zoomInButton.setEnabled(true);
        }

        if (level <= 3) {
            zoomOutButton.setEnabled(false);
        } else if (level > 3) {
            zoomOutButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                goBack(null);
                break;

            case R.id.title_btn_right:
                onShareClicked();
                break;

            // Zoom in restarts the hide timer so the panel stays while the user keeps tapping.
            case R.id.iv_zoom_in:
                //放大
                showZoomControls();
                ControlLogStatistics.getInstance().addLog("FMFogPG.zoomin");
                zoomByStep(true);
                break;
            case R.id.iv_zoom_out:
                //缩小
                ControlLogStatistics.getInstance().addLog("FMFogPG.zoomout");
                showZoomControls();
                zoomByStep(false);
                break;
            case R.id.iv_location:
                //定位至当前位置
                ControlLogStatistics.getInstance().addLog("FMFogPG.localBtn");
                showZoomControls();

                // A fix with longitude or latitude exactly 0 counts as no location, and the map is
                // left where it is.
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                double x = locData.longitude;
                double y = locData.latitude;
                if (x != 0 && y != 0) {
                    MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
                    MapInfo mapInfo = MapInfoProvider.getMapInfo();
                    // Copies the current map status and changes only the center, so the zoom level
                    // is kept during the 300 ms animation.
                    MapStatus st = mapInfo.getMapStatus();
                    st.centerPtX = x;
                    st.centerPtY = y;
                    mapview.animateTo(st, 300);
                }
                break;
            case R.id.track_explore_map_sync_close:
                onSyncCloseClicked();
                break;
            case R.id.track_explore_map_sync:
                ControlLogStatistics.getInstance().addLog("FMFogPG.synTipClick");
                onSyncClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void goBack(Bundle param) {
        // The mist layer is cleared before leaving on every path, including the dialog's cancel
        // and the back key.
        clearMistmapLayer();

        // A refresh flag goes to the previous page only after a successful sync; otherwise a null
        // bundle is passed.
        if (dataChanged) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("need_refresh_data", dataChanged);
            super.goBack(bundle);
        } else {
            super.goBack(null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // A null status or missing scroll view counts as being at the top, so the page leaves.
        // When the panel is raised, back scrolls it down instead. The event is always consumed.
        if (scrollState == null || ScrollStatus.TOP == scrollState || scrollView == null) {
            goBack(null);
        } else {
            scrollView.smoothScrollTo(0, 0);
        }
        return true;
    }

    /**
     * Centers the map on the last located city using the JSON returned for its city code. Missing
     * keys read as 0 through optInt, so the map is changed only when cx, cy and level are all
     * positive; a JSON without "level", for example, leaves the map untouched.
     */
    void applyCityInfo() {
        if (mapView != null) {
            MapStatus status = mapView.getMapStatus();
            String cityInfo = mapController.getBaseMap().GetCityInfoByID(GlobalConfig.getInstance().getLastLocationCityCode());
            JSONObject jsonObject;
            int centerPtX;
            int centerPtY;
            int cityLevel;

            // An empty or null city string skips parsing entirely, and malformed JSON is only
            // logged.
            if (!TextUtils.isEmpty(cityInfo)) {
                try {
                    jsonObject = new JSONObject(cityInfo);
                    centerPtX = jsonObject.optInt("cx");
                    centerPtY = jsonObject.optInt("cy");
                    cityLevel = jsonObject.optInt("level");
                    if (centerPtX > 0 && centerPtY > 0 && cityLevel > 0) {
                        status.centerPtX = centerPtX;
                        status.centerPtY = centerPtY;
                        status.level = cityLevel;
                        mapView.setMapStatus(status);
                    }
                } catch (JSONException e) {
                    Logger.log(e.toString());
                }
            }
        }
    }

    /**
     * Set by onSyncClicked and cleared by the first type 7 TrackEvent that follows, so only a sync
     * this page started gets a response here.
     */
    private boolean waitingSyncResult;
    /**
     * True while a track request is outstanding; the dialog cancel, onDestroyView and the handler
     * clear it, and a response that arrives after that is ignored.
     */
    private boolean requestingTrack;
    /**
     * Same role for the share request; each share callback clears it before acting, so only the
     * first response counts.
     */
    private boolean requestingShare;
    /**
     * True only until the first track response is handled; it decides whether cancelling the
     * loading dialog leaves the page or only stops the wait.
     */
    private boolean goBackOnDismiss = true;
    private final TrackExploreLoadingDialog.LoadingCancelListener loadingListener
            = new TrackExploreLoadingDialog.LoadingCancelListener() {
        @Override
        public void onBackCancel() {
            // During the first load, cancelling means leaving the page. Later, the flags are
            // cleared so that whichever request is in flight drops its result.
            if (goBackOnDismiss) {
                goBack(null);
            } else {
                waitingSyncResult = false;
                requestingTrack = false;
                requestingShare = false;
            }
        }
    };

    @SuppressWarnings(value = "unused")
    private void onEventMainThread(TrackEvent event) {
        // Type 7 carries a sync result, and type 8 carries the number of local points not yet
        // synced.
        switch (event.type) {
            case 7:
                if (waitingSyncResult) {
                    waitingSyncResult = false;
                    // Status 0 is success: the dialog stays up with a new message, the old mist
                    // layer is cleared, and the track data is requested again; the new response
                    // dismisses the dialog.
                    if (event.status == 0) {
                        //同步成功
                        MToast.show(getActivity(), "数据已同步成功");
                        dataChanged = true;
                        loadingDialog.showMessage("正在生成数据...");
                        clearMistmapLayer();
                        requestTrackData();
                    } else if (event.status == -4) {
                        //登录超时
                        if (!TrackPrefs.getInstance().isAutoSync()) {
                            MToast.show(getActivity(), R.string.track_autologin_timeout);
                        }
                        loadingDialog.dismiss();
                    } else {
                        //同步失败
                        MToast.show(getActivity(), "数据同步失败");
                        loadingDialog.dismiss();
                    }
                }
                break;
            case 8:
                // The count is kept even below 5, because onSyncClicked checks it again; the hint
                // is refreshed through the handler only when it would show.
                trackPointCount = event.number;
                if (trackPointCount >= 5 && !TrackPrefs.getInstance().isAutoSync()) {
                    handler.sendEmptyMessage(1);
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings(value = "unused")
    private void onEventMainThread(MapAnimationFinishEvent event) {
        if (mapView != null) {
            float level = mapView.getZoomLevel();
            updateZoomButtons((int) level);
            showZoomControls();
        }
    }

    private void initViews() {
        // The order matters: the scroll listener uses titleBarBg and syncHintView from the first
        // two steps, and initZoomControls runs last because it starts the hide timer on the zoom
        // panel.
        initTitleBar();
        initSyncHint();
        initScrollView();
        initZoomControls();
    }

    private void initZoomControls() {
        zoomPanel = rootView.findViewById(R.id.rl_map_operate);
        zoomInButton = rootView.findViewById(R.id.iv_zoom_in);
        zoomInButton.setOnClickListener(this);

        zoomOutButton = rootView.findViewById(R.id.iv_zoom_out);
        zoomOutButton.setOnClickListener(this);

        locationButton = rootView.findViewById(R.id.iv_location);
        locationButton.setOnClickListener(this);

        // Loaded once and reused by every hideZoomControls call.
        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                zoomPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Shows the panel when the page opens, which also starts the first three-second hide.
        showZoomControls();
    }

    /**
     * Pads the zoom panel so its buttons sit above the collapsed bottom panel head; a padding of 0
     * is used when no data is shown.
     */
    private void setBottomPadding(int paddingBottom) {
        if (getActivity() == null) {
            return;
        }
        zoomPanel.setPadding(0, 0, 0, paddingBottom);
    }

    private void initTitleBar() {
        titleBar = rootView.findViewById(R.id.title_bar);
        rootView.findViewById(R.id.title_btn_left).setOnClickListener(this);
        titleBtnRight = rootView.findViewById(R.id.title_btn_right);
        titleBtnRight.setOnClickListener(this);
        titleBarBg = titleBar.findViewById(R.id.track_explore_map_title_bar_bg);
        // The title background appears only once the panel leaves the top, and the scroll listener
        // sets its alpha.
        titleBarBg.setVisibility(View.GONE);
        // No data is loaded yet, so this hides the share button until message 2 updates it.
        updateTitleBarVisibility();
    }

    private void initSyncHint() {
        syncHintView = rootView.findViewById(R.id.track_explore_map_syn_hint);
        // Stays hidden until refreshSyncHint decides it may show.
        syncHintView.setVisibility(View.GONE);
        syncHintText = (TextView) rootView.findViewById(R.id.track_explore_map_sync);
        syncHintText.setOnClickListener(this);
        syncCloseButton = (ImageView) rootView.findViewById(R.id.track_explore_map_sync_close);
        syncCloseButton.setOnClickListener(this);

        // The answer is expected as a type 8 TrackEvent.
        TrackManager.getInstance().requestUnsyncCount();
    }

    private void refreshSyncHint() {
        // Shown only if the user has not clicked or closed the hint on this page, at least 5
        // points are unsynced and auto sync is off. Showing it moves the compass down; hiding it
        // moves the compass back.
        if (!syncClicked && trackPointCount >= 5 && !TrackPrefs.getInstance().isAutoSync()) {
            ControlLogStatistics.getInstance().addLog("FMFogPG.synTipShow");
            syncHintView.setVisibility(View.VISIBLE);
            sendCompassShow();
            // The count is inserted into HTML with colored spans, so 7 unsynced points become a
            // sentence with 7 highlighted.
            syncHintText.setText(Html.fromHtml(String.format
                    ("本地有<font color='0xff4368'>%d条</font>新足迹，同步后<font color='0xff4368'>立即查看</font>",
                            trackPointCount)));
        } else {
            syncHintView.setVisibility(View.GONE);
            sendCompassHide();
        }
    }

    private void onSyncClicked() {
        // Clicking hides the hint for the rest of this page even if no sync starts, for example
        // when the user is not logged in.
        syncClicked = true;
        refreshSyncHint();
        // The sync starts only when logged in and at least 5 points are waiting; otherwise the
        // click only hides the hint.
        if (trackPointCount >= 5 && UserAccount.getInstance().isLogin()) {
            waitingSyncResult = true;
            loadingDialog.showMessage("正在同步您的足迹数据...");
            // waitingSyncResult, set above, lets the type 7 branch act on the next sync result and
            // close this dialog.
            TrackSyncManager.getInstance().readSyncState();
        }
    }

    private void onSyncCloseClicked() {
        // Closing marks the hint as handled, so later count events cannot show it again on this
        // page.
        syncClicked = true;
        refreshSyncHint();
    }

    private void sendCompassShow() {
        Resources resources = AppContext.getContext().getResources();
        // Dimensions are rounded to the nearest pixel. The y value adds 35 dp so the compass
        // clears the sync hint: for a default y of 100 px and 35 dp equal to 105 px, (100 + 105 +
        // 0.5) gives 205.
        int compassX = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
        int compassY = (int) (resources.getDimension(R.dimen.default_compass_y)
                + DensityUtils.dip2px(35, AppContext.getContext()) + 0.5);
        EventBus.getDefault().post(new CompassLayerEvent(compassX, compassY));
    }

    private void sendCompassHide() {
        // The same compass position without the 35 dp offset; onDestroyView and refreshSyncHint
        // use it to restore the default.
        Resources resources = AppContext.getContext().getResources();
        int compassX = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
        int compassY = (int) (resources.getDimension(R.dimen.default_compass_y) + 0.5);
        EventBus.getDefault().post(new CompassLayerEvent(compassX, compassY));
    }

    private void onShareClicked() {
        ControlLogStatistics.getInstance().addLog("FMFogPG.shareBtnClick");
        // The share request itself returns at once when no track data has loaded.
        requestShare();
    }

    private void showZoomControls() {
        // Any pending fade is removed before a new one is posted, so each call restarts the full
        // three seconds rather than stacking timers.
        handler.removeMessages(6);
        zoomPanel.setVisibility(View.VISIBLE);
        Message msg = handler.obtainMessage(6);
        handler.sendMessageDelayed(msg, 3000); //3s延迟隐藏
    }

    private void hideZoomControls() {
        handler.removeMessages(6);
        // The fade runs only if the panel is visible; the panel becomes GONE in the animation's
        // end callback.
        if (zoomPanel.getVisibility() == View.VISIBLE) {
            zoomPanel.startAnimation(fadeOutAnimation);
        }
    }

    private void clearMistmapLayer() {
        if (mapView != null) {
            // Clears the mist layer on the shared map, both before leaving and before reloading
            // after a sync.
            mapView.getController().getBaseMap().ClearMistmapLayer();
        }
    }

    private void requestTrackData() {
        // Set before sending so the callbacks can tell a live request from one that was cancelled.
        requestingTrack = true;
        // Request type 4 takes no parameters. The response body is a list of protobuf messages,
        // and the first TrackExplore in it is used.
        FootprintApi.getInstance().sendGet(4, null, null, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arraybyte) {
                // The dialog is dismissed even for a cancelled request, so a stale response still
                // closes a dialog opened for something else.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A cancelled or destroyed request leaves trackExplore as it was and posts
                // nothing.
                if (!requestingTrack) {
                    return;
                }
                try {
                    List<MessageMicro> messages
                            = ProtobufUtils.getMessageLiteList(arraybyte);
                    for (int i = 0; i < messages.size(); i++) {
                        if (messages.get(i) instanceof TrackExplore) {
                            if (requestingTrack) {
                                trackExplore = (TrackExplore) messages.get(i);
                            }
                            // The first TrackExplore ends the search. A list without one, or a
                            // parse error, ends up at message 3 below.
                            handler.sendEmptyMessage(2);
                            return;
                        }
                    }
                } catch (IOException e1) {
                    Logger.log(e1.toString());
                }
                //fail
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A network failure reports message 3 only while the request is still wanted.
                if (requestingTrack) {
                    //fail
                    handler.sendEmptyMessage(3);
                }
            }

        });
    }

    private void requestShare() {
        // Nothing to share before data arrives; the share button is also hidden in that state.
        if (trackExplore == null) {
            return;
        }

        requestingShare = true;
        // 更新url
        HashMap<String, String> params = new HashMap<>();
        params.put("qt", "footmap");
        params.put("action", "create");
        params.put("distance", "" + trackExplore.getDistance());
        params.put("point_num", "" + trackExplore.getPointNum());
        params.put("city_num", "" + trackExplore.getCityNum());
        // The current map level truncated to int, with the bound below, is sent so the shared view
        // matches what is on screen.
        params.put("l", "" + (int) MapInfoProvider.getMapInfo().getMapLevel());
        MapBound b = MapInfoProvider.getMapInfo().getMapBound();
        // Integer corners joined as "leftX_leftY,rightX_rightY"; for corners (100,200) and
        // (300,400) this gives "100_200,300_400".
        String bound = b.leftBottomPt.getIntX() + "_" + b.leftBottomPt.getIntY() + ","
                + b.rightTopPt.getIntX() + "_" + b.rightTopPt.getIntY();
        params.put("bound", bound);
        loadingDialog.showMessage("加载中...");
        // Request type 5; the first MistShare in the protobuf list is stored and message 4 posted,
        // and anything else ends at message 5.
        FootprintApi.getInstance().sendGet(5, params, null, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arraybyte) {
                loadingDialog.dismiss();
                // A share cancelled through the dialog or by onDestroyView is ignored here.
                if (!requestingShare) {
                    return;
                }
                // Cleared before parsing, so a second callback for the same request does nothing.
                requestingShare = false;
                try {
                    List<MessageMicro> messages =
                            ProtobufUtils.getMessageLiteList(arraybyte);
                    for (int i = 0; i < messages.size(); i++) {
                        if (messages.get(i) instanceof MistShare) {
                            mistShare = (MistShare) messages.get(i);
                            handler.sendEmptyMessage(4);
                            return;
                        }
                    }

                } catch (IOException e1) {
                    Logger.log(e1.toString());
                }
                //fail
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                loadingDialog.dismiss();
                // A failure after cancellation shows no toast.
                if (!requestingShare) {
                    return;
                }
                requestingShare = false;
                //fail
                handler.sendEmptyMessage(5);
            }

        });
    }

    private void initScrollView() {
        scrollContainer = rootView.findViewById(R.id.track_explore_map_scroll);
        // Reset so that the first scroll event is compared against the top state.
        scrollState = ScrollStatus.TOP;
        scrollOverlayView = scrollContainer.findViewById(R.id.track_explore_map_scroll_bg_overlay);
        scrollOverlayView.setVisibility(View.GONE);
        scrollOverlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is clickable only while it is visible, which is only when the panel
                // is off the top; a click then scrolls back down to the map.
                if (v.getVisibility() == View.VISIBLE) {
                    scrollView.smoothScrollTo(0, 0); //滑到最顶端
                }
            }
        });
        scrollView = (TrackExploreScrollView) scrollContainer.findViewById(R.id.track_explore_scroll_view);
        bottomPanel = (LinearLayout) scrollView.findViewById(R.id.track_explore_bottom_panel_layout);
        scrollView.setScrollViewListener(new TrackExploreScrollView.ScrollViewListener() {
            @Override
            public void onScrollStatus(ScrollStatus status, float alpha) {
                // Only the move from TOP to MID counts as opening the panel; it is logged once per
                // opening and fades the zoom controls.
                if (scrollState == ScrollStatus.TOP && status == ScrollStatus.MID) {
                    ControlLogStatistics.getInstance().addLog("FMFogPG.openSuccessClick");
                    hideZoomControls();
                }
                scrollState = status;
                if (status != ScrollStatus.TOP) {
                    scrollOverlayView.setVisibility(View.VISIBLE);
                    titleBarBg.setVisibility(View.VISIBLE);
                    upArrow.setVisibility(View.INVISIBLE);
                    upArrow.clearAnimation();
                    int top = scrollView.getScrollY();
                    // At BOTTOM the overlay and title background are fully opaque and the sync
                    // hint fully transparent.
                    if (status == ScrollStatus.BOTTOM) {
                        scrollOverlayView.setAlpha(1);
                        titleBarBg.setAlpha(1);
                        syncHintView.setAlpha(0);
                    } else {
                        // Fades with scroll distance over half of screenHeight. screenHeight holds
                        // the spacer height after computeSpacerHeight has run, so with 1,000 px a
                        // scroll of 250 px gives 0.5 and any scroll of 500 px or more gives 1.
                        float temp = 2.0f * top / (screenHeight * 1.0f);
                        if (temp > 1) {
                            temp = 1;
                        }
                        scrollOverlayView.setAlpha(temp);
                        titleBarBg.setAlpha(temp);
                        syncHintView.setAlpha(1 - temp);
                    }
                } else {
                    // Back at the top, all the faded views are reset and the arrow animation and
                    // zoom panel hint return.
                    syncHintView.setAlpha(1);
                    scrollOverlayView.setVisibility(View.GONE);
                    titleBarBg.setVisibility(View.GONE);
                    upArrow.setVisibility(View.VISIBLE);

                    //顶部箭头的动画效果
                    Animation animUp = AnimationUtils.loadAnimation(getActivity(), R.anim.track_explore_map_up_arrow);
                    upArrow.startAnimation(animUp);
                    showZoomControls();
                }
            }
        });
        bottomPanelHead = (LinearLayout) bottomPanel.findViewById(R.id.track_explore_bottom_panel_head);
        upArrow = (ImageView) bottomPanelHead.findViewById(R.id.track_explore_map_up_arrow);

        //顶部箭头的动画效果
        Animation animUp = AnimationUtils.loadAnimation(getActivity(), R.anim.track_explore_map_up_arrow);
        upArrow.startAnimation(animUp);

        // The five section containers are looked up once here and shown or hidden by the fill
        // methods each time the data refreshes.
        cityInfoContainer = (LinearLayout) bottomPanel.findViewById(R.id.track_explore_map_city_info_container);
        eastWestContainer = (LinearLayout) bottomPanel.findViewById(R.id.track_explore_map_east_west_info_container);
        southNorthContainer = (LinearLayout) bottomPanel.findViewById(R.id.track_explore_map_south_north_info_container);
        homeAddressContainer = (LinearLayout) bottomPanel.findViewById(R.id.track_explore_map_usual_address_info_container);
        areaContainer = (LinearLayout) bottomPanel.findViewById(R.id.track_explore_map_are_explore_container);

    }

    /**
     * Puts a blank view at index 0 of the bottom panel so the panel content starts far down the
     * screen and the map shows above it. Each call adds another spacer, so it is only called from
     * the one-shot layout listener.
     */
    private void addSpacer() {

        //添加一个留白
        spacerView = new ImageView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                computeSpacerHeight());
        spacerView.setLayoutParams(lp);
        bottomPanel.addView(spacerView, 0);
    }

    /*
     * 测量view的高度
     */
    private int measureViewHeight(View view) {
        int viewHeight = 0;
        if (view != null) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            viewHeight = view.getMeasuredHeight();
        }

        return viewHeight;
    }

    /*
     * 更新头部
     */
    private void updateTitleBarVisibility() {
        // Does nothing once the page is detached from its activity.
        if (getActivity() == null) {
            return;
        }

        if (hasTrackData()) {
            // The share button is offered only when track data exists.
            titleBtnRight.setVisibility(View.VISIBLE);
        } else {
            titleBtnRight.setVisibility(View.GONE);
        }
    }

    private void updateBottomPanel() {
        // A detached page skips the update; the handler may still deliver message 2 after the
        // activity is gone.
        if (getActivity() == null) {
            return;
        }

        if (hasTrackData()) {
            if (scrollContainer == null || scrollView == null) {
                return;
            }

            scrollContainer.setVisibility(View.VISIBLE);
            // Each refill starts at the top, and the scroll listener reacts from there.
            scrollView.scrollTo(0, 0);
            fillHeadInfo();
            fillCityInfo();
            fillEastWestInfo();
            fillSouthNorthInfo();
            fillHomecityInfo();
            fillDistrictInfo();
            // Runs after the fill calls have set the head's texts, so the padding matches the
            // head's final height.
            setBottomPadding(measureViewHeight(bottomPanelHead));
        } else {
            // Without data the whole panel is hidden and the zoom panel drops back to the bottom
            // edge.
            if (scrollContainer != null) {
                scrollContainer.setVisibility(View.GONE);
                setBottomPadding(0);
            }
        }
    }

    private int computeSpacerHeight() {
        // Spacer height is the root height minus the panel head and the title bar, and it also
        // replaces screenHeight for the fade math. With a root of 1,800, a head of 300 and a title
        // of 150, the result is 1,350.
        screenHeight = rootView.getHeight() - measureViewHeight(bottomPanelHead) - measureViewHeight(titleBar);
        if (screenHeight > 0) {
            return screenHeight;
        } else {
            // If layout has not given a positive height, the longer screen side stands in for the
            // page height, since the page is portrait. For a 1920×1080 screen with a 60 px status
            // bar, a 300 px head and a 150 px title, this gives 1,410.
            int screenSize = Math.max(SysOSAPIv2.getInstance().getScreenWidth(),
                    SysOSAPIv2.getInstance().getScreenHeight());
            screenHeight = screenSize - getStatusBarHeight() - measureViewHeight(bottomPanelHead) - measureViewHeight(titleBar);
            return screenHeight;
        }
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        if (getActivity() != null) {
            Rect rectangle = new Rect();
            Window window = this.getActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            // The top of the visible window frame is taken as the status bar height; it is 0 when
            // the page has no activity.
            statusBarHeight = rectangle.top;
        }
        return statusBarHeight;
    }

    /**
     * -------------------------------------- fill data -----------------------------------------
     */

    //1. 准备数据
    private void fillHeadInfo() {
        // The two sizes are used for the number part and the unit part of both head texts.
        final int fontSizeBig = getResources().getDimensionPixelSize(R.dimen.track_explore_bottom_bar_text_big);
        final int fontSizeSmall = getResources().getDimensionPixelSize(R.dimen.track_explore_bottom_bar_text_small);
        if (getActivity() == null) {
            return;
        }
        bottomPanelHead.setVisibility(View.VISIBLE);
        String textPoint = "足迹点";
        String pointStr = trackExplore.getPointNum() + textPoint;
        Spannable pointSpannable = new SpannableString(pointStr);
        // The number gets the big size and the unit suffix the small one; for 128 points,
        // characters 0 to 3 are big and the rest small.
        pointSpannable.setSpan(new AbsoluteSizeSpan(fontSizeBig, false), 0, pointStr.length() - textPoint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pointSpannable.setSpan(new AbsoluteSizeSpan(fontSizeSmall, false), pointStr.length() - textPoint.length(), pointStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) bottomPanelHead.findViewById(R.id.bottom_panel_head_total_track)).setText(pointSpannable);

        int distance = 0;
        try {
            // The distance is a string in meters, rounded to whole kilometers: "1499" gives 1 and
            // "1500" gives 2. Anything that does not parse shows 0.
            distance = (Integer.valueOf(trackExplore.getDistance()) + 500) / 1000;
        } catch (Exception e) {
            distance = 0;
        }
        String textDistance = "公里";
        String distanceStr = distance + textDistance;
        Spannable distanceSpannable = new SpannableString(distanceStr);
        distanceSpannable.setSpan(new AbsoluteSizeSpan(fontSizeBig, false), 0, distanceStr.length() - textDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        distanceSpannable.setSpan(new AbsoluteSizeSpan(fontSizeSmall, false), distanceStr.length() - textDistance.length(), distanceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) bottomPanelHead.findViewById(R.id.bottom_panel_head_total_distance)).setText(distanceSpannable);
        ((TextView) bottomPanelHead.findViewById(R.id.bottom_panel_head_description)).
                setText("" + getTrackDescription(trackExplore.getPointNum(), trackExplore.getCityNum()));
    }

    /**
     * Picks one of 13 fixed strings by point bucket (0–19, 20–59, 60 and up) and city bucket (1,
     * 2–4, 5–9, 10 and up), with 0 points and 0 cities mapped to the first. For example, 25 points
     * in 3 cities selects description7. Pairs outside these buckets, such as points with 0 cities,
     * return the empty string, as does a detached page or a finishing main activity.
     */
    private String getTrackDescription(int trackNum, int cityNum) {
        String trackDescription = "";
        Activity activity = ComAPIManager.getComAPIManager().getResourceAPI("mainmap").getBaseActivity();
        if (getActivity() == null || activity == null || activity.isFinishing()) {
            return trackDescription;
        }

        if (trackNum == 0 && cityNum == 0) {
            trackDescription = activity.getResources().getString(R.string.track_statistic_description1);
        } else if (trackNum > 0 && trackNum < 20) {
            if (cityNum == 1) {
                trackDescription = activity.getResources().getString(R.string.track_statistic_description2);
            } else if (cityNum > 1 && cityNum < 5) {
                trackDescription = activity.getResources().getString(R.string.track_statistic_description3);
            } else if (cityNum >= 5 && cityNum < 10) {
                trackDescription = activity.getResources().getString(R.string.track_statistic_description4);
            } else if (cityNum >= 10) {
                trackDescription = activity.getResources().getString(R.string.track_statistic_description5);
            }
        } else if (trackNum >= 20 && trackNum < 60) {
            if (cityNum == 1) {
                trackDescription = activity.getResources().getString(R.string.track_statistic_description6);
            } else if (cityNum > 1 && cityNum < 5) {
                trackDescription = activity.getResources().getString(R.string.track_statistic_description7);
            } else if (cityNum >= 5 && cityNum < 10) {
                trackDescription = activity.getResources().getString(R.string.track_statistic_description8);
            } else if (cityNum >= 10) {
                trackDescription = activity.getResources().getString(R.string.track_statistic_description9);
            }
        } else if (trackNum >= 60) {
            if (cityNum == 1) {
                trackDescription = activity.getResources().getString(R.string.track_statistic_description10);
            } else if (cityNum > 1 && cityNum < 5) {
                trackDescription = activity.getResources().getString(R.string.track_statistic_description11);
            } else if (cityNum >= 5 && cityNum < 10) {
                trackDescription = activity.getResources().getString(R.string.track_statistic_description12);
            } else if (cityNum >= 10) {
                trackDescription = activity.getResources().getString(R.string.track_statistic_description13);
            }
        }

        return trackDescription;
    }

    /**
     * Fills the cities section. Names are joined with two spaces and the result trimmed. The
     * expandable timeline is rebuilt collapsed on every fill and toggled by tapping the detail
     * row.
     */
    private void fillCityInfo() {
        if (getActivity() == null) {
            return;
        }

        cityInfoContainer.setVisibility(View.VISIBLE);
        //设置语句
        ((TextView) cityInfoContainer.findViewById(R.id.explore_city_num)).setText(trackExplore.getCityNum() + "");
        ((TextView) cityInfoContainer.findViewById(R.id.explore_city_province_info))
                .setText(trackExplore.getCityNum() + "座城市    " + trackExplore.getProvinceNum() + "个省份");
        final List<TrackExplore.ArrivedCity> cityLists = trackExplore.getArrivedCityListList();
        if (cityLists != null && cityLists.size() > 0) {
            String cityName = "";
            for (int i = 0; i < cityLists.size(); i++) {
                cityName = cityName + cityLists.get(i).getCityName();
                cityName = cityName + "  ";
            }
            // A list whose names are all empty hides the detail row and timeline, the same as an
            // empty list.
            if (TextUtils.isEmpty(cityName.trim())) {
                cityInfoContainer.findViewById(R.id.explore_city_info_detail).setVisibility(View.GONE);
                cityInfoContainer.findViewById(R.id.explore_city_timeline_container).setVisibility(View.GONE);
            } else {
                cityInfoContainer.findViewById(R.id.explore_city_info_detail).setVisibility(View.VISIBLE);
                ((TextView) cityInfoContainer.findViewById(R.id.explore_city_name)).setText(cityName.trim());
                cityTimeline = (LinearLayout) cityInfoContainer.findViewById(R.id.explore_city_timeline_container);
                cityTimeline.setVisibility(View.GONE);
                // Old rows are removed first, so refilling after a sync does not duplicate the
                // timeline.
                cityTimeline.removeAllViews();
                ((ImageView) cityInfoContainer.findViewById(R.id.explore_city_detail_btn)).
                        setImageResource(R.drawable.track_explore_timeline_expand);
                cityInfoContainer.findViewById(R.id.explore_city_info_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap toggles visibility and swaps the expand and collapse icon; the
                        // timeline starts collapsed after every fill.
                        if (cityTimeline.getVisibility() != View.VISIBLE) {
                            ((ImageView) v.findViewById(R.id.explore_city_detail_btn)).
                                    setImageResource(R.drawable.track_explore_timline_collapse);
                            cityTimeline.setVisibility(View.VISIBLE);
                        } else {
                            ((ImageView) v.findViewById(R.id.explore_city_detail_btn)).
                                    setImageResource(R.drawable.track_explore_timeline_expand);
                            cityTimeline.setVisibility(View.GONE);
                        }
                    }
                });
                fillCityTimeline(cityTimeline, cityLists);
                cityTimeline.requestLayout();
            }
        } else {
            cityInfoContainer.findViewById(R.id.explore_city_info_detail).setVisibility(View.GONE);
            cityInfoContainer.findViewById(R.id.explore_city_timeline_container).setVisibility(View.GONE);
        }
    }

    /**
     * Kept as fields so the click listeners created in the fill methods can reach the current
     * timeline.
     */
    private LinearLayout cityTimeline;
    private LinearLayout districtTimeline;

    /**
     * Found in initTitleBar and faded by the scroll listener.
     */
    private View titleBarBg;

    /**
     * Adds one row per city, each inflated without a parent. The line image is chosen by position:
     * single, top, middle or bottom. The connector is hidden on the last row, so three cities give
     * top, middle and bottom with the connector shown, shown and hidden. A city whose home flag is
     * 1 gets the usual-city badge.
     */
    private void fillCityTimeline(LinearLayout container, List<TrackExplore.ArrivedCity> cityLists) {
        if (cityLists.size() == 1) {
            TrackExplore.ArrivedCity cityInfo = cityLists.get(0);
            View view = LayoutInflater.from(AppContext.getContext())
                    .inflate(R.layout.track_explore_map_city_timeline_single, null);
            ((TextView) view.findViewById(R.id.track_explore_timeline_date))
                    .setText(formatDate((long) (cityInfo.getDate()) * 1000));
            view.findViewById(R.id.track_explore_timeline_image_line)
                    .setBackgroundResource(R.drawable.track_explore_timeline_single);
            ((TextView) view.findViewById(R.id.track_explore_timline_city)).setText(cityInfo.getCityName());
            ((TextView) view.findViewById(R.id.track_explore_timeline_times)).setText(cityInfo.getTimes() + "次");
            if (cityInfo.getIsHomecity() == 1) {
                view.findViewById(R.id.track_explore_timeline_usual_city).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.track_explore_timeline_usual_city).setVisibility(View.GONE);
            }
            view.findViewById(R.id.track_explore_timeline_line).setVisibility(View.GONE);
            container.addView(view);
        } else {
            for (int i = 0; i < cityLists.size(); i++) {
                View view = LayoutInflater.from(AppContext.getContext())
                        .inflate(R.layout.track_explore_map_city_timeline_single, null);
                TrackExplore.ArrivedCity cityInfo = cityLists.get(i);
                ((TextView) view.findViewById(R.id.track_explore_timeline_date))
                        .setText(formatDate((long) (cityInfo.getDate()) * 1000));
                if (i == 0) {
                    view.findViewById(R.id.track_explore_timeline_image_line)
                            .setBackgroundResource(R.drawable.track_explore_timeline_top);
                } else if (i == cityLists.size() - 1) {
                    view.findViewById(R.id.track_explore_timeline_image_line)
                            .setBackgroundResource(R.drawable.track_explore_timeline_bottom);
                } else {
                    view.findViewById(R.id.track_explore_timeline_image_line)
                            .setBackgroundResource(R.drawable.track_explore_timeline_mid);
                }
                ((TextView) view.findViewById(R.id.track_explore_timline_city)).setText(cityInfo.getCityName());
                ((TextView) view.findViewById(R.id.track_explore_timeline_times)).setText(cityInfo.getTimes() + "次");
                if (cityInfo.getIsHomecity() == 1) {
                    view.findViewById(R.id.track_explore_timeline_usual_city).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.track_explore_timeline_usual_city).setVisibility(View.GONE);
                }

                if (i == cityLists.size() - 1) {
                    view.findViewById(R.id.track_explore_timeline_line).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.track_explore_timeline_line).setVisibility(View.VISIBLE);
                }
                container.addView(view);
            }
        }
    }

    /**
     * Formats milliseconds as year.month.day in the device's default time zone; the locale only
     * fixes the formatting symbols.
     */
    String formatDate(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        return format.format(new Date(date));
    }

    private void fillEastWestInfo() {
        if (getActivity() == null) {
            return;
        }
        // The section needs the message field plus a non-empty distance and both end cities;
        // otherwise it is hidden.
        if (trackExplore.hasAcrossWestToEast()) {
            TrackExplore.AcrossWestToEast acrossEastToWest = trackExplore.getAcrossWestToEast();
            if (TextUtils.isEmpty(acrossEastToWest.getDistance())
                    || TextUtils.isEmpty(acrossEastToWest.getEastCity())
                    || TextUtils.isEmpty(acrossEastToWest.getWestCity())) {

                eastWestContainer.setVisibility(View.GONE);
            } else {
                eastWestContainer.setVisibility(View.VISIBLE);

                int distance = 0;
                try {
                    // Same rounding as the head distance: meters to the nearest kilometer, and 0
                    // when the string does not parse.
                    distance = (Integer.valueOf(acrossEastToWest.getDistance()) + 500) / 1000;
                } catch (Exception e) {
                    distance = 0;
                }

                ((TextView) eastWestContainer.findViewById(R.id.explore_east_west_distance)).setText(distance + "");
                ((TextView) eastWestContainer.findViewById(R.id.explore_east_west_distance_description)).
                        setText("东西横跨" + distance + "公里");

                ((TextView) eastWestContainer.findViewById(R.id.explore_from_east_to_west))
                        .setText("从" + acrossEastToWest.getEastCity() + "到" + acrossEastToWest.getWestCity());
                // The optional amount text has its own view, which is hidden when the text is
                // empty.
                if (!TextUtils.isEmpty(acrossEastToWest.getAmountDesc())) {
                    eastWestContainer.findViewById(R.id.explore_esat_west_like).setVisibility(View.VISIBLE);
                    ((TextView) eastWestContainer.findViewById(R.id.explore_esat_west_like))
                            .setText(acrossEastToWest.getAmountDesc() + "");
                } else {

                    eastWestContainer.findViewById(R.id.explore_esat_west_like).setVisibility(View.GONE);
                }
            }
        } else {
            eastWestContainer.setVisibility(View.GONE);
        }
    }

    private void fillSouthNorthInfo() {
        if (getActivity() == null) {
            return;
        }

        // Mirrors the east–west section, but the route text runs from the south city to the north
        // city.
        if (trackExplore.hasAcrossNorthToSouth()) {

            TrackExplore.AcrossNorthToSouth acrossNoethToSouth = trackExplore.getAcrossNorthToSouth();
            if (TextUtils.isEmpty(acrossNoethToSouth.getDistance())
                    || TextUtils.isEmpty(acrossNoethToSouth.getNorthCity())
                    || TextUtils.isEmpty(acrossNoethToSouth.getSouthCity())) {
                southNorthContainer.setVisibility(View.GONE);
            } else {
                southNorthContainer.setVisibility(View.VISIBLE);
                int distance = 0;
                try {
                    distance = (Integer.valueOf(acrossNoethToSouth.getDistance()) + 500) / 1000;
                } catch (Exception e) {
                    distance = 0;
                }

                ((TextView) southNorthContainer.findViewById(R.id.explore_south_north_distance))
                        .setText(distance + "");
                ((TextView) southNorthContainer.findViewById(R.id.explore_south_north_distance_description))
                        .setText("南北纵越" + distance + "公里");
                ((TextView) southNorthContainer.findViewById(R.id.explore_from_south_to_north)).
                        setText("从" + acrossNoethToSouth.getSouthCity() + "到" + acrossNoethToSouth.getNorthCity());
                if (!TextUtils.isEmpty(acrossNoethToSouth.getAmountDesc())) {
                    southNorthContainer.findViewById(R.id.explore_south_north_like).setVisibility(View.VISIBLE);
                    ((TextView) southNorthContainer.findViewById(R.id.explore_south_north_like)).
                            setText(acrossNoethToSouth.getAmountDesc() + "");
                } else {
                    southNorthContainer.findViewById(R.id.explore_south_north_like).setVisibility(View.GONE);
                }
            }
        } else {
            southNorthContainer.setVisibility(View.GONE);
        }
    }

    private void fillHomecityInfo() {
        if (getActivity() == null) {
            return;
        }

        // Shown only when a non-empty home city exists and its share of points is above 0; the
        // percent is shown as an integer followed by "%".
        if (trackExplore.hasHomecity() && !TextUtils.isEmpty(trackExplore.getHomecity())
                && trackExplore.getPointPercentAtHomecity() > 0) {
            homeAddressContainer.setVisibility(View.VISIBLE);

            ((TextView) homeAddressContainer.findViewById(R.id.explore_usual_track_pecent)).
                    setText(trackExplore.getPointPercentAtHomecity() + "%");
            ((TextView) homeAddressContainer.findViewById(R.id.explore_usal_address)).
                    setText("您的常住地：" + trackExplore.getHomecity());
            ((TextView) homeAddressContainer.findViewById(R.id.explore_usual_address_description)).
                    setText(trackExplore.getPointPercentAtHomecity() + "%" + "的足迹点位于此地");
        } else {
            homeAddressContainer.setVisibility(View.GONE);
        }
    }

    private void fillDistrictInfo() {
        if (getActivity() == null) {
            return;
        }

        // Needs a non-empty home city and a district count above 0. The district names are joined
        // with single spaces, and as with cities, an all-empty list hides the detail row.
        if (trackExplore.hasHomecity() && !TextUtils.isEmpty(trackExplore.getHomecity())
                && trackExplore.hasHomecityDistrictNum()
                && trackExplore.getHomecityDistrictNum() > 0) {
            areaContainer.setVisibility(View.VISIBLE);
            ((TextView) areaContainer.findViewById(R.id.explore_area_percent)).
                    setText(trackExplore.getHomecityDistrictNum() + "");

            ((TextView) areaContainer.findViewById(R.id.explore_area_num)).
                    setText("已探索" + trackExplore.getHomecity() + "的"
                            + trackExplore.getHomecityDistrictNum() + "个区域");
            String distirctName = "";
            List<TrackExplore.HomecityDirstrict> dirstrictLists = trackExplore.getHomecityDistrictListList();
            if (dirstrictLists != null && dirstrictLists.size() > 0) {
                for (int i = 0; i < dirstrictLists.size(); i++) {
                    distirctName = distirctName + dirstrictLists.get(i).getDistrictName();
                    distirctName = distirctName + " ";
                }
                if (TextUtils.isEmpty(distirctName.trim())) {
                    areaContainer.findViewById(R.id.explore_district_detail).setVisibility(View.GONE);
                    areaContainer.findViewById(R.id.explore_area_timeline_container).setVisibility(View.GONE);
                } else {
                    areaContainer.findViewById(R.id.explore_district_detail).setVisibility(View.VISIBLE);
                    ((TextView) areaContainer.findViewById(R.id.explore_area_name)).
                            setText(distirctName.trim());

                    districtTimeline = (LinearLayout) areaContainer.findViewById(R.id.explore_area_timeline_container);
                    // Cleared before refilling for the same reason as the city timeline.
                    districtTimeline.removeAllViews();
                    districtTimeline.setVisibility(View.GONE);
                    ((ImageView) areaContainer.findViewById(R.id.explore_area_timeline)).
                            setImageResource(R.drawable.track_explore_timeline_expand);
                    areaContainer.findViewById(R.id.explore_district_detail).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (districtTimeline.getVisibility() != View.VISIBLE) {
                                ((ImageView) v.findViewById(R.id.explore_area_timeline)).
                                        setImageResource(R.drawable.track_explore_timline_collapse);
                                districtTimeline.setVisibility(View.VISIBLE);
                            } else {
                                ((ImageView) v.findViewById(R.id.explore_area_timeline)).
                                        setImageResource(R.drawable.track_explore_timeline_expand);
                                districtTimeline.setVisibility(View.GONE);
                            }
                        }
                    });
                    fillDistrictTimeline(dirstrictLists, districtTimeline);
                    districtTimeline.requestLayout();
                }
            } else {
                areaContainer.findViewById(R.id.explore_district_detail).setVisibility(View.GONE);
                areaContainer.findViewById(R.id.explore_area_timeline_container).setVisibility(View.GONE);
            }
        } else {
            areaContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the district rows exactly as fillCityTimeline does, including positions and
     * connectors, except that the usual-city badge is always hidden. The list comes first in the
     * parameters here, the reverse of the city version.
     */
    private void fillDistrictTimeline(List<TrackExplore.HomecityDirstrict> dirstrictLists, LinearLayout container) {
        if (dirstrictLists.size() == 1) {

            TrackExplore.HomecityDirstrict districtInfo = dirstrictLists.get(0);
            View view = LayoutInflater.from(AppContext.getContext())
                    .inflate(R.layout.track_explore_map_city_timeline_single, null);

            ((TextView) view.findViewById(R.id.track_explore_timeline_date)).
                    setText(formatDate((long) (districtInfo.getDate()) * 1000));
            view.findViewById(R.id.track_explore_timeline_image_line).
                    setBackgroundResource(R.drawable.track_explore_timeline_single);
            ((TextView) view.findViewById(R.id.track_explore_timline_city)).setText(districtInfo.getDistrictName());

            ((TextView) view.findViewById(R.id.track_explore_timeline_times)).
                    setText(districtInfo.getTimes() + "次");

            view.findViewById(R.id.track_explore_timeline_usual_city).setVisibility(View.GONE);

            view.findViewById(R.id.track_explore_timeline_line).setVisibility(View.GONE);
            container.addView(view);
        } else {
            for (int i = 0; i < dirstrictLists.size(); i++) {
                View view = LayoutInflater.from(AppContext.getContext())
                        .inflate(R.layout.track_explore_map_city_timeline_single, null);
                TrackExplore.HomecityDirstrict districtInfo = dirstrictLists.get(i);
                ((TextView) view.findViewById(R.id.track_explore_timeline_date)).
                        setText(formatDate((long) (districtInfo.getDate()) * 1000));
                if (i == 0) {
                    view.findViewById(R.id.track_explore_timeline_image_line).
                            setBackgroundResource(R.drawable.track_explore_timeline_top);
                } else if (i == dirstrictLists.size() - 1) {
                    view.findViewById(R.id.track_explore_timeline_image_line).
                            setBackgroundResource(R.drawable.track_explore_timeline_bottom);
                } else {
                    view.findViewById(R.id.track_explore_timeline_image_line).
                            setBackgroundResource(R.drawable.track_explore_timeline_mid);

                }
                ((TextView) view.findViewById(R.id.track_explore_timline_city)).setText(districtInfo.getDistrictName());
                ((TextView) view.findViewById(R.id.track_explore_timeline_times))
                        .setText(districtInfo.getTimes() + "次");
                view.findViewById(R.id.track_explore_timeline_usual_city).setVisibility(View.GONE);
                if (i == dirstrictLists.size() - 1) {
                    view.findViewById(R.id.track_explore_timeline_line).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.track_explore_timeline_line).setVisibility(View.VISIBLE);
                }
                container.addView(view);
            }
        }

    }

}
