/*
 * Accepts download, patch, update and local install jobs and runs each as a task on the shared
 * UpdateExecutors.updateExecutor, so callers return at once and results arrive through the
 * listener or callback. downloadFile, patchFile and updateComponent first send CREATED on the
 * caller's thread, before the task is queued. initialize starts one update check per process, and
 * reportStatus starts further checks only after that.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.mapframework.component.comcore.loader.ComModelListener;
import com.baidu.mapframework.component.comcore.impl.update.DownloadTask;
import com.baidu.mapframework.component.comcore.impl.update.PatchUpdateTask;
import com.baidu.mapframework.component.comcore.impl.update.UpdateChecker;
import com.baidu.mapframework.component.comcore.impl.update.UpdateExecutors;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener.UpdateStatus;

/**
 * 组件更新管理器, 负责组件的更新及安装.
 */
public final class ComUpdateManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static ComUpdateManager instance = new ComUpdateManager();
    /**
     * Set by the first initialize call and never cleared; reportStatus does nothing until then.
     */
    private boolean initialized = false;
    
    private ComUpdateManager() {}

    public static ComUpdateManager getInstance() {
        return instance;
    }

    /**
     * 下载文件.
     */
    public void downloadFile(String updatePath, String downloadUrl, String downloadMd5,
            UpdateListener listener) {
        notifyCreated(listener);
        UpdateExecutors.updateExecutor.execute(new DownloadTask(updatePath, downloadUrl, downloadMd5,
                listener));
    }

    /**
     * 增量合并文件, 供增量组件更新使用.
     */
    public void patchFile(String oldPath, String updatePath, String patchUrl, String updateMd5Hex,
            String oldMd5Hex, String patchMd5Hex, UpdateListener listener) {
        notifyCreated(listener);
        // PatchUpdateTask takes the old MD5 before the update MD5, the reverse of this method's
        // parameter order.
        UpdateExecutors.updateExecutor.execute(new PatchUpdateTask(oldPath, updatePath,
                patchUrl, oldMd5Hex, updateMd5Hex, patchMd5Hex, listener));
    }

    /**
     * 下载全量更新包并更新组件.
     */
    public void updateComponent(ComManager comManager, String comId, String downloadUrl,
            String downloadMd5, String version, UpdateListener listener) {
        notifyCreated(listener);
        UpdateExecutors.updateExecutor.execute(new ComUpdateTask(comManager, comId, downloadUrl,
                downloadMd5, version, listener));
    }

    /**
     * 从本地zip包安装组件.
     */
    public void loadComponent(ComManager comManager, String comFilePath,
            ComModelListener callback) {
        // Unlike the other jobs, no CREATED status is sent; the callback hears only from
        // ComLoadTask.
        UpdateExecutors.updateExecutor.execute(new ComLoadTask(comManager, comFilePath, callback));
    }

    /**
     * A null listener is allowed and simply gets no CREATED status.
     */
    private void notifyCreated(UpdateListener listener) {
        if(listener != null) {
            listener.onStatus(UpdateStatus.CREATED);
        }
    }

    /**
     * 首次调用时执行更新检查, 之后的调用不再执行.
     */
    public void initialize(UpdateListener listener) {
        if (!initialized) {
            initialized = true;
            UpdateExecutors.updateExecutor.execute(new UpdateChecker(listener));
        }
    }

    /**
     * 已初始化时执行更新检查.
     */
    public void reportStatus(UpdateListener listener) {
        if (initialized) {
            UpdateExecutors.updateExecutor.execute(new UpdateChecker(listener));
        }
    }
}
