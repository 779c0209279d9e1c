/*
 * Binds one POI entry whose server template carries a normal layout: a numbered name, three cells
 * on the first row, a rating and two texts on the second row, third and fourth rows, sub-POIs, a
 * tab section of values, action buttons, a favorite mark and an upper-left flag. Each text cell
 * comes from a RichText, which holds either a literal HTML value or an id that is resolved against
 * the POI's data through PoiResultMapping. The tab section is rebuilt on every bind by inflating
 * rows of COLUMNS cells. A click on it reports the entry index and tab id to the holder's
 * listener. findViews must run before bindData, because every step uses the cached child views.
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
import com.baidu.baidumaps.poi.widget.FirstTextEndCutRelativeLayout;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.PoiResultIconMapping;
import com.baidu.mapframework.place.PoiResultMapping;
import com.baidu.platform.comapi.util.Logger;

/**
 * POI详情列表, Normal展示类型的ViewHolder
 *
 */
public class PoiNormalViewHolder extends PoiViewHolder {

    private static String TAG = "NormalViewHolder";
    /**
     * Cells per inflated tab-section row; it must match the three sub_item_content views that
     * updateExPoi fills in each row.
     */
    private static int COLUMNS = 3;
    TextView nameText;
    TextView line11Text;
    PoiListIcons iconsContainer;
    TextView line13Text;
    /**
     * Replaced on every bind that has a normal template, and read again by the sub-POI and
     * tab-section steps.
     */
    Template.NormalTemplate normalTemplate;

    RatingBar ratingBar;

    TextView line22Text;
    TextView line23Text;
    TextView line31Text;

    TextView line41Text;


    PoiListButtons buttonContainer;

    SubPoiHelper subPoiHelper;

    ImageView favoriteIcon;

    ImageView flagOnLeftIcon;

    FirstTextEndCutRelativeLayout cutLayout;

    /**
     * Marks the holder as the normal view type and keeps the adapter, used for the activity, the
     * buttons and the numbering.
     */
    PoiNormalViewHolder(PoiListAdapter adapter) {
        viewType = ViewType.NORMAL_VIEW;
        this.adapter = adapter;
    }

    View createView(LayoutInflater inflater) {
        return super.inflate(inflater, R.layout.poi_result_normal_template);
    }

    @Override
    void findViews(View view) {
        nameText = (TextView) view.findViewById(R.id.tv_name);
        line11Text = (TextView) view.findViewById(R.id.tv_1_1);
        iconsContainer = (PoiListIcons) view.findViewById(R.id.ll_1_2);
        line13Text = (TextView) view.findViewById(R.id.tv_1_3);
        ratingBar = (RatingBar) view.findViewById(R.id.rb_2_1);
        line22Text = (TextView) view.findViewById(R.id.tv_2_2);
        line23Text = (TextView) view.findViewById(R.id.tv_2_3);
        line31Text = (TextView) view.findViewById(R.id.tv_3_1);

        line41Text = (TextView) view.findViewById(R.id.tv_4_1);
        buttonContainer = (PoiListButtons) view
                .findViewById(R.id.poi_list_button_container);
        favoriteIcon = (ImageView) view.findViewById(R.id.favorite_icon);
        flagOnLeftIcon = (ImageView) view.findViewById(R.id.flag_on_left_img);
        cutLayout = view.findViewById(R.id.bug_rl);
    }

    /**
     * Without a template or a normal part, it returns without touching any view.
     */
    public void bindData(PoiItem poi, int position) {
        if (poi.template == null || !poi.template.hasNormal()) {
            return;
        }
        normalTemplate = poi.template.getNormal();

        // Numbering is simply position + 1, with no bus line offset; position 0 with name "Cafe"
        // shows "1.Cafe".
        nameText.setText(String.valueOf(position + 1) + "."
                + poi.name);
        if (normalTemplate.hasNormall1C1()) {
            setRichText(line11Text, normalTemplate.getNormall1C1(),
                    poi.poiData);
        } else {
            line11Text.setVisibility(View.GONE);
        }
        // With no icons the container is emptied, so icons from an earlier item are removed.
        if (normalTemplate.getNormall1C2Count() > 0) {
            iconsContainer.setIcons(normalTemplate.getNormall1C2List());
        } else {
            iconsContainer.removeAllViews();
        }
        if (normalTemplate.hasNormall1C3()) {
            setRichText(line13Text, normalTemplate.getNormall1C3(),
                    poi.poiData);
        } else {
            line13Text.setVisibility(View.GONE);
        }
        // 第一行最后一项是否被截取了
        cutLayout.refresh();

        // The rating arrives as text. "4.5" shows 4.5 stars. "0" or a negative value hides the
        // bar. Text that cannot be parsed, such as "abc", throws, and the catch hides the bar and
        // logs the message.
        if (normalTemplate.hasNormall2C1() &&
                !TextUtils.isEmpty(normalTemplate.getNormall2C1())) {
            float rate = 0;
            try {
                rate = Float.valueOf(normalTemplate.getNormall2C1());
                if (rate > 0) {
                    ratingBar.setRating(rate);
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
        if (normalTemplate.hasNormall2C2()) {
            setRichText(line22Text, normalTemplate.getNormall2C2(),
                    poi.poiData);
        } else {
            line22Text.setVisibility(View.GONE);
        }
        if (normalTemplate.hasNormall2C3()) {
            setRichText(line23Text, normalTemplate.getNormall2C3(),
                    poi.poiData);
        } else {
            line23Text.setVisibility(View.GONE);
        }
        if (normalTemplate.hasNormall3()) {
            setRichText(line31Text, normalTemplate.getNormall3(),
                    poi.poiData);
        } else {
            line31Text.setVisibility(View.GONE);
        }

        if (normalTemplate.hasNormall4()) {
            setRichText(line41Text,
                    normalTemplate.getNormall4(), poi.poiData);
        } else {
            line41Text.setVisibility(View.GONE);
        }
        // 子POI
        updateSubPoi(poi, position, normalTemplate);
        // 选项卡
        updateExPoi(poi, position, normalTemplate);
        buttonContainer.bindItem(adapter, poi, position);
        updateFavorite(poi.isFavorite);

        // 左上角模板数据
        if (normalTemplate.hasUpperleftcorner()) {
            // The resource id is mapped to a local drawable, and -1 means there is no mapping, so
            // the flag is hidden.
            int id = PoiResultIconMapping.getInstance().getLeftIcon(
                    normalTemplate.getUpperleftcorner().getResourceId());
            if (id != -1) {
                flagOnLeftIcon.setVisibility(View.VISIBLE);
                flagOnLeftIcon.setImageResource(id);
            } else {
                flagOnLeftIcon.setVisibility(View.GONE);
            }
        } else {
            flagOnLeftIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A positive oriValue means the text is looked up from the POI data by that id; otherwise the
     * literal value is used. Either way, an empty result hides the view, and non-empty text is
     * parsed as HTML.
     */
    private void setRichText(TextView tv, Template.RichText richText,
                             PoiResult.Contents poi) {
        if (richText == null) { // 没有则直接隐藏
            tv.setVisibility(View.GONE);
            return;
        }

        if (richText.getOriValue() > 0) {
            String value = (String) PoiResultMapping.getInstance().getValue(
                    richText.getOriValue(), poi);
            if (!TextUtils.isEmpty(value)) {
                tv.setText(Html.fromHtml(value));
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.isEmpty(richText.getValue())) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(Html.fromHtml(richText.getValue()));
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateFavorite(boolean haveFav) {
        if (haveFav) {
            favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            favoriteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sub-POIs are shown only when the template's fifth-row field is present and non-zero and the
     * helper reports sub-POIs. When no helper exists, both views are left as they are.
     */
    private void updateSubPoi(PoiItem poi, int poiIndex,
                              final Template.NormalTemplate template) {
        String uid = poi.uid;
        if (subPoiHelper == null && !TextUtils.isEmpty(uid)) {
            subPoiHelper = new SubPoiHelper();
        }

        if (subPoiHelper != null) {
            subPoiHelper.setPoi(uid, poiIndex);
            LinearLayout subPoiContainer = (LinearLayout)
                    itemView.findViewById(R.id.sub_poi_container);
            View paddingView = itemView.findViewById(R.id.sub_poi_padding);

            if (template.hasNormall5()
                    && template.getNormall5() != 0
                    && subPoiHelper.hasSubPoi()) {// 有子选项, 显示
                subPoiContainer.setVisibility(View.VISIBLE);
                subPoiHelper.fillSubPoi(subPoiContainer, poi);
                paddingView.setVisibility(View.GONE);
            } else { // 无子选项，不显示
                subPoiContainer.setVisibility(View.GONE);
                paddingView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Shown only when the template has a sixth-row composite. Its rows are cleared and inflated
     * again on every bind, so old rows never pile up.
     */
    private void updateExPoi(PoiItem poi, final int poiIndex,
                             final Template.NormalTemplate template) {
        final LinearLayout subExPoiContainer = (LinearLayout)
                itemView.findViewById(R.id.sub_ex_poi_container);

        if (template.hasNormall6()) {
            TextView titleTextView = (TextView) subExPoiContainer
                    .findViewById(R.id.ex_title);
            LinearLayout listLayout = (LinearLayout)
                    subExPoiContainer.findViewById(R.id.ex_poi_list_layout);

            subExPoiContainer.setVisibility(View.VISIBLE);

            final Template.Composit composit = template.getNormall6();
            if (composit.hasTitle()) {
                titleTextView.setText(composit.getTitle());
            } else {
                // The title is reset to empty so an earlier item's title is not kept.
                titleTextView.setText("");
            }

            if (listLayout != null) {
                listLayout.removeAllViews();
            }
            //动态添加子项
            if (composit.getValueCount() > 0) {
                LinearLayout subItemView;
                // Ceiling division of the value count by COLUMNS: 7 values give (7 - 1) / 3 + 1 =
                // 3 rows, and 3 values give 1 row.
                int cnt = (composit.getValueCount() - 1) / COLUMNS + 1;

                for (int i = 0; i < cnt; i++) {
                    // Inflated without a parent; each row is then added to listLayout below.
                    subItemView = (LinearLayout) adapter.activity
                            .getLayoutInflater().inflate(
                                    R.layout.expandable_ex_poi_item_view,
                                    null);
                    if (subItemView != null) {

                        //设置子View内容，children个数与COLUMNS匹配
                        TextView iv1 = (TextView) subItemView
                                .findViewById(R.id.sub_item_content_1);
                        TextView iv2 = (TextView) subItemView
                                .findViewById(R.id.sub_item_content_2);
                        TextView iv3 = (TextView) subItemView
                                .findViewById(R.id.sub_item_content_3);

                        // Row i holds values i*3 to i*3+2. Cells past the end are hidden, so with
                        // 7 values the third row shows only value 6.
                        int curOff = i * COLUMNS;
                        if (curOff < composit.getValueCount()) {
                            iv1.setText(composit.getValue(curOff));
                        } else {
                            iv1.setVisibility(View.GONE);
                        }
                        curOff++;
                        if (curOff < composit.getValueCount()) {
                            iv2.setText(composit.getValue(curOff));
                        } else {
                            iv2.setVisibility(View.GONE);
                        }
                        curOff++;
                        if (curOff < composit.getValueCount()) {
                            iv3.setText(composit.getValue(curOff));
                        } else {
                            iv3.setVisibility(View.GONE);
                        }

                        listLayout.addView(subItemView);
                    }
                }
            }

            // poiIndex and composit are final captures of this bind. The tab id defaults to 0 when
            // the composite has none, and nothing happens unless a listener is set.
            subExPoiContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int tabId = 0;
                        if (composit.hasTabId()) {
                            tabId = composit.getTabId();
                        }
                        listener.onItemClick(poiIndex, tabId);
                    }
                }
            });
        } else {
            // Hidden when the template has no composite, which also covers rows left from a
            // previous item.
            subExPoiContainer.setVisibility(View.GONE);
        }
    }
}
