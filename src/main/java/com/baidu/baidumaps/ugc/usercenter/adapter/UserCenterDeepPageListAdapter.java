/*
 * Feeds an expandable list with groups of SecondaryTextItem rows, where each group header is only
 * a blank spacer view. Callers append whole groups with addGroup, which refreshes the list; the
 * list then asks for counts, spacers and child rows. A lookup past the end of the group list or of
 * a group gives 0 or null instead of failing, and getChildView then returns null. Each child row's
 * position style comes from its place in its group, and its texts, right image and red point come
 * from the item's own flags.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.ugc.usercenter.model.SecondaryTextItem;
import com.baidu.baidumaps.ugc.usercenter.widget.UserCenterDeepPageListItemView;

import java.util.ArrayList;

public class UserCenterDeepPageListAdapter extends BaseExpandableListAdapter {
    /**
     * Holds one inner list per group, in the order addGroup was called; the inner lists are stored
     * as passed in.
     */
    private ArrayList<ArrayList<SecondaryTextItem>> groups = new ArrayList<ArrayList<SecondaryTextItem>>();
    private Context context;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItems(groupPosition);
    }

    public UserCenterDeepPageListAdapter(Context c) {
        this.context = c;
    }

    /**
     * add one group
     *
     * @param items
     */
    public void addGroup(ArrayList<SecondaryTextItem> items) {
        // notifyDataSetChanged makes any attached list re-query counts and views after the group
        // is added.
        groups.add(items);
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
        // A groupPosition at or past the group count gives 0 children rather than an index error.
        return groups.size() > groupPosition ? groups.get(groupPosition).size() : 0;
    }

    /**
     * get group items
     */
    public ArrayList<SecondaryTextItem> getGroupItems(int groupPosition) {
        return groups.size() > groupPosition ? groups.get(groupPosition) : null;
    }

    /**
     * get one child item
     */
    public SecondaryTextItem getChildItem(int groupPosition, int childPosition) {
        // Returns null when either index is at or past its list's size, e.g. group 1 of an adapter
        // holding a single group.
        return groups.size() > groupPosition ? (groups.get(groupPosition).size() > childPosition ? groups.get(groupPosition).get(childPosition) : null) : null;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups because only the child position is used, which matches
        // hasStableIds returning false.
        return childPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = new View(context);
        }
        // The first group gets a zero-height spacer so the list starts with no gap; every later
        // group gets the margin dimension as a gap above it.
        int height = groupPosition == 0 ? 0 : context.getResources().getDimensionPixelSize(R.dimen.user_center_group_margin);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        convertView.setLayoutParams(layoutParams);
        convertView.setBackgroundResource(R.color.common_background);

        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SecondaryTextItem item = getChildItem(groupPosition, childPosition);
        // No view is built for an index that has no item.
        if (null == item) {
            return null;
        }

        if (null == convertView) {
            convertView = new UserCenterDeepPageListItemView(context);
        }

        UserCenterDeepPageListItemView userCenterListItemView = (UserCenterDeepPageListItemView) convertView;

        // Order matters: a one-child group is SINGLE before the last-child test runs. A group of
        // three gives TOP, MIDDLE and BOTTOM for children 0, 1 and 2.
        if (groups.size() > groupPosition && groups.get(groupPosition).size() == 1) {
            userCenterListItemView.setItemPosition(UserCenterDeepPageListItemView.ItemPosition.SINGLE);
        } else if (groups.size() > groupPosition && childPosition == groups.get(groupPosition).size() - 1) {
            userCenterListItemView.setItemPosition(UserCenterDeepPageListItemView.ItemPosition.BOTTOM);
        } else if (childPosition == 0) {
            userCenterListItemView.setItemPosition(UserCenterDeepPageListItemView.ItemPosition.TOP);
        } else {
            userCenterListItemView.setItemPosition(UserCenterDeepPageListItemView.ItemPosition.MIDDLE);
        }
        userCenterListItemView.setRedPointVisible(item.isShowRedPoint());
        userCenterListItemView.setRightImage(item.isShowRightImg() ? View.VISIBLE : View.GONE, (item.getRightImgResId()));
        // leftText is a string resource id, resolved to text here through the context.
        userCenterListItemView.setLeftText(context.getString(item.getLeftText()));
        userCenterListItemView.setRightText(item.isShowRightText() ? View.VISIBLE : View.GONE, item.getRightText());
        userCenterListItemView.setSecondaryText((item.isShowSecondaryText() ? View.VISIBLE : View.GONE), item.getSecondaryText());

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
