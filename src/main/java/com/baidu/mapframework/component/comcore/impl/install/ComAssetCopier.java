/*
 * Refreshes the com packages bundled in the app's assets whenever the installed app version
 * differs from the one saved in Preferences. copyAssetComs compares the package version code and
 * name with the stored pair and returns at once when both match outside debug mode. On a real
 * version change it wipes the running directory and clears the component repository. It then saves
 * the current version, lists the asset zips that the repository does not already hold in a newer
 * form, and copies each one into the running directory, retrying once. It returns the count
 * copied, and for each copy it deletes the model stored under the same id.
 */
package com.baidu.mapframework.component.comcore.impl.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.mapframework.component.comcore.impl.manager.ComDebugger;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.manager.ComponentRepository;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComFilePaths;
import com.baidu.mapframework.component.comcore.util.ComFileUtil;
import com.baidu.mapframework.component.comcore.util.ComModelUtils;
import com.baidu.mapframework.component.comcore.util.ComReporter;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Copy Com Assets to running directory
 */
public class ComAssetCopier {

    /**
     * Asset subfolder that holds the bundled com packages; ASSETS_PATH prefixes it to each name to
     * form the asset path given to copyFromAssets.
     */
    private static final String ASSETS_DIR = "coms";
    private static final String ZIP_SUFFIX = ".zip";
    /**
     * This key is both the name of the Preferences store passed to build and the key under which
     * the last seen version code is kept.
     */
    private static final String VERSION_CODE_KEY = "map_version_config_for_complatform";
    private static final String VERSION_NAME_KEY = "map_version_name_config_for_complatform";
    private static final String ASSETS_PATH = ASSETS_DIR + File.separator;
    /**
     * Removed from each target path, so an asset listed as name.zip.png is written to the running
     * directory as name.zip.
     */
    private static final CharSequence PNG_SUFFIX = ".png";

    /**
     * Repository of locally stored com models; it is cleared on a version change and checked so
     * that assets which are not newer are skipped.
     */
    private ComponentRepository modelStore;
    private Preferences preferences;

    public ComAssetCopier(Context ctx, ComponentRepository localComModelStore){
        modelStore = localComModelStore;
        preferences = Preferences.build(ctx, VERSION_CODE_KEY);
    }

    /**
     * Returns how many asset zips were copied. It returns 0 when the saved and current app
     * versions match outside debug mode, or when no asset zip qualifies.
     */
    public int copyAssetComs(Context ctx) {
        int ret = 0;

        if(isVersionUnchanged() == true){
            Logger.log("map version not changed, do not execute autocopy.");
            return ret;
        }
        // Also reached in debug mode with an unchanged version. isVersionChanged is then false, so
        // the running directory and repository are kept and only zips newer than the stored models
        // are copied.
        if(isVersionChanged() == true){
            ComFileUtil.deleteDirectory(ComFilePaths.getRunningDir(ctx));
            modelStore.clearAll();
        }
        // The current version is recorded before any copy, so a later call under the same version
        // returns early even if some copies below fail.
        saveVersionCode(getCurrentVersionCode());
        saveVersionName(getCurrentVersionName());
        List<String> zipFiles = listUpdatableZips(ctx);
        if(zipFiles==null || zipFiles.isEmpty()){
            return ret;
        }

        for(String zipFile : zipFiles){
            String comRunningFileName = ComFilePaths.getRunningDir(ctx);
            String targetPath = (comRunningFileName + zipFile).replace(PNG_SUFFIX, "");
            boolean isCopySuccess = ComFileUtil.copyFromAssets(ctx, ASSETS_PATH + zipFile, targetPath);
            if(isCopySuccess){
                ret ++;
                registerComModel(zipFile);
            }else{
                // A failed copy is retried once with the same paths. Only a second failure is
                // reported, and the loop then moves on to the next zip.
                Logger.log("copy com from assets failed, try again " + zipFile);
                isCopySuccess = ComFileUtil.copyFromAssets(ctx, ASSETS_PATH + zipFile, targetPath);
                if(isCopySuccess){
                    registerComModel(zipFile);
                    ret ++;
                    Logger.log("copy com from assets try again success " + zipFile);
                }else{
                    ComReporter.reportWhere("autoCopy", "try twice copy com from assets failed " + zipFile);
                }
            }
        }
        return ret;
    }

    /**
     * Parses the com id from the zip name and deletes the model that the repository currently
     * holds under that id.
     */
    private void registerComModel(String zipFile) {
        String id = ComModelUtils.parseComIdFromZip(zipFile);
        ComModel oldComModel = modelStore.getLocalModel(id);
        ComModelUtils.deleteComModel(oldComModel);
    }

    /**
     * True only outside debug mode and only when both the package version code and the version
     * name equal the saved ones. For example, saved 100/"10.1" against current 100/"10.1" gives
     * true; against 101/"10.1" it gives false.
     */
    private boolean isVersionUnchanged(){
        if(ComDebugger.isDebugMode()){
            return false;
        }
        int curVer = getCurrentVersionCode();
        int lastVer = getSavedVersionCode();
        if(lastVer != curVer){
            return false;
        }
        String curVerName = getCurrentVersionName();
        String lastVerName = getSavedVersionName();
        return TextUtils.equals(curVerName, lastVerName);
    }

    /**
     * Returns false only when the code and the name both equal the saved values, and true
     * otherwise; there is no debug-mode check. For example, saved 100/"10.1" against current
     * 100/"10.2" gives true, so the running directory is wiped.
     */
    private boolean isVersionChanged(){
        int curVer = getCurrentVersionCode();
        int lastVer = getSavedVersionCode();
        String curVerName = getCurrentVersionName();
        String lastVerName = getSavedVersionName();
        boolean ret = true;
        if(curVer == lastVer && TextUtils.equals(curVerName, lastVerName) && curVer >= lastVer) {
            if (curVer == lastVer) {
                ret = TextUtils.equals(curVerName, lastVerName) ? false: true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    private ComModel parseComModel(String fileName){
        if(TextUtils.isEmpty(fileName)){
            return null;
        }
        fileName = fileName.replace(ZIP_SUFFIX, "");
        if(fileName.contains("_") == false){
            return null;
        }
        ComModel comModel = new ComModel();
        String[] parts = fileName.split("_");
        if(parts == null){
            return null;
        }
        if(parts.length > 1){
            String id = parts[0];
            String version = parts[1];
            comModel.id = id;
            comModel.version = version;
            comModel.setComStatus(ComStatus.LOADED);
        }else{
            comModel = null;
        }
        return comModel;
    }

    private boolean hasRunningDir(Context ctx){
        File dir = new File(ComFilePaths.getRunningDir(ctx));
        return dir.exists();
    }

    /**
     * Collects names under coms that contain ".zip" and whose id and version both parse as
     * non-empty. If the running directory exists and the repository holds a model with that id,
     * the asset is kept only when ComModelUtils.isLocalVersionOlder(assetVersion, storedVersion)
     * holds. Without the directory, every parsable zip is taken. On IOException the names gathered
     * so far are returned.
     */
    private List<String> listUpdatableZips(Context ctx){
        List<String> zipFiles = new ArrayList<>();
        boolean hasRunningDir = hasRunningDir(ctx);
        try {
            String []files = ctx.getAssets().list(ASSETS_DIR);
            if(files != null){
                for(String name : files){
                    if(name.contains(ZIP_SUFFIX)){
                        //check version
                        String id = ComModelUtils.parseComIdFromZip(name);
                        String version = ComModelUtils.parseVersionFromZip(name);
                        if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(version)){
                            ComModel oldComModel = modelStore.getLocalModel(id);
                            if(hasRunningDir && oldComModel !=null){
                                if(!ComModelUtils.isLocalVersionOlder(version, oldComModel.version)){
                                    //do not copy
                                    continue;
                                }
                            }
                            zipFiles.add(name);
                        }
                    }
                }
            }
        } catch (IOException e) {
            ErrorLogger.logException(e);
        }
        return zipFiles;
    }
    
    /**
     * Reads versionCode of this app's package. Any failure is logged and yields 0, the same value
     * getSavedVersionCode returns when nothing was saved.
     */
    private int getCurrentVersionCode() {
        int versionCode = 0;
        BaiduMapApplication bdMapApp = BaiduMapApplication.getInstance();
        final Context mAppContext = bdMapApp.getApplicationContext();
        PackageManager mPackageManager = mAppContext.getPackageManager();
        PackageInfo mPackageInfo;

        try {
            mPackageInfo = mPackageManager.getPackageInfo(BaiduMapApplication.getInstance().getApplicationContext().getPackageName(),
                    0);
            versionCode = mPackageInfo.versionCode;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        return versionCode;
    }

    /**
     * Same lookup for versionName; a failure yields the empty string, which matches the default
     * for the saved name.
     */
    private String getCurrentVersionName() {
        String versionName = "";
        BaiduMapApplication bdMapApp = BaiduMapApplication.getInstance();
        final Context mAppContext = bdMapApp.getApplicationContext();
        PackageManager mPackageManager = mAppContext.getPackageManager();
        PackageInfo mPackageInfo;

        try {
            mPackageInfo = mPackageManager.getPackageInfo(BaiduMapApplication.getInstance().getApplicationContext().getPackageName(),
                    0);
            versionName = mPackageInfo.versionName;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        return versionName;
    }

    private void saveVersionCode(int versionCode) {
        preferences.putInt(VERSION_CODE_KEY, versionCode);
    }

    private int getSavedVersionCode() {
        return preferences.getInt(VERSION_CODE_KEY, 0);
    }

    private void saveVersionName(String versionName) {
        preferences.putString(VERSION_NAME_KEY, versionName);
    }

    private String getSavedVersionName() {
        return preferences.getString(VERSION_NAME_KEY, "");
    }
}
