/*
 * Shows one transit line's details: its name, service hours or vehicle type, working-time rows,
 * fare, a list of stations scrolled to the one marked nearest, and a contributor entry. Page
 * arguments and the cached search result are copied into the shared PoiLineDataManager model, then
 * showLineDetail renders the first line entry. Between onResume and onPause the page listens to
 * the search resolver as an Observer and to the default EventBus. An integer code in update then
 * re-renders the line, shows an error, or opens the map page. Pull-to-refresh, station clicks and
 * signal events all issue requests whose answers come back through update.
 */
package com.baidu.baidumaps.poi.page;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.beans.SignalEvent;
import com.baidu.baidumaps.common.util.ViewUtils;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.poi.util.BusVehicleTypes;
import com.baidu.baidumaps.poi.adapter.PoiLineDetailAdapter;
import com.baidu.baidumaps.poi.controller.PoiLineDataManager;
import com.baidu.baidumaps.poi.widget.RefreshableView;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.BusDetailResult.OneLineInfo;
import com.baidu.platform.comapi.search.BusDetailResult.OneLineInfo.Station;
import com.baidu.platform.comapi.search.BusDetailResult.OneLineInfo.Station.SubwayInfo;
import com.baidu.platform.comapi.search.BusDetailResult.OneLineInfo.UgcInfo;
import com.baidu.platform.comapi.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as click listener for the top bar, item listener for the station list, refresh listener,
 * Binder for annotated click methods and Observer of search results.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiLineDetailPage extends BaseGPSOffPage implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshableView.OnRefreshListener2,Binder ,Observer {

    /**
     * Taken in onCreate but registered only from onResume to onPause, so events reach the page
     * only while it is resumed.
     */
    private EventBus eventBus;

    /**
     * Built in onCreateView. It reads scrollOffset when it runs, not when it is posted.
     * onDestroyView removes it so a pending scroll cannot touch a discarded view.
     */
    private Runnable scrollRunnable;

    private RefreshableView refreshableView;

    private LinearLayout operationLayout;

    private LinearLayout busStarLayout;
    private TextView busBuildText;
    private TextView busUpdateText;

    private View pageView = null;
    private ListView passbyListView = null;
    /**
     * The adapter holds this exact list, and showLineDetail clears and refills it in place.
     * Assigning a new list after the adapter is built would detach the two.
     */
    private List<HashMap<String, Object>> stationItems = new ArrayList<>();
    private PoiLineDetailAdapter adapter = null;
    private RelativeLayout subwayCityLayout = null;
    private TextView lineNameText = null;
    private TextView startTimeText = null;
    private TextView endTimeText = null;
    private TextView specialVehicleText = null;
    private LinearLayout realTimeIconLayout = null;//实时图标
    private TextView headerText = null;
    private TextView footerText = null;
    private TextView trafficPriceText = null;
    private TextView singleLineText = null;
    private TextView topRightMapText = null;

    /**
     * Holds the state shared across the page (result, city id, navigation flags) and issues the
     * station, line-detail and map requests.
     */
    private PoiLineDataManager lineDataModel = new PoiLineDataManager(); // 公交列表数据处理；
    private Dialog loadingDialog = null;
    private ScrollView scrollView = null;
    /**
     * Pixel offset for the outer ScrollView, not a list index; set in showLineDetail.
     */
    private int scrollOffset = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = EventBus.getDefault();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false; the page framework attaches the returned view.
        pageView = inflater.inflate(R.layout.poi_linedetail_page, container, false);
        lineNameText = (TextView) pageView.findViewById(R.id.PoiLineName);
        startTimeText = (TextView) pageView.findViewById(R.id.start_time);
        endTimeText = (TextView) pageView.findViewById(R.id.end_time);
        specialVehicleText = (TextView)pageView.findViewById(R.id.special_vehicle);
        operationLayout = (LinearLayout)pageView.findViewById(R.id.operation_text);
        realTimeIconLayout = (LinearLayout)pageView.findViewById(R.id.real_time_icon);
        subwayCityLayout = (RelativeLayout) pageView.findViewById(R.id.SubwayCity);
        // Looked up inside the subway-city layout rather than the whole page view.
        singleLineText = (TextView) subwayCityLayout.findViewById(R.id.tv_listitem_singleline_text);
        passbyListView = (ListView) pageView.findViewById(R.id.PassbySubwayline);
        scrollView = (ScrollView) pageView.findViewById(R.id.scrollView1);
        refreshableView = (RefreshableView)pageView.findViewById(R.id.poi_refreshable);
        refreshableView.setOnRefreshListener(this);
        trafficPriceText = (TextView) pageView.findViewById(R.id.bussubwayprice);
        topRightMapText = (TextView) pageView.findViewById(R.id.tv_topbar_right_map);

        // Must exist before the adapter is built, because the adapter keeps this instance.
        stationItems = new ArrayList<>();
        // The "ItemText" key here must match the key showLineDetail writes into each station map,
        // or rows render empty.
        adapter = new PoiLineDetailAdapter(getActivity(), stationItems, R.layout.poibusresult_listitems,
                new String[] {"ItemText"}, new int[] { R.id.TextView01 });
        passbyListView.setAdapter(adapter);
        pageView.findViewById(R.id.tv_topbar_right_map).setOnClickListener(this);
        pageView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
        scrollRunnable = new Runnable() {
            public void run() {
                scrollToPosition(scrollOffset);
            }
        };

        //公交线路众包入口
        busStarLayout = (LinearLayout) pageView.findViewById(R.id.ll_bus_star);
        busBuildText = (TextView) pageView.findViewById(R.id.tv_bus_star_build);
        busUpdateText = (TextView) pageView.findViewById(R.id.tv_bus_star_update);
        return pageView;
    }

    /**
     * Scrolls vertically to an absolute pixel position; callers convert the station index to
     * pixels first.
     */
    private void scrollToPosition(int position) {
        scrollView.scrollTo(0, position);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The clicked position is both logged and used as the station index for the search. The
        // progress dialog stays up until update dismisses it on the next notification.
        ControlLogStatistics.getInstance().addArg("listitem_index", arg2);
        ControlLogStatistics.getInstance().addLog("BLDPG.buslineInfoListCell");
        MProgressDialog.show(getActivity(),null,"正在搜索您所需的信息...");
        lineDataModel.searchStation(arg2);
    }

    /**
     * Returns early without touching any view when there is no result or no line entry. Only the
     * first entry is shown. With no stations, the list is emptied and refreshed but the header
     * views keep whatever an earlier render set.
     */
    private void showLineDetail(boolean showBubble) {

        if (lineDataModel.getModel().busDetailResult == null || lineDataModel.getModel().busDetailResult.getDetails().isEmpty()) {
            return;
        }

        OneLineInfo line = lineDataModel.getModel().busDetailResult.getDetails(0);
        int rtinfoSY = lineDataModel.getModel().busDetailResult.rtinfoSY;

        stationItems.clear();
        List<Station> stations = line.getStations();
        if (stations == null || stations.isEmpty()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }

        // Four slots, of which only the first two (start and end time) are filled; the array is
        // handed to the adapter as is.
        String[] lineColorStart = new String[4];
        if(line.starttime!=null)
            lineColorStart[0] = line.starttime;
        if(line.endtime!=null)
            lineColorStart[1] = line.endtime;

        lineNameText.setText(line.name);
        // A non-null vehicle-type text replaces both time labels; otherwise each time label is
        // hidden when its value is empty.
        Spanned specialVehicleType = BusVehicleTypes.getVehicleTypeText(line.kindtype);
        if(specialVehicleType != null){
            specialVehicleText.setVisibility(View.VISIBLE);
            specialVehicleText.setText(specialVehicleType);
            startTimeText.setVisibility(View.GONE);
            endTimeText.setVisibility(View.GONE);
        } else {
            specialVehicleText.setVisibility(View.GONE);
            if (TextUtils.isEmpty(line.starttime)) {
                startTimeText.setVisibility(View.GONE);
            } else {
                startTimeText.setVisibility(View.VISIBLE);
                startTimeText.setText(line.starttime);
            }
            if (TextUtils.isEmpty(line.endtime)) {
                endTimeText.setVisibility(View.GONE);
            } else {
                endTimeText.setVisibility(View.VISIBLE);
                endTimeText.setText(line.endtime);
            }
        }

        List<String> wktext = line.workingTimeDesc;
        // Two dp converted to pixels for the current density; used as top and bottom padding of
        // each working-time row.
        int dip_2 = DensityUtils.dip2px(2, AppContext.getContext());
        if(wktext == null || wktext.isEmpty()) {
            operationLayout.setVisibility(View.GONE);
        } else {
            operationLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a re-render after refresh from appending duplicate rows.
            operationLayout.removeAllViews();
            for(int i = 0; i < wktext.size(); i++) {
                TextView wkTime = new TextView(getActivity());
                // The first row gets the darker color and every later row the lighter one.
                if (i == 0) {
                    wkTime.setTextColor(Color.parseColor("#313233"));
                } else {
                    wkTime.setTextColor(Color.parseColor("#7a7c80"));
                }
                wkTime.setPadding(0, dip_2, 0, dip_2);
                wkTime.setGravity(Gravity.CENTER_VERTICAL);
                wkTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                wkTime.setText(wktext.get(i));
                operationLayout.addView(wkTime);
            }
        }

        //公交实时性图标是否显示
        if(lineDataModel.getRealTimeLineCount() > 0){
            realTimeIconLayout.setVisibility(View.GONE);
        } else {
            realTimeIconLayout.setVisibility(View.GONE);
        }
        //公交票价显示
        String drawPrice = "" ;
        try {
            // maxprice is divided by 100 and printed with two decimals, e.g. 250 becomes "2.50元".
            // A formatting failure is logged and drawPrice keeps its initial value.
            drawPrice = String.format("%.2f元", line.maxprice / 100.f);
        }catch (Exception e) {
            Logger.log("BusLineActivity",e.getMessage());
        }


        int isDisplay = line.getIsDisplay() ;
        // The price row is shown only when the display flag is 1.
        if(isDisplay == 1)  {
            trafficPriceText.setVisibility(View.VISIBLE);
            // The month-ticket suffix is chosen by ismonticket; both variants share the same fare
            // prefix.
            if (line.ismonticket) {
                trafficPriceText.setText("票价：  " + drawPrice + " |月票信息：允许月票");
            } else {
                trafficPriceText.setText("票价：  " + drawPrice + " |月票信息：不允许月票");
            }
        } else {
            trafficPriceText.setVisibility(View.GONE);
        }

        // Parallel arrays indexed by station position, handed to the adapter together after the
        // loop.
        String[] lineStationNames = new String[stations.size()];
        int[] realTimeArray = new int[stations.size()];
        List<ArrayList<SubwayInfo>> subWayInfos = new ArrayList<>();
        for (int i = 0; i < stations.size(); i++) {
            lineStationNames[i] = String.format("%s", stations.get(i).name);

            // Stations without valid real-time info get 0; otherwise the next-vehicle flag is
            // copied as is.
            if(!stations.get(i).hasValidRealTimeInfo()){
                realTimeArray[i] = 0;
            } else {
                realTimeArray[i] = stations.get(i).realTimeInfo.nextVehicle.has_next_vehicle;
            }

            Map<String, Object> item = new HashMap<>();

            // The list row keeps the plain name while the adapter's names array gets the nearest
            // marker. With nearestStationIdx 2 only entry 2 is suffixed; a negative index matches
            // no station.
            if (line.nearestStationIdx == i) {
                item.put("ItemText", lineStationNames[i]);
                lineStationNames[i] = lineStationNames[i] + "(离我最近)";

            } else {
                item.put("ItemText", lineStationNames[i]);
            }
            subWayInfos.add(stations.get(i).subwaysInfo);
            stationItems.add((HashMap<String, Object>) item);
        }
        int currentIndex = line.nearestStationIdx;
        // Called after the station list is rebuilt and before the adapter is given the new arrays.
        lineDataModel.onStationsUpdated();
        if (adapter != null) {
            adapter.setStationInfo(lineStationNames, lineColorStart, rtinfoSY,line.nearestStationIdx,subWayInfos, realTimeArray);
            adapter.notifyDataSetChanged();
        }

        // 滚动到离我最近的站点
        int itemHeight = ViewUtils.getListViewHeight(passbyListView)/adapter.getCount();
        if (currentIndex >= 0  && itemHeight>0) {
            scrollOffset = itemHeight*currentIndex;
            scrollView.postDelayed(scrollRunnable,100);
        }

        // 展示公交线路众包入口
        List<UgcInfo> ugcInfoList = line.getUgcInfoList();
        // One entry: type 1 fills the "added" text and type 2 fills the "contributed" text, each
        // only when a user name is present. Two entries: types 1 and 2 in either order fill both,
        // and two type-2 entries show only the first user. Other sizes or types show the layout
        // with its texts unchanged.
        if (ugcInfoList != null && !ugcInfoList.isEmpty()) {
            busStarLayout.setVisibility(View.VISIBLE);
            int ugcInfoSize = ugcInfoList.size();
            if (ugcInfoSize == 1) {
                UgcInfo ugcInfo = ugcInfoList.get(0);
                if (ugcInfo.type == 1) {
                    if (!TextUtils.isEmpty(ugcInfo.user)) {
                        busBuildText.setText("@" + ugcInfo.user + " 添加了该线路");
                        busBuildText.setVisibility(View.VISIBLE);
                    }
                } else if (ugcInfo.type == 2) {
                    if (!TextUtils.isEmpty(ugcInfo.user)) {
                        busUpdateText.setText("@" + ugcInfo.user + " 贡献了该线路信息");
                        busUpdateText.setVisibility(View.VISIBLE);
                    }
                }
            } else if (ugcInfoSize == 2) {
                UgcInfo ugcInfo = ugcInfoList.get(0);
                UgcInfo ugcInfo1 = ugcInfoList.get(1);
                int type = ugcInfo.type;
                int type1 = ugcInfo1.type;
                if (type == 1 && type1 == 2) {
                    busBuildText.setText("@" + ugcInfo.user + " 添加了该线路");
                    busBuildText.setVisibility(View.VISIBLE);
                    busUpdateText.setText("@" + ugcInfo1.user + " 贡献了该线路信息");
                    busUpdateText.setVisibility(View.VISIBLE);
                } else if (type == 2 && type1 == 1) {
                    busBuildText.setText("@" + ugcInfo1.user + " 添加了该线路");
                    busBuildText.setVisibility(View.VISIBLE);
                    busUpdateText.setText("@" + ugcInfo.user + " 贡献了该线路信息");
                    busUpdateText.setVisibility(View.VISIBLE);
                } else if (type == 2 && type1 == 2) {
                    busUpdateText.setText("@" + ugcInfo.user + " 贡献了该线路信息");
                    busUpdateText.setVisibility(View.VISIBLE);
                }
            }

        }
        // Attached on every render whether or not contributor info exists. It opens the line's web
        // page only when the line uid is non-empty.
        busStarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(line.uid)) {
                    String url = "http://map.example/zt/y2014/gjjdzx/mobile/?uid=" + line.uid;
                    openWebUrl(url);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels a scroll still pending from the delayed post.
        if(scrollView!=null&&scrollRunnable!=null){
            scrollView.removeCallbacks(scrollRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering both sources here stops resolver and bus notifications from reaching a
        // paused page; onResume registers them again.
        eventBus.unregister(this);
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public String getPageLogTag() {
        return "BLDPG";
    }

    /**
     * The notification object must be an Integer, or the cast throws ClassCastException. The
     * progress dialog is dismissed for every code, including codes that fall to the default case.
     */
    @Override
    public void update(Observable o, Object object) {

        int type = (Integer)object;
        MProgressDialog.dismiss();
        switch (type) {
            case 0:
                // Code 0 reads the resolver's last error and shows its message as a toast.
                int errcode = SearchResolver.getInstance().getSearchResultError();
                MToast.show(getActivity(),
                        SearchResolver.getInstance().getSearchErrorInfo(errcode));
                break;
            case 12:
                // Code 12 re-reads the cached result, re-renders, and ends an active
                // pull-to-refresh.
                if (SearchResolver.getInstance().querySearchResult(
                        12, 1) != null) {
                    lineDataModel.getModel().busDetailResult = (BusDetailResult) SearchResolver
                            .getInstance().querySearchResult(
                                    12, 1);
                    showLineDetail(true);
                    if (refreshableView!= null &&refreshableView.isRefreshing()) {
                        refreshableView.onRefreshComplete();
                    }
                }
                break;
            case 6:
                // Code 6 opens the line map page with the POI index, search key and city id from
                // the model.
                Bundle bundle = new Bundle();
                bundle.putInt("poi_index", lineDataModel.getModel().poiIndex);
                bundle.putBoolean("from_busline", false);
                bundle.putString("search_key", lineDataModel.getModel().searchKey);
                bundle.putInt("city_id", lineDataModel.getModel().cityId);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        BusLineMapPage.class.getName(), bundle);
                 break;
            default:
                break;
        }
    }

    /**
     * ActionBinding in onViewCreated routes clicks on this view here. It makes the same choice as
     * the top-right map button: go back when opened from the map, otherwise show the line map.
     */
    @Binding(@Id(R.id.LinearLayout01))
    private void onViewsClick(View view) {

        if (view.getId() == R.id.LinearLayout01) {
            if(lineDataModel.getModel().fromMap) {
                goBack();
            } else {
                lineDataModel.showBusLineMap();
            }
        }
    }

    /**
     * Required by Binder; nothing is needed once binding completes.
     */
    @Override
    public void onBinded() { }

    /**
     * Order matters: bind annotated clicks, attach the item listener, copy arguments into the
     * model, load the cached result, initialise the data manager with the activity, then render.
     * With no arguments the model keeps its defaults.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new ActionBinding(this,view).startBinding();
        passbyListView.setOnItemClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            lineDataModel.getModel().cityId = bundle.getInt("city_id");
            lineDataModel.getModel().fromPoiList = bundle.getBoolean("from_poi_list", false);
            lineDataModel.getModel().searchKey = bundle.getString("search_key");
        }
        lineDataModel.getModel().busDetailResult = (BusDetailResult) SearchResolver.getInstance().querySearchResult(
                12, 1);
        lineDataModel.init(getActivity());
        showLineDetail(true);
    }

    /**
     * getPageArguments is read after super stores the bundle. fromMap is set only here, and
     * fromPoiList is set here and again in onViewCreated.
     */
    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        Bundle bundle = getPageArguments();
        if(bundle != null) {
            lineDataModel.getModel().fromPoiList = bundle.getBoolean("from_poi_list", false);
            lineDataModel.getModel().fromMap = bundle.getBoolean("from_map",false);
        }
    }

    /**
     * Reads fromPoiList, which setArguments fills before the view exists.
     */
    @Override
    public int[] getCustomAnimations() {
        // When the global animation flag is off, all four transitions are 0. Otherwise the page
        // slides vertically, unless it was opened from the POI list, which keeps the base
        // animations.
        if (!GlobalConfig.getInstance().isAnimationEnabled()) {
            return new int[] {0, 0, 0, 0};
        } else if (!lineDataModel.getModel().fromPoiList){
            return new int[] {R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_bottom};
        } else {
            return super.getCustomAnimations();
        }
    }

    /**
     * Requests the line detail with true when a signal event arrives and the page still has an
     * activity; pull-to-refresh passes false instead.
     */
    private void onEventMainThread(SignalEvent event) {
        if (event != null && getActivity() != null && event != null) {
            lineDataModel.requestLineDetail(true);
        }
    }

    /**
     * Both buttons log or navigate immediately. The map button repeats the fromMap choice made by
     * onViewsClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topbar_left_back:
                goBack();
                break;
            case R.id.tv_topbar_right_map:
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".toMapBt");
                if (lineDataModel.getModel().fromMap) {
                    goBack();
                } else {
                    lineDataModel.showBusLineMap();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The answer arrives through update with code 12, which also ends the refresh animation.
     */
    @Override
    public void onRefresh(RefreshableView view) {
        if (lineDataModel != null) {
            lineDataModel.requestLineDetail(false);
        }
    }

    /**
     * Passes the address to the web shell page under the "webview_url" key.
     */
    private void openWebUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
    }

}
