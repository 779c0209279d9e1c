/*
 * Binds the rows of a POI search suggestion list. Each row is a HashMap whose "type" entry picks
 * one of three looks: 0 has a history icon; 1 has a search icon plus an optional distance, a
 * colored tag and a grid of sub-POIs; 2 is a centered, title-only row. getView reuses inflated
 * rows through a ViewHolder, resets every view to a shared default, applies the branch for the
 * type, and then wires clicks to the PoiItemListener given at construction. Each row's background
 * depends on its place in the list: top, middle, bottom, or single when the list has only one row.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.listener.PoiItemListener;
import com.baidu.baidumaps.common.widget.SugChildAdapter;
import com.baidu.baidumaps.common.widget.SugChildGridView;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Poi的搜索Adapter
 */
public class PoiSearchAdapter extends SimpleAdapter {

	private Context context;
	/**
	 * The same list is passed to SimpleAdapter, and getView reads rows from it directly, so it
	 * must stay in step with what the superclass counts.
	 */
	private List<HashMap<String, Object>> items;
	private LayoutInflater inflater;
	private int layoutRes;
	/**
	 * Receives retrieval-arrow clicks and sub-POI clicks. It must be non-null because the click
	 * handlers call it without a check.
	 */
	private PoiItemListener callback;
	public static String TAG = "PoiSearchAdapter";

	/**
	 * 构造控制
	 */
	public PoiSearchAdapter(Context context,
			List<HashMap<String, Object>> data, int resource, String[] from,
			int[] to, PoiItemListener callback) {
		super(context, data, resource, from, to);
		this.items = data;
		this.layoutRes = resource;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
		this.context = context;
	}

	/**
	 * 获取SimpleAdapter的ViewBinder
	 */
	@Override
	public ViewBinder getViewBinder() {
		return super.getViewBinder();
	}

	/**
	 * 设置SimpleAdapter的ViewBinder
	 */
	@Override
	public void setViewBinder(ViewBinder viewBinder) {
		super.setViewBinder(viewBinder);
	}

	/**
	 * 获取SimpleAdapter的某个Item
	 */
	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * 获取SimpleAdapter的某个Item的Id
	 */
	@Override
	public long getItemId(int position) {
		// Ids are the row positions, so an item's id changes when rows are inserted or removed
		// before it.
		return position;
	}

	/**
	 * 获取Adapter中的View
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// reuse views
		final Map<String, Object> map = items.get(position);
		ViewHolder holder;

		// Only freshly inflated rows look up their child views; recycled rows take the holder
		// stored as the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, null);
			convertView.setClickable(false);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_listitem_multiline_title);
			holder.containerLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_listitem_multiline);
			holder.infoView = (TextView) convertView
					.findViewById(R.id.tv_listitem_multiline_info);
			holder.rightText = (TextView) convertView
					.findViewById(R.id.tv_listitem_multiline_right_text);
			holder.tagView = (TextView) convertView
					.findViewById(R.id.tv_listitem_multiline_taginfo);
			// The layout's own tag colors and background are saved once per inflated row, so a
			// recycled row can be restored before new per-item colors are applied.
			holder.tagTextColors = holder.tagView.getTextColors();
			holder.tagBackground = holder.tagView.getBackground();
			holder.leftImage = (ImageView) convertView
					.findViewById(R.id.iv_listitem_multiline_left_image);
			holder.rightImage = (ImageView) convertView
					.findViewById(R.id.iv_listitem_multiline_right);
			holder.dividerImage = (ImageView) convertView
					.findViewById(R.id.divider_line);
			holder.dividerImage.setVisibility(View.VISIBLE);
			holder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_container);
			holder.subPoiGrid = (SugChildGridView) convertView
					.findViewById(R.id.vw_subpoi);
			holder.dividerLayout = (FrameLayout) convertView
					.findViewById(R.id.fl_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (map != null) {
			applyBackground(position, convertView, holder);
			// The type is stored as a string, so a missing or non-numeric value makes
			// Integer.valueOf throw NumberFormatException.
			final int type = Integer.valueOf((String)map.get("type"));
			final String title = (String) map.get("title");
			final String des = (String) map.get("address");
			// Rows are recycled across types, so every view the branches below may change is first
			// reset to a shared default. Without this, a visible tag, sub-POI grid or max-width
			// cap from a previous row would carry over.
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setGravity(Gravity.LEFT);
			holder.titleView.setPadding(0, 0, 0, 0);
			holder.titleView.setTextColor(0xff999999);
			holder.titleView.setMaxWidth(Integer.MAX_VALUE);
			holder.tagView.setVisibility(View.GONE);
			holder.infoView.setVisibility(View.VISIBLE);
			holder.infoView.setTextColor(0xff999999);
			holder.leftImage.setVisibility(View.VISIBLE);
			holder.subPoiGrid.setVisibility(View.GONE);
			holder.dividerLayout.setVisibility(View.GONE);
			holder.rightImage.setImageResource(R.drawable.icon_search_up_retrieval);
			// The right arrow reports the row's type and raw title. The listener is replaced on
			// every bind, so it always matches the current row.
			holder.rightImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					callback.onRetrievalClick(type, title);
				}
			});
			
			switch (type) {
			case 0:
				holder.infoView.setVisibility(View.GONE);			
				holder.rightText.setVisibility(View.GONE);
				if (des == null || (des != null && des.length() == 0)) {
					holder.infoView.setVisibility(View.GONE);
				} else {				
					holder.infoView.setVisibility(View.VISIBLE);
					holder.infoView.setText(Html.fromHtml(des));
				}
				holder.titleView.setText(Html.fromHtml(title));
		        holder.titleView.setPadding(0, 0, 0, 0);
				holder.leftImage.setImageResource(R.drawable.icon_poi_history);
				// The "same" key only has to be present, since its value is never read; when it is
				// present, the arrow is hidden.
				if(map.containsKey("same")) {
				    holder.rightImage.setVisibility(View.GONE);
				} else {
				    holder.rightImage.setVisibility(View.VISIBLE);
				}
				holder.containerLayout.setGravity(Gravity.LEFT);
				break;
			case 1:
				// A non-empty distance replaces the arrow with the distance text. Otherwise the
				// arrow shows unless the row is marked "same".
				String distance = (String) map.get("distance");			
				if(!TextUtils.isEmpty(distance)) {
					holder.rightText.setText(Html.fromHtml(distance));
					holder.rightText.setVisibility(View.VISIBLE);
					holder.rightImage.setVisibility(View.GONE);
				} else {
					holder.rightText.setVisibility(View.GONE);
					if(map.containsKey("same")) {
	                    holder.rightImage.setVisibility(View.GONE);
	                } else {
	                    holder.rightImage.setVisibility(View.VISIBLE);
	                }	
				}
				
				String tag = (String) map.get("tag_showname");
				int size = -1;
				// When tag_fontsize is present it must be an Integer, since it is cast directly.
				if (map.get("tag_fontsize") != null) { // 文字大小
					size = (Integer)map.get("tag_fontsize");
				}
				String color = (String) map.get("tag_color"); // 文字颜色
				String bgcolor = (String) map.get("tag_bgcolor"); // 背景颜色

				if (!TextUtils.isEmpty(tag)) {
					holder.tagView.setVisibility(View.VISIBLE);
					holder.tagView.setText(tag);
					// A positive size is enlarged by one before use, so 10 becomes 11. An absent
					// or non-positive size leaves the text size as it is.
					if (size > 0) {
						holder.tagView.setTextSize(size + 1);
					}
					// The saved defaults are restored first, so colors from a previous row do not
					// survive when this row supplies none.
					holder.tagView.setTextColor(holder.tagTextColors);
					holder.tagView.setBackgroundDrawable(holder.tagBackground);
					// Color.parseColor throws on strings it cannot parse. The exception is only
					// logged, so the tag keeps its defaults, or only the text color if the
					// background color is the one that failed.
					try {
						if (!TextUtils.isEmpty(color)) {
							holder.tagView.setTextColor(Color.parseColor(color));
						}
						if (!TextUtils.isEmpty(bgcolor)) {
							holder.tagView.setBackgroundDrawable(new ColorDrawable(Color.parseColor(bgcolor)));
						}
					} catch (RuntimeException e) {
						Logger.log(TAG, e.getMessage());
					}
					
					// With a tag showing, the title is capped at 170 times the screen density so
					// the tag keeps room; without a tag the cap is lifted.
					holder.titleView.setMaxWidth((int) (170 * SysOSAPIv2.getInstance().getDensity()));
				} else {
					holder.tagView.setVisibility(View.GONE);
					holder.titleView.setMaxWidth(Integer.MAX_VALUE);
				}
				
				
				@SuppressWarnings("unchecked")
                final List<String> subs = (ArrayList<String>) map.get("subpoi");
				// The grid gets a new SugChildAdapter on each bind. When the list is null or
				// empty, the grid stays hidden from the reset above.
				if (subs != null && !subs.isEmpty()) {
					holder.subPoiGrid.setVisibility(View.VISIBLE);
					holder.dividerLayout.setVisibility(View.VISIBLE);
					SugChildAdapter childAdapter = new SugChildAdapter(context, (ArrayList<String>) subs);
					holder.subPoiGrid.setAdapter(childAdapter);
					
					// Whenever subpoi is non-empty, subtype must be present as an Integer, or
					// unboxing fails.
					final int subtype = (Integer) map.get("subtype");
					holder.subPoiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int i, long arg3) {
							// The key is built from text with its HTML removed. For subtype 1,
							// title "A", sub-POI "B" and address "C", the key is "A-B C"; any
							// other subtype gives "B C"; an empty or null address drops the
							// trailing part.
							String key;
							if (subtype == 1) {
								key = Html.fromHtml(title).toString() + "-" + Html.fromHtml(subs.get(i)).toString();
							} else {
								key = Html.fromHtml(subs.get(i)).toString();
							}
							
							if(des != null && des.length() > 0) {
								key = key + " " + Html.fromHtml(des).toString();
							} 
							
							// position is the outer list row, and i is the cell within the sub-POI
							// grid.
							callback.onSubPoiClick(i, position, subtype, key);
						}
					});
				}
				holder.titleView.setText(Html.fromHtml(title));
				
				if (des == null || (des != null && des.length() == 0)) {
					holder.infoView.setVisibility(View.GONE);
				} else {
					holder.infoView.setText(Html.fromHtml(des));
					holder.infoView.setVisibility(View.VISIBLE);
				}
				holder.leftImage.setImageResource(R.drawable.icon_poisearch_search);
				holder.containerLayout.setGravity(Gravity.LEFT);
				break;
			case 2:
				// Type 2 sets the title as plain text rather than through Html.fromHtml, colors it
				// from a resource, and hides all icons and secondary text.
				holder.titleView.setText(title);
				holder.containerLayout.setGravity(Gravity.CENTER);
                holder.titleView.setPadding(0, 0, 0, 0);
                holder.titleView.setTextColor(AppContext.getContext().getResources()
                        .getColor(R.color.deletehistory));
				holder.infoView.setVisibility(View.GONE);
				holder.leftImage.setVisibility(View.GONE);
				holder.rightImage.setVisibility(View.GONE);
				holder.rightText.setVisibility(View.GONE);
                holder.tagView.setVisibility(View.GONE);
				break;
			// Other type values get no setup beyond the shared reset above.
			default:
				break;
			}
		}

		return convertView;
	}

	private void applyBackground(int position, View view, ViewHolder holder) {
		// A list of one row uses the single-line background and hides its divider. Longer lists
		// pick a background by position and show the divider.
		if (getCount() == 1) {
			holder.contentLayout.setBackgroundResource(R.drawable.common_listitem_singleline_selector);
			holder.dividerImage.setVisibility(View.GONE);
		} else {
			holder.contentLayout.setBackgroundResource(getItemBackground(position));
			holder.dividerImage.setVisibility(View.VISIBLE);
		}
	}
	
	private int getItemBackground(int position) {
		// For a count of 3, position 0 gets the top selector, 1 the middle one and 2 the bottom
		// one.
		if (position == 0) {
			return R.drawable.common_listitem_top_selector;
		} else {
			return position == getCount() - 1 ? R.drawable.common_listitem_bottom_selector : R.drawable.common_listitem_middle_selector;
		}
	}

	/**
	 * Caches the child-view lookups for one inflated row, plus the tag view's original colors and
	 * background so they can be restored.
	 */
	private static class ViewHolder {
		TextView titleView;
		TextView infoView; // 显示地址或详细的说明
		TextView tagView;
		ColorStateList tagTextColors;
		Drawable tagBackground;
		ImageView leftImage;
		ImageView rightImage;
		TextView rightText; // 显示距离
		GridView subPoiGrid; // 子poi
		LinearLayout containerLayout;
        RelativeLayout contentLayout;
        ImageView dividerImage;
        FrameLayout dividerLayout;
	}
}
