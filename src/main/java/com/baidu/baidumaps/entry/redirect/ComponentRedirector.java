/*
 * Sets the controller's mode on construction, then passes the open-API parameter map unchanged to
 * ComponentDispatcher to open a component.
 */
package com.baidu.baidumaps.entry.redirect;

import com.baidu.baidumaps.component.ComponentDispatcher;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;

import java.util.Map;

/**
 * <p/>
 * 启动组件
 */

public class ComponentRedirector extends BaseRedirector {
    public ComponentRedirector(ApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    public void openComponent(Map<String, String> params) {
        ComponentDispatcher.dispatchOpenApi(params);
    }

}
