/*
 * Turns the stream of update statuses into two hooks, onUpdateSuccess and onUpdateFailed, which
 * subclasses override as needed. All other statuses and all progress values are ignored by
 * default.
 */
package com.baidu.mapframework.component.comcore.impl.update;

public abstract class UpdateListenerAdapter implements UpdateListener {

    @Override
    public void onStatus(UpdateStatus status) {
        // Each status matches at most one of the two dispatchers, so the order of these calls only
        // decides which check runs first.
        dispatchFailure(status);
        dispatchSuccess(status);
    }

    private void dispatchSuccess(UpdateStatus status) {
        if (status == UpdateStatus.UPDATE_SUCCESS) {
            onUpdateSuccess();
        }
    }

    private void dispatchFailure(UpdateStatus status) {
        // Unlike UpdateStatus.isFailure, this set leaves out Error, so that status reaches neither
        // hook.
        if (status == UpdateStatus.APPLY_FAILED ||
                status == UpdateStatus.DOWNLOAD_FAILED ||
                status == UpdateStatus.FILE_NOT_FOUND ||
                status == UpdateStatus.MD5_NOT_MATCH) {
            onUpdateFailed(status);
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    public void onUpdateSuccess() {

    }

    public void onUpdateFailed(UpdateStatus status) {

    }
}
