package com.baidu.platform.comapi.update;

import android.content.Intent;

/**
 * Stand-in for the client self-update engine and its version server. The stand-in knows no
 * version newer than the installed one: a check answers size 0 with event 2004 ("no update"), so
 * the app reports that it is up to date; there is no package, so a download fails with event 803.
 */
public class UpdateEngine {

    /** 检查更新完成 */
    static final int EVENT_CHECKED = 2004;
    /** 下载失败 */
    static final int EVENT_DOWNLOAD_FAILED = 803;

    private static final UpdateEngine INSTANCE = new UpdateEngine();

    private UpdateListener listener;
    private UpdateInfo updateInfo;
    private boolean patchUpdate;
    private String oldPath;
    private String loadPath;
    private String patchPath;

    public static UpdateEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    public synchronized void setUpdatePaths(String oldPath, String loadPath, String patchPath) {
        this.oldPath = oldPath;
        this.loadPath = loadPath;
        this.patchPath = patchPath;
    }

    public void checkUpdate() {
        UpdateListener l;
        synchronized (this) {
            updateInfo = null;
            l = listener;
        }
        if (l != null) {
            l.onSizeReceived(EVENT_CHECKED, 0);
        }
    }

    public synchronized UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void download() {
        UpdateListener l;
        synchronized (this) {
            l = listener;
        }
        if (l != null) {
            l.onEvent(EVENT_DOWNLOAD_FAILED, EVENT_DOWNLOAD_FAILED);
        }
    }

    public void cancelUpdate() {
    }

    public synchronized void setPatchUpdate(boolean patch) {
        patchUpdate = patch;
    }

    public boolean isPatchAvailable() {
        return false;
    }

    public boolean isPatchSupported() {
        return false;
    }

    public boolean isExternalUpdate() {
        return false;
    }

    public Intent getExternalUpdateIntent() {
        return null;
    }
}
