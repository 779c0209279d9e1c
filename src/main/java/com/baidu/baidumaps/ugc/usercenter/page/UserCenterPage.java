/*
 * A user-center page in the app's page stack builds an expandable menu list under a header that
 * shows login state, avatar, weather and a score count. Taps on the list or header lead to other
 * pages, web pages, login activities or an exit dialog. The page registers with the default
 * EventBus in onViewCreated and unregisters in onDestroyView, and between those calls its
 * onEventMainThread handlers update the travel badge, user info, favourites and score. On view
 * creation it also reads a saved custom track guid and, on a background thread, turns the stored
 * points into a track record for TrackManager. Scroll position goes into the IntegralManager model
 * on pause and comes back on resume, and the static pendingAction carries a "my order" request
 * across a login.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.android.common.logging.Log;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.PermissionHelper;
import com.baidu.baidumaps.common.setting.CommonSettingManager;
import com.baidu.baidumaps.common.util.ViewUtils;
import com.baidu.baidumaps.common.widget.ReportView;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;
import com.baidu.baidumaps.setting.page.SettingPage;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.baidumaps.track.navi.TrackGpsBean;
import com.baidu.baidumaps.track.page.TrackListPage;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.sync.TrackEvent;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.baidumaps.ugc.favourite.FavPlaceholder;
import com.baidu.baidumaps.ugc.favourite.FavoritePage;
import com.baidu.baidumaps.ugc.usercenter.controller.FavouriteStatus;
import com.baidu.baidumaps.ugc.usercenter.controller.IntegralManager;
import com.baidu.baidumaps.ugc.usercenter.manager.IntegralModel;
import com.baidu.baidumaps.ugc.usercenter.adapter.UserCenterListAdapter;
import com.baidu.baidumaps.ugc.usercenter.net.response.MessageCountEvent;
import com.baidu.baidumaps.ugc.usercenter.net.response.UserCenterInfo;
import com.baidu.baidumaps.ugc.usercenter.custom.MyWeatherView;
import com.baidu.baidumaps.ugc.usercenter.custom.UserCenterImageView;
import com.baidu.baidumaps.ugc.usercenter.setting.UserCenterSetting;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterItem;
import com.baidu.entity.pb.TrackAcmp;
import com.baidu.entity.pb.TrackList;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.account.UserCenterInfoEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.common.weather.WeatherCallback;
import com.baidu.mapframework.common.weather.WeatherInfo;
import com.baidu.mapframework.common.weather.WeatherManager;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;
import com.baidu.sapi2.ui.activity.UserProfileActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * UserCenter
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class UserCenterPage extends BaseGPSOffPage
		implements View.OnClickListener, ExpandableListView.OnChildClickListener, View.OnTouchListener {

	/**
	 * Inflated only on the first onCreateView and kept afterwards, so later creations return the
	 * same view tree; onDestroyView detaches it from its parent so it can be added to a new
	 * container.
	 */
	private View rootView;
	private View headerView;
	private Button closeButton;
	private Button msgButton;
	private View redPointMsg;
	private ExpandableListView listView;

	private Button loginButton = null;
	private TextView userNameView = null;
	private BMAlertDialog exitDialog = null;

	private ImageView headBackground = null;
	private UserCenterImageView headIcon = null;

	private RelativeLayout scoreLayout = null;
	private TextView scoreText = null;

	private MyWeatherView weatherView = null;

	/**
	 * Static, so it is shared by every instance of the page and outlives any one of them.
	 * openMyOrder sets it to 1 when the user must log in first; onResume acts on it and then
	 * resets it to -1.
	 */
	private static int pendingAction = -1;

	private UserCenterListAdapter listAdapter;

	/**
	 * Badge text for the travel row, such as "+5" or "99+"; null or empty means no badge.
	 * updateTrackCount sets it and a tap on the travel row clears it.
	 */
	private String unSyncText = null;

	/**
	 * Recreated on every onCreateView and passed to requestIntegral in onResume.
	 */
	private IntegralModel pageState;
	private IntegralManager userCenterManager = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created again even when rootView is reused, so each creation starts with a fresh model.
		pageState = new IntegralModel();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.page_user_center_new, container, false);
			userCenterManager = IntegralManager.getInstance();
			initViews();
		} else {
			// On reuse the adapter is detached and set again so the list rebuilds its rows from
			// the adapter's current data. A newly set adapter starts with its groups collapsed, so
			// every group is expanded again below.
			listView.setAdapter((ExpandableListAdapter) null);
			listAdapter.notifyDataSetChanged();
			listView.setAdapter(listAdapter);
			int groupCount = listAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				listView.expandGroup(i);
			}
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Needed before any of the onEventMainThread handlers can receive events; onDestroyView
		// must undo it.
		EventBus.getDefault().register(this);
		// The TrackEvent handler further down reads statistics from events of type 5 and turns
		// them into the travel badge.
		TrackManager.getInstance().queryStatistics(6);

		// A non-empty guid marks a custom track kept in TrackPrefs; its points are then loaded and
		// saved as a track.
		trackGuid = TrackPrefs.getInstance().getCustomGuid();
		Log.e("tag", "trackGuid=" + trackGuid);
		if (!TextUtils.isEmpty(trackGuid)) {
			loadTrackAndUpload();
		}
	}


    private String trackGuid;

    /**
     * Reading the track file runs on a new thread to keep file work off the UI thread, so
     * uploadCustomTrack also runs on that thread.
     */
    private void loadTrackAndUpload() {
        // 加载轨迹文件中的轨迹点
        new Thread() {
            @Override
            public void run() {
                List<TrackGpsBean> trackList = TrackFileStore.readTrackPoints(trackGuid);
                uploadCustomTrack(trackList);
            }
        }.start();
    }

    /**
     * Builds a CustomTrackModel with sync state 0 from the points plus the distance and times held
     * in TrackPrefs, then hands it to TrackManager.saveTrack. A null list or one with fewer than
     * two points has no start and end pair, so nothing is saved.
     */
    private void uploadCustomTrack(List<TrackGpsBean> trackList) {

        // 判断这条是否有效
        if(trackList==null || trackList.size()< 2) {
            return;
        }

        CustomTrackModel customTrackModel = new CustomTrackModel();
        customTrackModel.setSyncState(0);

        TrackList.Custom custom = new TrackList.Custom();

        long distance = TrackPrefs.getInstance().getCustomDistance();
        long ctime = TrackPrefs.getInstance().getCustomCtime();
        long lastTime = TrackPrefs.getInstance().getCustomCurrentTime();
        // Duration runs from ctime to the last recorded time. Average speed divides by that
        // duration. Example: ctime 1,000,000 ms, last 1,540,000 ms and distance 1080 give a
        // duration of 540 s and a speed of 1080 / 540.0 = 2.0 per second. If the last time
        // equals ctime, the double division gives Infinity or NaN and does not throw.
        long duration = lastTime - ctime;
        double avgSpeed = distance / (duration / 1000.0);
        custom.setAvgSpeed(avgSpeed + "");
        // ctime is in milliseconds and is stored as whole seconds, e.g. 1,000,999 ms becomes 1000.
        custom.setCtime((int) (ctime / 1000));
        custom.setTitle("旅行家");
        custom.setDesc("我用脚步丈量人生，用记录留住回忆");

        // 设置起点
        TrackList.NaviPoint startPoint = new TrackList.NaviPoint();
        startPoint.setAddr("地图上的点");
        // The start point comes from the first recorded point and the end point from the last;
        // with exactly two points each uses one of them.
        startPoint.setLng(String.valueOf(trackList.get(0).longitude));
        startPoint.setLat(String.valueOf(trackList.get(0).latitude));
        custom.setStartPoint(startPoint);

        TrackList.NaviPoint endPoint = new TrackList.NaviPoint();
        endPoint.setAddr("地图上的点");
        endPoint.setLng(String.valueOf(trackList.get(trackList.size() - 1).longitude));
        endPoint.setLat(String.valueOf(trackList.get(trackList.size() - 1).latitude));
        custom.setEndPoint(endPoint);

        // 设置距离
        custom.setDistance("" + ((int) distance));
        custom.setDuration("" + ((int) (duration / 1000)));
        custom.setGuid(trackGuid);
        custom.setType("custom");
        customTrackModel.setCustom(custom);

        // 保存自定义轨迹
        TrackManager.getInstance().saveTrack(customTrackModel, false);

    }

    /**
     * Database reply after saving: a type 1 event with status 1 resets the saved custom track
     * values to an empty string and zeros.
     */
    private void onEventMainThread(TrackDBEvent event) {
        switch(event.type){
            case 1:
                if(event.status == 1) {
                    TrackPrefs.getInstance().saveCustomTrack("", 0.0, 0L, 0L);
                }
                break;

        }
    }

	@Override
	public void onDestroyView() {
		// Unregistering first keeps event handlers from running while the views are torn down.
		EventBus.getDefault().unregister(this);
		if(rootView != null) {
			// A view that still has a parent cannot be added to another container, so the kept
			// rootView is removed here for the next onCreateView to return it.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
		super.onDestroyView();
	}

	/**
	 * 设置UiView
	 */
	private void initViews() {
		// Inflated without a parent because it is attached to the list as a header further down.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_header, null);
		closeButton = (Button) rootView.findViewById(R.id.user_center_close);
		closeButton.setOnClickListener(this);
		msgButton = (Button) rootView.findViewById(R.id.go_to_msg);
		msgButton.setOnClickListener(this);
		redPointMsg = rootView.findViewById(R.id.redpoint_msg);
		loginButton = (Button) headerView.findViewById(R.id.user_center_login);
		userNameView = (TextView) headerView.findViewById(R.id.user_info_name);
		TextPaint textPaintUserName = userNameView.getPaint();
		textPaintUserName.setFakeBoldText(true);
		headIcon = (UserCenterImageView) headerView.findViewById(R.id.user_info_user_head_icon);
		headIcon.setCircleEnabled(true);
		headIcon.setOnClickListener(this);
		headBackground = (ImageView) headerView.findViewById(R.id.user_info_user_head_background);
		weatherView = (MyWeatherView) headerView.findViewById(R.id.my_weather_view);
		// Weather is requested only on this first-creation path, not when rootView is reused.
		requestWeather();
		scoreLayout = (RelativeLayout) headerView.findViewById(R.id.btn_user_center_score);
		scoreText = (TextView) scoreLayout.findViewById(R.id.user_center_score_text);
		scoreLayout.setOnClickListener(this);
		listView = (ExpandableListView) rootView.findViewById(R.id.el_list);
		listView.setOnChildClickListener(this);
		// Returning true consumes group clicks, so groups can never be collapsed by the user.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true; // 消费掉，什么也不干，分组不可点击
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The white button images appear only when the list sits fully at the top: first
				// visible position 0 and its top edge at 0. Any scroll, even a few pixels with the
				// first row still visible, switches to the black images. With no child views the
				// offset counts as 0.
				View v = view.getChildAt(0);
				int offset = (v == null) ? 0 : v.getTop();

				if (firstVisibleItem == 0 && offset == 0) {
					closeButton.setBackgroundResource(R.drawable.user_center_btn_back_white);
					msgButton.setBackgroundResource(R.drawable.icon_user_center_mc);
				} else {
					closeButton.setBackgroundResource(R.drawable.user_center_btn_back_black);
					msgButton.setBackgroundResource(R.drawable.icon_user_center_mc_black);
				}
			}
		});
		// Header and footer are added before initListData calls setAdapter, the order that older
		// ListView versions require.
		listView.addHeaderView(headerView);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_footer, null);
		listView.addFooterView(v);
		listAdapter = new UserCenterListAdapter(getActivity());
		initListData();
		// Expanding runs after the adapter is set, since groups can only be expanded once the list
		// has them.
		int groupCount = listAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			listView.expandGroup(i);
		}
	}

	/**
	 * Builds four groups in display order. The third constructor argument is the id that
	 * onChildClick switches on, e.g. 20 for the travel row, 6 for offline download and 31 for
	 * favourites. The activity row (id 1) is added only when both the operation and advert checks
	 * pass.
	 */
	private void initListData() {
		ArrayList<UserCenterItem> list = new ArrayList<>();
		UserCenterItem listItemModel = new UserCenterItem(R.string.my_travel, R.drawable.icon_usercenter_travel, 20);
		// The travel row shows a "new" image until its entry has been visited; after that it shows
		// unSyncText as special right text, or nothing when that text is empty. updateTrackCount
		// applies the same rule.
		if (UserCenterSetting.getInstance().isTrackEntryVisited()) {
			listItemModel.setShowRightImg(false);
			if (TextUtils.isEmpty(unSyncText)) {
				listItemModel.setShowSpecialRightText(false);
			} else {
				listItemModel.setShowSpecialRightText(true);
				listItemModel.setSpecialRightText(unSyncText);
			}
		} else {
			listItemModel.setShowRightImg(true);
			listItemModel.setRightImgResId(R.drawable.track_entry_icon_new);
		}
		list.add(listItemModel);
		listItemModel = new UserCenterItem(R.string.my_offline_download, R.drawable.icon_usercenter_offline, 6);
		listItemModel.setShowRightText(true);
		listItemModel.setRightText("离线地图、语音包");
		list.add(listItemModel);
		list.add(new UserCenterItem(R.string.my_collect, R.drawable.icon_usercenter_favorite, 31));
		listAdapter.addGroup(list);

		ArrayList<UserCenterItem> list1 = new ArrayList<>();
		list1.add(new UserCenterItem(R.string.myorder, R.drawable.icon_usercenter_order, 22));
		listAdapter.addGroup(list1);

		ArrayList<UserCenterItem> list2 = new ArrayList<>();
		list2.add(new UserCenterItem(R.string.my_measure_distance, R.drawable.icon_usercenter_measure, 12));
		if (CustomizeChecker.isOperationEnabled(getActivity()) && CustomizeChecker.isAdvertEnabled(getActivity())) {
			list2.add(new UserCenterItem(R.string.tools_activity, R.drawable.icon_usercenter_operation, 1));
		}
		list2.add(new UserCenterItem(R.string.my_help, R.drawable.icon_usercenter_help, 2));
		list2.add(new UserCenterItem(R.string.my_setting, R.drawable.icon_usercenter_setting, 17));
		listAdapter.addGroup(list2);

		ArrayList<UserCenterItem> list3 = new ArrayList<>();
		list3.add(new UserCenterItem(R.string.tools_exitap, R.drawable.icon_exitap, 18));
		listAdapter.addGroup(list3);

		listView.setAdapter(listAdapter);
	}
	
	/**
	 * 运行时权限申请回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The request codes are the ones onChildClick passes to PermissionHelper.checkPermissions:
		// 9 for my order and 11 for common places. Only the first result is read because each
		// request asks for one permission.
		switch (requestCode) {
		case 9:
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 用户同意了授权
				ControlLogStatistics.getInstance().addLog("PCenterPG.myOrder");
				openMyOrder();
			} else {
				MToast.show(BaiduMapApplication.getInstance(), "请打开定位权限后再试");
			}
			break;
		case 11:
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 用户同意了授权
				navigateToCommonPlace();
			} else {
				MToast.show(BaiduMapApplication.getInstance(), "请打开定位权限后再试");
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_center_close:
			ControlLogStatistics.getInstance().addLog("PCenterPG.back");
			// Leaves this page through the task's back navigation.
			getTask().goBack(null);
			break;
		case R.id.go_to_msg:
			ControlLogStatistics.getInstance().addLog("PCenterPG.myMessage");
			openMessageCenter();
			// Clearing the flag makes updateFavoriteRedPoint hide the message dot on the next
			// resume.
			UserCenterSetting.getInstance().setHasNewMessage(false);
			break;
		case R.id.user_center_login:
			ControlLogStatistics.getInstance().addLog("PCenterPG.loginButton");
			openLogin(false);
			break;
		case R.id.user_info_user_head_icon:
			if(getActivity() != null) {
				ControlLogStatistics.getInstance().addLog("PCenterPG.headPic");
				Intent intent = new Intent();
				intent.setClass(getActivity(), UserProfileActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_user_center_score:
			ControlLogStatistics.getInstance().addLog("PCenterPG.myMark");
			openWebPage("http://i.maps.example/api/page/integral/main");
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true for every event, so touches delivered to this listener go no further.
		return true; // 消费掉，什么也不干
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		// Returns true for every child, so each click counts as handled even when no case matches.
		UserCenterItem item = listAdapter.getChildItem(groupPosition, childPosition);
		switch (item.getId()) {
		case 1:
			ControlLogStatistics.getInstance().addLog("PCenterPG.promote");
			// The activity row opens the activity web page when the advert component reports no
			// model; otherwise the click goes to that component.
			if(!hasAdvertModel()) {
				openActivityPage();
			} else {
				handleAdvertClick();
			}
			break;
		case 2:
			openFeedback();
			break;
		case 6:
			ControlLogStatistics.getInstance().addLog("PCenterPG.offline");
			TaskManagerFactory.getTaskManager().navigateTo(getActivity(), OfflineToolsDownloadPage.class.getName());
			break;
		case 12:
			openCalDis();
			break;
		case 17:
			openSetting();
			break;
		case 18:
			showExitDialog();
			break;
		case 20:
			// Opening the travel entry marks it visited and clears the badge text and right-side
			// indicators, so the row stays plain when rebuilt.
			if(!UserCenterSetting.getInstance().isTrackEntryVisited()) {
				//这里将开关打开
				UserCenterSetting.getInstance().setTrackEntryVisited(true);
			}
			unSyncText = null;
			item.setShowRightImg(false);
			item.setShowRightText(false);
			navigateToFootprint();
			break;
		case 21:
			final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
			// The branch for code 11 in onRequestPermissionsResult finishes this case when the
			// permission is granted later.
			if(PermissionHelper.checkPermissions(getActivity(), permissions, 11)) {
				navigateToCommonPlace();
			}
			break;
		case 22:
			final String[] p = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
			if(PermissionHelper.checkPermissions(getActivity(), p, 9)) {
				ControlLogStatistics.getInstance().addLog("PCenterPG.myOrder");
				openMyOrder();
			}
			break;
		case 31:
			ControlLogStatistics.getInstance().addLog("PCenterPG.favoriteButton");
			// All favourites are marked read before the favourites page opens.
			FavouriteStatus.getInstance().markAllRead();
			navigateToFavorite();
			break;
		case 32:
			if (isActivityAlive()) {
				ControlLogStatistics.getInstance().addLog("PCenterPG.devote");
				openWebPage("http://i.maps.example/api/page/contribution/main");
			}
			break;
		case 33:
			if (isActivityAlive()) {
				ControlLogStatistics.getInstance().addLog("PCenterPG.wealth");
				TaskManagerFactory.getTaskManager().navigateTo(getActivity(), UserFortunePage.class.getName());
			}
			break;
		}
		return true;
	}

	@Override
	public String getPageLogTag() {
		return "PCenterPG";
	}

	@Override
	public void onPause() {
		super.onPause();
		// The position is stored in the shared model so restoreListPosition in onResume can return
		// to it.
		saveListPosition();
	}

	@Override
	public void onResume() {
		super.onResume();
		restoreListPosition();
		updateFavoriteRedPoint();
		// When logged in but offline, the header shows the account display name and an empty
		// avatar URL. When online, it also loads the cached avatar URL, requests fresh user info
		// (answered by UserCenterInfoEvent) and requests the integral count.
		if (UserAccount.getInstance().isLogin()) {
			//设置昵称
			if(!NetworkUtil.isNetworkAvailable(AppContext.getContext())){
				userNameView.setText(UserAccount.getInstance().getDisplayName());
				headIcon.setImageUrl("");
			} else {
				userNameView.setText(UserAccount.getInstance().getDisplayName());
				headIcon.setImageUrl(userCenterManager.getModel().getImageUrl());
				refreshUserInfo();
				userCenterManager.requestIntegral(getActivity(), pageState);
				// A value of 1 means openMyOrder was waiting for a login; with the user now logged
				// in, the order page opens.
				switch (pendingAction) {
					case 1:
						openMyOrder();
						break;
				}
			}
			headIcon.setVisibility(View.VISIBLE);
			headBackground.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			userNameView.setVisibility(View.VISIBLE);

		} else {
			headIcon.setVisibility(View.GONE);
			headBackground.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
			loginButton.setOnClickListener(this);
			userNameView.setVisibility(View.GONE);
			// The score count is hidden whenever nobody is logged in.
			scoreText.setVisibility(View.GONE);
		}

		// The reset runs in every branch, so a waiting order request is dropped if the user comes
		// back offline or still logged out.
		if (pendingAction != -1) {
			pendingAction = -1;
		}
	}

	/**
	 * 更新用户信息
	 */
	private void refreshUserInfo() {
		// getCurrentNetMode returns a string, so it is compared with "0"; in that case the
		// progress dialog is dismissed and a toast shown, otherwise the request goes out and the
		// reply arrives as UserCenterInfoEvent.
		if (Integer.toString(0).equals(NetworkUtil.getCurrentNetMode(getActivity()))) {
			MProgressDialog.dismiss();
			MToast.show(AppContext.getContext(), "网络未连接，请检查网络设置后重试");
		} else {
			UserAccount.getInstance().requestUserCenterInfo();
		}
	}

	/**
	 * Each callback returns early once the activity is gone or finishing, then posts its UI change
	 * to weatherView so it runs on the UI thread.
	 */
	private void requestWeather() {
		WeatherManager.getInstance().requestWeather(new WeatherCallback() {
			@Override
			public void onSuccess(final WeatherInfo weatherInfo) {
				// isActivityGone is checked first so isFinishing is never called on a null
				// activity.
				if (isActivityGone() || getActivity().isFinishing()) {
					return;
				}
				weatherView.post(new Runnable() {
					@Override
					public void run() {
						updateWeather( weatherInfo );
					}

				});
			}

			@Override
			public void onError(int i, Throwable throwable) {
				if (isActivityGone() || getActivity().isFinishing()) {
					return;
				}
				weatherView.post(new Runnable() {
					@Override
					public void run() {
						if(weatherView != null) {
							weatherView.setVisibility(View.GONE);
						}
					}
				});
			}
		} , 1);
	}

	/**
	 * Three states: full weather with PM2.5, weather without PM2.5, or the view hidden.
	 */
	private void updateWeather( WeatherInfo weatherInfo ) {
		if ( weatherView != null ) {
			switch ( weatherInfo.status ) {
				case weather_info_available:
					weatherView.setCity(weatherInfo.getCity());
					weatherView.setTemperature(weatherInfo.getTemp());
					weatherView.setPm25(weatherInfo.getPm25(), weatherInfo.getPm25Text());
					weatherView.setConditionIcon(weatherInfo.getConditionUrl());
					weatherView.setPm25Visible(true);
					weatherView.setVisibility(View.VISIBLE);
					break;
				case weather_info_not_available:
					weatherView.setCity(weatherInfo.getCity());
					weatherView.setTemperature(weatherInfo.getTemp());
					weatherView.setPm25Visible(false);
					weatherView.setVisibility(View.VISIBLE);
					break;
				case weather_not_available:
					weatherView.setVisibility(View.GONE);
					break;
			}
		}
	}

	@SuppressWarnings("unused")
	private void onEventMainThread(UserCenterInfoEvent userCenterInfoEvent) {
		if (userCenterInfoEvent.failed) {
			MToast.show(AppContext.getContext(), "网络未连接，请检查网络设置后重试");
		} else {
			updateUserInfo(userCenterInfoEvent.userCenterInfo);
		}
	}

	private void updateUserInfo(UserCenterInfo userCenterInfo) {
		// A null reply or a nonzero errorNo falls back to the account display name and an empty
		// avatar URL.
		if(userCenterInfo == null || userCenterInfo.errorNo != 0) {
			userNameView.setText(UserAccount.getInstance().getDisplayName());
			headIcon.setImageUrl("");
		} else {
            String nickName = "";
            // nickName starts empty and takes the server nickname whenever that differs from the
            // empty string.
            if (!nickName.equals(userCenterInfo.userInfo.nickName)) {
                nickName = userCenterInfo.userInfo.nickName;
            }
            // 设置昵称
            userNameView.setText(nickName);
			// The old URL must be read from the model before setImageUrl overwrites it with
			// the new one.
			headIcon.updateImage(userCenterManager.getModel().getImageUrl(), userCenterInfo.userInfo.headImageUrl);
			userCenterManager.getModel().setImageUrl(userCenterInfo.userInfo.headImageUrl);
		}
		// The progress dialog is dismissed on both paths.
		MProgressDialog.dismiss();
    }


    /**
     * 当前界面是否已经关闭
     */
    private boolean isActivityGone() {
        return getActivity() == null;
    }

    /**
     * 主页面是否活着
     */
    private boolean isActivityAlive() {
        Activity mainActivity = getActivity();
        return mainActivity != null && !mainActivity.isFinishing();
    }

    /**
     * 关闭退出对话框
     */
    private void dismissExitDialog() {
        // Runs only when a dialog exists and the page still has an activity; nulling the field
        // makes a second call do nothing.
        if (exitDialog != null && getActivity() != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

	private void navigateToFootprint() {
		ControlLogStatistics.getInstance().addLog("PCenterPG.myFootPrint");
		StatisticsManager.getInstance().addCountLog("mycenterpg.footmarkbt");
		TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackListPage.class.getName());
	}

	/**
	 * Controls the message red dot from the new-message flag. When there is no new message and the
	 * guide is enabled and pending, the pending flag is cleared.
	 */
	private void updateFavoriteRedPoint() {
		if (UserCenterSetting.getInstance().hasNewMessage()) {
			redPointMsg.setVisibility(View.VISIBLE);
		} else {
			redPointMsg.setVisibility(View.GONE);
            if (CommonSettingManager.getInstance().isGuideEnabled() && CommonSettingManager.getInstance().isGuidePending()) {
                CommonSettingManager.getInstance().setGuidePending(false);
			}
		}
	}

	private void navigateToFavorite() {
		ControlLogStatistics.getInstance().addLog("PCenterPG.favoriteButton");

		if(!isActivityGone()) {
			Bundle bundle = new Bundle();
			// The city code is always sent; loc_x and loc_y are added only for a valid location,
			// with longitude and latitude truncated to ints.
			int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
			bundle.putInt("city_id", cityId);
            if(LocationManager.getInstance().isLocationValid()){
                bundle.putInt("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
                bundle.putInt("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);
			}
			TaskManagerFactory.getTaskManager().navigateTo(getActivity(), FavoritePage.class.getName(), bundle);
			StatisticsManager.getInstance().addLog("mainview_menu_favorite");
		}
	}

	/**
	 * 导航到我的常用位置设置
	 */
	private void navigateToCommonPlace() {
		ControlLogStatistics.getInstance().addLog("PCenterPG.myCommonPlace");
		Bundle bundle = new Bundle();
		TaskManagerFactory.getTaskManager().navigateTo(getActivity(), ShortcutSettingPage.class.getName(), bundle);
	}

	/**
	 * Does nothing without an activity or context and shows a toast when offline. The URL gets "?"
	 * plus ViewUtils.getUrlParams() appended, and the flag sent to WebShellPage is built from the
	 * page URL.
	 */
	private void openWebPage(String pageUrl) {
		if (getActivity() == null || AppContext.getContext() == null) {
			return;
		}

		if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
			MToast.show(AppContext.getContext(), "网络未连接，检查网络后重试");
			return;
		}

		String url = pageUrl + "?" + ViewUtils.getUrlParams();
		int flag = 0;
		// Every page goes back first. The contribution page also hides its title and more menu.
		flag = flag | WebShellPage.FLAG_BACK_FIRST;

		if ("http://i.maps.example/api/page/contribution/main".equals(pageUrl)) {
			flag = flag | WebShellPage.FLAG_HIDE_TITLE | WebShellPage.FLAG_HIDE_MORE;
		}

		Bundle bundle = new Bundle();
		bundle.putString("webview_url", url);
		bundle.putInt("webshell_flag_key", flag);
		TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
	}

	/**
     * 调用广告点击逻辑
     */
    private void handleAdvertClick() {
        // Sends a "handle_click" request of type "mypage" to the advert component. Any exception
        // from invoke is swallowed, so a failure simply does nothing.
        if(CustomizeChecker.isAdvertEnabled(getActivity())) {
            ComRequest requestDto = new DefaultComRequestFactory().newComRequest("map.android.baidu.advertctrl", "INVOKE");
            ComBaseParams params = new ComBaseParams();
            params.setTargetParameter("handle_click");
            params.putBaseParameter("type", "mypage");
            requestDto.setParams(params);
            try {
                ComponentManager.getComponentManager().invoke(requestDto);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns false when adverts are disabled or when invoke throws. A null result fails when it
     * is unboxed, and that exception is caught too, leaving false.
     */
    private boolean hasAdvertModel() {
        boolean hasModel = false;
        if(!CustomizeChecker.isAdvertEnabled(getActivity())) {
            return hasModel;
        }
        ComRequest requestDto = new DefaultComRequestFactory().newComRequest("map.android.baidu.advertctrl", "INVOKE");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("has_model");
        params.putBaseParameter("type", "mypage");
        requestDto.setParams(params);
        try {
            hasModel = (Boolean) ComponentManager.getComponentManager().invoke(requestDto);
        } catch (Exception e) {

        }
        return hasModel;
    }

	/**
	 * 导航到消息中心
	 */
	private void openMessageCenter() {
        // The message center opens in UserCenterWebViewPage with a fixed URL, title and content
        // and client types.
        if (!isActivityGone()) {
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", "http://client.maps.example/msgcenter/index.html");
            bundle.putString("webview_title", "消息中心");
            bundle.putString("webview_content_type", "com.baidu.BaiduMap.USER_CENTER_MSG_CENTER_BUNDLE");
            bundle.putString("webview_client_type", "new_window_client_type");
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), UserCenterWebViewPage.class.getName(), bundle);
        }
    }

	/**
	 * Same guards as openWebPage. When logged out it sets pendingAction to 1 and opens the SMS
	 * login, so onResume can call this method again after the login.
	 */
	private void openMyOrder() {
		if (getActivity() == null || AppContext.getContext() == null) {
			return;
		}

		if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
			MToast.show(AppContext.getContext(), "网络未连接，检查网络后重试");
			return;
		}

		if (UserAccount.getInstance().isLogin()) {
			TaskManagerFactory.getTaskManager().navigateTo(getActivity(), MyOrderAccountCheckPage.class.getName());
		} else {
			pendingAction = 1;
			openLogin(true);
		}
	}

	@SuppressWarnings("unused")
	private void openLogin(boolean smsPreferred) {
		if (getActivity() == null || AppContext.getContext() == null) {
			return;
		}

		if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
			MToast.show(AppContext.getContext(), "网络未连接，检查网络后重试");
			return;
		}

		Intent intent = new Intent();
		if (smsPreferred) {
			intent.setClass(getActivity(), SmsLoginActivity.class);
		} else {
			intent.setClass(getActivity(), LoginActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * 导航到反馈（举报）调用。
	 */
	private void openFeedback() {
        // The log name is built from the page tag, giving "PCenterPG.feedback".
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".feedback");
		if(!isActivityGone()) {
			ReportView mReportView = new ReportView(getActivity());
			mReportView.load("http://maps.example/maps/mo/android/feedback", ViewUtils.getFeedbackParams());
			mReportView.show(R.string.feedback);
			StatisticsManager.getInstance().addLog("mainview_menu_feedback");
		}
	}

	private void openSetting() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".settingButton");
		if(!isActivityGone()) {
			Bundle bundle = new Bundle();
			TaskManagerFactory.getTaskManager().navigateTo(getActivity(), SettingPage.class.getName(), bundle);
		}
	}

	private void openCalDis() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".Caldis");
		TaskManagerFactory.getTaskManager().navigateTo(getActivity(), CalDisPage.class.getName());
	}

    private void openActivityPage() {
        // A missing activity and a lost network both lead to the same network toast.
        if(isActivityGone() || !NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
            MToast.show(AppContext.getContext(), "网络未连接，检查网络后重试");
        }
        else {
            int flag = 0;
			// This page combines back-first, hidden title and info injection.
			flag = flag | WebShellPage.FLAG_BACK_FIRST | WebShellPage.FLAG_HIDE_TITLE | WebShellPage.FLAG_INJECT_INFO;
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", "http://maps.example/zt/nav/mobile/?" + ViewUtils.getUrlParams());
            bundle.putString("webview_title", "活动专区");
            bundle.putString("webview_content_type", "com.baidu.BaiduMap.USER_CENTER_MSG_CENTER_BUNDLE");
            bundle.putInt("webshell_flag_key", flag);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
        }
    }


    /***************************************************************************
     * 显示退出应用对话框
     **************************************************************************/
    private void showExitDialog() {
        // Any earlier dialog is dismissed first so the field tracks only one dialog.
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".AppExit");
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticsManager.getInstance().addLog("shd_act_s");
                BaiduMapApplication.getInstance().exitApp();
            }
        };
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticsManager.getInstance().addLog("shd_act_c");
            }
        };
        int exitMsg = R.string.exit_tip;
        dismissExitDialog();
        exitDialog = new BMAlertDialog.Builder(getActivity())
                .setTitle(R.string.exit).setMessage(exitMsg)
                .setPositiveButton(R.string.dlg_ok, okButtonListener)
                .setNegativeButton(R.string.dlg_cancel, cancelButtonListener)
                .create();
        // The dialog is shown only while the activity is alive, but the popup log below is added
        // either way.
        if (isActivityAlive()) {
            exitDialog.show();
        }
        StatisticsManager.getInstance().addLog("shd_act_pop");
    }

	/**
	 * 保存上次滚动的List位置
	 */
	private void saveListPosition() {
		// Stores the first visible position and its top offset. A partly scrolled first row gives
		// a negative top, e.g. -40, which setSelectionFromTop puts back on resume. The header
		// counts as position 0.
		int i = listView.getFirstVisiblePosition();
		userCenterManager.getModel().setIndex(i);
		View view = listView.getChildAt(0);
		int top = (view == null) ? 0 : view.getTop();
		userCenterManager.getModel().setScrollY(top);
	}
	
	/**
	 * 恢复上次滚动的List位置
	 */
	private void restoreListPosition() {
		// Skipped while listView is null.
		if(listView != null) {
			listView.setSelectionFromTop(userCenterManager.getModel().getIndex(), userCenterManager.getModel().getScrollY());
		}
	}

	/**
	 * 相应统计信息
	 */
	private void onEventMainThread(TrackEvent trackEvent) {
		// Only type 5 with status 0 carries statistics; other events are ignored.
		switch (trackEvent.type) {
		case 5:
			if (trackEvent.status == 0) {
				TrackAcmp trackAcmp = trackEvent.statistic;
				updateTrackCount(trackAcmp);
			}
			break;
		}
	}

	/**
     * 收藏列表更新时，刷新列表。
     */
    private void onEventMainThread(FavPlaceholder event) {
        // A change to the favourites list only redraws the rows from the adapter's current data.
        if(listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

	@SuppressWarnings("unused")
	private void onEventMainThread(final MessageCountEvent type) {
		if (scoreText != null) {

		    if (type != null && type.errorNo == 0) {

                scoreText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scoreText.setVisibility(View.VISIBLE);
                            scoreText.setText(String.valueOf(type.count));
                        }
                    },200);

                }else {
                scoreText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scoreText.setVisibility(View.GONE);
                    }
                },200);
            }
        }
    }

    /**
     * 更新历史轨迹
     */
    private void updateTrackCount(TrackAcmp trackAcmp) {
        // The unsynced count is the point count minus the saved item count. For example, 130 - 20
        // = 110 gives "99+", 25 - 20 gives "+5", and zero or less clears the text. The travel row
        // in group 0 is then updated with the same rule as initListData, and the adapter is
        // notified.
        if (trackAcmp == null) {
            unSyncText = null;
        } else {
            // 通过pointNum计算未同步的数量
            int pointNum = trackAcmp.getPointNum();
            int lastItemCount = TrackPrefs.getInstance().getItemCount();
            int unSyncCount = pointNum - lastItemCount;
            if (unSyncCount > 0) {
                if (unSyncCount > 99) {
                    unSyncText = "99+";
                } else {
                    unSyncText = "+" + unSyncCount;
                }
            } else {
                unSyncText = null;
            }
        }

        UserCenterItem travelModel = findItem(0, 20);
        if (travelModel != null) {
            if (UserCenterSetting.getInstance().isTrackEntryVisited()) {
                travelModel.setShowRightImg(false);
                if (TextUtils.isEmpty(unSyncText)) {
                    travelModel.setShowSpecialRightText(false);
                } else {
                    travelModel.setShowSpecialRightText(true);
                    travelModel.setSpecialRightText(unSyncText);
                }
            } else {
                travelModel.setShowRightImg(true);
                travelModel.setRightImgResId(R.drawable.track_entry_icon_new);
            }

            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear search of one group that returns the first item with the given id, or null when none
     * matches.
     */
    private UserCenterItem findItem(int groupPosition, int id) {
        ArrayList<UserCenterItem> list = listAdapter.getGroupItems(groupPosition);
        if (!list.isEmpty()) {
            for (UserCenterItem item : list) {
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }
}
