/*
 * Supplies the pages of a ViewPager that shows POI detail cards, one page per item of the list
 * passed to setData. With more than one item, it adds two extra pages: a copy of the last item in
 * front and a copy of the first item at the end. getRealPosition maps every pager position back to
 * a list index. Each page is built by a PoiDetailViewHolder from the item, its real index, the
 * PoiStateHolder, the bottom view listener and the type from getBottomViewType.
 */
package com.baidu.baidumaps.poi.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidumaps.poi.controller.PoiDetailMapController;
import com.baidu.baidumaps.poi.model.PoiStateHolder;
import com.baidu.entity.pb.Inf;
import com.baidu.platform.comapi.AppContext;

import java.util.List;

/**
 * Poi平铺ResultPage页数据封装
 * 
 */
public class PoiDetailMapPagerAdapter extends PagerAdapter {

    private List<?> mData;
    private PoiStateHolder mStateHolder;
    private MoreLinesToggle mBottomViewListener;//底部view的事件监听

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        }
        // Example: three items give five pages, while a single item gives one page with no wrap
        // copies.
        return mData.size() > 1 ? mData.size() + 2 : mData.size();
    }

    public int getDataSize() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object view) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // data passed to setData appears after that call.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = null;

        // With no data, or when create returns no holder, nothing is added to the pager and null
        // is returned as the page object.
        if (mData != null && mData.isEmpty() == false) {
            int actualPosition = getRealPosition(position, mData.size());
            LayoutInflater inflater = LayoutInflater.from(AppContext.getCachedContext());
            // The type goes on a static field, shared by all holders, and is assigned before
            // create builds this holder.
            PoiDetailViewHolder.dataType = getBottomViewType();
            PoiDetailViewHolder holder = PoiDetailViewHolder.create(mData.get(actualPosition), actualPosition, mStateHolder);
            if (holder == null) {
                return view;
            }
            holder.setBottomViewListener(mBottomViewListener);
            view = holder.createView(inflater);
            // The view is added to the pager only after the holder has built it and run its detail
            // action.
            holder.onDetailAction();

            ((ViewPager) container).addView(view);
        }

        return view;
    }

    public void setData(final List<?> data, final PoiStateHolder stateHolder) {
        mData = data;
        mStateHolder = stateHolder;
    }

    public void setBottomViewListener(final MoreLinesToggle listener) {
        mBottomViewListener = listener;
    }

    /**
     * Maps pager positions to list indexes: with dataSize 3, positions 0, 1, 2, 3 and 4 give 2, 0,
     * 1, 2 and 0. With one item, the position is returned unchanged.
     */
    private int getRealPosition(final int position, final int dataSize) {
        if (dataSize > 1) {
            if (position == 0) {
                return dataSize - 1;
            } else if (position == (dataSize + 1)) {
                return 0;
            } else {
                return position - 1;
            }
        }

        return position;
    }

    /**
     * Needs mStateHolder, so setData must run first. The results of a search list (from a search
     * or nearby, type 11 or 21) give 2. A cloud template whose templateType is not 4 gives 1.
     * Everything else gives 3.
     */
    public int getBottomViewType() {
        int type = 1;
        if((mStateHolder.fromSearch || mStateHolder.fromNearby) && (mStateHolder.searchType == 11 || mStateHolder.searchType == 21) && mStateHolder.fromSearchList){
            type = 2;
        }else {
            Inf inf = PoiDetailMapController.getCachedInf();
            if(mStateHolder.templateFlag == 1 && inf != null && inf.getContent().hasCloudTemplate()){// 云图模板
                if(mStateHolder.templateType == 4) {
                    type = 3;
                }
            }else{
                type = 3;
            }
        }
        return type;
    }
}
