/*
 * SimpleAdapter binds the from/to columns, with every bound text parsed as HTML, and getView then
 * adds extras to each row. Rows whose "flag" is "0" or "1" show a retrieval button; tapping it
 * passes 1 for flag "1", else 0, together with the title. Names in an "ItemSubPoi" ArrayList
 * become tappable text views that report the row, the index, the sub type and the name.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.listener.PoiItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 起终点输入页的建议列表：标题可带html；右侧箭头把标题填进输入框，子点（ItemSubPoi）可直接选。
 */
public class RouteInputAdapter extends SimpleAdapter {
    private final Context context;
    private final List<? extends Map<String, ?>> data;
    private final PoiItemListener listener;

    public RouteInputAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                             int[] to, PoiItemListener listener) {
        super(context, data, resource, from, to);
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void setViewText(TextView v, String text) {
        // A null value becomes empty before parsing; this applies to every bound text column, not
        // only the title.
        v.setText(Html.fromHtml(text == null ? "" : text));
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final Map<String, ?> item = data.get(position);
        final String title = (String) item.get("ItemTitle");
        View retrieval = view.findViewById(R.id.ItemRetrieval);
        // Flags are compared as strings, so an Integer 0 or 1 would not match.
        boolean poiRow = "0".equals(item.get("flag")) || "1".equals(item.get("flag"));
        retrieval.setVisibility(poiRow ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind, even when the button is hidden, so a recycled
        // row reports its current item.
        retrieval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetrievalClick("1".equals(item.get("flag")) ? 1 : 0, title);
            }
        });
        LinearLayout subPois = (LinearLayout) view.findViewById(R.id.ItemSubPoi);
        // Cleared first because a recycled row still holds the previous item's links.
        subPois.removeAllViews();
        Object subs = item.get("ItemSubPoi");
        if (subs instanceof ArrayList) {
            // A missing or non-Integer "ItemSubType" defaults to 0.
            final int subType = item.get("ItemSubType") instanceof Integer ? (Integer) item.get("ItemSubType") : 0;
            ArrayList<String> names = (ArrayList<String>) subs;
            for (int i = 0; i < names.size(); i++) {
                final int index = i;
                final String name = names.get(i);
                TextView sub = new TextView(context);
                sub.setText(name);
                // setPadding takes pixels, so the gap after each link is 24 px at any screen
                // density.
                sub.setPadding(0, 0, 24, 0);
                sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSubPoiClick(position, index, subType, name);
                    }
                });
                subPois.addView(sub);
            }
        }
        // Hidden when no links were added, including when "ItemSubPoi" is absent or is not an
        // ArrayList.
        subPois.setVisibility(subPois.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
