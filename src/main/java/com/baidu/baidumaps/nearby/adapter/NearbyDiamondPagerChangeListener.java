/*
 * Forwards each newly selected page index of the category pager to the nearby page listener, which
 * redraws its dots; scroll offsets and scroll states are ignored.
 */
package com.baidu.baidumaps.nearby.adapter;

import android.support.v4.view.ViewPager;

import com.baidu.baidumaps.nearby.controller.NearbyController;

/**
 * Moves the page dots with the category pager.
 */
public class NearbyDiamondPagerChangeListener implements ViewPager.OnPageChangeListener {
    private final NearbyController.NearbyPageListener page;

    public NearbyDiamondPagerChangeListener(NearbyController.NearbyPageListener page) {
        this.page = page;
    }

    @Override
    public void onPageSelected(int position) {
        // The index is the same zero-based position the pager adapter builds pages for.
        page.updateDots(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
