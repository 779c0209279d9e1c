/*
 * Routes each com launch request by the model's state. A timed-out class loader creation is reset
 * and initialized again, and a model whose preload is still running is queued. A model that has
 * preloaded gets its sandbox created at once, and a model at or below LOADED is installed first
 * and initialized once the install reports INSTALLED. Other models go straight to initApk. The
 * constructor registers a preload callback on the ComPreloader singleton, so when a preload ends,
 * successfully or not, the queued launches for that id are re-dispatched through asyncLaunch.
 */
package com.baidu.mapframework.component.comcore.impl.install;

import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxCallback;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component.comcore.loader.ComInstallError;
import com.baidu.mapframework.component.comcore.loader.ComModelListener;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComReporter;
import com.baidu.platform.comapi.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ComAsyncLauncher {
    /**
     * Launch requests waiting on a preload of the same com id; asyncLaunch fills this list and the
     * preload callback drains it.
     */
    List<PendingLaunch> pendingLaunches;
    SandboxProvider sandboxProvider;
    ComInstaller installer;
    private ComPreloader.PreloadCallback preloadListener = new ComPreloader.PreloadCallback() {
        @Override
        public void onPreloaded(ComModel comModel) {
            launchPending(comModel);
        }

        @Override
        public void onPreloadError(ComModel comModel, String errorMsg) {
            Logger.log("preload error: " + errorMsg);
            launchPending(comModel);
        }

        // Matches are collected first and removed before dispatch, so the list is not changed
        // while it is iterated, and asyncLaunch can queue an entry again if the preload is still
        // running. An entry with a null model never matches, because its getId returns null.
        void launchPending(ComModel comModel){
            if (comModel == null || pendingLaunches.isEmpty()) {
                return;
            }
            //检查是否有正在等待的启动业务
            List<PendingLaunch> matched = new ArrayList<>();
            for (PendingLaunch data : pendingLaunches) {
                if (comModel.getId().equals(data.getId())) {
                    matched.add(data);
                }
            }
            pendingLaunches.removeAll(matched);
            for (PendingLaunch data : matched) {
                asyncLaunch(comModel, data.callback);
            }
        }
    };

    public ComAsyncLauncher(SandboxProvider sandboxProvider) {
        this.sandboxProvider = sandboxProvider;
        pendingLaunches = new ArrayList<>();
        // This replaces any callback the preloader held before, because setCallback simply
        // overwrites its field.
        ComPreloader.getInstance().setCallback(preloadListener);
    }


    public final void asyncLaunch(final ComModel model, final SandboxCallback callback) {
        Logger.log("asyncLaunchComEntity");
        //check classloader inited not finish
        if (model.dexTimeout() == true) {
            ComReporter.reportWhere("asyncLaunchComEntity", "asyncLaunchComEntity found last create classloader timeout, id: " + model.id);
            //not finished, try again
            model.setPreloadRunning(false);
            model.setComStatus(ComStatus.INSTALLED);
            sandboxProvider.initApk(model, callback);
        } else if (model.isPreloadRunning() == true) {
            //add to pending queue
            PendingLaunch preloadData = new PendingLaunch(model, callback);
            pendingLaunches.add(preloadData);
        } else if (model.getComStatus().compareTo(ComStatus.PRELOAD_SUCCESS) == 0) {
            //already init
            //start now
            sandboxProvider.createSandboxAsync(model, callback);
        } else if (model.getComStatus().compareTo(ComStatus.LOADED) <= 0) {
            if (null == installer) {
                installer = new ComInstaller();
            }
            installer.install(model, new ComModelListener() {

                @Override
                public void onStatusChanged(ComStatus status) {
                    if (status == ComStatus.INSTALLED) {
                        Logger.log("asyncLaunchComEntity Finish");
                        model.setComStatus(ComStatus.INSTALLED);
                        sandboxProvider.initApk(model, callback);
                    }
                }

                @Override
                public void onEvent(String zipMd5, String localMd5) {
                }

                @Override
                public void onError(String comPath) {
                }

                // Install errors arrive here. The status becomes UNKNOWN, and the sandbox callback
                // is told of the failure.
                @Override
                public void onLoaded(ComInstallError installError) {
                    model.setComStatus(ComStatus.UNKNOWN);
                    callback.onSandboxFailed(model);
                }
            });
        } else {
            sandboxProvider.initApk(model, callback);
        }
    }

    /**
     * 维护异步启动数据的辅助类
     */
    class PendingLaunch {
        public ComModel model;
        public SandboxCallback callback;

        public PendingLaunch(ComModel comInfo, SandboxCallback callback) {
            this.model = comInfo;
            this.callback = callback;
        }

        public String getId() {
            return model == null ? null : model.getId();
        }
    }
}
