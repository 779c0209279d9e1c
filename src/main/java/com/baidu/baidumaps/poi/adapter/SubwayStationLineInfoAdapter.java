/*
 * Lists the subway lines serving a station. Position 0 is a title row, and each later row shows
 * one entry of allLines, which holds one or two Lines for the two travel directions. A row shows
 * the line name, direction labels and first and last train times, with a placeholder wherever a
 * time is empty. Clicking a direction area passes that entry's uid to the OnLineClickListener.
 * setLines must be called before any rows appear, since a null list gives a count of 0.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.platform.comapi.search.PoiDetailInfo.Lines;

import java.util.List;

public class SubwayStationLineInfoAdapter extends BaseAdapter {

    /**
     * Each inner list is one line: index 0 is one direction and index 1, if present, the reverse.
     * Inner lists must not be empty, since getView reads index 0 without a check.
     */
    private List<List<Lines>> allLines = null;
    /**
     * When true, the title row gets a fixed caption instead of the layout's own text.
     */
    private boolean isTaiwan;

    /**
     * Receives the uid of the Lines whose direction area was tapped.
     */
    public static interface OnLineClickListener {
        public void onLineClick(String lineUid);
    }

    public static class ViewHolder {
        private TextView lineNameView;// 线路名称
        private TextView directionView;// 方向
        private TextView firstTimeView;// 首末班车时间
        private TextView lastTimeView;

        private TextView reverseDirectionView;// 反方向
        private TextView reverseFirstTimeView;
        private TextView reverseLastTimeView;

        private TextView titleView;// 首项标题
        private LinearLayout titleLayout;
        private LinearLayout contentLayout;

        private RelativeLayout firstLineLayout;/* 第一条线路 */
        private LinearLayout secondLineLayout;/* 第二条线路 */
    }

    LayoutInflater inflater = null;

    private OnLineClickListener listener = null;
    private Context context;

    public SubwayStationLineInfoAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(OnLineClickListener listener) {
        this.listener = listener;
    }

    /**
     * The title row at position 0 cannot be selected.
     */
    public boolean isEnabled(int position) {
        if (position == 0) {
            return false;
        }
        return super.isEnabled(position);
    }

    public void setLines(List<List<Lines>> lines, boolean isTaiwan) {
        this.allLines = lines;
        this.isTaiwan = isTaiwan;
    }

    /**
     * Adds one row for the title, so 3 lines give a count of 4.
     */
    public int getCount() {
        if (allLines != null) {
            return allLines.size() + 1;
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        // position 0 is the title row and has no lines
        return allLines != null && position >= 1
                && allLines.size() > position - 1 ? allLines.get(position - 1)
                : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (allLines == null) {
            return null;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.list_item_subway_line_info, null);
            holder = new ViewHolder();
            holder.lineNameView = (TextView) convertView
                    .findViewById(R.id.line_name);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);

            holder.directionView = (TextView) convertView
                    .findViewById(R.id.subway_line_info_direction);
            holder.firstTimeView = (TextView) convertView
                    .findViewById(R.id.subway_line_info_first_time);
            holder.lastTimeView = (TextView) convertView
                    .findViewById(R.id.subway_line_info_last_time);

            holder.reverseDirectionView = (TextView) convertView
                    .findViewById(R.id.subway_line_info_reverse_direction);
            holder.reverseFirstTimeView = (TextView) convertView
                    .findViewById(R.id.subway_line_info_reverse_first_time);
            holder.reverseLastTimeView = (TextView) convertView
                    .findViewById(R.id.subway_line_info_reverse_last_time);

            holder.titleLayout = (LinearLayout) convertView
                    .findViewById(R.id.item_title);
            holder.contentLayout = (LinearLayout) convertView
                    .findViewById(R.id.item_content);

            holder.firstLineLayout = (RelativeLayout) convertView
                    .findViewById(R.id.subway_line_first_layout);
            holder.secondLineLayout = (LinearLayout) convertView
                    .findViewById(R.id.subway_line_second_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both row kinds share one layout. The title and content sections are toggled so that a
        // recycled view can serve either kind.
        switch (position) {
            case 0:
                holder.contentLayout.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(View.VISIBLE);
                // Without isTaiwan, the title keeps whatever text the layout set.
                if (isTaiwan) {
                    holder.titleView.setText("本站捷运");
                }
                break;
            default:
                holder.titleLayout.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                // Content positions run from 1 to allLines.size(), so position - 1 is a valid
                // index; a position past the list leaves the content section as it was.
                if (allLines.size() >= position) {
                    final List<Lines> lines = allLines.get(position - 1);
                    int linesSize = lines.size();
                    // 方向1
                    final Lines firstLine = lines.get(0);
                    holder.lineNameView.setText(firstLine.abb);
                    // With a single direction, the label wraps the terminal in a direction phrase.
                    // It is replaced below when a reverse direction exists.
                    holder.directionView.setText("开往" + firstLine.terminal + "方向");
                    // A null or empty time shows a dashed placeholder built with Html.fromHtml.
                    if (firstLine.firstTime == null
                            || "".equals(firstLine.firstTime)) {
                        holder.firstTimeView.setText(Html
                                .fromHtml("<html>-- --&nbsp;&nbsp;</html>"));
                    } else {
                        holder.firstTimeView.setText(firstLine.firstTime);
                    }
                    if (firstLine.lastTime == null
                            || "".equals(firstLine.lastTime)) {
                        holder.lastTimeView.setText(Html
                                .fromHtml("<html>-- --&nbsp;&nbsp;</html>"));
                    } else {
                        holder.lastTimeView.setText(firstLine.lastTime);
                    }
                    // The listener field is read at click time, so a listener set after binding
                    // still receives clicks.
                    holder.firstLineLayout
                            .setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onLineClick(firstLine.uid);
                                    }
                                }
                            });

                    // 方向2
                    holder.secondLineLayout.setVisibility(View.GONE);
                    // The second area was hidden just above, so a recycled row shows no stale
                    // reverse direction. It becomes visible only when the line has a second entry.
                    if (linesSize > 1) {
                        // 设置逆向线路
                        final Lines secondLine = lines.get(1);
                        holder.secondLineLayout.setVisibility(View.VISIBLE);
                        // With terminal A for the first entry and B for the second, the main label
                        // becomes "B-A" and the reverse label "A-B".
                        holder.directionView.setText(secondLine.terminal + "-"
                                + firstLine.terminal);
                        holder.reverseDirectionView.setText(firstLine.terminal
                                + "-" + secondLine.terminal);// 反方向
                        if (secondLine.firstTime == null
                                || "".equals(secondLine.firstTime)) {
                            holder.reverseFirstTimeView.setText(Html
                                    .fromHtml("<html>-- --&nbsp;&nbsp;</html>"));
                        } else {
                            holder.reverseFirstTimeView
                                    .setText(secondLine.firstTime);
                        }
                        if (secondLine.lastTime == null
                                || "".equals(secondLine.lastTime)) {
                            holder.reverseLastTimeView.setText(Html
                                    .fromHtml("<html>-- --&nbsp;&nbsp;</html>"));
                        } else {
                            holder.reverseLastTimeView
                                    .setText(secondLine.lastTime);
                        }
                        // Clicks on the reverse area report the second entry's uid.
                        holder.secondLineLayout
                                .setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {
                                        if (listener != null) {
                                            listener.onLineClick(secondLine.uid);
                                        }
                                    }
                                });

                    }
                }
                break;
        }

        return convertView;
    }

}
