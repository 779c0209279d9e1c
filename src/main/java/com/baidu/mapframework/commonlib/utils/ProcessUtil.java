/*
 * Decides whether the current process is the app's main one by finding its pid among the running
 * app processes and comparing that process name with the package name, then caches the result.
 */
package com.baidu.mapframework.commonlib.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * android 进程相关工具类
 */

public final class ProcessUtil {
	/**
	 * 0 means not checked yet, 1 means the main process and -1 means another process.
	 */
	private static volatile int cachedMainProcessFlag = 0;

	public synchronized static boolean isMainProcess(Context context){
		if(cachedMainProcessFlag == 0){
			boolean isMainProcess = getProcessName(context, android.os.Process.myPid())
					.equals(context.getPackageName());
			// Once this is cached, later calls skip the ActivityManager lookup, even when they
			// pass a different context.
			cachedMainProcessFlag = isMainProcess ? 1 : -1;
		}
        return cachedMainProcessFlag > 0;
	}

	/**
	 * @return 进程名，如果没有找到就返回空字符串
	 */
	public static String getProcessName(Context context, int pid) {
		String name = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    name = info.processName;
                }
            }
        }
        return name;
    }

	public static int[] getPids(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return new int[] {};
	}
}
