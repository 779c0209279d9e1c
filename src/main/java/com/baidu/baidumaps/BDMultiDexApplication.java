/*
 * Installs MultiDex in attachBaseContext, after the base context is attached and before any
 * subclass onCreate code runs.
 */
package com.baidu.baidumaps;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * 单独实现的BDMultiDexApplication，只做MultiDex的安装，
 * 与BaiduMapApplication的主处理逻辑分离
 */
class BDMultiDexApplication extends Application{

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
