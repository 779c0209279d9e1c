/*
 * Compares the remote component list with the installed components and downloads the packages that
 * must be updated. A first pass marks each remote entry that matches a local one by id, setting
 * its state to 0 and copying the local version into it. A second pass takes only entries with
 * force equal to 1 that are in state 2 or report needUpdate. For each of these it records the
 * attempt, downloads and verifies the zip, and on success saves the remote record and turns on the
 * update controller. A single summary status goes to the listener at the end.
 */
package com.baidu.mapframework.component.comcore.impl.update;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.manager.ComUpdateController;
import com.baidu.mapframework.component.comcore.impl.manager.ComponentRepository;
import com.baidu.mapframework.component.comcore.impl.manager.RemoteComponent;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener.UpdateStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.manager.RemoteComponentsManagementController;
import com.baidu.mapframework.component.comcore.util.ComFilePaths;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;
import com.baidu.mapframework.component.comcore.util.ComReporter;
import com.baidu.platform.comapi.AppContext;

import java.io.File;
import java.util.List;

public class UpdateChecker implements Runnable {
    private UpdateListener listener;
    private ComponentRepository installer;

    public UpdateChecker(UpdateListener lisenter) {
        this.listener = lisenter;
        installer = new ComponentRepository();
    }

    @Override
    public void run() {
        List<RemoteComponent> remoteComponents = RemoteComponentsManagementController.getInstance().getRemoteComponents();
        // With no remote list there is nothing to compare, so the check ends as NoNeedToUpdate.
        if (remoteComponents == null) {
            if (listener != null) {
                listener.onStatus(UpdateStatus.NoNeedToUpdate);
            }
            return;
        }
        List<ComModel> localComponents = ComponentManager.getComponentManager()
                .getAllLocalComponents();

        // The nested loop compares every remote entry with every local one, and a remote entry
        // with a duplicate local id takes the version of the last match.
        if (remoteComponents != null && localComponents != null) {
            for (RemoteComponent remoteComponent : remoteComponents) {
                for (ComModel localComponent : localComponents) {
                    if (remoteComponent.id.equals(localComponent.id)) {
                        remoteComponent.state = 0;
                        remoteComponent.localVersion = localComponent.version;
                    }
                }
            }
        }

        boolean isNeedUpdate = false;
        boolean anyDownSuccess = false;
        for (RemoteComponent remoteComponent : remoteComponents) {
            // Only entries with force equal to 1 are updated in this pass, and all others are
            // skipped.
            if (remoteComponent.force != 1) {
                continue;
            }
            if (remoteComponent.state == 2 || remoteComponent.needUpdate()) {
                // The attempt is recorded before the download, so failed downloads are recorded
                // too.
                ComReporter.ComUpdateReporter.recordUpdate(remoteComponent.id, remoteComponent.remoteVersion);
                boolean downSuccess = downloadComponent(remoteComponent);
                if (downSuccess) {
                    installer.saveRemote(remoteComponent);
                    ComUpdateController.getInstance().enableUpdate();
                    anyDownSuccess = true;
                }
                // Set for every eligible entry whether or not its download worked, which is what
                // separates a failed update from no update.
                isNeedUpdate = true;

            }
        }

        // If no entry was eligible the status is NoNeedToUpdate, if all eligible downloads failed
        // it is DOWNLOAD_FAILED, and otherwise it is DOWNLOAD_SUCCESS. For example, one failure
        // and one success among two eligible entries gives DOWNLOAD_SUCCESS.
        if (listener != null) {
            if (!isNeedUpdate) {
                listener.onStatus(UpdateStatus.NoNeedToUpdate);
            } else if (!anyDownSuccess) {
                listener.onStatus(UpdateStatus.DOWNLOAD_FAILED);
            } else {
                listener.onStatus(UpdateStatus.DOWNLOAD_SUCCESS);
            }
        }
    }

    /**
     * Is used to download application components.
     */
    private boolean downloadComponent(RemoteComponent remoteComponent) {

        // The target path comes from the component id and the remote version, so each version gets
        // its own zip file.
        final String updatePath = ComFilePaths.
                getInstallZipPath(AppContext.getContext(), remoteComponent.id, remoteComponent.remoteVersion);
        if (TextUtils.isEmpty(remoteComponent.downloadUrl) || TextUtils.isEmpty(updatePath)) {
            return false;
        }
        boolean isSuccess = false;
        // A one-element array lets the anonymous listener set a flag that the method can read.
        // This works because download blocks and has already delivered its statuses when it
        // returns.
        final boolean[] downloaded = new boolean[1];
        FileDownloader.getInstance().download(updatePath, remoteComponent.downloadUrl, new UpdateListener() {

            @Override
            public void onStatus(UpdateStatus status) {
                if (status == UpdateStatus.DOWNLOAD_SUCCESS) {
                    downloaded[0] = true;
                } else if (status == UpdateStatus.DOWNLOAD_FAILED) {
                    // A failed download removes the partial file, so no broken zip is left at the
                    // install path.
                    deleteFile(updatePath);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        if (!downloaded[0]) {
            return false;
        }
        // A mismatched MD5 deletes the file and counts as failure, while a null MD5 skips the
        // check.
        if (remoteComponent.md5 != null && !ComMd5Util.checkMd5(updatePath, remoteComponent.md5)) {
            deleteFile(updatePath);
        } else {
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Is used to remove a downloaded package file.
     */
    protected boolean deleteFile(String updatePath) {
        // Returns true only when the file existed and was actually deleted, and false for an empty
        // path or a missing file.
        boolean isDelete = false;
        if (!TextUtils.isEmpty(updatePath)) {
            File file = new File(updatePath);
            if (file.exists()) {
                isDelete = file.delete();
            }
        }
        return isDelete;
    }
}
