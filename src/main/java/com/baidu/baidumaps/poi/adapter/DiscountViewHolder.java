/*
 * Binds either a discount result or a group-buy result into one row of the discount template.
 * After findViews caches the subviews, callers use either bindDiscount or bindGroupon. Both modes
 * share the row number, the HTML title, distance, content line and favorite helpers. They differ
 * in the extra rows: discount rows show a download count, while group-buy rows show recommendation
 * reasons, prices and a buy count. Each helper hides its view when its input is missing instead of
 * leaving the view as it was.
 */
package com.baidu.baidumaps.poi.adapter;

import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.Logger;

import java.util.List;

class DiscountViewHolder extends PoiViewHolder {

    /**
     * Log tag for the parse failures reported by setPrice.
     */
    public static String TAG = "DiscountViewHolder";
    public AsyncImageView image;
    public TextView distance;
    public TextView title;
    public TextView discountContext;
    public TextView currentPrice;
    public TextView originalPrice;
    public TextView buyCount;
    public TextView downloadCount;
    public ImageView favoriteIcon;
    public TextView titleNum;
    public ImageView markerIcon;
    public FrameLayout imageContainer;
    LinearLayout commentContainer;
    TextView comments;
    TextView discountDes;
    TextView groupDes;

    /**
     * Fills the inherited viewType and adapter fields, which marks this holder as a discount row.
     */
    DiscountViewHolder(PoiListAdapter adapter) {
        viewType = PoiViewHolder.ViewType.DISCOUNT_VIEW;
        this.adapter = adapter;
    }

    /**
     * Inflates the discount template layout through the base class helper.
     */
    View createView(LayoutInflater inflater) {
        return super.inflate(inflater, R.layout.poi_list_item_template_discount);
    }

    /**
     * Caches the row's subviews. The bind methods and helpers dereference them without null
     * checks, so this must run first.
     */
    @Override
    void findViews(View view) {
        image = (AsyncImageView) view.findViewById(R.id.ItemImage);
        distance = (TextView) view.findViewById(R.id.ItemDistance);
        title = (TextView) view.findViewById(R.id.ItemTitle);
        discountContext = (TextView) view.findViewById(R.id.discount_context);
        currentPrice = (TextView) view.findViewById(R.id.current_price);
        originalPrice = (TextView) view.findViewById(R.id.origional_price);
        buyCount = (TextView) view.findViewById(R.id.buy_count);
        downloadCount = (TextView) view.findViewById(R.id.download_count);
        favoriteIcon = (ImageView) view.findViewById(R.id.favorite_icon);
        titleNum = (TextView) view.findViewById(R.id.title_num);
        markerIcon = (ImageView) view.findViewById(R.id.ImageViewMarker);
        imageContainer = (FrameLayout) view.findViewById(R.id.ImageContainer);
        commentContainer = (LinearLayout) view.findViewById(R.id.comment_container);
        comments = (TextView) view.findViewById(R.id.comments);
        discountDes = (TextView) view.findViewById(R.id.discount_des);
        groupDes = (TextView) view.findViewById(R.id.gruouup_des);
    }

    /**
     * Discount mode. Numbering and title work as in bindGroupon; the marker is always hidden, the
     * reason, price and buy rows are hidden, and the download count is shown instead.
     */
    void bindDiscount(PoiItem poi, int position) {
        markerIcon.setVisibility(View.GONE);
        // Numbers rows from one: position 0 shows "1." and position 9 shows "10.".
        titleNum.setText(String.format("%s.", position + 1));
        String poiTypeText = poi.poi_type_text;
        // A null type text becomes an empty string, so the concatenation below does not append the
        // literal text null.
        if (poiTypeText == null) {
            poiTypeText = "";
        }
        // Name and type text are joined first and then parsed as HTML together.
        Spanned name = Html.fromHtml(poi.name + poiTypeText);
        title.setText(name);
        setDistance(poi.distance);
        // Dereferences poi.place, so a row needs a non-null place in either mode.
        setDiscountContent(poi.place.discountContent);

        commentContainer.setVisibility(View.GONE);
        comments.setVisibility(View.GONE);
        discountDes.setVisibility(View.GONE);
        groupDes.setVisibility(View.GONE);
        currentPrice.setVisibility(View.GONE);
        originalPrice.setVisibility(View.GONE);
        buyCount.setVisibility(View.GONE);
        setDownloadCount(poi.place.discountDl);
        setFavorite(poi.isFavorite);
    }

    /**
     * Group-buy mode. The marker icon shows only for entries flagged for reservation. Reasons,
     * prices and buy count are filled in, and the download count is hidden.
     */
    void bindGroupon(PoiItem poi, int position) {
        if (poi.place.mGrouponReservation) {
            markerIcon.setVisibility(View.VISIBLE);
        } else {
            markerIcon.setVisibility(View.GONE);
        }
        titleNum.setText(String.format("%s.", position + 1));
        String poiTypeText = poi.poi_type_text;
        if (poiTypeText == null) {
            poiTypeText = "";
        }
        Spanned name = Html.fromHtml(poi.name + poiTypeText);
        title.setText(name);
        setDistance(poi.distance);
        setDiscountContent(poi.place.grouponTitle);
        setReasons(poi);
        setPrice(poi.place.grouponPrice, poi.place.regularPrice);
        downloadCount.setVisibility(View.GONE);
        setBuyCount(poi.place.grouponNum);
        setFavorite(poi.isFavorite);
    }

    /**
     * Shows the distance text exactly as given; null or empty hides the view.
     */
    private void setDistance(String strDistance) {
        if (strDistance != null && !"".equals(strDistance)) {
            distance.setText(strDistance);
            distance.setVisibility(View.VISIBLE);
        } else {
            distance.setVisibility(View.GONE);
        }
    }

    /**
     * Trims the content before display. A whitespace-only string passes the empty check and so
     * shows as a blank line.
     */
    private void setDiscountContent(String content) {
        if (content != null && !"".equals(content)) {
            discountContext.setText(content.trim());
            discountContext.setVisibility(View.VISIBLE);
        } else {
            discountContext.setVisibility(View.GONE);
        }
    }

    /**
     * Shows up to three recommendation reasons, but only when the display template enables them
     * (its ecReason value passed through PBConvertUtil.intToBool) and the list is non-empty.
     * Otherwise the whole reason block is hidden.
     */
    private void setReasons(PoiItem poi) {
        List<String> reasonArray = poi.recReason;
        if (PBConvertUtil.intToBool(poi.mShowTemplet.getEcReason()) 
                && null != reasonArray 
                && !reasonArray.isEmpty()) {
            commentContainer.setVisibility(View.VISIBLE);
            int num = reasonArray.size();
            Spanned resonDes;
            // Two or three reasons are joined with commas before HTML parsing, so ["a", "b"]
            // becomes "a,b". Four or more hide only the container, leaving the visibility of its
            // children unchanged inside it.
            switch (num) {
                case 1:
                    resonDes = Html.fromHtml(reasonArray.get(0));
                    comments.setVisibility(View.VISIBLE);
                    comments.setText(resonDes);
                    // Only the single-reason case sets gravity; in the other cases the view keeps
                    // whatever gravity it already has.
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
                    String resString2 = reasonArray.get(0) + "," + reasonArray.get(1) + ","
                            + reasonArray.get(2);
                    resonDes = Html.fromHtml(resString2);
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
            commentContainer.setVisibility(View.GONE);
            comments.setVisibility(View.GONE);
            discountDes.setVisibility(View.GONE);
            groupDes.setVisibility(View.GONE);
        }
    }

    /**
     * Shows both prices only when both strings parse as floats, the current price is at least 0
     * and the original is above 0. For example, "0" with "99" shows "￥0" and a struck-through
     * "￥99", while "12" with "0" hides both.
     */
    private void setPrice(String strPrice, String strOriginal) {
        float price = -1, priceOriginal = -1;
        // A null or non-numeric string makes Float.valueOf throw; the catch resets both values to
        // -1, so the check below hides the prices.
        try {
            price = Float.valueOf(strPrice);
            priceOriginal = Float.valueOf(strOriginal);
        } catch (Exception e) {
            price = -1;
            priceOriginal = -1;
            Logger.error(TAG, e.getMessage());
        }
        if (price < 0 || priceOriginal <= 0) {
            currentPrice.setVisibility(View.GONE);
            originalPrice.setVisibility(View.GONE);
        } else {
            // The original strings are displayed rather than the parsed floats, so "12.50" keeps
            // its formatting.
            currentPrice.setText("￥" + strPrice);
            currentPrice.setVisibility(View.VISIBLE);
            originalPrice.setText("￥" + strOriginal);
            // setFlags replaces every paint flag with strike-through alone, which drops
            // anti-aliasing, so the next line turns it back on.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPrice.getPaint().setAntiAlias(true);
            originalPrice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts a fixed label in front of the count; null or empty hides the view.
     */
    private void setDownloadCount(String downLoadCount) {
        if (downLoadCount != null && !"".equals(downLoadCount)) {
            downloadCount.setText("下载人数：" + downLoadCount);
            downloadCount.setVisibility(View.VISIBLE);
        } else {
            downloadCount.setVisibility(View.GONE);
        }
    }

    /**
     * Places the count inside a fixed purchase phrase; null or empty hides the view.
     */
    private void setBuyCount(String buyCountStr) {
        if (buyCountStr != null && !"".equals(buyCountStr)) {
            buyCount.setText("已" + buyCountStr + "人购买");
            buyCount.setVisibility(View.VISIBLE);
        } else {
            buyCount.setVisibility(View.GONE);
        }
    }

    private void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            favoriteIcon.setVisibility(View.GONE);
        }
    }
}
