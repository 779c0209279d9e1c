/*
 * Fills one hotel row of the POI result list: findViews caches the row's child views once, and
 * bindItem then fills them for each PoiItem. Every setter reads a display flag from
 * poi.mShowTemplet, so bindItem first supplies a default template when the item has none and only
 * then calls the setters. setRouteAndActions decides the book and call buttons together and sets
 * the two divider lines from the combined outcome. A book click posts a BookClickEvent carrying
 * the holder's current position on the default EventBus, then records statistics using the poi
 * stored in the clicked view's tag.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.poi.event.BookClickEvent;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.place.PlaceBookInfo;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HotelViewHolder extends PoiViewHolder {
    private ImageView flagOne;
    private ImageView flagTwo;
    private TextView distanceText;
    private RelativeLayout routeLayout;
    private TextView ratingText;
    private TextView placeTagText;
    private TextView priceText;
    private RelativeLayout callLayout;
    private RelativeLayout bookLayout;
    private TextView commentsText;
    private TextView discountText;
    private TextView groupDesText;
    private TextView titleNum;
    private TextView floorText;
    private TextView itemTitle;
    private Button bookButton;
    private Button callButton;
    private ImageView favoriteIcon;
    private LinearLayout commentContainer;
    private ImageView verticalLine1;
    private ImageView verticalLine2;
    /**
     * Size in dip (AbsoluteSizeSpan is built with dip=true) applied only to the score digits in
     * setRating.
     */
    private static int RATING_TEXT_SIZE = 15;
    /**
     * Row index from the latest bindItem call; the book click listener reads this field when the
     * click happens, not when the listener was created.
     */
    private int position;
    
    /**
     * Tags the holder as HOTEL_VIEW and keeps the adapter, whose busLineCount, flagResIds,
     * activity and listeners the setters rely on.
     */
    HotelViewHolder(PoiListAdapter poiListAdapter) {
        super();
        viewType = ViewType.HOTEL_VIEW;
        adapter = poiListAdapter;
    }

    View inflateView(LayoutInflater inflater) {
        return super.inflate(inflater, R.layout.poi_list_item_hotel);
    }

    /**
     * 找到并缓存所有的View(ViewHolder模式)
     */
    @Override
    void findViews(View view) {
    	
    	// Every id must exist in poi_list_item_hotel, because findViewById returns null otherwise
    	// and the setters call these views without null checks.
    	titleNum = (TextView)view.findViewById(R.id.title_num); 
    	itemTitle = (TextView) view.findViewById(R.id.ItemTitle);
    	floorText = (TextView)view.findViewById(R.id.text_floor);
    	flagOne = (ImageView)view.findViewById(R.id.icon_flag_one);
        flagTwo = (ImageView)view.findViewById(R.id.icon_flag_two);
        distanceText = (TextView)view.findViewById(R.id.ItemDistance);
        ratingText = (TextView)view.findViewById(R.id.rating_textview);
        placeTagText = (TextView)view.findViewById(R.id.place_tag);
        priceText = (TextView)view.findViewById(R.id.price);
        routeLayout = (RelativeLayout)view.findViewById(R.id.button_route_layout);
        verticalLine1 = (ImageView) view.findViewById(R.id.vertical_line1);
        callLayout = (RelativeLayout)view.findViewById(R.id.button_call_layout);
        callButton = (Button) view.findViewById(R.id.button_call);
        verticalLine2 = (ImageView) view.findViewById(R.id.vertical_line2);
        bookLayout = (RelativeLayout)view.findViewById(R.id.button_book_layout);
        bookButton = (Button)view.findViewById(R.id.button_book);
        commentContainer = (LinearLayout)view.findViewById(R.id.comment_container);
        commentsText = (TextView)view.findViewById(R.id.comments);
        discountText = (TextView)view.findViewById(R.id.discount_des);
        groupDesText = (TextView)view.findViewById(R.id.gruouup_des);
        favoriteIcon = (ImageView)view.findViewById(R.id.favorite_icon);
    }    
 
    /**
     * 数据绑定
     */
    public void bindItem(PoiItem poi, int position) {
    	this.position = position;
        // The setters dereference mShowTemplet without checking it, so this default must be in
        // place before them; it turns on most flags but leaves the book-info flag unset, so the
        // default never turns on booking by itself.
        if (poi.mShowTemplet == null) {
            PoiResult.Contents.Show showRes = new PoiResult.Contents.Show();
            // 填充默认值
            showRes.setAddress(1);
            showRes.setDistance(1);
            showRes.setIcon(1);
            showRes.setImage(1);
            showRes.setMapButton(1);
            showRes.setName(1);
            showRes.setOverallRating(1);
            showRes.setPhoneButton(1);
            showRes.setPrice(1);
            showRes.setEcReason(1);
            showRes.setEpChar(1);
            poi.mShowTemplet = showRes;
        }
    	
        // Each setter covers a separate part of the row and resets its own views, so a reused
        // holder shows nothing left over from the item it showed before.
        this.setTitle(poi, position);
        this.setIconFlags(poi);
        this.setDistance(poi);
        this.setRating(poi);
        this.setPlaceTag(poi);
        this.setPrice(poi);
        this.setRouteAndActions(poi);
        this.setRecommendReason(poi);
        this.setFavorite(poi.isFavorite);
    }
    
    private void setTitle(PoiItem poi, int position) {
    	// The list number skips the adapter's bus-line rows; for example, with busLineCount 2,
    	// position 2 is shown as "1.".
    	titleNum.setText( String.format("%s.", position + 1 - adapter.busLineCount));

        //Title补全poi_type_text，对于poi_type_text为null的情况，使用""代替
        String titleTypeText = poi.poi_type_text == null ? "" : poi.poi_type_text;
        // The name and the type text are parsed together as HTML, so markup in either is shown
        // styled; a null type text would otherwise be appended as the word "null".
        Spanned titleSpan = Html.fromHtml(poi.name + titleTypeText);
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getName())) {
            itemTitle.setVisibility(View.VISIBLE);
            itemTitle.setText(titleSpan);
        } else {
            itemTitle.setVisibility(View.GONE);
        }
    }
    
    private void setIconFlags(PoiItem poi) {
    	 // 图标标签
        flagOne.setVisibility(View.GONE);
        flagTwo.setVisibility(View.GONE);
        List<String> iconFlagArray = poi.place.iconFlagArray;
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getIcon()) && iconFlagArray != null && !iconFlagArray.isEmpty()) {
            int iconNum = iconFlagArray.size();
            if (iconNum >= 1) {
                // A flag is shown only if its key has a resource in adapter.flagResIds; the second
                // key is checked on its own, so it can show even when the first is unknown, and
                // any keys after the second are ignored.
                if (adapter.flagResIds.containsKey(iconFlagArray.get(0))) {
                    flagOne.setBackgroundResource(adapter.flagResIds.get(iconFlagArray.get(0)));
                    flagOne.setVisibility(View.VISIBLE);
                }
                if (iconNum >= 2 && adapter.flagResIds.containsKey(iconFlagArray.get(1))) {
                    flagTwo.setBackgroundResource(adapter.flagResIds.get(iconFlagArray.get(1)));
                    flagTwo.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    private void setDistance(PoiItem poi) {
    	String distanceStr = poi.distance;
        // 距离
        if (!PBConvertUtil.intToBool(poi.mShowTemplet.getDistance()) || distanceStr == null || "".equals(distanceStr)) {
        	distanceText.setVisibility(View.GONE);
        } else {
        	distanceText.setText(distanceStr);
        	distanceText.setVisibility(View.VISIBLE);
        }
    }
    
    private void setRating(PoiItem poi) {
    	String ratingStr = poi.place.rate;
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getOverallRating())) {
            ratingText.setVisibility(View.VISIBLE);
            // With the rating flag on but no score, a fixed placeholder is shown instead of hiding
            // the view.
            if (TextUtils.isEmpty(ratingStr)) {
                ratingText.setText("暂无评分");
            } else {
                // For ratingStr "4.5" the text is "4.5/5.0分"; the spans below cover indices 0 to
                // 3, so only "4.5" is bold, blue and RATING_TEXT_SIZE, and the suffix keeps the
                // TextView's own style.
                SpannableString spanString = new SpannableString(String.format("%s/5.0分",ratingStr));
                StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                spanString.setSpan(styleSpan, 0, ratingStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(0xFF349BF2), 0, ratingStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(RATING_TEXT_SIZE, true), 0, ratingStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ratingText.setText(spanString);
            }
        } else {
        	ratingText.setVisibility(View.GONE);
        }
    }
    
    private void setPlaceTag(PoiItem poi) {
    	// The tag ignores the show template and depends only on whether place.tag is empty.
    	if (!TextUtils.isEmpty(poi.place.tag)) {
        	placeTagText.setText(poi.place.tag);
        	placeTagText.setVisibility(View.VISIBLE);
        } else {
        	placeTagText.setVisibility(View.GONE);
        } 
    }
    
    private void setPrice(PoiItem poi) {
    	if (PBConvertUtil.intToBool(poi.mShowTemplet.getPrice())) {
            String priceValue = poi.place.priceText;
            if (TextUtils.isEmpty(priceValue)) {
            	priceText.setVisibility(View.GONE);
            } else {
            	// Price text is parsed as HTML so that markup in it is shown styled.
            	priceText.setText(Html.fromHtml(priceValue));
            	priceText.setVisibility(View.VISIBLE);
            }
        } else {
        	priceText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the book slot and enables it when booking is allowed and bookInfo exists; otherwise it
     * shows the slot disabled with the disabled text color and no click listener.
     */
    private void setBookButton(PoiItem poi) {
        PlaceBookInfo bookInfo = poi.place.bookInfo;
        Context ctx = adapter.activity;
        bookLayout.setVisibility(View.VISIBLE);
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getBookInfo()) && bookInfo != null) {
            // 可预订的按钮状态和点击事件
        	bookLayout.setTag(poi);
        	bookLayout.setOnClickListener(createBookClickListener());
        	bookLayout.setEnabled(true);
        	bookButton.setTextColor(ctx.getResources().getColor(R.color.des));
        	bookButton.setEnabled(true);
        } else {
            // 不可预订的按钮状态和事件
        	bookLayout.setEnabled(false);
        	bookLayout.setOnClickListener(null);
        	bookButton.setTextColor(ctx.getResources().getColor(R.color.btn_disabled));
        	bookButton.setEnabled(false);
        }
    }
    
    /**
     * Wires route, book and call actions, then sets the dividers; hasTel also counts a disabled
     * call button that is still visible, since the dividers follow which slots are shown.
     */
    private void setRouteAndActions(PoiItem poi) {
    	boolean hasBook = false;
        boolean hasTel = false;
        
        // 路线
        routeLayout.setTag(poi);
        routeLayout.setOnClickListener(adapter.getGoThereListener());
        
        // 预订
        PlaceBookInfo bookInfo = poi.place.bookInfo;
        // Booking needs both the template's book-info flag and non-null bookInfo; if either is
        // missing, the whole book slot is hidden rather than shown disabled.
        if (poi.mShowTemplet != null && PBConvertUtil.intToBool(poi.mShowTemplet.getBookInfo()) && bookInfo != null) {
            setBookButton(poi);
            hasBook = true;
        } else {
        	bookLayout.setVisibility(View.GONE);
        }
        
        // 电话
       String tel = poi.telephone;
       // The call button is enabled only when the phone flag is on and the number is non-empty.
       if (poi.mShowTemplet != null && PBConvertUtil.intToBool(poi.mShowTemplet.getPhoneButton()) && tel!= null && !"".equals(tel)) {
           setCallButton(true, poi);
           hasTel = true;
       } else {
          //如果没有电话信息，检查一下预订情况，有预定则隐藏call按钮，否则显示disabled
           if (hasBook) {
        	   callLayout.setVisibility(View.GONE);
           } else {
               setCallButton(false, poi);
               // The call slot is still visible, only disabled, so it counts as present for the
               // dividers.
               hasTel = true;
           }
       }
       // 显示/隐藏电话与预订之间的分隔线
       if (hasBook && hasTel) {
           verticalLine2.setVisibility(View.VISIBLE);
       } else {
    	   verticalLine2.setVisibility(View.GONE);
       }
       // 显示/隐藏分隔线
       if (!hasTel && !hasBook) {
    	   verticalLine1.setVisibility(View.GONE);
       } else {
    	   verticalLine1.setVisibility(View.VISIBLE);
       }
    }
    
    /**
     * 电话按钮设置状态
     */
    private void setCallButton(boolean visible, PoiItem poi) {
    	 Context ctx = adapter.activity;
        if (visible) {
        	callButton.setTextColor(ctx.getResources().getColor(R.color.des));
            // 可电话的按钮状态和点击事件
        	callButton.setEnabled(true);
        	// The poi is stored in the tag alongside the adapter's call listener each time the row
        	// is bound.
        	callLayout.setTag(poi);
        	callLayout.setOnClickListener(adapter.getCallListener());
        	callLayout.setEnabled(true);
        	callLayout.setVisibility(View.VISIBLE);
        } else {
            // 不可电话的按钮状态和事件
        	callButton.setTextColor(ctx.getResources().getColor(R.color.btn_disabled));
        	callButton.setEnabled(false);
        	callLayout.setOnClickListener(null);
        	callLayout.setEnabled(false);
        	callLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Joins one to three recommend reasons with commas and shows them as HTML in commentsText;
     * discountText and groupDesText are always hidden here.
     */
    private void setRecommendReason(PoiItem poi) {
        List<String> recommendArray = poi.recReason;
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getEcReason()) && recommendArray != null
                && !recommendArray.isEmpty()) {
        	commentContainer.setVisibility(View.VISIBLE);
            Spanned recommendDes;
            int recommendNum = recommendArray.size();
            // For example, ["a","b"] becomes "a,b"; the list is known to be non-empty here, so
            // only sizes 1 to 3 show text.
            switch (recommendNum) {
                case 1: 
                    recommendDes = Html.fromHtml(recommendArray.get(0));
                    commentsText.setVisibility(View.VISIBLE);
                    commentsText.setText(recommendDes);
                    // Only the single-reason case sets the gravity; the other cases leave whatever
                    // gravity the view already has.
                    commentsText.setGravity(Gravity.CENTER_VERTICAL);
                    discountText.setVisibility(View.GONE);
                    groupDesText.setVisibility(View.GONE);
                    break;
                case 2:
                    String resString = recommendArray.get(0)+","+recommendArray.get(1);
                    recommendDes = Html.fromHtml(resString);
                    commentsText.setVisibility(View.VISIBLE);
                    commentsText.setText(recommendDes);
                    discountText.setVisibility(View.GONE);
                    groupDesText.setVisibility(View.GONE);
                    break;
                case 3:
                    String resString2 = recommendArray.get(0)+","+recommendArray.get(1)+","+recommendArray.get(2);
                    recommendDes = Html.fromHtml(resString2);
                    commentsText.setVisibility(View.VISIBLE);
                    commentsText.setText(recommendDes);
                    discountText.setVisibility(View.GONE);
                    groupDesText.setVisibility(View.GONE);
                    break;
                // Four or more reasons hide the whole container instead of showing a partial list.
                default:
                	commentContainer.setVisibility(View.GONE);
                    break;

            };
           
        } else {
        	// Every part is hidden so a reused row keeps no earlier reasons.
        	commentContainer.setVisibility(View.GONE);
    	 	commentsText.setVisibility(View.GONE);
    	 	discountText.setVisibility(View.GONE);
    	 	groupDesText.setVisibility(View.GONE);
        }
    }
    
    private void setFavorite(boolean isFavorite) {
        if (isFavorite) {
        	favoriteIcon.setVisibility(View.VISIBLE);
        } else {
        	favoriteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A new listener is made on each bind; it reads the poi from the tag the clicked view carries
     * at click time.
     */
    private View.OnClickListener createBookClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            	// The event carries the holder's position field as it stands when the click
            	// happens.
            	BookClickEvent event = new BookClickEvent();
            	event.position = position;
            	EventBus.getDefault().post(event);
                PoiItem poi = (PoiItem) v.getTag();
                // The category argument is added before addLog so that it goes with the
                // book-button log entry.
                ControlLogStatistics.getInstance().addArg("poi_category", poi.placeType);
                ControlLogStatistics.getInstance().addLog("PoiListPG.button_book");
                StatisticsManager.getInstance().onEvent("list_jiudian_pre_click");
            }
        };
    }
    
}
