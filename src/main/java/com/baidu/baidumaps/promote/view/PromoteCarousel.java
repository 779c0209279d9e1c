/*
 * Shows promotion items as an auto-scrolling image pager with a row of page dots. createView
 * inflates the layout, sets an adapter sized to the item count, builds the dots and then starts
 * the timer. With two or more items the adapter count becomes Integer.MAX_VALUE and each pager
 * position maps to an item by position % pageCount, so paging wraps around. A timer thread posts
 * to a Handler that moves the pager, and stopAutoScroll must be called to cancel it.
 */
package com.baidu.baidumaps.promote.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.promote.PromoteOnClickListener;
import com.baidu.baidumaps.promote.operate.OperateModel2;
import com.baidu.baidumaps.promote.operate.TitleIconItem;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PromoteCarousel {

	private ViewPager viewPager;
	private int pageCount;
	/**
	 * Each element must be a TitleIconItem, since instantiateItem casts every element to that
	 * type.
	 */
	private ArrayList<OperateModel2> modes = null;
	/**
	 * One dot per item, filled only when there are two or more items.
	 */
	private ImageView[] dots;
	private ImageView dot;
	private LinearLayout guideLayout;
	private Timer timer;
	private Context context;
	private CarouselAdapter adapter;

	public PromoteCarousel(ArrayList<OperateModel2> modes) {
		this.modes = modes;
	}

	public View createView(Context context) {
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.nearby_banner_header_promote, null);
		viewPager = (ViewPager) contentView.findViewById(R.id.nearby_banner_viewpager);
		guideLayout = (LinearLayout) contentView.findViewById(R.id.pageGuide);
        
		pageCount = modes.size();
		adapter = new CarouselAdapter(pageCount);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageSelectionListener());
		
        setupDots();
        
        startAutoScroll();

		return contentView;
	}

	/**
	 * Creates a fresh full-size ImageView for each position and removes it when the pager destroys
	 * that page.
	 */
	class CarouselAdapter extends PagerAdapter {

		private int count; // pager上一共有几个ImageView

		/**
		 * Used by startAutoScroll; notifyDataSetChanged must follow for the pager to see the new
		 * count.
		 */
		public void setCount(int c) {
			this.count = c;
		}

		public CarouselAdapter(int count) {
			super();
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			View view = (View) arg2;
			ViewPager v = (ViewPager) arg0;
			v.removeView(view);
		}

		@Override
		public Object instantiateItem(View arg0, int position) {

			ImageView img = new ImageView(context); // 初始化ImageView

			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			img.setScaleType(ImageView.ScaleType.FIT_XY); // 图片拉伸填满

			// Maps a virtual position to an item, e.g. position 3001 with 3 items shows item 1.
			final TitleIconItem model = (TitleIconItem)modes.get(position % pageCount);
			img.setImageBitmap(model.getIconBitmap());
			img.setOnClickListener(new PromoteOnClickListener(model.getLink(), 6, context));

			ViewPager v = (ViewPager) arg0;
			v.addView(img, param);

			return img;
		}
	}

	class PageSelectionListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// E.g. page 3004 with 3 items lights dot 1 and sets the others to the white drawable.
			int current = arg0 % pageCount;
			for (int i = 0; i < dots.length; i++) {
				if (current == i) {
					dots[current].setBackgroundResource(R.drawable.jiaodian);
				}
				if (current != i) {
					dots[i].setBackgroundResource(R.drawable.jiaodian_white);
				}

			}
		}
	}

	/**
	 * 停止滚动
	 */
	public void stopAutoScroll() {
		cancelTimer();
	}

	/**
	 * 开启自动走
	 * 
	 */
	private void startAutoScroll() {
		// With one item the adapter keeps its real count and no timer starts.
		if (pageCount > 1) {
			if (adapter != null) {
				adapter.setCount(Integer.MAX_VALUE);
				adapter.notifyDataSetChanged();
				
				if(viewPager != null) {
					// The start is a multiple of pageCount, so the first item shows and matches
					// the first highlighted dot; e.g. 3 items start at 3000, which leaves room to
					// swipe back.
					viewPager.setCurrentItem(pageCount * 1000);
				}
			}
			// Bound to the Looper of the thread calling createView, so the timer thread only sends
			// messages and the pager moves on that thread.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if(viewPager != null) {
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
					}
				}
			};

			// Cancels any earlier timer so repeated createView calls don't leave two timers
			// advancing the pager.
			if (timer != null) {
				cancelTimer();
			}

			timer = new Timer();
			// First tick after 3000 ms, then one every 3000 ms.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(viewPager != null) {
						Message.obtain(handler).sendToTarget();
					}
				}

			}, 3000, 3000);
		}
	}

	private synchronized void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	 
	/**
	 * 构建底部小点（表示页面数的）
	 */
	private void setupDots() {
		// 初始化并添加小点
		dots = new ImageView[pageCount];
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(DensityUtils.dip2px(3, context), 0, DensityUtils.dip2px(3, context), 0);

		guideLayout.removeAllViews();
		// With zero or one item the dot row is hidden.
		if (pageCount != 0 && pageCount != 1) {
			guideLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < pageCount; i++) {
				dot = new ImageView(context);
				if (i == 0) {
					dot.setBackgroundResource(R.drawable.jiaodian);
				} else {
					dot.setBackgroundResource(R.drawable.jiaodian_white);
				}
				dots[i] = dot;
				dot.setLayoutParams(param);
				guideLayout.addView(dot);
			}
		} else {
			guideLayout.setVisibility(View.GONE);
		}
	}
}
