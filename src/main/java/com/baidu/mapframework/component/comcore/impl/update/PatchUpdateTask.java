/*
 * Downloads a patch file and then queues the work of applying it to the old package. The patch is
 * saved at the update path plus ".patch". This object acts as its own download listener, so it can
 * record DOWNLOAD_SUCCESS while passing every status and progress value on to the outer listener.
 * After a successful download, it builds a patch-apply task from the old, new and patch paths and
 * their three MD5 values, and runs it on the single patch thread.
 */
package com.baidu.mapframework.component.comcore.impl.update;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.patch.apply.builder.PatchApplyTaskBuilder;

public class PatchUpdateTask implements UpdateListener, Runnable {
    private String oldPath;
    private String updatePath;
    private String patchUrl;
    private UpdateListener listener;
    /**
     * Set from onStatus while the blocking download runs on this same thread, and read only after
     * download returns.
     */
    private boolean patchDownloaded = false;
    private String oldMd5;
    private String updateMd5;
    private String patchMd5;
    
    private static final String PATCH_SUFFIX = ".patch";

    public PatchUpdateTask(String oldPath,
                           String updatePath,
                           String patchUrl,
                           String oldMd5Hex,
                           String updateMd5Hex,
                           String patchMd5Hex,
                           UpdateListener listener) {
        this.oldPath = oldPath;
        this.updatePath = updatePath;
        this.patchUrl = patchUrl;
        this.updateMd5 = updateMd5Hex;
        this.oldMd5 = oldMd5Hex;
        this.patchMd5 = patchMd5Hex;
        this.listener = listener;
    }


    @Override
    public void run() {
        // Any missing path or URL is reported to the outer listener as DOWNLOAD_FAILED.
        if (!isValid()) {
            onStatus(UpdateStatus.DOWNLOAD_FAILED);
            return;
        }
        // For example, "/data/com.zip" becomes "/data/com.zip.patch".
        String patchPath = buildPatchPath(updatePath);
        // The boolean result is not used, and success is read from the flag that onStatus sets.
        FileDownloader.getInstance().download(patchPath, patchUrl, this);
        if (isPatchDownloaded()) {
            PatchApplyTaskBuilder builder = new PatchApplyTaskBuilder(oldPath, updatePath, patchPath, oldMd5, updateMd5, patchMd5);
            // The apply task reports to the outer listener directly, not through this object.
            builder.setListener(listener);
            UpdateExecutors.patchExecutor.execute(builder.build());
        }
    }

    private boolean isValid() {
        return !TextUtils.isEmpty(this.oldPath)
                && !TextUtils.isEmpty(this.patchUrl)
                && !TextUtils.isEmpty(this.updatePath);
    }

    private String buildPatchPath(String updatePath) {
        StringBuilder sb = new StringBuilder(updatePath);
        sb.append(PATCH_SUFFIX);
        return sb.toString();
    }

    private boolean isPatchDownloaded() {
        return this.patchDownloaded;
    }

    @Override
    public void onStatus(UpdateStatus status) {
        // The flag is set only inside the null check, so with no outer listener the patch is never
        // handed on for applying.
        if (listener != null) {
            if (status == UpdateStatus.DOWNLOAD_SUCCESS) {
                patchDownloaded = true;
            }
            listener.onStatus(status);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }
}
