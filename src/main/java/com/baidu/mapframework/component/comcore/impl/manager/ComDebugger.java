/*
 * Loads a component for debugging from the newest zip in DEBUG_DIR and registers it with the
 * component core, then lets the caller run it or swap it in as the real entry. loadDebugComponent
 * clears UNZIP_DIR once per process, picks the zip and unzips it. The unzip callback copies the
 * unpacked com.apk to a timestamped folder and builds currentModel from the unpacked config.txt.
 * When the sandbox reports the APK ready, registerDebugModel builds debugModel under the fixed
 * DEBUG_ID and DEBUG_CATEGORY. launchDebug then runs debugModel's entity, and swapDebugEntry
 * replaces the entity of the original component id with currentModel; all of this shares the
 * static fields, so there is one debug session per process.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.text.TextUtils;

import com.baidu.android.cpufeatures.CPUFeatures;
import com.baidu.mapframework.component.comcore.exception.ComEntityInstantiationException;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxCallback;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.util.ComFilePaths;
import com.baidu.mapframework.component.comcore.util.ComFileUtil;
import com.baidu.mapframework.component.comcore.util.ComMd5Util;
import com.baidu.mapframework.component.comcore.util.ZipUtils;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 组件debug管理器, 负责组件的debug, 包括组件的加载和组件的执行.
 */
public class ComDebugger {

    /**
     * Read by isDebugMode; while it is false, isDebugMode returns false.
     */
    private static final boolean ENABLED = false;
    /**
     * Folder scanned for debug zips; the debug model's zippedFilePath and executeFilePath are also
     * built under it.
     */
    public static final String DEBUG_DIR = "/sdcard/BaiduMap/debug";
    private static final String ZIP_SUFFIX = ".zip";
    private static final String DEBUG_SUFFIX = ".debug";
    /** 自动探测到的debugzip都会解压到这个路径 **/
    public static final String UNZIP_DIR = ComFilePaths.getRunningDir(AppContext.getContext())
            + "debug/unzip";
    /**
     * Makes prepareUnzipDir wipe UNZIP_DIR only on its first call in the process.
     */
    private static boolean unzipped = false;
    /**
     * Name of the zip chosen by findLatestDebugZip; while it is still empty, both APK path getters
     * return null.
     */
    private static String lastZipName = "";
    /**
     * Copy registered under the fixed DEBUG_ID and DEBUG_CATEGORY by registerDebugModel;
     * launchDebug builds its entity from it.
     */
    private static ComModel debugModel = null;
    /**
     * Model with the timestamped id built by createDebugModel; swapDebugEntry installs it under
     * the component's own category and does nothing while it is null.
     */
    private static ComModel currentModel = null;
    /**
     * The id read from config.txt before the ".debug-" suffix and time are appended;
     * swapDebugEntry removes the entity registered under it.
     */
    private static String originalId = null;
    public static final String DEBUG_CATEGORY = "debug_category";
    public static final String DEBUG_ID = "debug_id";

    /**
     * 配置dispatch请求的参数
     */
    private static void configureParams(ComParams comParams) {

    }

    public static void setDebugMode(boolean debugFlag) {
        if (!ENABLED) return;
    }

    public static boolean isDebugMode() {
        if (!ENABLED) return false;
        return true;
    }

    /**
     * 查找当前最新的zip包
     */
    private static File findLatestDebugZip() {
        // Returns null when the folder is missing or is a plain file, so loadDebugComponent only
        // shows its toast.
        File debugDir = new File(DEBUG_DIR);
        if (!debugDir.exists() || !debugDir.isDirectory()) {
            return null;
        }

        // 遍历所有zip包
        File lastetModifyZipFile = null;

        // Matches names containing ".zip" anywhere, not only at the end, so "a.zip.bak" is also a
        // candidate.
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.contains(ZIP_SUFFIX);
            }
        };

        File[] zipfiles = debugDir.listFiles(filter);
        // listFiles gives null on an I/O error; that case and a folder with no matching names both
        // return null.
        if (zipfiles == null || zipfiles.length == 0) {
            return null;
        }

        // Starting below zero lets a file whose lastModified is 0 still be picked. Example: times
        // 100, 250, 250 pick the first 250 file, because only a strictly greater time replaces the
        // current choice.
        long lastestModifyTime = -1;
        for (File zipFile : zipfiles) {
            long modifyTime = zipFile.lastModified();
            if (modifyTime > lastestModifyTime) {
                lastestModifyTime = modifyTime;
                lastetModifyZipFile = zipFile;
            }
        }
        // Reached only when at least one zip exists, so the file is never null here; the recorded
        // name is what the APK path getters and createDebugModel read later.
        setLastZipName(lastetModifyZipFile);
        return lastetModifyZipFile;
    }

    private static void setLastZipName(File lastetModifyZipFile) {
        lastZipName = lastetModifyZipFile.getName();
    }

    /**
     * After the first call, later loads unzip over whatever an earlier zip left in UNZIP_DIR
     * instead of into an empty folder.
     */
    private static void prepareUnzipDir() {
        if (!unzipped) {
            unzipped = true;
            ComFileUtil.deleteDir(UNZIP_DIR);
        }
    }

    /**
     * 加载调试组件
     */
    public static void loadDebugComponent() {
        // Runs before the search, so even a load that finds no zip clears UNZIP_DIR on the first
        // call.
        prepareUnzipDir();

        // 查找当前最新的zip包
        File debugComZip = findLatestDebugZip();
        // Without a zip nothing is unzipped and no model changes; the user only sees a toast
        // naming DEBUG_DIR.
        if (debugComZip == null || !debugComZip.exists()) {
            MToast.show(AppContext.getContext(), "没有找到需要debug的组件zip包, 请检查"
                    + DEBUG_DIR + "目录");
            return;
        }
        // 解压到UNZIP_DIR
        unzipDebugZip(debugComZip);
    }

    /**
     * 安装debug的apk
     */
    private static void installDebugApk() {

        // The returned copy becomes the model's apkFilePath; it is null when lastZipName is empty.
        String targetApkPath = prepareApk();

        // 构造ComModel
        createDebugModel(DEBUG_DIR, lastZipName, targetApkPath);

    }

    /**
     * 生成调试apk
     */
    private static String prepareApk() {
        // Copying the APK out of UNZIP_DIR into a new folder on each call gives every load its own
        // file, so a later unzip into UNZIP_DIR does not overwrite the APK an earlier model points
        // to.
        String apkPath = getSourceApkPath();
        String targetApkPath = getTargetApkPath();
        ComFileUtil.copyFile(apkPath, targetApkPath);

        return targetApkPath;
    }

    private static String getSourceApkPath() {
        if (TextUtils.isEmpty(lastZipName)) return null;
        return UNZIP_DIR + File.separator + "com.apk";
    }

    private static String getTargetApkPath() {
        if (TextUtils.isEmpty(lastZipName)) return null;
        // Example: with UNZIP_DIR ending in debug/unzip and a current time of 1234, this yields a
        // path ending in debug/unzip_1234/com.apk, a sibling folder of UNZIP_DIR.
        return UNZIP_DIR + "_" + System.currentTimeMillis() + File.separator + "com.apk";
    }

    /**
     * 解压zp包
     */
    private static void unzipDebugZip(File debugComZip) {
        if (debugComZip == null || !debugComZip.exists()) {
            return;
        }
        // While ENABLED is false this returns before unzipping, so the install and registration
        // steps below are not reached.
        if (!isDebugMode()) {
            return;
        }

        // 开始解压
        ZipUtils.unzipWithCallback(debugComZip.getAbsolutePath(), UNZIP_DIR,
                new ZipUtils.UnzipEvents.UnzipCallback() {

                    // installDebugApk runs from the unzip callback, so com.apk and config.txt are
                    // read only after extraction into UNZIP_DIR has finished.
                    @Override
                    public void onSuccess() {
                        // 安装debug的apk
                        installDebugApk();
                    }

                    // A failed unzip ends the load with no toast and no model change.
                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * 构造model为debugmode
     */
    private static ComModel createDebugModel(String localDir, String zipFileName, String apkPath) {

        // zip包路径
        String zippedPath = localDir + File.separator + zipFileName;
        // MD5
        String md5 = ComMd5Util.computeMd5(zippedPath);

        // 构建临时的ComModel对象
        ComModel comModel = new ComModel();
        // currentModel is set before the sandbox starts, so swapDebugEntry can use it even if the
        // sandbox later fails.
        currentModel = comModel;

        // 设置运行文件路径(解压路径)
        String executeFilePath = localDir + File.separator + zipFileName.substring(0, zipFileName.lastIndexOf('.'));

        // 从解压出的config初始化ComModel对象
        String configFile = UNZIP_DIR + File.separator + "config.txt";
        // config.txt must still exist when the sandbox callback runs, because registerDebugModel
        // parses the same file again and only then deletes it.
        comModel.createFromJsonConfigPath(configFile);

        // 设置md5
        comModel.setMd5(md5);

        // 设置zip包路径, 运行文件路径, APK文件路径, Web模板路径
        comModel.zippedFilePath = zippedPath;
        // Example: lastZipName foo.zip gives zippedFilePath DEBUG_DIR/foo.zip and executeFilePath
        // DEBUG_DIR/foo; the name always holds a dot because the filter required ".zip", so
        // lastIndexOf does not return -1 here.
        comModel.executeFilePath = executeFilePath;
        comModel.apkFilePath = apkPath;
        // This prefixed web path is replaced further down, where webTemplatePath is set to
        // UNZIP_DIR/web.
        if (!TextUtils.isEmpty(comModel.webTemplatePath)) {
            comModel.webTemplatePath = comModel.executeFilePath + File.separator + comModel.webTemplatePath;
        }

        // 标注为已加载
        comModel.setComStatus(ComStatus.LOADED);
        // 标注组件在使用中
        comModel.setOnUse(true);

        // 插件的容器apk路径
        comModel.apkFilePath = apkPath;
        // 标注为debugmode
        comModel.debugMode = true;
        // web路径
        comModel.webTemplatePath = UNZIP_DIR + File.separator + "web";
        // lib路径
        comModel.nativeLibPath = UNZIP_DIR + File.separator + "lib";
        // Only the ARM family gets the armeabi subfolder; on other families the libraries are
        // looked up directly in UNZIP_DIR/lib.
        if(CPUFeatures.getCpuFamily().equals("ARM")) {
            comModel.nativeLibPath = comModel.nativeLibPath + File.separator + "armeabi";
        }
        // 更换id
        originalId = comModel.id;
        // Example: config id map and time 1234 give map.debug-1234, so the debug copy does not
        // share its id with the installed component or with an earlier debug load.
        comModel.id = comModel.id + DEBUG_SUFFIX + "-" + System.currentTimeMillis();

        // The cast ties this code to ComponentManagerImp as the manager; comCore is captured for
        // use in the sandbox callback.
        ComponentManagerImp imp = (ComponentManagerImp) ComponentManager.getComponentManager();
        final ComCore comCore = imp.getComCore();

        // 初始化apk
        SandboxProvider.getInstance().initApk(comModel, new SandboxCallback() {

            @Override
            public void onSandboxReady(ComModel comInfo) {
                // 标注为已运行
                comInfo.setComStatus(ComStatus.RUNNING);

                // Registration waits for the sandbox, since registerDebugModel copies comModel's
                // class loader and looks up its sandbox activity by the timestamped id.
                registerDebugModel(comModel, configFile, comCore);

                MToast.show(AppContext.getContext(), "调试组件准备完成");
            }

            // On failure nothing is registered, so debugModel keeps its previous value.
            @Override
            public void onSandboxFailed(ComModel comInfo) {

            }
        });

        return comModel;
    }

    /**
     * Builds debugModel as a second model parsed from the same config.txt, copying MD5, paths and
     * class loader from comModel but giving it the fixed DEBUG_ID and DEBUG_CATEGORY, so
     * launchDebug finds the newest load under one stable id.
     */
    private static void registerDebugModel(ComModel comModel, String configFile, final ComCore comCore) {
        debugModel = new ComModel();
        debugModel.createFromJsonConfigPath(configFile);
        debugModel.setMd5(comModel.md5);
        debugModel.zippedFilePath = comModel.zippedFilePath;
        debugModel.executeFilePath = comModel.executeFilePath;
        debugModel.apkFilePath = comModel.apkFilePath;
        if (!TextUtils.isEmpty(comModel.webTemplatePath)) {
            debugModel.webTemplatePath = debugModel.executeFilePath + File.separator + debugModel.webTemplatePath;
        }
        System.out.println(debugModel.apkFilePath);
        // 删除config文件
        ComFileUtil.deleteFile(configFile);

        // 标注为已加载
        debugModel.setComStatus(ComStatus.LOADED);
        // 标注组件在使用中
        debugModel.setOnUse(true);
        // 标注为debugmode
        debugModel.debugMode = true;
        // 组件categroy
        debugModel.comCategory = DEBUG_CATEGORY;
        debugModel.setId(DEBUG_ID);
        // web路径
        debugModel.webTemplatePath = comModel.webTemplatePath;
        // classloader
        debugModel.setClassLoader(comModel.getClassLoader());

        // 加入组件管理器
        comCore.addModel(debugModel);
        // The category registry maps DEBUG_CATEGORY to DEBUG_ID, which is where
        // dispatchDebugRequest's request is routed.
        comCore.categoryRegistry.register(debugModel.getComCategory(), debugModel.getId());

        // 注册Activity
        SandboxActivity activity = SandboxProvider.getInstance().getSandboxActivity(comModel.id);
        // The sandbox activity is looked up by comModel's timestamped id, because that is the id
        // the sandbox was initialised with.
        SandboxProvider.getInstance().registerDebugActivity(activity);

        // 移除旧的实例
        try {
            // Removing first drops the entity of an earlier debug load that shares DEBUG_ID; a
            // creation failure is only logged, and the status below is still set to RUNNING.
            EntityRegistry.removeEntity(DEBUG_ID);
            EntityRegistry.createEntity(debugModel);
        } catch (ComEntityInstantiationException error) {
            Logger.log(ComDebugger.class.getSimpleName(), "exception", error);
        }
        debugModel.setComStatus(ComStatus.RUNNING);
    }

    /**
     * Replaces debugModel with a new, empty ComModel, dropping the paths, id and class loader set
     * by registerDebugModel.
     */
    protected static void resetDebugModel(ComModel comModel) {
        // 重新创建一个model
        debugModel = new ComModel();
    }

    /**
     * 触发组件执行
     */
    public static void launchDebug() {
        // getDebugEntity returns null when the entity cannot be created, and the request path is
        // used instead.
        ComEntity debugComEntity = getDebugEntity();
        if (debugComEntity == null) {
            dispatchDebugRequest();
        } else {
            try {
                // getMethod finds only a public no-argument onDebug, inherited ones included;
                // entities without one fall back to dispatch.
                java.lang.reflect.Method onDebug = debugComEntity.getClass().getMethod("onDebug");
                onDebug.invoke(debugComEntity);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                // InvocationTargetException is caught too, so an exception thrown inside onDebug
                // also leads to a dispatch, after onDebug has already partly run.
                dispatchDebugRequest();
            }
        }
    }

    private static void dispatchDebugRequest() {
        // 通过dispatch调用
        ComRequest request = new DefaultComRequestFactory().newComRequest(DEBUG_CATEGORY, "DISPATCH");
        // The request carries a ComBaseParams passed through configureParams, and the manager
        // routes it by DEBUG_CATEGORY to the model registered there.
        ComParams comParams = new ComBaseParams();
        configureParams(comParams);
        request.setParams(comParams);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            // A dispatch failure is logged and not shown to the user.
            Logger.log(ComDebugger.class.getSimpleName(), "exception", e);
        }
    }

    /**
     * 重新加载组件
     */
    public static void reloadDebug() {
        // Runs the full load again, with a newly chosen zip and a new timestamped APK folder and
        // id.
        loadDebugComponent();
    }

    /**
     * 组件入口替换成debug组件
     */
    public static void swapDebugEntry() {
        // Nothing happens until createDebugModel has built a model.
        if (currentModel == null) {
            return;
        }
        try {
            ComponentManagerImp imp = (ComponentManagerImp) ComponentManager.getComponentManager();
            final ComCore comCore = imp.getComCore();
            if (comCore != null) {
                // 将原来的入口交换成debug
                comCore.addModel(currentModel);
                // 先清理，后注册
                comCore.categoryRegistry.removeCategory(currentModel.getComCategory());
                // Removing the category first leaves only currentModel's timestamped id under it,
                // so requests for the component's own category reach the debug copy.
                comCore.categoryRegistry.register(currentModel.getComCategory(), currentModel.getId());
            }
            // The installed component's entity is replaced by one created from currentModel; this
            // happens even when getComCore returns null.
            EntityRegistry.removeEntity(originalId);
            EntityRegistry.createEntity(currentModel);

            // The toast appears only when createEntity succeeds; a failure is logged instead.
            MToast.show(AppContext.getContext(), "组件入口替换完成");
        } catch (ComEntityInstantiationException error) {
            Logger.log(ComDebugger.class.getSimpleName(), "exception", error);
        }
    }

    /**
     * 创建debug entity
     */
    public static ComEntity getDebugEntity() {
        ComEntity entity;
        try {
            entity = EntityRegistry.createEntity(debugModel);
        } catch (ComEntityInstantiationException error) {
            Logger.log(ComDebugger.class.getSimpleName(), "exception", error);
            // Returning null on failure is what makes launchDebug fall back to
            // dispatchDebugRequest.
            entity = null;
        }

        return entity;
    }
}
