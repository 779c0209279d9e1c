/*
 * A startup tip that asks whether to delete the navi_old folder under the current storage's data
 * path. It takes a turn only when that folder exists and never interrupts. It shows a two-button
 * dialog whose dismissal calls requestNextOnDismiss, so the next tip can follow.
 */
package com.baidu.baidumaps.common.app.startup;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.mapframework.common.util.StorageInformation;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.BMAlertDialog;

import java.io.File;

/**
 * Offers to delete the navigation data of an older version (the "navi_old" folder beside the map
 * data), which the current navigation cannot read.
 */
public class DelOldNavDataTip extends UserTip {

    public DelOldNavDataTip(Context context) {
        super(context);
    }

    /**
     * Null when there is no current storage. The path is computed on each call, so the delete uses
     * the path current at click time.
     */
    File oldDataDir() {
        StorageInformation storage = StorageSettings.getInstance().getCurrentStorage();
        return storage == null ? null : new File(storage.getDataPath(), "navi_old");
    }

    @Override
    boolean shouldWait() {
        File dir = oldDataDir();
        // Only an existing directory counts; a plain file with this name does not bring up the
        // tip.
        return dir != null && dir.isDirectory();
    }

    @Override
    boolean shouldInterrupt() {
        return false;
    }

    @Override
    void display() {
        new BMAlertDialog.Builder(context)
                .setTitle("清理旧导航数据")
                .setMessage("发现旧版本的导航数据，新版本无法使用，是否删除以释放空间？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(oldDataDir());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Both buttons end in dismiss, so the next tip is requested whichever one
                        // is pressed.
                        requestNextOnDismiss();
                    }
                })
                .show();
    }

    /**
     * Depth first: children go before their folder, since a folder must be empty to be deleted.
     * listFiles is null for a plain file, which ends the recursion, and the results of delete are
     * not checked.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
