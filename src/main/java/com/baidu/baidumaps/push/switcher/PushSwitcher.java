/*
 * Singleton that decides whether push runs. requestSwitch asks PushSwitcher2 for config when a
 * network is available; otherwise it registers a receiver that repeats the request on each
 * connectivity broadcast. Results arrive as message codes on a SwitchHandler bound to the main
 * looper, so the handle methods run on the main thread. A success, or running out of retries,
 * unregisters the receiver and applies the switch; a stop message shuts push down and disables the
 * components.
 */
package com.baidu.baidumaps.push.switcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.android.common.logging.Log;
import com.baidu.android.pushservice.PushManager;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.app.startup.ArgsTask;
import com.baidu.baidumaps.common.app.startup.TaskScheduler;
import com.baidu.baidumaps.push.PushPreferences;
import com.baidu.baidumaps.push.PushRegistry;
import com.baidu.location.f_2;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.concurrent.TimeUnit;

public class PushSwitcher {
	private static boolean debugEnabled = false;

	private BroadcastReceiver networkReceiver;

	/**
	 * Prevents registering the receiver twice; only unregisterNetworkReceiver clears it.
	 */
	private boolean receiverRegistered = false;

	/**
	 * Failures one to three each call requestSwitch again, and the fourth failure gives up.
	 */
	private static int maxRetryCount = 3;
	private int retryCount = 0;

	private PushComponentManager componentManager;

	private PushSwitcher() {
		componentManager = new PushComponentManager(BaiduMapApplication
				.getInstance().getApplicationContext());
	}

	public static PushSwitcher getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		private static PushSwitcher instance = new PushSwitcher();
	}

	private class SwitchHandler extends Handler {
		SwitchHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			int msgTag = msg.what;
			switch (msgTag) {
			case 1:
				handleRequestStart();
				break;
			case 4:
				handleRequestFinish();
				break;
			case 2:
				handleRequestSuccess();
				break;
			case 5:
			case 6:
			case 7:
			case 8:
				handleRequestFailure();
				break;
			case 3:
				handleStopPush();
				break;
			default:
				break;
			}
		}

	}

	public void requestSwitch() {
		if (NetworkUtil.isNetworkAvailable(getAppContext())) {
			if (debugEnabled)
				Log.i("MPSR_PushSwitcher", "excSwitch()--网络连接-请求服务器数据");
			PushSwitcher2.getInstance().requestPacConfig(getAppContext(),
					new SwitchHandler(Looper.getMainLooper()));
		} else {
			if (debugEnabled)
				Log.i("MPSR_PushSwitcher", "excSwitch()--网络未连接-注册网络监听");
			registerNetworkReceiver();

		}
	}

	private void handleRequestStart() {
		if (debugEnabled)
			Log.i("MPSR_PushSwitcher", "handleRequestStart()");
	}

	private void handleRequestFinish() {
		if (debugEnabled)
			Log.i("MPSR_PushSwitcher", "handleRequestFinish()");
	}

	private Context getAppContext() {
		return BaiduMapApplication.getInstance().getApplicationContext();
	}

	/**
	 * Components are re-enabled first when any of them is not explicitly enabled. Push then runs
	 * only if both the customization check and the user preference allow it. With a network it
	 * registers the listener and syncs the push state 3 s later; without one it relies on
	 * PushRegistry's network listener. In both cases the f_2 intent is passed to startService
	 * after 3 s, and when push is not allowed the same intent goes to stopService instead.
	 */
	private void applySwitch() {

		boolean allComponentEnable = componentManager
				.checkAllComponentsEnabled();
		if (!allComponentEnable) {// 组件未全部启用，重新启用
			componentManager.enableAllComponents();
		}

		if ((CustomizeChecker.isPushAllowed(getAppContext()))&&(PushPreferences.getInstance(getAppContext()).isPushEnabled())) {
			if (NetworkUtil.isNetworkAvailable(getAppContext())) {
				PushRegistry.registerListener(getAppContext());
				TaskScheduler.getInstance().schedule(new ArgsTask() {
					@Override
					public void execute(Object... args) {
						PushRegistry.syncPushState(getAppContext());
					}
				}, 3, TimeUnit.SECONDS);
			} else {
				PushRegistry.getInstance(getAppContext())
						.registerNetworkListener();
			}
			TaskScheduler.getInstance().schedule(new ArgsTask() {
				@Override
				public void execute(Object... args) {
					Intent mIntent = new Intent(getAppContext(),
							f_2.class);
					getAppContext().startService(mIntent);
				}
			}, 3, TimeUnit.SECONDS);
		} else {
			TaskScheduler.getInstance().schedule(new ArgsTask() {
				@Override
				public void execute(Object... args) {
					Intent mIntent = new Intent(getAppContext(),
							f_2.class);
					getAppContext().stopService(mIntent);
				}
			}, 3, TimeUnit.SECONDS);
		}
	}

	private void handleRequestSuccess() {
		unregisterNetworkReceiver();

		applySwitch();
	}

	/**
	 * stopWork runs on a new thread, and only when the SDK reports a connection. Components are
	 * disabled only if all three are currently enabled, so if any one is in its default state none
	 * are touched.
	 */
	private void handleStopPush() {
		unregisterNetworkReceiver();
		boolean connected = PushManager.isConnected(getAppContext());

		if (connected) {
			new Thread(){
				@Override
				public void run(){
					PushManager.stopWork(getAppContext());
				}
			}.start();
		}
		boolean allComponentEnable = componentManager
				.checkAllComponentsEnabled();
		if (allComponentEnable) {
			componentManager.disableAllComponents();
		}
	}

	/**
	 * Retries are issued immediately with no delay. Once they are used up, the switch is applied
	 * only if all components are already enabled; otherwise the components are left as they are.
	 */
	private void handleRequestFailure() {
		retryCount++;
		if (retryCount <= maxRetryCount) {
			if (debugEnabled)
				Log.i("MPSR_PushSwitcher", "handleRequestFailure()--retry");

			requestSwitch();
		} else {
			if (debugEnabled)
				Log.i("MPSR_PushSwitcher", "handleRequestFailure()--retryend");
			unregisterNetworkReceiver();

			if (componentManager.checkAllComponentsEnabled()) {
				applySwitch();
			}
		}

	}

	private void registerNetworkReceiver() {
		if (networkReceiver == null) {
			networkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Each broadcast that finds a network issues a new request with a fresh
					// handler, so several broadcasts before a success can start several requests.
					if (NetworkUtil.isNetworkAvailable(context)) {
						PushSwitcher2
								.getInstance()
								.requestPacConfig(
										getAppContext(),
										new SwitchHandler(Looper
												.getMainLooper()));
					}
				}
			};
		}
		// The flag is set before registering, and the receiver object is reused across
		// registrations until it is unregistered.
		if (!receiverRegistered) {
			receiverRegistered = true;
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.baidu.BaiduMap.CONNECTIVIY_CHANGED");
				getAppContext().registerReceiver(networkReceiver, filter);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing when no receiver is registered, and clears the receiver so the next
	 * registration builds a new one.
	 */
	public void unregisterNetworkReceiver() {
		if (receiverRegistered && networkReceiver != null) {
			getAppContext().unregisterReceiver(networkReceiver);
			receiverRegistered = false;
			networkReceiver = null;
		}
	}

}
