/*
 * Installs a com from its zipped file. An InstallTask checks the zip's MD5 against the model's
 * expected checksum, unzips it into the execute directory, and computes a secure key for the com
 * apk. It then marks the model INSTALLED, saves it to the repository and reports INSTALLED to the
 * listener. Failures are reported through the listener's onLoaded with an error code and end the
 * task early. install queues tasks on a shared background thread, while installSync runs the task
 * on the caller's thread.
 */
package com.baidu.mapframework.component.comcore.impl.install;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.manager.ComponentRepository;
import com.baidu.mapframework.component.comcore.loader.ComInstallError;
import com.baidu.mapframework.component.comcore.loader.ComModelListener;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;
import com.baidu.mapframework.component.comcore.util.ComPerformanceMonitor;
import com.baidu.mapframework.component.comcore.util.ComReporter;
import com.baidu.mapframework.component.comcore.util.ZipUtils;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NamedThreadFactory;
import com.baidu.platform.comapi.util.SecureKeyUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ComInstaller {

    /**
     * Last task passed to the executor by install; each call overwrites it.
     */
    protected InstallTask currentTask;

    /**
     * Static, so one single-thread executor is shared by every installer instance and installs run
     * one at a time, in the order submitted.
     */
    private static Executor executor;
    ComponentRepository modelStore;
    /**
     * Per-thread flag set by unzip's failure callback. run reads it right after unzip returns, so
     * it sees only failures reported on that same thread.
     */
    private final ThreadLocal<Boolean> unzipFailed = new ThreadLocal<Boolean>();

    protected class InstallTask implements Runnable {
        final ComModel model;
        final String zippedPath;
        final String executeDir;
        final String md5;
        final ComModelListener callback;

        public InstallTask(final ComModel model, ComModelListener callback) {
            this.model = model;
            this.zippedPath = model.getZippedFilePath();
            this.executeDir = model.getExecuteDirectory();
            this.md5 = model.getMd5();
            this.callback = callback;
    
        }

        @Override
        public void run() {
            ComPerformanceMonitor.getInstance().addStartTime(this.model.id, "ComInstall", System.currentTimeMillis());
            // A checksum mismatch or an empty checksum stops the install before unzipping and
            // reports CHECK_ERROR.
            if(!verifyMd5(zippedPath, md5)){
                callback.onLoaded(ComInstallError.CHECK_ERROR);
                return;
            }

            // Cleared before use, so a flag left by an earlier task on the reused executor thread
            // is not taken as this task's failure.
            unzipFailed.remove();
            ComInstaller.this.unzip(zippedPath, executeDir, callback);
            if (Boolean.TRUE.equals(unzipFailed.get())) {
                unzipFailed.remove();
                return;
            }
            if (modelStore == null) {
                modelStore = new ComponentRepository();
            }
            // A failure to compute the secure key is ignored. The model still becomes INSTALLED
            // and is saved, keeping its previous secureKey.
            try {
                String strSk = SecureKeyUtil.computeSecureKey(model.getComApkFilePath());
                Logger.log("cal secureKey " + model.id + " =>" + strSk);
                model.secureKey = strSk;
                modelStore.putSecureKey(model.id, strSk);
            } catch (Exception e1) {
            }
            model.setComStatus(ComStatus.INSTALLED);
            modelStore.saveModel(model);
            ComPerformanceMonitor.getInstance().addEndTime(this.model.id, "ComInstall", System.currentTimeMillis());
            callback.onStatusChanged(ComStatus.INSTALLED);
        }

        /**
         * First passes the computed and expected checksums to onEvent, then compares them
         * case-insensitively, so "ABCD" matches "abcd". A mismatch is reported together with the
         * model's id and version.
         */
        private boolean verifyMd5(String zippedPath, String localMd5) {

            String md5 = ComMd5Util.getFileMd5(zippedPath);
            callback.onEvent(md5, localMd5);
            if (TextUtils.isEmpty(localMd5) || TextUtils.isEmpty(md5)) {
                return false;
            }
            boolean matches = md5.equalsIgnoreCase(localMd5);
            if(!matches){
                String ver = "";
                String id = "";
                if(model!=null){
                    ver = model.version;
                    id = model.id;
                }
                ComReporter.ComErrorReporter.reportLaunchStep("md5_fail", "install com check md5 failed: " + id + ", ver: " + ver + ", zipMd5: " + md5 + ", localMd5: " + localMd5);
            }
            return matches;
        }
    }

    private void unzip(final String zippedPath, final String executeDir, final ComModelListener callback) {

        // On success the listener's onError receives the execute directory. On failure,
        // UNZIP_ERROR goes to onLoaded and the flag makes run stop.
        ZipUtils.unzipWithCallback(zippedPath, executeDir, new ZipUtils.UnzipEvents.UnzipCallback() {
            @Override
            public void onSuccess() {
                callback.onError(executeDir);
            }

            @Override
            public void onFailure() {
                unzipFailed.set(Boolean.TRUE);
                ComReporter.ComErrorReporter.reportLaunchStep("unzip_fail", zippedPath);
                callback.onLoaded(ComInstallError.UNZIP_ERROR);
            }
        });
    }

    /**
     * Rejects a model that is already INSTALLING or RUNNING with STATUS_ERROR. Because INSTALLING
     * is set before queuing, a second request for the same model is also rejected while the first
     * one waits.
     */
    public void install(final ComModel model, final ComModelListener callback) {
        if(model.getComStatus().compareTo(ComStatus.INSTALLING) == 0 || model.getComStatus().compareTo(ComStatus.RUNNING) == 0){
            callback.onLoaded(ComInstallError.STATUS_ERROR);
            return;
        }
        model.setComStatus(ComStatus.INSTALLING);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ComInstaller"));
        }
        currentTask = new InstallTask(model, callback);
        executor.execute(currentTask);
    }

    /**
     * Runs the task on the caller's thread, without the status check and without marking the model
     * INSTALLING.
     */
    public void installSync(final ComModel model, final ComModelListener callback){
        InstallTask runnable = new InstallTask(model, callback);
        runnable.run();
    }

}
