/*
 * Installs one component zip on the calling thread. It reads the model from the zip's config and
 * stops with CHECK_ERROR when the model lacks an id, version or entry class. Otherwise it installs
 * synchronously and forwards every installer callback to the caller's listener. On each status
 * change the wrapper updates the manager's record of the model first.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.mapframework.component.comcore.impl.install.ComInstaller;
import com.baidu.mapframework.component.comcore.impl.install.ComLocalScanner;
import com.baidu.mapframework.component.comcore.loader.ComInstallError;
import com.baidu.mapframework.component.comcore.loader.ComModelListener;
import com.baidu.mapframework.component.comcore.manager.ComStatus;

import java.io.File;

/**
 * Installs a component from a local zip: builds its model from the zip's config, installs it and
 * hands the new model to the manager.
 */
final class ComLoadTask implements Runnable {
    private final ComManager manager;
    private final String comFilePath;
    private final ComModelListener callback;

    ComLoadTask(ComManager manager, String comFilePath, ComModelListener callback) {
        this.manager = manager;
        this.comFilePath = comFilePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        File zip = new File(comFilePath);
        // The parent directory is passed with a trailing separator and the file name separately;
        // for "/data/coms/a.zip" these are "/data/coms/" and "a.zip".
        final ComModel model = ComLocalScanner.makeComModelFromZip(zip.getParent() + File.separator,
                zip.getName());
        if (!model.isValid()) {
            // The callback is used with no null check, both here and in the wrapper, so callers
            // must supply one.
            callback.onLoaded(ComInstallError.CHECK_ERROR);
            return;
        }
        new ComInstaller().installSync(model, new ComModelListener() {
            @Override
            public void onLoaded(ComInstallError error) {
                callback.onLoaded(error);
            }

            // The manager is updated before the status is forwarded, so by the time the caller
            // hears a new status the manager already holds this model.
            @Override
            public void onStatusChanged(ComStatus status) {
                manager.updateComponent(model);
                callback.onStatusChanged(status);
            }

            @Override
            public void onError(String errmsg) {
                callback.onError(errmsg);
            }

            @Override
            public void onEvent(String eventid, String eventString) {
                callback.onEvent(eventid, eventString);
            }
        });
    }
}
