/*
 * Fills the rows of a bus or subway line's station list. Each row shows the station's 1-based
 * number and name, up to four transfer line tags, a realtime icon, and bus icons above and below
 * the station, with the track lines trimmed at both ends. setStationInfo must run before rows are
 * drawn, because getView indexes mCaptions and mRealInfoHasNext by row position. setSelectedIndex
 * turns on realtime mode and marks the selected row, and setLanding hides the realtime icon. Rows
 * are recycled through a view holder stored in each row's tag.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.widget.RouteRoundCornerTextView;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.platform.comapi.search.BusDetailResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 线路站点数据适配器类
 *
 *
 */
public class PoiLineDetailAdapter extends SimpleAdapter {
    /**
     * Text size and maximum ems applied to every transfer line tag; these are static, so all
     * instances share the same values.
     */
    private static int mTextSize = 11;
    private static int mMaxEms = 5;
    private String[] mCaptions = null;
    /**
     * Per-station flags, where 1 shows a bus icon; each row reads its own index and the next one.
     */
    private int[] mRealInfoHasNext = null;
    private List<ArrayList<BusDetailResult.OneLineInfo.Station.SubwayInfo>> mSubwayInfos; // 换乘线路集合
    /**
     * Index of the station drawn with the current-station serial background; -1 means no station
     * is marked.
     */
    private int mNearestIndex = -1;
    private Context mContext;
    private int mResource;
    private LayoutInflater mInflater;
    private int mRtInfoSy = 0;
    private int mSelectedIndex = -1;
    private boolean mRealtimeMode = false;
    private boolean mIsLanding = false;    //from landing

    public PoiLineDetailAdapter(Context cxt, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(cxt, data, resource, from, to);
        mContext = cxt;
        mResource = resource;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this is the
        // context's own LayoutInflater.
        mInflater = (LayoutInflater) cxt.getSystemService("layout_inflater");
    }

    public boolean setStationInfo(final String[] sarrCaption, final String[] sarrValue,
                               final int rtinfo_sy, final int nearstStationIndex,
                               List<ArrayList<BusDetailResult.OneLineInfo.Station.SubwayInfo>> subwayInfos,
                               final int[] sarrRealInfoHasNext) {
        // Captions are cloned, so later changes to the caller's array do not reach the rows; the
        // other arrays and the list are kept by reference.
        mCaptions = sarrCaption.clone();
        mRtInfoSy = rtinfo_sy;
        mNearestIndex = nearstStationIndex;
        mSubwayInfos = subwayInfos;
        mRealInfoHasNext = sarrRealInfoHasNext;
        return true;
    }

    public void setSelectedIndex(int index) {
        // Once set, realtime mode stays on, since no method of this class turns it off.
        mRealtimeMode = true;
        mSelectedIndex = index;
    }

    public void setLanding(boolean mIsLanding) {
        this.mIsLanding = mIsLanding;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        PoiLineViewHolder holder;
        if (convertView == null) {
            holder = new PoiLineViewHolder();
            // Inflated with no parent, so the root layout params from the XML are not applied
            // here.
            convertView = mInflater.inflate(mResource, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.TextView01);
            holder.serialView = (TextView) convertView.findViewById(R.id.SerialTextView);
            holder.subwayLayout = (LinearLayout) convertView.findViewById(R.id.subwaylist);
            holder.realtimeIcon = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.divider = (RelativeLayout) convertView.findViewById(R.id.bus_divider);
            holder.dividerView = convertView.findViewById(R.id.poi_bus_result_divider_1);
            holder.headerIcon = (ImageView) convertView.findViewById(R.id.bus_icon_header);
            holder.bottomIcon = (GifImageView) convertView.findViewById(R.id.bus_icon_bottom);
            holder.verticalLine1 = (ImageView) convertView.findViewById(R.id.vertical_line_1);
            holder.verticalLine2 = (ImageView) convertView.findViewById(R.id.vertical_line_2);
            convertView.setTag(holder);
        } else {
            holder = (PoiLineViewHolder) convertView.getTag();
        }
        // 换乘路线显示
        holder.subwayLayout.removeAllViews();
        if (mSubwayInfos != null && mSubwayInfos.size() > position && mSubwayInfos.get(position) != null) {
            List<BusDetailResult.OneLineInfo.Station.SubwayInfo> subwayInfoList = mSubwayInfos.get(position);
            // At most four transfer lines are shown. Each one with a name adds a blank spacer
            // text, then a rounded tag whose text is parsed as HTML and whose color comes from
            // backgroundColor when that is set.
            for (int i = 0; i < subwayInfoList.size() && i < 4; i++) {
                BusDetailResult.OneLineInfo.Station.SubwayInfo subwayInfo = subwayInfoList.get(i);
                if (!TextUtils.isEmpty(subwayInfo.name)) {
                    TextView blank = new TextView(mContext);
                    blank.setText(" ");
                    holder.subwayLayout.addView(blank);
                    RouteRoundCornerTextView textView = new RouteRoundCornerTextView(mContext, "");
                    textView.setText(Html.fromHtml(subwayInfo.name));
                    if (!TextUtils.isEmpty(subwayInfo.backgroundColor)) {
                        textView.setRoundBackgroundColor(StringFormatUtils.getRGB(subwayInfo.backgroundColor));
                    }
                    textView.setTextSize(mTextSize);
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    textView.setMaxEms(mMaxEms);
                    textView.setPadding(3, 0, 3, 0);
                    holder.subwayLayout.addView(textView);
                    holder.subwayLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.subwayLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.subwayLayout.setVisibility(View.GONE);
        }

        // In realtime mode, the block below sets this icon's visibility again after this.
        if(mIsLanding){
            holder.realtimeIcon.setVisibility(View.GONE);
        }

        // 实时显示
        if (mRealtimeMode) {
            holder.realtimeIcon.setVisibility(View.GONE);
            // Only rows from index 3 onward get the icon. For example, with mSelectedIndex 5, row
            // 5 shows the selected image and row 4 the unselected one.
            if (position >= 3) {
                holder.realtimeIcon.setImageResource(mSelectedIndex == position ? R.drawable.icon_realtime_select : R.drawable.icon_realtime_unselect);
                holder.realtimeIcon.setVisibility(View.VISIBLE);
            }
        }

        // The result must be greater than zero, so the marker has to follow some text; a caption
        // that starts with the marker or lacks it keeps the normal color.
        if (TextUtils.indexOf(mCaptions[position], "(离我最近)") > 0) {
            holder.nameView.setText(mCaptions[position]);
            holder.nameView.setTextColor(Color.parseColor("#007ccf"));
        } else {
            holder.nameView.setText(mCaptions[position]);
            holder.nameView.setTextColor(Color.parseColor("#333333"));
        }
        if (mNearestIndex >= 0 && mNearestIndex == position) {
            holder.serialView.setBackgroundResource(R.drawable.bus_stop_line_order_current);
        } else {
            holder.serialView.setBackgroundResource(R.drawable.bus_stop_line_order);
        }
        // Displayed numbers are 1-based, so row 0 shows 1.
        holder.serialView.setText("" + (position + 1));
        if (holder.divider != null) {
            // 最后一条记录
            if (position == mCaptions.length - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        // 通过mRealInfoHasNext来控制各站点上是否有实时数据
        // 最后一个站没有数据
        int realtimeBusIndex = position +1;
        if(realtimeBusIndex >= mRealInfoHasNext.length){
            realtimeBusIndex = mRealInfoHasNext.length -1;
        }
        if (mRealInfoHasNext[realtimeBusIndex] == 1){
            holder.headerIcon.setVisibility(View.VISIBLE);
        }
        else{
            holder.headerIcon.setVisibility(View.GONE);
        }

        if (mRealInfoHasNext[position] == 1){
            holder.bottomIcon.setVisibility(View.VISIBLE);
        }
        else{
            holder.bottomIcon.setVisibility(View.GONE);
        }

        //对于第一站和最后一站的竖线隐藏一部分
        holder.verticalLine1.setVisibility(View.VISIBLE);
        holder.verticalLine2.setVisibility(View.VISIBLE);
        if (position == 0) {
            holder.bottomIcon.setVisibility(View.GONE);
            holder.verticalLine1.setVisibility(View.INVISIBLE);
        }
        if (position == mCaptions.length - 1) {
            holder.headerIcon.setVisibility(View.GONE);
            holder.verticalLine2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views, found once when the row is inflated, so recycled rows skip the
     * view lookups.
     */
    private static class PoiLineViewHolder {
        TextView serialView = null;
        TextView nameView = null;
        LinearLayout subwayLayout = null;
        ImageView realtimeIcon = null;
        RelativeLayout divider = null;
        View dividerView = null;
        ImageView headerIcon = null;
        GifImageView bottomIcon = null;
        ImageView verticalLine1 = null;
        ImageView verticalLine2 = null;
    }
}
