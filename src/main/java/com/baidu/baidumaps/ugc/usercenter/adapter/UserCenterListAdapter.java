/*
 * Feeds an expandable list with groups of UserCenterItem rows, where each group header is drawn as
 * a plain spacer view. addGroup appends a group and refreshes the list, and the list then calls
 * the count, id and view methods. An out-of-range lookup yields 0 or null, and getChildView then
 * returns null. Each child row takes its position style from its place in the group and its left
 * image and texts from the item. Its red-point state comes from PhoneInfoParser, keyed by the
 * item's id, rather than from the item's own flag.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterItem;
import com.baidu.baidumaps.ugc.usercenter.util.PhoneInfoParser;
import com.baidu.baidumaps.ugc.usercenter.widget.UserCenterListItemView;

import java.util.ArrayList;

public class UserCenterListAdapter extends BaseExpandableListAdapter {
    /**
     * Holds one inner list per group, in addGroup order; the inner lists are kept as passed in.
     */
    private ArrayList<ArrayList<UserCenterItem>> groups = new ArrayList<ArrayList<UserCenterItem>>();
    private Context context;

    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    public Object getGroup(int groupPosition) {
        return getGroupItems(groupPosition);
    }

    public UserCenterListAdapter(Context c) {
        this.context = c;

    }

    /**
     * add one group
     *
     * @param items
     */
    public void addGroup(ArrayList<UserCenterItem> items) {
        groups.add(items);
        // Tells attached lists to re-query counts and views now that a group has been appended.
        this.notifyDataSetChanged();
    }

    /**
     * group number
     */
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * group's child count
     *
     * @param groupPosition
     */
    public int getChildrenCount(int groupPosition) {
        // A groupPosition at or past the group count yields 0 rather than throwing.
        return groups.size() > groupPosition ? groups.get(groupPosition).size() : 0;
    }

    /**
     * get group items
     */
    public ArrayList<UserCenterItem> getGroupItems(int groupPosition) {
        return groups.size() > groupPosition ? groups.get(groupPosition) : null;
    }

    /**
     * get one child item
     */
    public UserCenterItem getChildItem(int groupPosition, int childPosition) {
        // Returns null when the group index or the child index is at or past its list's size.
        return groups.size() > groupPosition ? (groups.get(groupPosition).size() > childPosition ? groups.get(groupPosition).get(childPosition) : null) : null;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Uses only the child position, so ids repeat between groups; hasStableIds accordingly
        // reports false.
        return childPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = new View(context);
        }
        // The spacer is zero height for the first group and the margin dimension for each later
        // group, so gaps appear only between groups.
        int height = groupPosition == 0 ? 0 : context.getResources().getDimensionPixelSize(R.dimen.user_center_group_margin);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        convertView.setLayoutParams(layoutParams);
        convertView.setBackgroundResource(R.color.common_background);

        return convertView;
    }

    /**
     * set group's child view
     *
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param convertView
     * @param parent        View
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        UserCenterItem item = getChildItem(groupPosition, childPosition);
        // An index with no item produces no view.
        if (null == item) {
            return null;
        }

        if (null == convertView) {
            convertView = new UserCenterListItemView(context);
        }

        UserCenterListItemView userCenterListItemView = (UserCenterListItemView) convertView;

        // SINGLE is checked before BOTTOM so a one-child group is not styled as a bottom row. For
        // a group of four, children 0 to 3 become TOP, MIDDLE, MIDDLE and BOTTOM.
        if (groups.size() > groupPosition && groups.get(groupPosition).size() == 1) {
            userCenterListItemView.setItemPosition(UserCenterListItemView.ItemPosition.SINGLE);
        } else if (groups.size() > groupPosition && childPosition == groups.get(groupPosition).size() - 1) {
            userCenterListItemView.setItemPosition(UserCenterListItemView.ItemPosition.BOTTOM);
        } else if (childPosition == 0) {
            userCenterListItemView.setItemPosition(UserCenterListItemView.ItemPosition.TOP);
        } else {
            userCenterListItemView.setItemPosition(UserCenterListItemView.ItemPosition.MIDDLE);
        }
        //是否显示小红点
        userCenterListItemView.setRedPointVisible(PhoneInfoParser.isShowRedPoint(item.getId()));

        userCenterListItemView.setLeftImage(item.getLeftImgResId());
        userCenterListItemView.setRightImage(item.isShowRightImg() ? View.VISIBLE : View.GONE, (item.getRightImgResId()));
        // getLeftText holds a string resource id, turned into text through the context.
        userCenterListItemView.setLeftText(context.getString(item.getLeftText()));
        userCenterListItemView.setRightText(item.isShowRightText() ? View.VISIBLE : View.GONE, item.getRightText());
        // Each show flag maps to VISIBLE or GONE for its part of the row, while the text is passed
        // along either way.
        userCenterListItemView.setSpecialRightText((item.isShowSpecialRightText() ? View.VISIBLE : View.GONE), item.getSpecialRightText());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public boolean hasStableIds() {
        return false;
    }
}
