/*
 * Builds a thin horizontal divider: a full-width LinearLayout with side padding that holds one
 * ImageView drawn with the common divider drawable.
 */
package com.baidu.baidumaps.promote.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.util.DensityUtils;

public class DividerLine {

	/**
	 * Side padding in dp, converted to pixels for the left and right sides in createView.
	 */
	private int _padding = 10;// 左右padding
	/**
	 * Passed straight to the layout params, so this height is in pixels, not dp.
	 */
	private int _height = 1;

	public DividerLine() {
	}

	public View createView(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, _height);
		LinearLayout lineLayout = new LinearLayout(context);
		lineLayout.setPadding(DensityUtils.dip2px(_padding, context), 0, DensityUtils.dip2px(_padding, context), 0);
		ImageView divider = new ImageView(context);
		divider.setBackgroundResource(R.drawable.common_divider_line);
		lineLayout.addView(divider, lp);

		return lineLayout;
	}

}
