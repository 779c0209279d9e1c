/*
 * An action row for a location detail. show() builds a ButtonsController for the given point and
 * hands it a ButtonHandler. Button clicks go to the controller, which reports the favorite state
 * back as message 0, and the handler restyles the favorite button. The controller is static, so a
 * show() or release() on one instance replaces or destroys it for every instance. Detaching
 * releases the controller and drops the view and activity references.
 */
package com.baidu.baidumaps.mylocation.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.mylocation.controller.ButtonsController;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;

import java.lang.ref.WeakReference;

public class MyLocationButtons extends LinearLayout implements View.OnClickListener {
	private Handler handler;
	/**
	 * Static, so every instance shares one controller.
	 */
	private static ButtonsController controller;
	private View favoriteButton;
	private FragmentActivity activity;

	/**
	 * Weak reference, so pending messages do not hold a detached row; a message is ignored once
	 * the row or its favorite button is gone.
	 */
	private static class ButtonHandler extends Handler {
		private WeakReference<MyLocationButtons> buttonsRef;

		ButtonHandler(MyLocationButtons buttons) {
			buttonsRef = new WeakReference<MyLocationButtons>(buttons);
		}

		@Override
		public void handleMessage(Message msg) {
			MyLocationButtons myBar = buttonsRef.get();

			if (myBar != null && myBar.favoriteButton != null) {
				switch (msg.what) {
				case 0:
					// arg1 of 0 sets the not-favorited icon and text; any other value sets the
					// favorited ones.
					if (msg.arg1 == 0) {
						((ImageView) myBar.favoriteButton
								.findViewById(R.id.iv_favorite))
								.setImageResource(R.drawable.icon_mylocal_fav);
						((TextView) myBar.favoriteButton
								.findViewById(R.id.tv_favorite))
								.setText(R.string.ml_string_favorite);
					} else {
						((ImageView) myBar.favoriteButton
								.findViewById(R.id.iv_favorite))
								.setImageResource(R.drawable.icon_mylocal_favd);
						((TextView) myBar.favoriteButton
								.findViewById(R.id.tv_favorite))
								.setText(R.string.ml_string_favorite_ok);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	public MyLocationButtons(Context context) {
		super(context);
	}

	public MyLocationButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonsController getController() {
		return controller;
	}

	public void show(FragmentActivity context, int locX, int locY) {
		// Any earlier controller is destroyed before a new one is built.
		release();
		handler = new ButtonHandler(MyLocationButtons.this);

		Bundle bundle = new Bundle();
		bundle.putInt("loc_x", locX);
		bundle.putInt("loc_y", locY);

		if (null != controller) {
			controller.destroy();
			controller = null;
		}

		controller = new ButtonsController(context, handler);
		// initialize() runs before loadArguments(), which receives the point as loc_x and loc_y.
		controller.initialize();
		controller.loadArguments(bundle);
		activity = context;

	}

	@Override
	protected void onFinishInflate() {
		// Kept so that ButtonHandler can restyle the favorite button.
		favoriteButton = findViewById(R.id.btn_favorite);

		findViewById(R.id.btn_go).setOnClickListener(MyLocationButtons.this);
		findViewById(R.id.btn_search).setOnClickListener(
				MyLocationButtons.this);
		findViewById(R.id.btn_share).setOnClickListener(MyLocationButtons.this);
		favoriteButton
				.setOnClickListener(MyLocationButtons.this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
		// With favoriteButton null, later favorite messages change nothing.
		favoriteButton = null;
		activity = null;
	}

	public void release() {
		if (null != controller) {
			controller.destroy();
		}
		controller = null;
	}

	@Override
	public void onClick(View v) {
		// Clicks before show() or after release() are ignored.
		if (null == controller) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_go:
			ControlLogStatistics.getInstance().addLog("MyLocDetailPG.goRoute");
			controller.goThere();
			break;
		case R.id.btn_share:
			ControlLogStatistics.getInstance().addLog("MyLocDetailPG.shareBt");
			// The progress dialog shows only when share() returns true; cancelling the dialog
			// calls the controller's listener.
			if (controller.share()) {
				MProgressDialog.show(activity, null, "正在准备分享，请稍候...",
						controller.shareCancelListener);
			}
			break;
		case R.id.btn_search:
			ControlLogStatistics.getInstance().addLog(
					"MyLocDetailPG.searchNearby");
			controller.searchNearby();
			break;
		case R.id.btn_favorite:
			ControlLogStatistics.getInstance().addLog(
					"MyLocDetailPG.favorite");
			controller.toggleFavorite();
			break;

		default:
			break;
		}
	}
}
