/*
 * Shows a caller's list of SuggestionItem rows, in which FOOTER is a shared sentinel recognised by
 * reference. getCount hides a trailing FOOTER when showFooter is false. getView draws the footer
 * as the delete-history text with no icon, and other items as their icon and getText route.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

import java.util.ArrayList;

/**
 * 路线检索页的历史列表：每行"起点 → (途经点 →) 终点"，末行为"清空历史记录"。
 */
public class RouteParamAdapter extends BaseAdapter {

    /** 一行路线历史；type 2为历史路线 */
    public static class SuggestionItem {
        /** 列表末行"清空历史记录" */
        public static final SuggestionItem FOOTER = new SuggestionItem("", "", 0, 0, null);

        public final String endName;
        public final String startName;
        public final String throughName;
        public final int iconRes;
        public final int type;
        public final String historyKey;

        public SuggestionItem(String endName, String startName, String throughName, int iconRes, int type,
                              String historyKey) {
            this.endName = endName;
            this.startName = startName;
            this.throughName = throughName;
            this.iconRes = iconRes;
            this.type = type;
            this.historyKey = historyKey;
        }

        public SuggestionItem(String endName, String startName, int iconRes, int type, String historyKey) {
            // No through point, so getText joins only the start and the end.
            this(endName, startName, null, iconRes, type, historyKey);
        }

        public String getText() {
            // E.g. start "A", through "B" and end "C" give "A → B → C"; with an empty through
            // point the result is "A → C".
            return startName + " → " + (TextUtils.isEmpty(throughName) ? "" : throughName + " → ") + endName;
        }
    }

    private final Context context;
    private final ArrayList<SuggestionItem> items;
    private final boolean showFooter;
    private int routeType;

    public RouteParamAdapter(Context context, ArrayList<SuggestionItem> items, boolean showFooter) {
        this.context = context;
        this.items = items;
        this.showFooter = showFooter;
    }

    /** 0 驾车，1 公交，2 步行 */
    public void setRouteType(int type) {
        routeType = type;
    }

    @Override
    public int getCount() {
        int count = items.size();
        // Only a FOOTER in the last slot is dropped: five items ending with FOOTER give 4 when
        // showFooter is false and 5 when it is true. A FOOTER anywhere else still counts and
        // renders as the delete-history row.
        return !showFooter && count > 0 && items.get(count - 1) == SuggestionItem.FOOTER ? count - 1 : count;
    }

    @Override
    public SuggestionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.route_history_item, parent, false);
        SuggestionItem item = getItem(position);
        ImageView icon = (ImageView) view.findViewById(R.id.ItemIcon);
        TextView text = (TextView) view.findViewById(R.id.ItemTitle);
        // The check is by identity, not content, so a separately built item with empty names is
        // drawn as an ordinary row.
        if (item == SuggestionItem.FOOTER) {
            icon.setVisibility(View.GONE);
            text.setText(R.string.nav_text_delete_history);
        } else {
            // Shown again because a recycled view may last have been used for the footer.
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(item.iconRes);
            text.setText(item.getText());
        }
        return view;
    }
}
