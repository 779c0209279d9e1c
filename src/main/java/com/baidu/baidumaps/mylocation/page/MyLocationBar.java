/*
 * A map bar for the user's location that shows its text, accuracy and floor, with buttons for
 * details, nearby search, routing and track history. bind() must run first: it saves the point,
 * registers with EventBus, hooks the map's gesture detector in gesture mode, listens for location
 * fixes and starts a LocationController whose replies reach the bar through BarHandler. The bar
 * never removes itself; exit clicks, map taps or scrolls and the auto-hide timer all post a
 * HideBarEvent. releaseBinding(), run from release() or on detach, undoes bind. The saved show
 * event and the gesture mode are static, so every instance shares them.
 */
package com.baidu.baidumaps.mylocation.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.mylocation.controller.LocationController;
import com.baidu.baidumaps.mylocation.event.GestureEvent;
import com.baidu.baidumaps.mylocation.event.HideBarEvent;
import com.baidu.baidumaps.mylocation.event.LocationBarShowEvent;
import com.baidu.baidumaps.mylocation.event.LocationParams;
import com.baidu.baidumaps.mylocation.event.LocationParamsWithGesture;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.promote.PromoteEntryView;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.track.model.TrackPlaceholder;
import com.baidu.baidumaps.track.page.TrackListPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.location.MyLocationEvent;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.offlinesearch.OfflineSearch;
import com.baidu.platform.comapi.statistics.StatisticsManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class MyLocationBar extends RelativeLayout implements View.OnClickListener {
	/**
	 * Show event saved for later; postPendingEvent() posts it once and then clears it.
	 */
	private static LocationBarShowEvent pendingEvent = null;
	/**
	 * True while a bar is bound from gesture params; cleared by the first map tap or scroll, by
	 * releaseBinding() and by reset().
	 */
	private static boolean gestureActive = false;

	private ImageView redPoint = null;

	/**
	 * Set by bind() and cleared by releaseBinding(); it makes a second bind a no-op and lets the
	 * hide task see that the bar was released.
	 */
	private boolean bound = false;

	/**
	 * When false, map taps and scrolls outside gesture mode do not hide the bar.
	 */
	private boolean hideOnScroll = true;
	/**
	 * Auto-hide delay in milliseconds; bind() starts the timer only when it is above 0.
	 */
	private int delay = 0;

	private TimerTask hideTask = null;
	private Timer timer = null;

	private GestureDetector.SimpleOnGestureListener gestureListener;
	private LocationTracker locationListener = new LocationTracker();

	private Context context;
	private Handler handler;
	private LocationController locationController;

	private String title;
	private int locX;
	private int locY;
	private String floor;
	private View addOneView;
	private Animation addOneAnimation;

	public static synchronized void setPendingEvent(LocationBarShowEvent event) {
		pendingEvent = event;
	}

	/**
	 * Posts the saved show event and drops it, so it is delivered at most once; with none saved, a
	 * HideBarEvent is posted instead.
	 */
	public static synchronized void postPendingEvent() {
		if (pendingEvent != null) {
			EventBus.getDefault().post(pendingEvent);
			pendingEvent = null;
		} else {
			EventBus.getDefault().post(new HideBarEvent());
		}
	}

	/**
	 * Clears the shared state (a saved show event and gesture mode), as a new home map starts
	 * without a pending bar.
	 */
	public static synchronized void reset() {
		pendingEvent = null;
		gestureActive = false;
	}

	public static synchronized boolean isGestureActive() {
		return gestureActive;
	}

	private static synchronized void setGestureActive(boolean active) {
		gestureActive = active;
	}

	public MyLocationBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		// The pages declare the bar empty; it brings its own content.
		inflate(context, R.layout.mylocation_bar, this);
	}

	/**
	 * Runs only once; later calls do nothing until releaseBinding() clears bound. Gesture params
	 * turn on gesture mode, hook the map's gesture detector and make the detail load use its form
	 * with the extra true argument.
	 */
	public void bind(final Context context, LocationParams params) {
		if (!bound) {
			title = params.getTitle();
			locX = params.getLocX();
			locY = params.getLocY();
			floor = params.getFloor();

			EventBus.getDefault().register(this);

			LocationManager.getInstance().requestLocationTag();

			if (params instanceof LocationParamsWithGesture) {
				setGestureActive(true);
				gestureListener = new GestureHandler();
				MapViewFactory.getInstance().getMapView()
						.addSimpleOnGestureListener(gestureListener);
			} else {
				setGestureActive(false);
				gestureListener = null;
			}

			// Set before the timer is scheduled, because the hide task only posts while bound is
			// true.
			bound = true;
			ControlLogStatistics.getInstance().addLog("Mylocmenu_show");
			if (delay > 0) {
				scheduleAutoHide();
			}
			// Views are looked up before the accuracy update below, which writes to accuracyView.
			initViews(context, params);

			// Shows the accuracy of the last known fix at once; later fixes arrive through
			// locationListener.
			LocationManager.LocData curLoc = LocationManager.getInstance().getCurLocation(
					null);

			if (curLoc != null) {
				updateAccuracy(curLoc);
			}
			LocationManager.getInstance().addLocationChangeLister(
					locationListener);

			this.context = context;
			// LocationController sends its detail results as messages to this handler, so the
			// handler is created first.
			handler = new BarHandler(MyLocationBar.this);
			locationController = new LocationController(handler);
			if (params instanceof LocationParamsWithGesture) {
				locationController.loadDetail(params.getLocX(), params.getLocY(), params.getFloor(), true);
			} else {
				locationController.loadDetail(params.getLocX(), params.getLocY(), params.getFloor());
			}

			// When the promotion entry has something to show, it takes the place of the location
			// text.
			if (((PromoteEntryView) findViewById(R.id.ll_promote))
					.show(context, 1)) {
				findViewById(R.id.tv_location).setVisibility(View.GONE);
				findViewById(R.id.ll_promote).setVisibility(View.VISIBLE);

			} else {
				findViewById(R.id.tv_location).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_promote).setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Shares the detach cleanup, without the super call, so it is safe to call before or without
	 * a real detach.
	 */
	public void release() {
		releaseBinding();
	}

	public boolean isBound() {
		return bound;
	}

	public void setHideOnScroll(boolean isHide) {
		hideOnScroll = isHide;
	}

	@Override
	public void onClick(View view) {
		StatisticsManager.getInstance().logEvent("Mylocmenu_click");
		switch (view.getId()) {
		case R.id.rl_content:
			ControlLogStatistics.getInstance().addLog("BaseMapPG.goDetails");
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("floor", floor);
			args.putInt("loc_x", locX);
			args.putInt("loc_y", locY);
			// The red-point flag is sent only once: the point is hidden here, so later clicks send
			// false.
			if (redPoint != null && redPoint.getVisibility() == View.VISIBLE) {
				args.putBoolean("redpoint", true);
				redPoint.setVisibility(View.GONE);
			} else {
				args.putBoolean("redpoint", false);
			}
			TaskManagerFactory.getTaskManager().navigateTo(context,
					MyLocationDetailPage.class.getName(), args);
			break;
		case R.id.btn_search:
			ControlLogStatistics.getInstance().addLog("BaseMapPG.searchNearby");
			openNearby();
			break;
		case R.id.btn_go:
			ControlLogStatistics.getInstance().addLog("BaseMapPG.goThere");
			openRouteSearch();
			break;
		case R.id.btn_track:
			// track
			// platform statistics
			StatisticsManager.getInstance().logClick(
					"mycenterpg.footmarkbt");

			// control statistics
			ControlLogStatistics.getInstance().addLog("BaseMapPG.footmark");
			TaskManagerFactory.getTaskManager().navigateTo(context,
					TrackListPage.class.getName());
			break;
		case R.id.tv_exit:
			// Exit does not remove the bar itself; it posts a HideBarEvent like the other hide
			// paths.
			EventBus.getDefault().post(new HideBarEvent());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseBinding();
		// context is cleared only on detach and not in release(), so clicks after release() can
		// still navigate.
		context = null;
	}

	private void releaseBinding() {
		// The timer is cancelled even when the bar is not bound, before the bound check.
		if (hideTask != null) {
			cancelAutoHide();
		}
		if (bound) {
			// Cleared first, so a repeated call skips the rest of the cleanup.
			bound = false;
			EventBus.getDefault().unregister(this);

			LocationManager.getInstance().removeLocationChangeLister(
					locationListener);

			if (gestureListener != null) {
				MapViewFactory.getInstance().getMapView()
						.removeSimpleOnGestureListener(gestureListener);
				gestureListener = null;
			}

			if (locationController != null) {
				locationController.destroy();
			}
			locationController = null;
			// Gesture mode is static, so releasing any bar clears it for all bars.
			setGestureActive(false);
			handler = null;
		}
	}

	/**
	 * A TrackPlaceholder event plays the add-one animation.
	 */
	private void onEventMainThread(TrackPlaceholder event) {
		startAddOneAnimation();
	}

	private void startAddOneAnimation() {
		addOneView.setVisibility(View.VISIBLE);
		addOneView.startAnimation(addOneAnimation);
		// Hides the view again after 1500 ms, whatever the animation's own length.
		addOneView.postDelayed(new Runnable() {
			@Override
			public void run() {
				addOneView.setVisibility(View.GONE);
			}
		}, 1500);
	}

	private void initViews(final Context context, LocationParams params) {
		// Also wires all five clickable views to onClick(); this runs inside bind(), so clicks do
		// nothing before a bind.
		addOneView = findViewById(R.id.iv_add_one);
		addOneView.setVisibility(View.GONE);
		addOneAnimation = AnimationUtils.loadAnimation(context,
				R.anim.track_add_one);
		findViewById(R.id.rl_content).setOnClickListener(MyLocationBar.this);
		findViewById(R.id.tv_exit).setOnClickListener(MyLocationBar.this);
		findViewById(R.id.btn_go).setOnClickListener(MyLocationBar.this);
		findViewById(R.id.btn_search).setOnClickListener(MyLocationBar.this);
		findViewById(R.id.btn_track).setOnClickListener(MyLocationBar.this);

		accuracyView = (TextView) findViewById(R.id.txt_mylocation_accuracy);
	}

	/**
	 * Hides the bar only outside gesture mode and only when hideOnScroll is set. GestureHandler
	 * clears gesture mode before it calls this, so its calls can hide the bar.
	 */
	private void onEventMainThread(MotionEvent event) {
		if (!isGestureActive() && hideOnScroll) {
			EventBus.getDefault().post(new HideBarEvent());
		}
	}

	private void openRouteSearch() {
		TaskManagerFactory.getTaskManager().navigateTo(context,
				RouteSearchPage.class.getName());
	}

	private void openNearby() {
		int cityId;
		// fall back to the roaming city when the point's city cannot be resolved
		if (OfflineSearch.classifyRegion(locX, locY) <= 0) {
			cityId = GlobalConfig.getInstance().getRoamCityId();
		} else {
			cityId = OfflineSearch.classifyRegion(locX, locY);
		}
		// If the nearby component does not support this point, the generic NearbyPage opens
		// centred on the bar's point with a fixed label; otherwise the component opens the search
		// itself.
		if (!com.baidu.baidumaps.component.NearbyComponent.getInstance().supportsNearby(locX, locY, cityId)) {
			Bundle bundle = new Bundle();
			bundle.putString("nearby_name", "我的位置");
			bundle.putInt("center_pt_x", locX);
			bundle.putInt("center_pt_y", locY);
			bundle.putString("wherefrom",
					"poipoint");
			TaskManagerFactory.getTaskManager().navigateTo(context,
					NearbyPage.class.getName(), bundle);
		} else {
			com.baidu.baidumaps.component.NearbyComponent.getInstance().openNearby("我的位置", locX, locY, cityId);
		}
	}

	private void scheduleAutoHide() {
		// Fires once after delay ms on a daemon Timer thread. It checks bound and hideTask again,
		// so a bar that was released or had its hide cancelled posts nothing.
		hideTask = new TimerTask() {

			@Override
			public void run() {
				if (bound && hideTask != null) {
					EventBus.getDefault().post(new HideBarEvent());
				}
			}
		};

		timer = new Timer(true);
		timer.schedule(hideTask, (long) delay);
	}

	/**
	 * Drops both the task and the timer; a cancelled Timer cannot take new tasks, so
	 * scheduleAutoHide() always makes a new one.
	 */
	private void cancelAutoHide() {
		if (hideTask != null) {
			hideTask.cancel();
			hideTask = null;

			timer.cancel();
			timer = null;
		}
	}

	private void updateAccuracy(LocationManager.LocData locdata) {
		if (accuracyView != null) {
			// The accuracy is truncated to an int; a value of 0 or less keeps the old text. For
			// example, 37 has mod 2 and shows 35, 3 shows as 3, and 1200 uses the kilometre string
			// with 1200 passed in.
			int radius = (int)locdata.accuracy;
			if(radius > 0){
				String accuracyTxt;
				if(radius >= 1000) {
					accuracyTxt = getResources().getString(R.string.mylocation_accuracy_one_kilometre, radius);
				} else if(radius <= 5) {
					accuracyTxt = getResources().getString(R.string.mylocation_accuracy,radius);
				} else {
					// round down to a multiple of 5
					int mod = radius % 5;
					radius -= mod;
					accuracyTxt = getResources().getString(R.string.mylocation_accuracy,radius);
				}
				accuracyView.setText(accuracyTxt);
			}
		}
	}

	private void onEventMainThread(MyLocationEvent event) {
		String txt = event.getMyLocation();
		TextView tv = (TextView) findViewById(R.id.tv_location);
		if (null != tv) {
			// Null or empty location text shows a fixed fallback message.
			if (TextUtils.isEmpty(txt)) {
				tv.setText("暂时无法查询到地点");
			} else {
				tv.setText(txt);
			}
		}
	}

	/**
	 * Set in initViews(), so it stays null until the first bind; updateAccuracy() checks for that.
	 */
	private TextView accuracyView;

	/**
	 * Holds the bar weakly, so queued controller messages do not keep a detached bar alive; once
	 * the bar is collected, messages are dropped.
	 */
	private static class BarHandler extends Handler {
		private WeakReference<MyLocationBar> barRef;

		BarHandler(MyLocationBar bar) {
			barRef = new WeakReference<MyLocationBar>(bar);
		}

		@Override
		public void handleMessage(Message msg) {
			MyLocationBar bar = barRef.get();
			if (bar != null) {
				switch (msg.what) {
				case 0:
					Bundle bundle = msg.getData();
					String nearby = bundle.getString("nearby");
					if (nearby == null || "".equals(nearby)) {
						String address = bundle.getString("address");
					}

					TextView tvFloor = (TextView) bar
							.findViewById(R.id.tv_floor);
					// Message 0 carries a bundle; the floor label shows only when the floor is not
					// empty.
					if (!TextUtils.isEmpty(bundle.getString("floor"))) {
						tvFloor.setText(bundle.getString("floor"));
						tvFloor.setVisibility(View.VISIBLE);
					} else {
						tvFloor.setVisibility(View.GONE);
					}
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Refreshes the accuracy text on each non-null fix and asks for BD09 coordinates.
	 */
	private class LocationTracker implements LocationChangeListener {

		@Override
		public void onLocationChange(LocationManager.LocData locData) {
			if (locData != null) {
				updateAccuracy(locData);
			}
		}

		@Override
		public LocationChangeListener.CoordType onGetCoordType() {
			return LocationChangeListener.CoordType.CoordType_BD09;
		}

	}

	/**
	 * Registered only in gesture mode. Both callbacks leave gesture mode first, so the hide check
	 * that follows can post a HideBarEvent. They return false so the map still handles the
	 * gesture.
	 */
	class GestureHandler extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			setGestureActive(false);
			MyLocationBar.this.onEventMainThread(event);
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			setGestureActive(false);
			// Scrolls also publish a GestureEvent that carries the down event.
			EventBus.getDefault().post(new GestureEvent(e1));
			MyLocationBar.this.onEventMainThread(e1);
			return false;
		}

	}

}
