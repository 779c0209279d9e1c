/*
 * Binds one bus-line search result into a list row. The constructor tags the holder with its type
 * and adapter, createView inflates the row layout, and findViews caches the subviews. bindPoi, the
 * more-lines toggles and applyBackground all read those cached views, so findViews must run before
 * any of them. bindPoi fills in the name and icon, then either a special-vehicle label or the
 * start and end times, then a real-time tip, and collapses the content row when none of these
 * applies.
 */
package com.baidu.baidumaps.poi.adapter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.poi.util.BusVehicleTypes;
import com.baidu.mapframework.common.beans.map.GotoBusLineListEvent;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.platform.comapi.AppContext;

import de.greenrobot.event.EventBus;

/**
 *
 * 公交线路
 */
class BusLineViewHolder extends PoiViewHolder {

    /**
     * Row container. applyBackground changes its margins and background, and does nothing while
     * this is still null.
     */
    private View itemLayout;
    private ImageView icon;
    private TextView title;
    private TextView startTime;
    private TextView endTime;
    private TextView realTimeTip;

    private TextView specialVehicle;

    private View verticalDivider;

    private View realTimeView;
    private View realLayout;

    private View contentLayout;

    private View moreLineDivider;
    private View moreLineView;
    private View bottomDivider;

    /**
     * Fills the viewType and adapter fields inherited from PoiViewHolder, which marks this holder
     * as a bus-line row.
     */
    BusLineViewHolder(PoiListAdapter adapter) {
        viewType = PoiViewHolder.ViewType.BUS_LINE_VIEW;
        this.adapter = adapter;
    }

    /**
     * Inflates the shared place-item layout through the base class helper; every id looked up in
     * findViews comes from that layout.
     */
    View createView(LayoutInflater inflater) {
        return super.inflate(inflater, R.layout.list_item_place);
    }

    /**
     * Caches each subview of the inflated row. The bind and toggle methods dereference these
     * fields without null checks, apart from itemLayout, so they must be set first.
     */
    @Override
    void findViews(View view) {
        itemLayout = view.findViewById(R.id.item_layout);
        icon = (ImageView) view.findViewById(R.id.ItemImage);
        title = (TextView) view.findViewById(R.id.ItemTitle);
        startTime = (TextView) view.findViewById(R.id.route_start_time);
        endTime = (TextView) view.findViewById(R.id.route_end_time);
        specialVehicle = (TextView) view.findViewById(R.id.route_special_vehicle);
        verticalDivider = view.findViewById(R.id.vertical_divider_line);
        realTimeView = view.findViewById(R.id.route_real_time);
        realLayout = view.findViewById(R.id.real_layout);
        realTimeTip = (TextView) view.findViewById(R.id.route_real_text);
        contentLayout = view.findViewById(R.id.busline_content_layout);
        moreLineDivider = view.findViewById(R.id.more_line_divider);
        moreLineView = view.findViewById(R.id.more_line_view);
        bottomDivider = view.findViewById(R.id.bottom_divider);
    }

    /**
     * Shows the more-lines divider and entry, and attaches a new click handler on each call. A
     * click posts a GotoBusLineListEvent on the default EventBus, and whichever subscriber
     * receives that event handles it.
     */
    public void showMoreLine() {
        moreLineDivider.setVisibility(View.VISIBLE);
        moreLineView.setVisibility(View.VISIBLE);
        moreLineView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GotoBusLineListEvent());
            }
        });
    }

    /**
     * Hides the more-lines divider and entry; the listener set by showMoreLine stays attached to
     * the hidden view.
     */
    public void hideMoreLine() {
        moreLineDivider.setVisibility(View.GONE);
        moreLineView.setVisibility(View.GONE);
    }

    /**
     * A null poi leaves every view as it was, so a recycled row keeps its previous content. The
     * position argument is not read.
     */
    public void bindPoi(PoiItem poi, int position) {
        if (null != poi) {
            // Set when any content is present: a vehicle label, a start or end time, or the
            // real-time flag. It decides whether the content row is shown.
            boolean isShow = false;
            title.setText(poi.name);
            icon.setImageResource(poi.iconId);
            // A non-null vehicle label replaces both time fields, which are hidden even when the
            // poi carries times.
            Spanned vehicleText = BusVehicleTypes.getVehicleTypeText(poi.specialVehicle);
            if (null != vehicleText) {
                isShow = true;
                specialVehicle.setVisibility(View.VISIBLE);
                specialVehicle.setText(vehicleText);

                startTime.setVisibility(View.GONE);
                endTime.setVisibility(View.GONE);
            } else {
                specialVehicle.setVisibility(View.GONE);

                // Each time is shown on its own. With only a start time, for example, the end view
                // is hidden and isShow is still set.
                if (TextUtils.isEmpty(poi.startTime)) {
                    startTime.setVisibility(View.GONE);
                } else {
                    isShow = true;
                    startTime.setVisibility(View.VISIBLE);
                    startTime.setText(poi.startTime);
                }

                if (TextUtils.isEmpty(poi.endTime)) {
                    endTime.setVisibility(View.GONE);
                } else {
                    isShow = true;
                    endTime.setVisibility(View.VISIBLE);
                    endTime.setText(poi.endTime);
                }
            }

            // Both branches hide the real-time view and its divider; a has_rtbus of 1 only counts
            // as content for the isShow check below.
            if (poi.has_rtbus == 1) {
                isShow = true;
                realTimeView.setVisibility(View.GONE);
                verticalDivider.setVisibility(View.GONE);
            } else {
                realTimeView.setVisibility(View.GONE);
                verticalDivider.setVisibility(View.GONE);
            }

            if (!isShow) {
                contentLayout.setVisibility(View.GONE);
            }else {
                contentLayout.setVisibility(View.VISIBLE);
            }

            // The tip is parsed as HTML, and its layout is shown or hidden independently of the
            // content row.
            if (!TextUtils.isEmpty(poi.tip_rtbus)) {
                realLayout.setVisibility(View.VISIBLE);
                realTimeTip.setText(Html.fromHtml(poi.tip_rtbus));
            }else {
                realLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Styles the row by its place in a group. A row that is not last gets 10dp margins on the
     * left, top and right, the top selector and a visible bottom divider. The last row gets 10dp
     * side margins, no top margin, a 1dp bottom margin, the bottom selector and no divider.
     */
    public void applyBackground(boolean last) {
        if (itemLayout != null) {
            int margin = DensityUtils.dip2px(10, AppContext.getContext());
            int padding = DensityUtils.dip2px(1, AppContext.getContext());
            // A fresh LayoutParams is built on every call, so margins set by an earlier call never
            // carry over.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (!last) {
                layout.setMargins(margin, margin, margin, 0);
                itemLayout.setLayoutParams(layout);
                itemLayout.setBackgroundResource(R.drawable.common_listitem_top_selector);
                bottomDivider.setVisibility(View.VISIBLE);
            } else {
                layout.setMargins(margin, 0, margin, padding);
                itemLayout.setLayoutParams(layout);
                itemLayout.setBackgroundResource(R.drawable.common_listitem_bottom_selector);
                bottomDivider.setVisibility(View.GONE);
            }
        }
    }
}
