/*
 * Drives the component lifecycle on top of ComCore. initialize loads models asynchronously, then
 * adds them to the core, builds the category map, installs the "websdk" preload components into
 * sandboxes, posts a ComManagerInitEvent and calls the callback. Other methods replace or record
 * models in both the core and the ComponentRepository. Downloads, patches and file installs are
 * routed to ComUpdateManager, and uninstalls to ComUninstaller, after which in-memory records are
 * cleared. The core is held through a SoftReference, and getComponent, updateComponent and
 * uninstallComponent return early when it has been cleared.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.text.TextUtils;

import com.baidu.mapframework.common.beans.ComManagerInitEvent;
import com.baidu.mapframework.component.comcore.exception.ComEntityInstantiationException;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.install.ComInstaller;
import com.baidu.mapframework.component.comcore.impl.install.ComModelLoader;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxCallback;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component.comcore.impl.update.UpdateExecutors;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.loader.ComInstallError;
import com.baidu.mapframework.component.comcore.loader.ComLoadListener;
import com.baidu.mapframework.component.comcore.loader.ComModelListener;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.manager.ManagerInitCallback;
import com.baidu.mapframework.component.comcore.uninstall.ComUninstaller;
import com.baidu.mapframework.component.comcore.uninstall.UninstallCallback;
import com.baidu.mapframework.component.comcore.uninstall.UninstallError;
import com.baidu.mapframework.component.comcore.util.ComFileUtil;
import com.baidu.mapframework.component.comcore.util.ComFilePaths;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.List;

/**
 * 组件管理器
 *
 */
public final class ComManager {

    /** 预加载的组件Category */
    private static final String[] PRELOAD_CATEGORIES = new String[] { "websdk" };

    /** 组件框架内核 */
    private SoftReference<ComCore> coreRef;

    /**
     * 组件模型加载器
     */
    private ComModelLoader loader;

    /**
     * 组件仓库
     */
    ComponentRepository updater;

    /** 组件安装器 */
    ComInstaller installer;


    /**
     * 构造函数
     *
     * @param core
     *            组件框架内核
     */
    public ComManager(ComCore core) {
        // A soft reference lets the core be reclaimed under memory pressure, so every use must
        // handle get() returning null.
        coreRef = new SoftReference<ComCore>(core);
        if (loader == null) {
            loader = new ComModelLoader();
        }
        if (updater == null) {
            updater = new ComponentRepository();
        }
    }


    /**
     * 初始化组件管理器
     */
    public void initialize(final ManagerInitCallback callback) {
        // Does nothing once the loader reports it has loaded, so repeat calls after loading have
        // no effect.
        if (!loader.isLoaded()) {
            // Inside onFinished the order matters: models must be added before buildCategoryMap
            // can index them, and installInnerComponents reads the same installed list.
            loader.setCallback(new ComModelLoader.LoadFinishedListener() {
                @Override
                public void onFinished() {
                    loader.setLoaded(true);
                    // 加载所有组件配置
                    coreRef.get().addModels(loader.loadModels());
                    Logger.log("LoadCompleted " + "LoadCompleted size:" + coreRef.get().getModelCount());
                    coreRef.get().buildCategoryMap();
                    installInnerComponents(); //安装内置组件
                    postInitEvent();
                    if (callback != null) {
                        callback.onInnerComponentInitOk();
                    }
                }
            });
            // This listener's only effect is a log line when the status reaches LOADED.
            loader.load(new ComLoadListener() {
                @Override
                public void onEvent(String fileMd5, String jsonMd5) {

                }

                @Override
                public void onError(String path) {
                }

                @Override
                public void onComplete() throws ComException {

                }

                @Override
                public void onStatusChanged(ComStatus status) {
                    if (status.equals(ComStatus.LOADED)) {
                        Logger.log("asyncLoadComModels Finish\n "); 
                    }
                }
            });
        }
    }

    /**
     * 发送组件管理器初始化完成事件
     */
    protected void postInitEvent(){
        // Posted on the default EventBus, so any subscriber to ComManagerInitEvent learns that
        // initialization has finished.
        EventBus.getDefault().post(new ComManagerInitEvent());
    }

    /**
     * 安装预加载分类中的内置组件
     */
    private void installInnerComponents() {
        Logger.log("install Inner Component");
        List<ComModel> models = coreRef.get().getInstalledModels();
        if (installer == null) {
            installer = new ComInstaller();
        }
        // Shared by every preloaded model. Once its sandbox is ready, the model is marked RUNNING
        // and its entity is created or referenced; on failure it is logged and the status set to UNKNOWN.
        final SandboxCallback callback = new SandboxCallback() {
            @Override
            public void onSandboxReady(ComModel comInfo) {
                try {
                    comInfo.setComStatus(ComStatus.RUNNING);
                    EntityRegistry.createEntity(comInfo);
                } catch (ComEntityInstantiationException e) {
                    comInfo.setComStatus(ComStatus.UNKNOWN);
                    Logger.logException(ComManager.class.getSimpleName(),
                            "exception", e);
                }
            }

            @Override
            public void onSandboxFailed(ComModel comInfo) {
            }
        };
        for (final ComModel model : models) {
            // Only models whose category is listed in PRELOAD_CATEGORIES are started here.
            if (model != null && model.getComCategory() != null && Arrays.asList(PRELOAD_CATEGORIES).contains(model.getComCategory())) {
                Logger.log(model.id);
                Logger.log(model.comStatus.toString());
                // Uses ComStatus ordering: a model at or before LOADED is installed first and then
                // sandboxed. A model after LOADED but up to LAUNCHING goes straight to sandbox
                // setup, and later statuses are skipped.
                if (model.getComStatus().compareTo(ComStatus.LOADED) <= 0) {
                    installer.install(model, new ComModelListener() {
                        @Override
                        public void onEvent(String fileMd5, String jsonMd5) {
                        }

                        @Override
                        public void onError(String path) {
                        }

                        @Override
                        public void onStatusChanged(ComStatus status) {
                            // Any status change, whatever its value, marks the model INSTALLED and
                            // starts sandbox setup.
                            model.setComStatus(ComStatus.INSTALLED);
                            SandboxProvider.getInstance().initApk(model, callback);
                        }

                        @Override
                        public void onLoaded(ComInstallError error) {
                        }
                    });
                } else if (model.getComStatus().compareTo(ComStatus.LAUNCHING) <= 0) {
                    SandboxProvider.getInstance().initApk(model, callback);
                }
            }
        }
    }

    /**
     * Returns null when the core has been reclaimed or no model has the given id.
     */
    public ComModel getComponent(String comId) {
        if (coreRef == null || coreRef.get() == null) {
            return null;
        }
        return coreRef.get().findModel(comId);
    }

    /**
     * 更新组件
     *
     * @param model
     */
    public void updateComponent(ComModel model) {
        if (coreRef == null || coreRef.get() == null) {
            return;
        }
        // An existing model is swapped only when equals reports it matches the new one; otherwise
        // the installed list is left unchanged.
        final ComModel oldModel = getComponent(model.id);
        if (oldModel != null) {
            if (oldModel.equals(model)) {
                coreRef.get().removeModel(oldModel);
                coreRef.get().addModel(model);
            }
        } else {
            coreRef.get().addModel(model);
            // A model new to the core is added and the whole category map is rebuilt.
            coreRef.get().buildCategoryMap();
        }
        // The repository is updated in every branch: the model is saved and its pending update
        // record dropped.
        updater.saveModel(model);
        updater.removeUpdate(model);
    }

    /**
     * 交给组件仓库处理
     *
     * @param model
     */
    public void removeComponent(ComModel model) {
        // Only records the model as an update in the repository; the core's installed list is not
        // touched.
        if (updater != null) {
            updater.saveUpdate(model);
        }
    }


    /**
     * 下载组件
     */
    public void downloadComponent(final String comId, final String downloadUrl,
                                  final String downloadMd5, final String version,
                                  final UpdateListener listener) {
        // Downloads into the install zip path for this id and version.
        String path = ComFilePaths.getInstallZipPath(
                AppContext.getContext(), comId, version);
        ComUpdateManager.getInstance().downloadFile(path, downloadUrl,
                downloadMd5, listener);
    }

    /**
     * 主动更新
     */
    public void downloadOrUpdate(final String comId,
                                 final String downloadUrl, final String downloadMd5,
                                 final String version, final UpdateListener listener) {
        // If any argument is empty the method returns without calling the listener.
        if(TextUtils.isEmpty(comId) || TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(downloadMd5) || TextUtils.isEmpty(version)) {
            return;
        }

        List<RemoteComponent> remoteComponents = updater.getRemoteComponents();

        boolean isInstalled = false;
        if(remoteComponents != null) {
            for (final RemoteComponent remote : remoteComponents) {
                // A remote entry must match id, remoteVersion and md5 together. When one does, the
                // existing install zip is copied to the temp path on the update executor and
                // success at 100 is reported, with no download.
                if (comId.equals(remote.id) && version.equals(remote.remoteVersion)
                        && downloadMd5.equals(remote.md5)) {
                    UpdateExecutors.updateExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            String from = ComFilePaths.getInstallZipPath(
                                    AppContext.getContext(), comId, version);
                            String to = ComFilePaths.getTempInstallZipPath(
                                    AppContext.getContext(), comId, version);
                            ComFileUtil.copyFile(from, to);
                            if (listener != null) {
                                listener.onProgress(100);
                                listener.onStatus(UpdateListener.UpdateStatus.UPDATE_SUCCESS);
                            }
                        }
                    });
                    isInstalled = true;
                    break;
                }
            }
        }
        // With no matching remote entry, the file is downloaded into the temp install path
        // instead.
        if(!isInstalled) {
            String path = ComFilePaths.getTempInstallZipPath(
                    AppContext.getContext(), comId, version);
            ComUpdateManager.getInstance().downloadFile(path, downloadUrl,
                    downloadMd5, listener);
        }
    }

    protected String resolveRemotePath(RemoteComponent remote) {
        return null;
    }

    /**
     * 委派给ComUpdateManager
     *
     * @param comId
     *            组件标识
     * @param downloadUrl
     *            组件下载地址
     * @param downloadMd5
     *            组件下载的MD5
     * @param listener
     *            更新监听
     */
    public void startDownloadTask(final String comId,
            final String downloadUrl, final String downloadMd5,
            final String version, final UpdateListener listener) {
        ComUpdateManager.getInstance().updateComponent(this, comId,
                downloadUrl, downloadMd5, version, listener);

    }


    public void applyPatch(final String comId, final String version,
                           String patchUrl, final String updateMd5Hex, final String oldMd5Hex,
                           final String patchMd5Hex, final UpdateListener listener) {
        // If comId is not installed nothing happens and the listener is never called.
        ComModel oldModel = getComponent(comId);
        if(oldModel != null) {
            String oldPath = oldModel.getZippedFilePath();
            String runningPath = ComFilePaths.getRunningDir(AppContext.getContext());
            // The patched zip goes in the running directory. For example, version "2.1" gives the
            // running dir plus "/_2.1.zip".
            final String updatePath = runningPath + File.separator + "_" +
                    version + ".zip";

            ComUpdateManager.getInstance()
                    .patchFile(oldPath, updatePath, patchUrl,
                            updateMd5Hex, oldMd5Hex, patchMd5Hex
                            , new UpdateListener() {
                        @Override
                        public void onProgress(int progress) {
                            if(listener != null) {
                                listener.onProgress(progress);
                            }
                        }

                        @Override
                        public void onStatus(UpdateStatus status) {
                            // A successful patch is then installed from updatePath. Any other
                            // status is passed straight through to the caller's listener.
                            if(status.equals(UpdateStatus.UPDATE_SUCCESS)) {
                                installFromFile(updatePath, new ComModelListener() {
                                    @Override
                                    public void onEvent(String fileMd5, String jsonMd5) {

                                    }

                                    @Override
                                    public void onError(String path) {

                                    }

                                    @Override
                                    public void onStatusChanged(ComStatus status) {
                                        // Any status change during installation is reported as
                                        // UPDATE_SUCCESS.
                                        if(listener != null) {
                                            listener.onStatus(UpdateStatus.UPDATE_SUCCESS);
                                        }
                                    }

                                    @Override
                                    public void onLoaded(ComInstallError error) {
                                        // Whatever the error value, onLoaded is reported to the
                                        // caller as UpdateStatus.Error.
                                        if(listener != null) {
                                            listener.onStatus(UpdateStatus.Error);
                                        }
                                    }
                                });
                            } else {
                                if(listener != null) {
                                    listener.onStatus(status);
                                }
                            }

                        }
                    });

        }
    }

    /**
     * 委派给ComUpdateManager
     * 
     * @param comId
     *            组件标识
     * @param downloadUrl
     *            组件下载地址
     * @param md5
     *            组件下载的MD5
     * @param listener
     *            更新监听
     */
    public void startUpdateTask(final String comId, final String downloadUrl,
            final String md5, final String version, final UpdateListener listener) {
        ComUpdateManager.getInstance().updateComponent(this, comId,
                downloadUrl, md5, version, listener);
    }

    /**
     * 从本地安装
     * 
     * @param comFilePath
     * @param callback
     */
    public void installFromFile(final String comFilePath,
            final ComModelListener callback) {
        // ComUpdateManager receives this manager along with the path and callback.
        ComUpdateManager.getInstance().loadComponent(this, comFilePath, callback);
    }

    /**
     * 删除指定组件
     * @param comId 组件ID
     * @param callback 卸载回调
     */
    public void uninstallComponent(final String comId, final UninstallCallback callback) {
        // If the core has been reclaimed or comId is unknown, nothing happens and the callback is
        // not called.
        final ComCore core = coreRef.get();
        if (null != core) {
            final ComModel model = core.findModel(comId);
            if (null != model) {
                ComUninstaller unInstaller = new ComUninstaller();
                unInstaller.uninstall(model, new UninstallCallback() {

                    @Override
                    public void onSuccess() {
                        // 清除所有内存数据
                        core.getInstalledModels().remove(model);
                        updater.removeModel(model);
                        updater.removeUpdate(model);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(UninstallError err) {
                        callback.onFailure(err);
                    }
                });
            }
        }
    }
    
    /**
     * 取消监听
     * 
     * @param listener
     */
    public void removeListener(final UpdateListener listener) {
        // Passes the listener to ComUpdateManager.reportStatus.
        ComUpdateManager.getInstance().reportStatus(listener);
    }
}
