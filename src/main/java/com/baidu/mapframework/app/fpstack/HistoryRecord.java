package com.baidu.mapframework.app.fpstack;

import android.text.TextUtils;

/**
 * One entry of the navigation history: the task (activity class) and the page (fragment class)
 * shown in it. pageName is null for a task that shows no page. pageSignature is the page tag,
 * taskSignature tells instances of the same task apart.
 */
public class HistoryRecord {
    public String taskName;
    public String pageName;
    public String pageSignature;
    public String taskSignature;

    public HistoryRecord(String taskName, String pageName) {
        this.taskName = taskName;
        this.pageName = pageName;
    }

    public HistoryRecord(String taskName, String pageName, String pageSignature) {
        this(taskName, pageName);
        this.pageSignature = pageSignature;
    }

    public static String genSignature(Object task) {
        return task.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(task));
    }

    /**
     * Same task and page; a signature counts only when both records carry one.
     */
    public boolean matches(HistoryRecord other) {
        return other != null && TextUtils.equals(taskName, other.taskName)
                && TextUtils.equals(pageName, other.pageName)
                && (pageSignature == null || other.pageSignature == null
                || pageSignature.equals(other.pageSignature));
    }

    @Override
    public String toString() {
        return taskName + "/" + pageName + (pageSignature == null ? "" : "#" + pageSignature);
    }
}
