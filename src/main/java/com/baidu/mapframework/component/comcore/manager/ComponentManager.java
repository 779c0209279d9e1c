package com.baidu.mapframework.component.comcore.manager;

import android.content.Context;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.mapframework.component.comcore.impl.manager.ComponentManagerImp;
import com.baidu.mapframework.component2.ComManagerImpl;

public class ComponentManager {

    static ComManagerImpl comInterface = new ComponentManagerImp();
    static final class HOLDER {
        public static final IComponentManager instance = new ComponentManagerImp();
    }

    /**
     * Always returns the single ComManagerImpl created when this class loads; it is a
     * ComponentManagerImp, so the first platform's classes may cast it to reach their core.
     */
    public static IComponentManager getComponentManager() {
        return comInterface;
    }

    /**
     * 旧平台初始化入口，已不再使用，调用时仅上报错误
     * @param Context
     */
    public static void initComponentManager(final Context Context, final ManagerInitCallback callback) {
        // The callback is never invoked.
        ErrorLogger.logError(new Throwable("call old platform init"));
    }
}
