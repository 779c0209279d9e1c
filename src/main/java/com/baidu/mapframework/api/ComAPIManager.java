/*
 * Single shared entry point that hands components their search, system and resource interfaces.
 * The system and resource objects are created once with the manager and reused, while each call
 * for a search interface builds a new object.
 */
package com.baidu.mapframework.api;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component2.support.PlatformVersion;
import com.baidu.platform.comapi.AppContext;

/**
 * The app's interfaces that components use: search, system and resources.
 */
public class ComAPIManager {

    /** 系统信息 */
    public static class ComSystemAPI {
        public Context getApplicationContext() {
            return AppContext.getContext();
        }

        public String getComPlatformVersion() {
            return PlatformVersion.getVersionInfo().second;
        }
    }

    /** 组件所在的页面 */
    public static class ComResourceAPI {
        public Activity getBaseActivity() {
            return TaskManagerFactory.getTaskManager().getContainerActivity();
        }
    }

    private static final ComAPIManager INSTANCE = new ComAPIManager();
    private final ComSystemAPI systemAPI = new ComSystemAPI();
    private final ComResourceAPI resourceAPI = new ComResourceAPI();

    public static ComAPIManager getComAPIManager() {
        return INSTANCE;
    }

    /**
     * A new instance on each call, so callbacks registered through one instance never reach
     * another.
     */
    public ComNewSearchApi getNewSearchApi(String comId) {
        return new ComNewSearchApiImp(comId);
    }

    public ComSystemAPI getSystemAPI() {
        return systemAPI;
    }

    /**
     * comId is not used: every component gets the same object.
     */
    public ComResourceAPI getResourceAPI(String comId) {
        return resourceAPI;
    }
}
