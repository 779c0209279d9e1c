/*
 * Listens for component update broadcasts and queues the components they describe until the
 * component platform can take them. When component download is allowed, the constructor creates
 * the queue and a receiver, registers the receiver for the DOWNLOAD action and starts
 * ComUpdateService with the download extra. Each matching broadcast is parsed into ComInfo objects
 * that are added to pendingComs. flushPendingComs later passes them to the platform from
 * ComInitiator and empties the queue. unregister detaches the receiver from the application
 * context.
 */
package com.baidu.mapframework.component2.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.customize.config.CustomizeConfig;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.mapframework.component2.base.IComUpdater;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComInfoFactory;
import com.baidu.mapframework.component2.comcore.provider.exception.ComCreateException;
import com.baidu.mapframework.component2.comcore.provider.exception.ComUnsupportedException;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 监听组件更新，并通知到platform
 */
public class ComUpdater implements IComUpdater {
    /** 广播接受器 */
    private BroadcastReceiver receiver = null;
    /** 待通知平台更新的组件 */
    private List<ComInfo> pendingComs = null;

    public ComUpdater() {
        // 不允许下载组件时直接返回
        if (!CustomizeConfig.isComDownloadAllowed(BaiduMapApplication.getInstance().getApplicationContext())) {
            return;
        }
        // The queue and the receiver are created only after the download check, so both stay null
        // when component download is not allowed.
        pendingComs = new ArrayList<ComInfo>();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            	handleDownloadIntent(intent);
            }
        };
        registerReceiver();
        startUpdateService();
    }
    
    /**
     * 通知组件平台以更新组件版本
     */
    public void flushPendingComs() {
    	// 不允许下载组件时直接返回
        if (!CustomizeConfig.isComDownloadAllowed(BaiduMapApplication.getInstance().getApplicationContext())) {
            // This check mirrors the constructor's. When downloads are off, pendingComs was never
            // created, and returning here keeps the null list from being read.
            return;
        }
        
        if (pendingComs.size() == 0) {
            return;
        }
        
        // If the platform is not ready, the queue is left intact so a later call can deliver the
        // same entries. Nothing in this class retries on its own.
        if (!ComInitiator.getInstance().isReady()) {
            return;
        }

        ComRuntimeManager comPlatform = ComInitiator.getInstance().getPlatform();
        for (ComInfo comInfo : pendingComs) {
            comPlatform.updateCom(comInfo);
        }
        // The queue is cleared only after the loop, so each queued ComInfo is handed to updateCom
        // once. A later flush with nothing new returns at the size check.
        pendingComs.clear();
    }
    
    /**
     * 取消广播接受器
     */
    public void unregister() {
    	AppContext.getContext().unregisterReceiver(receiver);
    }
    
    // 下载指令
    private static final String INTENT_DOWNLOAD = "com.baidu.mapframework.component2.DOWNLOAD";
    
    /**
     * 接受组件更新的广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_DOWNLOAD);
        // Integer.MAX_VALUE is the highest ordered-broadcast priority, and RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        filter.setPriority(Integer.MAX_VALUE);
        AppContext.getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    
    /**
     * 处理广播传来的组件信息
     */
    private void handleDownloadIntent(Intent intent) {
        if ((intent != null) && (TextUtils.equals(intent.getAction(), INTENT_DOWNLOAD))) {
            // The update_coms extra is expected to hold a JSON array whose entries are component
            // JSON strings.
            String updateComsString = intent.getStringExtra("update_coms");
            if (!TextUtils.isEmpty(updateComsString)) {
                try {
                    // If the whole string is not a JSON array, this constructor throws before any
                    // entry is queued, so the broadcast adds nothing.
                    JSONArray jsonComs = new JSONArray(updateComsString);
                    for (int i = 0, size = jsonComs.length(); i < size; i++) {
                        String comJson = jsonComs.optString(i);
                        // Each entry is parsed on its own. An entry that ComInfoFactory rejects is
                        // skipped and the rest are still queued. optString returns an empty string
                        // for a non-string slot.
                        try {
                            //获取组件对象
                            ComInfo comInfo = ComInfoFactory.createFromJson(comJson);
                            pendingComs.add(comInfo);
                        } catch (ComCreateException e) {
                        } catch (ComUnsupportedException e) {
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
    }
    
    /**
     * 启动组件更新服务
     */
    private void startUpdateService() {
        try {
            final Context context = AppContext.getContext();
            Intent intent = new Intent(context, ComUpdateService.class);
            intent.putExtra("com.baidu.mapframework.component2.EXTRA_DOWNLOAD", true);
            // A failure to start the service is only logged. The receiver registered just before
            // stays active, so broadcasts are still handled.
            context.startService(intent);
        } catch (Exception e) {
            Logger.error("ComUpdater", "", e);
        }
    }
}
