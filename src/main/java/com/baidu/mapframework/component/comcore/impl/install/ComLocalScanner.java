/*
 * Builds com models from the zip files in a local directory. For each zip, makeComModelFromZip
 * computes its MD5 and extracts only config.txt. It fills the model from that JSON and derives the
 * execute, apk, native-library and web-template paths. scanComModels keeps the models that pass
 * isValid, deletes any that lose the version comparison against another model with the same id,
 * and saves the rest to the repository.
 */
package com.baidu.mapframework.component.comcore.impl.install;

import android.text.TextUtils;

import com.baidu.android.cpufeatures.CPUFeatures;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.manager.ComponentRepository;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComFileUtil;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;
import com.baidu.mapframework.component.comcore.util.ComModelUtils;
import com.baidu.mapframework.component.comcore.util.ComReporter;
import com.baidu.mapframework.component.comcore.util.ZipUtils;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class ComLocalScanner {
    ComponentRepository modelStore;
    /**
     * Accepts any name that contains ".zip" anywhere, not only names that end with it.
     */
    private FilenameFilter zipFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.contains(".zip");
        }
    };

    /**
     * Scans componentDirPath for com zips, deletes outdated duplicates and saves the remaining models.
     */
    public List<ComModel> scanComModels(String componentDirPath) {
        List<ComModel> models = new ArrayList<>();
        File dir = new File(componentDirPath);
        if(dir.isDirectory()){
            String []paths = dir.list(zipFilter);
            if(paths!=null){
                List<ComModel> comModels = new ArrayList<>();
                for (int i = 0; i < paths.length; i++) {
                    String zip = paths[i];
                    ComModel comModel1 = makeComModelFromZip(componentDirPath, zip);
                    // Models that fail isValid are dropped here, before the duplicate check sees
                    // them.
                    if(isValidModel(comModel1)){
                        comModels.add(comModel1);
                    }
                }
                if(modelStore == null){
                    modelStore = new ComponentRepository();
                }
                // Each model is compared against the full list, including entries already deleted
                // earlier in this loop.
                for(ComModel model : comModels){
                    if(isDuplicate(model, comModels)){
                        // duplicate of another local version of the same com, delete it
                        ComModelUtils.deleteComModel(model);
                    }else{
                        models.add(model);
                        modelStore.saveModel(model);
                    }
                }
            }
        }
        return models;
    }

    /**
     * True when another model in the list shares this id and
     * ComModelUtils.isLocalVersionOlder(other.version, model.version) holds. Models are compared
     * by identity, so the model itself is skipped. Null input gives false.
     */
    private boolean isDuplicate(ComModel model, List<ComModel> comModels) {
        if(model==null || comModels==null){
            return false;
        }
        boolean duplicated = false;
        for(ComModel cm : comModels){
            if(model == cm){
                continue;
            }else{
                if(model.id.equals(cm.id)){
                    if(ComModelUtils.isLocalVersionOlder(cm.version, model.version)){
                        duplicated = true;
                        break;
                    }
                }
            }
        }
        return duplicated;
    }

    private boolean isValidModel(ComModel comModel1) {
        return comModel1==null ? false : comModel1.isValid();
    }

    /**
     * componentDirPath is joined to the names without a separator, so it must end with one.
     */
    public static ComModel makeComModelFromZip(String componentDirPath, String zip) {
        Logger.log("makeComModelFromLocalFile");
        final String zippedPath = componentDirPath + zip;
        final String md5;
        md5 = ComMd5Util.getFileMd5(zippedPath);
        final String localDir = componentDirPath;
        // Cuts the name at its last dot; for example, "/coms/" with "hotel_2.zip" gives
        // "/coms/hotel_2". The zip filter guarantees that a dot exists.
        final String executeFilePath = localDir + zip.substring(0, zip.lastIndexOf('.'));

        final ComModel comModel = new ComModel();

        // Only config.txt is extracted, into componentDirPath itself; it is read into the model
        // and then deleted.
        ZipUtils.unzipFiltered(zippedPath, localDir, "config.txt", new ZipUtils.UnzipEvents.UnzipCallback() {
            @Override
            public void onFailure() {
                ComReporter.reportWhere("makeComModelFromLocalFile", "onUnzipErr " + zippedPath);
                // The model is still returned, with only this id set.
                comModel.id = "error_component_id";
            }

            @Override
            public void onSuccess() {
                Logger.log("UnZip onSuccess");
                String configPath = localDir + "config.txt";
                comModel.createFromJsonConfigPath(configPath);
                comModel.zippedFilePath = zippedPath;
                comModel.setMd5(md5);
                comModel.executeFilePath = executeFilePath;
                comModel.apkFilePath = comModel.executeFilePath + "/com.apk";
                // A relative native library path from the config becomes absolute under the
                // execute directory, and an armeabi subfolder is appended when the CPU family is
                // ARM.
                if(!TextUtils.isEmpty(comModel.nativeLibPath)){
                    comModel.nativeLibPath = comModel.executeFilePath + File.separator + comModel.nativeLibPath;
                    if(CPUFeatures.getCpuFamily().equals("ARM")){
                        comModel.nativeLibPath = comModel.nativeLibPath + File.separator + "armeabi";
                    }
                }
                if(!TextUtils.isEmpty(comModel.webTemplatePath)){
                    comModel.webTemplatePath = comModel.executeFilePath + File.separator + comModel.webTemplatePath;
                }
                ComFileUtil.deleteFile(configPath);
                comModel.setComStatus(ComStatus.LOADED);
                comModel.setOnUse(true);
            }
        });
        return comModel;
    }
}
