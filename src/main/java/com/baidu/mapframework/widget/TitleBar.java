/*
 * A horizontal title bar whose left button, right button and title text are child views found by
 * id after inflation. One shared dispatcher is set on both buttons and forwards each click to the
 * registered OnTitleClickListener by comparing the clicked view with the two buttons. Views are
 * looked up in onFinishInflate, so the bar has to be inflated from a layout that contains those
 * ids, and setOnTitleClickListener only works after that.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

public class TitleBar extends LinearLayout {
	private Button leftButton = null;
	private Button rightButton = null;
	private TextView titleView = null;

	private OnTitleClickListener onTitleClickListener = null;

	/**
	 * Created in both constructors so it exists before any listener is registered.
	 */
	private TitleBarClickDispatcher clickHandler = null;

	public TitleBar(Context context) {
		super(context);
		clickHandler = new TitleBarClickDispatcher();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		clickHandler = new TitleBarClickDispatcher();
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		onTitleClickListener = listener;
		// Needs both buttons found by onFinishInflate; the listener field is read at click time,
		// so a later replacement takes effect without re-registering.
		leftButton.setOnClickListener(clickHandler);
		rightButton.setOnClickListener(clickHandler);
	}

	@Override
	protected void onFinishInflate() {
		// Views are null until this runs; the text, title and visibility setters skip null views
		// silently.
		leftButton = (Button) findViewById(R.id.title_btn_left);
		rightButton = (Button) findViewById(R.id.title_btn_right);
		titleView = (TextView) findViewById(R.id.title);
	}

	/**
	 * 设置左侧按钮文本
	 * 
	 * @param txt
	 */
	public void setLeftText(String txt) {
		if (leftButton != null) {
			leftButton.setText(txt);
		}
	}

	/**
	 * 设置右侧按钮文本
	 * 
	 * @param txt
	 */
	public void setRightText(String txt) {
		if (rightButton != null) {
			rightButton.setText(txt);
		}
	}

	/**
	 * 设置左侧按钮是否可见
	 * 
	 * @param bVisible
	 */
	public void setLeftVisible(boolean bVisible) {
		if (leftButton != null) {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			int i = bVisible ? VISIBLE : INVISIBLE;
			leftButton.setVisibility(i);
		}
	}

	/**
	 * 设置右侧按钮是否可见
	 * 
	 * @param bVisible
	 */
	public void setRightVisible(boolean bVisible) {
		if (rightButton != null) {
			int i = bVisible ? VISIBLE : INVISIBLE;
			rightButton.setVisibility(i);
		}
	}

	/**
	 * 设置标题文本
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Needs the right button to have been found by onFinishInflate.
	 */
	public void setRightEnabled(boolean isEnabled) {
		if (isEnabled) {
			rightButton.setEnabled(true);
		} else {
			rightButton.setEnabled(false);
		}
	}

	public void setRightTextColor(int colorId) {
		// The int goes straight to TextView.setTextColor(int), which takes a colour value.
		rightButton.setTextColor(colorId);
	}

	public interface OnTitleClickListener {
		/**
		 * 左侧按钮点击事件处理。
		 * 
		 * @param view
		 */
		void onLeftClick(View view);

		/**
		 * 右侧按钮点击事件处理。
		 * 
		 * @param view
		 */
		void onRightClick(View view);
	}

	class TitleBarClickDispatcher implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (onTitleClickListener != null) {
				// Both checks run, but one view cannot equal both buttons, so at most one callback
				// fires; clicks made while no listener is set are ignored.
				if (v == leftButton) {
					onTitleClickListener.onLeftClick(v);
				}
				if (v == rightButton) {
					onTitleClickListener.onRightClick(v);
				}
			}
		}
	}

}
