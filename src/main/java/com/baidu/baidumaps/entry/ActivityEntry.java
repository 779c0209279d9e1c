/*
 * Entry controller for an activity. It runs the base setup when constructed. After the base class
 * has handled either a redirect or an error message, it calls cleanup, so the entry is finished in
 * both outcomes.
 */
package com.baidu.baidumaps.entry;

import android.app.Activity;

import com.baidu.baidumaps.entry.redirect.BaseRedirector;

/**
 * 
 * Activity入口控制器，跳转或显示错误后执行清理
 *
 */
public class ActivityEntry extends BaseEntryController {

    public ActivityEntry(Activity activity) {
        super(activity);
        init();
    }
    
    @Override
    public void onRedirect(BaseRedirector redirector) {
        super.onRedirect(redirector);
        cleanup();
    }
    
    @Override
    public void showErrorMessage(String msg) {
        super.showErrorMessage(msg);
        cleanup();
    }
    
    @Override
    public void cleanup() {
        super.cleanup();
    }
}
