/*
 * Android Handler that turns engine messages 2012 and 2013, registered through MessageProxy on
 * construction, into calls on a set of UpdateCallback listeners. For 2012 it fills a Bundle from
 * the OnlineUpdater and parses its "updatainfo" string into UpdateItem values. For 2013 it reports
 * the outcome as a boolean. In both cases arg1 of 0 means success, and a failure delivers
 * UpdateItem.EMPTY or false.
 */
package com.baidu.platform.comapi.module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.HashSet;
import java.util.Set;

/**
 * 更新检查和安装结果分发器。
 */
class UpdateHandler extends Handler {

    /**
     * A HashSet, so adding the same callback twice registers it once; add and remove return
     * whether the set changed.
     */
    private Set<OnlineUpdater.UpdateCallback> callbacks = new HashSet<OnlineUpdater.UpdateCallback>();

    private OnlineUpdater updater;

    UpdateHandler(OnlineUpdater updater) {
        this.updater = updater;

        MessageProxy.registerMessageHandler(2012, this);
        MessageProxy.registerMessageHandler(2013, this);
    }

    public boolean addCallback(OnlineUpdater.UpdateCallback callback) {
        return callbacks.add(callback);
    }

    public boolean removeCallback(OnlineUpdater.UpdateCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Dispatch iterates a snapshot, so a callback can add or remove callbacks during dispatch
        // without a ConcurrentModificationException.
        Set<OnlineUpdater.UpdateCallback> callbackSet = new HashSet<OnlineUpdater.UpdateCallback>(callbacks);

        switch (msg.what) {
            // 检查更新结果
            case 2012:
                if (msg.arg1 == 0) {
                    Bundle bundle = new Bundle();

                    updater.getUpdateInfo(bundle);

                    String updatainfo = bundle.getString("updatainfo");
                    // Starts at EMPTY, so a missing or empty "updatainfo" string still gives
                    // callbacks a non-null array.
                    UpdateItem[] updateItems = UpdateItem.EMPTY;
                    if (!TextUtils.isEmpty(updatainfo)) {
                        updateItems = UpdateItem.parseAll(updatainfo);
                    }

                    for (OnlineUpdater.UpdateCallback updateCallback : callbackSet) {
                        updateCallback.onCheckResult(updateItems);
                    }
                } else {
                    for (OnlineUpdater.UpdateCallback updateCallback : callbackSet) {
                        updateCallback.onCheckResult(UpdateItem.EMPTY);
                    }
                }
                break;
            // 安装结果
            case 2013:
                if (msg.arg1 == 0) {
                    for (OnlineUpdater.UpdateCallback updateCallback : callbackSet) {
                        updateCallback.onInstallResult(true);
                    }
                } else {
                    for (OnlineUpdater.UpdateCallback updateCallback : callbackSet) {
                        updateCallback.onInstallResult(false);
                    }
                }
                break;
            default:
                // Other message codes go to the default Handler behaviour, and no callbacks are
                // called.
                super.handleMessage(msg);
                break;
        }
    }

}
