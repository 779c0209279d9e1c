/*
 * Lists the five fixed strategy names, and the starting selection goes to SingleChoiceAdapter.
 * getName indexes STRATEGY_NAMES directly, so positions must lie in 0 to 4.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;

/**
 * 公交方案策略；下标为策略值，地铁优先(5)用下标1的名称。
 */
public class RouteBusPreferencesAdapter extends SingleChoiceAdapter {
    public static final String[] STRATEGY_NAMES = {"推荐路线", "地铁优先", "少换乘", "少步行", "不坐地铁"};

    public RouteBusPreferencesAdapter(Context context, int position) {
        super(context, position);
    }

    @Override
    public int getCount() {
        return STRATEGY_NAMES.length;
    }

    @Override
    String getName(int position) {
        return STRATEGY_NAMES[position];
    }
}
