/*
 * Moves com zips from the install directory to the running directory. Each entry whose name
 * contains ".zip" is copied, recorded in copiedNames, and then deleted from the install directory.
 * copyRunningZips returns false only when the install directory cannot be listed, and migrate
 * discards that result.
 */
package com.baidu.mapframework.component.comcore.impl.install;

import android.content.Context;

import com.baidu.mapframework.component.comcore.util.ComFilePaths;
import com.baidu.mapframework.component.comcore.util.ComFileUtil;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ComZipMigrator {

    private static final String ZIP_SUFFIX = ".zip";

    /**
     * Grows across migrate calls on one instance; nothing clears it.
     */
    private List<String> copiedNames;

    public ComZipMigrator(){
        copiedNames = new ArrayList<>();
    }

    public List<String> getCopiedNames() {
        return copiedNames;
    }

    private boolean copyRunningZips(Context ctx){
        String[] runningZipFiles = new java.io.File(ComFilePaths.getInstallDir(ctx)).list();
        if (runningZipFiles == null) {
            return false;
        }

        for(String name : runningZipFiles){
            if(name.contains(ZIP_SUFFIX)){
                String comRunningFileName = ComFilePaths.getRunningDir(ctx);
                ComFileUtil.copyFile(ComFilePaths.getInstallDir(ctx) + File.separator + name, comRunningFileName + File.separator + name);
                copiedNames.add(name);
                Logger.log("Copy " + ComFilePaths.getInstallDir(ctx) + File.separator + name + " to" + comRunningFileName + File.separator + name);
                ComFileUtil.deleteFile(ComFilePaths.getInstallDir(ctx) + File.separator + name);
            }
        }
        return true;
    }

    public void migrate(Context ctx){
        copyRunningZips(ctx);
    }
}
