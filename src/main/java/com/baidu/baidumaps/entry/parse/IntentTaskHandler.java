/*
 * Reads a launch mode and a task code from an Intent's extras and hands the code to a
 * TaskCodeRedirector built with that mode. A missing or empty mode falls back to CLEAN_MODE. A
 * missing code shows an error and launches nothing.
 */
package com.baidu.baidumaps.entry.parse;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.redirect.TaskCodeRedirector;

public class IntentTaskHandler extends BaseParser {
    public IntentTaskHandler(ApiController controller) {
        super(controller);
    }

    /**
     * @param intent 根据Intent中定义的两个值进行跳转
     */
    public void handleIntent(Intent intent) {
        String launchMode = intent.getStringExtra("LAUNCH_TASK_MODE");
        if (TextUtils.isEmpty(launchMode)) {
            launchMode = EntryHelper.EntryMode.CLEAN_MODE.toString();
        }
        // -1 doubles as the "absent" default, so an extra explicitly set to -1 is rejected as
        // well.
        int taskCode = intent.getIntExtra("LAUNCH_TASK_CODE", -1);
        if (taskCode == -1) {
            controller.showErrorMessage("");
            return;
        }

        TaskCodeRedirector taskCodeRedirector = new TaskCodeRedirector(controller, EntryHelper.parseEntryMode(launchMode));
        taskCodeRedirector.dispatchTask(taskCode);
    }
}
