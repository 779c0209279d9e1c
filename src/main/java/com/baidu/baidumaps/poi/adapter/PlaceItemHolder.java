/*
 * Binds one place result into a recycled list row. findViews caches each child view of the
 * inflated row once. bindData then runs a fixed sequence of update methods that each reset and
 * re-show their own views from the PoiItem, so state from a previously bound item does not leak
 * into the row. A per-item show template decides which parts appear, and when the item has none,
 * bindData installs a default one on the item itself. Most clicks go to listeners from the owning
 * adapter, which get the item back from the view tag, while the ticket button posts a
 * BookClickEvent on the default EventBus.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.poi.event.BookClickEvent;
import com.baidu.baidumaps.poi.common.PoiViewTypes;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.place.PlaceBookInfo;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * poi_list_item_place对应的视图持有者
 */
class PlaceItemHolder extends PoiViewHolder {
    /**
     * Dividers between the bottom slots: verticalLine1 shows when a booking or call slot shows,
     * verticalLine2 only when both do, and verticalLine3 together with the panorama slot.
     */
    ImageView verticalLine1;
    ImageView verticalLine2;
    ImageView verticalLine3;
    AsyncImageView image;
    TextView floor;
    ImageView flagOne;// 产品设定最多显示4个
    ImageView flagTwo; // 产品设定最多显示4个
    ImageView flagThree; // 产品设定最多显示4个
    ImageView flagFour; // 产品设定最多显示4个
    TextView distance;
    TextView title;
    /**
     * Shows the row's running number, offset by the adapter's bus-line rows; see updateTitle.
     */
    TextView titleNum;
    RatingBar ratingBar;
    TextView price;
    TextView address;
    /**
     * Each bottom button sits inside a layout, and click listeners are bound to these layouts
     * rather than the buttons, with the PoiItem stored as the layout's tag.
     */
    RelativeLayout mapLayout;
    Button mapButton;
    RelativeLayout callLayout;
    Button callButton;
    Button nearbyButton;
    RelativeLayout bookLayout;
    Button bookButton;
    RelativeLayout takeoutLayout;
    Button takeoutButton;
    RelativeLayout panoLayout;
    ImageView favoriteIcon;
    RelativeLayout businessDesContainer;
    TextView placeTagDes;
    LinearLayout commentContainer;
    TextView comments;
    TextView discountDes;
    TextView groupDes;
    RelativeLayout telAndBookContainer;

    /**
     * Created lazily in updateSubPoi the first time an item with a uid is bound, then reused for
     * every later item bound to this holder.
     */
    SubPoiHelper subPoiHolder;
    private ImageView viewTypeIcon;
    private ImageView leftFlagImage;

    /**
     * 门票
     */
    private ImageView ticketFlag;
    private TextView gradeText;
    private TextView discountText;

    /**
     * Only records the view type and owning adapter. Every update method reads the adapter for
     * resources, flag mappings, listeners and busLineCount, so it must not be null.
     */
    PlaceItemHolder(PoiListAdapter listAdapter) {
        viewType = ViewType.PLACE_VIEW;
        adapter = listAdapter;
    }

    /**
     * Inflates the place row layout through the superclass helper; this is the view whose children
     * findViews looks up.
     */
    View inflateView(LayoutInflater inflater) {
        return super.inflate(inflater, R.layout.poi_list_item_place);
    }

    @Override
    void findViews(View view) {
        image = (AsyncImageView) view.findViewById(R.id.ItemImage);
        floor = (TextView) view.findViewById(R.id.text_floor);
        flagOne = (ImageView) view.findViewById(R.id.icon_flag_one);
        flagTwo = (ImageView) view.findViewById(R.id.icon_flag_two);
        flagThree = (ImageView) view.findViewById(R.id.icon_flag_three);
        flagFour = (ImageView) view.findViewById(R.id.icon_flag_four);
        distance = (TextView) view.findViewById(R.id.ItemDistance);
        title = (TextView) view.findViewById(R.id.ItemTitle);
        ratingBar = (RatingBar) view.findViewById(R.id.place_ratingbar);
        price = (TextView) view.findViewById(R.id.consume_price);
        address = (TextView) view.findViewById(R.id.address);
        mapLayout = (RelativeLayout) view
                .findViewById(R.id.button_map_layout);
        mapButton = (Button) view.findViewById(R.id.button_map);
        callLayout = (RelativeLayout) view
                .findViewById(R.id.button_call_layout);
        callButton = (Button) view.findViewById(R.id.button_call);
        nearbyButton = (Button) view.findViewById(R.id.nearby);
        bookLayout = (RelativeLayout) view
                .findViewById(R.id.button_book_layout);
        bookButton = (Button) view.findViewById(R.id.button_book);
        takeoutLayout = (RelativeLayout) view
                .findViewById(R.id.button_takeout_layout);
        takeoutButton = (Button) view.findViewById(R.id.button_takeout);
        panoLayout = (RelativeLayout) view
                .findViewById(R.id.button_pano_layout);
        favoriteIcon = (ImageView) view.findViewById(R.id.favorite_icon);
        businessDesContainer = (RelativeLayout) view
                .findViewById(R.id.business_des_container);
        placeTagDes = (TextView) view.findViewById(R.id.place_tag_des);
        commentContainer = (LinearLayout) view
                .findViewById(R.id.comment_container);
        comments = (TextView) view.findViewById(R.id.comments);
        discountDes = (TextView) view.findViewById(R.id.discount_des);
        groupDes = (TextView) view.findViewById(R.id.gruouup_des);
        titleNum = (TextView) view.findViewById(R.id.title_num);
        telAndBookContainer = (RelativeLayout) view
                .findViewById(R.id.tel_and_book_container);

        verticalLine1 = (ImageView) view.findViewById(R.id.vertical_line1);
        verticalLine2 = (ImageView) view.findViewById(R.id.vertical_line2);
        verticalLine3 = (ImageView) view.findViewById(R.id.vertical_line3);
        ticketFlag = (ImageView) view.findViewById(R.id.icon_flag_ticket);
        gradeText = (TextView) view.findViewById(R.id.tv_poidetail_grade);
        discountText = (TextView) view.findViewById(R.id.tv_poidetail_discount);
        viewTypeIcon = (ImageView) view.findViewById(R.id.icon_flag_view_type);
        leftFlagImage = (ImageView) view.findViewById(R.id.flag_on_left_img);
    }

    /**
     * poi.place is read without null checks by most update methods, so it must be set; a missing
     * show template is replaced below.
     */
    public void bindData(PoiItem poi, final int position) {
        // 设置poi列表项默认样式
        if (poi.mShowTemplet == null) {
            // Turns on name, address, distance, icons, image, rating, price, map and phone
            // buttons, reasons and ep flags. setBookInfo is not called, so the booking branch of
            // updateButtons depends on the value a fresh Show object starts with.
            PoiResult.Contents.Show defaultTemplet = new PoiResult.Contents.Show();
            defaultTemplet.setAddress(1);
            defaultTemplet.setDistance(1);
            defaultTemplet.setIcon(1);
            defaultTemplet.setImage(1);
            defaultTemplet.setMapButton(1);
            defaultTemplet.setName(1);
            defaultTemplet.setOverallRating(1);
            defaultTemplet.setPhoneButton(1);
            defaultTemplet.setPrice(1);
            defaultTemplet.setEcReason(1);
            defaultTemplet.setEpChar(1);
            // Stored on the item, so later binds of the same item reuse this template instead of
            // building a new one.
            poi.mShowTemplet = defaultTemplet;
        }
        // poi列表不显示图片
        image.setVisibility(View.GONE);

        updateTitle(poi, position);
        updateIconFlags(poi);
        updateDistance(poi);
        updateAddress(poi);
        updateRating(poi);
        updatePrice(poi);
        updateButtons(poi);
        // Must stay after updateButtons: for bookable scenic spots it re-shows bookLayout and
        // verticalLine2 and replaces the listener and label set there.
        updateTicket(poi, position);
        updateViewType(poi);
        // Both are hidden for every item, and nothing later in bindData shows them again.
        businessDesContainer.setVisibility(View.GONE);
        placeTagDes.setVisibility(View.GONE);
        updateReasons(poi);
        updateFavorite(poi.isFavorite);
        // 获取subPoi信息
        updateSubPoi(poi, position);
        updateLeftFlag(poi);
    }

    private void updateViewType(PoiItem poi) {
        // Reset first so a recycled row drops an icon shown for a previous item; only viewType 1
        // and 2 have icons, and any other value leaves it hidden.
        viewTypeIcon.setVisibility(View.GONE);
        switch (poi.viewType) {
        case 1:
            viewTypeIcon.setBackgroundResource(R.drawable.button_bank);
            viewTypeIcon.setVisibility(View.VISIBLE);
            break;
        case 2:
            viewTypeIcon.setBackgroundResource(R.drawable.button_atm);
            viewTypeIcon.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /** 更新标题 */
    private void updateTitle(PoiItem poi, final int position) {

        // Numbers rows after the bus-line entries: with busLineCount 2, position 3 is shown as
        // "2.". The number is set even when the title itself is hidden.
        titleNum.setText(String.format("%s.", position + 1 - adapter.busLineCount));
        String poiTypeText = poi.poi_type_text;
        if (poiTypeText == null) {
            poiTypeText = "";
        }
        // Name and type suffix are concatenated and then parsed as HTML, so markup in either is
        // rendered. The null check keeps Java string concatenation from appending the text "null".
        Spanned name = Html.fromHtml(poi.name + poiTypeText);
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getName())) {
            title.setVisibility(View.VISIBLE);
            title.setText(name);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    /** 门票，评级，折扣 */
    private void updateTicket(PoiItem poi, final int position) {
        // All three are reset so a recycled row only shows what this item supplies.
        ticketFlag.setVisibility(View.GONE);
        gradeText.setVisibility(View.GONE);
        discountText.setVisibility(View.GONE);
        // Only places whose srcName is exactly "scope" get ticket, grade and discount handling.
        if (!TextUtils.isEmpty(poi.place.srcName)
                && "scope".equals(poi.place.srcName)) {
            if (poi.place.isBookable) { // 门票标签
                ticketFlag.setVisibility(View.VISIBLE);
                ticketFlag.setBackgroundResource(R.drawable.poi_result_list_flag_ticket);
                // 门票显示购票
                bookLayout.setVisibility(View.VISIBLE);
                verticalLine2.setVisibility(View.VISIBLE);
                // Replaces whatever listener updateButtons put on bookLayout. The click carries
                // only the row position, posted to the default EventBus for a subscriber to
                // resolve.
                bookLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BookClickEvent type = new BookClickEvent();
                        type.position = position;
                        EventBus.getDefault().post(type);
                    }
                });
                Drawable drawable = adapter.activity.getResources().getDrawable(R.drawable.icon_scenery_list_buyticket);
                // Bounds are set to the drawable's minimum size because setCompoundDrawables,
                // unlike the WithIntrinsicBounds variant, draws nothing without explicit bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                bookButton.setCompoundDrawables(drawable, null, null, null);
                bookButton.setText("购票");
            }

            // Grade and discount are parsed as HTML and shown independently of isBookable.
            if (!TextUtils.isEmpty(poi.place.mSceneryGrade)) {
                gradeText
                        .setText(Html.fromHtml(poi.place.mSceneryGrade));
                gradeText.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(poi.place.mSceneryDiscount)) {
                discountText
                        .setText(Html.fromHtml(poi.place.mSceneryDiscount));
                discountText.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 更新标识 */
    private void updateIconFlags(PoiItem poi) {
        // Resets all four slots first, so a row that previously showed four icons drops the ones
        // this item lacks.
        flagOne.setVisibility(View.GONE);
        flagTwo.setVisibility(View.GONE);
        flagThree.setVisibility(View.GONE);
        flagFour.setVisibility(View.GONE);
        List<String> iconFlagArray = poi.place.iconFlagArray;
        // Runs only when the template's icon flag converts to true and the list has entries; only
        // the first four entries are used.
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getIcon()) && iconFlagArray != null && !iconFlagArray.isEmpty()) {
            int iconCount = iconFlagArray.size();
            if (iconCount >= 1) { // 第一个标识
                // A key unknown to adapter.flagResIds leaves its slot hidden without shifting
                // later icons forward. For entries [a, x, c] with x unmapped, flagOne and
                // flagThree show while flagTwo stays gone.
                if (adapter.flagResIds.containsKey(iconFlagArray.get(0))) {
                    flagOne.setBackgroundResource(adapter.flagResIds.get(iconFlagArray.get(0)));
                    flagOne.setVisibility(View.VISIBLE);
                }
                if (iconCount >= 2) { // 第二个标识
                    if (adapter.flagResIds.containsKey(iconFlagArray.get(1))) {
                        flagTwo.setBackgroundResource(adapter.flagResIds.get(iconFlagArray.get(1)));
                        flagTwo.setVisibility(View.VISIBLE);
                    }
                    if (iconCount >= 3) { // 第三个标识
                        if (adapter.flagResIds.containsKey(iconFlagArray.get(2))) {
                            flagThree.setBackgroundResource(adapter.flagResIds.get(iconFlagArray.get(2)));
                            flagThree.setVisibility(View.VISIBLE);
                        }
                        if (iconCount >= 4 && adapter.flagResIds.containsKey(iconFlagArray.get(3))) {// 第四个标识
                            flagFour.setBackgroundResource(adapter.flagResIds.get(iconFlagArray.get(3)));
                            flagFour.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /** 更新距离 */
    private void updateDistance(PoiItem poi) {
        String distanceText = poi.distance;
        // Distance is shown only when the template flag is set and the string is non-empty; null
        // and "" both hide it.
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getDistance()) && distanceText != null && !"".equals(distanceText)) {
            distance.setText(distanceText);
            distance.setVisibility(View.VISIBLE);
        } else {
            distance.setVisibility(View.GONE);
        }
    }

    /** 更新地址 */
    private void updateAddress(PoiItem poi) {
        String addr = poi.addr;
        // Same rule as distance: a null or zero-length address hides the view.
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getAddress()) && addr != null && addr.length() > 0) {
            address.setText(addr);
            address.setVisibility(View.VISIBLE);
        } else {
            address.setVisibility(View.GONE);
        }
    }

    /** 更新评分 */
    private void updateRating(PoiItem poi) {
        String strRating = poi.place.rate;
        // With the rating flag on, the bar is always visible. Missing text shows 0 stars, and so
        // does text that Float.parseFloat rejects: "4.5" gives 4.5 stars, while "n/a" gives 0.
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getOverallRating())) {
            if (strRating != null && !"".equals(strRating)) {
                try {
                    float rate = Float.parseFloat(strRating);
                    ratingBar.setRating(rate);
                } catch (NumberFormatException e) {
                    ratingBar.setRating(0);
                }
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(0);
            }

        } else {
            ratingBar.setVisibility(View.GONE);
        }
    }

    /** 更新价格 */
    private void updatePrice(PoiItem poi) {
        String avgPrice = poi.place.priceText;
        // The price text is parsed as HTML, so it may carry markup; TextUtils.isEmpty treats null
        // and "" alike.
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getPrice()) && !TextUtils.isEmpty(avgPrice)) {
            price.setText(Html.fromHtml(avgPrice));
            price.setVisibility(View.VISIBLE);
        } else {
            price.setVisibility(View.GONE);
        }
    }

    /**
     * 更新底部button
     *
     **/
    private void updateButtons(PoiItem poi) {
        // The map slot is wired for every item; its listener gets the item back from the view tag.
        mapLayout.setTag(poi);
        mapLayout.setOnClickListener(adapter.getGoThereListener());

        // These two flags drive the divider and panorama decisions below.
        boolean bookshow = false, telshow = false;

        PlaceBookInfo bookInfo = poi.place.bookInfo;
        // A working queue service wins over booking info. The queue takes the takeout slot and
        // hides bookLayout, whatever bookInfo holds.
        if (poi.place.caterQueueInfo != null && poi.place.caterQueueInfo.isOk) {
            updateQueueButton(poi);
            bookshow = true;
        } else if (poi.mShowTemplet != null && PBConvertUtil.intToBool(poi.mShowTemplet.getBookInfo()) && bookInfo != null
                && (bookInfo.mTelInfo != null || bookInfo.mWebInfo != null || bookInfo.mComInfo != null)) {
            // Reached only when the template's book flag is on and bookInfo carries at least one
            // of tel, web or com info; updateBookButtons picks which slot shows.
            updateBookButtons(bookLayout, bookButton, takeoutLayout,
                    takeoutButton, poi);
            bookshow = true;
        } else {
            bookLayout.setVisibility(View.GONE);
            takeoutLayout.setVisibility(View.GONE);
            bookshow = false;
        }

        String telephone = poi.telephone;
        if (poi.mShowTemplet != null && PBConvertUtil.intToBool(poi.mShowTemplet.getPhoneButton()) && telephone != null && !"".equals(telephone)) {
            updateCallButton(callLayout, callButton, true, poi);
            telshow = true;
        } else {
            // If a booking slot is showing, a row without a usable phone drops the call slot
            // entirely. Otherwise the call slot stays visible but disabled, and telshow counts it
            // as shown.
            if(bookshow){
                callLayout.setVisibility(View.GONE);
                telshow = false;
            }else{
                updateCallButton(callLayout, callButton, false, poi);
                telshow = true;
            }
        }

        // The divider between booking and call appears only when both slots show.
        if(bookshow && telshow){
            verticalLine2.setVisibility(View.VISIBLE);
        }else{
            verticalLine2.setVisibility(View.GONE);
        }

        if(!telshow && !bookshow){
            verticalLine1.setVisibility(View.GONE);
        }else{
            verticalLine1.setVisibility(View.VISIBLE);
        }

        // For viewType 3 or 4, the call slot is reused as a nearby button, overriding the call
        // listener set above. Other types restore callButton in case a recycled row had swapped it
        // out.
        if(poi.viewType == 3 || poi.viewType == 4){
            bindNearbyButton(callLayout, callButton, poi);
        }else{
            nearbyButton.setVisibility(View.GONE);
            callButton.setVisibility(View.VISIBLE);
        }

        // Panorama needs three things: pano == 1, a list view type per PoiViewTypes, and a free
        // slot. If both booking and call show, panorama stays hidden even when it is available.
        if (poi.pano == 1 && PoiViewTypes.isPoiListType(poi.viewType) && (!telshow || !bookshow)) {
            verticalLine3.setVisibility(View.VISIBLE);
            panoLayout.setVisibility(View.VISIBLE);
            bindPanoButton(panoLayout, poi);
        } else {
            verticalLine3.setVisibility(View.GONE);
            panoLayout.setVisibility(View.GONE);
        }
    }

    /** 更新排队取号按钮 */
    private void updateQueueButton(PoiItem poi) {
        // The queue uses the takeout slot with the adapter's queue listener and hides bookLayout,
        // so only one of the two slots shows.
        takeoutLayout.setTag(poi);
        takeoutLayout.setOnClickListener(adapter.getCateQueueListener());
        takeoutLayout.setVisibility(View.VISIBLE);
        bookLayout.setVisibility(View.GONE);
        Drawable drawable = adapter.activity.getResources().getDrawable(R.drawable.icon_poilist_queue);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        takeoutButton.setCompoundDrawables(drawable, null, null, null);
        takeoutButton.setText("排队取号");
    }

    /** 更新拨号按钮 */
    private void updateCallButton(RelativeLayout callLayout, Button callButton,
            boolean isEnabled, PoiItem poi) {
        // When enabled, the call slot carries the item tag and the adapter's call listener.
        if (isEnabled) {
            callButton.setTextColor(adapter.activity.getResources().getColor(
                    R.color.des));
            callButton.setEnabled(true);

            callLayout.setTag(poi);
            callLayout.setOnClickListener(adapter.getCallListener());
            callLayout.setEnabled(true);
            callLayout.setVisibility(View.VISIBLE);
        } else {
            // A disabled call slot stays visible with the disabled colour and no click listener,
            // so tapping it does nothing.
            callButton.setTextColor(adapter.activity.getResources().getColor(
                    R.color.btn_disabled));
            callButton.setEnabled(false);

            callLayout.setOnClickListener(null);
            callLayout.setEnabled(false);
            callLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定全景按钮
     */
    private void bindPanoButton(RelativeLayout panoLayout, PoiItem poi) {
        // The streetscape listener gets the item from the tag set here.
        panoLayout.setTag(poi);
        panoLayout.setOnClickListener(adapter.getStreetScapeListener());
        panoLayout.setEnabled(true);
    }

    /** 绑定附近按钮 */
    private void bindNearbyButton(final RelativeLayout callLayout, Button nearButton, PoiItem poi) {
        // Called from updateButtons after the call slot was already set up. It overrides that
        // slot's listener with the adapter's nearby listener and swaps which button is visible.
        this.callLayout.setVisibility(View.VISIBLE);
        callButton.setVisibility(View.GONE);
        nearbyButton.setVisibility(View.VISIBLE);
        callLayout.setTag(poi);
        callLayout.setOnClickListener(adapter.getNearbyListener());
        callLayout.setEnabled(true);
    }

    /**
     * Called only when bookInfo is non-null with at least one of tel, web or com info. Tel or web
     * info yields the booking slot, except for a cater place whose com type is "caterbooking".
     * Without tel or web, com type "busbooking" shows a bus ticket, and any other com info shows
     * the takeout slot.
     */
    private void updateBookButtons(RelativeLayout bookLayout, Button bookButton,
            RelativeLayout takeoutLayout, Button takeoutButton, PoiItem poi) {
        if (poi.place.bookInfo.mTelInfo != null || poi.place.bookInfo.mWebInfo != null) {
            if ((poi.place.bookInfo.mComInfo != null && poi.place.srcName != null &&
                    "cater".equals(poi.place.srcName) &&
                    poi.place.bookInfo.mComInfo.type != null &&
                    "caterbooking".equals(poi.place.bookInfo.mComInfo.type))) {
                updateTakeoutButton(bookLayout, takeoutLayout, takeoutButton, poi);
            } else {
                bookLayout.setTag(poi);
                bookLayout.setOnClickListener(adapter.getBookListener());
                bookLayout.setVisibility(View.VISIBLE);
                takeoutLayout.setVisibility(View.GONE);

                Drawable drawable = null;
                String bookText = "预订";
                Context context = adapter.activity;

                // Icon and label come from the first match: hotel first, then any non-negative
                // film count. A film count of 0 already gives the cinema icon and "立即抢票". Cater
                // uses the web title when it is non-empty, and anything else keeps the plain icon
                // and "预订".
                if ("hotel".equals(poi.placeType)) {
                    drawable = context.getResources().getDrawable(R.drawable.icon_poilist_hotel_book);
                } else if (poi.place.mMovieFilmCount >= 0) {
                    drawable = context.getResources().getDrawable(R.drawable.icon_poilist_cinema_book);
                    bookText = "立即抢票";
                } else if ("cater".equals(poi.placeType)) {
                    drawable = context.getResources().getDrawable(R.drawable.cater_book_icon);
                    if (poi.place.bookInfo.mWebInfo != null && !TextUtils.isEmpty(poi.place.bookInfo.mWebInfo.title)) {
                        bookText = poi.place.bookInfo.mWebInfo.title;
                    }
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.icon_poilist_bookbtn_bg);
                }
                // Minimum-size bounds are needed for setCompoundDrawables to draw the icon.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                bookButton.setCompoundDrawables(drawable, null, null, null);
                bookButton.setText(bookText);
            }
        } else if (poi.place.bookInfo.mComInfo != null && "busbooking".equals(poi.place.bookInfo.mComInfo.type)) {
            takeoutLayout.setTag(poi);
            takeoutLayout.setOnClickListener(adapter.getBusTicketListener());
            takeoutLayout.setVisibility(View.VISIBLE);
            bookLayout.setVisibility(View.GONE);

            Drawable drawable = adapter.activity.getResources().getDrawable(R.drawable.bus_ticket_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            takeoutButton.setCompoundDrawables(drawable, null, null, null);
            // The label comes straight from the com info title.
            takeoutButton.setText(poi.place.bookInfo.mComInfo.title);
        } else if (poi.place.bookInfo.mComInfo != null){
            // 更新外卖
            updateTakeoutButton(bookLayout, takeoutLayout, takeoutButton, poi);
        }
    }

    /** 更新外卖按钮 */
    private void updateTakeoutButton(RelativeLayout bookLayout, RelativeLayout takeoutLayout,
            Button takeoutButton, PoiItem poi){
        // Caterbooking and takeout items share this listener and slot and differ only in icon; any
        // other com type keeps the cater icon.
        takeoutLayout.setTag(poi);
        takeoutLayout.setOnClickListener(adapter.getComListener());
        takeoutLayout.setVisibility(View.VISIBLE);
        bookLayout.setVisibility(View.GONE);
        Drawable drawable = adapter.activity.getResources().getDrawable(R.drawable.cater_book_icon);

        if ("caterbooking".equals(poi.place.bookInfo.mComInfo.type)) {
            drawable = adapter.activity.getResources().getDrawable(R.drawable.cater_book_icon);
        } else if ("takeout".equals(poi.place.bookInfo.mComInfo.type)) {
            drawable = adapter.activity.getResources().getDrawable(R.drawable.icon_poilist_takeout);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        takeoutButton.setCompoundDrawables(drawable, null, null, null);
        takeoutButton.setText(poi.place.bookInfo.mComInfo.title);
    }

    /** 更新推荐理由 */
    private void updateReasons(PoiItem poi) {
        List<String> reasonArray = poi.recReason;
        // Reasons show only when the template's reason flag is on and the list is non-empty.
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getEcReason()) && reasonArray != null && !reasonArray.isEmpty()) {
            commentContainer.setVisibility(View.VISIBLE);
            int num = reasonArray.size();
            // One to three reasons are joined with commas and parsed as HTML into the comments
            // view; for example, ["a","b"] becomes "a,b". Four or more reasons hide the whole
            // container. Only the one-reason case sets vertical centring.
            switch (num) {
                case 1:
                    Spanned resonDes = Html.fromHtml(reasonArray.get(0));
                    comments.setVisibility(View.VISIBLE);
                    comments.setText(resonDes);
                    comments.setGravity(Gravity.CENTER_VERTICAL);
                    discountDes.setVisibility(View.GONE);
                    groupDes.setVisibility(View.GONE);
                    break;
                case 2:
                    String resString = reasonArray.get(0) + "," + reasonArray.get(1);
                    resonDes = Html.fromHtml(resString);
                    comments.setVisibility(View.VISIBLE);
                    comments.setText(resonDes);
                    discountDes.setVisibility(View.GONE);
                    groupDes.setVisibility(View.GONE);
                    break;
                case 3:
                    resString = reasonArray.get(0) + "," + reasonArray.get(1) + "," + reasonArray.get(2);
                    resonDes = Html.fromHtml(resString);
                    comments.setVisibility(View.VISIBLE);
                    comments.setText(resonDes);
                    discountDes.setVisibility(View.GONE);
                    groupDes.setVisibility(View.GONE);
                    break;
                default:
                    commentContainer.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Every part is hidden so a recycled row drops reasons from its previous item.
            commentContainer.setVisibility(View.GONE);
            comments.setVisibility(View.GONE);
            discountDes.setVisibility(View.GONE);
            groupDes.setVisibility(View.GONE);
        }
    }

    /** 是否收藏 */
    private void updateFavorite(boolean haveFav) {
        // Driven by the isFavorite value passed in from bindData.
        if (haveFav) {
            favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            favoriteIcon.setVisibility(View.GONE);
        }
    }

    /** 更新subPoi信息 */
    private void updateSubPoi(PoiItem poi, int poiIndex){
        String uid = poi.uid;
        // The helper is created only once a uid is present. After that it is reused, and setPoi
        // runs on every bind, including for items with an empty uid.
        if(subPoiHolder == null && !TextUtils.isEmpty(uid)){
            subPoiHolder = new PoiViewHolder.SubPoiHelper();
        }
        if(subPoiHolder != null){
            subPoiHolder.setPoi(uid, poiIndex);
            // Looked up on each bind rather than cached in findViews; rootView comes from the
            // superclass.
            LinearLayout subPoiContainer = (LinearLayout)rootView.findViewById(R.id.sub_poi_container);
            View paddingView = rootView.findViewById(R.id.sub_poi_padding);
            // When there are sub-pois, they fill the container and the padding view is hidden;
            // without them, the padding view takes the space instead.
            if(subPoiHolder.hasSubPoi()){
                subPoiContainer.setVisibility(View.VISIBLE);
                // 更新subPoi信息容器
                subPoiHolder.fillSubPoi(subPoiContainer, poi);
                paddingView.setVisibility(View.GONE);
            }else{
                subPoiContainer.setVisibility(View.GONE);
                paddingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新poi左侧标签
     */
    private void updateLeftFlag(PoiItem poi){
        // Unlike the other update methods, this one tolerates a null item or place; only a
        // leftFlag of exactly "1" shows the image.
        if(poi != null && poi.place != null && "1".equals(poi.place.leftFlag)){
            leftFlagImage.setVisibility(View.VISIBLE);
        }else{
            leftFlagImage.setVisibility(View.GONE);
        }

    }
}
