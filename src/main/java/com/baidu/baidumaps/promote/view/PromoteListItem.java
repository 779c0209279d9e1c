/*
 * Builds a single-line list row from the shared base_common_item layout, showing the text and an
 * optional left icon; the red point is hidden but keeps its space, and the row's own divider is
 * removed.
 */
package com.baidu.baidumaps.promote.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.util.DensityUtils;

public class PromoteListItem {

	private String text;
	private Bitmap icon = null;

	public PromoteListItem(String text) {
		this.text = text;
	}

	/**
	 * Must be called before createView, which reads the icon only when it builds the view.
	 */
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public View createView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.base_common_item, null);

		view.findViewById(R.id.iv_listitem_singleline_redpoint).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.iv_item_divider).setVisibility(View.GONE);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_listitem_singleline_text);
		tv_title.setText(text);

		// Without an icon the left image keeps its size and content from the layout; with one it
		// is resized to a 20 dp square.
		if (icon != null) {
			ImageView iv_left = (ImageView) view.findViewById(R.id.iv_listitem_singleline_left_image);

			ViewGroup.LayoutParams params = iv_left.getLayoutParams();
			int iconSize = 20;
			int width = DensityUtils.dip2px(iconSize, context);
			int height = DensityUtils.dip2px(iconSize, context);
			params.width = width;
			params.height = height;
			iv_left.setLayoutParams(params);

			iv_left.setImageBitmap(icon);
		}

		return view;
	}

}
