/*
 * Turns touch input on the navigation map into map status changes: one-finger drags and flings
 * pan, two fingers zoom or rotate, a quick two-finger tap zooms out and a double tap zooms in.
 * Touch coordinates are packed into one int and routed through handleNaviEvent, which reads the
 * status from the navigator's map, edits it and writes it back. Gesture progress sits in static
 * fields shared by all instances, and resetGestureState clears it at finger up or after a fling.
 * Recognised gestures and finished map animations are reported to the registered GestureCallback.
 */
package com.baidu.walknavi.gesture;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewInterface;
import com.baidu.platform.comapi.map.MapViewListener;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.log.WLog;

import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapGestureHandler {
	/**
	 * Two-finger tracking shared by every instance; pinchActive is set on the first two-finger
	 * event and cleared only by resetGestureState.
	 */
	private static TouchState state = new TouchState();
	/**
	 * True from finger down until the finger leaves the small dead zone in onMove, so jitter
	 * before a drag does not pan the map.
	 */
	private static boolean pendingTap;
	private static boolean scaling;
	private static float downX, downY;
	/**
	 * Pointer downs decrement it and pointer ups increment it, so it is zero again once as many
	 * fingers have lifted as went down; the quick two-finger tap check needs zero.
	 */
	private static int pointerBalance = 0;
	/**
	 * 0 undecided, 1 two fingers moving together with under one degree of turn, 2 pinch not yet
	 * resolved, 3 zooming, 4 rotating.
	 */
	private static int gestureMode = 0;
	private static long pointer0UpTime, pointer0DownTime, pointer1UpTime, pointer1DownTime;
	private Point downPoint;
	private Point movePoint;
	private Point anchorPoint;
	private float touchSlopScale = 1.0f;
	private int searchRadius = 20;
	private boolean rotationEnabled = true;
	private boolean pendingFlag = false;
	private boolean singleTapEnabled = true;
	private boolean doubleTapEnabled = true;
	private boolean multiTouchActive = false;
	/**
	 * Zoom level captured when a zoom gesture starts; pinch deltas are added to it rather than to
	 * the live level, and -1 means not yet captured.
	 */
	private float baseLevel = -1;
	SoftReference<MapViewInterface> mapView = null;

	private GestureCallback callback = null;

	private MapViewListener originalListener = null;
	private NaviMapListener mapListener;
	private static VelocityTracker velocityTracker;

	private int screenWidth = SysOSAPIv2.getInstance().getScreenWidth();
	private int screenHeight = SysOSAPIv2.getInstance().getScreenHeight();

	/**
	 * Moves within 300 ms of this time are ignored so the second tap of a double tap does not pan
	 * the map.
	 */
	private static long lastDoubleTapTime = 0;

	/**
	 * Y values stored here are flipped to grow upward, and startSpan, the finger distance when the
	 * pinch began, is the denominator of every scale ratio.
	 */
	public static class TouchState {
		public boolean pinchActive;
		double startSpan;
		float lastX0, lastY0, lastX1, lastY1;
		float centerX, centerY;
		float downX0, downY0, downX1, downY1;
		final int maxPointers = 2;
	}

	/**
	 * Installed on the map view by attachMapView; only the end of a map animation is forwarded, as
	 * type 257 from source 1.
	 */
	public class NaviMapListener implements MapViewListener {

		@Override
		public void onClickedItem(int id, GeoPoint point, int type) {
		}

		@Override
		public void onClickedItem(int id, int index, GeoPoint point, int type) {
		}

		@Override
		public void onClickedStreetIndoorPoi(MapObj obj) {
		}

		@Override
		public void onClickedStreetPopup(String popup) {
		}

		@Override
		public void onClickStreetArrow(MapObj obj) {
		}

		@Override
		public void onClickStreetSurface(MapObj obj) {
		}

		@Override
		public void onClickedBackground(int x, int y) {
		}

		@Override
		public void onClickedMapObj(List<MapObj> objList) {
		}

		@Override
		public void onClickedItsMapObj(List<ItsMapObj> objList) {
		}

		@Override
		public void onClickedPoiObj(List<MapObj> objList) {
		}

		@Override
		public void onClickedPopup(int id) {
		}

		@Override
		public void onMapAnimationFinish() {
			if (callback != null) {
				callback.onGestureEvent(1, 257, null);
			}
		}

		@Override
		public void onClickedRouteObj(List<MapObj> objList) {
		}

		@Override
		public void onClickedRouteLabelObj(List<MapObj> objList) {
		}
	}

	public MapGestureHandler(MapViewInterface mapView) {
		// Touch radius scaled by screen density relative to 240 dpi: a 480 dpi screen gives 480 *
		// 25 / 240 = 50.
		searchRadius = SysOSAPIv2.getInstance().getDensityDpi() * 25 / 240;
		mapListener = new NaviMapListener();
		attachMapView(mapView);
	}

	private void applyStatus(MapStatus status) {
		WNavigator.getInstance().getNaviMap().setMapStatus(status);
	}

	private void applyStatusWithDuration(MapStatus status, int duration) {
		WNavigator.getInstance().getNaviMap().setMapStatusWithDuration(status, duration);
	}

	private boolean hasObjectAt(int x, int y) {
		// The radius grows by 2^(18 - zoom level), so at zoom 16 a radius of 50 becomes 200.
		int searchR = (int) (searchRadius * getZoomScale());
		String objID = mapView.get().getController().getBaseMap().GetNearlyObjID(-1, x, y, searchR);

		if (TextUtils.isEmpty(objID)) {
			return false;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(objID);
				JSONArray jsonArrary = jsonObj.getJSONArray("dataset");
				// Only the first dataset entry is examined; type 19 counts as a hit, is reported
				// as event 258 and consumes the tap.
				if (jsonArrary.length() > 0) {
					JSONObject jsonObject = (JSONObject) jsonArrary.get(0);
					int ty = jsonObject.getInt("ty");
					switch (ty) {
					case 19:
						if (callback != null) {
							callback.onGestureEvent(1, 258, null);
						}
						return true;

					default:
						break;
					}
				}
			} catch (JSONException e) {
				// Malformed JSON is logged and the tap is treated as a miss.
				WLog.e(e.getMessage());
			}

		}
		return false;
	}

	// Points are packed into an int as y << 16 | x.
	private boolean handleNaviEvent(int eventType, int subType, int value) {
		MapStatus mapStatus = null;

		// Every path ends by returning true, so the result cannot tell handled from ignored
		// events.
		switch (eventType) {
		case 1:
			mapStatus = getMapStatus();
			switch (subType) {
			// W and S tilt by 2.5 degrees and A and D rotate by 5; the numeric subtypes below
			// shift the centre by 100, some with a 5 degree turn.
			case 'W':
				mapStatus.overlooking += 2.5;
				applyStatus(mapStatus);
				return true;
			case 'S':
				mapStatus.overlooking -= 2.5;
				applyStatus(mapStatus);
				return true;
			case 'A':
				mapStatus.rotation -= 5;
				applyStatus(mapStatus);
				return true;
			case 'D':
				mapStatus.rotation += 5;
				applyStatus(mapStatus);
				return true;

			case 19:
				mapStatus.centerPtY += 100;
				applyStatus(mapStatus);
				return true;

			case 17:
				mapStatus.centerPtY -= 100;
				applyStatus(mapStatus);
				return true;

			case 18:
				mapStatus.centerPtY -= 100;
				mapStatus.rotation -= 5;
				applyStatus(mapStatus);
				return true;

			case 16:
				mapStatus.centerPtX += 100;
				mapStatus.rotation += 5;
				applyStatus(mapStatus);
				return true;
			}
			break;
		case 3:
			// single finger drag
			Point p = new Point(value & 0xffff, value >> 16);

			// Pans only between a down and an up; the first move after a down still holds the (-1,
			// -1) sentinel, so the step starts from the down point.
			if (multiTouchActive) {
				if (movePoint.equals(new Point(-1.0, -1.0))) {
					movePoint = downPoint;
				}

				WNavigator.getInstance().getNaviMap().animateMove(movePoint.getDoubleX(), movePoint.getDoubleY(), p.getDoubleX(), p.getDoubleY(), 0, 0);
				// The anchor follows the drag so a later fling starts from the last point reached.
				anchorPoint.setTo(movePoint);
			}
			movePoint = p;
			break;
		case 4:
			// single finger down
			multiTouchActive = true;
			downPoint = new Point(value & 0xffff, value >> 16);
			movePoint = new Point(-1.0, -1.0);
			anchorPoint = new Point(value & 0xffff, value >> 16);
			break;
		case 5:
			// single finger up
			baseLevel = -1;
			multiTouchActive = false;
			break;
		case 34:
			// fling, subType is the fling velocity
			if (this.anchorPoint != null && !anchorPoint.equals(new Point(-1.0, -1.0))) {
				Point startPT = anchorPoint;
				Point endPT = new Point(value & 0xffff, value >> 16);
				// Only speeds of at least 300 animate, over 500 ms, from the anchor to the fling
				// end; e.g. velocities (300, 400) give 500. The anchor is then cleared so the same
				// drag cannot fling twice.
				if (subType >= 300) {
					WNavigator.getInstance().getNaviMap().animateMove(startPT.getDoubleX(), startPT.getDoubleY(), endPT.getDoubleX(), endPT.getDoubleY(), subType, 500);
					anchorPoint = new Point(-1.0, -1.0);
				}
			}
			return true;

		case 8193:
			// two finger gestures: 1 rotate, 2 and 3 zoom, 4 zoom out by one level
			mapStatus = getMapStatus();
			int angle;
			if (subType == 1) {
				angle = value;
				// Reduced modulo 360; steps of 20 degrees or more are ignored, and the result
				// wraps into [0, 360), so 355 + 10 becomes 5.
				angle %= 360;

				if (Math.abs(angle) < 20) {
					mapStatus.rotation += angle;
					if (mapStatus.rotation < 0) {
						mapStatus.rotation += 360;
					}
					if (mapStatus.rotation >= 360) {
						mapStatus.rotation -= 360;
					}
					applyStatus(mapStatus);
				}
			} else if (subType == 2) {
				// The value is log2 of the spread ratio times 10000, so 10000 means the fingers
				// are twice as far apart and adds one level to the base; the result stays within 3
				// to 20.
				float level = value / 10000.0f;
				if (-1 == baseLevel) {
					baseLevel = mapStatus.level;
				}
				mapStatus.level = Math.max(3.0f, Math.min(level + baseLevel, 20.0f));
				applyStatus(mapStatus);
			} else if (subType == 3) {
				float level = value / 10000.0f;
				if (-1 == baseLevel) {
					baseLevel = mapStatus.level;
				}
				// Like subtype 2, but base plus delta goes to the map's zoomBy without clamping
				// here.
				WNavigator.getInstance().getNaviMap().zoomBy(level + baseLevel);
			} else if (subType == 4) {
				if (-1 == baseLevel) {
					baseLevel = mapStatus.level;
				}
				// One level out, animated over 300 ms; the captured base level stays until the
				// finger-up event clears it.
				mapStatus.level--;
				applyStatusWithDuration(mapStatus, 300);
			}
			return true;

		case 8195:
			// double tap zooms in by one level
			mapStatus = getMapStatus();
			if (-1 == baseLevel) {
				baseLevel = mapStatus.level;
			}
			// Zooms in one level over 300 ms and leaves baseLevel at -1, so a later pinch captures
			// the new level.
			mapStatus.level++;
			if (-1 != baseLevel) {
				baseLevel = -1;
			}
			applyStatusWithDuration(mapStatus, 300);
			return true;
		}
		return true;
	}

	private void recycleVelocityTracker() {
		if (null != velocityTracker) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private static void resetGestureState() {
		// Clearing pinchActive and startSpan makes the next two-finger event start a new pinch and
		// measure a new span.
		gestureMode = 0;
		scaling = false;
		state.pinchActive = false;
		state.startSpan = 0;
	}

	private double getZoomScale() {
		if (mapView != null && mapView.get() != null) {
			return Math.pow(2, 18 - mapView.get().getZoomLevel());
		}
		return 1;
	}

	private MapStatus getMapStatus() {
		return WNavigator.getInstance().getNaviMap().getMapStatus();
	}

	private void onSingleDown(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		downX = x;
		downY = y;

		handleNaviEvent(4, 0, x | y << 16);
		// x | y << 16 packs the truncated coordinates; this down also marks a tap as pending.
		pendingTap = true;
	}

	public void restoreMapListener() {
		if (mapView != null && mapView.get() != null) {
			mapView.get().getController().setMapViewListener(originalListener);
		}
	}

	public void attachMapView(MapViewInterface mapView) {
		// Only a soft reference to the view is kept, and its current listener is saved so
		// restoreMapListener and detach can put it back.
		this.mapView = new SoftReference<MapViewInterface>(mapView);
		originalListener = mapView.getController().getMapViewListener();
		mapView.getController().setMapViewListener(mapListener);
	}

	public void setCallback(GestureCallback callback) {
		this.callback = callback;
	}

	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {
		// Once the soft-referenced view has been collected, every event returns false untouched.
		if (mapView != null && mapView.get() != null) {
			// Exactly two pointers take the pinch path; other counts go to the single-finger
			// switch below.
			if (event.getPointerCount() == state.maxPointers) {
				MotionEvent evt = event;
				float y0 = screenHeight - evt.getY(0);
				float y1 = screenHeight - evt.getY(1);
				float x0 = evt.getX(0);
				float x1 = evt.getX(1);

				// getActionMasked and per-pointer ids arrived in API 8, so older platforms match
				// raw action codes.
				if (Build.VERSION.SDK_INT < 8) {
					// 0x105 and 0x106: second pointer down and up
					switch (event.getAction()) {
					case MotionEvent.ACTION_POINTER_DOWN:
						pointer0DownTime = event.getEventTime();
						pointerBalance--;
						break;
					case 0x105:
						pointer1DownTime = event.getEventTime();
						pointerBalance--;
						break;
					default:
						break;
					}

					switch (event.getAction()) {
					case MotionEvent.ACTION_POINTER_UP:
						pointer0UpTime = event.getEventTime();
						pointerBalance++;
						break;
					case 0x106:
						pointer1UpTime = event.getEventTime();
						pointerBalance++;
						break;
					default:
						break;
					}
				} else {
					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_POINTER_DOWN:
						int pointerId = event.getPointerId(event.getActionIndex());
						if (pointerId == 0) {
							pointer0DownTime = event.getEventTime();
							pointerBalance--;
						} else if (1 == pointerId) {
							pointer1DownTime = event.getEventTime();
							pointerBalance--;
						}
						break;
					default:
						break;
					}

					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_POINTER_UP:
						int pointerId = event.getPointerId(event.getActionIndex());
						if (pointerId == 0) {
							pointer0UpTime = event.getEventTime();
							pointerBalance++;
						} else if (1 == pointerId) {
							pointer1UpTime = event.getEventTime();
							pointerBalance++;
						}
						break;
					default:
						break;
					}
				}

				// One tracker is shared across events and recycled only by detach.
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}
				velocityTracker.addMovement(event);

				int mMinFlingVelocity = 0;
				int mMaxFlingVelocity = 0;
				ViewConfiguration configuration = ViewConfiguration.get(AppContext.getContext());
				if (configuration == null) {
					mMinFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
					mMaxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
				} else {
					mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
					mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
				}
				// Velocities in pixels per second, capped at the scaled maximum fling speed.
				velocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				float velocitX0 = 0;
				float velocitY0 = 0;
				float velocitX1 = 0;
				float velocitY1 = 0;
				if (Build.VERSION.SDK_INT < 8) {
					// Without per-pointer velocity, both fingers get the same reading.
					velocitX0 = velocityTracker.getXVelocity();
					velocitY0 = velocityTracker.getYVelocity();
					velocitX1 = velocityTracker.getXVelocity();
					velocitY1 = velocityTracker.getYVelocity();

				} else {
					velocitX0 = velocityTracker.getXVelocity(event.getPointerId(0));
					velocitY0 = velocityTracker.getYVelocity(event.getPointerId(0));
					velocitX1 = velocityTracker.getXVelocity(event.getPointerId(1));
					velocitY1 = velocityTracker.getYVelocity(event.getPointerId(1));
				}

				// All four components at or below the minimum fling speed count as fingers held
				// still; otherwise the move is handled as a pinch.
				if (!(Math.abs(velocitX0) > mMinFlingVelocity) && !(Math.abs(velocitY0) > mMinFlingVelocity) && !(Math.abs(velocitX1) > mMinFlingVelocity)
						&& !(Math.abs(velocitY1) > mMinFlingVelocity)) {
					// a quick two finger tap zooms out
					if (gestureMode == 0 && pointerBalance == 0) {
						// Takes the later lift and the later press: presses at 1000 and 1020 ms
						// and lifts at 1100 and 1150 ms give 1150 - 1020 = 130 ms, under 200, so
						// the map zooms out.
						pointer1UpTime = pointer1UpTime > pointer0UpTime ? pointer1UpTime : pointer0UpTime;
						pointer1DownTime = pointer1DownTime < pointer0DownTime ? pointer0DownTime : pointer1DownTime;
						long duration = pointer1UpTime - pointer1DownTime;
						if (duration < 200) {
							handleNaviEvent(8193, 4, 0);
						}
					}
				} else if (state.pinchActive) {
					if (gestureMode == 0) {
						// Fingers moving the same way vertically become a pinch (2) once the
						// spread passes a log2 of ±0.3 (about 1.23x) or the turn reaches 10
						// degrees, and mode 1 when the turn is under one degree; opposite vertical
						// motion is a pinch at once.
						if (state.lastY0 > y0 && state.lastY1 > y1 || state.lastY0 < y0 && state.lastY1 < y1) {
							if (rotationEnabled) {
								double rotating = Math.atan2(y1 - y0, x1 - x0) - Math.atan2(state.lastY1 - state.lastY0, state.lastX1 - state.lastX0);
								double scale = FloatMath.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0)) / state.startSpan;
								int scaleValue = (int) (Math.log(scale) / Math.log(2) * 10000);
								int rotate = (int) (rotating * 180 / 3.1416);
								if (scale > 0
										&& (scaleValue > 3000 || scaleValue < -3000)
										|| Math.abs(rotate) >= 10) {
									gestureMode = 2;
								} else if (Math.abs(rotate) < 1) {
									gestureMode = 1;
								}
							} else {
								gestureMode = 2;
							}
						} else {
							gestureMode = 2;
						}
						// Still undecided: return before the last positions update, so the next
						// event is compared with the same reference.
						if (gestureMode == 0) {
							return true;
						}
					}

					// A mode 1 gesture neither zooms nor rotates until the state is reset.
					if (gestureMode == 2 || gestureMode == 4 || gestureMode == 3) {
						if (!scaling) {
							scaling = true;
						}
						// Rotation is the change in the finger line's angle since the last
						// positions, while scale compares the current spread with startSpan, so
						// zoom is cumulative from the pinch start and rotation is applied step by
						// step.
						double rotating = Math.atan2(y1 - y0, x1 - x0) - Math.atan2(state.lastY1 - state.lastY0, state.lastX1 - state.lastX0);
						double scale = FloatMath.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0)) / state.startSpan;
						int scaleValue = (int) (Math.log(scale) / Math.log(2) * 10000);

						// Carries the stored pivot along with finger 0, turning it by this step's
						// angle and stretching it by the scale.
						double rotation = Math.atan2(state.centerY - state.lastY0, state.centerX - state.lastX0);
						double pivotDistance = FloatMath.sqrt((state.centerX - state.lastX0) * (state.centerX - state.lastX0) + (state.centerY - state.lastY0)
								* (state.centerY - state.lastY0));

						float cx = (float) (Math.cos(rotation + rotating) * pivotDistance * scale + x0);
						float cy = (float) (Math.sin(rotation + rotating) * pivotDistance * scale + y0);
						// Radians to whole degrees with 3.1416 for pi; turns under one degree
						// truncate to 0.
						int rotate = (int) (rotating * 180 / 3.1416);

						if (rotationEnabled) {
							// Zooming (3) keeps zooming; from mode 2 a spread beyond ±2000 (about
							// 1.15x) picks zoom, else a turn over 10 degrees picks rotation (4),
							// and the chosen kind continues for the rest of the gesture.
							if (scale > 0 && (3 == gestureMode || Math.abs(scaleValue) > 2 * 1000
									&& 2 == gestureMode)) {
								gestureMode = 3;
								handleNaviEvent(8193, 3, scaleValue);
								if (callback != null) {
									callback.onGestureEvent(2, 518, null);
								}
							} else if (rotationEnabled && rotate != 0 && (4 == gestureMode || Math.abs(rotate) > 10 && 2 == gestureMode)) {
								gestureMode = 4;
								handleNaviEvent(8193, 1, rotate);
								if (callback != null) {
									callback.onGestureEvent(2, 519, null);
								}
							}
						} else {
							// With rotation disabled every pinch step zooms.
							gestureMode = 3;
							handleNaviEvent(8193, 3, scaleValue);
							if (callback != null) {
								callback.onGestureEvent(2, 518, null);
							}
						}
						state.centerX = cx;
						state.centerY = cy;
					}
				}
				// In mode 2 the reference positions stay fixed so small steps add up until zoom or
				// rotation is decided.
				if (2 != gestureMode) {
					state.lastY0 = y0;
					state.lastY1 = y1;
					state.lastX0 = x0;
					state.lastX1 = x1;
				}
				// First two-finger event: the pivot starts at the screen centre and startSpan
				// comes from the positions just stored above, so this block must follow that
				// update.
				if (!state.pinchActive) {
					state.centerX = screenWidth / 2;

					state.centerY = screenHeight / 2;

					state.downX0 = x0;
					state.downY0 = y0;
					state.downX1 = x1;
					state.downY1 = y1;

					state.pinchActive = true;
					if (0 == state.startSpan) {
						double span = FloatMath.sqrt((state.lastX1 - state.lastX0) * (state.lastX1 - state.lastX0) + (state.lastY1 - state.lastY0)
								* (state.lastY1 - state.lastY0));
						state.startSpan = span;
					}
				}
				return false;
			} else {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					onSingleDown(event);
					return true;

				case MotionEvent.ACTION_MOVE:
					onMove(event);
					return true;

				case MotionEvent.ACTION_UP:
					onUp(event);
					return true;
				}
			}
		}
		return false;
	}

	public boolean onFlingGesture(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Ignored during a pinch; otherwise the speed is the velocity magnitude and the end point
		// is packed before the gesture state is reset.
		if (state.pinchActive) {
			return false;
		} else {
			float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
			handleNaviEvent(34, (int) velocity, (int) e2.getY() << 16 | (int) e2.getX());
			resetGestureState();
			return true;
		}
	}

	public void detach() {
		// Restores the map's previous listener, drops the callback and recycles the shared
		// tracker; the static touch state is left as is.
		if (mapView != null && mapView.get() != null) {
			mapView.get().getController().setMapViewListener(originalListener);
		}
		callback = null;
		recycleVelocityTracker();
	}

	public boolean onMove(MotionEvent e) {
		if (state.pinchActive) {
			return true;
		} else {
			if (System.currentTimeMillis() - lastDoubleTapTime < 300) {
				return true;
			}

			float xDiff = e.getX() - downX;
			float yDiff = e.getY() - downY;
			float diffX = Math.abs(xDiff);
			float diffY = Math.abs(yDiff);

			float density = SysOSAPIv2.getInstance().getDensity();
			// Densities above 1.5 are multiplied by 1.5, widening the dead zone: density 3 gives
			// 4.5, so moves within 13.5 pixels of the down point are held while a tap is pending.
			density = density > 1.5 ? (float) (density * 1.5) : density;
			if (pendingTap && diffX / density <= 3 && diffY / density <= 3) {
				return true;
			}
			pendingTap = false;

			int x = (int) e.getX();
			int y = (int) e.getY();

			// Negative values are clamped because a negative x would fill the high 16 bits when
			// packed and overwrite y.
			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}

			handleNaviEvent(3, 0, x | y << 16);

			if (callback != null) {
				// Reports a drag (517) once the finger is 20 pixels, times touchSlopScale, from
				// the down point on either axis, again on each later move.
				if (Math.abs(downX - e.getX()) >= (20 * touchSlopScale)
						|| Math.abs(downY - e.getY()) >= (20 * touchSlopScale)) {
					callback.onGestureEvent(2, 517, null);
				}
			}
		}
		return false;
	}

	public boolean onUp(MotionEvent e) {
		if (state.pinchActive) {
		} else {
			if (Math.abs(e.getX() - downX) < 10 && Math.abs(e.getY() - downY) < 10) {
			}
		}

		// Reset comes first so the next gesture starts undecided; event 5 then clears baseLevel
		// and stops drag panning.
		resetGestureState();

		int x = (int) e.getX();
		int y = (int) e.getY();

		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		handleNaviEvent(5, 0, x | y << 16);

		return true;
	}

	public boolean onSingleTap(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		if (singleTapEnabled) {
			// A confirmed tap is consumed only when it hits a type 19 object.
			return hasObjectAt(x, y);
		}
		return false;
	}

	public void onDoubleTap(MotionEvent e) {
		if (doubleTapEnabled) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			int centerX = screenWidth / 2;
			int centerY = screenHeight / 2;
			handleNaviEvent(8195, x | y << 16, centerY << 16 | centerX);
			// Read by onMove to suppress panning for 300 ms.
			lastDoubleTapTime = System.currentTimeMillis();
		}
	}
}
