/*
 * Keeps one template module's files current through a chain of steps spread over a start thread,
 * the main thread and helper threads. startUpdate compares the stored and built-in versions. When
 * the stored copy is missing or older, it copies the built-in files to PATHA. It then asks
 * OnlineUpdater for an incremental package; the answers arrive through onCheckResult and
 * onInstallResult, and a newer package is downloaded and unzipped. Every branch ends in checkMd5,
 * which falls back to ASSETS when the check fails and posts the listener notification to the main
 * thread.
 */
package com.baidu.baidumaps.common.template;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.module.ModuleManager;
import com.baidu.platform.comapi.module.ModuleType;
import com.baidu.platform.comapi.module.OnlineUpdater;
import com.baidu.platform.comapi.module.PathType;
import com.baidu.platform.comapi.module.UpdateItem;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.zip.ZipFile;

/**
 * 本地化模板模型类
 */
class TemplateModel implements OnlineUpdater.UpdateCallback {

    private ModuleType moduleType;
    private ModuleManager fileManager = ModuleManager.getInstance();
    private OnlineUpdater updater = OnlineUpdater.getInstance();
    /**
     * Used to move back to the main thread for the update request and for the final listener
     * notification.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a chain starts. Nothing in this class clears it, so further startUpdate calls on
     * the same model return at once.
     */
    private boolean isUpdating;
    private TemplateUpdateListener updateListener;

    public TemplateModel(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public void setUpdateListener(TemplateUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void startUpdate() {
        if (isUpdating) {
            return;
        }
        Logger.debug("TemplateModel", moduleType.getName() + " 开始更新");
        isUpdating = true;
        new Thread() {
            @Override
            public void run() {
                // Registered before any request so that onCheckResult and onInstallResult reach
                // this model. It is removed when the listener is notified.
                updater.addCallback(TemplateModel.this);
                // 获取路径类型
                PathType pathType = fileManager.getPathType(moduleType);
                Logger.debug("TemplateModel", moduleType.getName() + " 路径类型为 " + pathType);

                // 比较版本号，以确定哪一份资源文件更新
                String version = "";
                // If readVersion throws, version stays empty, and the isEmpty test below treats
                // that as no stored copy and sends the chain to the asset copy.
                try {
                    version = fileManager.readVersion(moduleType);
                    String assetsVersion = fileManager.readVersionFile(moduleType, PathType.ASSETS);
                    Logger.debug("TemplateModel", "外部 version：" + version + "\t"
                            + "assets version:" + assetsVersion);
                    // A negative result means the stored version is older than the one built into
                    // the apk, so the built-in files win.
                    if (fileManager.compareVersions(version, assetsVersion) < 0) {
                        pathType = PathType.ASSETS;
                        Logger.debug("TemplateModel", "内置版本更高!");
                    } else {
                        Logger.debug("TemplateModel", "外置版本更高!");
                    }
                } catch (Exception e) {
                    // If readVersionFile fails after readVersion succeeded, version is non-empty
                    // and pathType keeps its stored value, so the copy is skipped and the chain
                    // goes to loadModuleVersion.
                    Logger.debug("TemplateModel", moduleType.getName() + " 获取版本信息失败");
                }

                // 如果没有外置版本号或内置版本更高，则进行 asset 资源拷贝和版本号加载流程
                // 否则，直接加载版本号，进行下一步检查
                if (TextUtils.isEmpty(version) || pathType == PathType.ASSETS) {
                    // This runs on the start thread, not the main thread, so the helper performs
                    // the copy inline here.
                    copyAssetsInBackground();
                } else {
                    loadModuleVersion();
                }
            }
        }.start();
    }

    /**
     * 后台开始拷贝 assets 资源文件
     */
    private void copyAssetsInBackground() {
        // Starts a named worker only when called on the main thread; callers already off it do the
        // copy inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(TemplateModel.class.getSimpleName() + "-copyAssetsRes") {
                @Override
                public void run() {
                    copyAssets();
                }
            }.start();
        } else {
            copyAssets();
        }
    }

    /**
     * 拷贝 assets 内资源文件
     */
    private void copyAssets() {
        try {
            // Lowers the priority of whichever thread runs the copy, including the start thread
            // when the copy runs inline.
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            Logger.debug("TemplateModel", moduleType.getName() + " 开始拷贝 assets 资源");
            // Clear the old copy, copy from the apk, then switch the path type. The path only changes to PATHA after
            // both succeed. An IOException leaves it unchanged and goes straight to verification.
            File file = fileManager.getPathTypeDir(PathType.PATHA);
            fileManager.deleteModuleFrom(moduleType, file);
            fileManager.copyModuleFromApk(moduleType, file);
            fileManager.savePathType(moduleType, PathType.PATHA);
            Logger.debug("TemplateModel", moduleType.getName() + " 拷贝 assets 资源完成");
            Logger.debug("TemplateModel", moduleType.getName() + " 存储路径改为 " + PathType.PATHA);
            // requestIncrementalUpdate reads the version again, so the server request reports the
            // freshly copied module's version.
            loadModuleVersion();
        } catch (IOException e) {
            Logger.info("TemplateModel", moduleType.getName() + " 拷贝 assets 资源失败");
            verifyInBackground();
        }
    }

    /**
     * 加载资源文件中的版本号信息
     */
    private void loadModuleVersion() {
        // The reverse of the background helpers: the request is always issued from the main
        // thread, posted there when this is called from a worker.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestIncrementalUpdate();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestIncrementalUpdate();
                }
            });
        }
    }

    /**
     * 向服务器请求增量包更新
     */
    private void requestIncrementalUpdate() {
        try {
            // An IOException while reading the version skips the request and goes straight to
            // verification.
            String version = fileManager.readVersion(moduleType);
            Logger.info("TemplateModel", moduleType.getName() + " 当前版本 -> " + version);
            // When sending succeeds, the chain continues in onCheckResult. Every failure path
            // falls through to verification.
            if (updater.sendRequest(new OnlineUpdater.UpdateRequest(moduleType, version))) {
                Logger.debug("TemplateModel", moduleType.getName() + " 发送增量更新请求成功");
                return;
            } else {
                Logger.info("TemplateModel", moduleType.getName() + " 发送增量更新请求失败");
            }
        } catch (IOException e) {
            Logger.info("TemplateModel", moduleType.getName() + " 获取版本号失败");
        }
        verifyInBackground();
    }

    /**
     * 后台开始校验文件正确性
     */
    private void verifyInBackground() {
        // requestIncrementalUpdate runs on the main thread, so its failure path reaches this
        // branch and gets a new thread. Worker-thread callers such as copyAssets and unzip verify
        // inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(TemplateModel.class.getSimpleName() + "-checkMD5") {
                @Override
                public void run() {
                    checkMd5();
                }
            }.start();
        } else {
            checkMd5();
        }
    }

    /**
     * 检查文件数据 MD5
     */
    private void checkMd5() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            Logger.debug("TemplateModel", moduleType.getName() + " 开始校验");
            // A failed check switches the module back to the built-in ASSETS copy.
            if (!fileManager.verifyModule(moduleType)) {
                Logger.debug("TemplateModel", moduleType.getName() + " 校验失败");
                fileManager.savePathType(moduleType, PathType.ASSETS);
            } else {
                Logger.debug("TemplateModel", moduleType.getName() + " 校验成功 -> " + fileManager.getPathType(moduleType));
            }
        } catch (FileNotFoundException e) {
            Logger.debug("TemplateModel", moduleType.getName() + " 校验失败，config.txt 文件不存在");
            fileManager.savePathType(moduleType, PathType.ASSETS);
        } catch (IOException e) {
            // Other IO errors leave the stored path type as it was.
            Logger.debug("TemplateModel", moduleType.getName() + " 校验过程中出现 IO 错误");
        } finally {
            // Runs whatever the outcome, so the manager always learns that this chain ended and
            // can start the next model; the notification happens on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (updateListener != null) {
                        // The callback is removed only when a listener is set; without a listener
                        // the model stays registered with the updater.
                        updater.removeCallback(TemplateModel.this);
                        updateListener.onTemplateUpdated(TemplateModel.this, moduleType);
                    }
                }
            });
        }
    }

    /**
     * 获取增量版本号后的回调
     */
    @Override
    public void onCheckResult(UpdateItem[] response) {
        // A null array fails instanceof, which is how a missing response reaches the else branch.
        if (response instanceof UpdateItem[]) {
            UpdateItem[] items = response;

            // Only the first item is examined; any further entries are ignored.
            if (items.length == 0) {
                Logger.info("TemplateModel", moduleType.getName() + " 获取版本信息返回对象长度为 0");
            } else if (items[0] == null) {
                Logger.info("TemplateModel", moduleType.getName() + " 获取版本信息返回数组元素 0 为空");
            } else {
                Logger.debug("TemplateModel", moduleType.getName() + Arrays.toString(items));
                String url = items[0].packageInfo != null ? items[0].packageInfo.url : null;
                // A usable update needs status 1, package info, a non-empty url and a non-empty
                // checksum. Anything else counts as no update and ends in verification.
                if (!(items[0].status == 1 && items[0].packageInfo != null && !TextUtils.isEmpty(url)
                        && !TextUtils.isEmpty(items[0].checksum))) {
                    Logger.info("TemplateModel", moduleType.getName() + " 没有增量更新");
                    Logger.debug("TemplateModel", "" + items[0]);
                } else {
                    try {
                        // A failure reading the local version is caught below and also ends in
                        // verification.
                        String oldVersion = fileManager.readVersion(moduleType);
                        String newVersion = items[0].packageInfo.version;
                        Logger.debug("TemplateModel", moduleType.getName() + " old version:" + oldVersion + "\t"
                                + "new version:" + newVersion);

                        // Downloads only when the server version is newer. The chain then
                        // continues in onInstallResult.
                        if (fileManager.compareVersions(oldVersion, newVersion) < 0) {
                            Logger.debug("TemplateModel", moduleType.getName() + " 需要升级！下载增量包……");
                            Logger.debug("TemplateModel", moduleType.getName() + " 下载路径 -> " + decodeUrl(url));
                            // The raw url and the checksum go to the updater, and decodeUrl serves
                            // only the log line above. This cache path must be the one unzip reads
                            // the package from.
                            updater.download(StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath(), url, items[0].checksum);
                            return;
                        } else {
                            Logger.debug("TemplateModel", moduleType.getName() + " 不需要升级");
                        }
                    } catch (Exception e) {
                        Logger.debug("TemplateModel", moduleType.getName() + " 获取旧版本号时出现错误");
                    }
                }
            }
        } else {
            Logger.info("TemplateModel", moduleType.getName() + " 获取版本信息返回对象为空");
        }
        verifyInBackground();
    }

    /**
     * Returns the url unchanged if UTF-8 decoding throws; it is used only for logging.
     */
    private String decodeUrl(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // 解码失败时使用原始地址
        }
        return url;
    }

    /**
     * 增量更新包下载完成后的回调
     */
    @Override
    public void onInstallResult(boolean response) {
        // true means the package reached the cache path, so extraction follows; false goes to
        // verification with the current files.
        if ((Boolean) response) {
            Logger.debug("TemplateModel", moduleType.getName() + " 下载增量更新文件成功");
            unzipInBackground();
        } else {
            Logger.debug("TemplateModel", moduleType.getName() + " 下载增量更新文件失败");
            verifyInBackground();
        }
    }

    /**
     * 后台开始解压 zip 增量文件
     */
    private void unzipInBackground() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(TemplateModel.class.getSimpleName() + "-unzip") {
                @Override
                public void run() {
                    unzip();
                }
            }.start();
        } else {
            unzip();
        }
    }

    /**
     * 解压 zip 增量文件
     */
    private void unzip() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            // Expects the package under the module name plus ".zip" in the same primary cache path
            // that was passed to download.
            File zip = new File(StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath(), moduleType.getName() + ".zip");
            if (zip.isFile()) {
                Logger.debug("TemplateModel", moduleType.getName() + " 开始拷贝解压 " + zip.getAbsolutePath());
                fileManager.extractModule(moduleType, new ZipFile(zip));
            } else {
                Logger.info("TemplateModel", zip.getAbsolutePath() + " 不存在！");
            }
        } catch (Exception e) {
            Logger.debug("TemplateModel", moduleType.getName() + " 解析Zip文件失败");
            Logger.error("TemplateModel", "", e);
        } finally {
            // Verification follows extraction, a missing file or any exception alike, so the chain
            // always reaches checkMd5 and the listener.
            verifyInBackground();
        }
    }
}
