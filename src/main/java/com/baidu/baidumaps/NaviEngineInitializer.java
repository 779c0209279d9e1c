/*
 * Starts the navigation engine and the wallet module once per process, through a single lazily
 * created instance. The instance lock on init and isInitialized makes concurrent callers see only
 * one run.
 */
package com.baidu.baidumaps;

import android.app.Activity;
import android.app.Application;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.common.wallet.WalletInitializer;

import java.util.concurrent.CountDownLatch;

public class NaviEngineInitializer {

	private CountDownLatch initLatch = new CountDownLatch(1);
    private volatile boolean initialized;

    /**
     * Holder-class idiom: the instance is built the first time InstanceHolder is touched, which
     * the JVM does once and thread-safely.
     */
    public static NaviEngineInitializer getInstance() {
        return InstanceHolder.instance;
    }
    
    private static class InstanceHolder {
        public static final NaviEngineInitializer instance = new NaviEngineInitializer();
    }
    
    private static volatile boolean initStarted = false;
    private static volatile boolean isPending = false;
    

    /**
     * The engine starts before the wallet. The flag is set only after both calls return, so an
     * exception leaves it false and a later call retries both steps.
     */
    public synchronized void init(Application context, Activity activity) {
        if (!initialized) {
        	NavMapAdapter.getInstance().initNaviEngine(activity);            
            WalletInitializer.init(context);
            initialized = true;
        }
    }
    
    public synchronized boolean isInitialized() {
        return initialized;
    }
}
