/*
 * Removes an installed component's zip file and unpacked directory on a shared background thread,
 * and reports the result through UninstallCallback. A component that is launching or running is
 * refused straight away on the caller's thread. After the deletion attempt, whether it succeeded
 * or not, the model's status is set to INSTALLED.
 */
package com.baidu.mapframework.component.comcore.uninstall;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComFileUtil;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ComUninstaller
{
    private static Executor uninstallExecutor;

    protected UninstallTask currentTask;

    /**
     * Fails when both paths are empty. Otherwise it deletes both paths and then checks the disk,
     * and it reports success only if neither path still exists. Any exception is reported as
     * DELETE_ERROR.
     */
    private void deleteComponentFiles(ComModel model,
            UninstallCallback callback) {

        try {
            String zippedPath = model.getZippedFilePath();
            String componentPath = model.getExecuteDirectory();

            if (TextUtils.isEmpty(zippedPath)
                    && TextUtils.isEmpty(componentPath)) {

                callback.onFailure(UninstallError.DELETE_ERROR);
            } else {
                ComFileUtil.deleteFile(zippedPath);
                ComFileUtil.deleteDirectory(componentPath);
                // The result is taken from the disk rather than from the delete calls, and an
                // empty path counts as already gone.
                if ((!TextUtils.isEmpty(zippedPath) && new File(zippedPath).exists())
                        || (!TextUtils.isEmpty(componentPath) && new File(componentPath).exists())) {
                    callback.onFailure(UninstallError.DELETE_ERROR);
                } else {
                    callback.onSuccess();
                }
            }
        } catch (Exception e) {

            callback.onFailure(UninstallError.DELETE_ERROR);
        }

    }

    public void uninstall(ComModel model, UninstallCallback callback) {

        // For enum values, compareTo equal to 0 means the same constant, so this refuses exactly
        // the LAUNCHING and RUNNING states.
        if (model.getComStatus().compareTo(ComStatus.LAUNCHING) == 0
                || model.getComStatus().compareTo(ComStatus.RUNNING) == 0) {
            callback.onFailure(UninstallError.STATUS_ERROR);
            return;
        }

        Logger.log("uninstall " + model.id);

        // The executor is static and has a single thread, so uninstalls from every instance run
        // one at a time, in the order they were submitted.
        if (uninstallExecutor == null) {
            uninstallExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ComUninstaller"));
        }

        // Keeps only the most recent task, and earlier queued tasks still run.
        currentTask = new UninstallTask(model, callback);
        uninstallExecutor.execute(currentTask);
    }

    protected class UninstallTask implements Runnable {

        final UninstallCallback callback;
        final ComModel model;

        public UninstallTask(ComModel model, UninstallCallback callback) {
            this.model = model;
            this.callback = callback;
        }

        @Override
        public void run() {
            deleteComponentFiles(model, callback);
            // The callback has already run by now, so it still sees the model's previous status.
            model.setComStatus(ComStatus.INSTALLED);
        }

    }

}
