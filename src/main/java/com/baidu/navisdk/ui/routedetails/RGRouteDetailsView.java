/*
 * Drives the route-details screen shown after route planning: it builds one outline item per
 * candidate route from the route planner, keeps one route selected, and opens or closes a detail
 * panel for it. That panel shows the via roads, a light count, the toll, a node list and drive
 * info. Routes can be picked from outline items, by tapping a route on the map, or by voice
 * command. A 10-second countdown starts real navigation by itself unless a touch cancels it. Other
 * panels recalculate the route with a preference bitmask, browse route nodes, or show parking
 * POIs. The owner calls onUpdateOrientation to build the views and wire their listeners, and pairs
 * onShow with onHide to register and remove the planner handler and map observer.
 */
package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanOutlineItem;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.model.datastruct.SearchParkPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMRouteItemView;
import com.baidu.navisdk.ui.routeguide.model.RGParkPointModel;
import com.baidu.navisdk.ui.routeguide.subview.RGBaseView;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtilsNonStatic;
import com.baidu.navisdk.ui.widget.RouteDetailLayout;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.statistic.NaviStatItem;
import com.baidu.navisdk.util.statistic.RoutePlanStatItem;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;


public class RGRouteDetailsView extends RGBaseView {



	/**
	 * Android orientation constant, re-read from the configuration in initViews, onUpdateStyle and
	 * setupRouteNode. Before the first read it is the int default 0, which equals neither
	 * ORIENTATION_PORTRAIT nor ORIENTATION_LANDSCAPE.
	 */
	private int mOrientation;

	/**
	 * Root container returned to the owner; initViews empties it and inflates the current layout
	 * into it, so every child reference below is replaced on each rebuild.
	 */
	private ViewGroup mGroupView;

	/**
	 * Lets startNaviCountDown create a task; it is cleared after the first call and set again only
	 * by the route-plan success message.
	 */
	private boolean mIsFisrtCountDown = true;
	/**
	 * True while the detail panel is expanded; triggerRouteDetailInnerOpen toggles it and node
	 * browsing forces it false.
	 */
	private boolean mIsDetailOpen = false;
	/**
	 * Index of the selected route, shared by the outline items, map taps, voice commands,
	 * navigation start and statistics.
	 */
	private int mCurrentRouteIndex = 0;
	/**
	 * True while the node browser replaces the detail panel; onUpdateOrientation re-enters
	 * browsing when it is set.
	 */
	private boolean mIsNodeBrowse = false;
	/**
	 * When set, the analog-navigation and preference buttons are hidden, no countdown runs, park
	 * POIs are not shown, and starting navigation switches to this route instead.
	 */
	private boolean mIsSeeOtherRoute = false;

	/**
	 * Suppresses route selection from map taps while parking POIs or a park detail are in focus.
	 */
	private boolean mForbidRouteMapClick = false;

	/**
	 * Tracks whether the map is framed on parking POIs, so the park button toggles between that
	 * view and the route view.
	 */
	private boolean mIsParkPoiFocus = false;

	private ArrayList<RoutePlanOutlineItem> mRoutePlanOutlineItemList;
	/**
	 * Outline item views in route order; a position in this list equals the route index given to
	 * the planner.
	 */
	ArrayList<RGRouteDetailsOutlineItemView> mViewList;
	PreferenceAdapter mPreferenceAdpter;

	private Activity mActivity = null;

	/**
	 * Remembers that a park button was shown so onUpdateOrientation can show it again after
	 * rebuilding the views.
	 */
	private boolean mHasParkPoi = false;

	private ParkDetailView mParkDetailView = null;

	private IBNRouteDetailsListener mBNRouteDetailsListener = null;

	private RoutePlanModel mRoutePlanModel = null;

	private RelativeLayout mAnalogNaviRL;
	private TextView mLights;
	private TextView mTollTv;
	private TextView mViaTv;
	private TextView mViaTitle;
	private LinearLayout mRouteDetailLL;
	private LinearLayout mRouteDetailInnerLL;
	private LinearLayout mRouteOutlineLL;
	private LinearLayout mStartNaviLL;
	private LinearLayout mStartNaviLLInner;
	private RelativeLayout mDrivingTimeViewRL;
	private LinearLayout mRouteNodeLL;
	private RelativeLayout mRouteAvoidLL;
	private RelativeLayout mRouteNodeBrowserRL;
	private View mPanelLine;
	private TextView mStartNaviTextView;
	private ImageView mBtnBack;
	private ImageView mBtnClosePreference;
	private ImageView mBtnOpenPreference;
	private RelativeLayout mRLPreference;
	private ListView mPreferenceLV;
	/**
	 * Preference bitmask the planner reported when the preference panel opened;
	 * reCalcRouteByPreference compares against it to skip unchanged requests.
	 */
	private int mResultPreference;

	/**
	 * Preference bitmask being edited in the panel; each bit is one id from the model's preference
	 * id array.
	 */
	private int mCalcPreference;

	private TextView mRouteAvoidTv;
	private ImageView mAvoidCloseIv;
	private RouteDetailLayout mRouteNodeView;
	private boolean mIsCountDowning;
	private NaviCountDownTask mCountDownTask;
	private DrivingTimeView mDrivingTimeView;
	private RGMMRouteItemView mRouteItemView;
	private RoutePlanStatItem mStatItem;

	/**
	 * Countdown length in seconds, one published tick per second.
	 */
	private static final int NAVI_COUNT_DOWN_TIME = 10;

	private static final String TAG = "RoutePlan";

	private GestureDetector mGestureDetector;

	private View mParkFocuseBtn;
	/**
	 * Handle view whose taps and flings, fed through mGestureDetector, open or close the detail
	 * panel.
	 */
	private View mLocker;

	/**
	 * Adapter over parallel id and name arrays; an item shows as checked when its id bit is set in
	 * mCalcPreference.
	 */
	private class PreferenceAdapter extends BaseAdapter {

		private int[] mIdArray;
		private String[] mNameArray;

		/**
		 * getCount uses the id array length, so the name array must be at least as long.
		 */
		public PreferenceAdapter(int[] idArray, String[] nameArrar) {
			this.mIdArray = idArray;
			this.mNameArray = nameArrar;
		}

		@Override
		public int getCount() {
			return mIdArray.length;
		}

		@Override
		public Object getItem(int arg0) {
			return mNameArray[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return mIdArray[arg0];
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new item view is inflated on every call and the recycled view argument is not
			// used.
			View itemView = JarUtils.inflate(mActivity,
					R.layout.nsdk_layout_rd_preference_list_item, null);
			TextView tv = (TextView) itemView.findViewById(R.id.tv_preference);
			CheckBox cb = (CheckBox) itemView.findViewById(R.id.cb_check);

			String show = (String) getItem(arg0);
			tv.setText(show);

			// With id 4 and mCalcPreference 5 (binary 101), 4 & 5 is 4, so the item is drawn
			// checked; with id 2 the result is 0 and it is unchecked.
			int check = ((int) getItemId(arg0)) & mCalcPreference;

			if (check != 0) {
				tv.setTextColor(BNStyleManager
						.getColor(R.color.nsdk_route_detial_preference_focus));
				cb.setChecked(true);
			} else {
				tv.setTextColor(BNStyleManager
						.getColor(R.color.nsdk_route_detial_preference_unfocus));
				cb.setChecked(false);
			}

			return itemView;
		}

	}

	/**
	 * Only inflates a placeholder root; the real content comes later from initViews via
	 * onUpdateOrientation.
	 */
	public RGRouteDetailsView(Activity activity, boolean isForRouteGuide) {
		mActivity = activity;
		initData();

		BNMapController.getInstance().setLayerMode(5);
		// mOrientation is still 0 at this point, so this test fails and the landscape layout is
		// inflated as the root.
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mGroupView = (ViewGroup) JarUtils.inflate(mActivity,
					R.layout.nsdk_layout_rd_route_detail_new, null);
		} else {
			mGroupView = (ViewGroup) JarUtils.inflate(mActivity,
					R.layout.nsdk_layout_rd_route_detail_new_land, null);
		}
		BNStatisticsManager.getInstance().onEvent(
				BNaviModuleManager.getContext(), "410364",
				"410364");
	}

	/**
	 * The elapsed-realtime stamp taken here is the start of the route-switch interval that
	 * statistics closes.
	 */
	private void initData() {
		mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
				.getModel("RoutePlanModel");
		this.mRoutePlanOutlineItemList = new ArrayList<RoutePlanOutlineItem>();
		mStatItem = RoutePlanStatItem.getInstance();
		mStatItem.mRouteSwitchStartTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Rebuilds the whole view tree for the current orientation; callers must run setListner
	 * afterwards because every view reference changes.
	 */
	private View initViews() {
		BNMapController.getInstance().showLayer(13, true);
		mOrientation = mActivity.getResources().getConfiguration().orientation;
		mIsDetailOpen = false;

		if (mGroupView != null) {
			// Clears the old children so the new layout is added without stacking on the previous
			// one.
			mGroupView.removeAllViews();
		}

		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			JarUtils.inflate(mActivity, R.layout.nsdk_layout_rd_route_detail_new, mGroupView);
		} else {
			JarUtils.inflate(mActivity, R.layout.nsdk_layout_rd_route_detail_new_land,
					mGroupView);
		}
		// findView must come before setupRouteOutline, which fills mRouteOutlineLL and reads the
		// avoid-info views.
		findView();
		setupRouteOutline();
		// Takes effect only on the first call or after a route-plan success, because
		// startNaviCountDown clears the first-run flag.
		startNaviCountDown(NAVI_COUNT_DOWN_TIME);
		hideParkButton();
		// Created here so the locker's touch listener, attached later in setListner, has a
		// detector to feed.
		mGestureDetector = new GestureDetector(mActivity,
				new MyOnGestureListener());
		return mGroupView;
	}

	public View getRootView() {
		return mGroupView;
	}

	/**
	 * Every lookup may return null if the inflated layout lacks the id; later code null-checks
	 * most of these fields.
	 */
	private void findView() {
		if (mGroupView != null) {
			mRouteDetailLL = (LinearLayout) mGroupView
					.findViewById(R.id.ll_route_detail);
			mRouteDetailInnerLL = (LinearLayout) mGroupView
					.findViewById(R.id.ll_route_detail_inner);
			mRouteOutlineLL = (LinearLayout) mGroupView
					.findViewById(R.id.ll_route_outline);
			mStartNaviLL = (LinearLayout) mGroupView
					.findViewById(R.id.ll_start_navi);
			mDrivingTimeViewRL = (RelativeLayout) mGroupView
					.findViewById(R.id.rl_driving_time_view);
			mRouteNodeLL = (LinearLayout) mGroupView
					.findViewById(R.id.ll_route_node_list);
			mRouteAvoidLL = (RelativeLayout) mGroupView
					.findViewById(R.id.rl_avoid_info);
			mAnalogNaviRL = (RelativeLayout) mGroupView
					.findViewById(R.id.rl_start_analog_navi);
			// Analog navigation is not offered when viewing another route during guidance.
			if (mIsSeeOtherRoute && null != mAnalogNaviRL) {
				mAnalogNaviRL.setVisibility(View.GONE);
			}
			mViaTv = (TextView) mGroupView.findViewById(R.id.tv_via);
			mViaTitle = (TextView) mGroupView.findViewById(R.id.tv_via_title);
			mTollTv = (TextView) mGroupView.findViewById(R.id.tv_toll);
			mLights = (TextView) mGroupView.findViewById(R.id.tv_lights);

			mBtnBack = (ImageView) mGroupView
					.findViewById(R.id.left_imageview);
			mBtnOpenPreference = (ImageView) mGroupView
					.findViewById(R.id.right_imageview);
			if (mIsSeeOtherRoute && null != mBtnOpenPreference) {
				mBtnOpenPreference.setVisibility(View.GONE);
			}
			mRLPreference = (RelativeLayout) mGroupView
					.findViewById(R.id.rl_cover_prference);
			mBtnClosePreference = (ImageView) mGroupView
					.findViewById(R.id.iv_close_preference);
			mPreferenceLV = (ListView) mGroupView
					.findViewById(R.id.lv_calc_preference);
			mRouteAvoidTv = (TextView) mGroupView
					.findViewById(R.id.tv_avoid_info);
			mAvoidCloseIv = (ImageView) mGroupView
					.findViewById(R.id.iv_close_avoid);
			mStartNaviTextView = (TextView) mGroupView
					.findViewById(R.id.tv_start_navi);
			// The inner start button exists only in the landscape layout, so in portrait this
			// field keeps whatever an earlier landscape build found.
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mStartNaviLLInner = (LinearLayout) mGroupView
						.findViewById(R.id.ll_start_navi_inner);
			}
			mRouteNodeBrowserRL = (RelativeLayout) mGroupView
					.findViewById(R.id.rl_route_node_browser_bar);
			mPanelLine = mGroupView
					.findViewById(R.id.line_panel_divider);
			mLocker = mGroupView.findViewById(R.id.ll_route_locker);
		}
	}

	/**
	 * Must run after initViews because it wires the views that findView just looked up.
	 */
	private void setListner() {

		if (mStartNaviLLInner != null) {
			mStartNaviLLInner.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rejects a second tap that arrives too soon after the first, so navigation is
					// not started twice.
					if (!ForbidDaulClickUtils.isFastDoubleClick()) {
						BNStatisticsManager.getInstance().onEvent(
								BNaviModuleManager.getContext(),
								"410272",
								"410272");
						// The countdown is cancelled first so its onPostExecute cannot start
						// navigation a second time.
						cancleCountDownTask();
						RGRouteDetailsView.this.startRealNavi();
					}
				}
			});
		}
		if (mStartNaviLL != null) {
			mStartNaviLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ForbidDaulClickUtils.isFastDoubleClick()) {
						BNStatisticsManager.getInstance().onEvent(
								BNaviModuleManager.getContext(),
								"410272",
								"410272");
						cancleCountDownTask();
						RGRouteDetailsView.this.startRealNavi();
					}
				}
			});
		}
		if (mAnalogNaviRL != null) {
			mAnalogNaviRL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ForbidDaulClickUtils.isFastDoubleClick()) {
						BNStatisticsManager.getInstance()
								.onEvent(BNaviModuleManager.getContext(),
										"410270",
										"410270");
						cancleCountDownTask();
						RGRouteDetailsView.this.startNavi(true);
					}
				}
			});
		}

		if (mBtnBack != null) {
			mBtnBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ForbidDaulClickUtils.isFastDoubleClick()) {
						BNStatisticsManager.getInstance().onEvent(
								BNaviModuleManager.getContext(),
								"410268",
								"410268");
						cancleCountDownTask();
						onBackPressed();
					}

				}
			});
		}
		// Opening the panel rebuilds the list, which also resets mCalcPreference from the
		// planner's current preference.
		if (mBtnOpenPreference != null) {
			mBtnOpenPreference.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BNStatisticsManager.getInstance().onEvent(
							BNaviModuleManager.getContext(),
							"410269",
							"410269");
					cancleCountDownTask();
					if (mRLPreference != null) {
						mRLPreference.setVisibility(View.VISIBLE);
					}
					setupPreferenceList();
				}
			});
		}
		// An empty listener makes the overlay clickable, so taps on it are consumed and do not
		// reach the views beneath.
		if (mRLPreference != null) {
			mRLPreference.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
				}
			});
		}

		// Closing the panel submits the edited bitmask; reCalcRouteByPreference returns early if
		// nothing changed.
		if (mBtnClosePreference != null) {
			mBtnClosePreference.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancleCountDownTask();
					if (mRLPreference != null) {
						mRLPreference.setVisibility(View.GONE);
					}
					reCalcRouteByPreference();
				}
			});
		}
		if (mGroupView != null) {
			// Any touch on the screen stops the countdown; returning false lets the touch continue
			// to child views.
			mGroupView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					cancleCountDownTask();
					return false;
				}
			});
		}

		if (mAvoidCloseIv != null) {
			mAvoidCloseIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ForbidDaulClickUtils.isFastDoubleClick()) {
						// mRouteAvoidLL is used without a null check here, relying on findView
						// having found it.
						mRouteAvoidLL.setVisibility(View.GONE);
					}

				}
			});
		}

		if (mPreferenceLV != null) {
			// arg3 is the item id from getItemId, which is the preference bit itself, so the
			// checkbox state decides whether that bit is set or cleared.
			mPreferenceLV.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					CheckBox cb = (CheckBox) arg1.findViewById(R.id.cb_check);
					if (cb.isChecked()) {
						clearPreference((int) arg3);
					} else {
						setPreference((int) arg3);
					}
					// Redraws the list so setPreference's side effects on other bits show up as
					// unchecked rows.
					mPreferenceAdpter.notifyDataSetChanged();
				}
			});
		}

		if (mLocker != null) {
			// Consumes every touch on the locker so only the gesture detector reacts to it.
			mLocker.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mGestureDetector.onTouchEvent(event);
					return true;
				}
			});
		}

	}

	public void onInitView() {
	}

	@Override
	public void updateData(Bundle b) {

	}

	@Override
	public void destory() {
		cancleCountDownTask();
	}

	/**
	 * Must be set before onUpdateOrientation, since findView, startNaviCountDown and
	 * showParkButton read it while building.
	 */
	public void setIsSeeOtherRoute(boolean isSeeOtherRoute) {
		mIsSeeOtherRoute = isSeeOtherRoute;

	}

	public void setBNRouteDetailsListener(IBNRouteDetailsListener lis) {
		mBNRouteDetailsListener = lis;
	}

	public void removeBNRouteDetailsListener() {
		mBNRouteDetailsListener = null;
	}

	/**
	 * The argument is not read; initViews reads the orientation from the configuration. After the
	 * rebuild it restores map framing, node browsing, the park button and any park detail.
	 */
	public void onUpdateOrientation(int orientation) {
		mForbidRouteMapClick = false;
		initViews();
		setListner();
		onUpdateStyle(BNStyleManager.getDayStyle());

		if (mBNRouteDetailsListener != null) {
			mBNRouteDetailsListener.onResetMapCtrlPanel();
		}
		// Refits the map to the route, loading route 0 first if the model has no node data.
		initRouteDetailMapDisplay();
		// Re-enters the browser at the item the old browser view was showing, or at item 0 when
		// none existed.
		if (mIsNodeBrowse) {
			int itemPosition = 0;
			if (this.mRouteItemView != null) {
				itemPosition = this.mRouteItemView.getCurShowingItem();
			}
			setupRouteNodeBrowser(itemPosition);
		}
		// Reopens a park detail in the new tree at the same index, because the rebuild discarded
		// the old container.
		if (mParkDetailView != null) {
			int indext = mParkDetailView.getCurrentIndex();
			showParkDetail(indext);
		}
		int indext = 0;
		if (mParkDetailView != null) {
			indext = mParkDetailView.getCurrentIndex();
		}

		if (mHasParkPoi) {
			showParkButton();
		}

		// If a detail view is visible it is removed and rebuilt, so only one detail remains in the
		// container.
		if (getIsParkDetailViewVisible()) {
			hideParkDetail();
			showParkDetail(indext);
		}

	}

	public void onUpdateStyle(boolean dayStyle) {
		if (mRouteDetailInnerLL != null) {
			mRouteDetailInnerLL
					.setBackgroundColor(BNStyleManager
							.getColor(R.color.nsdk_route_detial_panel));
		}
		if (mLights != null) {
			mLights.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_route_detial_text_main_unfocus));
		}
		if (mTollTv != null) {
			mTollTv.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_route_detial_text_main_unfocus));
		}
		if (mViaTv != null) {
			mViaTv.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_route_detial_text_sub_unfocus));
		}
		if (mViaTitle != null) {
			mViaTitle.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_route_detial_text_sub_unfocus));
		}
		if (mAnalogNaviRL != null) {
			mAnalogNaviRL.setBackgroundDrawable(BNStyleManager
					.getDrawable(R.drawable.nsdk_drawable_rd_analog_navi_selector));
		}
		mOrientation = mActivity.getResources().getConfiguration().orientation;
		if (mPanelLine != null) {
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mPanelLine
						.setBackgroundColor(BNStyleManager
								.getColor(R.color.nsdk_route_detial_divider));
			} else {
				mPanelLine
						.setBackgroundColor(BNStyleManager
								.getColor(R.color.nsdk_route_detial_divider));
			}
		}
		if (mLocker != null) {
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mLocker.setBackgroundDrawable(BNStyleManager
						.getDrawable(R.drawable.nsdk_drawable_locker_pull_up));
			} else {
				mLocker.setBackgroundDrawable(BNStyleManager
						.getDrawable(R.drawable.nsdk_drawable_locker_pull_left));
			}
		}
		if (mRouteOutlineLL != null) {
			mRouteOutlineLL.setBackgroundColor(BNStyleManager
					.getColor(R.color.nsdk_route_detial_panel));
		}
	}

	@Override
	public void onShow() {
		if (mBNRouteDetailsListener != null) {
			mBNRouteDetailsListener.onShowSidePanel();
		}

		BNRoutePlaner.getInstance().addRouteResultHandler(mRPHandler);
		BNMapController.getInstance().addObserver(mBNMapObserver);

		if (mIsDetailOpen) {
			showRouteDetail(mCurrentRouteIndex);
		}
	}

	@Override
	public void onHide() {
		BNRoutePlaner.getInstance().removeRouteResultHandler(mRPHandler);
		BNMapController.getInstance().deleteObserver(mBNMapObserver);
	}

	/**
	 * Handles back as a cascade: close the preference panel and recalculate, else leave node
	 * browsing, else collapse the detail panel, else leave the screen. Always reports the event as
	 * handled.
	 */
	public boolean onBackPressed() {

		if (mRLPreference != null && mRLPreference.getVisibility() == View.VISIBLE) {
			mRLPreference.setVisibility(View.GONE);
			reCalcRouteByPreference();
		} else if (mIsNodeBrowse) {
			mIsNodeBrowse = false;
			// The flag is cleared before the rebuild so onUpdateOrientation does not re-enter the
			// browser.
			onUpdateOrientation(mOrientation);
			for (RGRouteDetailsOutlineItemView itemView : mViewList) {
				itemView.unfocusItem();
			}
			if (mCurrentRouteIndex >= 0
					&& mCurrentRouteIndex < mViewList.size()) {
				RGRouteDetailsOutlineItemView itemView = mViewList
						.get(mCurrentRouteIndex);
				itemView.focusItem();
			}
			setupAvoidInfo(mCurrentRouteIndex);
			BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
			BNMapController.getInstance().updateLayer(13);
			if (mIsDetailOpen) {
				showRouteDetail(mCurrentRouteIndex);
			}
			updateIndicator(mCurrentRouteIndex);
			triggerRouteDetailInnerOpen(mCurrentRouteIndex);
			showParkPoiOnMap();
		} else if (mIsDetailOpen) {
			triggerRouteDetailInnerOpen(mCurrentRouteIndex);
		} else {

			// Viewing another route: the saved browse info is restored and the alternative is
			// cancelled before the guidance state machine gets the back event.
			if (mIsSeeOtherRoute) {
				mRoutePlanModel.restoreCurRouteNaviBrowseInfo();
				BNRouteGuider.getInstance().cancelOtherRoute();
				RouteGuideFSM.getInstance().run("[返回]按钮点击");
			}

			// A visible park detail is dismissed by dropping the view and rebuilding the screen;
			// only otherwise does back leave through onPageJump(1).
			if (getIsParkDetailViewVisible()) {
				mParkDetailView = null;
				resetDetailsView();
				showParkPoiOnMap();

			} else {
				statistics(false);
				if (mBNRouteDetailsListener != null) {
					mBNRouteDetailsListener.onPageJump(1, null);
				}
			}

		}
		// Returns true on every path, so the caller never treats back as unhandled.
		return true;
	}

	/**
	 * Fills the outline row from the model, asking the planner for every route first when the
	 * model has no outline data. Route 0 is focused and selected in the planner regardless of
	 * mCurrentRouteIndex; callers that keep a different index reselect it afterwards.
	 */
	private void setupRouteOutline() {
		if (mRoutePlanModel != null && mRoutePlanOutlineItemList != null
				&& mRouteOutlineLL != null) {
			if (mViewList == null) {
				mViewList = new ArrayList<RGRouteDetailsOutlineItemView>();
			} else {
				mViewList.clear();
			}
			// With 3 planned routes this fetches info for indexes 0, 1 and 2 into bundles and
			// parses them together into outline items.
			if (null == mRoutePlanModel.getRouteOutlineData()
					|| mRoutePlanModel.getRouteOutlineData().size() == 0) {
				final int routeCnt = BNRoutePlaner.getInstance().getRouteCnt();
				ArrayList<Bundle> routeResultBundle = new ArrayList<Bundle>();
				for (int index = 0; index < routeCnt; index++) {
					Bundle outlineBundle = new Bundle();
					BNRoutePlaner.getInstance().getRouteInfo(index,
							outlineBundle);
					routeResultBundle.add(outlineBundle);
				}
				mRoutePlanModel.parseRouteResultOutline(routeResultBundle);
			}
			mRoutePlanOutlineItemList.clear();
			mRoutePlanOutlineItemList.addAll(mRoutePlanModel
					.getRouteOutlineData());
			mRouteOutlineLL.removeAllViews();
			// Each item captures its own index in the final local so its listeners select the
			// right route.
			for (int i = 0; i < mRoutePlanOutlineItemList.size(); i++) {
				final int index = i;

				RoutePlanOutlineItem item = mRoutePlanOutlineItemList.get(i);
				final RGRouteDetailsOutlineItemView itemView = new RGRouteDetailsOutlineItemView(
						mActivity);
				mViewList.add(itemView);
				itemView.setData(item.getPassTimeStr(), item.getLengthStr(),
						i);
				// Equal weight 1 with MATCH_PARENT width makes all items share the row evenly.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						1f);

				// The first item's selection is pushed to the planner and the route layer is
				// redrawn right away.
				if (i == 0) {
					itemView.focusItem();
					setupAvoidInfo(index);
					BNRoutePlaner.getInstance().selectRoute(index);
					BNMapController.getInstance().updateLayer(13);
				} else {
					itemView.unfocusItem();
				}

				// Open click selects the route, moves focus to it, and toggles the detail panel;
				// if the panel was open it is refreshed first and then closed by the toggle.
				itemView.setOnOpenClick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ForbidDaulClickUtils.isFastDoubleClick()) {
							mCurrentRouteIndex = index;
							cancleCountDownTask();
							for (RGRouteDetailsOutlineItemView itemView : mViewList) {
								itemView.unfocusItem();
							}
							itemView.focusItem();
							setupAvoidInfo(index);
							BNRoutePlaner.getInstance().selectRoute(index);
							BNMapController.getInstance().updateLayer(13);
							if (mIsDetailOpen) {
								showRouteDetail(index);
							}
							updateIndicator(index);
							triggerRouteDetailInnerOpen(index);
						}

					}
				});

				// Drag-to-open behaves like the open click; a new debouncer object is created for
				// each call.
				itemView.setTragOpenListener(new RGRouteDetailsOutlineItemView.OnDragOpenListener() {

					@Override
					public void onOpen() {
						ForbidDaulClickUtilsNonStatic tools = new ForbidDaulClickUtilsNonStatic();
						if (!tools.isFastDoubleClick()) {
							mCurrentRouteIndex = index;
							cancleCountDownTask();
							for (RGRouteDetailsOutlineItemView itemView : mViewList) {
								itemView.unfocusItem();
							}
							itemView.focusItem();
							setupAvoidInfo(index);
							BNRoutePlaner.getInstance().selectRoute(index);
							BNMapController.getInstance().updateLayer(13);
							if (mIsDetailOpen) {
								showRouteDetail(index);
							}
							updateIndicator(index);
							triggerRouteDetailInnerOpen(index);
						}

					}

					// A click on the selected route only opens the panel when it is closed; a
					// click on another route switches the selection and keeps the panel's state,
					// and every accepted click is counted as a switch.
					@Override
					public void onClick() {

						ForbidDaulClickUtilsNonStatic tools = new ForbidDaulClickUtilsNonStatic();
						if (!tools.isFastDoubleClick()) {
							mStatItem.mSwitchRouteCount++;


							cancleCountDownTask();
							if (mCurrentRouteIndex == index) {
								mCurrentRouteIndex = index;
								if (mIsDetailOpen == false) {
									triggerRouteDetailInnerOpen(index);
								}
							} else {
								mCurrentRouteIndex = index;
								for (RGRouteDetailsOutlineItemView itemView : mViewList) {
									itemView.unfocusItem();
								}
								itemView.focusItem();
								setupAvoidInfo(index);
								BNRoutePlaner.getInstance().selectRoute(index);
								BNMapController.getInstance().updateLayer(13);
								if (mIsDetailOpen) {
									showRouteDetail(index);
								}
								updateIndicator(index);
							}
						}

					}

				});
				mRouteOutlineLL.addView(itemView, params);
			}
		}
	}

	/**
	 * Toggles the detail panel: opening stretches the container to MATCH_PARENT, loads the detail
	 * and hides the side panel; closing restores WRAP_CONTENT. Returns early when the detail views
	 * are missing.
	 */
	private void triggerRouteDetailInnerOpen(int routeIndex) {
		if (mDrivingTimeViewRL == null || mRouteDetailInnerLL == null) {
			return;
		}
		// Closing shows the side panel again and the start button in both orientations.
		if (mIsDetailOpen) {
			ViewGroup.LayoutParams params = mRouteDetailLL.getLayoutParams();
			params.height = LayoutParams.WRAP_CONTENT;
			mRouteDetailLL.setLayoutParams(params);
			mRouteDetailInnerLL.setVisibility(View.GONE);
			mIsDetailOpen = false;
			if (mBNRouteDetailsListener != null) {
				mBNRouteDetailsListener.onShowSidePanel();
			}
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mLocker.setBackgroundDrawable(BNStyleManager
						.getDrawable(R.drawable.nsdk_drawable_locker_pull_up));
				mStartNaviLL.setVisibility(View.VISIBLE);
			} else {
				mLocker.setBackgroundDrawable(BNStyleManager
						.getDrawable(R.drawable.nsdk_drawable_locker_pull_left));
				mStartNaviLL.setVisibility(View.VISIBLE);
			}
		} else {
			// showRouteDetail runs after mIsDetailOpen is set, so its content is ready when the
			// panel appears.
			ViewGroup.LayoutParams params = mRouteDetailLL.getLayoutParams();
			params.height = LayoutParams.MATCH_PARENT;
			mRouteDetailLL.setLayoutParams(params);
			mRouteDetailInnerLL.setVisibility(View.VISIBLE);
			mIsDetailOpen = true;
			showRouteDetail(routeIndex);
			if (mBNRouteDetailsListener != null) {
				mBNRouteDetailsListener.onHideSidePanel();
			}
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mLocker.setBackgroundDrawable(BNStyleManager
						.getDrawable(R.drawable.nsdk_drawable_locker_pull_down));
				mStartNaviLL.setVisibility(View.VISIBLE);
			} else {
				// In landscape the open panel takes the start button's place, so the button is
				// hidden until the panel closes.
				mLocker.setBackgroundDrawable(BNStyleManager
						.getDrawable(R.drawable.nsdk_drawable_locker_pull_right));
				mStartNaviLL.setVisibility(View.GONE);
			}
		}
		// Runs last so the item's indicator matches the new state; on close this also refits the
		// map.
		updateIndicator(routeIndex);
	}

	/**
	 * Asks the planner for the route's info. A result of 0 is only logged. A result of 1 is
	 * partial: a one-shot handler is installed, and when message 4170 arrives it calls this method
	 * again with mCurrentRouteIndex. Any other value is parsed into the model and shown.
	 */
	private void showRouteDetail(int routeIndex) {
		Bundle bundle = new Bundle();
		int ret = BNRoutePlaner.getInstance().getRouteInfo(routeIndex, bundle);
		if (ret == 0) {
			LogUtil.e(TAG, "step route info: error");
		} else if (ret == 1) {
			LogUtil.e(TAG, "step route info: part");
			// Notifies planner observers with (1, 1) while the rest of the route info is still
			// pending.
			BNRoutePlaner.getInstance().notifyObservers(1, 1, null);
			BNRoutePlaner.getInstance().setRouteInfoHandler(
					new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							// The handler removes itself first so later messages do not trigger it
							// again.
							BNRoutePlaner.getInstance().clearRouteInfoHandler();
							if (msg.what == 4170) {
								showRouteDetail(mCurrentRouteIndex);
							} else if (msg.what == 4173) {

							}
						}
					});
		} else {
			if (ret == 2) {
				LogUtil.e(TAG, "step route info: full");
			}
			// Parsing must come first, because the via roads, light count, toll and node list
			// below are all read back from the model.
			mRoutePlanModel.parseRouteResult(
					mActivity.getApplicationContext(), bundle);
			String viaStr = mRoutePlanModel.getMainRoads();
			if (!StringUtils.isEmpty(viaStr)) {
				mViaTv.setText(viaStr);
				mViaTitle.setVisibility(View.VISIBLE);
				mViaTv.setVisibility(View.VISIBLE);
			} else {
				mViaTv.setVisibility(View.GONE);
				mViaTitle.setVisibility(View.GONE);
			}

			// A zero or negative count hides the label rather than showing it as zero.
			int lights = mRoutePlanModel.getTrafficLightCnt();
			if (lights > 0) {
				// The count is wrapped in a colored font tag via Html.fromHtml.
				Spanned lightsSpan = Html.fromHtml("红绿灯" + "<font color=\"#ff471c\">"
						+ lights + "</font>" + "个");
				mLights.setText(lightsSpan);
				mLights.setVisibility(View.VISIBLE);
			} else {
				mLights.setVisibility(View.GONE);
			}

			int fees = mRoutePlanModel.getTollFees();
			if (fees > 0) {
				Spanned tollSpan = Html.fromHtml("收费" + "<font color=\"#ff471c\">"
						+ fees + "</font>" + "元");
				mTollTv.setText(tollSpan);
				mTollTv.setVisibility(View.VISIBLE);
			} else {
				mTollTv.setVisibility(View.GONE);
			}

			// Builds the node list from the node data just parsed for this route.
			setupRouteNode(routeIndex);

			// A null drive-info bundle hides the drive-time area; otherwise a new view replaces
			// the previous one.
			Bundle dBbundle = BNRoutePlaner.getInstance().getDriveInfo(
					routeIndex);
			if (dBbundle != null) {
				mDrivingTimeViewRL.setVisibility(View.VISIBLE);
				mDrivingTimeView = new DrivingTimeView(mActivity, routeIndex,
						dBbundle);
				mDrivingTimeViewRL.removeAllViews();
				mDrivingTimeViewRL.addView(mDrivingTimeView);
			} else {
				mDrivingTimeViewRL.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Rebuilds the node list from the model's node data, in a portrait or landscape form chosen
	 * from the current configuration.
	 */
	private void setupRouteNode(int routeIndex) {
		if (this.mRouteNodeLL != null) {
			mRouteNodeView = new RouteDetailLayout(mActivity);
			ArrayList<RoutePlanResultItem> routeDetailList = mRoutePlanModel
					.getRouteNodeData();

			mOrientation = mActivity.getResources().getConfiguration().orientation;

			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				// setDetailInf returns the layout that is then used, so the reference is
				// reassigned.
				mRouteNodeView = mRouteNodeView.setDetailInf(routeDetailList,
						true);
			} else {
				mRouteNodeView = mRouteNodeView.setDetailInf(routeDetailList,
						false);
			}
			// Tapping a node opens the node browser at the same position.
			mRouteNodeView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					setupRouteNodeBrowser(position);

				}
			});
			mRouteNodeLL.removeAllViews();
			mRouteNodeLL.addView(mRouteNodeView);
		}

	}

	/**
	 * Starts mCalcPreference from the planner's current preference, limited to the offered ids. If
	 * the model has no ids or names, the list is left unchanged.
	 */
	private void setupPreferenceList() {
		int[] idArr = mRoutePlanModel.getPrefId();
		String[] nameArr = mRoutePlanModel.getPrefStr();
		if (idArr == null || nameArr == null) {
			return;
		}
		mResultPreference = BNRoutePlaner.getInstance().getCalcPreference();
		mCalcPreference = 0;

		// With ids {1, 2, 4, 8} the union is 15.
		for (int i = 0; idArr != null && i < idArr.length; i++) {
			mCalcPreference |= idArr[i];
		}

		// Masking keeps only offered bits: union 15 with planner preference 18 gives 2.
		mCalcPreference &= mResultPreference;

		// Falls back to bit 1 so at least one row is checked.
		if (mCalcPreference == 0) {
			mCalcPreference = 1;
		}

		mPreferenceAdpter = new PreferenceAdapter(idArr, nameArr);
		mPreferenceLV.setAdapter(mPreferenceAdpter);
	}

	/**
	 * The avoid-info bar is shown with the planner's tip text only when the planner reports avoid
	 * info for that route.
	 */
	private void setupAvoidInfo(int index) {
		boolean isAvoidShow = BNRoutePlaner.getInstance().GetAvoidInfo(index);
		if (isAvoidShow) {
			String avoidInfo = BNRoutePlaner.getInstance().GetAvoidTips(index);
			mRouteAvoidLL.setVisibility(View.VISIBLE);
			mRouteAvoidTv.setText(avoidInfo);
		} else {
			mRouteAvoidLL.setVisibility(View.GONE);
		}

	}

	/**
	 * Switches to browsing the current route's nodes starting at position. It hides the detail
	 * panel, the avoid bar and the park POIs, and adds a return control whose handler restores the
	 * outline view.
	 */
	private void setupRouteNodeBrowser(int position) {
		BNStatisticsManager.getInstance().onEvent(
				BNaviModuleManager.getContext(),
				"410271",
				"410271");
		// Set before anything else so a rebuild during browsing re-enters the browser.
		mIsNodeBrowse = true;
		BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
		BNMapController.getInstance().updateLayer(13);
		mRouteItemView = new RGMMRouteItemView(mActivity, mGroupView,
				mSubViewListener, mOrientation);
		if (mRouteItemView != null) {
			mRouteItemView.show();
			mRouteItemView.requestToShowItem(position);
		}
		// The detail panel is hidden and marked closed, so leaving the browser reopens it through
		// triggerRouteDetailInnerOpen.
		mRouteDetailLL.setVisibility(View.GONE);
		mIsDetailOpen = false;
		if (mRouteAvoidLL != null) {
			mRouteAvoidLL.setVisibility(View.GONE);
		}
		hideParkPoiOnMap();

		// Landscape uses the browser view's own back control; portrait uses the browser bar with a
		// close button, distance and arrival time.
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (mStartNaviLL != null) {
				mStartNaviLL.setVisibility(View.GONE);
			}

			View backView = mRouteItemView.getBackView();
			if (backView != null) {
				backView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mIsNodeBrowse = false;
						onUpdateOrientation(mOrientation);

						for (RGRouteDetailsOutlineItemView itemView : mViewList) {
							itemView.unfocusItem();
						}
						if (mCurrentRouteIndex >= 0
								&& mCurrentRouteIndex < mViewList.size()) {
							RGRouteDetailsOutlineItemView itemView = mViewList
									.get(mCurrentRouteIndex);
							itemView.focusItem();
						}
						setupAvoidInfo(mCurrentRouteIndex);
						BNRoutePlaner.getInstance().selectRoute(
								mCurrentRouteIndex);
						BNMapController.getInstance().updateLayer(13);
						if (mIsDetailOpen) {
							showRouteDetail(mCurrentRouteIndex);
						}
						updateIndicator(mCurrentRouteIndex);
						triggerRouteDetailInnerOpen(mCurrentRouteIndex);
						showParkPoiOnMap();
					}
				});
			}
			if (this.mBtnOpenPreference != null) {
				this.mBtnOpenPreference.setVisibility(View.GONE);
			}
		} else {
			// The bar's distance and time come from the outline item of the current route, when
			// the index is within the list.
			mRouteNodeBrowserRL.setVisibility(View.VISIBLE);
			mRouteNodeBrowserRL.setBackgroundDrawable(BNStyleManager
					.getDrawable(R.drawable.nsdk_route_detial_panel));
			RelativeLayout nodeBroseBar = (RelativeLayout) mRouteNodeBrowserRL
					.findViewById(R.id.rl_route_node_browser_bar);
			ImageView closeBtn = (ImageView) mRouteNodeBrowserRL
					.findViewById(R.id.iv_close_route_browse);
			TextView distanceTv = (TextView) mRouteNodeBrowserRL
					.findViewById(R.id.tv_total_dist);
			TextView timeTv = (TextView) mRouteNodeBrowserRL
					.findViewById(R.id.tv_arrive_time);

			if (mRoutePlanOutlineItemList != null && mCurrentRouteIndex >= 0
					&& mCurrentRouteIndex < mRoutePlanOutlineItemList.size()) {
				RoutePlanOutlineItem item = mRoutePlanOutlineItemList
						.get(mCurrentRouteIndex);
				distanceTv.setText(item.getLengthStr());
				timeTv.setText(item.getPassTimeStr());
			}
			distanceTv.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_route_detial_text_main_unfocus));
			timeTv.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_route_detial_text_main_unfocus));
			// An empty listener makes the bar consume taps so they do not fall through to the map.
			if (nodeBroseBar != null) {
				nodeBroseBar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			// Same restore sequence as back during node browsing: rebuild, refocus the current
			// item, reselect it in the planner, and reopen the detail panel.
			closeBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mIsNodeBrowse = false;
					onUpdateOrientation(mOrientation);
					for (RGRouteDetailsOutlineItemView itemView : mViewList) {
						itemView.unfocusItem();
					}
					if (mCurrentRouteIndex >= 0
							&& mCurrentRouteIndex < mViewList.size()) {
						RGRouteDetailsOutlineItemView itemView = mViewList
								.get(mCurrentRouteIndex);
						itemView.focusItem();
					}
					setupAvoidInfo(mCurrentRouteIndex);
					BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
					BNMapController.getInstance().updateLayer(13);
					if (mIsDetailOpen) {
						showRouteDetail(mCurrentRouteIndex);
					}
					updateIndicator(mCurrentRouteIndex);
					triggerRouteDetailInnerOpen(mCurrentRouteIndex);
					showParkPoiOnMap();
				}
			});
		}
	}

	/**
	 * Starts guidance for mCurrentRouteIndex after its full route info is parsed. A partial result
	 * waits for message 4170 and retries, and nothing happens when no listener is set.
	 */
	private void startRealNavi() {


		if (mBNRouteDetailsListener != null) {
			Bundle bundle = new Bundle();
			int ret = BNRoutePlaner.getInstance().getRouteInfo(
					mCurrentRouteIndex, bundle);
			if (ret == 0) {
				LogUtil.e(TAG, "step route info: error");
			} else if (ret == 1) {
				LogUtil.e(TAG, "step route info: part");
				BNRoutePlaner.getInstance().notifyObservers(1, 1, null);
				BNRoutePlaner.getInstance().setRouteInfoHandler(
						new Handler(Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								BNRoutePlaner.getInstance()
										.clearRouteInfoHandler();
								if (msg.what == 4170) {
									startRealNavi();
								} else if (msg.what == 4173) {

								}
							}
						});
			} else {
				if (ret == 2) {
					LogUtil.e(TAG, "step route info: all");
				}
				mRoutePlanModel.parseRouteResult(
						mActivity.getApplicationContext(), bundle);

				// When viewing another route the listener switches to it instead of starting new
				// guidance.
				if (mIsSeeOtherRoute) {
					mBNRouteDetailsListener
							.onSwitchOtherRoute(mCurrentRouteIndex);
				} else {
					mBNRouteDetailsListener.onStartRealNavi();
				}
				// Statistics are recorded only once navigation has actually been handed to the
				// listener.
				statistics(true);
			}
		}
	}

	/**
	 * Same partial-info wait as startRealNavi, but the info is not parsed into the model before
	 * the listener is called.
	 */
	private void startNavi(boolean isAnologNavi) {
		if (mBNRouteDetailsListener != null) {
			Bundle bundle = new Bundle();
			int ret = BNRoutePlaner.getInstance().getRouteInfo(
					mCurrentRouteIndex, bundle);
			if (ret == 0) {
				LogUtil.e(TAG, "step route info: error");
			} else if (ret == 1) {
				LogUtil.e(TAG, "step route info: part");
				BNRoutePlaner.getInstance().notifyObservers(1, 1, null);
				BNRoutePlaner.getInstance().setRouteInfoHandler(
						new Handler(Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								BNRoutePlaner.getInstance()
										.clearRouteInfoHandler();
								if (msg.what == 4170) {
									startNavi(isAnologNavi);
								} else if (msg.what == 4173) {

								}
							}
						});
			} else {
				if (ret == 2) {
					LogUtil.e(TAG, "step route info: all");
				}
				// isAnologNavi is passed through unchanged; the analog button always passes true.
				mBNRouteDetailsListener.onStartNavi(isAnologNavi);
			}
		}
	}

	/**
	 * Refits the map to the route, loading route 0 into the model first when no node data exists.
	 * Unlike showRouteDetail, only a result of exactly 2 is parsed right away, and a result of 0
	 * leaves the map unchanged.
	 */
	public void initRouteDetailMapDisplay() {
		ArrayList<RoutePlanResultItem> routeitems = mRoutePlanModel
				.getRouteNodeData();
		if (routeitems == null || routeitems.size() == 0) {
			Bundle bundle = new Bundle();
			int ret = BNRoutePlaner.getInstance().getRouteInfo(0, bundle);
			if (ret == 1) {
				BNRoutePlaner.getInstance().setRouteInfoHandler(
						new Handler(Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								BNRoutePlaner.getInstance()
										.clearRouteInfoHandler();
								if (msg.what == 4170) {
									Bundle bundle = new Bundle();
									BNRoutePlaner.getInstance().getRouteInfo(0,
											bundle);
									mRoutePlanModel.parseRouteResult(
											BNaviModuleManager.getContext(),
											bundle);
									initRouteDetailMapDisplayOnce();
								} else if (msg.what == 4173) {
								}
							}
						});
			} else if (ret == 2) {
				// Route 0's data is parsed because, at this point, the model has no node data to
				// frame.
				mRoutePlanModel.parseRouteResult(
						BNaviModuleManager.getContext(), bundle);
				initRouteDetailMapDisplayOnce();
			}
		} else {
			initRouteDetailMapDisplayOnce();
		}
	}

	/**
	 * Resets map focus flags and frames the route nodes inside a screen rectangle that leaves room
	 * for the panels.
	 */
	public void initRouteDetailMapDisplayOnce() {
		mForbidRouteMapClick = false;
		mIsParkPoiFocus = false;
		BNRoutePlaner.getInstance().SetRouteSpec(false);
		BNMapController.getInstance().focusItem(13, 0, false);
		ArrayList<RoutePlanResultItem> routeitems = mRoutePlanModel
				.getRouteNodeData();
		Rect rect;
		boolean isPortrait;
		// If dip2px scales by a density of 3, a 1080x1920 screen in portrait gives 1080 by 1920 -
		// 450 = 1470.
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			int w = ScreenUtil.getInstance().getWidthPixels();
			int h = ScreenUtil.getInstance().getHeightPixels();
			h -= ScreenUtil.getInstance().dip2px(150);
			rect = new Rect(0, 0, w, h);
			isPortrait = true;
		} else {
			// Height and width pixel counts are swapped for landscape; with the same numbers, w =
			// 1920 - 390 = 1530 and h = 1080 - 150 = 930.
			int w = ScreenUtil.getInstance().getHeightPixels();
			int h = ScreenUtil.getInstance().getWidthPixels();
			w -= ScreenUtil.getInstance().dip2px(130);
			h -= ScreenUtil.getInstance().dip2px(50);
			rect = new Rect(0, 0, w, h);
			isPortrait = false;
		}
		BNMapController.getInstance().updateMapViewForRP(routeitems, rect,
				isPortrait);
	}

	/**
	 * Sets a bit and clears the bits it conflicts with: 2 clears 4 and 8, 4 or 8 clears 2, and 32
	 * clears 2, 4, 8 and 16.
	 */
	private void setPreference(int id) {
		mCalcPreference |= id;

		// Example: mCalcPreference 12 plus id 2 gives 14, then clearing 12 leaves 2.
		if (id == 2) {
			clearPreference(12);
		}
		if (id == 8 || id == 4) {
			clearPreference(2);
		}
		if (id == 32) {
			clearPreference(30);
		}

	}

	/**
	 * Clears every bit set in id, so 30 clears bits 2, 4, 8 and 16 at once.
	 */
	private void clearPreference(int id) {
		mCalcPreference &= ~id;
	}

	/**
	 * Sends the edited bitmask to the planner and recalculates with the model's route input,
	 * unless it equals the planner's current preference.
	 */
	private void reCalcRouteByPreference() {

		// Unchanged preferences skip recalculation, so closing the panel without edits costs
		// nothing.
		if (mCalcPreference == mResultPreference) {
			return;
		}
		if (mRoutePlanModel == null) {
			return;
		}
		// Bit 1 is dropped whenever it is combined with anything; 3 becomes 2.
		if ((mCalcPreference % 2) == 1) {
			clearPreference(1);
		}
		// If only bits 32 and 64 remain, or none, bit 1 is restored; 33 becomes 32 above and 33
		// again here.
		if (mCalcPreference == 0 || mCalcPreference == 32 || mCalcPreference == 64
				|| mCalcPreference == 96) {
			setPreference(1);
		}
		BNRoutePlaner.getInstance().setCalcPrference(mCalcPreference);
		// Success, failure or cancel of this recalculation arrives as message 4, 7 or 32 in
		// mRPHandler.
		BNRoutePlaner.getInstance().setPointsToCalcRoute(
				mRoutePlanModel.getRouteInput());

	}

	/**
	 * All three views must exist, though only the detail panel and start button change.
	 */
	public void setAllInfoVisibilty(int visibilty) {
		if (mRouteAvoidLL == null || mRouteDetailLL == null || mStartNaviLL == null) {
			return;
		}
		mRouteDetailLL.setVisibility(visibilty);
		mStartNaviLL.setVisibility(visibilty);
	}

	/**
	 * Callers set this while park POIs or a park detail own the map, so route taps on the map are
	 * ignored.
	 */
	public void setForbidRouteMapClick(boolean forbid) {
		LogUtil.e(TAG, "setForbidRouteMapClick  forbid = " + forbid);
		this.mForbidRouteMapClick = forbid;
	}

	/**
	 * Hands the bundle, which may be null, to the listener as page jump 2.
	 */
	private void backToHome(final Bundle bd) {
		if (mBNRouteDetailsListener != null) {
			mBNRouteDetailsListener.onPageJump(2, bd);
		}
	}

	/**
	 * Cancels any running countdown, then starts a new one only on the first call or after
	 * mRPHandler resets the flag. When viewing another route it just hides the label.
	 */
	public void startNaviCountDown(int count) {
		if (!mIsSeeOtherRoute) {
			mIsCountDowning = true;
			// Only one task may run, so a live one is cancelled before a new one is started.
			if (mCountDownTask != null && !mCountDownTask.isCancelled()) {
				mCountDownTask.cancelCountDown();
			}
			if (mIsFisrtCountDown) {
				mCountDownTask = new NaviCountDownTask();
				mCountDownTask.execute(count);
				if (mStartNaviTextView != null) {
					mStartNaviTextView.setVisibility(View.VISIBLE);
				}
			}
			// Cleared even when no task was created, so later rebuilds do not restart the
			// countdown.
			mIsFisrtCountDown = false;
		} else {
			// No countdown runs when viewing another route, so its label stays hidden.
			if (mStartNaviTextView != null) {
				mStartNaviTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Idempotent: after the first call mIsCountDowning is false, so further calls do nothing.
	 */
	public void cancleCountDownTask() {
		if (mIsCountDowning) {
			if (mCountDownTask != null && !mCountDownTask.isCancelled()) {
				mCountDownTask.cancelCountDown();
				mCountDownTask = null;
			}
			mIsCountDowning = false;
			if (mStartNaviTextView != null) {
				mStartNaviTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Updates the open-state indicator of the item at index. While the panel is closed it also
	 * refits the map; out-of-range indexes are ignored.
	 */
	public void updateIndicator(int index) {
		if (mViewList == null || index < 0 || index >= mViewList.size()) {
			return;
		}
		RGRouteDetailsOutlineItemView view = mViewList.get(index);
		if (view != null) {
			view.triggerOpen(mIsDetailOpen);
		}
		// Map fitting happens only while the panel is closed.
		if (!mIsDetailOpen) {
			initRouteDetailMapDisplay();
		}
	}

	/**
	 * Selects the route at commandIndex and starts real navigation on it, unfocusing the other
	 * items. Only 0 to 2 are accepted; an index within that range but past the list still returns
	 * true without selecting anything.
	 */
	private boolean chooseRoute(int commandIndex) {
		if (mViewList != null && commandIndex <= 2 && commandIndex >= 0) {
			for (int cnt = 0; cnt < mViewList.size(); cnt++) {
				RGRouteDetailsOutlineItemView view = mViewList.get(cnt);
				// A null view stops the loop and returns false, leaving items before it unfocused.
				if (view == null) {
					return false;
				}
				if (cnt == commandIndex) {
					mCurrentRouteIndex = commandIndex;
					cancleCountDownTask();
					view.focusItem();
					setupAvoidInfo(commandIndex);
					BNRoutePlaner.getInstance().selectRoute(commandIndex);
					BNMapController.getInstance().updateLayer(13);
					if (mIsDetailOpen) {
						showRouteDetail(commandIndex);
					}
					// Navigation starts as part of the choice, so a voice command both selects the
					// route and starts guidance on it.
					startRealNavi();
				} else {
					view.unfocusItem();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the views and then restores focus, planner selection and panel content for
	 * mCurrentRouteIndex, since the rebuild focuses route 0.
	 */
	public void resetDetailsView() {
		onUpdateOrientation(mOrientation);
		for (RGRouteDetailsOutlineItemView itemView : mViewList) {
			itemView.unfocusItem();
		}
		if (mCurrentRouteIndex >= 0 && mCurrentRouteIndex < mViewList.size()) {
			RGRouteDetailsOutlineItemView itemView = mViewList
					.get(mCurrentRouteIndex);
			itemView.focusItem();
		}
		setupAvoidInfo(mCurrentRouteIndex);
		BNRoutePlaner.getInstance().selectRoute(mCurrentRouteIndex);
		BNMapController.getInstance().updateLayer(13);
		if (mIsDetailOpen) {
			showRouteDetail(mCurrentRouteIndex);
		}
		updateIndicator(mCurrentRouteIndex);
	}

	public boolean onVoiceCommand(int type, int subType, int arg1,
			Object arg2, boolean needResponse) {
		boolean ret = false;
		if (type == 3 && subType == 3) {
			// Example: arg1 22 maps to route index 1; the response is 1 when chooseRoute accepts
			// the index and 2 otherwise.
			ret = true;
			// the spoken route number arrives offset by 21
			if (chooseRoute(arg1 - 21)) {
				BNVoiceCommandController.getInstance()
						.commonVoiceCommandResponse(type, 1);
			} else {
				BNVoiceCommandController.getInstance()
						.commonVoiceCommandResponse(type, 2);
			}
		}
		return ret;
	}

	/**
	 * Fills the shared route-plan statistic with outcome, index, route count and end time, then
	 * sends it. Pass time and length are added only when the index is in range.
	 */
	private void statistics(boolean startNavi) {
		mStatItem.mStartNavi = startNavi;
		mStatItem.mRouteIndex = mCurrentRouteIndex;
		mStatItem.mRouteCount = mRoutePlanOutlineItemList.size();
		mStatItem.mRouteSwitchEndTime = SystemClock.elapsedRealtime();

		NaviStatItem.getInstance().setStartNaviFrom(1);
		if (mRoutePlanOutlineItemList != null && mCurrentRouteIndex >= 0
				&& mCurrentRouteIndex < mRoutePlanOutlineItemList.size()) {
			RoutePlanOutlineItem item = mRoutePlanOutlineItemList.get(mCurrentRouteIndex);
			if (item != null) {
				NaviStatItem.getInstance().setRoutePlanTimeAndDist(
						item.getPassTime(), item.getLength());
				mStatItem.setRoutePlanTimeAndDist(item.getPassTime(), item.getLength());
			}
		}
		mStatItem.onEvent();
	}

	/**
	 * Shows the park-focus button, whose click toggles the map between the parking POIs and the
	 * route. Does nothing without a root view or when viewing another route.
	 */
	public void showParkButton() {
		if (mGroupView == null || mIsSeeOtherRoute) {
			return;
		}
		BNStatisticsManager.getInstance().onEvent(
				BNaviModuleManager.getContext(),
				"410321",
				"410321");
		// Set before the lookup so a later rebuild restores the button even if it was not found
		// here.
		this.mHasParkPoi = true;
		mParkFocuseBtn = mGroupView.findViewById(R.id.btn_park_focuse);
		if (mParkFocuseBtn != null) {
			mParkFocuseBtn.setVisibility(View.VISIBLE);
			mParkFocuseBtn.setBackgroundDrawable(BNStyleManager
					.getDrawable(R.drawable.nsdk_drawable_rg_park_focuse));
			mParkFocuseBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A second click returns to the route framing; the first frames the parking
					// POIs.
					if (mIsParkPoiFocus) {
						mIsParkPoiFocus = false;
						initRouteDetailMapDisplayOnce();
					} else {
						BNStatisticsManager.getInstance()
								.onEvent(
										BNaviModuleManager.getContext(),
										"410322",
										"410322");
						focusParkMap();
					}
					cancleCountDownTask();
				}
			});
		}

	}

	public void hideParkButton() {
		if (mParkFocuseBtn != null) {
			mParkFocuseBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the parking POIs on the background layer and frames them with the destination. Returns
	 * without changes when the model holds no parking POIs.
	 */
	private void focusParkMap() {

		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
				.getInstance().getModel("PoiSearchModel");
		ArrayList<SearchParkPoi> mParkPoiList = poiSearchModel.getSearchParkPoi();
		if (mParkPoiList == null || mParkPoiList.size() == 0) {
			return;
		}

		// Route taps on the map are disabled once POIs take focus, until
		// initRouteDetailMapDisplayOnce clears it.
		setForbidRouteMapClick(true);

		mIsParkPoiFocus = true;
		BNMapController.getInstance().showLayer(4, true);

		ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
		// Only guide points are collected here; the destination is appended further down.
		for (SearchParkPoi poi : mParkPoiList) {
			geoPoints.add(poi.mGuidePoint);
		}

		BNPoiSearcher.getInstance().updateBkgCache(geoPoints, 2);
		BNMapController.getInstance().updateLayer(4);
		BNMapController.getInstance().showLayer(4, true);

		BNRouteGuider.getInstance().setBrowseStatus(true);

		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
				.getInstance().getModel("RoutePlanModel");
		if (routePlanModel != null) {
			ArrayList<RoutePlanNode> list = routePlanModel.getRouteInput();
			GeoPoint endPoint = null;
			if (list != null && list.size() > 0) {
				RoutePlanNode node = list.get(list.size() - 1);
				if (node != null) {
					endPoint = node.mGeoPoint;
				}
			}
			// The destination is the last node of the route input, when that node exists.
			if (endPoint != null) {
				geoPoints.add(endPoint);
			}

			// One POI at the same coordinates as the destination returns before framing, so the
			// map is not refit for that single spot.
			if (geoPoints.size() == 2) {
				GeoPoint point1 = geoPoints.get(0);
				GeoPoint point2 = geoPoints.get(1);
				if (point1 != null && point2 != null) {
					if (point1.getLatitudeE6() == point2.getLatitudeE6()
							&& point1.getLongitudeE6() == point2.getLongitudeE6()) {
						return;
					}
				}
			}

			// Portrait leaves 190 dp at the bottom; landscape swaps the pixel counts and leaves
			// 250 dp at the side.
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				Rect rect = new Rect(
						0,
						0,
						ScreenUtil.getInstance().getWidthPixels(),
						ScreenUtil.getInstance().getHeightPixels()
								- ScreenUtil.getInstance().dip2px(190));
				BNMapController.getInstance().updateMapViewWithGeoPoints(
						geoPoints, rect, true);
			} else {
				int w = ScreenUtil.getInstance().getHeightPixels();
				int h = ScreenUtil.getInstance().getWidthPixels();
				w -= ScreenUtil.getInstance().dip2px(250);
				Rect rect = new Rect(0, 0, w, h);
				BNMapController.getInstance().updateMapViewWithGeoPoints(
						geoPoints, rect, false);
			}
		}
	}

	/**
	 * Handles a tap on a parking POI in the background layer by opening its detail, or by moving
	 * an already visible detail to that POI.
	 */
	private void handleClickPoiBkgLayer(MapItem arg) {

		// Taps within 500 ms of the previous one are dropped.
		if (ForbidDaulClickUtils.isFastDoubleClick(500L)) {
			return;
		}
		BNStatisticsManager.getInstance().onEvent(
				BNaviModuleManager.getContext(),
				"410323",
				"410323");
		if (arg != null) {
			// The POI index is recovered from the map item's uid by the POI searcher.
			int id = BNPoiSearcher.getInstance().parseBkgLayerId(arg.mUid);
			if (mParkDetailView != null && getIsParkDetailViewVisible()) {
				mParkDetailView.setCurrentItem(id);
			} else {
				showParkDetail(id);
			}

		}
	}

	/**
	 * Visible means the view exists, is VISIBLE itself and is actually shown with all of its
	 * ancestors.
	 */
	private boolean getIsParkDetailViewVisible() {
		return mParkDetailView != null
				&& mParkDetailView.getVisibility() == View.VISIBLE
				&& mParkDetailView.isShown();
	}

	/**
	 * Replaces the route panels with a new park detail at index id: it hides the route layer and
	 * buttons and frames the POIs. Does nothing when the container is not in the current tree.
	 */
	private void showParkDetail(int id) {
		if (mGroupView != null) {
			setForbidRouteMapClick(true);

			LinearLayout parkContainerLL = (LinearLayout) mGroupView
					.findViewById(R.id.ll_park_detail_container);
			ImageView prefenceBtn = (ImageView) mGroupView
					.findViewById(R.id.right_imageview);

			if (parkContainerLL != null) {
				if (prefenceBtn != null) {
					prefenceBtn.setVisibility(View.GONE);
				}
				// Layer 13 is hidden here and shown again by showLayer in initViews when the views
				// are rebuilt.
				BNMapController.getInstance().showLayer(13, false);
				focusParkMap();
				if (mParkFocuseBtn != null) {
					mParkFocuseBtn.setVisibility(View.GONE);
				}
				parkContainerLL.setVisibility(View.VISIBLE);
				setAllInfoVisibilty(View.GONE);
				// A new detail view is created on every call; callers hide or remove the old one
				// first.
				mParkDetailView = new ParkDetailView(mActivity, false);
				parkContainerLL.addView(mParkDetailView);
				mParkDetailView.setCurrentItem(id);
				mParkDetailView
						.setParkDetailViewListener(new ParkDetailView.IParkDetailViewListener() {
							@Override
							public void stopCalcDown() {
							}

							@Override
							public void startCalcRoute() {
								RGParkPointModel.getInstance().setCanParkPoiShow(
										false);
							}
						});

				BNStatisticsManager.getInstance().onEvent(
						BNaviModuleManager.getContext(),
						"410366",
						"410366");
			}
		}
	}

	/**
	 * Restores the route panels and detaches the detail view but keeps the mParkDetailView
	 * reference; callers null it when needed.
	 */
	private void hideParkDetail() {
		LinearLayout parkContainerLL = (LinearLayout) mGroupView
				.findViewById(R.id.ll_park_detail_container);
		if (parkContainerLL != null) {
			parkContainerLL.setVisibility(View.GONE);
			setAllInfoVisibilty(View.VISIBLE);
			parkContainerLL.removeView(mParkDetailView);
		}
	}

	/**
	 * After a recalculation the old park detail and POI layer no longer apply, so both are
	 * cleared.
	 */
	private void clearParkDetailAfterReCalc() {
		hideParkDetail();
		mParkDetailView = null;
		BNPoiSearcher.getInstance().clearBkgCache();
		BNMapController.getInstance().updateLayer(4);
		BNMapController.getInstance().showLayer(4, false);

	}

	/**
	 * Draws the parking POIs on layer 4 without changing the map framing; skipped when viewing
	 * another route or when no POIs exist.
	 */
	public void showParkPoiOnMap() {
		if (mIsSeeOtherRoute) {
			return;
		}
		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
				.getInstance().getModel("PoiSearchModel");
		ArrayList<SearchParkPoi> mParkPoiList = poiSearchModel.getSearchParkPoi();
		if (mParkPoiList == null || mParkPoiList.size() == 0) {
			LogUtil.e(TAG, "searchAroundPark Result size is zero");
			return;
		}

		ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
		for (SearchParkPoi poi : mParkPoiList) {
			geoPoints.add(poi.mGuidePoint);
		}

		BNPoiSearcher.getInstance().updateBkgCache(geoPoints, 2);
		BNMapController.getInstance().updateLayer(4);
		BNMapController.getInstance().showLayer(4, true);
	}

	/**
	 * Empties the background cache before redrawing layer 4, then hides that layer.
	 */
	public void hideParkPoiOnMap() {
		BNPoiSearcher.getInstance().clearBkgCache();
		BNMapController.getInstance().updateLayer(4);
		BNMapController.getInstance().showLayer(4, false);
	}

	/**
	 * Planner results on the main thread: 4 is logged as success, 7 as failure and 32 as
	 * cancellation; failure and cancel both leave through backToHome(null).
	 */
	private Handler mRPHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4: {
				LogUtil.e(TAG, "onRoutePlanSuccess");
				// The flag is set so the next startNaviCountDown creates a task for the new
				// routes.
				mIsFisrtCountDown = true;
				clearParkDetailAfterReCalc();
				startNaviCountDown(NAVI_COUNT_DOWN_TIME);
				// Set again so the startNaviCountDown inside onUpdateOrientation also runs,
				// replacing the task just started with a fresh one.
				mIsFisrtCountDown = true;
				onUpdateOrientation(mOrientation);
				// The park button is hidden because the POIs belonged to the previous routes.
				mHasParkPoi = false;
				hideParkButton();
				if (mBNRouteDetailsListener != null) {
					mBNRouteDetailsListener.onUpdate(2, 0, 0, null);
				}
			}
				break;
			case 7: {
				LogUtil.e(TAG, "onRoutePlanFail");
				backToHome(null);
			}
				break;
			case 32: {
				LogUtil.e(TAG, "onRoutePlanCanceled");
				backToHome(null);
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Map events of type 1: 265 is a tap on a parking POI and 278 is a tap on a route, whose item
	 * id becomes the selected route index.
	 */
	private BNMapObserver mBNMapObserver = new BNMapObserver() {
		@Override
		public void update(BNSubject o, int type, int event, Object arg) {
			if (1 == type) {
				switch (event) {
				case 265:
					handleClickPoiBkgLayer((MapItem) arg);
					break;
				case 278:
					if (!mForbidRouteMapClick) {
						MapItem item = (MapItem) arg;
						int index = item.mItemID;
						// The map's item id is used directly as the route index; focusing its item
						// is skipped when it is out of range, but the planner still receives it.
						mCurrentRouteIndex = index;
						cancleCountDownTask();
						for (RGRouteDetailsOutlineItemView itemView : mViewList) {
							itemView.unfocusItem();
						}
						if (mViewList != null && index >= 0
								&& index < mViewList.size()) {
							RGRouteDetailsOutlineItemView currentItem = mViewList
									.get(index);
							currentItem.focusItem();
						}
						setupAvoidInfo(index);
						BNRoutePlaner.getInstance().selectRoute(index);
						BNMapController.getInstance().updateLayer(13);
						updateIndicator(mCurrentRouteIndex);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Both a single tap and a fling on the locker stop the countdown and toggle the detail panel;
	 * returning false leaves the event unconsumed by the detector.
	 */
	class MyOnGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			cancleCountDownTask();
			triggerRouteDetailInnerOpen(mCurrentRouteIndex);
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			cancleCountDownTask();
			triggerRouteDetailInnerOpen(mCurrentRouteIndex);
			return false;
		}

	}

	/**
	 * Runs the navigation countdown off the main thread, publishing the remaining seconds once per
	 * second, and starts real navigation when it ends without cancellation.
	 */
	private class NaviCountDownTask extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {

			// With 10, ticks 10 down to 1 are published, about a second apart, and the loop ends
			// after roughly ten seconds.
			int secs = params[0];
			while (secs > 0 && !isCancelled()) {
				publishProgress(secs);
				try {
					// An interrupt from cancel(true) is swallowed; the next isCancelled check then
					// ends the loop.
					Thread.sleep(1000);
				} catch (InterruptedException ignore) {
				}
				secs--;
			}

			return null;
		}

		/**
		 * Runs on the main thread, formatting the remaining seconds into the start-button label.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {

			if (mStartNaviTextView != null && mActivity != null) {
				mStartNaviTextView
						.setText(JarUtils
								.getResources()
								.getString(
										R.string.nsdk_string_start_navi_count_down,
										progress[0]));
			}

		}

		/**
		 * Skipped once cancelled, so a touch or manual start during the countdown prevents a
		 * second navigation start.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (!this.isCancelled() && mActivity != null) {
				startRealNavi();
			}
		}

		/**
		 * Clears the label first, then cancels with interrupt so a sleeping loop wakes and exits.
		 */
		public void cancelCountDown() {
			if (mStartNaviTextView != null && mActivity != null) {
				mStartNaviTextView.setText("");
			}
			cancel(true);
		}
	}

}
