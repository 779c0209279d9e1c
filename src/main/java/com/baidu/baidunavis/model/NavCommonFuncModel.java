/*
 * Singleton handing out the navigation module's Android context, which it reads from
 * BNaviModuleManager on each call rather than keeping its own copy.
 */
package com.baidu.baidunavis.model;

import android.content.Context;

import com.baidu.navisdk.BNaviModuleManager;

/**
 * Shared state of the navigation module.
 */
public class NavCommonFuncModel {

    private static final NavCommonFuncModel sInstance = new NavCommonFuncModel();

    public static NavCommonFuncModel getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return BNaviModuleManager.getContext();
    }
}
