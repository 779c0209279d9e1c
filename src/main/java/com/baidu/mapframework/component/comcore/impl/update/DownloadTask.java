/*
 * Downloads a single package to a given path and then checks its MD5 before reporting the outcome.
 * The download goes through the FileDownloader singleton with the same listener, so that listener
 * receives the progress and download statuses first and then either MD5_NOT_MATCH or
 * UPDATE_SUCCESS.
 */
package com.baidu.mapframework.component.comcore.impl.update;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.update.UpdateListener.UpdateStatus;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;

public class DownloadTask implements Runnable {
    private String savePath;
    private String downloadUrl;
    private UpdateListener listener;
    private String expectedMd5;

    public DownloadTask(String updatePath,
            String downloadUrl,
            String updateMD5Hex,
            UpdateListener listener) {
        this.savePath = updatePath;
        this.downloadUrl = downloadUrl;
        this.expectedMd5 = updateMD5Hex;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A missing URL or save path is reported as DOWNLOAD_FAILED, and no download is attempted.
        if (!isValid()) {
            reportStatus(UpdateStatus.DOWNLOAD_FAILED);
            return;
        }
        // Download package; a failed download has been reported to the listener already
        if (!FileDownloader.getInstance().download(savePath, downloadUrl, listener)) {
            return;
        }
        // Verify the downloaded package
        if (expectedMd5 != null && !ComMd5Util.checkMd5(savePath,
                expectedMd5)) {
            reportStatus(UpdateStatus.MD5_NOT_MATCH);
        } else {
            reportStatus(UpdateStatus.UPDATE_SUCCESS);
        }
    }

    private boolean isValid() {
        return !TextUtils.isEmpty(this.downloadUrl) && !TextUtils.isEmpty(savePath);
    }

    private void reportStatus(UpdateStatus status) {
        if (listener != null)
            listener.onStatus(status);
    }
}
