/*
 * Static shortcut that pauses every download through the navigation SDK's download UI manager.
 */
package com.baidu.baidunavis.wrapper;

/**
 * 离线管理界面
 */
public class BNDownloadUIManager {
    public static void pauseAllDownload() {
        com.baidu.navisdk.ui.download.BNDownloadUIManager.pauseAllDownload();
    }
}
