/*
 * A single row of a route-details outline that shows a time string, a distance string and an arrow
 * indicator for one route. Construction inflates a portrait or landscape layout into the view
 * itself, records the orientation and attaches a gesture detector to the item area. Taps on that
 * area reach the listener's onClick and flings reach its onOpen. A separate click listener can be
 * set on the open area. setData, focusItem/unfocusItem and triggerOpen then update text, colours
 * and the arrow image on the widgets found during construction. The context passed in must be an
 * Activity, because the constructor casts it.
 */
package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.jar.JarUtils;

public class RGRouteDetailsOutlineItemView extends LinearLayout {
    
    private TextView mTimeTv;
    private TextView mDistTv;
    private ImageView mIndicatorIv;
    /**
     * Position passed to setData and handed back by getRouteIndex; it stays 0 until setData is
     * called.
     */
    private int mRouteIndex;
    private LinearLayout mDetailOpenLL;
    private LinearLayout mDetailItemLL;
    
    private GestureDetector mGestureDetector;
    private OnDragOpenListener mTragOpenListener;
    
    /**
     * Captured once at construction; triggerOpen uses it to pick arrows, so rotating without
     * recreating the view keeps the original arrow set.
     */
    private int mOrientation;
    
    public RGRouteDetailsOutlineItemView(Context context) {
        super(context);
        setupView((Activity) context);
    }
    
    /**
     * The layout is inflated with this view as its parent, so its children attach here; if
     * inflation returns null every widget field stays null, and the later methods dereference
     * them.
     */
    private void setupView(Activity activity) {
        mOrientation = activity.getResources().getConfiguration().orientation;
        View root = null;
        if (mOrientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            root = JarUtils
                    .inflate(activity, R.layout.nsdk_layout_rd_route_detail_outline_item, this);
        } else {
            root = JarUtils.inflate(activity, R.layout.nsdk_layout_rd_route_detail_outline_item_land,
                    this);
        }
        if (root == null) {
            return;
        }
        
        mTimeTv = (TextView) root.findViewById(R.id.tv_route_time);
        mDistTv = (TextView) root.findViewById(R.id.tv_route_distance);
        mIndicatorIv = (ImageView) root.findViewById(R.id.iv_route_detail_open);
        mDetailItemLL = (LinearLayout) root.findViewById(R.id.ll_route_detail_item);
        mDetailOpenLL = (LinearLayout) root.findViewById(R.id.ll_route_detail_open);
        mDetailItemLL.setBackgroundColor(BNStyleManager
                .getColor(R.color.nsdk_route_detial_panel));
        mDetailOpenLL.setBackgroundDrawable(BNStyleManager
                .getDrawable(R.drawable.nsdk_drawable_rd_dragon_selector));
		
		mGestureDetector = new GestureDetector(activity, new MyOnGestureListener());
		// Returning true consumes the whole down/move/up sequence on the item area, which the
		// detector needs in full to recognise a tap or a fling.
		mDetailItemLL.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}
	
	public void setData(String timeStr, String distStr, int position) {
		mTimeTv.setText(timeStr);
		mDistTv.setText(distStr);
		mRouteIndex = position;
    }
	
	/**
	 * Marks the selected row with the focus colour and shows the indicator; unfocusItem hides it
	 * with INVISIBLE rather than GONE, so the row keeps its layout and the text does not shift.
	 */
	public void focusItem() {
		mTimeTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_focuse));
		mDistTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_focuse));
		mIndicatorIv.setVisibility(View.VISIBLE);
    }
    
    public void unfocusItem() {
        mTimeTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_unfocus));
        mDistTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_unfocus));
        mIndicatorIv.setVisibility(View.INVISIBLE);
         
    }
    
    /**
     * Plain clicks on the open area go to this listener, independently of the tap and fling
     * callbacks on the item area.
     */
    public void setOnOpenClick(OnClickListener lis) {
        mDetailOpenLL.setOnClickListener(lis);
    }
    
	public int getRouteIndex() {
		return mRouteIndex;
	}
	
	/**
	 * Portrait picks pulldown when open and pullup when closed; any other orientation picks
	 * pullright when open and pullleft when closed.
	 */
	public void triggerOpen(boolean isOpen) {
		if (mOrientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			if (isOpen) {
				mIndicatorIv.setImageDrawable(BNStyleManager
                        .getDrawable(R.drawable.nsdk_drawable_rd_pulldown_press));
			} else {
				mIndicatorIv.setImageDrawable(BNStyleManager
						.getDrawable(R.drawable.nsdk_drawable_rd_pullup_press));
			}
        } else {
			if (isOpen) {
				mIndicatorIv.setImageDrawable(BNStyleManager
						.getDrawable(R.drawable.nsdk_drawable_rd_pullright_press));
        } else {
				mIndicatorIv.setImageDrawable(BNStyleManager
						.getDrawable(R.drawable.nsdk_drawable_rd_pullleft_press));
		    }
		}
	}
    
    /**
     * onOpen is raised for a fling and onClick for a single tap on the item area.
     */
    public interface OnDragOpenListener {
        public void onOpen();
        
        public void onClick();
    }
    
    public void setTragOpenListener(OnDragOpenListener lis) {
        mTragOpenListener = lis;
    }
    
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
        public boolean onSingleTapUp(MotionEvent e) {
                if (mTragOpenListener != null) {
                    mTragOpenListener.onClick();
                }

            return false;
        }

            @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                if (mTragOpenListener != null) {
                    mTragOpenListener.onOpen();
                }

            return false;
            }

        }
	
}
