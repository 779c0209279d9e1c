package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the navigation history across tasks (activities) and pages (fragments) and moves between
 * them. A page is shown in the task named by its {@link RegisterPage}, else in the root task.
 */
public class TaskManager {
    static final String EXTRA_TARGET_PAGE = "target_page_name";
    static final String EXTRA_TARGET_TAG = "target_page_tag";
    static final String EXTRA_ARGS = "target_page_args";
    static final String EXTRA_BACK = "com.baidu.map.act.back";

    private final ArrayList<HistoryRecord> records = new ArrayList<HistoryRecord>();
    private BaseTask container;
    private String rootTaskName;

    public void registerRootTask(String taskName) {
        rootTaskName = taskName;
    }

    String getRootTaskName() {
        return rootTaskName;
    }

    /** The task now in front; pages open in it and dialogs use it. */
    public void attach(BaseTask task) {
        container = task;
    }

    void detach(BaseTask task) {
        if (container == task) {
            container = null;
        }
    }

    public Activity getContainerActivity() {
        return container;
    }

    public Context getContext() {
        return container;
    }

    public List<HistoryRecord> getHistoryRecords() {
        return records;
    }

    public HistoryRecord getLatestRecord() {
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    /** Makes record the bottom of the history. */
    public void setRootRecord(HistoryRecord record) {
        if (records.isEmpty()) {
            records.add(record);
        } else {
            records.set(0, record);
        }
    }

    /** Leaves record as the only entry of the history. */
    public void resetRootRecord(HistoryRecord record) {
        records.clear();
        records.add(record);
    }

    /** Drops every entry above the latest one that matches record; nothing when none matches. */
    public void resetStackStatus(HistoryRecord record) {
        int i = lastIndexOf(record);
        if (i >= 0) {
            records.subList(i + 1, records.size()).clear();
        }
    }

    /** Drops the latest entry that matches record and every entry above it. */
    public void clearTop(HistoryRecord record) {
        int i = lastIndexOf(record);
        if (i >= 0) {
            records.subList(i, records.size()).clear();
        }
    }

    /** Drops every entry that matches record. */
    public void removeStackRecord(HistoryRecord record) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (record.matches(records.get(i))) {
                records.remove(i);
            }
        }
    }

    public void clear() {
        records.clear();
    }

    public void destroy() {
        records.clear();
        container = null;
    }

    private int lastIndexOf(HistoryRecord record) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (record.matches(records.get(i))) {
                return i;
            }
        }
        return -1;
    }

    void pushRecord(HistoryRecord record) {
        records.add(record);
    }

    HistoryRecord popRecord() {
        return records.isEmpty() ? null : records.remove(records.size() - 1);
    }

    /** Drops the entries of the given task instance. */
    void removeTaskRecords(String taskSignature) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (taskSignature.equals(records.get(i).taskSignature)) {
                records.remove(i);
            }
        }
    }

    public void navigateTo(Context context, String pageName) {
        navigateTo(context, pageName, null, null);
    }

    public void navigateTo(Context context, String pageName, Bundle args) {
        navigateTo(context, pageName, null, args);
    }

    /**
     * Opens the page pageName (a Page class name) with args as its arguments. In the task in front
     * it is shown at once: a page that the history and the task's stack already hold below the
     * one in front (the history's only page, also in front) is returned to, and the entries and
     * pages above it go. Another task is started and shows it.
     */
    public void navigateTo(Context context, String pageName, String pageTag, Bundle args) {
        String taskName = taskOf(pageName);
        HistoryRecord record = new HistoryRecord(taskName, pageName, pageTag);
        if (container != null && container.getClass().getName().equals(taskName)) {
            if (lastIndexOf(record) >= 0 && container.returnTo(record, args)) {
                resetStackStatus(record);
                return;
            }
            record.taskSignature = HistoryRecord.genSignature(container);
            records.add(record);
            container.navigateTo(pageName, pageTag, args);
            return;
        }
        records.add(record);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, taskName));
        intent.putExtra(EXTRA_TARGET_PAGE, pageName);
        intent.putExtra(EXTRA_TARGET_TAG, pageTag);
        intent.putExtra(EXTRA_ARGS, args);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startTask(context, intent);
    }

    /**
     * Opens page (a page class name) of the component comId, tagged with command; the page's
     * arguments carry the component id under "com_id".
     */
    public void navigateTo(Context context, String comId, String page, String command, Bundle args) {
        Bundle bundle = args == null ? new Bundle() : args;
        bundle.putString("com_id", comId);
        navigateTo(context, page, command, bundle);
    }

    /** Starts another task (activity); it enters the history itself when it is a BaseTask. */
    public void navigateToTask(Context context, Intent intent) {
        startTask(context, intent);
    }

    private void startTask(Context context, Intent intent) {
        Context starter = context != null ? context : container;
        if (!(starter instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(intent);
    }

    private String taskOf(String pageName) {
        try {
            RegisterPage register = Class.forName(pageName).getAnnotation(RegisterPage.class);
            if (register != null && !TextUtils.isEmpty(register.taskName())) {
                return register.taskName();
            }
        } catch (ClassNotFoundException e) {
            // An unknown page opens in the root task, which reports it.
        }
        if (rootTaskName != null) {
            return rootTaskName;
        }
        return container != null ? container.getClass().getName() : null;
    }
}
