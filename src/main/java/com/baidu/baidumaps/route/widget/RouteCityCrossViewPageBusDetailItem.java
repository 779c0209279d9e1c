/*
 * Builds one page of a cross-city transit plan detail: it inflates a layer, then shows either an
 * expandable train/plane list or a flat coach list, chosen by GeoUtils.getCrossCityBusType() (2
 * selects coach). setupListViews wires click listeners and then calls setupAdapters, which
 * attaches the matching adapter and sets the list height to the full measured content height. Row
 * taps post the shared RouteData on the default EventBus with type 1026 and a "positionInAll"
 * bundle, while a tap on the top view posts type 1019. updateHeader fills the top header from a
 * separate list of plan summaries. The expandable list's height changes on expand and collapse use
 * per-group child heights cached during measuring.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.route.RouteData;
import com.baidu.baidumaps.route.adapter.RouteCityCrossBusDetailLongBusAdapter;
import com.baidu.baidumaps.route.adapter.RouteCityCrossBusDetailTrainPlaneAdapter;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 跨城市公交方案详情单页
 *
 */
public class RouteCityCrossViewPageBusDetailItem extends FrameLayout implements
    View.OnClickListener {
    /**
     * Stays null when the constructor receives a null context, and in that case no views are built
     * at all.
     */
    private Context context = null;
    private EventBus eventBus = null;
    /**
     * One RouteData instance is reused for every post, so its type and bundle are overwritten
     * before each eventBus.post.
     */
    private RouteData pageTask = null;
    private RouteCityCrossBusDetailTrainPlaneAdapter trainPlaneAdapter;
    private RouteCityCrossBusDetailLongBusAdapter longBusAdapter;
    private RouteCityCrossDetailTrainPlaneListView trainPlaneListView = null;
    private RouteCityCrossDetailBusListView longBusListView = null;
    /**
     * The same list object is handed to the adapters. In coach mode, removeDuplicateHeader may
     * remove its first entry before the adapter is created.
     */
    private ArrayList<HashMap<String, Object>> busDetailList;
    private int busIndex;
    /**
     * Used as the AT_MOST width when measuring rows to compute list heights.
     */
    private int screenWidth;
    private View rootView;
    private View topView;
    private LinearLayout airTrainLayout;
    private LinearLayout longBusLayout;
    /**
     * Maps a group position to the summed measured height of that group's children.
     * adjustExpandableListHeight fills it, and the group click handler reads it when it grows or
     * shrinks the list.
     */
    private HashMap<Integer, Integer> childHeights = new HashMap<Integer, Integer>();

    public RouteCityCrossViewPageBusDetailItem(final Context context,
            final ArrayList<HashMap<String, Object>> busDetailListItem, final int busindex) {
        super(context);
        if (context != null) {
            this.context = context;

            WindowManager wm = (WindowManager) this.context.getSystemService(
                    Context.WINDOW_SERVICE);
            // The display width is read once, so later rotation does not update the measuring
            // width.
            screenWidth = wm.getDefaultDisplay().getWidth();
            busDetailList = busDetailListItem;
            busIndex = busindex;

            eventBus = EventBus.getDefault();
            pageTask = new RouteData();

            initView(context);
        }
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(
            R.layout.route_citycross_busdetail_viewpage_layer, null);
        // The listeners set here read trainPlaneAdapter and longBusAdapter, which are only
        // assigned in setupAdapters at the end of this method. This works because clicks arrive
        // only after construction has finished.
        setupListViews();
        findTopViews();
        addView(rootView);
    }

    private void setupListViews() {
        // Any type other than 2 takes the train/plane branch. updateHeader further separates type
        // 1 (aircraft icon) from the rest (train icon).
        if (GeoUtils.getCrossCityBusType() != 2) {
            rootView.findViewById(R.id.listview_busroute_coach).setVisibility(View.GONE);;
            trainPlaneListView = (RouteCityCrossDetailTrainPlaneListView) rootView
                    .findViewById(R.id.listview_busroute);
            trainPlaneListView.setGroupIndicator(null);
            trainPlaneListView.setVisibility(View.VISIBLE);
            trainPlaneListView.setData(busDetailList);
            int dutarion = 0;
            ArrayList<HashMap<String, Object>> titleListItems = RouteSearchManager
                    .getInstance().getTitleListItems();
            if (GeoUtils.isValidIndex(titleListItems, busIndex)) {
                List<HashMap<String, Object>> list = (List) titleListItems.get(busIndex).get(
                        "route_bus_cross_city_info");
                dutarion = 0;
            }
            trainPlaneListView.setDuration(dutarion);
            trainPlaneListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(final ExpandableListView parent,
                        final View v, final int groupPosition,
                        final int childPosition, final long id) {
                    // Returns true (consumed) only when the child map has an "index" key. A null
                    // map makes containsKey throw, and the catch treats that case like a missing
                    // key, so the click falls through to default handling.
                    final HashMap<String, Object> hashMap = trainPlaneAdapter.getChildItem(
                            groupPosition, childPosition);
                    boolean ret = true;

                    boolean isContainIndex = true;

                    try {
                        if (!hashMap.containsKey("index")) {
                            isContainIndex = false;
                        }
                    } catch (Exception e) {
                        isContainIndex = false;
                    }

                    if (!isContainIndex || !ret) {
                        ret = false;
                    } else {
                        pageTask.type = 1026;
                        final Bundle bundle = new Bundle();
                        // The target position is the "index" value stored in the row's map, not
                        // the child's position in the list.
                        bundle.putInt("positionInAll", (Integer) hashMap.get("index"));

                        pageTask.setBundle(bundle);
                        eventBus.post(pageTask);

                        ret = true;
                    }

                    return ret;
                }
            });
            trainPlaneListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(final ExpandableListView parent,
                        final View v, final int groupPosition, final long id) {
                    final HashMap<String, Object> group = (HashMap<String, Object>) trainPlaneAdapter
                            .getGroupItem(groupPosition);
                    // Types 1, 2 and 6 navigate to the step stored in the group's "index". Types
                    // 3, 4 and 5 are expandable groups whose toggle changes the list height.
                    int type = trainPlaneAdapter.getGroupItemType(groupPosition);
                    switch (type) {
                        case 1:
                        case 2:
                        case 6:
                            pageTask.type = 1026;
                            final Bundle bundle = new Bundle();
                            bundle.putInt("positionInAll", (Integer) group.get("index"));

                            pageTask.setBundle(bundle);
                            eventBus.post(pageTask);
                            break;
                        case 3:
                        case 4:
                        case 5:
                            ControlLogStatistics.getInstance().addLog("CrossCityBusDPG.expandCell");
                            ViewGroup.LayoutParams params = trainPlaneListView
                                    .getLayoutParams();
                            // The listener runs before the list toggles the group, so an expanded
                            // group is about to collapse. For example, with height 400 and cached
                            // children 120, a collapsed group grows the list to 520, and
                            // collapsing it again returns it to 400.
                            if (trainPlaneListView.isGroupExpanded(groupPosition)) {
                                params.height -= childHeights
                                        .get(groupPosition);
                            } else {
                                params.height += childHeights
                                        .get(groupPosition);
                            }
                            // If the height is not positive, the whole height is recomputed
                            // instead. That recomputation counts group rows only, which matches
                            // the all-collapsed height.
                            if (params.height > 0)
                                trainPlaneListView.setLayoutParams(params);
                            else
                                adjustExpandableListHeight(trainPlaneListView);
                            break;
                    }
                    // Returning false lets ExpandableListView perform the actual expand or
                    // collapse after the height change.
                    return false;
                }
            });
        } else {
            rootView.findViewById(R.id.listview_busroute).setVisibility(View.GONE);
            longBusListView = (RouteCityCrossDetailBusListView) rootView
                    .findViewById(R.id.listview_busroute_coach);
            longBusListView.setVisibility(View.VISIBLE);
            longBusListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> parent,
                                final View view, final int position, final long id) {
                            if (null != longBusAdapter) {
                                // The log argument is "bus" when the view type is 1 or 3 and
                                // "foot" for any other type. A type of 1 is rewritten to 3, and
                                // other types are re-read unchanged.
                                int type = longBusAdapter.getItemViewType(position);
                                if (type == 1)
                                    type = 3;
                                else
                                    type = longBusAdapter.getItemViewType(position);
                                ControlLogStatistics.getInstance()
                                        .addArg("type", type == 3 ? "bus" : "foot");
                            }
                            ControlLogStatistics.getInstance().addArg("index", position);
                            ControlLogStatistics.getInstance().addLog("BusRouteDPG.cell");
                            pageTask.type = 1026;
                            final Bundle bundle = new Bundle();
                            // Unlike the train/plane branch, the coach branch sends the raw list
                            // position. If the first entry was removed as a duplicate, this
                            // position counts from the trimmed list.
                            bundle.putInt("positionInAll", position);

                            pageTask.setBundle(bundle);
                            eventBus.post(pageTask);
                        }
                    });
        }
        setupAdapters();
    }

    private void setupAdapters() {
        if (GeoUtils.getCrossCityBusType() != 2) {
            trainPlaneAdapter = new RouteCityCrossBusDetailTrainPlaneAdapter(
                    context, busDetailList);
            trainPlaneListView.setAdapter(trainPlaneAdapter);
            trainPlaneAdapter.setListView(trainPlaneListView);
            // Heights are computed right after the adapter is attached, because the measuring
            // loops build rows through the adapter.
            adjustExpandableListHeight(trainPlaneListView);
        } else {
            // Must run before the adapter is built so that the adapter and row positions never
            // include the removed entry.
            removeDuplicateHeader();
            longBusAdapter = new RouteCityCrossBusDetailLongBusAdapter(
                    context, busDetailList);
            longBusListView.setAdapter(longBusAdapter);
            longBusAdapter.setListView(longBusListView);
            adjustListViewHeight(longBusListView);
        }
    }

    private void removeDuplicateHeader() {
        // Reads entries 0 and 1, so the list needs at least two items.
        HashMap<String, Object> hashMap = busDetailList.get(0);
        HashMap<String, Object> nextStepInfo = busDetailList.get(1);
        // The two fallbacks differ ("1" and "2"). The first entry is removed only when its
        // instruction text equals the start text of a second entry of ItemType 6; for example, if
        // both are "X", entry 0 is dropped.
        String str0 = hashMap.containsKey("ItemInstrution") ? (hashMap.get("ItemInstrution") == null ? "1" : hashMap.get("ItemInstrution").toString()) : "1";
        String str1 = "2";
        if (((Integer)nextStepInfo.get("ItemType"))==6) {
            Bus.Routes.Legs.Steps.Step.DictInstruction dictinfo = (Bus.Routes.Legs.Steps.Step.DictInstruction) nextStepInfo.get("step_dictinstructions");
            str1 = dictinfo.getStartText();
        }
        if (str0.equals(str1)) {
            busDetailList.remove(0);
        }
    }

    /**
     * Sets the list height to the sum of all row heights so every row fits without the list
     * scrolling itself.
     */
    private void adjustListViewHeight(final ListView mListView) {
        final BaseAdapter listAdapter = (BaseAdapter) mListView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            final ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Each row is built fresh (no convertView) purely to be measured, and it is never
                // added to the list.
                View listItem = listAdapter.getView(i, null, mListView);

                if (listItem != null) {
                    if (listItem instanceof ViewGroup) {
                        // LayoutParams here resolves to FrameLayout.LayoutParams through the
                        // enclosing class, and it gives each row wrap-content size before
                        // measuring.
                        listItem.setLayoutParams(new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
                    }

                    // The height spec 0 means UNSPECIFIED, so each row reports its full natural
                    // height within the screen width.
                    listItem.measure(
                            MeasureSpec.makeMeasureSpec(screenWidth,
                                    MeasureSpec.AT_MOST), 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }

            params.height = totalHeight;
            mListView.setLayoutParams(params);
        }
    }

    /**
     * Sums only group row heights, which gives the collapsed height, and caches each group's total
     * child height in childHeights for the click handler. For example, groups of 80 and 80 px,
     * with group 0 having children of 60 and 60 px, give a height of 160 and childHeights {0:
     * 120}.
     */
    private void adjustExpandableListHeight(final ExpandableListView mListView) {
        // Uses the trainPlaneAdapter field rather than mListView's adapter, so it does nothing
        // until setupAdapters has assigned the field.
        if (trainPlaneAdapter != null) {
            int totalHeight = 0;
            final ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = 0;
            for (int i = 0; i < trainPlaneAdapter.getGroupCount(); i++) {
                View listItemGroup = trainPlaneAdapter.getGroupView(i, true, null,
                        mListView);

                if (listItemGroup != null) {
                    if (listItemGroup instanceof ViewGroup) {
                        listItemGroup.setLayoutParams(new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
                    }

                    listItemGroup.measure(
                            MeasureSpec.makeMeasureSpec(screenWidth,
                                    MeasureSpec.AT_MOST), 0);
                    totalHeight += listItemGroup.getMeasuredHeight();
                }

                int childHehght = 0;
                for (int j = 0; j < trainPlaneAdapter.getChildrenCount(i); j++) {
                    View listItemChild = trainPlaneAdapter.getChildView(i, j,
                            j == trainPlaneAdapter.getChildrenCount(i) - 1, null,
                            mListView);

                    if (listItemChild != null) {
                        if (listItemChild instanceof ViewGroup) {
                            listItemChild.setLayoutParams(new LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT));
                        }

                        listItemChild.measure(
                                MeasureSpec.makeMeasureSpec(screenWidth,
                                        MeasureSpec.AT_MOST), 0);
                        childHehght += listItemChild.getMeasuredHeight();
                    }
                }
                // The entry is written for every group, including groups without children, which
                // get 0.
                childHeights.put(i, childHehght);
            }

            params.height = totalHeight;
            mListView.setLayoutParams(params);
        }
    }

    private void findTopViews() {
        topView = rootView.findViewById(R.id.route_top_id);
        // View.findViewById matches the view itself first, so the click listener lands on topView
        // itself, and onClick handles it as route_top_id.
        topView.findViewById(R.id.route_top_id).setOnClickListener(this);
        airTrainLayout = (LinearLayout) topView.findViewById(R.id.detail_air_and_train);
        longBusLayout = (LinearLayout) topView.findViewById(R.id.detail_longbus);
    }

    /**
     * Returns without changes when listItems is null or position is out of range. Otherwise
     * exactly one of the two header layouts is shown, depending on the cross-city type.
     */
    public void updateHeader(ArrayList<HashMap<String, Object>> listItems, int position) {

        if (listItems == null || listItems.size() <= position || position < 0) {
            return;
        }
        HashMap<String, Object> hmHead = listItems.get(position);
        String start_time;
        String end_time;

        final int mCorssBusType = GeoUtils.getCrossCityBusType();
        if (mCorssBusType == 2) {
            airTrainLayout.setVisibility(GONE);
            longBusLayout.setVisibility(VISIBLE);
            start_time = (String) hmHead.get("start_time");
            start_time = GeoUtils.formatStartTime(start_time);
            String price = (String) hmHead.get("price");
            // Prefixes the yuan sign to the raw price string taken from the map.
            price = "" + "¥" + price;
            String startText = (String) hmHead.get("coach_start_name");

            String endText = (String) hmHead.get("coach_end_name");

            TextView start_dotime = (TextView) longBusLayout.findViewById(R.id.bus_time);
            TextView price_tv = (TextView) longBusLayout.findViewById(R.id.bus_price);
            TextView startmStart_tv = (TextView) longBusLayout.findViewById(R.id.item_start_name);
            TextView endmStart_tv = (TextView) longBusLayout.findViewById(R.id.item_end_name);

            start_dotime.setText(start_time);
            price_tv.setText(price);
            startmStart_tv.setText(startText);
            endmStart_tv.setText(endText);
            // The cast unboxes the stored value, so "issupportticket" is expected to hold an
            // Integer. The ticket button appears only for the value 1.
            if (hmHead.containsKey("issupportticket") && ((int) hmHead.get("issupportticket") == 1)) {
                longBusLayout.findViewById(R.id.buy_ticket).setVisibility(View.VISIBLE);
            } else {
                longBusLayout.findViewById(R.id.buy_ticket).setVisibility(View.GONE);
            }
            // Captured by the new listener below, which replaces the previous one on each call, so
            // a tap always uses the URL from the latest header.
            final String coachProviderUrl = hmHead.containsKey("coach_provider_url") ? (String) hmHead.get("coach_provider_url") : "";
            longBusLayout.findViewById(R.id.buy_ticket).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // An empty or missing URL makes the tap do nothing, and nothing is
                            // logged.
                            if (!TextUtils.isEmpty(coachProviderUrl)) {
                                StatisticsManager.getInstance().addLog(
                                        "CrossCityBusDPG.buyTicket");
                                GeoUtils.openUrl(context, coachProviderUrl);
                            }
                        }
                    });
        } else {
            airTrainLayout.setVisibility(VISIBLE);
            longBusLayout.setVisibility(GONE);
            // The title is rendered as HTML through Html.fromHtml, so markup in ItemTitle is
            // applied.
            String title = hmHead.get("ItemTitle").toString();
            start_time = (String) hmHead.get("start_time");
            end_time = (String) hmHead.get("end_time");
            Drawable iconDrable;
            if (mCorssBusType == 1) {
                iconDrable = this.getResources().getDrawable(R.drawable.route_crosscity_detail_aircraft_gray);
            } else {
                iconDrable = this.getResources().getDrawable(R.drawable.route_crosscity_detail_train_gray);
            }

            ImageView icon = (ImageView) airTrainLayout.findViewById(R.id.img_route_icon);
            TextView tvTitle = (TextView) airTrainLayout.findViewById(R.id.tv_route_title);
            TextView tvStartTime = (TextView) airTrainLayout.findViewById(R.id.tv_route_start_time);
            TextView tvReachTime = (TextView) airTrainLayout.findViewById(R.id.tv_route_reach_time);
            TextView tvTimeUsed = (TextView) airTrainLayout.findViewById(R.id.tv_time_used);

            icon.setImageDrawable(iconDrable);
            tvTitle.setText(Html.fromHtml(title));

            if (!TextUtils.isEmpty(start_time)) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // The time is appended as a span sized at 12 dip converted to pixels, followed by
                // a fixed suffix text.
                builder = GeoUtils.appendTimeSpan(start_time, builder, DensityUtils
                        .dip2px(12, AppContext.getContext()));
                builder.append("出发");
                tvStartTime.setText(builder);
            } else {
                tvStartTime.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(end_time)) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder = GeoUtils.appendTimeSpan(end_time, builder, DensityUtils
                        .dip2px(12, AppContext.getContext()));
                builder.append("到达");
                tvReachTime.setText(builder);
            } else {
                tvReachTime.setVisibility(GONE);
            }

            // The elapsed time is shown only when both the start and end times are present.
            if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
                    if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
                        final String timeUsed = GeoUtils.getTimeUsed(start_time, end_time);
                        tvTimeUsed.setText(timeUsed);
                    }
            } else {
                tvTimeUsed.setVisibility(GONE);
            }

        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_buslinedetail_back:
                ((BaseTask) context).goBack();
                break;
            case R.id.route_top_id:
                // Posts the shared RouteData with type 1019 without setting a new bundle.
                pageTask.type = 1019;
                eventBus.post(pageTask);
                break;
            default:
                break;
        }
    }
}
