/*
 * Installs newer versions of components listed in the remote-component store, replacing the
 * installed model for the same id. For each remote entry it finds the installed model, checks the
 * version, the run and preload state and the md5 of the downloaded zip, and unzips config.txt to
 * build the new model. It then copies the zip into the running directory, checks its md5 again,
 * stores the new model, swaps it into ComCore and records the replaced model as old. A run goes
 * either to a single background thread through startUpdate or runs on the caller's thread through
 * runUpdate. Either way it must first pass the synchronized beginUpdate gate, which needs a
 * request set by enableUpdate and no run already in progress.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.text.TextUtils;

import com.baidu.android.cpufeatures.CPUFeatures;
import com.baidu.mapframework.common.util.ComVersionUtils;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.util.ComFilePaths;
import com.baidu.mapframework.component.comcore.util.ComFileUtil;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;
import com.baidu.mapframework.component.comcore.util.ComReporter;
import com.baidu.mapframework.component.comcore.util.ZipUtils;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ComUpdateController {
    private static final String PREFS_NAME = "runtime_update_config";
    private static final String ENABLE_KEY = "runtime_update_enable";
    /**
     * A single worker thread, so background update runs queue up one behind another; it is only
     * used through execute, never for scheduling.
     */
    private Executor executor = Executors.newSingleThreadScheduledExecutor(
            new NamedThreadFactory("ComUpdateController"));
    /**
     * True from a successful beginUpdate until UpdateTask.run's finally block; volatile so a reset
     * on the worker thread is seen by callers on other threads.
     */
    private volatile boolean updating = false;
    /**
     * Set by enableUpdate and consumed by beginUpdate, so one enableUpdate call allows at most one
     * later run, however many start calls follow.
     */
    private volatile boolean updatePending;
    private ComponentRepository componentRepository = new ComponentRepository();
    private Preferences preferences;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    static class InstanceHolder {
        private static final ComUpdateController INSTANCE = new ComUpdateController();
    }

    public static ComUpdateController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ComUpdateController() {
        this.preferences = Preferences.build(AppContext.getContext(), PREFS_NAME);
    }

    public void enableUpdate() {
        updatePending = true;
    }

    /**
     * Needs both the persisted switch and a pending request; returns at once, with the work done
     * on the executor thread.
     */
    public void startUpdate() {
        if (isUpdateEnabled() && beginUpdate()) {
            executor.execute(new UpdateTask());
        }
    }

    /**
     * Synchronized so reading and flipping both flags is atomic; after one enableUpdate, two
     * racing startUpdate calls give true to the first and false to the second, which then sees
     * updatePending false.
     */
    private synchronized boolean beginUpdate() {
        if (updating || !updatePending) {
            return false;
        }
        updatePending = false;
        updating = true;
        return true;
    }

    public void setUpdateEnabled(boolean enable) {
        if (preferences != null) {
            preferences.putBoolean(ENABLE_KEY, enable);
        }
    }

    /**
     * A missing store or a missing key both count as enabled.
     */
    public boolean isUpdateEnabled() {
        if (preferences != null) {
            return preferences.getBoolean(ENABLE_KEY, true);
        }
        return true;
    }

    /**
     * Unlike startUpdate this ignores the persisted switch and blocks the caller; models are
     * searched first for the installed version of each remote id.
     */
    public void runUpdate(List<ComModel> models) {
        if (beginUpdate()) {
            UpdateTask updateRunnable = new UpdateTask();
            updateRunnable.setOldModels(models);
            updateRunnable.run();
        }
    }

    /**
     * Old-model files are deleted before clearOld, because deleteOldComponents reads its file list
     * from that store and would find nothing afterwards.
     */
    public void reset() {
        String mDstDir = ComFilePaths.getInstallDir(AppContext.getContext());
        ComFileUtil.deleteDir(mDstDir);
        deleteOldComponents();
        componentRepository.clearOld();
        componentRepository.clearUpdates();
        componentRepository.clearRemotes();
    }

    /**
     * getOldModels returns null rather than an empty list when nothing valid is stored, hence the
     * double check.
     */
    public void deleteOldComponents() {
        List<ComModel> oldComModels = componentRepository.getOldModels();

        if (oldComModels == null || oldComModels.isEmpty()) {
            return;
        }

        for (ComModel oldModel : oldComModels) {
            ComFileUtil.deleteFile(oldModel.zippedFilePath);
            ComFileUtil.deleteDir(oldModel.executeFilePath);
        }
    }

    private class UpdateTask implements Runnable {
        private List<ComModel> oldModels;

        public UpdateTask() {
        }

        public void setOldModels(List<ComModel> oldModels) {
            this.oldModels = oldModels;
        }

        @Override
        public void run() {
            try {
                updateAll();
            } finally {
                // The finally block reopens the gate even when updateAll throws; without it
                // updating would stay true and no later run could start.
                updating = false;
            }
        }

        private void updateAll() {
            List<RemoteComponent> remotes = componentRepository.getRemoteComponents();
            if (remotes == null || remotes.isEmpty()) {
                return;
            }

            for (RemoteComponent remote : remotes) {
                ComModel oldModel = findOldModel(remote);
                if (isUpdateNeeded(remote, oldModel)) {
                    if (oldModel != null) {
                        // The updating mark is cleared by cleanupUpdate on every normal return
                        // path of doUpdate.
                        oldModel.setUpdating(true);
                    }
                    doUpdate(remote, oldModel);
                }
            }
        }

        private ComModel findOldModel(RemoteComponent remote) {
            ComModel oldModel = null;

            if (oldModels != null) {
                for (ComModel model : oldModels) {
                    // Ids match case-insensitively, and a model in the supplied list wins over the
                    // component manager's answer.
                    if (model.id.equalsIgnoreCase(remote.id)) {
                        return model;
                    }
                }
            }
            // not in the given list, ask the component manager
            try {
                // On ComException the error is logged and null returned, so the component is
                // treated as not installed and passes the version check.
                oldModel = ComponentManager.getComponentManager().queryComponent(remote.id);
            } catch (ComException e) {
                Logger.log(
                        ComUpdateController.class.getSimpleName(),
                        "exception", e);
            }

            return oldModel;
        }

        /**
         检查版本，状态，md5
         */
        private boolean isUpdateNeeded(RemoteComponent remote, ComModel oldModel) {
            boolean result = false;

            // The version, run and preload checks come first, so the md5 of the downloaded zip is
            // only computed for a candidate that could actually be installed.
            if (!(isVersionNewer(remote, oldModel)
                    && isNotRunning(oldModel)
                    && isNotPreloading(oldModel))) {
                return result;
            }

            if (!checkZipMd5(remote)) {
                ComReporter.reportWhere("checkRemoteAvaliable", "zip md5 fail " + remote.id + "_" + remote.remoteVersion);
                return result;
            }

            return true;
        }

        /**
         * Only config.txt is extracted, into the versioned install directory; if extraction fails
         * an unfilled model is returned and left for shouldInstall to judge.
         */
        private ComModel prepareNewModel(RemoteComponent remote) {
            String downZipPath = downloadZipPath(remote);
            String unzipDir = unzipDirPath(remote);

            String configFilePath = unzipDir + File.separator + "config.txt";

            ComModel newComModel = new ComModel();
            if (ZipUtils.unzipFile(downZipPath, unzipDir, "config.txt")) {
                newComModel.createFromJsonConfigPath(configFilePath);
            }
            return newComModel;
        }

        /**
         * Removes only the unzip directory; the downloaded zip in the temp path is left in place.
         */
        private void cleanupUpdate(RemoteComponent remote, ComModel oldModel) {
            String unzipDir = unzipDirPath(remote);

            ComFileUtil.deleteDir(unzipDir);
            if (oldModel != null) {
                oldModel.setUpdating(false);
            }
        }

        /**
         * A null oldModel (first install) makes both removeModel and saveOld do nothing; saving
         * the old model lets deleteOldComponents remove its files later.
         */
        private void commitUpdate(ComModel newComModel, ComModel oldModel) {
            componentRepository.saveModel(newComModel);
            ComponentManagerImp manager = (ComponentManagerImp) ComponentManager.getComponentManager();
            ComCore core;
            if (( core = manager.getComCore() ) != null) {
                core.removeModel(oldModel);
                core.addModel(newComModel);
            }
            EntityRegistry.removeEntity(newComModel.id);
            componentRepository.removeModel(oldModel);
            componentRepository.saveOld(oldModel);
        }

        /**
         * The md5 is checked again on the copy, so a truncated or damaged copy in the running
         * directory is caught even though the download passed.
         */
        private boolean verifyExecuteZip(RemoteComponent remote) {
            String downZipPath = downloadZipPath(remote);
            String executeZipPath = executeZipPath(remote);
            if (!ComFileUtil.copyFile(downZipPath, executeZipPath)) {
                return false;
            }

            return ComMd5Util.checkMd5(executeZipPath, remote.md5);
        }

        /**
         * 下载完成后，复制到执行目录，并解压
         */
        private void doUpdate(RemoteComponent remote, ComModel oldModel) {
            // Order: build the model from config, check it, copy and verify the zip, fill in
            // paths, commit, then remove the unzip directory.
            String executeZipPath = executeZipPath(remote);

            String executeDir = executeDirPath(remote);

            ComModel newComModel = prepareNewModel(remote);
            if (!shouldInstall(newComModel, oldModel)) {
                cleanupUpdate(remote, oldModel);
                return;
            }

            if (!verifyExecuteZip(remote)) {
                ComReporter.reportWhere("doUpdate", "copy update zip to execute dir failed, id " + remote.id + ", ver: " + remote.remoteVersion);
                // The partly copied or mismatched zip is removed so nothing unverified is left in
                // the running directory.
                ComFileUtil.deleteFile(executeZipPath);
                cleanupUpdate(remote, oldModel);
                return;
            }

            fillModelPaths(remote, executeZipPath, executeDir, newComModel);
            commitUpdate(newComModel, oldModel);
            cleanupUpdate(remote, oldModel);
        }

        /**
         * With running directory R and versioned name N, apkFilePath becomes RN/com.apk; a config
         * nativeLibPath of "lib" becomes RN/lib, with /armeabi added when the CPU family is "ARM".
         * Success is reported here, before commitUpdate runs.
         */
        private void fillModelPaths(RemoteComponent remote, String executeZipPath, String executeDir, ComModel newComModel) {
            newComModel.zippedFilePath = executeZipPath;
            newComModel.setMd5(remote.md5);
            newComModel.executeFilePath = executeDir;
            newComModel.apkFilePath = newComModel.executeFilePath + "/com.apk";
            if (!TextUtils.isEmpty(newComModel.nativeLibPath)) {
                newComModel.nativeLibPath = newComModel.executeFilePath + File.separator + newComModel.nativeLibPath;
                if (CPUFeatures.getCpuFamily().equals("ARM")) {
                    newComModel.nativeLibPath = newComModel.nativeLibPath + File.separator + "armeabi";
                }
            }
            if (!TextUtils.isEmpty(newComModel.webTemplatePath)) {
                newComModel.webTemplatePath = newComModel.executeFilePath + File.separator + newComModel.webTemplatePath;
            }
            newComModel.setComStatus(ComStatus.LOADED);
            newComModel.setOnUse(true);
            ComReporter.ComUpdateReporter.reportUpdateSuccess(newComModel.getId(), newComModel.version);
        }

        private boolean isNotRunning(ComModel oldModel) {
            return oldModel == null || oldModel.getComStatus() != ComStatus.RUNNING;
        }

        private boolean isNotPreloading(ComModel oldModel){
            return oldModel == null || !oldModel.isPreloadRunning();
        }

        private boolean checkZipMd5(RemoteComponent remote) {
            return ComMd5Util.checkMd5(downloadZipPath(remote), remote.md5);
        }

        /**
         * Compares the installed version with the version the remote entry advertises;
         * shouldInstall repeats this against the version in the unpacked config, so a package
         * whose config version is not newer is dropped.
         */
        private boolean isVersionNewer(RemoteComponent remote, ComModel oldModel) {
            if (oldModel == null)
                return true;
            else
                return ComVersionUtils.needUpdate(oldModel.version, remote.remoteVersion);
        }

        private boolean shouldInstall(ComModel newComModel, ComModel oldModel) {
            if( !newComModel.isValid() ){
                return false;
            }

            if (oldModel == null) {
                return true;
            } else {
                return ComVersionUtils.needUpdate(oldModel.version, newComModel.version);
            }
        }

        private String downloadZipPath(RemoteComponent remote) {
            if (remote == null)
                return null;

            return ComFilePaths.getTempInstallZipPath(AppContext.getContext(),
                    remote.id,
                    remote.remoteVersion);
        }

        private String unzipDirPath(RemoteComponent remote) {
            if (remote == null)
                return null;

            return ComFilePaths.getInstallDir(AppContext.getContext()) + ComFilePaths.buildVersionedName(remote.id, remote.remoteVersion);
        }

        private String executeDirPath(RemoteComponent remote) {
            if (remote == null)
                return null;

            return ComFilePaths.getRunningDir(AppContext.getContext()) + ComFilePaths.buildVersionedName(remote.id, remote.remoteVersion);
        }

        private String executeZipPath(RemoteComponent remote) {
            if (remote == null)
                return null;

            // For id "a" and remote version "2" this gives the running directory followed by
            // "a_2.zip".
            return ComFilePaths.getRunningDir(AppContext.getContext()) + remote.id + "_" + remote.remoteVersion + ".zip";
        }

    }
}
