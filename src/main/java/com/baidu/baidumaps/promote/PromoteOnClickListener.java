/*
 * Each tap with a non-empty link records a "promote_click" log carrying from, then opens the web
 * shell page with the link passed under "webview_url"; a null or empty link does nothing and logs
 * nothing.
 */
package com.baidu.baidumaps.promote;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;

/**
 * A tap on a promotion opens its link in the web shell; from says where the promotion was shown.
 */
public class PromoteOnClickListener implements View.OnClickListener {
    private final String link;
    private final int from;
    private final Context context;

    public PromoteOnClickListener(String link, int from, Context context) {
        this.link = link;
        this.from = from;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        ControlLogStatistics.getInstance().addArg("from", from);
        ControlLogStatistics.getInstance().addLog("promote_click");
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", link);
        // Navigation uses the context given at construction, not the tapped view's context.
        TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), bundle);
    }
}
