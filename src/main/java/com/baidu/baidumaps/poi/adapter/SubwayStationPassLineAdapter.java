/*
 * Feeds a list of the lines that pass a station. Row 0 is a title header chosen by station type,
 * and each later row shows one entry of busLines, offset by one. getCount, getItem and getView all
 * apply that same offset, and isEnabled makes the header unclickable. Rows are recycled through a
 * ViewHolder stored in the view tag, and getView switches subview visibility by row kind so that a
 * header and a line row can reuse each other's views.
 */
package com.baidu.baidumaps.poi.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.List;

public class SubwayStationPassLineAdapter extends BaseAdapter {

    /**
     * Caches a row's subviews in the convertView tag so that recycled rows skip findViewById. The
     * same holder serves both header and line rows.
     */
    public static class ViewHolder {
        public TextView busLineName;
        public TextView titleText;
        public ImageView titleIcon;
        public ViewGroup fromToLayout;
        public TextView fromStation;
        public TextView realInfoText;
        public ViewGroup titleLayout;
        private RelativeLayout routeRealInfoLayout;
    }

    /**
     * Picks the header title. Any value other than the two handled in getView leaves the title
     * text as the layout or a recycled row had it.
     */
    private int stationType;
    private LayoutInflater inflater;
    private List<PoiDetailInfo.BusLine> busLines;

    /**
     * Disables the header row, so only line rows respond to clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int id = 0;
        // With a null list no view is built and null is returned. An empty list still shows the
        // header row.
        if (busLines == null) {
            return null;
        }

        // Rows are inflated without a parent, so the layout params of the XML root are not
        // applied.
        if (convertView == null) {
            id = R.layout.list_item_subwaystation_pass_busline;
            convertView = inflater.inflate(id, null);
            viewHolder = new ViewHolder();
            viewHolder.busLineName = (TextView) convertView.findViewById(R.id.buslineName);
            viewHolder.fromStation = (TextView) convertView.findViewById(R.id.fromstation);
            viewHolder.fromToLayout = (ViewGroup) convertView.findViewById(R.id.buslineFromTo);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.buslineTitle);
            viewHolder.titleIcon = (ImageView) convertView.findViewById(R.id.iv_busstation_detail_title);
            viewHolder.titleLayout = (ViewGroup) convertView.findViewById(R.id.ll_buslineTitle);
            viewHolder.realInfoText = (TextView) convertView.findViewById(R.id.buslineRealInfo);
            viewHolder.routeRealInfoLayout = (RelativeLayout) convertView.findViewById(R.id.route_rtd_info_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All rows share one layout. The header hides the line views and line rows hide the title,
        // which lets either kind reuse the other's recycled view.
        switch (position) {
            case 0:
                // station type 1: bus lines, 3: subway lines
                if (stationType == 1) {
                    viewHolder.titleText.setText("沿途公交");
                } else if (stationType == 3) {
                    viewHolder.titleText.setText("本站地铁");
                }
                viewHolder.busLineName.setVisibility(View.GONE);
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
                viewHolder.fromToLayout.setVisibility(View.GONE);
                viewHolder.realInfoText.setVisibility(View.GONE);
                viewHolder.routeRealInfoLayout.setVisibility(View.GONE);
                break;
            default:
                viewHolder.titleLayout.setVisibility(View.GONE);
                viewHolder.busLineName.setVisibility(View.VISIBLE);
                // Row p shows busLines entry p - 1; with three lines, rows 1 to 3 map to indices 0
                // to 2.
                PoiDetailInfo.BusLine busLine = busLines.get(position - 1);
                // A null entry skips the line fields, leaving whatever a recycled row showed
                // there.
                if (busLine != null) {
                    viewHolder.busLineName.setText(busLine.addr);
                    viewHolder.fromToLayout.setVisibility(View.VISIBLE);
                    viewHolder.fromStation.setText(busLine.name);

                    // Real-time info is parsed as HTML and shown only when hasValidRealTimeInfo
                    // accepts it; the text and its layout are shown or hidden together.
                    if (busLine.hasValidRealTimeInfo()) {
                        viewHolder.realInfoText.setVisibility(View.VISIBLE);
                        Spanned rtInfo = Html.fromHtml(busLine.rtbusInfo);
                        viewHolder.realInfoText.setText(rtInfo);
                        viewHolder.routeRealInfoLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.realInfoText.setVisibility(View.GONE);
                        viewHolder.routeRealInfoLayout.setVisibility(View.GONE);
                    }
                }

                break;
        }

        return convertView;
    }

    /**
     * Adds one row for the header: three lines give a count of 4. A null list gives 0, so no rows
     * are requested, not even the header.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (busLines != null) {
            count = busLines.size() + 1;
        }
        return count;
    }

    /**
     * Returns null for the header and for positions past the list. With three lines, position 3
     * yields index 2 and position 4 yields null.
     */
    @Override
    public Object getItem(int position) {
        PoiDetailInfo.BusLine busLine = null;
        if (busLines != null && position >= 1 && busLines.size() >= position) {
            busLine = busLines.get(position - 1);
        }
        return busLine;
    }

    /**
     * The row position doubles as its id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
