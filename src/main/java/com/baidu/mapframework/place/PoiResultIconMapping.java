package com.baidu.mapframework.place;

import com.baidu.BaiduMap.pad.R;

/**
 * Maps the icon ids of the cloud templates to the app's flag drawables; -1 when there is none.
 */
public class PoiResultIconMapping {

	private static final int[] ICONS = {
			R.drawable.poi_result_list_flag_groupon,
			R.drawable.poi_result_list_flag_premium,
			R.drawable.poi_result_list_flag_discount,
			R.drawable.poi_result_list_flag_rebate,
			R.drawable.poi_result_list_flag_seat,
			R.drawable.poi_result_list_flag_price,
			R.drawable.poi_result_list_flag_hotel,
			R.drawable.poi_result_list_flag_ticket,
			R.drawable.poi_result_list_flag_wai,
			R.drawable.poi_result_list_flag_mian,
			R.drawable.poi_result_list_flag_piao,
			R.drawable.poi_result_list_flag_zhidahao};

	private static PoiResultIconMapping instance;

	public static PoiResultIconMapping getInstance() {
		if (null == instance)
			instance = new PoiResultIconMapping();
		return instance;
	}

	/** Tag icons of a list row; ids start at 1. */
	public int getIcon(int id) {
		return id >= 1 && id <= ICONS.length ? ICONS[id - 1] : -1;
	}

	/** The flag in the upper left corner. */
	public int getLeftIcon(int id) {
		return getIcon(id);
	}

	/** The icon of a shopping tab. */
	public int getGouwuViewIcon(int id) {
		return getIcon(id);
	}
}
