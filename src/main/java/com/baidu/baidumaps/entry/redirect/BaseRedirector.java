/*
 * Base for all redirectors. Constructing one registers it with the controller through onRedirect,
 * and the two-argument form first switches the controller's mode. Creating a redirector therefore
 * changes controller state before any navigation call.
 */
package com.baidu.baidumaps.entry.redirect;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;

/**
 * <p/>
 * 页面跳转，切换模式的基类
 * 子类继承此基类实现特定类型的页面跳转
 */

public class BaseRedirector {
    protected ApiController controller;

    /**
     * 设置调用模式的模式
     *
     * @param controller controller实例
     * @param mode       {@link EntryHelper.EntryMode}
     */
    public BaseRedirector(ApiController controller, EntryHelper.EntryMode mode) {
        this.controller = controller;

        // The mode is set before onRedirect, so the controller already has the new mode when it is
        // notified.
        this.controller.setMode(mode);
        this.controller.onRedirect(this);
    }

    public BaseRedirector(ApiController controller) {
        this.controller = controller;
        this.controller.onRedirect(this);
    }
}
