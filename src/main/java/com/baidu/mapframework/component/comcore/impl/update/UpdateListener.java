/*
 * Receives progress and status callbacks from the download, patch and update steps. Progress
 * values from the downloader run from 0 to 100. The status enum lists every stage, and its two
 * helpers sort a status into final success or failure.
 */
package com.baidu.mapframework.component.comcore.impl.update;

public interface UpdateListener {

    void onStatus(UpdateStatus status);

    void onProgress(int progress);

    public enum UpdateStatus {
        Error,
        STATUS_ERROR,
        NeedToUpdate,
        NoNeedToUpdate,
        CREATED,
        DOWNLOADING, //下载状态
        DOWNLOAD_FAILED,//下载失败
        DOWNLOAD_SUCCESS, //下载成功
        WAIT_PATCH_APPLY,//等待打补丁
        PATCH_APPLYING, //打补丁中
        FILE_NOT_FOUND,
        APPLY_FAILED, //合成失败
        MD5_NOT_MATCH,
        UPDATE_SUCCESS;

        public boolean isSuccess() {
            // DOWNLOAD_SUCCESS is not a success here, because only the end of the whole update
            // counts.
            return this == UPDATE_SUCCESS;
        }

        public boolean isFailure() {
            // STATUS_ERROR is not counted as a failure by this check.
            return this == Error ||
                    this == APPLY_FAILED ||
                    this == DOWNLOAD_FAILED ||
                    this == FILE_NOT_FOUND ||
                    this == MD5_NOT_MATCH;
        }

    }

}
