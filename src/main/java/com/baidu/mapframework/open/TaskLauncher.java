/*
 * Process-wide singleton that defers a request until a launcher activity runs it. launchTask
 * refuses when the app is in the foreground or a task is already marked running. Otherwise it
 * stores the Runnable keyed by its hash code and starts WelcomeScreen in a fresh, cleared task
 * carrying that code and the entry mode. runTask later executes and removes the stored task, and
 * showExitDialog uses whether a task ran to decide between asking the user and simply finishing.
 * taskRunning is cleared only by resetTaskRunning.
 */
package com.baidu.mapframework.open;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.mapframework.AppStatus;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.open.exception.AppAlreadyLaunchedException;
import com.baidu.mapframework.open.exception.OpenServiceException;
import com.baidu.mapframework.open.exception.TaskConflictException;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.AppContext;

public class TaskLauncher {
    public static final String EXTRA_TASK_CODE = "LAUNCH_TASK_CODE";
    public static final String EXTRA_TASK_MODE = "LAUNCH_TASK_MODE";
    public static final String ACTION_TASK_LAUNCHER = "com.baidu.map.action.TASK_LAUNCHER";
    private static final String STAY_MAP_RECORD = "map_open_service_stay_map";

    /**
     * The instance is created on first getInstance, through class initialization of the holder.
     */
    private static class InstanceHolder {
        private static final TaskLauncher INSTANCE = new TaskLauncher();
    }

    public static TaskLauncher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TaskLauncher() {
    }


    private boolean taskRunning = false;
    private boolean taskLaunched = false;
    /**
     * Keyed by hashCode, so two tasks with an equal hash would overwrite each other.
     */
    private SparseArray<Runnable> pendingTasks = new SparseArray<Runnable>();

    public synchronized void launchTask(EntryHelper.EntryMode entryMode, Runnable task) throws OpenServiceException{
        AppStatus appStatus = BaiduMapApplication.getInstance().getAppState();
        if (AppStatus.FORGROUND.equals(appStatus)) {
            throw new AppAlreadyLaunchedException();
        }
        if (taskRunning) {
            throw new TaskConflictException();
        }
        // Set before the activity starts, and stays true until resetTaskRunning, blocking any
        // other launch until then.
        taskRunning = true;
        pendingTasks.put(task.hashCode(), task);
        startLauncherActivity(task.hashCode(), entryMode);
    }

    public synchronized void resetTaskRunning() {
       taskRunning = false;
    }

    public synchronized void runTask(int hashCode) {
        Runnable pendingTask = pendingTasks.get(hashCode);
        if (pendingTask != null) {
            taskLaunched = true;
            // Runs on the caller's thread while the lock is held. The entry is removed only after
            // run returns, so an exception leaves it stored.
            pendingTask.run();
            pendingTasks.remove(hashCode);
        }
    }

    public synchronized void showExitDialog(final Activity activity) {
        if (taskLaunched) {
            BMAlertDialog.Builder builder = new BMAlertDialog.Builder(activity);
            builder.setTitle(R.string.string_attention);
            builder.setMessage(R.string.are_you_stay_map);
            builder.setPositiveButton(R.string.stay_map, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TaskManagerFactory.getTaskManager().navigateTo(AppContext.getContext(), MapFramePage.class.getName());       
                    UserdataLogStatistics.getInstance().addRecord(STAY_MAP_RECORD);
                }
            });
            builder.setNegativeButton(R.string.back_to_app, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
            builder.setCancelable(false);
            builder.create().show();

            // Cleared right after showing, so the dialog appears once per launched task and a
            // later call finishes the activity directly.
            taskLaunched = false;
        } else {
            activity.finish();
        }
    }

    private void startLauncherActivity(int hashCode, EntryHelper.EntryMode entryMode) {
        Intent intent = new Intent();
        // NEW_TASK is needed because the start uses the application, not an activity; CLEAR_TASK
        // removes any activities already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(ACTION_TASK_LAUNCHER);
        intent.putExtra(EXTRA_TASK_MODE, entryMode.toString());
        intent.putExtra(EXTRA_TASK_CODE, hashCode);
        intent.setClass(AppContext.getContext(), WelcomeScreen.class);
        BaiduMapApplication.getInstance().startActivity(intent);
    }
}
