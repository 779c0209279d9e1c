/*
 * Result page shown after a car navigation, a walk navigation or a custom track. On a first visit
 * the "provoke_type_bundle_key" argument picks one of three loaders. Each loader reports to
 * ResultHandler, where message 0 carries the TrackNaviModel and message 1 just leaves the page.
 * When navigating back, the held model is replayed through the same message 0. showModel fills the
 * header and the four-cell footer for the model's type and asks NaviTrackMapper to draw the track.
 * A one-shot layout listener shifts the map's yOffset so the track sits between header and footer.
 * onDestroyView undoes the layer, offset and loader setup.
 */
package com.baidu.baidumaps.track.navi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.common.util.ViewUtils;
import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.baidumaps.track.map.TrackCollectMapPage;
import com.baidu.baidumaps.track.map.overlay.draw.MapLayerSwitcher;
import com.baidu.baidumaps.track.model.TrackShareHelper;
import com.baidu.baidumaps.track.page.TrackListPage;
import com.baidu.baiduwalknavi.ui.BWalkNaviPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TrackNaviResultPage extends BasePage implements View.OnClickListener {

    private View rootView;

    private View headerView = null;
    private TextView titleView;
    private TextView descView;
    private TextView tipView;
    private View footerView = null;
    private TextView statTitleView1;
    private TextView statNumView1;
    private TextView statDescView1;
    private TextView statTitleView2;
    private TextView statNumView2;
    private TextView statDescView2;
    private TextView statTitleView3;
    private TextView statNumView3;
    private TextView statDescView3;
    private TextView statTitleView4;
    private TextView statNumView4;
    private TextView statDescView4;

    /**
     * Reset in onDestroyView so a later share starts fresh.
     */
    private TrackShareHelper shareHelper = new TrackShareHelper();

    private MapGLSurfaceView mapGlView;
    /**
     * Layers are suspended in onViewCreated and resumed in onDestroyView, so the two calls must
     * stay paired.
     */
    private MapLayerSwitcher statsHelper = new MapLayerSwitcher();
    /**
     * Recreated in each onViewCreated; adjustMapOffset gives it the visible map height and
     * onDestroyView clears it.
     */
    private NaviTrackMapper mapper;
    /**
     * Set by ResultHandler from message 0 even when it is invalid, cleared by onBackPressed, and
     * otherwise kept across view recreation so a navigate-back can replay it.
     */
    private TrackNaviModel model;

    /**
     * On a first visit exactly one of these three is created, chosen by the page arguments;
     * onDestroyView detaches or releases whichever is set and nulls it.
     */
    private NaviTrackUploader carLoader;
    private WalkTrackSender walkLoader;
    private NaviTrackLoader customLoader;

    /**
     * Created with the page and shared by every loader, so all results arrive through one
     * handleMessage.
     */
    private ResultHandler handler = new ResultHandler(this);

    /**
     * Used only by adjustMapOffset: mapEdgeDp is the overlap allowed at the map's top and bottom
     * edges, and headerHeightDp is added to the measured header height.
     */
    private static int mapEdgeDp = 4;
    private static int headerHeightDp = 54;


    @Override
    public void onResume() {
        super.onResume();
        // Only car results show the points tip. Refreshing it on resume picks up a login made in
        // LoginActivity, which the points row can open.
        if (model != null && model.type == TrackNaviModel.NaviType.CAR) {
            updateTipText();
        }
    }

    private void updateTipText() {
        // Mock GPS takes precedence: the distance text is blanked and the tip warns. Otherwise the
        // tip depends only on whether the user is logged in.
        if (model != null && model.carSummary != null && model.carSummary.hasMockGps) {
            ((TextView) rootView.findViewById(R.id.tv_navpoints_distance)).setText("");
            tipView.setText(getResources().getText(R.string.track_userpoints_car_mock_gps));
        } else {
            if (UserAccount.getInstance().isLogin()) {
                tipView.setText(getResources().getText(R.string.track_userpoints_car_tip));
            } else {
                tipView.setText(getResources().getText(R.string.track_userpoints_car_login_tip));
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // A custom track returns its guid under "track_result_page_guid". The model is nulled in
        // both branches, so a later navigate-back with no model leaves at once.
        if (model != null && model.type == TrackNaviModel.NaviType.CUSTOM) {
            Bundle bundle = new Bundle();
            // For CUSTOM, customSummary.model and its track must be non-null here.
            bundle.putString("track_result_page_guid", model.customSummary.model.getCustom().getGuid());
            model = null;
            goBack(bundle);
            return true;
        } else {
            model = null;
            return super.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.track_navi_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unregistered in onDestroyView; registering here ties the subscription to the view's
        // lifetime.
        EventBus.getDefault().register(this);

        // Suspended for as long as this view exists; onDestroyView calls resumeLayers.
        this.statsHelper.suspendLayers();

        initViews();

        mapper = new NaviTrackMapper();
        // Any points left from before are cleared before a track can be shown.
        mapper.clearPoints();

        // First visit: a cancellable progress dialog is shown (cancel leaves the page), then a
        // loader is started for the requested type.
        if (!isNavigateBack()) {
            MProgressDialog.show(getActivity(), "", "数据整理中", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    goBack();
                }
            });

            Bundle bundle = getArguments();

            // Custom track, loaded by guid. When opened from the collect page, the
            // TrackCollectMapPage record under MapsActivity is first removed from the task stack.
            if (bundle != null
                    && bundle.getString("provoke_type_bundle_key") !=
                    null && bundle.getString("provoke_type_bundle_key").equals("provoke_type_custom")) {
                boolean isJumpFromCollectPage = bundle.getBoolean("collect_page_jump_bundle_key", false);
                if (isJumpFromCollectPage) {
                    HistoryRecord record = new HistoryRecord((MapsActivity.class).getName(),
                            (TrackCollectMapPage.class).getName());
                    TaskManagerFactory.getTaskManager().removeStackRecord(record);
                }
                customLoader = new NaviTrackLoader(handler, getActivity());
                customLoader.loadByGuid(bundle.getString("guidstring_bundle_key"));
                rootView.findViewById(R.id.rl_navpoints_root).setVisibility(View.GONE);
            } else if (bundle != null && bundle.getString("provoke_type_bundle_key") != null
                    && bundle.getString("provoke_type_bundle_key")
                    .equals("provoke_type_walk")) {
                // Walk result: the BWalkNaviPage record is always removed from the stack, then the
                // JSON string argument is parsed in the background.
                HistoryRecord record = new HistoryRecord((MapsActivity.class).getName(),
                        (BWalkNaviPage.class).getName());
                TaskManagerFactory.getTaskManager().removeStackRecord(record);
                walkLoader = new WalkTrackSender(handler);
                walkLoader.parseInBackground(bundle.getString("jsonstring_bundle_key"));
                rootView.findViewById(R.id.rl_navpoints_root).setVisibility(View.GONE);
            } else {
                carLoader = new NaviTrackUploader(handler);
                carLoader.startUpload();
                rootView.findViewById(R.id.rl_navpoints_root).setVisibility(View.VISIBLE);
            }
        } else {
            // Navigated back but the model was cleared (for example by onBackPressed): nothing to
            // show, so leave.
            if (model == null) {
                goBack();
                return;
            }
            MProgressDialog.show(getActivity(), "", "数据整理中", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    goBack();
                }
            });
            // The held model is posted as message 0 so it passes through the same validation,
            // dialog dismissal and showModel path as a freshly loaded one.
            Message msg = handler.obtainMessage(0);
            msg.obj = model;
            msg.sendToTarget();
        }

        // Heights are read after the first layout pass, when they are no longer zero.
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = rootView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself first so the offset is applied once; API 16
                    // renamed the removal method, hence the version check.
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
                int wholeHeight = rootView.getHeight();
                int headerHeight = headerView.getHeight();
                int footerHeight = footerView.getHeight();
                // headerView and footerView were set by initViews, which runs earlier in this
                // method.
                adjustMapOffset(wholeHeight, headerHeight, footerHeight);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);

        // Teardown mirrors setup: layers resumed, share state reset, drawn track cleared, map
        // offset back to zero.
        this.statsHelper.resumeLayers();
        this.shareHelper.reset();
        this.mapper.clearAll();
        this.resetMapOffset();

        // Each loader is cut off from the handler and dropped so a late result cannot reach this
        // page.
        if (carLoader != null) {
            carLoader.detachHandler();
            carLoader = null;
        }
        if (walkLoader != null) {
            walkLoader.detach();
            walkLoader = null;
        }
        if (customLoader != null) {
            customLoader.release();
            customLoader = null;
        }
        // Closes the progress dialog in case loading never finished.
        MProgressDialog.dismiss();

        // Drops any already queued result or leave message, so neither is handled after the view
        // is gone.
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and map buttons both leave the page. Custom results return their guid as
            // onBackPressed does, but unlike it they do not null the model here.
            case R.id.iv_topbar_left_back:
            case R.id.tv_topbar_right_map:
                if (model != null && model.type == TrackNaviModel.NaviType.CUSTOM) {
                    Bundle bundle = new Bundle();
                    bundle.putString("track_result_page_guid", model.customSummary.model.getCustom().getGuid());
                    goBack(bundle);
                } else {
                    goBack();
                }
                break;
            case R.id.btn_share:
            case R.id.ll_custom_share:
                if (model != null) {
                    // Sharing needs a network. The type check then limits sharing to the three
                    // known types, so any other type does nothing.
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        MToast.show(getActivity(), "网络未连接");
                        return;
                    }
                    if (model.type == TrackNaviModel.NaviType.CAR || model.type == TrackNaviModel.NaviType.WALK
                            || model.type == TrackNaviModel.NaviType.CUSTOM) {
                        shareHelper.share(model, getActivity());
                    }
                }
                break;
            case R.id.btn_history:
                // Statistics are logged only when a model exists; the history list opens in every
                // case.
                if (model != null) {
                    StatisticsManager.getInstance().logClick("mycenterpg.footmarkbt");

                    if (model.type == TrackNaviModel.NaviType.CAR) {
                        ControlLogStatistics.getInstance().addLog("FMCarNavPG.historyFM");
                    } else if (model.type == TrackNaviModel.NaviType.WALK) {
                        ControlLogStatistics.getInstance().addLog("FMWalkNavPG.historyFM");
                    }

                }
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackListPage.class.getName());
                break;
            case R.id.rl_navpoints_root:
                // Points row: with mock GPS it opens developer settings and asks the user to turn
                // it off. Otherwise a logged-in user goes to the points web page and everyone else
                // to LoginActivity.
                if (model != null && model.carSummary != null && model.carSummary.hasMockGps) {
                    Intent mIntent = new Intent();
                    mIntent.setAction("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    startActivity(mIntent);
                    MToast.show(getActivity(), "请关闭“模拟地点”设置");
                } else {
                    if (UserAccount.getInstance().isLogin()) {
                        ControlLogStatistics.getInstance().addLog("FMCarNavPG.myMark");
                        openIntegralPage();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return 1;
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    private void onEventMainThread(ShareEvent event) {
        // Only event code 0 is logged, with a tag chosen by the model's type; other codes, or no
        // model, log nothing.
        if (event.getCode() == 0) {
            if (model != null) {
                if (model.type == TrackNaviModel.NaviType.CAR) {
                    ControlLogStatistics.getInstance().addLog("FMCarNavPG.sharebt");
                } else if (model.type == TrackNaviModel.NaviType.WALK) {
                    ControlLogStatistics.getInstance().addLog("FMWalkNavPG.sharebt");
                } else if (model.type == TrackNaviModel.NaviType.CUSTOM) {
                    ControlLogStatistics.getInstance().addLog("FMTraPG.shareSuc");
                }
            }
        }
    }

    private void initViews() {
        // The map view comes from MapViewFactory, and adjustMapOffset and resetMapOffset change
        // its status.
        mapGlView = MapViewFactory.getInstance().getMapView();

        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_topbar_right_map).setOnClickListener(this);

        headerView = rootView.findViewById(R.id.header_container);
        footerView = rootView.findViewById(R.id.footer_container);

        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        descView = (TextView) headerView.findViewById(R.id.tv_desc);

        // Texts start blank so nothing stale shows before showModel fills them.
        titleView.setText("");
        descView.setText("");

        tipView = (TextView) headerView.findViewById(R.id.tv_navpoints_tip);

        footerView.findViewById(R.id.btn_share).setOnClickListener(this);
        footerView.findViewById(R.id.btn_history).setOnClickListener(this);

        statNumView1 = (TextView) footerView.findViewById(R.id.tv_num_1);
        statNumView2 = (TextView) footerView.findViewById(R.id.tv_num_2);
        statNumView3 = (TextView) footerView.findViewById(R.id.tv_num_3);
        statNumView4 = (TextView) footerView.findViewById(R.id.tv_num_4);
        statTitleView1 = (TextView) footerView.findViewById(R.id.tv_title_1);
        statTitleView2 = (TextView) footerView.findViewById(R.id.tv_title_2);
        statTitleView3 = (TextView) footerView.findViewById(R.id.tv_title_3);
        statTitleView4 = (TextView) footerView.findViewById(R.id.tv_title_4);
        statDescView1 = (TextView) footerView.findViewById(R.id.tv_desc_1);
        statDescView2 = (TextView) footerView.findViewById(R.id.tv_desc_2);
        statDescView3 = (TextView) footerView.findViewById(R.id.tv_desc_3);
        statDescView4 = (TextView) footerView.findViewById(R.id.tv_desc_4);

        // All twelve footer cells start empty; for a custom track cell 1 is later hidden rather
        // than filled.
        statNumView1.setText("");
        statNumView2.setText("");
        statNumView3.setText("");
        statNumView4.setText("");
        statTitleView1.setText("");
        statTitleView2.setText("");
        statTitleView3.setText("");
        statTitleView4.setText("");
        statDescView1.setText("");
        statDescView2.setText("");
        statDescView3.setText("");
        statDescView4.setText("");
    }

    /**
     * Fills the page for the model's type and reads that type's summary, which must be non-null.
     * Car and walk fill all four cells. Custom hides cell 1, shows the dividers and the custom
     * share button, and hides the default share. An unknown type shows a toast and returns before
     * any title or track is set.
     */
    private void showModel(TrackNaviModel model) {
        String title;
        String desc;
        if (model.type == TrackNaviModel.NaviType.CAR) {
            statNumView1.setText(model.carSummary.distance);
            statNumView2.setText(model.carSummary.duration);
            statNumView3.setText(model.carSummary.avgSpeed);
            statNumView4.setText(model.carSummary.maxSpeed);
            statTitleView1.setText("总距离");
            statTitleView2.setText("用时");
            statTitleView3.setText("平均速度");
            statTitleView4.setText("最高速度");
            statDescView1.setText("km");
            statDescView2.setText("");
            statDescView3.setText("km/h");
            statDescView4.setText("km/h");
            title = model.carSummary.model.getCarNavi().getTitle();
            desc = model.carSummary.model.getCarNavi().getDesc();

            rootView.findViewById(R.id.rl_navpoints_root).setVisibility(View.VISIBLE);
            // The points row gets its click listener only on this car path.
            rootView.findViewById(R.id.rl_navpoints_root).setOnClickListener(this);

            ((TextView) rootView.findViewById(R.id.tv_navpoints_distance))
                    .setText(model.carSummary.distance + "公里");

            updateTipText();

            ControlLogStatistics.getInstance().addLog("FMCarNavPG");
        } else if (model.type == TrackNaviModel.NaviType.WALK) {
            statNumView1.setText(model.walkSummary.calorie);
            statNumView2.setText(model.walkSummary.distance);
            statNumView3.setText(model.walkSummary.duration);
            statNumView4.setText(model.walkSummary.avgSpeed);
            statTitleView1.setText("消耗");
            statTitleView2.setText("总距离");
            statTitleView3.setText("用时");
            statTitleView4.setText("平均速度");
            statDescView1.setText("卡路里");
            statDescView2.setText("km");
            statDescView3.setText("");
            statDescView4.setText("km/h");
            title = model.walkSummary.model.getWalkNavi().getTitle();
            desc = model.walkSummary.model.getWalkNavi().getDesc();

            rootView.findViewById(R.id.rl_navpoints_root).setVisibility(View.GONE);
            ControlLogStatistics.getInstance().addLog("FMWalkNavPG");
        } else if (model.type == TrackNaviModel.NaviType.CUSTOM) {
            statNumView2.setText(model.customSummary.distance);
            statNumView3.setText(model.customSummary.duration);
            statNumView4.setText(model.customSummary.avgSpeed);
            statTitleView2.setText("总距离");
            statTitleView3.setText("用时");
            statTitleView4.setText("平均速度");
            statDescView2.setText("km");
            statDescView3.setText("");
            statDescView4.setText("km/h");
            title = model.customSummary.model.getCustom().getTitle();
            desc = model.customSummary.model.getCustom().getDesc();

            rootView.findViewById(R.id.rl_navpoints_root).setVisibility(View.GONE);

            rootView.findViewById(R.id.ll_statistic_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.v_statistic_divide_1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.v_statistic_divide_2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_custom_share).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_custom_share).setOnClickListener(this);
            rootView.findViewById(R.id.ll_default_share).setVisibility(View.GONE);

            ControlLogStatistics.getInstance().addLog("FMTraPG");
        } else {
            MToast.show(getActivity(), "抱歉，数据错误");
            return;
        }
        // A null or empty title or description becomes "" before it is shown.
        if (TextUtils.isEmpty(title)) title = "";
        if (TextUtils.isEmpty(desc)) desc = "";
        titleView.setText(title);
        descView.setText(desc);
        // The track is drawn last, and only for the three known types.
        mapper.showTrack(model);
    }

    /**
     * Moves the map centre from the screen centre to the centre of the band left between the
     * header area and the footer. Suppose dip2px gives 8 for 4 dp and 108 for 54 dp, with whole
     * 1000, header 50 and footer 300. Then headerPx = 108 + 50 - 8 = 150 and mapShowPx = 1000 -
     * 150 - 300 + 8 = 558. yOffset = (int)(500 - 150 - 279 + 0.5) = 71, and the mapper height is
     * 558.
     */
    private void adjustMapOffset(int wholeHeight, int headerHeight, int footerHeight) {
        double mapedgePx = DensityUtils.dip2px(mapEdgeDp, AppContext.getContext());
        double headerPx = DensityUtils.dip2px(headerHeightDp, AppContext.getContext()) + headerHeight - mapedgePx;
        double mapShowPx = wholeHeight - headerPx - footerHeight + mapedgePx;
        // The offset is measured from the centre of the whole root height, which is taken as the
        // map's default centre.
        double basicHeight = wholeHeight;
        MapStatus mapStatus = mapGlView.getMapStatus();
        // Adding 0.5 before the int cast rounds a positive value to the nearest integer; a
        // negative value is still cut toward zero.
        mapStatus.yOffset = (int) (basicHeight / 2 - headerPx - mapShowPx / 2 + 0.5);
        mapGlView.setMapStatus(mapStatus);
        // The mapper gets the visible band height, rounded the same way.
        mapper.setMapHeight((int) (mapShowPx + 0.5));
    }

    /**
     * Puts yOffset back to 0 so the map view is left centred once this page's view is destroyed.
     */
    private void resetMapOffset() {
        MapStatus mapStatus = mapGlView.getMapStatus();
        mapStatus.yOffset = 0;
        mapGlView.setMapStatus(mapStatus);
    }

    /**
     * Builds the points web page URL with the common parameters and opens it in WebShellPage with
     * FLAG_BACK_FIRST set.
     */
    public void openIntegralPage() {
        String url = "http://integral.example/api/page/integral/main?" + ViewUtils.buildCommonParams();
        int flag = 0;
        flag |= WebShellPage.FLAG_BACK_FIRST;
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        bundle.putInt("webshell_flag_key", flag);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
    }

    /**
     * Holds the page only weakly, so queued messages do not keep a destroyed page alive; if the
     * page is gone the message is dropped.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<TrackNaviResultPage> pageRef;

        ResultHandler(TrackNaviResultPage page) {
            this.pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            TrackNaviResultPage page = this.pageRef.get();
            if (page != null) {
                switch (msg.what) {
                    case 0:
                        TrackNaviModel model = (TrackNaviModel) msg.obj;
                        // The model is stored before validation, so an invalid one is still held
                        // when goBack runs.
                        page.model = model;
                        if (model != null && model.isValid()) {
                            // The dialog is dismissed only on success; on failure a toast is shown
                            // and goBack leaves the page.
                            MProgressDialog.dismiss();
                            page.showModel(model);
                        } else {
                            MToast.show(page.getActivity(), "抱歉，数据错误");
                            page.goBack();
                        }
                        break;
                    case 1:
                        // Message 1 leaves the page without a toast.
                        page.goBack();
                        break;
                }
            }
        }
    }
}
