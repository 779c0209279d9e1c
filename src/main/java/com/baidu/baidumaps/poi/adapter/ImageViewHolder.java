/*
 * Fills one POI row whose layout is driven by a server-sent image template: each slot of
 * Template.ImageTemplate either holds a literal value or, when its oriValue is positive, a key
 * that PoiResultMapping resolves against poi.poiData. bindItem goes through the slots in order,
 * hiding any view whose slot is absent or resolves to empty text, and sends rich-text slots
 * through bindRichText with one HtmlTagHandler per holder. It then fills sub-POIs through a lazily
 * created SubPoiHelper and extended POIs in rows of three, hands the action buttons to
 * PoiListButtons, and sets the favorite and corner flag icons. Clicking the extended-POI block
 * forwards the row index and a tab id to the inherited listener.
 */
package com.baidu.baidumaps.poi.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.poi.util.HtmlTagHandler;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.PoiResultIconMapping;
import com.baidu.mapframework.place.PoiResultMapping;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.util.Logger;

public class ImageViewHolder extends PoiViewHolder {

    TextView nameText;

    AsyncImageView image;

    TextView subtitleText;

    PoiListIcons iconsView;

    RatingBar ratingBar;

    TextView ratingDesc;

    TextView infoText;

    TextView leftInfo;

    TextView rightInfo;

    TextView footerText;

    ImageView favoriteIcon;

    ImageView flagLeftImage;

    PoiListButtons buttons;

    /**
     * The template of the item bound last; bindItem replaces it on every call that gets past its
     * early return.
     */
    Template.ImageTemplate template;

    /**
     * Created the first time an item with a non-empty uid is bound, then kept and reused for every
     * later item.
     */
    SubPoiHelper subPoiHelper;

    /**
     * One tag handler per holder, passed to each Html.fromHtml call in bindRichText.
     */
    HtmlTagHandler htmlTagHandler;

    private static String TAG = "ImageViewHolder";

    // 每行展示的扩展条目数
    private static int ITEMS_PER_ROW = 3;

    /**
     * Tags the holder as IMAGE_VIEW, keeps the adapter and creates the HTML tag handler that the
     * rich-text slots share.
     */
    ImageViewHolder(PoiListAdapter poiListAdapter) {
        super();
        viewType = ViewType.IMAGE_VIEW;
        adapter = poiListAdapter;
        htmlTagHandler = new HtmlTagHandler();
    }

    View inflateView(LayoutInflater inflater) {
        return super.inflate(inflater, R.layout.poi_result_image_template);
    }

    @Override
    void findViews(View view) {
        nameText = (TextView) view.findViewById(R.id.tv_name);
        image = (AsyncImageView) view.findViewById(R.id.ItemImage);
        subtitleText = (TextView) view.findViewById(R.id.tv_1_2);
        iconsView = (PoiListIcons) view.findViewById(R.id.ll_1_3);
        ratingBar = (RatingBar) view.findViewById(R.id.rb_2_1);
        ratingDesc = (TextView) view.findViewById(R.id.tv_2_2);
        infoText = (TextView) view.findViewById(R.id.tv_2_3);
        leftInfo = (TextView) view.findViewById(R.id.tv_3_1);
        rightInfo = (TextView) view.findViewById(R.id.tv_3_2);
        footerText = (TextView) view.findViewById(R.id.tv_4_1);
        buttons = (PoiListButtons) view.findViewById(R.id.poi_list_button_container);
        favoriteIcon = (ImageView) view.findViewById(R.id.favorite_icon);
        flagLeftImage = (ImageView) view.findViewById(R.id.flag_on_left_img);
    }

    public void bindItem(PoiItem poi, int poiIndex) {
        // Without an image template the method returns before touching any view, so the views keep
        // what the previous bind set.
        if (poi.template == null || !poi.template.hasImage()) {
            return;
        }

        template = poi.template.getImage();

        // Numbering is poiIndex + 1 with no offset, so index 0 shows as "1." in front of the name.
        nameText.setText(String.valueOf(poiIndex + 1) + "." + poi.name);

        if (template.hasImagel1C1()) {
            Template.Image imageInfo = template.getImagel1C1();
            String imageUrl;
            // A positive oriValue means the URL comes from the POI data through PoiResultMapping;
            // otherwise the template's literal link is used.
            if (imageInfo.getOriValue() > 0) {
                imageUrl = (String) PoiResultMapping.getInstance().getValue(imageInfo.getOriValue(),
                        poi.poiData);
            } else {
                imageUrl = imageInfo.getLink();
            }
            // An empty URL hides the image.
            if (!TextUtils.isEmpty(imageUrl)) {
                image.setImageUrl(imageUrl);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
        } else {
            image.setVisibility(View.GONE);
        }

        if (template.hasImagel1C2()) {
            bindRichText(subtitleText, template.getImagel1C2(), poi.poiData);
        } else {
            subtitleText.setVisibility(View.GONE);
        }

        // An empty icon list removes all child views, so no icons from a previous row remain.
        if (template.getImagel1C3Count() > 0) {
            iconsView.setIcons(template.getImagel1C3List());
        } else {
            iconsView.removeAllViews();
        }

        if (template.hasImagel2C1() && !TextUtils.isEmpty(template.getImagel2C1())) {
            try {
                // The rating arrives as text; for example "4.5" sets 4.5 stars, "0" hides the bar,
                // and text that is not a number throws, which hides the bar and logs the message.
                float rating = Float.valueOf(template.getImagel2C1());
                if (rating > 0) {
                    ratingBar.setRating(rating);
                    ratingBar.setVisibility(View.VISIBLE);
                } else {
                    ratingBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ratingBar.setVisibility(View.GONE);
                Logger.log(TAG, e.getMessage());
            }
        } else {
            ratingBar.setVisibility(View.GONE);
        }

        if (template.hasImagel2C2()) {
            bindRichText(ratingDesc, template.getImagel2C2(), poi.poiData);
        } else {
            ratingDesc.setVisibility(View.GONE);
        }

        if (template.hasImagel2C3()) {
            bindRichText(infoText, template.getImagel2C3(), poi.poiData);
        } else {
            infoText.setVisibility(View.GONE);
        }

        if (template.hasImagel3C1()) {
            bindRichText(leftInfo, template.getImagel3C1(), poi.poiData);
        } else {
            leftInfo.setVisibility(View.GONE);
        }

        if (template.hasImagel3C2()) {
            bindRichText(rightInfo, template.getImagel3C2(), poi.poiData);
        } else {
            rightInfo.setVisibility(View.GONE);
        }

        if (template.hasImagel4()) {
            bindRichText(footerText, template.getImagel4(), poi.poiData);
        } else {
            footerText.setVisibility(View.GONE);
        }

        // Sub-POIs, extended POIs and buttons are bound after the main cells, each filling its own
        // container.
        bindSubPois(poi, poiIndex, template);

        bindExPois(poi, poiIndex, template);

        buttons.bindItem(adapter, poi, poiIndex);

        setFavorite(poi.isFavorite);

        if (template.hasUpperleftcorner()) {
            // The mapping returns -1 when a resource id has no local icon, and the flag is hidden
            // in that case.
            int leftIcon = PoiResultIconMapping.getInstance().getLeftIcon(
                    template.getUpperleftcorner().getResourceId());
            if (leftIcon != -1) {
                flagLeftImage.setVisibility(View.VISIBLE);
                flagLeftImage.setImageResource(leftIcon);
            } else {
                flagLeftImage.setVisibility(View.GONE);
            }
        } else {
            flagLeftImage.setVisibility(View.GONE);
        }
    }

    /**
     * A null slot hides the view; a positive oriValue looks the text up in the POI data; otherwise
     * the template's literal value is used; in every case empty text hides the view.
     */
    private void bindRichText(TextView tv, Template.RichText richText, PoiResult.Contents poi) {
        if (richText == null) {
            tv.setVisibility(View.GONE);
        } else if (richText.getOriValue() > 0) {
            String mText = (String) PoiResultMapping.getInstance().getValue(richText.getOriValue(),
                    poi);
            if (!TextUtils.isEmpty(mText)) {
                tv.setText(Html.fromHtml(mText, null, htmlTagHandler));
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.isEmpty(richText.getValue())) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(Html.fromHtml(richText.getValue(), null, htmlTagHandler));
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            favoriteIcon.setVisibility(View.GONE);
        }
    }

    private void bindSubPois(PoiItem poi, int poiIndex, Template.ImageTemplate template) {
        String uid = poi.uid;
        // Once created, the helper is kept even for later items with an empty uid, and setPoi then
        // receives that uid.
        if (subPoiHelper == null && !TextUtils.isEmpty(uid)) {
            subPoiHelper = new SubPoiHelper();
        }
        if (subPoiHelper != null) {
            subPoiHelper.setPoi(uid, poiIndex);
            // rootView is inherited; the sub-POI container is shown only when imagel5 is non-zero
            // and the helper reports sub-POIs, and the padding view is always toggled opposite to
            // it.
            LinearLayout subPoiContainer = (LinearLayout) rootView
                    .findViewById(R.id.sub_poi_container);
            View paddingView = rootView.findViewById(R.id.sub_poi_padding);
            if (template.hasImagel5() && template.getImagel5() != 0
                    && subPoiHelper.hasSubPoi()) {
                subPoiContainer.setVisibility(View.VISIBLE);
                subPoiHelper.fillSubPoi(subPoiContainer, poi);
                paddingView.setVisibility(View.GONE);
            } else {
                subPoiContainer.setVisibility(View.GONE);
                paddingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lays out the template's composite values in a grid of ITEMS_PER_ROW cells per row under a
     * title and icon, and hides the block when there are no values.
     */
    private void bindExPois(PoiItem poi, final int poiIndex, final Template.ImageTemplate template) {
        final LinearLayout subExPoiContainer = (LinearLayout) rootView
                .findViewById(R.id.sub_ex_poi_container);
        if (template.hasImagel6()
                && template.getImagel6().getValueCount() > 0) {
            TextView titleTextView = (TextView) subExPoiContainer.findViewById(R.id.ex_title);
            ImageView imageView = (ImageView) subExPoiContainer.findViewById(R.id.ex_image);
            final LinearLayout listLayout = (LinearLayout) subExPoiContainer
                    .findViewById(R.id.ex_poi_list_layout);
            subExPoiContainer.setVisibility(View.VISIBLE);
            final Template.Composit composit = template.getImagel6();

            if (composit.hasTitle()) {
                titleTextView.setText(composit.getTitle());
            } else {
                // The title is cleared when the composite has none, so a reused row shows no
                // earlier title.
                titleTextView.setText("");
            }
            int iconID = PoiResultIconMapping.getInstance().getGouwuViewIcon(composit.getIconId());
            // The icon is set only when the mapping returns an id above -1; otherwise the
            // ImageView keeps its previous image.
            if (iconID > -1) {
                imageView.setImageResource(iconID);
            }

            if (listLayout != null) {
                // Old rows are removed first; without this, rows would build up each time the
                // holder is bound again.
                listLayout.removeAllViews();
            }

            if (composit.getValueCount() > 0) {

                // The row count is ceil(n / 3); for n = 7 it is (7 - 1) / 3 + 1 = 3 rows starting
                // at offsets 0, 3 and 6, and the last row shows only its first cell.
                for (int i = 0; i < (composit.getValueCount() - 1) / ITEMS_PER_ROW + 1; i++) {
                    LayoutInflater inflater = adapter.activity.getLayoutInflater();
                    LinearLayout itemView = (LinearLayout) inflater.inflate(
                            R.layout.expandable_ex_poi_item_view, null);
                    if (itemView == null) {
                        continue;
                    }

                    TextView iv1 = (TextView) itemView.findViewById(R.id.sub_item_content_1);
                    TextView iv2 = (TextView) itemView.findViewById(R.id.sub_item_content_2);
                    TextView iv3 = (TextView) itemView.findViewById(R.id.sub_item_content_3);

                    int off = i * ITEMS_PER_ROW;

                    if (off < composit.getValueCount()) {
                        iv1.setText(composit.getValue(off));
                    } else {
                        iv1.setVisibility(View.GONE);
                    }

                    // off is pre-incremented, so the three checks test offsets off, off+1 and
                    // off+2 against the value count, and cells past the end are hidden.
                    if (++off < composit.getValueCount()) {
                        iv2.setText(composit.getValue(off));
                    } else {
                        iv2.setVisibility(View.GONE);
                    }

                    if (++off < composit.getValueCount()) {
                        iv3.setText(composit.getValue(off));
                    } else {
                        iv3.setVisibility(View.GONE);
                    }

                    // Each row is inflated fresh, so cells hidden here do not affect later binds.
                    listLayout.addView(itemView);
                }
            }

            // The listener captures this bind's poiIndex and composit, sends tab id 0 when the
            // composite has none, and does nothing while the inherited listener is null.
            subExPoiContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int tabId = (composit.hasTabId() ? composit.getTabId() : 0);
                        listener.onItemClick(poiIndex, tabId);
                    }
                }
            });
        } else {
            // A missing or empty composite hides the whole extended-POI block.
            subExPoiContainer.setVisibility(View.GONE);
        }
    }
}
