/*
 * Shows the steps of each transit plan in a swipeable pager and lets the user favorite, share, set
 * an arrival reminder for, open on a map, or start walking navigation from the plan in view.
 * onCreateView builds the BusRouteDataModel and subscribes to EventBus, onViewStateRestored
 * restores the plans from the page arguments and only then binds the views, and onDetach
 * unsubscribes both. Most actions are delegated to the model, which reports back through RouteData
 * events whose numeric type selects the UI reaction in onEventMainThread. The selected plan index
 * lives in the model, and the active reminder index lives in RouteSearchManager; the favorite,
 * reminder, logging and refresh code all read them.
 */
package com.baidu.baidumaps.route.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.helper.CountdownHelper;
import com.baidu.baidumaps.common.helper.ShortcutHelper;
import com.baidu.baidumaps.route.RouteData;
import com.baidu.baidumaps.route.controller.BusRouteDataModel;
import com.baidu.baidumaps.route.adapter.RouteViewPageBusDetailAdapter;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusRemindManager;
import com.baidu.baidumaps.route.util.BusRouteUtils;
import com.baidu.baidumaps.route.util.RouteStateManager;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.widget.OrientationWidget;
import com.baidu.baidumaps.scene.manager.SceneManager;
import com.baidu.baiduwalknavi.foot.FootNaviLauncher;
import com.baidu.baiduwalknavi.model.WalkNaviPointManager;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.WNavigator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 方案详情页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultBusDetailPage extends BasePage implements ViewPager.OnPageChangeListener, View.OnClickListener, CountdownHelper.RefreshListener{

    /**
     * Created once in bindViews and reused on later binds; it draws the step views from the
     * model's main and full step lists.
     */
    private RouteViewPageBusDetailAdapter busDetailAdapter = null;
    private TextView collectText = null;
    private ImageView collectIcon = null;
    /**
     * Holds the plans, the selected plan index and the favorite state; every action on this page
     * reads or changes it.
     */
    private BusRouteDataModel routeDataManager = null;
    private View rootView = null;
    private EventBus eventBus = null;
    private ShareTools shareTools = null;
    private ViewPager viewPager = null;
    /**
     * Background lookup of the selected plan's favorite key, started from bindViews so the
     * favorite button shows the saved state.
     */
    private FavKeyLoadTask favLoadTask;

    /**
     * Forwarded configuration changes only when not null and showing.
     */
    private OrientationWidget orientationWidget;
    /**
     * Non-null only between startCountdown and stopCountdown; it calls onRefresh at the interval
     * given to startCountdown.
     */
    private CountdownHelper countdownHelper = null;
    /**
     * Arrival-reminder dialog currently on screen, kept so a new reminder event can close the old
     * one before showing its own.
     */
    private BMAlertDialog remindDialog;
    private TextView remindText;
    private ImageView remindIcon;


    @Override
    public boolean onBackPressed() {
        // Records the return to the plan list before the default back handling runs.
        ControlLogStatistics.getInstance().addLog("busplan_list");
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        // Keeps an existing model if the view is created again, so its state survives the view
        // being rebuilt.
        if(routeDataManager == null){
            routeDataManager = new BusRouteDataModel();
        }
        rootView = inflater.inflate(R.layout.fragment_busroute_detail, container, false);
        // The model registers its search listener here and releases it in onDetach, so the two
        // calls stay paired.
        routeDataManager.registerSearch();
        StatisticsManager.getInstance().addLog(getPageLogTag()+ ".detailShow");
        eventBus = EventBus.getDefault();
        // Subscribes the onEventMainThread methods below; onDetach unregisters, so events stop
        // once the page is detached.
        eventBus.register(this);
        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Bundle bundle = getArguments();
        // Clears the shared route state before the model is restored from the arguments.
        RouteStateManager.getInstance().reset();
        // If the arguments cannot restore the plans, the page leaves at once and never binds
        // views, so no view code runs without data.
        if (!routeDataManager.restoreFromBundle(bundle, isNavigateBack())) {
            goBack();
        } else {
            bindViews();
            // Logs walking-navigation info for the plan shown first; onPageSelected logs again
            // each time the plan changes.
            routeDataManager.logFootNavi(routeDataManager.getSelectedIndex());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null checks cover a detach that happens before onCreateView assigned these fields.
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        if(routeDataManager!=null){
            routeDataManager.unregisterSearch();
        }
    }

    @Override
    public String getPageLogTag() {
        return "BusRouteDPG";
    }

    private void bindViews() {
        rootView.findViewById(R.id.layout_remind).setOnClickListener(this);
        rootView.findViewById(R.id.btn_share).setOnClickListener(this);
        rootView.findViewById(R.id.btn_favorites).setOnClickListener(this);
        collectText = (TextView) rootView.findViewById(R.id.tv_collect);
        collectIcon = (ImageView) rootView.findViewById(R.id.iv_collect);
        remindText = (TextView) rootView.findViewById(R.id.text_remind);
        remindIcon = (ImageView) rootView.findViewById(R.id.icon_remind);
        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_topbar_right_map).setOnClickListener(this);
        // When the page was opened from a call target, the map button is hidden but still takes
        // space in the layout.
        if (routeDataManager.isFromCallTarget()) {
            rootView.findViewById(R.id.tv_topbar_right_map).setVisibility(View.INVISIBLE);
        }
        if(busDetailAdapter == null){
            busDetailAdapter = new RouteViewPageBusDetailAdapter(getActivity(),routeDataManager.getMainSteps(),routeDataManager.getAllSteps());
        }

        // A single plan is reported to the adapter so it can treat the pager as having exactly one
        // page.
        if (routeDataManager.getAllSteps().size() == 1) {
            busDetailAdapter.setPlanCount(1);
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setAdapter(busDetailAdapter);
        // Starts on the selected plan plus a multiple of the plan count, far from position 0, so
        // the index taken modulo the count in onPageSelected gives back the plan. With 3 plans and
        // plan 1 selected, the item is 1 + 3*100 = 301, and 301 % 3 = 1.
        viewPager.setCurrentItem(routeDataManager.getSelectedIndex()+routeDataManager.getAllSteps().size()*100);
        viewPager.setOnPageChangeListener(this);

        // A new AsyncTask is made on each bind, since an AsyncTask instance can execute only once.
        favLoadTask = new FavKeyLoadTask();
        favLoadTask.execute();
        // Sets the reminder button from the stored reminder index without waiting for any event.
        updateRemindState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is passed on only while the orientation is not locked.
        if (!RouteConfig.getInstance().isOrientationLocked()) {
            handleConfigChange(newConfig);
        }
    }

    private void handleConfigChange(Configuration newConfig) {
        if (orientationWidget != null) {
            if (orientationWidget.isShowing()) {
                orientationWidget.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Turns the pager position back into a plan index; at 302 with 3 plans this gives plan 2.
        index = index%routeDataManager.getAllSteps().size();

        ControlLogStatistics.getInstance().addArg("index", index);
        ControlLogStatistics.getInstance().addLog("BusRouteDPG.changePlan");
        // For a route opened from favorites the selected index and the favorite and reminder
        // buttons stay unchanged while swiping, but the walk log below still runs with the stored
        // index.
        if(!routeDataManager.isFromFavorite()){
            routeDataManager.setSelectedIndex(index);
            updateFavState(routeDataManager.getFavoriteKey());
            updateRemindState();
        }
        routeDataManager.logFootNavi(routeDataManager.getSelectedIndex());
    }

    /**
     * A null key means the plan is not saved; any non-null key shows the saved label and the
     * selected icon.
     */
    private void updateFavState(String key){
        if(key==null){
            collectText.setText("收藏");
            collectIcon.setImageResource(R.drawable.icon_details_collect_normal);
        }else {
            collectText.setText("已收藏");
            collectIcon.setImageResource(R.drawable.icon_details_collect_selected);
        }
    }

    /**
     * Reads the favorite key off the UI thread and applies it on the UI thread in onPostExecute,
     * so the button updates only after the lookup ends.
     */
    private class FavKeyLoadTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            return loadFavKey(params);
        }

        @Override
        protected void onPostExecute(String result) {
            applyFavKey(result);
        }

        protected String loadFavKey(Void... params)
        {
            return routeDataManager.getFavoriteKey();
        }

        protected void applyFavKey(String key)
        {
            updateFavState(key);
        }
    }

    /**
     * The stored reminder index is the plan that has an active reminder, or -1 for none. The
     * button shows the cancel state only when that index equals the selected plan; with no
     * reminder, or with one on another plan, it shows the set state.
     */
    private void updateRemindState() {
        int index = RouteSearchManager.getInstance().getRemindBusIndex();
        int currIndex = routeDataManager.getSelectedIndex();
        if (index == -1) {
            remindText.setText("到站提醒");
            remindIcon.setImageResource(R.drawable.icon_details_remind_normal);
        } else if (index == currIndex) {
            remindText.setText("取消提醒");
            remindIcon.setImageResource(R.drawable.icon_details_remind_selected);
        } else {
            remindText.setText("到站提醒");
            remindIcon.setImageResource(R.drawable.icon_details_remind_normal);
        }
    }

    /**
     * Fills the statistics arguments for a reminder action and sends them as one log, with type 1
     * for set and 2 for cancel as onClick passes them. Location is added only when known.
     */
    public void logRemindStat(int type) {

        Point pos = GeoUtils.getMyLocation();
        StatisticsManager.getInstance().addArg("qt", "bar");
        StatisticsManager.getInstance().addArg("cuid", SysOSAPIv2.getInstance().getCuid());
        StatisticsManager.getInstance().addArg("c", GeoUtils.getCityId());
        if (pos != null) {
            StatisticsManager.getInstance().addArg("pos",pos.getIntX()+","+pos.getIntY());
        }
        //起点结构化（站点/公交）
        if(RouteSearchManager.getInstance().getLastSearchParam().mStartNode.type==0){
            StatisticsManager.getInstance().addArg("sn",RouteSearchManager.getInstance().getLastSearchParam().mStartNode.type
                    +"$$"+RouteSearchManager.getInstance().getLastSearchParam().mStartNode.uid);
        }else if(RouteSearchManager.getInstance().getLastSearchParam().mStartNode.type==1){
            StatisticsManager.getInstance().addArg("sn",RouteSearchManager.getInstance().getLastSearchParam().mStartNode.type
                    +"$$"+RouteSearchManager.getInstance().getLastSearchParam().mStartNode.pt.getDoubleX()
                    +","+RouteSearchManager.getInstance().getLastSearchParam().mStartNode.pt.getDoubleY());
        }
        //终点结构化
        if(RouteSearchManager.getInstance().getLastSearchParam().mEndNode.type==0){
            StatisticsManager.getInstance().addArg("en",RouteSearchManager.getInstance().getLastSearchParam().mEndNode.type
                    +"$$"+RouteSearchManager.getInstance().getLastSearchParam().mEndNode.uid);
        }else if(RouteSearchManager.getInstance().getLastSearchParam().mEndNode.type==1){
            StatisticsManager.getInstance().addArg("en",RouteSearchManager.getInstance().getLastSearchParam().mEndNode.type
                    +"$$"+RouteSearchManager.getInstance().getLastSearchParam().mEndNode.pt.getDoubleX()
                    +","+RouteSearchManager.getInstance().getLastSearchParam().mEndNode.pt.getDoubleY());
        }
        Bus bus = RouteSearchManager.getInstance().bus;
        // Takes qt_time from the last bus result and remd_time as the current epoch milliseconds
        // in string form.
        StatisticsManager.getInstance().addArg("qt_time", bus.getOption().getExptime());
        StatisticsManager.getInstance().addArg("remd_time", (System.currentTimeMillis()+""));
        StatisticsManager.getInstance().addArg("type", type);
        StatisticsManager.getInstance().addArg("plan_order", routeDataManager.getSelectedIndex()+"");
        // Lines and stations come from the selected plan; if the helper found no data, the map is
        // empty and both arguments are null.
        HashMap<String,String> map = buildBusInfoMap(routeDataManager.getSelectedIndex());
        StatisticsManager.getInstance().addArg("lines_array",map.get("lines_array"));
        StatisticsManager.getInstance().addArg("stations_array",map.get("stations_array"));
        StatisticsManager.getInstance().addLog("bus_arrrive");
    }

    /**
     * Builds two bracketed strings for plan index from the stored bus result: line uids and on/off
     * station uids of each riding step in the plan's first leg. Groups with no riding step are
     * skipped. Each group with entries becomes "[" plus "[entry]," per entry, its last comma
     * removed, then "]", and groups are joined with no separator: lines L1 and L2 in one group and
     * L3 in the next give "[[L1],[L2]][[L3]]". The map stays empty when there is no result, index
     * is out of range or the plan has no legs.
     */
    private HashMap<String,String> buildBusInfoMap(int index){
        HashMap<String,String> ret = new HashMap<>();
        Bus mPBBus = (Bus) SearchResolver.getInstance().queryMessageLiteResult(10);
        if(mPBBus!=null&&mPBBus.getRoutesList()!=null&&!mPBBus.getRoutesList().isEmpty()){
            List<Bus.Routes> mRoutesList = mPBBus.getRoutesList();
            // A plan index past the end of the route list leaves the map empty rather than
            // throwing.
            if(mRoutesList!=null&&mRoutesList.size()>index) {
                Bus.Routes mRoutes = mRoutesList.get(index);
                //构造站点数组
                if (mRoutes.getLegsCount()!= 0) {
                    ArrayList<ArrayList<String>> stationsList = new ArrayList<>();
                    ArrayList<ArrayList<String>> lineList = new ArrayList<>();
                    Bus.Routes.Legs mLegs = mRoutes.getLegs(0);
                    for(int i = 0;i< mLegs.getStepsCount();i++){
                        Bus.Routes.Legs.Steps mSteps = mRoutes.getLegs(0).getSteps(i);
                        ArrayList<String> mInnerStaList = new ArrayList<>();
                        ArrayList<String> mInnerLineList = new ArrayList<>();
                        for(int j = 0;j<mSteps.getStepCount();j++){
                            Bus.Routes.Legs.Steps.Step mStep = mSteps.getStep(j);
                            // Only steps of type 3 that carry a vehicle are treated as rides; the
                            // other steps add nothing.
                            if (mStep.getType() == 3 && mStep.hasVehicle() && mStep.getVehicle() != null) {
                                Bus.Routes.Legs.Steps.Step.Vehicle mCVehicle = mStep.getVehicle();
                                String pOnStation = "\"on:\"" + mCVehicle.getStartUid();
                                String pOffStation = "\"off\"" + mCVehicle.getEndUid();
                                mInnerStaList.add("{" + pOnStation + "," + pOffStation + "}");
                                mInnerLineList.add(mCVehicle.getUid());
                            }
                        }
                        // Adding only non-empty groups keeps the deleteCharAt below from removing
                        // the opening bracket of an empty group.
                        if(mInnerStaList!=null&&mInnerStaList.size()>0){
                            stationsList.add(mInnerStaList);
                        }
                        if(mInnerLineList!=null&&mInnerLineList.size()>0){
                            lineList.add(mInnerLineList);
                        }
                    }
                    StringBuilder sb_station = new StringBuilder();
                    StringBuilder sb_line = new StringBuilder();
                    for(int i = 0;i<stationsList.size();i++){
                        ArrayList<String> mInerList = stationsList.get(i);
                        sb_station.append("[");
                        for(int j=0;j<mInerList.size();j++){
                            sb_station.append("["+mInerList.get(j)+"],");
                        }
                        // Removes the trailing comma after the last entry of this group.
                        sb_station.deleteCharAt(sb_station.length() - 1);
                        sb_station.append("]");
                    }
                    for(int i = 0;i<lineList.size();i++){
                        ArrayList<String> mInerList = lineList.get(i);
                        sb_line.append("[");
                        for(int j=0;j<mInerList.size();j++){
                            sb_line.append("["+mInerList.get(j)+"],");
                        }
                        sb_line.deleteCharAt(sb_line.length() - 1);
                        sb_line.append("]");
                    }
                    // With no riding steps in any group, both values are empty strings, not
                    // missing keys.
                    ret.put("stations_array",sb_station.toString());
                    ret.put("lines_array",sb_line.toString());
                }
            }
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topbar_left_back:
                ControlLogStatistics.getInstance().addLog("BusRouteDPG.back");
                // Leaves through the task stack, not through onBackPressed, so the plan-list log
                // there is not written.
                getTask().goBack();
                break;
            case R.id.tv_topbar_right_map:
                ControlLogStatistics.getInstance().addLog("BusRouteDPG.toMapBt");
                openMapPage();
                break;
            case R.id.btn_share:
                Point pos =  GeoUtils.getMyLocation();
                if (pos != null) {
                    ControlLogStatistics.getInstance().addArg("lx", pos.getIntX());
                    ControlLogStatistics.getInstance().addArg("ly", pos.getIntY());
                }

                ControlLogStatistics.getInstance().addArg("index", routeDataManager.getSelectedIndex());
                ControlLogStatistics.getInstance().addLog("BusRouteDPG.shareBt");
                // Sharing is asynchronous: the model answers with events 1006, then 1007 or 1008,
                // handled in onEventMainThread.
                routeDataManager.shareRoute();
                break;
            case R.id.btn_favorites:
                Point pos1 =  GeoUtils.getMyLocation();
                if (pos1 != null) {
                    ControlLogStatistics.getInstance().addArg("lx", pos1.getIntX());
                    ControlLogStatistics.getInstance().addArg("ly", pos1.getIntY());
                }

                ControlLogStatistics.getInstance().addArg("index", routeDataManager.getSelectedIndex());
                ControlLogStatistics.getInstance().addLog("BusRouteDPG.favoriteButton");
                // The result arrives as an event: 1000 to 1005 show success, failure or limits,
                // and 1000 and 1002 also update the button.
                routeDataManager.toggleFavorite();
                break;
            case R.id.layout_remind:
                // Three cases against the stored reminder index: none set (-1) starts one for the
                // selected plan; one on this plan cancels it; one on another plan is replaced by a
                // reminder for this plan.
                int index = RouteSearchManager.getInstance().getRemindBusIndex();
                int currIndex = routeDataManager.getSelectedIndex();
                if (index == -1) {
                    Point pos2 =  GeoUtils.getMyLocation();
                    if (pos2 != null) {
                        StatisticsManager.getInstance().addArg("lx", pos2.getIntX());
                        StatisticsManager.getInstance().addArg("ly", pos2.getIntY());
                    }

                    StatisticsManager.getInstance().addArg("index", routeDataManager.getSelectedIndex());
                    StatisticsManager.getInstance().addLog("BusRouteDPG.busMsg_arrive_set");
                    // The statistics are logged before the stored index changes.
                    logRemindStat(1);
                    Bundle bundle = new Bundle();
                    bundle.putInt("bus_index", routeDataManager.getSelectedIndex());
                    // The selected index goes both into the bundle for the reminder service and
                    // into RouteSearchManager, which updateRemindState reads.
                    RouteSearchManager.getInstance().setRemindBusIndex(currIndex);
                    BusRemindManager.getInstance().startRemind(bundle);
                    MToast.show(getActivity(), R.string.bus_arrive_alert_set_success);
                } else if (index == currIndex) {
                    logRemindStat(2);
                    StatisticsManager.getInstance().addLog("BusRouteDPG.busMsg_arrive_cancel");
                    // Clearing to -1 before cancelling makes updateRemindState below show the set
                    // state again.
                    RouteSearchManager.getInstance().setRemindBusIndex(-1);
                    BusRemindManager.getInstance().cancelRemind();
                } else {
                    Point pos3 =  GeoUtils.getMyLocation();
                    if (pos3 != null) {
                        StatisticsManager.getInstance().addArg("lx", pos3.getIntX());
                        StatisticsManager.getInstance().addArg("ly", pos3.getIntY());
                    }

                    StatisticsManager.getInstance().addArg("index", routeDataManager.getSelectedIndex());
                    StatisticsManager.getInstance().addLog("BusRouteDPG.busMsg_arrive_set");

                    logRemindStat(1);
                    Bundle bundle = new Bundle();
                    bundle.putInt("bus_index", routeDataManager.getSelectedIndex());
                    // Overwriting the stored index moves the reminder from the other plan to this
                    // one.
                    RouteSearchManager.getInstance().setRemindBusIndex(currIndex);
                    BusRemindManager.getInstance().startRemind(bundle);
                    MToast.show(getActivity(), R.string.bus_arrive_alert_set_success);
                }
                // Runs after every branch so the button always matches the stored reminder index.
                updateRemindState();
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the share tools, which pick out their own authorization
        // reply.
        onShareAuthResult(requestCode, resultCode, data);
    }

    public void onShareAuthResult(int requestCode, int resultCode, Intent data) {
        // shareTools is created only on the first share, so results that arrive before any share
        // are ignored.
        if (shareTools != null) {
            shareTools.onSinaAuthorizeCallback(requestCode, resultCode, data);
        }
    }

    /**
     * EventBus runs this on the main thread for each posted RouteData, so views can be changed
     * here; the numeric type picks the reaction.
     */
    public void onEventMainThread(RouteData msg) {
        int msgId = msg.type;
        switch (msgId) {
            case 0:
                // Type 0 carries a ready message string in data and shows it as is.
                MToast.show(getActivity(), (String) msg.data);
                break;
            case 1000:
                MToast.show(getActivity(), "已添加到收藏夹");
                collectText.setText("已收藏");
                collectIcon.setImageResource(R.drawable.icon_details_collect_selected);
                // After a favorite is added, the shortcut offer appears only if the event carries
                // a non-empty favorite key.
                String favKey = msg.getBundle().getString("favKey");
                if(!TextUtils.isEmpty(favKey)){
                    showAddShortcutDialog(favKey);
                }
                break;
            case 1001:
                MToast.show(getActivity(), "添加失败");
                break;

            case 1002:
                MToast.show(getActivity(), "删除成功");
                collectText.setText("收藏");
                collectIcon.setImageResource(R.drawable.icon_details_collect_normal);
                break;

            case 1003:
                MToast.show(getActivity(), "删除失败");
                break;

            case 1004:
                MToast.show(getActivity(), "本地收藏夹已满");
                break;
            case 1005:
                MToast.show(getActivity(), "同名或名称为空");
                break;

            case 1006:
                // Progress shown while the share link is prepared; 1008 closes it, and 1007 only
                // shows a toast.
                MProgressDialog.show(getActivity(), null, "正在准备分享，请稍候...");
                break;

            case 1007:
                MToast.show(getActivity(), "获取不到分享URL");
                break;

            case 1008:
                MProgressDialog.dismiss();
                // The bundle from the model holds the share content passed to ShareTools.
                shareRoute(msg.getBundle());
                break;

            case 1013:
                // Rereads the key from the model to refresh the favorite button after favorite
                // data changes.
                updateFavState(routeDataManager.getFavoriteKey());
                break;
            case 1019:
                openMapPage();
                break;
            case 1026:
                // The event's bundle names the step, under "positionInAll", to show on the segment
                // map.
                openSegmentMapPage(msg);
                break;
            case 1029:
                // The event's bundle names the walking step, under "positionInAll", to navigate.
                startWalkNavi(msg);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(BusRemindManager.RemindEvent remindEvent) {
        if (remindEvent != null) {
            // A close event only refreshes the reminder button; every other type means a station
            // is near and shows the alert.
            if ("Remind_close".equals(remindEvent.type)) {
                updateRemindState();
            } else {
                ControlLogStatistics.getInstance().addLog("BusRouteDPG.busMsg_show");
                // Closes any earlier alert first, so only one reminder dialog is open and the
                // field tracks it.
                dismissRemindDialog();
                showRemindDialog(remindEvent.stationName);
            }
        }
    }

    private void showRemindDialog(String name) {
        // The station name is wrapped in a font tag and rendered with Html.fromHtml, so the name
        // shows in that color within the message.
        String color = "<font color='#333333'>";
        String mOnStop = color + name + "</font>";
        String tip = "您即将到达" + mOnStop + "，请做好下车准备！";
        remindDialog = new BMAlertDialog.Builder(
                getActivity()).setTitle("提示：")
                .setMessage(Html.fromHtml(tip)).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        remindDialog.show();
    }

    public void dismissRemindDialog() {
        if (remindDialog != null) {
            remindDialog.dismiss();
            remindDialog = null;
        }
    }

    /**
     * Offers a launcher shortcut for the favorite just saved under key. On yes, a shortcut named
     * after the route's end node is created, unless a shortcut of that name exists or the name is
     * too long; then the rename dialog opens. No end-node name means nothing happens.
     */
    private void showAddShortcutDialog(String key) {
        // Read once when the dialog opens; the click handler uses this snapshot.
        final FavSyncRoute syncRoute = FavoriteRoutes.getRouteInstance().getFavRouteInfo(key);
        final String favKey = key;
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.create_fav_shortcut, null);
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ControlLogStatistics.getInstance().addLog("busCollect_yes");
                if (syncRoute != null && syncRoute.endNode != null && !TextUtils.isEmpty(syncRoute.endNode.name)) {
                    final String title = syncRoute.endNode.name;
                    if (ShortcutHelper.isShortcutExist(AppContext.getContext(), title, null)) {
                        showRenameShortcutDialog(favKey);
                    } else if (routeDataManager.getByteLength(title) > maxNameLength) {
                        showRenameShortcutDialog(favKey);
                    } else {
                        if (syncRoute != null) {
                            Intent intent = routeDataManager.createNavIntent(syncRoute, favKey);
                            ShortcutHelper.createShortcut(getActivity(), title, R.drawable.ic_bus_launcher, intent, R.string.movie_entrance_added);
                        }
                    }
                }
            }

        };

        BMAlertDialog dialog = new BMAlertDialog.Builder(getActivity()).setView(layout).setPositiveButton("是",
                okButtonListener).setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ControlLogStatistics.getInstance().addLog("busCollect_no");
            }
        }).create();

        dialog.show();
    }

    /**
     * Asks for a shortcut name, prefilled with the end node name. While typing, the watcher hides
     * or shows a tip and disables the confirm button for an empty, existing or too long name. The
     * confirm handler checks the same rules and creates the shortcut only when they pass and the
     * route info exists.
     */
    private void showRenameShortcutDialog(String key) {
        final FavSyncRoute mRoute = FavoriteRoutes.getRouteInstance().getFavRouteInfo(key);
        final String favKey = key;
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.shortcut_rename, null);
        final EditText mTextView = (EditText) layout.findViewById(R.id.rename);
        final TextView tips= (TextView)layout.findViewById(R.id.tips);
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ControlLogStatistics.getInstance().addLog("busCollect_confirm");
                String title = mTextView.getText().toString();
                // On confirm the name is checked as typed, without trim, but the watcher checks
                // the trimmed text.
                if (ShortcutHelper.isShortcutExist(getActivity(), title, null)) {
                    tips.setText(title+"已存在请重命名");
                    tips.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // An over-long name shows a tip and creates nothing.
                    if (routeDataManager.getByteLength(title) > maxNameLength) {
                        tips.setText("最多6个汉字或12个字符");
                        tips.setVisibility(View.VISIBLE);
                    } else {
                        if (mRoute != null) {
                            Intent intent = routeDataManager.createNavIntent(mRoute, favKey);
                            ShortcutHelper.createShortcut(getActivity(), title, R.drawable.ic_bus_launcher, intent,
                                    R.string.movie_entrance_added);
                        }
                    }
                }
            }
        };
        final BMAlertDialog dialog =  new BMAlertDialog.Builder(getActivity()).setView(layout).
                setPositiveButton("确定",okButtonListener).setNegativeButton(
                "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ControlLogStatistics.getInstance().addLog("busCollect_close");
            }
        }).create();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Trims, so a name of only spaces counts as empty and disables the confirm button.
                String txt = mTextView.getText().toString().trim();
                boolean isEmpty = TextUtils.isEmpty(txt);
                if (isEmpty) {
                    tips.setText("");
                    tips.setVisibility(View.GONE);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setEnabled(false);
                } else if (ShortcutHelper.isShortcutExist(getActivity(), txt, null)) {
                    tips.setText(txt + "已存在请重命名");
                    tips.setVisibility(View.VISIBLE);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setEnabled(false);
                } else if (routeDataManager
                        .getByteLength(txt) > maxNameLength) {
                    tips.setText("名称超长");
                    tips.setVisibility(View.VISIBLE);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setEnabled(false);
                } else {
                    tips.setText("");
                    tips.setVisibility(View.GONE);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setEnabled(true);
                }
            }
        };
        mTextView.addTextChangedListener(watcher);
        mTextView.setSingleLine();
        // Prefills only a non-empty end node name; otherwise the field starts empty.
        if (mRoute != null && mRoute.endNode != null && !TextUtils.isEmpty(mRoute.endNode.name)) {
            mTextView.setText(mRoute.endNode.name);
        }
        // Selecting all on focus lets the first keystroke replace the prefilled name.
        mTextView.setSelectAllOnFocus(true);
        dialog.show();
    }

    /**
     * Step index of the current walking request, kept so the timer callbacks can find the same end
     * point after startWalkNavi returns.
     */
    private int positionInAll;
    /**
     * Largest shortcut name length allowed, as measured by the model's getByteLength.
     */
    final int maxNameLength =12;
    private BMAlertDialog tooFarDialog;
    /**
     * Seconds the too-far dialog counts down before walking navigation starts by itself.
     */
    final int tooFarTimeout = 5;
    /**
     * Starts walking navigation from the user's location to the end of the step named in msg. Too
     * close shows a toast only. Too far shows a confirm dialog with a countdown and starts on OK
     * or when the timer ends. Any other distance starts at once. Nothing happens without a bus
     * result.
     */
    private void startWalkNavi(RouteData msg) {
        if(BusRouteUtils.getBusResult() != null){
            RouteSearchManager.getInstance().setFromFlag(true);
            WNavigator.getInstance().setNaviMode(1);
            // Stored in the field because tooFarTimer reads it later to rebuild the message and
            // the end point.
            positionInAll = msg.getBundle().getInt("positionInAll");
            final Point myLocPoint = GeoUtils.getMyLocation();
            final Point endLoc = BusRouteUtils.getWalkEndPoint(BusRouteUtils.getBusResult(),
                    routeDataManager.getSelectedIndex(), positionInAll);

            WalkNaviPointManager.getInstance().setStartName("我的位置");
            final String endName = BusRouteUtils.getWalkEndName(BusRouteUtils.getBusResult(),
                    routeDataManager.getSelectedIndex(), positionInAll);
            WalkNaviPointManager.getInstance().setEndName(endName);
            WalkNaviPointManager.getInstance().setEndPoint(endLoc);

            RouteSearchParam mRouteSearchParam = new RouteSearchParam();
            // Works on a copy of the last search so the shared search parameter is left unchanged.
            mRouteSearchParam.copy(RouteSearchManager.getInstance().getLastSearchParam());
            if (mRouteSearchParam != null && mRouteSearchParam.mEndNode != null ) {
                // The route's final destination is passed on only when it is a valid point.
                if (GeoUtils.isValidPoint(mRouteSearchParam.mEndNode.pt)) {
                    Point loc = new Point(mRouteSearchParam.mEndNode.pt);
                    WalkNaviPointManager.getInstance().setRouteEndPoint(loc);
                }
            }

            if (GeoUtils.isTooClose(myLocPoint, endLoc)) {
                MToast.show(getActivity(), R.string.foot_navi_too_close);
            } else if (GeoUtils.isTooFar(myLocPoint, endLoc)) {
                // Closes any dialog left from an earlier request so the field refers to the new
                // one.
                dismissTooFarDialog();

                DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling stops the countdown so onFinish cannot start navigation a
                        // second time.
                        if (tooFarTimer != null) {
                            tooFarTimer.cancel();
                        }
                        FootNaviLauncher walkNaviHelper = new FootNaviLauncher(getActivity());
                        walkNaviHelper.startFromBusRoute(myLocPoint, endLoc);
                    }
                };
                DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       if (tooFarTimer != null) {
                           tooFarTimer.cancel();
                       }
                    }
                };
                // The message gets the end name and the full timeout; onTick then replaces the
                // number with the seconds left.
                String message = String.format(getActivity().getString(R.string.walk_navi_position_toofar), endName, tooFarTimeout);
                tooFarDialog = new BMAlertDialog.Builder(getActivity())
                        .setTitle(R.string.foot_navi_need_replan_title).setMessage(message)
                        .setPositiveButton(R.string.dlg_ok, okButtonListener)
                        .setNegativeButton(R.string.dlg_cancel, cancelButtonListener).create();
                tooFarDialog.show();
                // Restarting the shared timer begins a new countdown for this dialog.
                if (tooFarTimer != null) {
                    tooFarTimer.start();
                }
            } else {
                FootNaviLauncher walkNaviHelper = new FootNaviLauncher(getActivity());
                walkNaviHelper.startFromBusRoute(myLocPoint, endLoc);
            }
        }
    }

    /**
     * Counts 6 seconds (5 * 1000 + 1000) and ticks each second. Each tick writes
     * millisUntilFinished / 1000 into the too-far dialog; at 4200 ms left it shows 4. On finish it
     * closes the dialog and starts walking navigation to the same step.
     */
    CountDownTimer tooFarTimer = new CountDownTimer(tooFarTimeout*1000+1000, 1000) {
        public void onTick(long millisUntilFinished) {
            // Stops ticking once the page has no activity, since the message is built from
            // activity resources.
            if (getActivity() == null) {
                tooFarTimer.cancel();
            } else {
                if (tooFarDialog != null) {
                    String message = String.format(getActivity().getString(R.string.walk_navi_position_toofar), BusRouteUtils.getWalkEndName(BusRouteUtils.getBusResult(),
                            routeDataManager.getSelectedIndex(), positionInAll), millisUntilFinished/1000);
                    tooFarDialog.updateMessage(message);
                } else {
                    tooFarTimer.cancel();
                }
            }
        }

        public void onFinish() {
            // Does not start navigation if the activity is gone or finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            dismissTooFarDialog();
            // Location and end point are read again at finish, not taken from when the dialog
            // opened.
            Point myLocPoint = GeoUtils.getMyLocation();
            Point endLoc = BusRouteUtils.getWalkEndPoint(BusRouteUtils.getBusResult(),
                    routeDataManager.getSelectedIndex(), positionInAll);

            FootNaviLauncher walkNaviHelper = new FootNaviLauncher(getActivity());
            walkNaviHelper.startFromBusRoute(myLocPoint, endLoc);
        }
    };

    private void dismissTooFarDialog() {
        if (tooFarDialog != null) {
            // Errors from dismiss are ignored; the field is cleared only after a dismiss that
            // succeeds.
            try {
                tooFarDialog.dismiss();
                tooFarDialog = null;
            } catch (Exception e) {
            }
        }
    }

    private void openMapPage() {
        routeDataManager.removeSegment();
        // Selecting segment -1 clears the segment choice, so the map page shows the whole route
        // rather than one step.
        routeDataManager.selectSegment(-1);
        Bundle bundle = new Bundle();
        // Both map pages receive routePlan 10 in their bundle.
        bundle.putInt("routePlan", 10);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultBusDetailMapPage.class.getName(), bundle);
    }

    private void openSegmentMapPage(RouteData msg) {
        Bundle bundle = new Bundle();
        routeDataManager.removeSegment();
        // Unlike openMapPage, selects the step from the event so the segment map page opens on it.
        routeDataManager.selectSegment(msg.getBundle().getInt("positionInAll"));
        bundle.putInt("routePlan", 10);
        // Passes the favorite origin on so the segment page can tell a saved route from a search
        // result.
        bundle.putBoolean("is_from_favorite", routeDataManager.isFromFavorite());
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteResultDetailSegmentMapPage.class.getName(), bundle);
    }

    private void shareRoute(Bundle bundle) {
        if (shareTools == null) {
            // Created on first share and kept, so onShareAuthResult can forward later
            // authorization results to it.
            shareTools = new ShareTools(getActivity(), 1);
        }
        shareTools.share(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 5000 ms refresh runs only while the model reports isStartNearby.
        if(routeDataManager.isStartNearby()){
            startCountdown(5000);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        SceneManager.getInstance().onScenePause(SceneManager.Scene.ROUTE);
        // Stops and drops the helper on pause, so the next onResume builds a new one.
        stopCountdown();
    }

    private void stopCountdown(){
        if(countdownHelper!=null){
            countdownHelper.stop();
            countdownHelper = null;
        }
    }

     /**
      * Creates and starts a helper when none exists, resumes a paused one, and restarts a running
      * one. The interval counts only when a new helper is made.
      */
     public void startCountdown(int interval){
        if(countdownHelper==null){
            countdownHelper = new CountdownHelper(BaiduMapApplication.getInstance()
                    .getApplicationContext(), this, interval);
            countdownHelper.start();
        }else if(countdownHelper.isPaused()){
            countdownHelper.resume();
        }else {
            countdownHelper.restart();
        }
    }

    @Override
    public void onRefresh(Context context) {
        // Called by the countdown helper. Redraws the pager only when the selected plan's follow
        // entry has followState true; a missing list, an index out of range or a missing key does
        // nothing.
        List<HashMap<String, Object>> followData = routeDataManager.getFollowData();
        if(followData==null || followData.size()<=routeDataManager.getSelectedIndex() || routeDataManager.getSelectedIndex()<0){
            return;
        }
        HashMap<String, Object> disMap = followData.get(routeDataManager.getSelectedIndex());
        if(disMap == null || !disMap.containsKey("followState")){
            return;
        }
        // Unboxes the stored Boolean, so the value under "followState" must be a Boolean.
        Boolean followState = (Boolean) disMap.get("followState");
        if(followState && busDetailAdapter!=null){
            busDetailAdapter.notifyDataSetChanged();
        }
    }
}
