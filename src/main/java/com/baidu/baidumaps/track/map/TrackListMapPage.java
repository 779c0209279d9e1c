/*
 * Shows one saved track record on the map: either a single location point or a car, walk or custom
 * trip, with a bottom panel of details, a top menu for share, delete and rename, and prev/next
 * buttons. onViewCreated inflates the map, suspends its other layers, binds the views, then builds
 * the drawer and the TrackListMapPresenter and starts it. Display results arrive as messages on
 * the public PageHandler, while delete and rename results come back as EventBus TrackEvents. The
 * presenter's focus model and currentNavi together decide which record the menu actions use. The
 * focus model is always checked first.
 */
package com.baidu.baidumaps.track.map;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.baidumaps.track.map.click.MapClickListener;
import com.baidu.baidumaps.track.map.click.MapPoint;
import com.baidu.baidumaps.track.map.overlay.draw.MapLayerSwitcher;
import com.baidu.baidumaps.track.map.collect.TrackListMapPresenter;
import com.baidu.baidumaps.track.model.BaseTrackModel;
import com.baidu.baidumaps.track.model.LocationModel;
import com.baidu.baidumaps.track.model.TrackDataStore;
import com.baidu.baidumaps.track.model.TrackShareHelper;
import com.baidu.baidumaps.track.navi.NaviTrackMapper;
import com.baidu.baidumaps.track.navi.TrackNaviModel;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.baidumaps.track.widget.TrackRenameManager;
import com.baidu.entity.pb.TrackList;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

/**
 * Registered under the MapsActivity task; the page itself is the click listener for most of its
 * controls, dispatched by view id in onClick.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TrackListMapPage extends BasePage implements View.OnClickListener {

	/**
	 * Public so outside code can post display results to it; messages 0 to 3 are removed in
	 * onDestroyView so none runs after teardown.
	 */
	public PageHandler handler = new PageHandler(this);

	private DefaultMapLayout mapLayout;
	/**
	 * Paired calls: suspendLayers in onViewCreated, restoreLayout and resumeLayers in
	 * onDestroyView.
	 */
	private MapLayerSwitcher mapLayer = new MapLayerSwitcher();

	public View rootView;

	// 点击事件
	private MapClickListener mapViewListener;

	/**
	 * Its visibility is the menu's only open/closed state; toggleMenu hides the map's zoom and
	 * scale controls whenever it is shown.
	 */
	private View menuLayout; // 右上菜单
	private View bottomPanel; // 底部整个panel
	/**
	 * Its visibility tells the bar switcher which way to toggle: visible means the next click
	 * collapses the panel.
	 */
	private View userPanel; // 用户输入

	// 右上菜单
	public TextView titleText; // 标题

	// 底部标题栏
	private View userPanelAnim;
	/**
	 * Holds the four number/title/unit statistic slots that showNaviInfo fills per trip type.
	 */
	private View bottomNaviShare; // 纯导航显示
	private TextView userTitle;
	private TextView userDesc; // 用户输入
	/**
	 * Visible only in trip mode (set by showNaviInfo, hidden by showLocation), so it also gates
	 * the collapse/expand click.
	 */
	private View barSwitcher;// 标题切换
	private ImageView switcherIcon;// 上下箭头
	private View marginLeft;
	private View btnLeft;
	private View btnRight; // 切换按钮
	private ImageView barIcon; // 图标

	/**
	 * naviPanel and rlLocPanel are swapped as a pair: trip mode shows naviPanel, location mode
	 * shows rlLocPanel.
	 */
	private View naviPanel;
	private TextView naviStartText, naviEndText; // 导航
	// 控制上下轨迹
	private TrackListMapPresenter listController;

	private View rlLocPanel;

	private TextView locAddrText;
	private TextView locTimeText; // 只显示位置
	private TextView naviTimeText;// 导航时间

	private TextView num1Text, num2Text, num3Text, num4Text; // 数字
	private TextView title1Text, title2Text, title3Text, title4Text; // 里程
	private TextView desc1Text, desc2Text, desc3Text, desc4Text; // 单位

	/**
	 * Set only by handler message 0; cleared when a location is shown, after a delete, on message
	 * 2 or unknown codes, and on destroy. Actions fall back to it only when the presenter has no
	 * focus model.
	 */
	private TrackNaviModel currentNavi; // 当前的导航记录
	/**
	 * Kept so onDestroyView can dismiss a still-open delete confirmation.
	 */
	private BMAlertDialog confirmDialog = null; // 对话框

	// 重命名
	private TrackRenameManager trackPanel = TrackRenameManager.getInstance();

	// 分享工具类
	private TrackShareHelper shareHelper = new TrackShareHelper();

	public NaviTrackMapper drawer; // 轨迹绘制

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.track_listmap_page, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registration routes TrackEvent and ShareEvent results to the onEventMainThread methods;
		// unregistered in onDestroyView.
		EventBus.getDefault().register(this);

		trackPanel.attachContext(getActivity());

		ViewStub viewStub = (ViewStub) rootView
				.findViewById(R.id.map_layout_stub);
		if (viewStub != null) {
			mapLayout = (DefaultMapLayout) viewStub.inflate();
			if (mapLayout != null) {
				mapLayout.setActivity(getActivity());
				mapLayout.setPageTag("TrackListMapPG");
			}
		}

		mapViewListener = new MapClickListener();
		mapLayout.setMapViewListener(mapViewListener);
		mapLayer.attachLayout(mapLayout);
		// Other map layers stay suspended for as long as this page is shown.
		mapLayer.suspendLayers();

		// Views must be bound before the presenter exists, because results it produces are
		// rendered into these fields.
		initViews();

		// The drawer and presenter are built after initViews because the presenter renders into
		// the views found there. The click listener gets the controller before startTrail starts
		// the first display.
		drawer = new NaviTrackMapper();
		// Starts from an empty drawer so points from an earlier display are not drawn.
		drawer.clearPoints();
		listController = new TrackListMapPresenter(this);
		mapViewListener.setController(listController);
		currentNavi = null;

		// Reset first so startTrail begins from a clean presenter state.
		listController.reset();
		listController.startTrail();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		this.trackPanel.detachContext();
		// Removing pending messages keeps a late result from touching views that are being torn
		// down, for example by calling showNaviInfo.
		handler.removeMessages(1);
		handler.removeMessages(0);
		handler.removeMessages(2);
		handler.removeMessages(3);
		// toggleMenu or toggleBottomPanel may have left these controls invisible, so they are
		// shown again before the layout is handed back.
		mapLayout.findViewById(R.id.zoom_in).setVisibility(View.VISIBLE);
		mapLayout.findViewById(R.id.zoom_out).setVisibility(View.VISIBLE);
		mapLayout.findViewById(R.id.map_scale_container).setVisibility(
				View.VISIBLE);
		mapLayer.restoreLayout();
		mapLayer.resumeLayers();

		MProgressDialog.dismiss();
		dismissDialog();
		shareHelper.reset();

		// Order: reset and stop the presenter, clear the drawn track, then detach the presenter
		// from the click listener so map taps no longer reach it.
		if (listController != null) {
			listController.reset();
			listController.stopTrail(); // 释放资源
		}

		if (drawer != null) {
			drawer.clearAll();
		}
		if (mapViewListener != null) {
			mapViewListener.clearController();
		}
		currentNavi = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hands any result returned by the rename screen to the rename manager each time the page
		// resumes.
		trackPanel.onRenameResult(getBackwardArguments());
	}

	@Override
	public boolean shouldOverrideRequestedOrientation() {
		return true;
	}

	@Override
	public int getDefaultRequestedOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_topbar_right_map: // 右上更多
		case R.id.rl_menu: // 菜单收回
			toggleMenu();
			break;
		case R.id.tv_share: // 分享
			toggleMenu();
			// Sharing needs a network. A focused location is shared first. Otherwise only a car,
			// walk or custom trip is shared; any other trip type does nothing and shows no
			// message.
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				if (listController.getFocusModel() != null) {
					shareHelper.share(listController.getFocusModel(),
							getActivity());
				} else if (currentNavi != null) { // 只能分享三种
					if (currentNavi.type == TrackNaviModel.NaviType.CAR
							|| currentNavi.type == TrackNaviModel.NaviType.WALK
							|| currentNavi.type == TrackNaviModel.NaviType.CUSTOM) {
						shareHelper.share(currentNavi, getActivity());
					}
				} else {
					MToast.show(getActivity(), "数据错误，分享失败");
				}
			} else
				MToast.show(getActivity(), "网络未连接");
			break;
		case R.id.ll_bar_switcher: // 标题栏切换
		case R.id.ll_barcontent: // 仅位置需要转换
			// showLocation hides barSwitcher, so in location mode clicks on the bar content do
			// nothing. In trip mode a visible user panel means collapse (true), a hidden one means
			// expand (false).
			if (barSwitcher.getVisibility() == View.VISIBLE) { // 只针对导航
				if (userPanel.getVisibility() == View.VISIBLE) {
					toggleBottomPanel(true);
				} else {
					toggleBottomPanel(false);
				}
			}
			break;
		case R.id.btn_left:
			listController.showPrevious(); // 上一张
			break;
		case R.id.btn_right:
			listController.showNext(); // 下一张
			break;
		case R.id.ll_loc_navi: // 以一个短点导航
			if (listController.getFocusModel() != null) {
				TrackList.Location loc = listController.getFocusModel().getLocation();
				if (loc != null) {
					// MapPoint takes longitude first, then latitude.
					MapPoint mp = new MapPoint(Double.valueOf(loc.getLng())
							.doubleValue(), Double.valueOf(loc.getLat())
							.doubleValue());
					TrackListMapPresenter.goThere(mp,
							listController.getLocationTitle(loc),
							this.getActivity());
				}
			}
			break;
		case R.id.tv_delete: // 删除
		{
			toggleMenu(); // 先收起菜单
			// On success paths the listener returns with the progress dialog still up; it is
			// dismissed when the delete TrackEvent (type 6) arrives. Every unmatched case falls
			// through to dismiss and an error toast, including a focus model with no location.
			DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					MProgressDialog.show(getActivity(), "", "正在删除该条记录...");

					if (listController.getFocusModel() != null) {
						LocationModel model = listController.getFocusModel();
						if (model.getLocation() != null) {
							// The Object cast makes the call resolve to an updateTrack overload
							// taking Object, unlike the trip branches below.
							TrackManager.getInstance().updateTrack((Object) model);
							return;
						}
					} else if (currentNavi != null) {
						if (currentNavi.type == TrackNaviModel.NaviType.CAR
								&& currentNavi.carSummary != null
								&& currentNavi.carSummary.model != null) {
							if (currentNavi.carSummary.model.getCarNavi() != null) {
								TrackManager.getInstance().updateTrack(
										currentNavi.carSummary.model);
								return; // 车
							}
						} else if (currentNavi.type == TrackNaviModel.NaviType.WALK
								&& currentNavi.walkSummary != null
								&& currentNavi.walkSummary.model != null) {
							if (currentNavi.walkSummary.model.getWalkNavi() != null) {
								TrackManager.getInstance().updateTrack(
										currentNavi.walkSummary.model);
								return; // 步行
							}
						} else if (currentNavi.type == TrackNaviModel.NaviType.CUSTOM
								&& currentNavi.customSummary != null
								&& currentNavi.customSummary.model != null) {
							if (currentNavi.customSummary.model.getCustom() != null) {
								TrackManager.getInstance().updateTrack(
										currentNavi.customSummary.model);
								return; // 自定义
							}
						}
					}
					MProgressDialog.dismiss();
					MToast.show(getActivity(), "数据错误，删除失败");
				}
			};

			confirmDialog = new BMAlertDialog.Builder(getActivity())
					.setTitle("删除").setMessage("确认要删除这条记录？")
					.setPositiveButton(R.string.dlg_ok, okButtonListener)
					.setNegativeButton(R.string.dlg_cancel, null).create();
			confirmDialog.show();
			break;
		}
		case R.id.tv_rename: // 重命名
		{
			toggleMenu(); // 先收起菜单

			// Target choice mirrors delete: focused location first, then the summary model of a
			// car, walk or custom trip whose summary and model are non-null.
			Object p = null;
			if (listController.getFocusModel() != null) {
				p = listController.getFocusModel();
			} else if (currentNavi != null) {
				if (currentNavi.type == TrackNaviModel.NaviType.CAR
						&& currentNavi.carSummary != null
						&& currentNavi.carSummary.model != null) {
					p = currentNavi.carSummary.model;
				} else if (currentNavi.type == TrackNaviModel.NaviType.WALK
						&& currentNavi.walkSummary != null
						&& currentNavi.walkSummary.model != null) {
					p = currentNavi.walkSummary.model;
				} else if (currentNavi.type == TrackNaviModel.NaviType.CUSTOM
						&& currentNavi.customSummary != null
						&& currentNavi.customSummary.model != null) {
					p = currentNavi.customSummary.model;
				}
			}

			if (p == null) { // 不应出现
				MToast.show(getActivity(), "数据错误，删除失败");
				break;
			}

			trackPanel.rename(p);

			break;
		}
		}
	}

	/**
	 * Binds every view and wires this page as click listener. Each text is cleared so layout
	 * placeholder text never shows before the first result arrives.
	 */
	private void initViews() {
		titleText = ((TextView) rootView
				.findViewById(R.id.tv_topbar_middle_detail));
		titleText.setText("");

		rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
		rootView.findViewById(R.id.tv_topbar_right_map).setOnClickListener(
				this);
		rootView.findViewById(R.id.rl_menu).setOnClickListener(this);
		menuLayout = rootView.findViewById(R.id.rl_menu);

		rootView.findViewById(R.id.tv_delete).setOnClickListener(this);
		rootView.findViewById(R.id.tv_rename).setOnClickListener(this);

		rootView.findViewById(R.id.tv_share).setOnClickListener(this);

		userPanel = rootView.findViewById(R.id.ll_user_panel); // 底部面板
		userPanelAnim = rootView.findViewById(R.id.ll_user_panel_anim); // 标题
		userTitle = (TextView) rootView.findViewById(R.id.tv_user_title);
		userDesc = (TextView) rootView.findViewById(R.id.tv_user_desc);
		userTitle.setText("");
		userDesc.setText("");

		bottomPanel = rootView.findViewById(R.id.ll_bottom_panel);
		barSwitcher = rootView.findViewById(R.id.ll_bar_switcher);
		barSwitcher.setOnClickListener(this);
		switcherIcon = (ImageView) rootView
				.findViewById(R.id.iv_switcher_icon);

		marginLeft = rootView.findViewById(R.id.v_margin_left);
		rootView.findViewById(R.id.ll_barcontent).setOnClickListener(this); // 兼容位置
		btnLeft = rootView.findViewById(R.id.btn_left);
		btnRight = rootView.findViewById(R.id.btn_right);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		barIcon = (ImageView) rootView.findViewById(R.id.iv_baricon); // 标题图标

		naviPanel = rootView.findViewById(R.id.rl_navi_panel);
		naviStartText = (TextView) rootView.findViewById(R.id.tv_navi_start);
		naviEndText = (TextView) rootView.findViewById(R.id.tv_navi_end);

		rlLocPanel = rootView.findViewById(R.id.rl_loc_panel);
		locAddrText = (TextView) rootView.findViewById(R.id.tv_loc_addr);
		rootView.findViewById(R.id.ll_loc_navi).setOnClickListener(this);
		locTimeText = (TextView) rootView.findViewById(R.id.tv_loc_time);
		naviTimeText = (TextView) rootView.findViewById(R.id.tv_navi_time);

		bottomNaviShare = rootView.findViewById(R.id.ll_bottom_navishare);
		// The shared navi-share layout's top line and default share area are hidden; only the
		// statistic slots are used here.
		bottomNaviShare.findViewById(R.id.v_top_line).setVisibility(View.GONE);
		bottomNaviShare.findViewById(R.id.ll_default_share).setVisibility(
				View.GONE);

		num1Text = (TextView) bottomNaviShare.findViewById(R.id.tv_num_1);
		num2Text = (TextView) bottomNaviShare.findViewById(R.id.tv_num_2);
		num3Text = (TextView) bottomNaviShare.findViewById(R.id.tv_num_3);
		num4Text = (TextView) bottomNaviShare.findViewById(R.id.tv_num_4);
		title1Text = (TextView) bottomNaviShare.findViewById(R.id.tv_title_1);
		title2Text = (TextView) bottomNaviShare.findViewById(R.id.tv_title_2);
		title3Text = (TextView) bottomNaviShare.findViewById(R.id.tv_title_3);
		title4Text = (TextView) bottomNaviShare.findViewById(R.id.tv_title_4);
		desc1Text = (TextView) bottomNaviShare.findViewById(R.id.tv_desc_1);
		desc2Text = (TextView) bottomNaviShare.findViewById(R.id.tv_desc_2);
		desc3Text = (TextView) bottomNaviShare.findViewById(R.id.tv_desc_3);
		desc4Text = (TextView) bottomNaviShare.findViewById(R.id.tv_desc_4);

		num1Text.setText("");
		num2Text.setText("");
		num3Text.setText("");
		num4Text.setText("");
		title1Text.setText("");
		title2Text.setText("");
		title3Text.setText("");
		title4Text.setText("");
		desc1Text.setText("");
		desc2Text.setText("");
		desc3Text.setText("");
		desc4Text.setText("");
		// Prev/next appear only with more than two stored items: with 3 items they are visible,
		// with 2 they stay invisible.
		if (TrackDataStore.getInstance().getItems().size() > 2) {
			btnLeft.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
		} else {
			btnLeft.setVisibility(View.INVISIBLE); // 隐藏
			btnRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Nulling the field makes a second call a no-op.
	 */
	private void dismissDialog() {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	// Handler类
	public static class PageHandler extends Handler {
		/**
		 * A weak reference so queued messages do not keep the page alive; if the page has been
		 * collected the message is dropped.
		 */
		private WeakReference<TrackListMapPage> pageRef;

		PageHandler(TrackListMapPage page) {
			pageRef = new WeakReference<TrackListMapPage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			TrackListMapPage page = pageRef.get();
			if (page == null) {
				return;
			}

			// Codes: 0 is a trip, 1 a location ShowModel, 3 a refresh of the focused location, and
			// anything else (including 2) clears state and leaves the page. A bad trip leaves the
			// page; a bad location only shows a toast.
			switch (msg.what) {
			case 0: // 行程
			{
				MProgressDialog.dismiss();
				page.listController.reset();
				TrackNaviModel m = (TrackNaviModel) msg.obj;
				if (m != null && m.hasCompleteNaviInfo()) {
					page.currentNavi = m;
					page.showNaviInfo(m);
				} else {
					MToast.show(page.getActivity(), "抱歉，数据错误");
					page.goBack();
				}
				break;
			}
			case 1: // 只有位置
			{
				MProgressDialog.dismiss();
				page.currentNavi = null;
				TrackListMapPresenter.ShowModel m = (TrackListMapPresenter.ShowModel) msg.obj;
				if (m != null && m.hasValidIndex()) {
					page.showTrackModel(m);
				} else {
					MToast.show(page.getActivity(), "抱歉，数据错误");
				}
				break;
			}
			case 3: // 位置
			{
				// Unlike 0 and 1, this path does not dismiss the progress dialog and changes no
				// mode, only the location texts.
				if (page.listController.getFocusModel() != null)
					page.showLocation(page.listController.getFocusModel());
				break;
			}
			default:
			{
				page.currentNavi = null;
				page.listController.reset();
				page.goBack();
				break;
			}
			}
		}
	}

	// 删除回调
	private void onEventMainThread(TrackEvent myEvent) {
		// Type 6 is a finished delete and type 11 a finished rename; status 0 means success. After
		// a delete the item is dropped by guid and the buttons follow the remaining count: from 3
		// items to 2 they hide, and at 0 the page closes.
		switch (myEvent.type) {
		case 6: // 删除统一处理
			MProgressDialog.dismiss();
			if (myEvent.status == 0) {
				BaseTrackModel model = (BaseTrackModel) myEvent.item;
				boolean re = listController.deleteItem(model.guid);
				if (re) {
					MToast.show(getActivity(), "删除成功");
					if (listController.getItemCount() > 2) {
						btnLeft.setVisibility(View.VISIBLE);
						btnRight.setVisibility(View.VISIBLE);
					} else {
						btnLeft.setVisibility(View.INVISIBLE); // 隐藏
						btnRight.setVisibility(View.INVISIBLE);
					}
					if (listController.getItemCount() == 0) { // 删除到剩0条直接退
						goBack();
						return;
					}
					// The trip reference is dropped and the presenter reset before it shows its
					// new focus item, so a deleted trip is not left as the menu target.
					currentNavi = null;
					listController.reset();
					listController.showFocusItem();
				}
			} else {
				MToast.show(getActivity(), "删除失败");
			}
			break;
		case 11:
			handleRenameResult(myEvent);
			break;
		}
	}

	// 分享回调
	private void onEventMainThread(ShareEvent myEvent) {
		// Only a successful share (code 0) is logged, with the event name picked in the same order
		// as the share itself: a focused location first, then the trip type.
		if (myEvent.getCode() == 0) {
			if (listController.getFocusModel() != null) {
				ControlLogStatistics.getInstance().addLog(
						"FootMark_PointShare");
			} else if (currentNavi != null) {
				if (currentNavi.type == TrackNaviModel.NaviType.CAR) {
					ControlLogStatistics.getInstance().addLog(
							"FootMark_CarNavShare");
				} else if (currentNavi.type == TrackNaviModel.NaviType.WALK) {
					ControlLogStatistics.getInstance().addLog(
							"FootMark_WalkNavShare");
				} else if (currentNavi.type == TrackNaviModel.NaviType.CUSTOM) {
					ControlLogStatistics.getInstance().addLog(
							"FMTraDPG.shareSuc");
				}
			}
		}
	}

	/**
	 * Status -6 means the record no longer exists; status 0 still fails if the presenter cannot
	 * apply the new name. On success the visible texts are refreshed from the focused location or,
	 * in trip mode, the trip's start and end labels.
	 */
	private void handleRenameResult(TrackEvent myEvent) {
		MProgressDialog.dismiss();
		if (myEvent.status == -6) {
			MToast.show(getActivity(), "数据不存在，重命名失败");
		} else if (myEvent.status == 0) {
			boolean re = listController.renameItem(myEvent.item);
			if (re) { // 算是命名成功
				if (listController.getFocusModel() != null) {
					showLocation(listController.getFocusModel());
				} else if (currentNavi != null) {
					updateNavAddress();
				}
				MToast.show(getActivity(), "重命名成功");
			} else {
				MToast.show(getActivity(), "重命名失败");
			}
		} else {
			MToast.show(getActivity(), "重命名失败");
		}
	}

	/**
	 * Opening the menu hides the map's zoom and scale controls and closing it shows them again, so
	 * the two never appear together.
	 */
	private void toggleMenu()
	{
		if (menuLayout.getVisibility() == View.VISIBLE) {
			mapLayout.findViewById(R.id.zoom_in).setVisibility(View.VISIBLE);
			mapLayout.findViewById(R.id.zoom_out).setVisibility(View.VISIBLE);
			mapLayout.findViewById(R.id.map_scale_container).setVisibility(
					View.VISIBLE);
			menuLayout.setVisibility(View.GONE);
		} else {
			mapLayout.findViewById(R.id.zoom_in).setVisibility(View.INVISIBLE);
			mapLayout.findViewById(R.id.zoom_out).setVisibility(
					View.INVISIBLE);
			mapLayout.findViewById(R.id.map_scale_container).setVisibility(
					View.INVISIBLE);
			menuLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * hide=true slides the user panel out, sets it GONE after 300 ms to match the animation, and
	 * slides the bottom panel fully down. When that ends, the statistics are removed and the panel
	 * slides back up, shorter. hide=false reverses this: the panel enters from 0.68 of its new
	 * height, and prev/next and the map controls are hidden.
	 */
	private void toggleBottomPanel(boolean hide) // 下滑动画在这里
	{
		if (hide) {
			userPanelAnim.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.slideout_fromtop));
			userPanelAnim.postDelayed(new Runnable() {
				@Override
				public void run() {
					userPanel.setVisibility(View.GONE);
				}
			}, 300);

			TranslateAnimation anim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1f);
			anim.setDuration(300);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					bottomNaviShare.setVisibility(View.GONE);
					TranslateAnimation anim = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_SELF, 0f,
							TranslateAnimation.RELATIVE_TO_SELF, 0f,
							TranslateAnimation.RELATIVE_TO_SELF, 1f,
							TranslateAnimation.RELATIVE_TO_SELF, 0f);
					anim.setDuration(300);
					bottomPanel.startAnimation(anim);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			bottomPanel.startAnimation(anim);
			// Same rule as initViews: prev/next come back only when more than two items are
			// stored.
			if (TrackDataStore.getInstance().getItems().size() > 2) {
				btnLeft.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.VISIBLE);
			} else {
				btnLeft.setVisibility(View.INVISIBLE); // 隐藏
				btnRight.setVisibility(View.INVISIBLE);
			}
			marginLeft.setVisibility(View.GONE);
			mapLayout.findViewById(R.id.zoom_in).setVisibility(View.VISIBLE);
			mapLayout.findViewById(R.id.zoom_out).setVisibility(View.VISIBLE);
			mapLayout.findViewById(R.id.map_scale_container).setVisibility(
					View.VISIBLE);
			switcherIcon.setImageResource(R.drawable.track_navi_arrow_up);
		} else {
			userPanel.setVisibility(View.VISIBLE);

			TranslateAnimation anim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f);
			anim.setDuration(300);
			userPanelAnim.startAnimation(anim);
			bottomNaviShare.setVisibility(View.VISIBLE);
			anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.68f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f);
			anim.setDuration(300);
			bottomPanel.startAnimation(anim);

			btnLeft.setVisibility(View.INVISIBLE); // 隐藏
			btnRight.setVisibility(View.INVISIBLE);
			marginLeft.setVisibility(View.VISIBLE);
			mapLayout.findViewById(R.id.zoom_in).setVisibility(
					View.INVISIBLE);
			mapLayout.findViewById(R.id.zoom_out).setVisibility(
					View.INVISIBLE);
			mapLayout.findViewById(R.id.map_scale_container).setVisibility(
					View.INVISIBLE);
			switcherIcon.setImageResource(R.drawable.track_navi_arrow_down);
		}
	}

	/**
	 * Takes seconds since the epoch and formats it in the default time zone; 0 gives an empty
	 * string. Widening to long before multiplying avoids int overflow: 2,000,000,000 seconds times
	 * 1000 fits a long but not an int.
	 */
	private String formatTime(int time) { // 时间戳变事件
		String dateStr = "";
		if (time == 0) {
			return dateStr;
		}
		SimpleDateFormat localFormatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Date date = new Date(((long) time) * 1000L);
		dateStr = localFormatter.format(date);
		return dateStr;
	}

	/**
	 * Either time being 0 gives an empty string. Otherwise the output is the full start date and
	 * time, a dash, then only the end's hours and minutes, so an end on a later day shows no date.
	 */
	private String formatTimeRange(int stime, int etime) { // 时间范围
		String dateStr = "";
		if (stime == 0 || etime == 0) {
			return dateStr;
		}
		SimpleDateFormat localFormatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		SimpleDateFormat localFormatter2 = new SimpleDateFormat("HH:mm");
		Date date = new Date(((long) stime) * 1000L);
		dateStr = localFormatter.format(date); // 开始时间年月日时分
		date = new Date(((long) etime) * 1000L);
		dateStr += "-";
		dateStr += localFormatter2.format(date); // 结束时间时分
		return dateStr;
	}

	private void showLocation(LocationModel lm) // 只有位置
	{
		// 首先兼容位置轨迹
		TrackList.Location loc = lm.getLocation();
		locAddrText.setText(listController.getLocationTitle(loc));
		boolean isTime = true;
		// lastTime is parsed as a JSON array whose last element is the end time for a range. An
		// empty array or any parse error leaves isTime true, so only the creation time is shown.
		try {
			if (loc.hasLastTime()
					&& !TextUtils.isEmpty(loc.getLastTime())) {
				JSONArray ja = new JSONArray(loc.getLastTime());
				if (ja.length() > 0) {
					locTimeText.setText(formatTimeRange(loc.getCtime(),
							ja.getInt(ja.length() - 1)));
					isTime = false;
				}
			}
		} catch (Exception e) {
		}
		if (isTime) {
			locTimeText.setText(formatTime(loc.getCtime()));
		}

		// Switches to location mode: no bar switcher, no trip panel, location panel shown.
		barSwitcher.setVisibility(View.GONE);
		naviPanel.setVisibility(View.GONE);
		rlLocPanel.setVisibility(View.VISIBLE);

		try {
			// Sync state 1 selects the synced variant of the icon; any exception while reading it
			// leaves the previous icon.
			if (lm.getSyncState() == 1) {
				barIcon.setImageResource(R.drawable.track_icon_timeline_location_sync);
			} else {
				barIcon.setImageResource(R.drawable.track_icon_timeline_location);
			}
		} catch (Exception e) {
		}
	}

	// 显示模型
	private void showTrackModel(TrackListMapPresenter.ShowModel model) // 只有位置
	{
		// The header date comes from the item's creation time via the presenter. The presenter
		// receives the show model together with that date before the location texts are filled.
		LocationModel lm = model.getCurrentItem();
		String date = listController.formatDate((lm.getLocation().getCtime()));
		listController.setShowModel(model, date);
		titleText.setText(date);

		showLocation(lm);
	}

	/**
	 * For each of the three trip types, a non-empty start or end tag wins; otherwise the point's
	 * address is used. Other types leave both labels blank. The summary for the current type is
	 * expected to be non-null.
	 */
	private void updateNavAddress() {
		if (currentNavi != null) {
			String startS = "", endS = "";
			switch (currentNavi.type) {
			case CAR: {
				TrackList.CarNavi carNavi = currentNavi.carSummary.model.getCarNavi();
				if (carNavi.hasStartTags())
					startS = carNavi.getStartTags();
				if (TextUtils.isEmpty(startS))
					startS = carNavi.getStartPoint().getAddr();
				if (carNavi.hasEndTags())
					endS = carNavi.getEndTags();
				if (TextUtils.isEmpty(endS))
					endS = carNavi.getEndPoint().getAddr();
				break;
			}
			case WALK: {
				TrackList.WalkNavi walkNavi = currentNavi.walkSummary.model.getWalkNavi();
				if (walkNavi.hasStartTags())
					startS = walkNavi.getStartTags();
				if (TextUtils.isEmpty(startS))
					startS = walkNavi.getStartPoint().getAddr();
				if (walkNavi.hasEndTags())
					endS = walkNavi.getEndTags();
				if (TextUtils.isEmpty(endS))
					endS = walkNavi.getEndPoint().getAddr();
				break;
			}
			case CUSTOM: {
				TrackList.Custom custom = currentNavi.customSummary.model.getCustom();
				if (custom.hasStartTags())
					startS = custom.getStartTags();
				if (TextUtils.isEmpty(startS))
					startS = custom.getStartPoint().getAddr();
				if (custom.hasEndTags())
					endS = custom.getEndTags();
				if (TextUtils.isEmpty(endS))
					endS = custom.getEndPoint().getAddr();
				break;
			}
			default:
				break;
			}

			naviStartText.setText(emptyToBlank(startS));
			naviEndText.setText(emptyToBlank(endS));
		}
	}

	private void showNaviInfo(TrackNaviModel m) // 显示三种（充分考虑未同步和同步）
	{
		// The drawer is refreshed before validation, so even an invalid model clears the previous
		// drawing.
		drawer.refresh();
		if (m == null || !m.isValid()) {
			MToast.show(getActivity(), "抱歉，数据错误");
			return;
		}

		String title = "";
		String desc = "";
		int ctime = 0;
		boolean isErr = false;
		// Any exception in this block is swallowed. Fields read before it keep their values and
		// the rest stay at their defaults, so rendering continues with partial data. An empty sid
		// marks the local track file as possibly lost.
		try {
			if (m.type == TrackNaviModel.NaviType.CAR) {
				TrackList.CarNavi carNavi = m.carSummary.model.getCarNavi();
				if (TextUtils.isEmpty(carNavi.getSid()))
					isErr = true;
				title = carNavi.getTitle();
				desc = carNavi.getDesc();
				ctime = carNavi.getCtime();

				bottomNaviShare.findViewById(R.id.ll_statistic_1).setVisibility(
						View.VISIBLE);
				num1Text.setText(m.carSummary.distance);
				num2Text.setText(m.carSummary.duration);
				num3Text.setText(m.carSummary.avgSpeed);
				num4Text.setText(m.carSummary.maxSpeed);
				title1Text.setText("总距离");
				title2Text.setText("用时");
				title3Text.setText("平均速度");
				title4Text.setText("最高速度");
				desc1Text.setText("km");
				desc2Text.setText("");
				desc3Text.setText("km/h");
				desc4Text.setText("km/h");

				if (m.carSummary.model.getSyncState() == 1) { // 同步标识
					barIcon.setImageResource(R.drawable.track_icon_timeline_car_sync);
				} else {
					barIcon.setImageResource(R.drawable.track_icon_timeline_car);
				}
			} else if (m.type == TrackNaviModel.NaviType.WALK) {
				TrackList.WalkNavi walkNavi = m.walkSummary.model.getWalkNavi();
				if (TextUtils.isEmpty(walkNavi.getSid()))
					isErr = true;
				title = walkNavi.getTitle();
				desc = walkNavi.getDesc();
				ctime = walkNavi.getCtime();

				bottomNaviShare.findViewById(R.id.ll_statistic_1).setVisibility(
						View.VISIBLE);
				num1Text.setText(m.walkSummary.calorie);
				num2Text.setText(m.walkSummary.distance);
				num3Text.setText(m.walkSummary.duration);
				num4Text.setText(m.walkSummary.avgSpeed);
				title1Text.setText("消耗");
				title2Text.setText("总距离");
				title3Text.setText("用时");
				title4Text.setText("平均速度");
				desc1Text.setText("卡路里");
				desc2Text.setText("km");
				desc3Text.setText("");
				desc4Text.setText("km/h");

				if (m.walkSummary.model.getSyncState() == 1) {
					barIcon.setImageResource(R.drawable.track_icon_timeline_foot_sync);
				} else {
					barIcon.setImageResource(R.drawable.track_icon_timeline_foot);
				}
			} else if (m.type == TrackNaviModel.NaviType.CUSTOM) {
				TrackList.Custom custom = m.customSummary.model.getCustom();
				if (TextUtils.isEmpty(custom.getSid()))
					isErr = true;
				title = custom.getTitle();
				desc = custom.getDesc();
				ctime = custom.getCtime();

				// Custom trips have no first statistic, so its slot is hidden and only slots 2 to
				// 4 are filled.
				bottomNaviShare.findViewById(R.id.ll_statistic_1).setVisibility(
						View.GONE);
				num2Text.setText(m.customSummary.distance);
				num3Text.setText(m.customSummary.duration);
				num4Text.setText(m.customSummary.avgSpeed);
				title2Text.setText("总距离");
				title3Text.setText("用时");
				title4Text.setText("平均速度");
				desc2Text.setText("km");
				desc3Text.setText("");
				desc4Text.setText("km/h");

				if (m.customSummary.model.getSyncState() == 1) {
					barIcon.setImageResource(R.drawable.track_icon_timeline_custom_sync);
				} else {
					barIcon.setImageResource(R.drawable.track_icon_timeline_custom);
				}
			} else {
				MToast.show(getActivity(), "抱歉，数据错误");
				goBack();
				return;
			}
		} catch (Exception e) {
		}

		// 用户输入赋值
		userTitle.setText(emptyToBlank(title));
		userDesc.setText(emptyToBlank(desc));
		naviTimeText.setText(emptyToBlank(formatTime(ctime)));

		// Switches to trip mode, the inverse of showLocation.
		barSwitcher.setVisibility(View.VISIBLE);
		naviPanel.setVisibility(View.VISIBLE);
		rlLocPanel.setVisibility(View.GONE);

		String date = listController.formatDate((ctime));
		titleText.setText(date);
		// 地址
		updateNavAddress();

		// The track is drawn only when map data is ready. Otherwise an empty sid gets the
		// lost-track message and anything else gets a generic load failure.
		if (m.isMapDataReady()) { // 图区可用
			drawer.showTrack(m);
		} else if (isErr) { // 文件丢失，提示同步
			MToast.show(
					getActivity(),
					"轨迹丢失！可能被清理软件清除。及时同步让数据更安全！");
		} else {
			MToast.show(getActivity(), "图区数据载入失败");
		}
	}

	/**
	 * TextUtils.isEmpty is true for both null and an empty string, so null comes back as an empty
	 * string.
	 */
	private String emptyToBlank(String str) {
		return TextUtils.isEmpty(str) ? "" : str;
	}
}
