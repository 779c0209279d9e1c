package com.baidu.baidumaps.common.launch;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.ControlTag;

/**
 * Runs once the welcome screen has opened the map: records who launched the app (the launch
 * intent's action and data scheme).
 */
public class PostLaunchTask {
    private final Activity activity;

    public PostLaunchTask(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        ControlLogStatistics log = ControlLogStatistics.getInstance();
        log.addArg("action", String.valueOf(intent.getAction()));
        log.addArg("scheme", String.valueOf(intent.getScheme()));
        log.addLog(ControlTag.LAUNCH_PARTY);
    }
}
