/*
 * Binds one POI list entry of the non-place layout, filling the title, distance, address, a
 * bank/ATM flag, the call, nearby and street-view action areas, the favorite mark and any sub-POI
 * rows. The caller must run findViews on the inflated view before bindData, because each update
 * step writes straight into the cached child views. Every update step sets each view's visibility
 * on both branches, so binding the same holder again for a different POI replaces all the state
 * left by the earlier item. Click handling is delegated to listeners supplied by the adapter, and
 * each clickable layout is tagged with the PoiItem so those listeners can tell which entry was
 * tapped.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.poi.common.PoiViewTypes;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.AsyncImageView;

/**
 * POI列表, 非Place类型的ViewHolder
 *
 */
class PoiNonPlaceViewHolder extends PoiViewHolder {

    /**
     * Hint about an imprecise address; bindData shows it only for viewType 12 entries whose
     * isAddrPrecise flag is false.
     */
    private TextView addrUnpreciseText;

    AsyncImageView itemImage;
    TextView distanceText;
    TextView titleText;
    RatingBar ratingBar;
    TextView addressText;
    RelativeLayout mapLayout;
    Button mapButton;
    RelativeLayout callLayout;
    Button callButton;
    Button nearbyButton;
    RelativeLayout panoLayout;
    ImageView favoriteIcon;
    TextView titleNum;
    ImageView horizontalLine;
    ImageView verticalLine1;
    RelativeLayout telAndMapContainer;
    ImageView verticalLine2;
    private ImageView viewTypeFlag;
    TextView floorText;

    /**
     * Created lazily on the first bind whose uid is non-empty, then kept for every later bind of
     * this holder.
     */
    PoiViewHolder.SubPoiHelper subPoiHelper;

    /**
     * Marks this holder as the non-place view type and keeps the adapter, which supplies the click
     * listeners, the activity and the bus line count.
     */
    PoiNonPlaceViewHolder(PoiListAdapter adapter) {
        viewType = PoiViewHolder.ViewType.NON_PLACE_VIEW;
        this.adapter = adapter;
    }

    View createView(LayoutInflater inflater) {
        return super.inflate(inflater, R.layout.poi_list_item_non_place);
    }

    /**
     * Caches every child view once, so binding does no lookups apart from the sub-POI views; the
     * layout must contain all of these ids, or the later set calls fail on null.
     */
    @Override
    void findViews(View view) {
        itemImage = view.findViewById(R.id.ItemImage);
        floorText = view.findViewById(R.id.text_floor);
        distanceText = view.findViewById(R.id.ItemDistance);
        titleText = view.findViewById(R.id.ItemTitle);
        ratingBar = view.findViewById(R.id.place_ratingbar);
        addressText = view.findViewById(R.id.address);

        mapLayout = view.findViewById(R.id.button_map_layout);
        mapButton = view.findViewById(R.id.button_map);

        callLayout = view.findViewById(R.id.button_call_layout);
        callButton = view.findViewById(R.id.button_call);
        nearbyButton = view.findViewById(R.id.nearby);

        panoLayout = view.findViewById(R.id.button_pano_layout);

        favoriteIcon = view.findViewById(R.id.favorite_icon);

        titleNum = view.findViewById(R.id.title_num);

        horizontalLine = view.findViewById(R.id.horizontal_line);
        telAndMapContainer = view.findViewById(R.id.tel_and_map_container);
        verticalLine1 = view.findViewById(R.id.vertical_line1);

        viewTypeFlag = view.findViewById(R.id.icon_flag_view_type);

        verticalLine2 = view.findViewById(R.id.vertical_line2);

        addrUnpreciseText = view.findViewById(R.id.poiaddr_unprecise);

    }

    /**
     * Any step that shows a view has a matching branch that hides it, so values left from a
     * previous item never stay on screen.
     */
    public void bindData(PoiItem poi, int position) {
        itemImage.setVisibility(View.GONE);

        // The number leaves out the bus line rows counted by the adapter; position 5 with
        // busLineCount 2 gives "4.".
        titleNum.setText(String.format("%s.", position + 1
                - adapter.busLineCount));

        // A null type text becomes empty, because string concatenation would otherwise add the
        // literal text "null" after the name.
        String poiTypeText = poi.poi_type_text;
        if (poiTypeText == null) {
            poiTypeText = "";
        }

        // Parsed as HTML, so markup in the name or type text is rendered instead of shown raw.
        Spanned name = Html.fromHtml(poi.name + poiTypeText);
        titleText.setText(name);
        updateDistance(poi);
        ratingBar.setVisibility(View.GONE);
        updateAddress(poi);

        // poi地点类型 -- 银行atm
        updateViewType(poi);


        // The tag carries the POI to the adapter's shared go-there listener.
        mapLayout.setTag(poi);
        mapLayout.setOnClickListener(adapter.getGoThereListener());

        updateActions(poi);
        updateFavorite(poi.isFavorite);

        updateSubPoi(poi, position);

        // 地址是否精确提示信息 仅对这种type展示
        if (poi.viewType == 12) {
            if (poi.isAddrPrecise) {
                addrUnpreciseText.setVisibility(View.GONE);
            } else {
                addrUnpreciseText.setVisibility(View.VISIBLE);
            }
        } else {
            addrUnpreciseText.setVisibility(View.GONE);
        }
    }

    /**
     * poi地点类型 -- 银行atm
     *
     * @param poi
     */
    private void updateViewType(PoiItem poi) {
        // Hidden first, so a view type other than 1 or 2 never keeps the flag drawn for an earlier
        // item.
        viewTypeFlag.setVisibility(View.GONE);
        switch (poi.viewType) {
            case 1:
                viewTypeFlag.setBackgroundResource(R.drawable.button_bank);
                viewTypeFlag.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewTypeFlag.setBackgroundResource(R.drawable.button_atm);
                viewTypeFlag.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty distance hides the field instead of showing a blank label.
     */
    private void updateDistance(PoiItem poi) {
        String distance = poi.distance;
        if (!TextUtils.isEmpty(distance)) {
            distanceText.setText(distance);
            distanceText.setVisibility(View.VISIBLE);
        } else {
            distanceText.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the same rule as distance: the address is shown only when it is non-empty.
     */
    private void updateAddress(PoiItem poi) {
        String addr = poi.addr;
        if (!TextUtils.isEmpty(addr)) {
            addressText.setText(addr);
            addressText.setVisibility(View.VISIBLE);
        } else {
            addressText.setVisibility(View.GONE);
        }
    }


    /**
     * The call area is always visible but is enabled and clickable only when a telephone number
     * exists. The nearby check then runs after it and can reuse that same area.
     */
    private void updateActions(PoiItem poi) {
        Context context = adapter.activity;

        if (!TextUtils.isEmpty(poi.telephone)) {
            callButton.setTextColor(context.getResources().getColor(
                    R.color.des));
            callButton.setEnabled(true);
            callLayout.setTag(poi);
            callLayout.setOnClickListener(adapter.getCallListener());
            callLayout.setEnabled(true);
            callLayout.setVisibility(View.VISIBLE);
        } else {
            callButton.setTextColor(context.getResources().getColor(
                    R.color.listitem_text));
            callButton.setEnabled(false);
            callLayout.setOnClickListener(null);
            callLayout.setEnabled(false);
            callLayout.setVisibility(View.VISIBLE);
        }



        // This must come after the telephone branch: for view types 3, 4 and 12 it replaces the
        // call listener with the nearby listener and re-enables the area, even when no number
        // exists.
        if (poi.viewType == 3 || poi.viewType == 4 || poi.viewType == 12) {
            showNearbyButton(callLayout, callButton, poi);
        } else {
            // Restores the call button that a nearby bind of an earlier item may have hidden.
            nearbyButton.setVisibility(View.GONE);
            callButton.setVisibility(View.VISIBLE);
        }

        // Street view needs both pano == 1 and a view type that PoiViewTypes accepts. Its divider
        // line is shown or hidden together with it.
        if (poi.pano == 1 && PoiViewTypes.isPanoSupported(poi.viewType)) {
            panoLayout.setVisibility(View.VISIBLE);
            verticalLine2.setVisibility(View.VISIBLE);
            panoLayout.setTag(poi);
            panoLayout.setOnClickListener(adapter.getStreetScapeListener());
        } else {
            panoLayout.setVisibility(View.GONE);
            verticalLine2.setVisibility(View.GONE);
        }
    }

    /**
     * Works directly on the callLayout and callButton fields. It hides the call button, shows the
     * nearby button and sends clicks to the adapter's nearby listener with the POI as the tag.
     */
    private void showNearbyButton(RelativeLayout layout, Button button, PoiItem poi) {
        callLayout.setVisibility(View.VISIBLE);
        callButton.setVisibility(View.GONE);
        nearbyButton.setVisibility(View.VISIBLE);
        callLayout.setTag(poi);
        callLayout.setOnClickListener(adapter.getNearbyListener());
        callLayout.setEnabled(true);
    }

    private void updateFavorite(boolean haveFav) {
        if (haveFav) {
            favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            favoriteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The helper is created only for a POI with a uid. Once it exists, later binds keep using it
     * even if the new POI's uid is empty.
     */
    private void updateSubPoi(PoiItem poi, int poiIndex) {
        String uid = poi.uid;
        if (subPoiHelper == null && !TextUtils.isEmpty(uid)) {
            subPoiHelper = new SubPoiHelper();
        }

        // Looked up on itemView at every bind, because these views are not cached in findViews.
        LinearLayout subPoiContainer = (LinearLayout)
                itemView.findViewById(R.id.sub_poi_container);
        View paddingView = itemView.findViewById(R.id.sub_poi_padding);

        if (subPoiHelper != null) {
            subPoiHelper.setPoi(uid, poiIndex);
            // Either the sub-POI container or the padding view is visible, never both at once.
            if (subPoiHelper.hasSubPoi()) { // 有子选项, 显示
                subPoiContainer.setVisibility(View.VISIBLE);
                subPoiHelper.fillSubPoi(subPoiContainer, poi);
                paddingView.setVisibility(View.GONE);
            } else { // 无子选项，不显示
                subPoiContainer.setVisibility(View.GONE);
                paddingView.setVisibility(View.VISIBLE);
            }
        } else {
            subPoiContainer.setVisibility(View.GONE);
            paddingView.setVisibility(View.VISIBLE);
        }
    }
}
