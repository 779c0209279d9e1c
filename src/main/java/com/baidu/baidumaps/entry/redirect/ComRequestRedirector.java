/*
 * Dispatches a component request through the component manager after setting the controller's
 * entry mode. dispatchRequest returns the manager's result.
 */
package com.baidu.baidumaps.entry.redirect;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;

/**
 * <p/>
 * 组件间通信
 */

public class ComRequestRedirector extends BaseRedirector {
    public ComRequestRedirector(ApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    public boolean dispatchRequest(ComRequest request) {
        try {
            return ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            // A ComException is reported through the controller, and the caller only sees false.
            controller.showErrorMessage("");
            return false;
        }
    }
}
