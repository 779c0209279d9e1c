/*
 * Sets the controller's entry mode on construction, then passes a task code unchanged to
 * TaskLauncher to run. What each code means is decided inside TaskLauncher.
 */
package com.baidu.baidumaps.entry.redirect;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.mapframework.open.TaskLauncher;

/**
 * <p/>
 * 梳理taskCode
 */

public class TaskCodeRedirector extends BaseRedirector {

    public TaskCodeRedirector(ApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    /**
     * @param taskCode 直接跳转到taskCode定义的任务
     */
    public void dispatchTask(int taskCode) {
        TaskLauncher.getInstance().runTask(taskCode);
    }
}
