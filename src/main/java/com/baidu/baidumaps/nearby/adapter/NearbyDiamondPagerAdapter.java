/*
 * Lays out the nearby category list as pager pages of up to eight text buttons, four to a row,
 * built in code on each instantiateItem. getCount sizes the pager from the list, and
 * instantiateItem takes that page's slice of it. Each button hands its own category map to
 * NearbyController.onCategoryClick, and the group-buying label reads controller.hintContent when
 * the page is built.
 */
package com.baidu.baidumaps.nearby.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.nearby.controller.NearbyController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The category buttons of the nearby page, eight a page in two rows; the group-buying button
 * carries the discount hint. A tap goes to the controller.
 */
public class NearbyDiamondPagerAdapter extends PagerAdapter {
    private static final int PER_PAGE = 8;
    private static final int PER_ROW = 4;
    private final NearbyController controller;
    private final ArrayList<HashMap<String, String>> categories;

    public NearbyDiamondPagerAdapter(NearbyController controller, ArrayList<HashMap<String, String>> categories) {
        this.controller = controller;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // Rounds up: 9 categories give (9 + 7) / 8 = 2 pages, 8 give 1, and an empty list gives 0.
        return (categories.size() + PER_PAGE - 1) / PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        // The last page can be short: with 11 categories, page 1 covers indices 8 to 10.
        int end = Math.min(categories.size(), (position + 1) * PER_PAGE);
        for (int i = position * PER_PAGE; i < end; i++) {
            // The first index of a page always starts a row, so row is set before its first use;
            // on page 1, index 12 (offset 4) starts the second row.
            if ((i - position * PER_PAGE) % PER_ROW == 0) {
                row = new LinearLayout(context);
                // Zero height with weight 1 makes the rows share the page height equally, so a
                // page of four or fewer items has one row that fills it.
                page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            final HashMap<String, String> item = categories.get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            String title = item.get("title");
            // The hint is read only here, so a hint that arrives later appears only on pages built
            // after it.
            if ("查团购".equals(title) && !TextUtils.isEmpty(controller.hintContent)) {
                title = title + "\n" + controller.hintContent;
            }
            button.setText(title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.onCategoryClick(item);
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
