/*
 * Shows up to three tag icons in a vertically centered row, turning each template resource id into
 * a drawable through PoiResultIconMapping. Each call to setIcons removes earlier icons and makes
 * the view visible.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.entity.pb.Template;
import com.baidu.mapframework.place.PoiResultIconMapping;

import java.util.List;

public class PoiListIcons extends LinearLayout {

	public PoiListIcons(Context context) {
		this(context, null);
	}

	public PoiListIcons(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private void initLayout() {

		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setIcons(List<Template.Resource> icons) {
		setVisibility(View.VISIBLE);
		removeAllViews();

		//添加tag标签
		for (int i = 0; i < 3; i++) {
			if (i < icons.size()) {
				Template.Resource resource = icons.get(i);
				if (resource.hasResourceId()) {
					ImageView icon = createIconView(resource.getResourceId());
					if(icon != null) {
						addView(icon);
					}
				}
			} else {
				break;
			}
		}
	}

	private ImageView createIconView(int restId) {
		ImageView icon = new ImageView(getContext());
		int resId = PoiResultIconMapping.getInstance().getIcon(restId);
		// A mapping result of -1 yields no view, and setIcons skips it.
		if (resId == -1) {
			return null;
		}

		icon.setImageResource(resId);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each icon gets a 3-pixel left margin.
		lp.setMargins(3, 0, 0, 0);
		lp.gravity = Gravity.CENTER_VERTICAL;
		icon.setLayoutParams(lp);

		return icon;
	}
}
