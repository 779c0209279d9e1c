package com.baidu.platform.comapi;

import android.content.Context;

import com.baidu.platform.comjni.engine.AppEngine;

/**
 * 全局的应用上下文，以及地图引擎的初始化、启动与销毁。
 */
public class AppContext {

    private static volatile Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getCachedContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    public static boolean initEngine() {
        return AppEngine.init(context);
    }

    public static boolean startEngine() {
        return AppEngine.start();
    }

    public static void destroyEngine() {
        AppEngine.destroy();
    }
}
