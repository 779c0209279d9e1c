/*
 * Updates one installed component to a given version on a worker thread. run looks up the old
 * model, skips the update when the version check says it is not needed, downloads the zip through
 * FileDownloader with this object as the download listener, checks the MD5, copies the zip into
 * the running folder and unzips it, then swaps the models in the ComManager and deletes the old
 * files. onStatus and onProgress forward each download event to the caller's listener, and
 * onStatus records DOWNLOAD_SUCCESS for run to read once download returns.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.install.ComLocalScanner;
import com.baidu.mapframework.component.comcore.impl.update.FileDownloader;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener.UpdateStatus;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComFilePaths;
import com.baidu.mapframework.component.comcore.util.ComFileUtil;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;
import com.baidu.mapframework.component.comcore.util.ComModelUtils;
import com.baidu.mapframework.component.comcore.util.ZipUtils;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;

/**
 * 供组件更新接口使用
 */
final class ComUpdateTask implements UpdateListener, Runnable {


    String comId;
    String downloadUrl;
    String md5;
    String version;
    ComManager manager = null;
    UpdateListener listener;
    /**
     * Written by onStatus during the download and read by run right after download returns, so run
     * relies on the download finishing inside that call.
     */
    boolean downloadSuccess = false;
    /**
     * Written by the unzip callback; it stays false if the callback has not run by the time run
     * checks it.
     */
    boolean unzipSuccess = false;
    boolean hasOldVersion = true;

    public ComUpdateTask(ComManager comManager, String comId, String downloadUrl,
            String md5, String version, UpdateListener listener) {
        this.manager = comManager;
        this.comId = comId;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
        this.version = version;
        this.listener = listener;
    }

    /**
     * Every status, failures included, is passed on unchanged; only DOWNLOAD_SUCCESS also sets the
     * flag.
     */
    @Override
    public void onStatus(UpdateStatus status) {
        if (status == UpdateStatus.DOWNLOAD_SUCCESS) {
            Logger.log("download update file OK");
            downloadSuccess = true;
        }
        if (listener != null) {
            listener.onStatus(status);
        }
    }

    @Override
    public void onProgress(int progress) {
        Logger.log("download update file onDownloadProgressChanged:" + progress);
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void run() {

        /* 根据组件id, 找到旧组件的model对象. */
        ComModel oldModel = manager.getComponent(comId);
        if (oldModel == null) {
            hasOldVersion = false;
        } else {
            hasOldVersion = true;
        }

        String oldZip = null;
        String oldDir = null;
        if (hasOldVersion) {
            oldZip = oldModel.getZippedFilePath();
            oldDir = oldModel.getExecuteDirectory();
            Logger.log(oldZip);
            Logger.log(oldDir);

            String localVersion = oldModel.version;
            String newVersion = version;
            // With no old version this check is skipped, so a first install always downloads;
            // otherwise NoNeedToUpdate is sent and nothing is downloaded whenever
            // isLocalVersionOlder(newVersion, localVersion) is false.
            if (!ComModelUtils.isLocalVersionOlder(newVersion, localVersion)) {
                // 无需更新
                if (listener != null) {
                    listener.onStatus(UpdateStatus.NoNeedToUpdate);
                }
                return;
            }
        }

        /* 开始下载. */
        String updatePathName = ComFilePaths.getTempInstallZipPath(AppContext.getContext(), comId, version);
        Logger.log("download update file..");
        FileDownloader.getInstance().download(updatePathName, downloadUrl, this);

        // If the download fails, run ends here without a status of its own; the caller hears only
        // what the downloader reported through onStatus.
        if (downloadSuccess) {
            /* 校验MD5 */
            String zipMd5 = ComMd5Util.computeMd5(updatePathName);
            Logger.log("MD5:" + md5);
            Logger.log("download update file MD5:" + zipMd5);
            // The comparison ignores case, so upper- and lower-case hex digests of the same file
            // match; an empty expected MD5 counts as a mismatch.
            if(!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(zipMd5)
                    && zipMd5.equalsIgnoreCase(md5)) {
                // MD5校验通过
            } else {
                /* MD5校验不通过. */
                if(listener != null) {
                    listener.onStatus(UpdateStatus.MD5_NOT_MATCH);
                }
                return;
            }

            String runningPath = ComFilePaths.getRunningDir(AppContext.getContext());
            // Example: comId map and version 2.1 give map_2.1.zip in the running folder; the temp
            // zip is then deleted.
            String zipName = comId + "_" + version + ".zip";
            /* 拷贝文件名: $comId_$version.zip */
            ComFileUtil.copyFile(updatePathName, runningPath + zipName);
            /* 把update目录的zip包删除. */
            ComFileUtil.deleteFile(updatePathName);
            /* 构造新组件model对象. */
            ComModel model = ComLocalScanner.makeComModelFromZip(runningPath, zipName);
            // A null or invalid model leaves the copied zip in the running folder and sends only
            // Error.
            if (isValidModel(model)) {
                /* 从管理器移除旧组件. */
                manager.removeComponent(model);
                if (hasOldVersion) {
                    /* 将内存的旧组件状态设置为STOPPED. */
                    if (oldModel.getComStatus().equals(ComStatus.RUNNING)) {
                        // Only a RUNNING old model is moved to STOPPED; other states stay as they
                        // were.
                        oldModel.setComStatus(ComStatus.STOPPED);
                    }
                }
                Logger.log("install new version");
                /* 安装新组件. */
                String sourcePath = model.getZippedFilePath();
                String desPath= model.getExecuteDirectory();
                // Unzips into the new model's execute directory; the old zip and folder stay on
                // disk until the new model is installed.
                ZipUtils.unzipWithCallback(sourcePath, desPath,
                        new ZipUtils.UnzipEvents.UnzipCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.log("syncUnzip ok");
                        unzipSuccess= true;
                    }
                    @Override
                    public void onFailure() {
                        unzipSuccess = false;
                    }
                });
                // By now the downloaded zip has been deleted; an old component is put back into
                // the manager and APPLY_FAILED is the only status sent.
                if (!unzipSuccess) {
                    /* 解压不成功, 报错返回. */
                    if (hasOldVersion) {
                        manager.updateComponent(oldModel);
                    }
                    if (listener != null) {
                        listener.onStatus(UpdateStatus.APPLY_FAILED);
                    }
                    return;
                }

                /* 设置组件状态标记为INSTALLED, 并更新到管理器. */
                model.setComStatus(ComStatus.INSTALLED);
                // The new model is stored with INSTALLED status, while a running old model was
                // left STOPPED.
                manager.updateComponent(model);

                /* 删除旧版本. */
                if (hasOldVersion) {
                    // Old files are deleted only when both paths are known, so a model missing
                    // either keeps its files on disk.
                    if (!TextUtils.isEmpty(oldZip) && !TextUtils.isEmpty(oldDir)) {
                        Logger.log("delete old version");
                        ComFileUtil.deleteFile(oldZip);
                        ComFileUtil.deleteDir(oldDir);
                    }
                }

                if (listener != null) {
                    listener.onStatus(UpdateStatus.UPDATE_SUCCESS);
                }
            } else {
                /* 该组件是个损坏的组件. */
                if (listener != null) {
                    listener.onStatus(UpdateStatus.Error);
                }
            }
        }
    }

    /**
     * Null counts as invalid, so a null result from makeComModelFromZip is reported as Error.
     */
    private boolean isValidModel(ComModel model) {
        return model != null && model.isValid();
    }
}
