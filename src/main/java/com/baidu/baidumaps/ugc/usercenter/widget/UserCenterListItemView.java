/*
 * A row view that inflates its layout into itself and keeps each child in a protected field, so
 * subclasses can reach them. Each setter changes one child. setItemPosition picks the background
 * selector that gives the row its top, middle, bottom or single-row shape within a group.
 */
package com.baidu.baidumaps.ugc.usercenter.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

/**
 * One row of the user centre's grouped list: icon, name, red point, texts and arrow on the right;
 * its background follows its place in the group.
 */
public class UserCenterListItemView extends LinearLayout {

    /**
     * Where the row sits in its group; it decides which selector background is used.
     */
    public enum ItemPosition {
        TOP, MIDDLE, BOTTOM, SINGLE
    }

    protected final ImageView leftImage;
    protected final TextView leftText;
    protected final TextView secondaryText;
    protected final View redPoint;
    protected final TextView specialRightText;
    protected final TextView rightText;
    protected final ImageView rightImage;

    public UserCenterListItemView(Context context) {
        super(context);
        // Inflating into this row before the lookups is what lets findViewById find the children.
        inflate(context, R.layout.user_center_list_item, this);
        leftImage = (ImageView) findViewById(R.id.uc_item_left_image);
        leftText = (TextView) findViewById(R.id.uc_item_left_text);
        secondaryText = (TextView) findViewById(R.id.uc_item_secondary_text);
        redPoint = findViewById(R.id.uc_item_red_point);
        specialRightText = (TextView) findViewById(R.id.uc_item_special_right_text);
        rightText = (TextView) findViewById(R.id.uc_item_right_text);
        rightImage = (ImageView) findViewById(R.id.uc_item_right_image);
    }

    public void setItemPosition(ItemPosition position) {
        switch (position) {
            case TOP:
                setBackgroundResource(R.drawable.common_listitem_top_selector);
                break;
            case MIDDLE:
                setBackgroundResource(R.drawable.common_listitem_middle_selector);
                break;
            case BOTTOM:
                setBackgroundResource(R.drawable.common_listitem_bottom_selector);
                break;
            // SINGLE and any other value fall here.
            default:
                setBackgroundResource(R.drawable.common_listitem_singleline_selector);
                break;
        }
    }

    public void setRedPointVisible(boolean visible) {
        redPoint.setVisibility(visible ? VISIBLE : GONE);
    }

    /** 0 shows no icon. */
    public void setLeftImage(int resId) {
        // A hidden icon takes no room, because GONE is used.
        leftImage.setVisibility(resId == 0 ? GONE : VISIBLE);
        // With 0 no image is set, so the previous one stays loaded but hidden.
        if (resId != 0) {
            leftImage.setImageResource(resId);
        }
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRightImage(int visibility, int resId) {
        rightImage.setVisibility(visibility);
        // With resId 0 the current image is kept and only the visibility changes, e.g.
        // setRightImage(VISIBLE, 0) shows the image already there.
        if (resId != 0) {
            rightImage.setImageResource(resId);
        }
    }

    /**
     * visibility is a View constant such as VISIBLE or GONE, applied before the text is set.
     */
    public void setRightText(int visibility, String text) {
        rightText.setVisibility(visibility);
        rightText.setText(text);
    }

    public void setSpecialRightText(int visibility, String text) {
        specialRightText.setVisibility(visibility);
        specialRightText.setText(text);
    }
}
