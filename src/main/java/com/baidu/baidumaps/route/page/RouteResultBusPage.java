/*
 * Shows the bus plan list and sends user actions through a BusRouteController. The page registers
 * with the controller in onCreate and unregisters in onDestroy. Searches started from the top bar,
 * the strategy dialog or the realtime tick report back through update(). Depending on the code,
 * update() rebuilds the list, opens a result page or shows an error. Tapping a plan stores its
 * position in RouteSearchManager before the detail page opens. Realtime refresh runs only between
 * onResume and onPause.
 */
package com.baidu.baidumaps.route.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.adapter.RouteBusPreferencesAdapter;
import com.baidu.baidumaps.route.controller.BusRouteController;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusStrategyMapper;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * 公交方案列表：点方案看详情；可换公交策略，或改查驾车、步行；有实时公交时定时刷新。
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultBusPage extends BasePage {
    /**
     * Created in onCreate, so every later callback depends on onCreate having run.
     */
    private BusRouteController controller;
    private View rootView;
    /**
     * The SimpleAdapter holds this list by reference. refreshList must change it in place with
     * clear and addAll rather than replace it, or the adapter would keep showing the old list.
     */
    private final ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new BusRouteController();
        controller.registerView(this);
        controller.registerObservers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.route_bus_result, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are applied only on first arrival. When coming back from a child page, the
        // controller keeps its current state and is not reset to the original query.
        if (!isNavigateBack() && getArguments() != null) {
            controller.restoreFromBundle(getArguments());
        }
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back hands the controller's current state to the previous page.
                goBack(controller.saveToBundle());
            }
        });
        view.findViewById(R.id.layout_topbar_middle_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each search action returns whether a search was started. showProgress turns that
                // into either a progress dialog or a failure toast.
                showProgress(controller.addRoute());
            }
        });
        view.findViewById(R.id.layout_topbar_middle_foot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(controller.removeRoute());
            }
        });
        view.findViewById(R.id.route_strategy_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseStrategy();
            }
        });
        ListView list = (ListView) view.findViewById(R.id.ListView_bus_plans);
        // Each row binds the ItemTitle and ItemText keys of a title map, which are the keys
        // BusRouteBuilder fills for each plan.
        adapter = new SimpleAdapter(getActivity(), items, R.layout.route_plan_item,
                new String[]{"ItemTitle", "ItemText"}, new int[]{R.id.ItemTitle, R.id.ItemText});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // items is copied in order from the manager's title list, so a row's list position
                // is also the plan's position there.
                RouteSearchManager.getInstance().setBusIndex(position);
                Bundle bundle = controller.saveToBundle();
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        RouteResultBusDetailPage.class.getName(), bundle);
            }
        });
        // Fills the list from whatever results the manager already holds, so the page shows data
        // without waiting for an update.
        refreshList();
    }

    /**
     * parseRoutes runs first so the manager's title items are current before they are copied. The
     * empty-state view shows when zero plans result.
     */
    private void refreshList() {
        controller.parseRoutes();
        items.clear();
        items.addAll(RouteSearchManager.getInstance().getTitleListItems());
        adapter.notifyDataSetChanged();
        ((TextView) rootView.findViewById(R.id.tv_topbar_middle_detail)).setText(controller.getRouteQuery());
        ((TextView) rootView.findViewById(R.id.route_strategy_text)).setText(controller.getRouteDescription());
        rootView.findViewById(R.id.tv_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void chooseStrategy() {
        // Strategy keys 1 and 5 share one dialog row. A current key of 5 is shown as row 1, and
        // picking row 1 writes key 5 back. Any other key, such as 3, maps to the same row number
        // and back unchanged.
        final int current = BusStrategyMapper.getStrategyKey(controller.getSearchParam().mBusStrategy);
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(new RouteBusPreferencesAdapter(getActivity(), current == 5 ? 1 : current), 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The search param is updated before saveRoute is called, and
                                // saveRoute's boolean result drives showProgress.
                                controller.getSearchParam().mBusStrategy = BusStrategyMapper.toBusStrategy(which == 1 ? 5 : which);
                                showProgress(controller.saveRoute());
                            }
                        }).show();
    }

    private void showProgress(boolean started) {
        if (started) {
            // The controller's cancel listener lets the user cancel the dialog. update() dismisses
            // it for every result code except 16.
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", controller.cancelListener);
        } else {
            MToast.show(getActivity(), "搜索失败");
        }
    }

    /** 10 新的公交方案，18/9 改查的驾车或步行，19 跨城，16 实时公交到点重查，0/-1 出错；其余（如分享短串7）不归本页 */
    @Override
    public void update(Observable observable, Object data) {
        // data must be a non-null Integer; anything else fails on this cast.
        int type = (Integer) data;
        // Code 16 is the realtime tick, not a search started through showProgress, so it leaves
        // any open dialog alone.
        if (type != 16) {
            MProgressDialog.dismiss();
        }
        switch (type) {
            case 10:
                refreshList();
                break;
            case 16:
                // Logs the tick, then calls saveRoute again. Its boolean is ignored here, so a
                // failed restart shows no toast.
                controller.setTickLog();
                controller.saveRoute();
                break;
            case 18:
                navigate(RouteResultDetailMapPage.class.getName(), controller.buildBusBundle());
                break;
            case 9:
                navigate(RouteResultDetailMapPage.class.getName(), controller.buildWalkBundle());
                break;
            case 19:
                navigate(RouteResultCityCrossBusPage.class.getName(), controller.buildTransitBundle(getActivity()));
                break;
            case 0:
            case -1:
                // The error text comes from the manager's last recorded error code.
                MToast.show(getActivity(), SearchResolver.getInstance().getSearchErrorInfo(
                        RouteSearchManager.getInstance().searchResultError));
                break;
            default:
                break;
        }
    }

    /**
     * A null bundle skips navigation and shows no message.
     */
    private void navigate(String page, Bundle bundle) {
        if (bundle != null) {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), page, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.refreshRealtime(getActivity());
    }

    @Override
    public void onPause() {
        // Stops realtime updates before the superclass pause runs.
        controller.stopRealtimeUpdate();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Observers are removed before the view is unregistered, the reverse of the order in
        // onCreate.
        controller.unregisterObservers();
        controller.unRegisterView(this);
        super.onDestroy();
    }

    @Override
    public String getPageLogTag() {
        return "BusRouteListPG";
    }
}
