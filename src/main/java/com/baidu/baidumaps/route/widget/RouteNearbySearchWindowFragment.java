/*
 * Builds one clickable row per keyword from keywords(), plus a search box. A tap posts a
 * RouteLabel on the default EventBus carrying the tapped keyword or the typed text, with the index
 * from labelIndex(). Subclasses change only those two hooks, so the walking variant reuses the
 * whole layout and click flow.
 */
package com.baidu.baidumaps.route.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.RouteLabel;

import de.greenrobot.event.EventBus;

/**
 * 驾车沿途检索：点常用类别或输入关键字，发出RouteLabel（index 0）由结果页去检索。
 */
public class RouteNearbySearchWindowFragment extends Fragment {
    static final String[] DRIVE_KEYWORDS = {"加油站", "停车场", "餐厅", "卫生间", "银行", "酒店"};

    /** 发出的RouteLabel的index */
    protected int labelIndex() {
        return 0;
    }

    protected String[] keywords() {
        return DRIVE_KEYWORDS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.route_nearby_search, container, false);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.nearby_keywords);
        // keyword is final, so each anonymous listener captures its own value.
        for (final String keyword : keywords()) {
            // Inflated with attachToRoot false so the row gets the list's layout params, then
            // added explicitly below.
            TextView item = (TextView) inflater.inflate(R.layout.route_step_item, list, false);
            item.setText(keyword);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // labelIndex() is called at click time, so a subclass override takes effect
                    // for every row.
                    EventBus.getDefault().post(new RouteLabel(keyword, labelIndex()));
                }
            });
            list.addView(item);
        }
        final EditText input = (EditText) root.findViewById(R.id.nearby_input);
        root.findViewById(R.id.nearby_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces posts nothing.
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    EventBus.getDefault().post(new RouteLabel(text, labelIndex()));
                }
            }
        });
        return root;
    }
}
