/*
 * Builds the detail header for a regular POI from state held in PoiStateHolder. When poiDetail is
 * present, onDetailAction first picks the source for name, address and flags (the search-result
 * contents or the poi detail). It then renders the title, street-view icon, distance, either a
 * rating/price row or an address line, a route-time estimate, the loading progress bar and the
 * imprecise-location hint. Rendering steps overwrite each other's visibility, so their order in
 * updateBookButton decides what finally shows. Fields such as poiName, poiAddress, showInfo and
 * flags persist between calls and are replaced only when their source provides them.
 */
package com.baidu.baidumaps.poi.adapter;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.poi.util.BusVehicleTypes;
import com.baidu.baidumaps.poi.model.PoiStateHolder;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.streetscape.StreetScapeManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiDetailHeader extends PoiDetailViewHolder {

	/**
	 * 名称、标签
	 */
	private TextView titleView = null;
	/**
	 * 地址、优惠信息
	 */
	private TextView addressView = null;
	/**
	 * 街景按钮
	 */
	private ImageView streetIcon = null;
	/**
	 * 进度条
	 */
	private ProgressBar progressBar = null;
	/**
	 * 距离
	 */
	private TextView distanceView;

	/**
	 * 预计出行
	 */
	private TextView routeTimeView;

	/**
	 * 数据进行判断用poi名称
	 */
	private String poiName;
	/**
	 * 数据进行判断用poi地址
	 */
	private String poiAddress;
	/**
	 * 附近地址
	 */
	private String nearbyText;
	/**
	 * 星级
	 */
	private RatingBar ratingBar;
	/**
	 * 评分
	 */
	private TextView ratingView;
	/**
	 * 消费价格
	 */
	private TextView priceView;
	/**
	 * 位置不精确提示
	 */
	private TextView unpreciseView;

	/**
	 * Display switches from the search-result contents. It is assigned only on the result-list
	 * path and is null until then; when present, it decides whether rating and price are shown.
	 */
	private PoiResult.Contents.Show showInfo;

	/**
	 * 标签角标
	 */
	private ImageView flagIconOne;
	private ImageView flagIconTwo;
	private ImageView flagIconThree;
	private ImageView flagIconFour;
	/**
	 * Flag keys for the four corner slots, taken from the contents' ext detail info or from the
	 * detail's placeParam "flag" entry.
	 */
	private List<String> flags;

	public PoiDetailHeader(Object object, int position,
			PoiStateHolder stateHolder) {
		super();
		bindData(object, position, stateHolder);
	}

	@Override
	View createView(LayoutInflater inflater) {
		return super.inflateView(inflater, R.layout.poidetail_header);
	}

	@Override
	void initViews(View view) {
		super.bindViews(view);
		this.titleView = (TextView) view.findViewById(R.id.tv_poidetail_itemtitle);
		this.addressView = (TextView) view.findViewById(R.id.tv_poidetail_address);
		this.streetIcon = (ImageView) view.findViewById(R.id.icon_street);
		// Hides the bar of a previously bound view before the reference moves to the new layout,
		// so an old spinner is not left visible.
		if (this.progressBar != null) {
			this.progressBar.setVisibility(View.GONE);
			this.progressBar = null;
		}
		this.progressBar = (ProgressBar) view
				.findViewById(R.id.progress_poidetail_bgdown);
		this.distanceView = (TextView) view
				.findViewById(R.id.tv_poidetail_nonplace_distance);
		this.routeTimeView = (TextView) view
				.findViewById(R.id.nonplace_specialshow_routetime);
		this.ratingBar = (RatingBar) view.findViewById(R.id.rb_poidetail_rate);
		this.ratingView = (TextView) view.findViewById(R.id.tv_poidetail_rate);
		this.priceView = (TextView) view.findViewById(R.id.tv_poidetail_price);
		this.flagIconOne = (ImageView) view.findViewById(R.id.icon_flag_one);
		this.flagIconTwo = (ImageView) view.findViewById(R.id.icon_flag_two);
		this.flagIconThree = (ImageView) view.findViewById(R.id.icon_flag_three);
		this.flagIconFour = (ImageView) view.findViewById(R.id.icon_flag_four);
		this.unpreciseView = (TextView) view.findViewById(R.id.tv_poidetail_unprecise);

	}

	@Override
	public void onDetailAction() {
		if (stateHolder.poiDetail != null) {
			// Source selection must run before rendering, since updateBookButton reads poiName,
			// poiAddress, nearbyText, showInfo and flags.
			updateMapButton();
			updateBookButton();
			refreshButtons();
		}
	}

	private void updateBookButton() {
		String text = "";
		// Title precedence: a custom title when titleType is 1, then the result-list name, then
		// the detail name. For result types 21 and 11 the 1-based index is prefixed; e.g. position
		// 0 and custom title "A" give "1.A".
		if (stateHolder.titleType == 1 && stateHolder.customTitle != null
				&& stateHolder.customTitle.length() > 0) {
			if(stateHolder.resultType == 21 || stateHolder.resultType == 11) {				
				titleView.setText(String.format("%d.%s", position + 1, stateHolder.customTitle));
			} else {
				titleView.setText(stateHolder.customTitle);
			}
		} else if ((stateHolder.resultType == 21 || stateHolder.resultType == 11)
				&& !stateHolder.isPointSelected && stateHolder.fromResultList) {
			text = poiName + text;
			if (stateHolder.hideIndex) {
				titleView.setText(Html.fromHtml(text));
			} else {
				titleView.setText(Html.fromHtml((position + 1) + "." + text));
			}
		} else {
			if (stateHolder.poiDetail.poi_type_text != null) {
				text = stateHolder.poiDetail.poi_type_text;
			}
			String nearby = stateHolder.poiDetail.nearby;
			if (nearby != null && !"".equals(nearby)) {
				// With a nearby text, the title shows poiAddress, parsed as HTML, instead of the
				// name.
				titleView.setText(Html.fromHtml(poiAddress));
			} else {
				if (stateHolder.isPointSelected) {
					titleView.setText(Html.fromHtml((position + 1) + "."
							+ stateHolder.poiDetail.name + text));
				} else {
					// If HTML parsing of the name plus type text throws, the plain name is shown.
					try {
						titleView.setText(Html.fromHtml(stateHolder.poiDetail.name + text));
					} catch (Exception e) {
						titleView.setText(stateHolder.poiDetail.name);
					}
				}
			}
		}

		if (stateHolder.streetScapeFlag == 1
				&& StreetScapeManager.getInstance().isStreetScapeEnabled()) {
			streetIcon.setVisibility(View.VISIBLE);
		} else {
			streetIcon.setVisibility(View.GONE);
		}

		if (isWithinRange(geo)) {
			distanceView.setVisibility(View.VISIBLE);
			distanceView.setText(formatDistance((int) distance));
		} else {
			distanceView.setVisibility(View.GONE);
		}

		// Type 1 shows the rating and price row; any other value shows the address line.
		int type = BusVehicleTypes.getDetailType(stateHolder.poiDetail, stateHolder.poiSource);
		if (type == 1) {
			isLifeService();
		} else {
			showBusTicket();
		}

		// Runs after the row choice because a shown route estimate hides addressView again.
		showRouteEstimate(stateHolder.routeViewType);

		updatePanoButton();
		// The hint shows only for a selected map point whose position is marked as not precise.
		if (stateHolder.isPointSelected && !stateHolder.isPrecise) {
			unpreciseView.setVisibility(View.VISIBLE);
		} else {
			unpreciseView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示地址信息，隐藏评分、价格和标签角标
	 */
	private void showBusTicket() {
		ratingBar.setVisibility(View.GONE);
		ratingView.setVisibility(View.GONE);
		priceView.setVisibility(View.GONE);

		// 标签角标
		flagIconOne.setVisibility(View.GONE);
		flagIconTwo.setVisibility(View.GONE);
		flagIconThree.setVisibility(View.GONE);
		flagIconFour.setVisibility(View.GONE);

		addressView.setVisibility(View.VISIBLE);
		// Address priority: for a selected point with at least one result, a fixed prefix plus the
		// first result's name; then nearbyText; then poiAddress.
		if (stateHolder.isPointSelected && stateHolder.poiResult != null
				&& stateHolder.poiResult.getContentsCount() > 0) {
			addressView.setText("此处有" + stateHolder.poiResult.getContents(0).getName());
		} else if (nearbyText != null && !"".equals(nearbyText)) {
			addressView.setText(nearbyText);
		} else {
			addressView.setText(poiAddress);
		}
	}

	private void isLifeService() {
		ratingBar.setVisibility(View.VISIBLE);
		ratingView.setVisibility(View.VISIBLE);
		priceView.setVisibility(View.VISIBLE);
		addressView.setVisibility(View.GONE);
		String rate = null;
		// Ratings are formatted to one decimal place; e.g. "4.56" becomes "4.6". A rating that
		// parses to 0 leaves rate null, which hides the rating when there is no showInfo.
		DecimalFormat format = new DecimalFormat("###.0");
		if (!TextUtils.isEmpty(stateHolder.rating)
				&& Float.parseFloat(stateHolder.rating) != 0) {
			rate = format.format(Float.parseFloat(stateHolder.rating));
		}
		// With showInfo, the rating value is applied here, but the later overall-rating check sets
		// the visibility of both views from getOverallRating alone, with 0 hiding them.
		if (showInfo != null) {
			ratingView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			if (showInfo.getOverallRating() == 1) {
				if (rate != null && !"".equals(rate)) {
					try {
						float rating = Float.parseFloat(rate);
						ratingBar.setRating(rating);
						ratingView.setText(rate);
					} catch (NumberFormatException numberFormatException) {
						ratingBar.setRating(0.0f);
					}
					ratingBar.setVisibility(View.VISIBLE);
				} else {
					ratingBar.setVisibility(View.VISIBLE);
					ratingBar.setRating(0.0f);
					ratingView.setText(rate);
				}
			} else {
				ratingBar.setVisibility(View.GONE);
				ratingView.setVisibility(View.GONE);

			}
		} else {
			ratingView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// Without showInfo, a rate shows the bar but keeps the numeric text view hidden.
			if (!TextUtils.isEmpty(rate)) {
				ratingBar.setVisibility(View.VISIBLE);
				ratingView.setVisibility(View.GONE);
				float rating = 0.0f;
				try {
					rating = Float.parseFloat(rate);
				} catch (NumberFormatException numberFormatException) {
				}
				ratingBar.setRating(rating);
				ratingView.setText(rate);
			} else if (TextUtils.isEmpty(rate)) {
				ratingBar.setVisibility(View.GONE);
				ratingView.setVisibility(View.GONE);
			}

		}
		// Price priority: priceHtml parsed as HTML, then averagePrice after a fixed label, else
		// hidden; with showInfo this applies only when getPrice() is 1.
		if (showInfo != null) {
			if (showInfo.getPrice() == 1) {
				if (!TextUtils.isEmpty(stateHolder.priceHtml)) {
					priceView.setText(Html.fromHtml(stateHolder.priceHtml));
					priceView.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(stateHolder.averagePrice)) {
					priceView.setText("人均：" + stateHolder.averagePrice);
					priceView.setVisibility(View.VISIBLE);
				} else {
					priceView.setVisibility(View.GONE);
				}

			} else {
				priceView.setVisibility(View.GONE);
			}

			if (showInfo.getOverallRating() == 0) {
				ratingBar.setVisibility(View.GONE);
				ratingView.setVisibility(View.GONE);
			} else {
				ratingBar.setVisibility(View.VISIBLE);
				ratingView.setVisibility(View.VISIBLE);
			}
		} else {
			if (!TextUtils.isEmpty(stateHolder.priceHtml)) { // 无概览信息
				priceView.setText(Html.fromHtml(stateHolder.priceHtml));
				priceView.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(stateHolder.averagePrice)) {
				priceView.setText("人均：" + stateHolder.averagePrice);
				priceView.setVisibility(View.VISIBLE);
			} else {
				priceView.setVisibility(View.GONE);
			}
		}
		// When the rating bar, rating text and price all end up hidden, the address line is shown
		// instead so the row is not empty.
		if (ratingBar.getVisibility() == View.GONE && ratingView.getVisibility() == View.GONE
				&& priceView.getVisibility() == View.GONE) {
			addressView.setText(poiAddress);
			addressView.setVisibility(View.VISIBLE);
		}
		showFlagIcons();
	}

	/**
	 * 按加载状态显示进度条
	 */
	private void updatePanoButton() {
		if (progressBar != null) {
			// A load state of 2 is the only value that shows the bar.
			if (stateHolder.backgroundLoadState == 2) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}

		}
	}

	private void showRouteEstimate(int poiType) {
		// hasValidComs decides whether the estimate shows, and a shown estimate replaces the
		// address line. An empty routeTime is replaced by "..." in the state holder itself, so
		// later reads see "..." too.
		boolean showRouteTime = hasValidComs(poiType);
		SpannableString routeEst;
		if(showRouteTime) {
			routeTimeView.setVisibility(View.VISIBLE);
			addressView.setVisibility(View.GONE);
			if (TextUtils.isEmpty(stateHolder.routeTime))
				stateHolder.routeTime = "...";
			if ((stateHolder.routeMode == 1) || (stateHolder.routeMode == 2)) {
				routeEst = new SpannableString(
						"\u4E58\u516C\u4EA4\u7EA6" + stateHolder.routeTime);
				// The span starts after the fixed prefix, so only the time is colored; e.g. with
				// routeTime "..." it covers the last three characters.
				routeEst.setSpan(
						new ForegroundColorSpan(0xFFF55925),
						"\u4E58\u516C\u4EA4\u7EA6".length(), routeEst.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (stateHolder.routeMode == 0) {
				routeEst = new SpannableString(
						"\u5F00\u8F66\u524D\u5F80\u7EA6" + stateHolder.routeTime);
				routeEst.setSpan(
						new ForegroundColorSpan(0xFFF55925),
						"\u5F00\u8F66\u524D\u5F80\u7EA6".length(), routeEst.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// Any other routeMode clears the estimate text while the view stays visible.
				routeEst = null;
				
			}
			routeTimeView.setText(routeEst);
		} else {
			routeTimeView.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择名称、地址和标签的数据来源
	 */
	private void updateMapButton() {
		// Result types 21 and 11 reached from the result list read from poiContents; every other
		// case reads from poiDetail.
		if ((stateHolder.resultType == 21 || stateHolder.resultType == 11) && stateHolder.fromResultList) {
			handleInvalidUid();
		} else {
			loadFromPoi();
		}

	}

	private void handleInvalidUid() {
		// nearbyText is not touched here, so it keeps any value loaded earlier.
		if (poiContents != null) {
			poiName = poiContents.getName();
			poiAddress = poiContents.getAddr();
			showInfo = poiContents.getShow();
			// 标签角标
			if ((poiContents.getExt() != null)
					&& (poiContents.getExt().getDetailInfo() != null)) {
				flags = poiContents.getExt().getDetailInfo().getFlagList();
			}
		}
	}

	private void loadFromPoi() {
		if (stateHolder.poiDetail != null) {
			poiName = stateHolder.poiDetail.name;
			poiAddress = stateHolder.poiDetail.addr;
			nearbyText = stateHolder.poiDetail.nearby;
			// 标签角标
			if ((stateHolder.poiDetail.getDeepDetail() != null)
					&& (stateHolder.poiDetail.getDeepDetail().placeParam != null)) {
				// The placeParam "flag" entry is cast to ArrayList<String>; flags keeps its old
				// value when the deep detail or placeParam is missing.
				this.flags = (ArrayList<String>) stateHolder.poiDetail.getDeepDetail().placeParam
						.get("flag");
			}

		}
	}

	/**
	 * Only the first four flags are used, each in a fixed slot. An unknown key leaves its slot
	 * unset rather than shifting later flags forward. This method hides all four slots first,
	 * then shows the ones that are used.
	 */
	private void showFlagIcons() {
		// flag和本地图片对应
		Map<String, Integer> flagDictionay = new HashMap<String, Integer>();
		// "ktv" and "venue" share the same price drawable. Example: flags ["seat", "x", "hotel"]
		// fill slots one and three, leave slot two hidden, and leave slot four hidden because
		// there is no fourth entry.
		flagDictionay.put("groupon",
				R.drawable.poi_result_list_flag_groupon); // 团购
		flagDictionay.put("premium",
				R.drawable.poi_result_list_flag_premium); // 大牌
		flagDictionay.put("ktv",
				R.drawable.poi_result_list_flag_price); // ktv
		flagDictionay.put("venue",
				R.drawable.poi_result_list_flag_price); // 场馆
		flagDictionay.put("rebate",
				R.drawable.poi_result_list_flag_rebate); // 返现
		flagDictionay.put("hotel",
				R.drawable.poi_result_list_flag_hotel); // 订房
		flagDictionay.put("seat",
				R.drawable.poi_result_list_flag_seat); // 订座
		flagDictionay.put("discount",
				R.drawable.poi_result_list_flag_discount); // 折扣

		flagIconOne.setVisibility(View.GONE);
		flagIconTwo.setVisibility(View.GONE);
		flagIconThree.setVisibility(View.GONE);
		flagIconFour.setVisibility(View.GONE);
		if (flags != null && !flags.isEmpty()) {
			// 最多显示4个poi标签角标
			int flagCount = flags.size();
			if (flagCount >= 1) {
				// 第一个标签角标
				if (flagDictionay.containsKey(flags.get(0))) {
					flagIconOne.setBackgroundResource(flagDictionay.get(flags
							.get(0)));
					flagIconOne.setVisibility(View.VISIBLE);
				}
				if (flagCount >= 2) {
					// 第二个标签角标
					if (flagDictionay.containsKey(flags.get(1))) {
						flagIconTwo.setBackgroundResource(flagDictionay
								.get(flags.get(1)));
						flagIconTwo.setVisibility(View.VISIBLE);
					}
					if (flagCount >= 3) {
						//第三个标签角标
						if(flagDictionay.containsKey(flags.get(2))) {
							flagIconThree.setBackgroundResource(flagDictionay
									.get(flags.get(2)));
							flagIconThree.setVisibility(View.VISIBLE);
						}
						//第四个标签角标
						if (flagCount >= 4 && flagDictionay.containsKey(flags.get(3))) {
							flagIconFour.setBackgroundResource(flagDictionay
									.get(flags.get(3)));
							flagIconFour.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}
	


}
