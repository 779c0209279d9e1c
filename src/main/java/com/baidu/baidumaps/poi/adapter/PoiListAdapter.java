/*
 * Renders the rows of a POI search result list and handles the buttons inside those rows. getView
 * picks a view-holder kind for each item in priority order: template rows first, then place rows
 * (discount, groupon, hotel or generic), then bus lines (type 2 or 4), then every other item. A
 * recycled convert view is reused only when the holder in its tag carries the same view type.
 * setGroup recounts the bus-line items into busLineCount, and getView uses that count to place the
 * "more lines" entry and the last-row background. Holders get their click listeners from lazily
 * created getters; each listener reads the PoiItem from the clicked view's tag, logs statistics,
 * and then dials, opens a booking page, dispatches a component or navigates to another page.
 */
package com.baidu.baidumaps.poi.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.component.ComponentDispatcher2;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.streetscape.StreetScapeManager;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PlaceBookInfo;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.BaseGroupAdapter;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Poi列表适配器
 */
public class PoiListAdapter extends BaseGroupAdapter<PoiItem> {

    /**
     * The click handlers below are created once by their getters and shared by every row. Each one
     * casts the clicked view's tag to PoiItem, so a holder must tag a button with its item before
     * wiring one of these listeners to it.
     */
    private View.OnClickListener callListener;

    private View.OnClickListener nearbyListener;

    private View.OnClickListener bookButtonListener;

    private View.OnClickListener goThereListener;

    private View.OnClickListener comListener;

    private View.OnClickListener streetScapeListener;

    private View.OnClickListener busTicketListener;

    /**
     * Stays null until setItemListener is called. It is handed to the normal and image holders on
     * every bind, so a later call reaches rows as they are rebound.
     */
    private PoiViewHolder.ItemClickListener itemListener;

    /**
     * Serves as the context for dialogs, toasts, the dial intent and page navigation in every
     * listener below.
     */
    FragmentActivity activity;
    private LayoutInflater inflater;

    /**
     * Maps a flag key to its drawable and is filled once in the constructor. It is package-visible
     * so that holders can look up an icon by flag name; "ktv" and "venue" share the same price
     * drawable.
     */
    Map<String, Integer> flagResIds;

    /**
     * False until updateImageFlag runs or the network prompt is answered. While it is false,
     * bindImage hides the image area of discount and groupon rows.
     */
    boolean showImage = false;

    /**
     * Counts the items of type 2 or 4 in the current group and is recomputed in setGroup. getView
     * compares it with position + 1, so the checks mark the final bus row only when bus lines fill
     * the first positions of the list.
     */
    public int busLineCount = 0;

    /**
     * While this is greater than busLineCount, the last bus row shows its "more lines" entry. With
     * the default of 0 that entry is never shown.
     */
    public int busLineLimit = 0;

    private View.OnClickListener cateQueueListener;

    public void setBusLineLimit(int lineLimit) {
        busLineLimit = lineLimit;
    }

    public void setItemListener(PoiViewHolder.ItemClickListener listener) {
        itemListener = listener;
    }

    public PoiListAdapter(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        // A single inflater, built from the activity, is passed to every holder that getView
        // creates.
        this.inflater = LayoutInflater.from(activity);

        flagResIds = new HashMap<String, Integer>();
        flagResIds.put("groupon", R.drawable.poi_result_list_flag_groupon);
        flagResIds.put("premium", R.drawable.poi_result_list_flag_premium);
        flagResIds.put("ktv", R.drawable.poi_result_list_flag_price);
        flagResIds.put("venue", R.drawable.poi_result_list_flag_price);
        flagResIds.put("rebate", R.drawable.poi_result_list_flag_rebate);
        flagResIds.put("seat", R.drawable.poi_result_list_flag_seat);
        flagResIds.put("discount", R.drawable.poi_result_list_flag_discount);
        flagResIds.put("cater_queue", R.drawable.icon_biaoqian_pai);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every branch below dereferences poi, so each item in the group must be non-null.
        final PoiItem poi = (PoiItem) getItem(position);

        // Template items take precedence over all other kinds. Normal content wins over image
        // content. A template with neither kind skips the early return and is handled by the place
        // and type branches below.
        if (poi.template != null) {
            if (poi.template.hasNormal()) {
                PoiNormalViewHolder viewHolder;

                // matchesViewType casts the tag to PoiViewHolder, so every view this adapter
                // returns must carry its holder as its tag. A view of a different kind, or no view
                // at all, makes a new holder inflate a fresh layout.
                if (matchesViewType(convertView, PoiViewHolder.ViewType.NORMAL_VIEW)) {
                    viewHolder = (PoiNormalViewHolder) convertView.getTag();
                } else {
                    viewHolder = new PoiNormalViewHolder(this);
                    convertView = viewHolder.createView(inflater);
                }

                // The listener is set again on every bind because a reused holder may still hold
                // an older listener.
                viewHolder.setItemClickListener(itemListener);
                viewHolder.bindData(poi, position);

            } else if (poi.template.hasImage()) {
                ImageViewHolder viewHolder;

                if (matchesViewType(convertView, PoiViewHolder.ViewType.IMAGE_VIEW)) {
                    viewHolder = (ImageViewHolder) convertView.getTag();
                } else {
                    viewHolder = new ImageViewHolder(this);
                    convertView = viewHolder.inflateView(inflater);
                }

                viewHolder.setItemClickListener(itemListener);
                viewHolder.bindItem(poi, position);
            }
            // This padding step repeats the common one at the end of getView, because this branch
            // returns early and would otherwise skip it.
            if (poi.template.hasNormal() || poi.template.hasImage()) {
                View itemViewRoot = convertView.findViewById(R.id.LinearLayout01);
                if (itemViewRoot != null) {
                    // Only row 0 gets the poilist_padding_top inset. Other rows are reset to zero
                    // because a recycled view may have been the first row before.
                    if (position == 0) {
                        int val = itemViewRoot.getResources().getDimensionPixelSize(
                                R.dimen.poilist_padding_top);
                        itemViewRoot.setPadding(0, val, 0, 0);
                    } else {
                        itemViewRoot.setPadding(0, 0, 0, 0);
                    }
                }
                return convertView;
            }
        }

        // The first match wins. A discount placeType with premiumFlag "1" comes first, then a
        // groupon placeType with grouponFlag "1", then srcName "hotel", and anything else becomes
        // a generic place row. Type and source names ignore case, but each flag must equal "1"
        // exactly.
        if (poi.place != null) {
            if ("discount".equalsIgnoreCase(poi.placeType) && "1".equals(poi.place.premiumFlag)) {
                DiscountViewHolder viewHolder;
                // Discount and groupon rows both use DiscountViewHolder but check different
                // view-type keys when deciding whether to reuse a view.
                if (matchesViewType(convertView, PoiViewHolder.ViewType.DISCOUNT_VIEW)) {
                    viewHolder = (DiscountViewHolder) convertView.getTag();
                } else {
                    viewHolder = new DiscountViewHolder(this);
                    convertView = viewHolder.createView(inflater);
                }
                viewHolder.bindDiscount(poi, position);
                // The image URL is stored on the image view's tag after binding. bindImage then
                // decides whether the image is loaded at all.
                viewHolder.image.setTag(poi.place.image);

                bindImage(viewHolder, poi);
            } else if ("groupon".equalsIgnoreCase(poi.placeType)
                    && "1".equals(poi.place.grouponFlag)) {
                DiscountViewHolder viewHolder;
                if (matchesViewType(convertView, PoiViewHolder.ViewType.GROUPON_VIEW)) {
                    viewHolder = (DiscountViewHolder) convertView.getTag();
                } else {
                    viewHolder = new DiscountViewHolder(this);
                    convertView = viewHolder.createView(inflater);
                }
                viewHolder.bindGroupon(poi, position);
                viewHolder.image.setTag(poi.place.image);

                bindImage(viewHolder, poi);
            } else if ("hotel".equalsIgnoreCase(poi.place.srcName)) {
                HotelViewHolder viewHolder;

                if (matchesViewType(convertView, PoiViewHolder.ViewType.HOTEL_VIEW)) {
                    viewHolder = (HotelViewHolder) convertView.getTag();
                } else {
                    viewHolder = new HotelViewHolder(this);
                    convertView = viewHolder.inflateView(inflater);
                }

                viewHolder.bindItem(poi, position);
            } else {
                PlaceItemHolder viewHolder;

                if (matchesViewType(convertView, PoiViewHolder.ViewType.PLACE_VIEW)) {
                    viewHolder = (PlaceItemHolder) convertView.getTag();
                } else {
                    viewHolder = new PlaceItemHolder(this);
                    convertView = viewHolder.inflateView(inflater);
                }

                viewHolder.bindData(poi, position);
            }
        } else if (poi.type == 2 || poi.type == 4) {
            BusLineViewHolder viewHolder;
            if (matchesViewType(convertView, PoiViewHolder.ViewType.BUS_LINE_VIEW)) {
                viewHolder = (BusLineViewHolder) convertView.getTag();
            } else {
                viewHolder = new BusLineViewHolder(this);
                convertView = viewHolder.createView(inflater);
            }

            viewHolder.bindPoi(poi, position);

            // 公交显示全部
            if (busLineLimit > busLineCount) {

                if (busLineCount == position + 1) {
                    viewHolder.showMoreLine();
                } else {
                    viewHolder.hideMoreLine();
                }

            } else {
                viewHolder.hideMoreLine();
            }

            // When the count is anything other than 1, the row where count equals position + 1
            // gets applyBackground(true) and the other bus rows get false. With exactly one bus
            // line, applyBackground is not called at all.
            if (busLineCount != 1) {
                if (busLineCount == position + 1) {
                    viewHolder.applyBackground(true);
                } else {
                    viewHolder.applyBackground(false);
                }
            }

        } else {
            PoiNonPlaceViewHolder viewHolder;

            if (matchesViewType(convertView, PoiViewHolder.ViewType.NON_PLACE_VIEW)) {
                viewHolder = (PoiNonPlaceViewHolder) convertView.getTag();
            } else {
                viewHolder = new PoiNonPlaceViewHolder(this);
                convertView = viewHolder.createView(inflater);
            }
            viewHolder.bindData(poi, position);
        }

        // This shared padding step runs for every place, bus-line and non-place row, using the
        // same first-row rule as above.
        View itemViewRoot = convertView.findViewById(R.id.LinearLayout01);
        if (itemViewRoot != null) {
            if (position == 0) {
                int val = itemViewRoot.getResources().getDimensionPixelSize(
                        R.dimen.poilist_padding_top);
                itemViewRoot.setPadding(0, val, 0, 0);
            } else {
                itemViewRoot.setPadding(0, 0, 0, 0);
            }
        }

        return convertView;
    }

    /*
     * 是否显示图片
     */
    private void bindImage(DiscountViewHolder viewHolder, PoiItem poi) {
        // With images off, the URL is cleared and the container hidden, so a recycled row cannot
        // show an image from its previous item.
        if (!showImage) {
            viewHolder.image.setImageUrl(null);
            viewHolder.imageContainer.setVisibility(View.GONE);
        } else {
            viewHolder.imageContainer.setVisibility(View.VISIBLE);
            // With images on, the image view stays visible even without a URL. A null URL is set
            // in that case so the old picture is dropped.
            if (poi.place.image != null && !"".equals(poi.place.image)) {
                viewHolder.image.setImageUrl(poi.place.image);
                viewHolder.image.setVisibility(View.VISIBLE);
            } else {
                viewHolder.image.setImageUrl(null);
                viewHolder.image.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns false for a null convertView, which forces a new holder. The holder in the tag must
     * have a non-null viewType, because equals is called on it.
     */
    private boolean matchesViewType(View convertView, PoiViewHolder.ViewType viewType) {
        boolean result = false;
        if (convertView != null) {
            PoiViewHolder viewHolder = (PoiViewHolder) convertView.getTag();
            result = viewHolder.viewType.equals(viewType);
        }
        return result;
    }

    /**
     * The count is rebuilt on every group change, so bus-row decisions in getView follow the new
     * list. For example, items of types 2, 4 and 1 give a count of 2. A null list leaves the count
     * at 0.
     */
    @Override
    public void setGroup(ArrayList<PoiItem> poiItems) {
        super.setGroup(poiItems);

        busLineCount = 0;
        if (poiItems != null) {
            for (PoiItem item : poiItems) {
                if (item.type == 2 || item.type == 4) {
                    busLineCount++;
                }
            }
        }
    }

    // 电话点击事件
    public class MyCallButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Both statistics systems are fed before any check, so a click is recorded even when
            // dialing is unsupported or the number is unusable.
            PoiItem poi = (PoiItem) v.getTag();
            ControlLogStatistics.getInstance().addArg("poi_category", poi.placeType);
            ControlLogStatistics.getInstance().addArg("uid", poi.uid);
            ControlLogStatistics.getInstance().addLog("PoiListPG.button_call");
            StatisticsManager.getInstance().addArg("cat", poi.placeType);
            // The city id comes from the current map centre, not from the POI.
            int cityId = MapInfoProvider.getMapInfo().getMapCenterCity();
            StatisticsManager.getInstance().addArg("cityid", cityId);
            StatisticsManager.getInstance().addArg("uid", poi.uid);
            StatisticsManager.getInstance().addLog("list_tel_clk");

            if (poi.place != null && "hotel".equals(poi.place.srcName)) {
                StatisticsManager.getInstance().addEvent("list_jiudian_tel_click");
            }

            // 不支持拨号时不显示拨号界面
            if (!(CustomizeChecker.isDialSupported(activity))) {
                return;
            }

            // A null telephone throws on contains and ends in the catch below, which only logs.
            // When both separators are present only "|" is used, so "a|b,c" gives the two choices
            // "a" and "b,c".
            try {
                String strTelNumber = poi.telephone;

                if (strTelNumber.contains("|") || strTelNumber.contains(",")) {
                    String[] aryTelNumber = null;

                    if (strTelNumber.contains("|")) {
                        aryTelNumber = strTelNumber.split("\\|");
                    } else {
                        aryTelNumber = strTelNumber.split(",");
                    }

                    // A copy of the array is kept for the dialog callback. The length check keeps
                    // the chosen index inside the array.
                    final String[] ss = aryTelNumber;
                    new BMAlertDialog.Builder(activity).setTitle("拨打电话")
                            .setItems(aryTelNumber, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (ss != null && ss.length > which) {
                                        dialNumber(ss[which]);
                                    }
                                }
                            }).show();

                } else {
                    dialNumber(strTelNumber);
                }

            } catch (Exception e1) {
                Logger.log("PoiListAdapter", e1.getMessage());
            }
        }
    }

    // 预定按钮事件
    public class MyBookButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // poi.place and its bookInfo are dereferenced without checks, so this listener must
            // only be wired to rows that have booking info.
            final PoiItem poi = (PoiItem) v.getTag();
            ControlLogStatistics.getInstance().addArg("poi_category", poi.placeType);
            ControlLogStatistics.getInstance().addArg("uid", poi.uid);
            ControlLogStatistics.getInstance().addLog("PoiListPG.button_book");

            if (isHotel(poi)) {
                StatisticsManager.getInstance().addArg("uid", poi.uid);
                StatisticsManager.getInstance().addEvent("list_jiudian_pre_click");
            } else if (isMovie(poi)) {
                StatisticsManager.getInstance().addArg("uid", poi.uid);
                StatisticsManager.getInstance().addEvent("list_movie_pre_click");
            }

            // Titles are added phone first, then web, and only when they are non-empty. When both
            // exist, dialog index 0 is therefore the phone option and index 1 the web option.
            List<String> items = new ArrayList<String>();
            final PlaceBookInfo.Tel_Info telInfo = poi.place.bookInfo.mTelInfo;
            final PlaceBookInfo.Web_Info webInfo = poi.place.bookInfo.mWebInfo;

            if (telInfo != null && telInfo.title != null && !"".equals(telInfo.title)) {
                items.add(telInfo.title);
            }
            if (webInfo != null && webInfo.title != null && !"".equals(webInfo.title)) {
                items.add(webInfo.title);
            }

            // With a single option there is no dialog. The phone is used when its title is
            // non-empty; otherwise the one entry must be the web title, so webInfo is present on
            // that path.
            if (items.size() == 1) {
                if (telInfo != null && !TextUtils.isEmpty(telInfo.title)) {
                    dialPhone(telInfo.content);
                    if (isHotel(poi)) {
                        StatisticsManager.getInstance().addArg("uid", poi.uid);
                        StatisticsManager.getInstance().addEvent("list_jiudian_tel_click");
                    } else if (isCater(poi)) {
                        StatisticsManager.getInstance().addArg("uid", poi.uid);
                        StatisticsManager.getInstance().addEvent("list_canyin_tel_click");
                    } else if (isMovie(poi)) {
                        StatisticsManager.getInstance().addArg("uid", poi.uid);
                        StatisticsManager.getInstance().addEvent("list_movie_tel_click");
                    }
                } else {
                    openPoiUrl(webInfo.content, poi);
                    if (isHotel(poi)) {
                        StatisticsManager.getInstance().addArg("uid", poi.uid);
                        StatisticsManager.getInstance().addEvent("list_jiudian_url_click");
                    } else if (isMovie(poi)) {
                        StatisticsManager.getInstance().addArg("uid", poi.uid);
                        StatisticsManager.getInstance().addEvent("list_movie_url_click");
                    }
                }
            } else if (items.size() > 1) {
                new BMAlertDialog.Builder(activity).setTitle("请选择预订方式")
                        .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                switch (which) {
                                    case 0:
                                        if (telInfo != null) {
                                            dialPhone(telInfo.content);
                                            if (isHotel(poi)) {
                                                StatisticsManager.getInstance().addArg("uid", poi.uid);
                                                StatisticsManager.getInstance().addEvent("list_jiudian_tel_click");
                                            } else if (isCater(poi)) {
                                                StatisticsManager.getInstance().addArg("uid", poi.uid);
                                                StatisticsManager.getInstance().addEvent("list_canyin_tel_click");
                                            } else if (isMovie(poi)) {
                                                StatisticsManager.getInstance().addArg("uid", poi.uid);
                                                StatisticsManager.getInstance().addEvent("list_movie_tel_click");
                                            }
                                            break;
                                        }
                                    case 1:
                                        openPoiUrl(webInfo.content, poi);
                                        if (isHotel(poi)) {
                                            StatisticsManager.getInstance().addArg("uid", poi.uid);
                                            StatisticsManager.getInstance().addEvent("list_jiudian_url_click");
                                        } else if (isCater(poi)) {
                                            StatisticsManager.getInstance().addArg("uid", poi.uid);
                                            StatisticsManager.getInstance().addEvent("list_canyin_url_click");
                                        } else if (isMovie(poi)) {
                                            StatisticsManager.getInstance().addArg("uid", poi.uid);
                                            StatisticsManager.getInstance().addEvent("list_movie_url_click");
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }

                        }).create().show();
            }
        }
    }

    /**
     * srcName is compared without regard to case, and an item without a place is never a hotel.
     */
    private boolean isHotel(PoiItem poi) {
        return poi.place != null && "hotel".equalsIgnoreCase(poi.place.srcName);
    }

    private boolean isCater(PoiItem poi) {
        return poi.place != null && "cater".equalsIgnoreCase(poi.place.srcName);
    }

    /**
     * Any place whose film count is zero or more counts as a movie. A negative count, for example
     * -1, marks a non-movie place.
     */
    private boolean isMovie(PoiItem poi) {
        return poi.place != null && poi.place.mMovieFilmCount >= 0;
    }

    /**
     * Dispatches the component named by the booking info's component type with its content, using
     * "poi_list" as the source. The place, bookInfo and mComInfo must all be non-null.
     */
    View.OnClickListener getComListener() {
        if (comListener == null) {
            comListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PoiItem poi = (PoiItem) view.getTag();
                    ComponentDispatcher2
                            .getInstance()
                            .dispatchWithExt(poi.place.bookInfo.mComInfo.type,
                                    "poi_list", poi.place.bookInfo.mComInfo.content);
                }
            };
        }
        return comListener;
    }
    
    /**
     * Passes the third-party source and id from caterQueueInfo, together with the POI uid and the
     * origin "fromList", to the catering-number dispatcher. The place must carry queue info.
     */
    public View.OnClickListener getCateQueueListener(){
        if (cateQueueListener == null) {
            cateQueueListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ControlLogStatistics.getInstance().addLog("PoiListPG.cateQueueGetNumber");
                    PoiItem poi = (PoiItem) view.getTag();
                    ComponentDispatcher2.getInstance().
                        dispatchCateringNumber(poi.place.caterQueueInfo.thirdFrom, poi.place.caterQueueInfo.thirdId, 
                        poi.uid, "fromList");
                }
            };
        }
        return cateQueueListener;
    }
    
    /**
     * Logs the click and opens the street view for the tagged POI through showStreetScape.
     */
    View.OnClickListener getStreetScapeListener() {
        if (streetScapeListener == null) {
            streetScapeListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ControlLogStatistics.getInstance().addLog("PoiListPG.streeScape");
                    PoiItem poi = (PoiItem) view.getTag();
                    showStreetScape(poi);
                }
            };
        }
        return streetScapeListener;
    }
    
    /**
     * The bus search gets the booking component's content only when every has-check along the
     * poiData chain passes. Otherwise it gets null content, and both paths use the POI's own city
     * id.
     */
    View.OnClickListener getBusTicketListener(){
        if (busTicketListener == null) {
            busTicketListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ControlLogStatistics.getInstance().addLog("PoiListPG.busTicket");
                    PoiItem poi = (PoiItem) view.getTag();
                    if (poi.poiData != null && poi.poiData.hasExt() 
                            && poi.poiData.getExt().hasDetailInfo() 
                            && poi.poiData.getExt().getDetailInfo().hasBookInfo() 
                            && poi.poiData.getExt().getDetailInfo().getBookInfo().hasComs()) {
                        ComponentDispatcher2.getInstance().dispatchBusSearch(poi.cityId,
                                poi.poiData.getExt().getDetailInfo().getBookInfo().getComs().getContent(), "poi_list");
                    } else {
                        ComponentDispatcher2.getInstance().dispatchBusSearch(poi.cityId, null, "poi_list");
                    }
                }
            };
        }
        return busTicketListener;
    }
    /*查看周边*/
    View.OnClickListener getNearbyListener(){
        if (nearbyListener == null){
            nearbyListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PoiItem poi = (PoiItem) view.getTag();
                    // When the dispatcher reports the point as unsupported, the app's NearbyPage
                    // opens with the POI centre, name and city in a bundle. Supported points go to
                    // the international nearby component instead.
                    if (!ComponentDispatcher2.getInstance().isSupportedCity(poi.pt.getIntX(), poi.pt.getIntY(), poi.cityId)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("wherefrom", "poipoint");
                        bundle.putInt("center_pt_x", poi.pt.getIntX());
                        bundle.putInt("center_pt_y", poi.pt.getIntY());
                        bundle.putString("nearby_name", poi.name);
                        bundle.putInt("city_id", poi.cityId);
                        if(LocationManager.getInstance().isLocationValid()){
                            // The current location is added only when it is valid. The int casts
                            // drop any fractional part, so 12958.7 becomes 12958.
                            bundle.putInt("loc_x", (int)LocationManager.getInstance().getCurLocation(null).longitude);
                            bundle.putInt("loc_y", (int)LocationManager.getInstance().getCurLocation(null).latitude);
                        }
                        TaskManagerFactory.getTaskManager().navigateTo(activity, NearbyPage.class.getName(), bundle);
                    } else {
                        ComponentDispatcher2.getInstance().dispatchInternationalNearby(poi.name, poi.pt.getIntX(), poi.pt.getIntY(), poi.cityId);
                    }
                }
            };
        }
        return nearbyListener;
    }

    // 电话点击事件
    View.OnClickListener getCallListener() {
        // Created on first request and then reused, so every row shares one call listener.
        if (callListener == null) {
            callListener = new MyCallButtonOnClickListener();
        }
        return callListener;
    }

    // 预定按钮事件
    View.OnClickListener getBookListener() {
        // Created on first request and then reused, so every row shares one booking listener.
        if (bookButtonListener == null) {
            bookButtonListener = new MyBookButtonOnClickListener();
        }
        return bookButtonListener;
    }

    // 到这去事件
    View.OnClickListener getGoThereListener() {
        if (goThereListener == null) {
            goThereListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds a route request from the user's location to the tagged POI and opens
                    // the route search page.
                    PoiItem poi = (PoiItem) v.getTag();
                    ControlLogStatistics.getInstance().addArg("uid", poi.uid);
                    ControlLogStatistics.getInstance().addArg("poi_category", poi.placeType);
                    ControlLogStatistics.getInstance().addArg("cat", poi.placeType);
                    ControlLogStatistics.getInstance().addLog("PoiListPG.goThere");
                    Bundle bundle = new Bundle();

                    RouteSearchParam mParam = new RouteSearchParam();
                    mParam.mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
                    mParam.mCrossCityBusStrategy = 5;
                    mParam.mMapLevel = 12;
                    mParam.mStartNode.type = 1;
                    // The start node is always labelled "my location". Its coordinates, floor and
                    // building are filled only when the location is valid; otherwise the point
                    // keeps its default values.
                    mParam.mStartNode.keyword = activity.getResources().getString(
                            R.string.nav_text_mylocation);
                    if (LocationManager.getInstance().isLocationValid()) {
                        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                        mParam.mStartNode.pt.setDoubleX(locData.longitude);
                        mParam.mStartNode.pt.setDoubleY(locData.latitude);
                        mParam.mStartNode.floorId = locData.floorId;
                        mParam.mStartNode.buildingId = locData.buildingId;
                    }
                    mParam.mCurrentCityId = GeoUtils.getCurrentCityId();
                    mParam.mEndNode.floorId = poi.floorId;
                    mParam.mEndNode.buildingId = poi.buildingId;
                    mParam.mEndNode.keyword = poi.name;
                    mParam.mEndNode.type = 1;
                    mParam.mEndNode.pt.setDoubleX(poi.pt.getDoubleX());
                    mParam.mEndNode.pt.setDoubleY(poi.pt.getDoubleY());
                    // The end node's uid is set only for a non-empty POI uid, so an empty uid is
                    // never sent.
                    if (!TextUtils.isEmpty(poi.uid)) {
                        mParam.mEndNode.uid = poi.uid;
                    }

                    // The bundle passed to navigateTo is empty. The route request reaches the next
                    // page only through RouteSearchManager, which is set just before navigating.
                    RouteSearchManager.getInstance().setRouteSearchParam(mParam);
                    TaskManagerFactory.getTaskManager().navigateTo(activity,
                            RouteSearchPage.class.getName(), bundle);
                }
            };
        }
        return goThereListener;
    }

    /**
     * Splits only on commas, unlike the call button, which also accepts "|". Each chosen entry
     * goes through dialNumber. A null number throws on contains and is caught and logged.
     */
    private void dialPhone(String strTelNumber) {
        try {
            if (strTelNumber.contains(",")) {

                String[] aryTelNumber = strTelNumber.split(",");
                new BMAlertDialog.Builder(activity).setTitle("拨打电话")
                        .setItems(aryTelNumber, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (aryTelNumber != null && aryTelNumber.length > which) {
                                    dialNumber(aryTelNumber[which]);
                                }
                            }
                        }).show();

            } else {
                dialNumber(strTelNumber);
            }

        } catch (Exception e1) {
            Logger.log("PoiListAdapter", e1.getMessage());
        }
    }

    private void openPoiUrl(String url, final PoiItem poiItem) {
        // A null or empty URL does nothing.
        if (url == null || "".equals(url)) {
            return;
        }

        // Movie places ignore the URL and open the movie ticket component with the POI's integer
        // coordinates, uid and name.
        if (isMovie(poiItem)) {
            String poiName = poiItem.name;
            int x = poiItem.pt.getIntX();
            int y = poiItem.pt.getIntY();
            ComponentDispatcher2.getInstance().dispatchMovieTicket(x, y, poiItem.uid, poiName);
        } else {
            if (UserAccount.getInstance().isLogin()) {
                // The login ticket is appended with "&", so the URL is expected to already contain
                // a query part. The phone-info suffix is appended whether or not the user is
                // logged in.
                url = url + "&bduss=" + UserAccount.getInstance().getBduss();
            }
            url = url + SysOSAPIv2.getInstance().getPhoneInfoUrl();
            openWebPage(url);
        }
    }

    private void dialNumber(String strTemp) {
        // A null or blank number shows a format toast and dials nothing.
        if (strTemp == null || strTemp.trim().length() < 1) {
            MToast.show(activity, "电话格式不对");
            return;
        }

        // Brackets are removed before the number is checked, so "(010)12345678" becomes
        // "01012345678".
        String strTelNumber = strTemp.replace("(", "").replace(")", "");

        strTelNumber = strTelNumber.trim();
        // Numbers that PhoneNumberUtils does not accept as global numbers are rejected with a
        // toast. A valid number uses ACTION_DIAL, which opens the dialer prefilled and does not
        // place the call.
        if (PhoneNumberUtils.isGlobalPhoneNumber(strTelNumber)) {
            Intent myIntentDial = new Intent("android.intent.action.DIAL",
                    Uri.parse("tel:" + strTelNumber));
            try {
                // A device without a dialer raises ActivityNotFoundException, which is shown as a
                // toast and logged.
                activity.startActivity(myIntentDial);
            } catch (ActivityNotFoundException e) {
                MToast.show(activity, "不支持拨打电话");
                Logger.log("PoiListAdapter", e.getMessage());
            }
        } else {
            MToast.show(activity, "电话格式不对");
        }
    }

    private void openWebPage(String url) {
        Bundle bundle = new Bundle();
        // The URL travels to WebShellPage under the bundle key "webview_url".
        bundle.putString("webview_url", url);// 外链
        TaskManagerFactory.getTaskManager().navigateTo(activity, WebShellPage.class.getName(),
                bundle);
    }

    public void updateImageFlag() {
        // This may open the no-wifi prompt as a side effect, because it goes through
        // shouldShowImages.
        showImage = shouldShowImages(activity);
    }

    public boolean shouldShowImages(Context context) {
        // Wifi always means images are shown. Otherwise the stored setting decides: 1 shows
        // images, 2 hides them, 0 shows them and asks the user, and any other value also returns
        // true.
        if (NetworkUtil.isWifiConnected(context) || NetworkUtil.isWifiState(context)) {
            return true;
        }

        boolean result = true;
        if (NetworkUtil.isWifiConnected(context)) {
            return result;
        }

        // The setting is read from the GlobalConfig singleton. Answers to the prompt are written
        // back there, so the question is asked only while the stored value is 0.
        final GlobalConfig configInfo = GlobalConfig.getInstance();
        int status = configInfo.getPoiShowImageWithoutWifi();
        switch (status) {
            // 完全显示图片
            case 1:
                result = true;
                break;
            // 完全不显示图片
            case 2:
                result = false;
                break;
            // 弹窗询问提示
            case 0:
                result = true;
                // context is cast to Activity here, so callers must pass an Activity. The prompt
                // is skipped on a finishing activity, but images are still reported as on.
                if (!((Activity) context).isFinishing()) {
                    new BMAlertDialog.Builder(context).setTitle("提示")
                            .setMessage(R.string.poi_list_show_pic_tip)
                            .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The answer arrives after the method has returned true, so
                                    // the dialog sets showImage itself and refreshes the list to
                                    // apply it.
                                    showImage = false;
                                    PoiListAdapter.this.notifyDataSetChanged();
                                    configInfo.setPoiShowImageWithoutWifi(2);
                                    MToast.show(context, "您可以在设置中更改是否显示图片");
                                }
                            })
                            .setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showImage = true;
                                    PoiListAdapter.this.notifyDataSetChanged();
                                    configInfo.setPoiShowImageWithoutWifi(1);
                                    MToast.show(context, "您可以在设置中更改是否显示图片");
                                }
                            }).create().show();
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 点击“街景”，打开街景页
     */
    private void showStreetScape(PoiItem poiItem) {
        // The street view opens with an empty bundle; all POI data goes through the component
        // parameters.
        Bundle bundle = new Bundle();
        ComBaseParams poiParam = buildStreetParams(poiItem);
        StreetScapeManager.getInstance().openStreetScape(bundle, poiParam);
    }

    /**
     * 组装街景组件参数
     */
    private ComBaseParams buildStreetParams(PoiItem poiItem) {
        // Sends the POI uid, name and integer coordinates, plus the fixed type "street" and source
        // "poi". A POI without a point would fail on pt.
        ComBaseParams params = new ComBaseParams();
        params.putBaseParameter("uid", poiItem.uid);
        params.putBaseParameter("type", "street");
        params.putBaseParameter("from_source", "poi");
        params.putBaseParameter("poi_name", poiItem.name);
        params.putBaseParameter("poi_x", poiItem.pt.getIntX());
        params.putBaseParameter("poi_y", poiItem.pt.getIntY());
        return params;
    }

}
