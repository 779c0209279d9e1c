/*
 * Reports whether the process whose name equals the package name has foreground importance, by
 * scanning the processes the ActivityManager lists.
 */
package com.baidu.mapframework.component2.update;

import android.app.ActivityManager;
import android.content.Context;

import com.baidu.platform.comapi.AppContext;

import java.util.List;

/**
 * Whether the app's main process is in the foreground; asked from any of the app's processes.
 */
public class AppForegroundState {

    public static boolean isForeground() {
        Context context = AppContext.getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                manager == null ? null : manager.getRunningAppProcesses();
        // No ActivityManager or no process list counts as not foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly as the package matches; a process whose name adds a
            // suffix after the package does not.
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
