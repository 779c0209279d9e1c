/*
 * Coordinates one walking-navigation session from a single shared instance: lazy getters create
 * each component manager on first use, and release() drops them so the next session builds fresh
 * ones. A run status moves from QUIT to INITIALIZING in initEngine(), to INITIALIZED at the end of
 * ready()'s first-time branch, and to RUNNING in startNav(); release() sets it back to QUIT. The
 * expected order is initEngine, initContainerView or ready, startNav, with resume and pause
 * following the Activity lifecycle and quit ending the session. Menu events from the UI controller
 * arrive through the UIMenuListener methods and are forwarded to the registered
 * IWNavigatorListener. A phone-state receiver mutes the volume during calls and restores it after
 * the call ends.
 */
package com.baidu.walknavi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewInterface;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.constant.NaviConstants;
import com.baidu.walknavi.adapter.WNaviSwitcher;
import com.baidu.walknavi.enginemgr.EngineManager;
import com.baidu.walknavi.enginemgr.IWEngineInitListener;
import com.baidu.walknavi.track.TrackManager;
import com.baidu.walknavi.fsm.WGuideFSM;
import com.baidu.walknavi.gesture.MapTouchManager;
import com.baidu.walknavi.guidance.WNaviGuidance;
import com.baidu.walknavi.jninative.tts.WNaviTTSPlayer;
import com.baidu.walknavi.listener.LocationManager2;
import com.baidu.walknavi.log.WLog;
import com.baidu.walknavi.message.RouteGuider;
import com.baidu.walknavi.routeplan.IWRoutePlanListener;
import com.baidu.walknavi.routeplan.WRoutePlaner;
import com.baidu.walknavi.sensor.SensorTracker;
import com.baidu.walknavi.state.DataModelManager;
import com.baidu.walknavi.tts.IWalkTTSPlayer;
import com.baidu.walknavi.tts.TTSPlayer;
import com.baidu.walknavi.ui.UiController;
import com.baidu.walknavi.ui.subui.UIMenuListener;
import com.baidu.walknavi.ui.mode.UiMode;
import com.baidu.walknavi.util.NaviUtils;
import com.baidu.walknavi.util.Preference2;
import com.baidu.walknavi.util.resources.ResUtils;

import java.util.Set;

import org.json.JSONObject;

/**
 * 
 * 定义与外部交互的接口和一些最常用的方法<br>
 * 包括引擎的初始化，各功能组件管理的提供<br>
 * 各事件方法的触发的调度<br>
 */
public class WNavigator implements UIMenuListener {

	/**
	 * Most of these components start null and are built by their getter on first use. release()
	 * sets them back to null, so a getter called after release() creates a new instance.
	 * mNaviSwitcher and mUiController have no creating getter: the switcher comes only from
	 * setWNaviSwitcher, and the controller comes from initContainerView or ready.
	 */
	private EngineManager mEngineMgr = null;
	private WRoutePlaner mRoutePlaner = null;
	private WNaviGuidance mNaviGuidance = null;
	private RouteGuider mRouteGuider = null;
	private WGuideFSM mGuideFSM = null;
	private MapTouchManager mNaviMap = null;
	private WNaviSwitcher mNaviSwitcher = null;
	private Preference2 mPreference = null;
	private TTSPlayer mTTSPlayer = null;
	private SensorTracker mSensorManager = null;
	private LocationManager2 mLocationManager = null;
	private DataModelManager mDataModelMgr = null;
	private UiController mUiController = null;
	private TrackManager mTrackManager = null;

	/**
	 * Receives exit and page-jump requests. release() clears it, so it must be set again for each
	 * session.
	 */
	private IWNavigatorListener mNavigatorListener = null;

	/**
	 * Set to the activity by ready(). Volume, sensor, location and receiver-unregister calls use
	 * it, and release() sets it to null.
	 */
	private Context mContext;

	/**
	 * speakBackgroundVoice plays only while this is 0 and then increments it. That allows one
	 * announcement per session until release() resets it.
	 */
	private int mSpeakBackgrounCount = 0;
	
	/**
	 * Read by ready() through getNaviMode(), where the value 4 skips TTS setup and location start.
	 * This is separate from UiMode.mode, which comes from the bundle.
	 */
	private int naviMode; // 导航模式

	private Point startPoint;
	private Point locPoint;
	
    /**
     * startNav compares these values numerically, so their order matters. isRunning() counts every
     * value except QUIT as running, INITIALIZING included.
     */
    private int mRunStatus = RUNSTATUS_QUIT;
    private static final int RUNSTATUS_QUIT         = 0;
    private static final int RUNSTATUS_INITIALIZING = 1;
    private static final int RUNSTATUS_INITIALIZED  = 2;
    private static final int RUNSTATUS_RUNNING      = 3;
    
	/**
	 * A Handler built with no arguments binds to the looper of the creating thread. That is the
	 * thread of the first getInstance() call, and every delayed task posted here runs on it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Registered in ready() and unregistered in quit(). The saved volume lives in the static
	 * NaviConstants.savedVolume, so muting and restoring share it.
	 */
	private final BroadcastReceiver mPhoneReceiver = new BroadcastReceiver() {
		/**
		 * 来电静音
		 */
		private void muteOnCall(Context context) {
			// The volume is saved only when it is nonzero, so a second mute in the same call keeps
			// the real value. Example: volume 7 while RINGING gives saved 7 and volume 0; the
			// later OFFHOOK reads 0 and leaves saved at 7.
			int volume = NaviUtils.getVolume(mContext);
			if (volume != 0) {
				NaviConstants.savedVolume = volume;
				NaviUtils.setVolume(mContext, 0);
			}
		}

		/**
		 * 解除静音
		 */
		private void restoreAfterCall(Context context) {
			// The saved volume is written back 2000 ms after the call goes idle, on the handler's
			// thread.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					NaviUtils.setVolume(mContext, NaviConstants.savedVolume);
				}
			}, 2000);
		}

		/**
		 * 监听来电广播
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// If the intent carries no state extra, stateStr is null and no branch runs, because
			// each comparison calls equals on the constant.
			String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
				muteOnCall(context);

			} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
				muteOnCall(context);

			} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(stateStr)) {
				restoreAfterCall(context);
			}
		}
	};

	/**
	 * Only SingletonHolder can construct the instance. The JVM initializes the holder class once,
	 * on the first getInstance() call.
	 */
	private WNavigator() {
	}

	private static class SingletonHolder {
		static final WNavigator INSTANCE = new WNavigator();
	}

	public static WNavigator getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 配置电话来去电广播监听器<br>
	 * 主要是为了在来去电过程中进行导航语音静音<br>
	 * 
	 * @param context
	 */
	private void initTelephonyReceiver(Context context) {
		// 监听电话去电、来电广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		// The filter gets the highest priority an int can express.
		filter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(mPhoneReceiver, filter);
	}

	/**
	 * 获取导航文字最大显示字数&nbsp;显示导航文字时将使用该值进行截取<br>
	 * 优先使用UI控制器提供的值，否则使用默认值（12个字）<br>
	 * 
	 * @return 正整数
	 */
	private int getGuideMaxWordCnt() {
		// Falls back to 12 when there is no UI controller or it reports 0 or less. Example: a
		// controller value of 0 gives 12, and 15 stays 15.
		int guideMaxWordCnt = 0;
		if (getUiController() != null) {
			guideMaxWordCnt = getUiController().getGuideTextMaxWordCnt();
		}

		if (guideMaxWordCnt <= 0) {
			guideMaxWordCnt = 12;
		}

		return guideMaxWordCnt;
	}

	/**
	 * 设定默认级别（默认为19）
	 */
	private void setDefaultLevel() {
		NaviConstants.defaultLevel = 19;
	}

	/**
	 * 初始化指南针位置
	 */
	private void showCompass() {
		// x is 30 density units in pixels, so density 2.0 gives 60. y comes from the UI controller
		// or defaults to a third of the screen height, so 1920 gives 640. Both values are passed
		// to the map's pan().
		int compassX = (int) (SysOSAPIv2.getInstance().getDensity() * 30.0f);
		int compassY = 0;
		if (getUiController() != null) {
			compassY = getUiController().getCompassY();
		}
		if (compassY <= 0) {
			compassY = SysOSAPIv2.getInstance().getScreenHeight() / 3;
		}
		getNaviMap().pan(compassX, compassY);
	}

	/**
	 * 反配置电话来去电广播监听器
	 */
	private void unRegisterPhoneReceiver() {
		// Android throws IllegalArgumentException when the receiver is not registered, for example
		// when quit() runs twice or before ready(). It is logged and ignored.
		try {
			if (mContext != null && mPhoneReceiver != null) {
				// 移除电话来去电监听
				mContext.unregisterReceiver(mPhoneReceiver);
			}
		} catch (IllegalArgumentException e) {
			WLog.e(e.getMessage());
		}
	}

	/**
	 * 获取步行的统计数据
	 * 
	 * @return -字符串 - 统计数据 
	 */
	public String GetWalkCountData(){
		// Goes through the lazy getter, so a guidance object is created if none exists yet.
		return getInstance().getNaviGuidance().GetWalkCountData();
	}
	
	/**
	 * 与地图关联
	 * 
	 * @param mapView 地图容器
	 */
	public void attachMapView(Context context, MapViewInterface mapView) {
		getNaviMap().attach(context, mapView);
	}

	/**
	 * 导航开始时初始化状态机的初始状态
	 * 
	 * @param delayedTime 延迟时间
	 * @param state 初始状态
	 */
	public void autoRunFSMStatus(int delayedTime, final String state) {
		// The FSM is looked up when the task runs, not when it is posted. If release() happens
		// during the delay, a new FSM is created and used.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				getGuideFSM().setInitialState(state);
				getGuideFSM().runCurrentState();
			}
		}, delayedTime);
	}

	/**
	 * 解除与地图的关联
	 */
	public void detachMapView() {
		getNaviMap().reset();
	}

	/**
	 * 获取数据模型管理器
	 * 
	 * @return 数据模型管理器{@link com.baidu.walknavi.state.DataModelManager}
	 */
	public DataModelManager getDataModelMgr() {
		if (mDataModelMgr == null) {
			mDataModelMgr = new DataModelManager();
		}
		return mDataModelMgr;
	}

	/**
	 * 获取引擎管理器
	 * 
	 * @return 引擎管理器
	 * @see com.baidu.walknavi.enginemgr.EngineManager
	 */
	public EngineManager getEngineMgr() {
		if (mEngineMgr == null) {
			mEngineMgr = new EngineManager();
		}
		return mEngineMgr;
	}

	/**
	 * 获取导航状态机
	 * 
	 * @return 步行导航状态机{@link com.baidu.walknavi.fsm.WGuideFSM}
	 */
	public WGuideFSM getGuideFSM() {
		if (mGuideFSM == null) {
			mGuideFSM = new WGuideFSM();
		}
		return mGuideFSM;
	}

	/**
	 * 获取启动点的经纬度
	 * 
	 * @return 经纬度 {@link com.baidu.platform.comapi.basestruct.Point}
	 */
	public Point getLocPoint() {
		return locPoint;
	}

	/**
	 * 引导层定位管理器
	 * 
	 * @return 定位数据管理器 {@link com.baidu.walknavi.listener.LocationManager2}
	 */
	public LocationManager2 getLocationManager() {
		if (mLocationManager == null) {
			mLocationManager = new LocationManager2();
		}
		return mLocationManager;
	}

	/**
	 * 流程层导航逻辑控制管理器
	 * 
	 * @return 导航控制器{@link com.baidu.walknavi.guidance.WNaviGuidance}
	 */
	public WNaviGuidance getNaviGuidance() {
		if (mNaviGuidance == null) {
			mNaviGuidance = new WNaviGuidance();
		}
		return mNaviGuidance;
	}

	/**
	 * 流程层地图管理器（主要负责与地图关联的操作）
	 * 
	 * @return 步行导航地图管理器 {@link com.baidu.walknavi.gesture.MapTouchManager}
	 */
	public MapTouchManager getNaviMap() {
		if (mNaviMap == null) {
			mNaviMap = new MapTouchManager();
		}
		return mNaviMap;
	}

	public int getNaviMode() {
		return naviMode;
	}

	/**
	 * 获取不带边距的路线边界
	 * 
	 * @return 路线边界
	 */
	public MapBound getNaviRouteBoundWithNoMargin() {
		// The bundle keys are read in the MapBound constructor order: left, bottom, right, top. A
		// missing key reads as 0.
		Bundle bound = new Bundle();
		bound = getInstance().getNaviGuidance().getNaviRouteBoundWithNoMargin();
		int bound_left = bound.getInt("left");
		int bound_lower = bound.getInt("bottom");
		int bound_right = bound.getInt("right");
		int bound_upper = bound.getInt("top");
		return new MapBound(bound_left, bound_lower, bound_right, bound_upper);
	}

	/**
	 * 获取导航场景切换器
	 * 
	 * @return 场景切换器 {@link com.baidu.walknavi.adapter.WNaviSwitcher}
	 */
	public WNaviSwitcher getNaviSwitcher() {
		// Null until setWNaviSwitcher is called, and null again after release().
		return mNaviSwitcher;
	}

	/**
	 * 获取段落的边界<br>
	 * 
	 * @param paragraphID 段落ID
	 * 
	 * @return 地图边界
	 */
	public MapBound getParagraphBound(int paragraphID) {
		// Same conversion as getNaviRouteBoundWithNoMargin, but for the bound of one paragraph ID.
		Bundle bound = new Bundle();
		bound = getInstance().getNaviGuidance().getParagraphBound(paragraphID);
		int bound_left = bound.getInt("left");
		int bound_lower = bound.getInt("bottom");
		int bound_right = bound.getInt("right");
		int bound_upper = bound.getInt("top");
		return new MapBound(bound_left, bound_lower, bound_right, bound_upper);
	}

	public Preference2 getPreference() {
		if (mPreference == null) {
			mPreference = new Preference2();
		}
		return mPreference;
	}

	/**
	 * 在路线计算成功之后对后续导航操作的调度管理器
	 * 
	 * @return {@link com.baidu.walknavi.message.RouteGuider}
	 */
	public RouteGuider getRouteGuider() {
		if (mRouteGuider == null) {
			mRouteGuider = new RouteGuider();
		}
		return mRouteGuider;
	}

	/**
	 * 获取路线规划器
	 * 
	 * @return 路线规划器{@link com.baidu.walknavi.routeplan.WRoutePlaner}
	 */
	public WRoutePlaner getRoutePlaner() {
		if (mRoutePlaner == null) {
			mRoutePlaner = new WRoutePlaner();
		}
		return mRoutePlaner;
	}

	/**
	 * Sensor监听管理器
	 * 
	 * @return Sensor监听器 {@link com.baidu.walknavi.sensor.SensorTracker}
	 */
	public SensorTracker getSensorManager() {
		if (mSensorManager == null) {
			mSensorManager = new SensorTracker();
		}
		return mSensorManager;
	}

	/**
	 * 获取起点的经纬度{@link com.baidu.platform.comapi.basestruct.Point}
	 * 
	 * @return 起点经纬度
	 */
	public Point getStartPoint() {
		return startPoint;
	}

	/**
	 * 获取TTS引擎
	 * 
	 * @return {@link com.baidu.walknavi.tts.TTSPlayer}
	 */
	public TTSPlayer getTTSPlayer() {
		if (mTTSPlayer == null) {
			mTTSPlayer = new TTSPlayer();
		}
		return mTTSPlayer;
	}

	public TrackManager getTrackManager() {
		if (mTrackManager == null) {
			mTrackManager = new TrackManager();
		}
		return mTrackManager;
	}

	/**
	 * Null until initContainerView or ready creates it, which is why most callers check it first.
	 */
	public UiController getUiController() {
		return mUiController;
	}

	/**
	 * 获取包含地图及其他导航控件在内的容器View<br>
	 * 
	 * @param activity 需要传入一个Activity
	 * @return 视图容器
	 */
	public View initContainerView(Activity activity) {
		// An existing controller is reused, so a different activity passed in a later call is not
		// used.
		if (mUiController == null) {
			mUiController = new UiController(activity);
		}
		return mUiController.getContainerView();
	}

	/**
	 * 初始化引擎，创建引擎管理器并由其完成初始化<br>
	 * 
	 * @param context
	 * @param appid
	 * @param listener
	 */
	public void initEngine(Context context, int appid, IWEngineInitListener listener) {
		if (mEngineMgr == null) {
			mEngineMgr = new EngineManager();
		}
		// Only ready() moves the status on to INITIALIZED, so startNav refuses to start between
		// this call and a completed ready().
		mRunStatus = RUNSTATUS_INITIALIZING;//初始化引擎中
		mEngineMgr.init(context,appid, listener);
	}

	
	/**
	 * 初始化TTSPlayer<br>
	 * 如需使用外部TTS引擎，可以使用该方法对接外部引擎<br>
	 * 
	 * @param walkTTSPlayer TTS播放器对接接口
	 */
	public void initWalkTTSListener(IWalkTTSPlayer walkTTSPlayer) {
		getTTSPlayer().setPlayer(walkTTSPlayer);
	}

	/**
	 * 当前导航引擎是否在运行<br>
	 * 
	 * @return
	 */
	public boolean isRunning() {
	    // Also true while the status is INITIALIZING, before ready() has run.
	    return (mRunStatus != RUNSTATUS_QUIT);
	}

	/**
	 * 是否第一次使用步行导航<br>
	 * Ui层内部使用<br>
	 * 
	 * @return
	 */
	public boolean isWNaviFirstUse() {
		// Returns true when the preference has never been stored.
		return getPreference().getBoolean("walknav_first_use", true);
	}

	/**
	 * 代理Activity中的OnBackPressd事件
	 */
	public void onBackPressed() {
		if (mUiController != null) {
			mUiController.onBackPressed();
		}
	}

	/**
	 * 事件方法的触发：确认退出步行导航页时，行为的调度方法<br>
	 */
	@Override
	public void onExitDialogConfirm() {
		// The listener must be notified before quit(), because quit() calls release(), which
		// clears mNavigatorListener.
		if (mNavigatorListener != null) {
			mNavigatorListener.onNaviExit();
		}
		quit();
	}

	/**
	 * 事件方法的触发：路段列表跳转<br>
	 */
	@Override
	public void onMenuSelectedRouteSegment() {
		// Nothing happens unless a listener is set. Otherwise the list and panel are hidden,
		// browse mode is turned on and map flags are set to 0, the same value preLaunch uses;
		// resume and startNav set them back to 1.
		if (mNavigatorListener != null) {
			mUiController.hideSegmentList();
			mUiController.hideNaviPanel();
			mUiController.showRouteBrowse();

			getNaviGuidance().setBrowseStatus(true);

			getNaviMap().setEnabledFlags(0x00);

			mNavigatorListener.onPageJump(IWNavigatorListener.PageJump.ROUTESEGMENT, null);
		}
	}

	/**
	 * 代理Activity中的OnPause事件
	 */
	public void pause() {
		// Detaching the menu listener stops menu events from reaching this object while paused.
		// resume() attaches it again.
		if (mSensorManager != null) {
			mSensorManager.stop();
		}

		if (mUiController != null) {
			mUiController.setMenuListener(null);
			mUiController.onPause();
		}
	}

	/**
	 * 预启动
	 */
	public void preLaunch() {
		getNaviMap().setEnabledFlags(0);
	}

	/**
	 * 为导航做准备<br>
	 * 
	 * @see #startNav()
	 */
	public void prepareRouteGuide() {
		getNaviGuidance().PrepareRouteGuide();
	}

	/**
	 * 正常的退出方法
	 */
	public void quit() {
		// The receiver is unregistered before release() because unRegisterPhoneReceiver needs
		// mContext, and release() sets it to null.
		if (mNaviGuidance != null) {
			mNaviGuidance.stopRouteGuide();
		}
		unRegisterPhoneReceiver();
		release();
	}

	/**
	 * 引擎准备工作<br>
	 * 
	 * @param activity
	 * @param bundle
	 */
	public boolean ready(Activity activity, Bundle bundle) {
	    // Returns true only when this call ran the first-time setup branch.
	    mContext = activity;
		ResUtils.ready(activity);

		boolean readyed = false;

		if (bundle != null) {
			// The UI mode is read from the "wnavi_mode" bundle entry and defaults to 1, with or
			// without a bundle.
			UiMode.mode = bundle.getInt("wnavi_mode", 1);
		} else {
			UiMode.mode = 1;
		}

		// Uses naviMode from setNaviMode, not UiMode.mode. The value 4 pauses TTS output; any
		// other value readies the player and resumes output.
		int mode = getInstance().getNaviMode();
		if (mode != 4) {
			getTTSPlayer().ready();
			WNaviTTSPlayer.resumeVoiceTTSOutput();
		} else {
			WNaviTTSPlayer.pauseVoiceTTSOutput();
		}
		
		getNaviMap().ready();
		
		if (mUiController == null) {
			mUiController = new UiController(activity);
		}
		// If the controller is already ready, this block is skipped: the receiver is not
		// registered again, the status stays unchanged and false is returned.
		if (!mUiController.isReady()) {
			mUiController.ready();
			showCompass();
			
			if (getInstance().getNaviMode() != 4) {
				getLocationManager().start(mContext);
			}
			getRouteGuider().ready();
			getRoutePlaner().ready();
			
            // The vehicle position is seeded from locPoint, when one was set, before
            // prepareRouteGuide runs.
            if (locPoint != null) {
                getInstance().getNaviGuidance().
                    setVehiclePos(locPoint.getIntX(), locPoint.getIntY(), 0);
            }
            
			prepareRouteGuide();
			
			// Mode 1 starts location updates, mode 3 readies the track manager, and any other mode
			// does neither.
			if (UiMode.mode == 1) {
				getLocationManager().startLocationUpdates(mContext);

			} else if (UiMode.mode == 3) {
				getTrackManager().ready();
			}
			readyed = true;
			
			initTelephonyReceiver(activity);
			setDefaultLevel();
			getNaviMap().initMapStatus();
			// From here startNav can start guidance.
			mRunStatus = RUNSTATUS_INITIALIZED;//初始化引擎已经完成，引擎准备启动导航
		}

		return readyed;
	}

	/**
	 * 主动释放所有相关组件资源
	 */
	public void release() {
	    // The status becomes QUIT and the listener is cleared first. Each created component is
	    // then released and nulled, and the getters rebuild them on next use. mEngineMgr is kept;
	    // unInitEngine handles it.
	    mRunStatus = RUNSTATUS_QUIT;
		this.mNavigatorListener = null;
		
		if (mRoutePlaner != null) {
			mRoutePlaner.release();
			mRoutePlaner = null;
		}

		if (mNaviGuidance != null) {
			mNaviGuidance.release();
			mNaviGuidance = null;
		}

		if (mRouteGuider != null) {
			mRouteGuider.release();
			mRouteGuider = null;
		}

		if (mGuideFSM != null) {
			mGuideFSM.release();
			mGuideFSM = null;
		}

		if (mNaviMap != null) {
			mNaviMap.release();
			mNaviMap = null;
		}

		if (mNaviSwitcher != null) {
			mNaviSwitcher.release();
			mNaviSwitcher = null;
		}

		if (mPreference != null) {
			mPreference.release();
			mPreference = null;
		}

		if (mSensorManager != null) {
			mSensorManager.release();
			mSensorManager = null;
		}

		if (mLocationManager != null) {
			mLocationManager.release();
			mLocationManager = null;
		}

		if (mDataModelMgr != null) {
			mDataModelMgr.release();
			mDataModelMgr = null;
		}

		if (mUiController != null) {
			mUiController.setMenuListener(null);
			mUiController.release();
			mUiController = null;
		}

		if (mTrackManager != null) {
			mTrackManager.release();
			mTrackManager = null;
		}


		ResUtils.release();

		mRoutePlaner = null;
		mNaviGuidance = null;
		mRouteGuider = null;
		mGuideFSM = null;
		mNaviMap = null;
		mNaviSwitcher = null;
		mPreference = null;
		mSensorManager = null;
		mLocationManager = null;
		mDataModelMgr = null;
		mUiController = null;
		mTrackManager = null;
		// Resetting this lets the next session play its background announcement again.
		mSpeakBackgrounCount = 0;
		mContext = null;

		UiMode.reset();
	}

	/**
	 * 代理Activity中的OnResume事件
	 */
	public void resume() {
		// Applies the same tilt mode 6 and flags 1 as startNav. It reattaches the menu listener
		// and reruns the FSM's current state.
		getNaviMap().setTiltMode(6);
		getNaviMap().setEnabledFlags(1);
		getSensorManager().start(mContext);

		if (mUiController != null) {
			mUiController.setMenuListener(this);
			mUiController.onResume();
		}

		getGuideFSM().runCurrentState();
	}

	/**
	 * 设置启动点的经纬度
	 * 
	 * @param pt 启动点经纬度
	 */
	public void setLocPoint(Point pt) {
		this.locPoint = pt;
	}

	/**
	 * 设置导航模式<br>
	 * 
	 * @param mode 导航模式
	 */
	public void setNaviMode(int mode) {
		this.naviMode = mode;
	}

	/**
	 * 页面间跳转事件监听器
	 * 
	 * @param listener 页面跳转监听器
	 */
	public void setNavigatorListener(IWNavigatorListener listener) {
		this.mNavigatorListener = listener;
	}

	/**
	 * 设置路线规划监听<br>
	 * 
	 * @param listener
	 */
	public void setRoutePlanListener(IWRoutePlanListener listener) {
		getRoutePlaner().setRoutePlanListener(listener);
	}

	/**
	 * 设置起点位置
	 * 
	 * @param pt 起点经纬度
	 */
	public void setStartPoint(Point pt) {
		this.startPoint = pt;
	}

	/**
	 * 设置步行导航是否第一次使用<br>
	 * Ui层内部使用<br>
	 * 
	 * @param value 是否为第一次使用
	 * @return 是否为第一次使用
	 */
	public boolean setWNaviFirstUse(boolean value) {
		return getPreference().putBoolean("walknav_first_use", value);
	}

	/**
	 * 设置步行导航场景切换器
	 * 
	 * @param naviSwitcher 步行导航切换器 {@link com.baidu.walknavi.adapter.WNaviSwitcher}
	 */
	public void setWNaviSwitcher(WNaviSwitcher naviSwitcher) {
		this.mNaviSwitcher = naviSwitcher;
	}

	/**
	 * 播放背景语音
	 */
	public void speakBackgroundVoice() {
		// Plays only while RUNNING and only when the count is 0. The first call raises the count
		// to 1, and later calls do nothing until release().
		if (mRunStatus == RUNSTATUS_RUNNING && 0 == mSpeakBackgrounCount) {
			mSpeakBackgrounCount++;
			getNaviGuidance().playSound("示例应用将持续为您导航");
		}
	}

	/**
	 * 开始导航<br>
	 * 
	 * @return {@code true}成功，{@code false}失败
	 */
	public boolean startNav() {
		// Fails while the status is QUIT or INITIALIZING, that is before ready() has finished its
		// setup branch.
		if (mRunStatus < RUNSTATUS_INITIALIZED) {
			return false;
		}
		
		// The map status is captured before guidance starts and set again afterwards, so the view
		// returns to this status after those calls.
		MapStatus mapStatus = getNaviMap().getMapStatus();
		
		mRunStatus = RUNSTATUS_RUNNING;//导航已经开始
		
		// The UI controller exists here because ready() created it before moving the status to
		// INITIALIZED.
		mUiController.showNaviView();
		
		getNaviMap().setTiltMode(6);
		getNaviMap().setEnabledFlags(1);

		getNaviGuidance().setGuideTextMaxWordCnt(getGuideMaxWordCnt());
		
		if (UiMode.mode != 4) {
			getNaviGuidance().startRouteGuide();
		}
		
		getInstance().getNaviGuidance().setBrowseStatus(false);
		
        // 使用初始状态的地图状态
        getNaviMap().setMapStatus(mapStatus);
		
		// In UI mode 4 guidance is never started, only paused. Other modes run the FSM entry state
		// after a 500 ms delay.
		if (UiMode.mode == 4) {
			getNaviGuidance().pauseRouteGuide();
		} else {
			// 延迟500毫秒运行状态机的入口状态
			mHandler.postDelayed(new Runnable() {
				public void run() {
					getGuideFSM().runEntryState();
				}
			}, 500);
		}
        return true;
	}

	/**
	 * 反初始化引擎，释放引擎管理器<br>
	 */
	public void unInitEngine() {
		// The manager is released but the reference is kept, so getEngineMgr() returns this same
		// object afterwards.
		if (mEngineMgr != null) {
			mEngineMgr.release();
		}
	}

	/**
	 * 向引擎层更新步行导航实时手机信息
	 */
	public void updateWalkNaviNetStatistics() {
		// Does nothing while the status is QUIT.
		if(!this.isRunning())
		    return;
		
		Bundle bundle = SysOSAPIv2.getInstance().getPhoneInfoBundle();

		Set<String> keySet = bundle.keySet();
		if (keySet == null) {
			return;
		}
		JSONObject jObj = new JSONObject();
		try {

			// Each value is converted with String.valueOf, so a null value becomes the text
			// "null". Any exception is logged and nothing is sent.
			for (String key : keySet) {
				Object value = bundle.get(key);
				String strValue = String.valueOf(value);
				jObj.put(key, strValue);
			}
			getInstance().getNaviGuidance().setNetStatistics(jObj.toString());
		} catch (Exception e) {
		    WLog.e(e.getMessage());
		}
	}

}
