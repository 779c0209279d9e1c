/*
 * Starts walking navigation from an EntryParam through a chain of callbacks: an external storage
 * check, a first-use declaration dialog, engine init, route calculation, and finally opening the
 * navigation page. Each step starts only from the previous step's success callback. The
 * engine-init and route-plan failure listeners dismiss the shared progress dialog and call
 * WNavigator quit. The three public helpers at the end do something only while the navigator
 * reports running, so they can be called at any time.
 */
package com.baidu.baiduwalknavi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baiduwalknavi.param.EntryParam;
import com.baidu.baiduwalknavi.switcher.WalkNaviSwitcher;
import com.baidu.baiduwalknavi.ui.BWalkNaviPage;
import com.baidu.baiduwalknavi.ui.WNaviDeclareDialog;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.tts.MapTTSPlayer;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.newsearch.exception.SearchException;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.enginemgr.IWEngineInitListener;
import com.baidu.walknavi.routeplan.IWRoutePlanListener;
import com.baidu.walknavi.tts.IWalkTTSPlayer;

import java.io.IOException;

public class WalkNaviLauncher {

	
	/**
	 * 检查外存，声明页，初始化引擎
	 */
	public static void startNavi(final Activity context, final EntryParam param) {	
		
		// Without external storage, navigation stops here with a toast, and no dialog or engine
		// work is started.
		if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
			MToast.show(context, R.string.nav_no_sdcard);
			return;
		}
		
		// On first use the engine starts only from the dialog's confirm callback. That callback
		// also clears the first-use flag, so later launches skip the dialog; if the dialog is
		// never confirmed, nothing further happens.
		if (WNavigator.getInstance().isWNaviFirstUse()) {
			try {
				WNaviDeclareDialog walkDeclareDialog = new WNaviDeclareDialog(context);
				walkDeclareDialog.setConfirmListener(new WNaviDeclareDialog.DeclareConfirmListener() {
					
					@Override
					public void onConfirm() {
						WNavigator.getInstance().setWNaviFirstUse(false);
						initEngineAndLaunch(context, param);
					}
				});
				walkDeclareDialog.show();
			} catch (Exception e) {
				Logger.error(WalkNaviLauncher.class.getSimpleName(), "exception", e);
			}	
		} else {
			initEngineAndLaunch(context, param);
		}
	}
	
	
	/**
	 * The context is cast to FragmentActivity for the progress dialog, so callers must pass one.
	 * The engine is tied to the current base map's id, and the dialog stays up until one of the
	 * init callbacks dismisses it.
	 */
	private static void initEngineAndLaunch(final Activity context, final EntryParam param) {
		
		
		MProgressDialog.show((FragmentActivity)context, null);
		int mapHandle = MapViewFactory.getInstance().getMapView().getController().getBaseMap().GetId();
		WNavigator.getInstance().initEngine(context, mapHandle, new IWEngineInitListener() {
			
			@Override
			public void engineInitSuccess() {
				// The init dialog is dismissed before planRoute, which shows its own dialog for
				// route calculation.
				MProgressDialog.dismiss();
				WalkNaviLauncher.planRoute(context, param);
			}
			
			@Override
			public void engineInitFail() {
				MProgressDialog.dismiss();
				MToast.show(context, R.string.nav_can_not_use);
				WNavigator.getInstance().quit();
			}
		});
		
	}

	
	
	/**
	 * 算路
	 */
	private static void planRoute(final Context context, final EntryParam param) {
		
		
		/**
		 * 获取参数构造自己的Bundle
		 */
		Bundle bundleP = new Bundle();
		// The node arrays put the start at index 0 and the end points after it. With end_x of
		// length 2, x, y and city each get 3 entries: x[0] comes from start_x, and x[1] and x[2]
		// come from end_x. end_y and end_cityid are read for as many entries as end_x has. Without
		// end_x, or if setNaviNodes rejects the nodes, no dialog, toast or quit follows.
		if (param.getIntArray("end_x") != null) {
			
			int size = param.getIntArray("end_x").length;
			
			//分别为起终点x,y,城市id赋值
			int[] x = new int[size + 1];
			int[] y = new int[size + 1];
			int[] city = new int[size + 1];
			
			x[0] = param.getInt("start_x", 0);
			y[0] = param.getInt("start_y", 0);
			city[0] = param.getInt("start_cityid", 0);
			for (int i = 0; i < size; i++) {
				x[i + 1] = param.getIntArray("end_x")[i];
			}
			for (int i = 0; i < size; i++) {
				y[i + 1] = param.getIntArray("end_y")[i];
			}
			for (int i = 0; i < size; i++) {
				city[i + 1] = param.getIntArray("end_cityid")[i];
			}
			
			bundleP.putIntArray("x", x);
			bundleP.putIntArray("y", y);
			bundleP.putIntArray("city", city);
			
			if (WNavigator.getInstance().getRoutePlaner().setNaviNodes(x, y, city)) {
				MProgressDialog.show((FragmentActivity)context, null);
				MapTTSPlayer.getInstance().initPlayer();
				// TTS is bridged to MapTTSPlayer only for getState and playText; init returns 0,
				// and release and stop do nothing.
				WNavigator.getInstance().initWalkTTSListener(new IWalkTTSPlayer() {
					
					@Override
					public int init() {
						return 0;
					}
					
					@Override
					public void release() {
						
					}
					
					@Override
					public int getState() {
						return MapTTSPlayer.getInstance().getTTSState();
					}
					
					@Override
					public int playText(String tts, boolean needCache) {
						return MapTTSPlayer.getInstance().playTTSText(tts, needCache);
					}
					
					@Override
					public void stop() {
						
					}
				});
				// Only route-plan success leads to openPage. Yawing success just dismisses the
				// dialog, while plain failure, yawing failure and cancel all end in quit.
				WNavigator.getInstance().setRoutePlanListener(new IWRoutePlanListener() {
					
					@Override
					public void onRoutePlanStart() {
						
					}
					
					@Override
					public void onRoutePlanSuccess() {
						MProgressDialog.dismiss();
						WalkNaviLauncher.openPage(context, param);
					}
					
					@Override
					public void onRoutePlanFail(int error) {
						MProgressDialog.dismiss();
						WalkNaviLauncher.showRoutePlanError(error);
					}
					
					@Override
					public void onRoutePlanYawingSuccess() {
						MProgressDialog.dismiss();
					}
					
					@Override
					public void onRoutePlanYawingFail() {
						MProgressDialog.dismiss();
						WNavigator.getInstance().quit();
					}
					
					@Override
					public void onRoutePlanCanceled() {
						MProgressDialog.dismiss();
						WNavigator.getInstance().quit();
					}
				});
				//开始算路
				updateNetStatistics();
				// route_data_mode defaults to 0 when absent. updateNetStatistics just above has an
				// effect only if the navigator already reports running.
				WNavigator.getInstance().getRoutePlaner().calcRoute(param.getInt("route_data_mode", 0), param.getValue("route_buff"));
			}	
		}	
	}
	
	
	/**
	 * 准备引导对象
	 */
	private static void prepareNavigator() {
		
		WNavigator.getInstance().preLaunch();
		WNavigator.getInstance().setWNaviSwitcher(new WalkNaviSwitcher());
		
	}
	
	private static void openPage(Context context, EntryParam entryParam) {
		
		// prepareNavigator runs first, so preLaunch and the WalkNaviSwitcher are in place before
		// BWalkNaviPage opens with the entry's data as its Bundle.
		prepareNavigator();
		
		TaskManagerFactory.getTaskManager().navigateTo(context, BWalkNaviPage.class.getName(), null, (Bundle)entryParam.getData());
		
	}
	
	
	/**
	 * 算路错误处理
	 */
	private static void showRoutePlanError(int error) {
		
		// One specific error code gets the network-not-connected toast, and every other code gets
		// the no-result toast. The navigator quits in both cases.
		switch (error) {
		
		case 805306368:
			MToast.show(AppContext.getContext(), "网络未连接，请检查网络设置后重试");
			break;
		default:
			MToast.show(AppContext.getContext(), "未搜索到结果");
		}
		
		WNavigator.getInstance().quit();
		
	}

	
	/**
	 * 导航运行时更新网络统计
	 */
	public static void updateNetStatistics(){
		if (WNavigator.getInstance().isRunning()) {
			WNavigator.getInstance().updateWalkNaviNetStatistics();
		}
	}
	
	
	/**
	 * 通知播报背景音
	 */
	public static void playBackgroundVoice(){
		if (WNavigator.getInstance().isRunning()) {
			WNavigator.getInstance().speakBackgroundVoice();
		}
	}
	
	
	/**
	 * 导航运行时获取路线数据，否则返回null
	 */
	public static RouteResultBase getRouteDataBuffer() throws IOException, SearchException {
		// When navigation is not running this returns null; IOException and SearchException can
		// come only from the guidance call.
		if (WNavigator.getInstance().isRunning()) {
			return WNavigator.getInstance().getNaviGuidance().getRouteDataBuffer();
		}	
		return null;
	}
	
	
	
}
