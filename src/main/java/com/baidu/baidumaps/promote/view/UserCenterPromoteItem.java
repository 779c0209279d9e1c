/*
 * Builds a user-center promotion row in one of two styles, chosen by whether desc has text.
 */
package com.baidu.baidumaps.promote.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.util.DensityUtils;

public class UserCenterPromoteItem {

	private Bitmap icon;
	private String title;
	private String desc;

	public UserCenterPromoteItem(String title, String desc, Bitmap icon) {
		this.title = title;
		this.desc = desc;
		this.icon = icon;
	}

	public View createView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.user_center_promote_item, null);

		TextView item_title = (TextView) view.findViewById(R.id.item_title);
		item_title.setText(title);
		TextView item_desc = (TextView) view.findViewById(R.id.item_desc);
		ImageView item_icon = (ImageView) view.findViewById(R.id.item_icon);
		ImageView item_arrow = (ImageView) view.findViewById(R.id.promote_item_arrow);

		// TextUtils.isEmpty treats null and "" alike. A description turns the title red and shows
		// the description in place of the icon and arrow.
		if (!TextUtils.isEmpty(desc)) {
			item_title.setTextColor(context.getResources().getColor(R.color.localmap_red));
			item_desc.setText(desc);
			item_icon.setVisibility(View.GONE);
			item_arrow.setVisibility(View.GONE);
			item_desc.setVisibility(View.VISIBLE);
		} else {
			// Without a description the icon is forced to an 18 dp square and shown with the
			// arrow, and the title uses the default text color.
			ViewGroup.LayoutParams params = item_icon.getLayoutParams();
			int newSize = 18;
			int width = DensityUtils.dip2px(newSize, context);
			int height = DensityUtils.dip2px(newSize, context);

			params.width = width;
			params.height = height;
			item_icon.setLayoutParams(params);

			item_icon.setImageBitmap(icon);
			item_arrow.setVisibility(View.VISIBLE);

			item_title.setTextColor(context.getResources().getColor(R.color.defaultText));
			// Each branch sets the title color and the visibility of desc, icon and arrow, so the
			// result does not depend on the layout's defaults.
			item_desc.setVisibility(View.GONE);
			item_icon.setVisibility(View.VISIBLE);
		}
		return view;
	}

}
