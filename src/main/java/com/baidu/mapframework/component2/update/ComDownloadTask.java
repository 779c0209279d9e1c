/*
 * Downloads and installs a single remote component package for an update pass. download names the
 * target file id_version.zip in the cache folder and reuses that file when its MD5 already
 * matches. Otherwise it fetches the package URL and checks the MD5 of what was written.
 * installPackage then builds a ComInfo from the zip, records it in the database and reports
 * success. One instance is reused for every package of a pass, bound to the first thread that
 * calls download, with currentPackage and currentComInfo holding the package being handled.
 */
package com.baidu.mapframework.component2.update;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.mapframework.common.component.report.ComponentStatusReporter;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.store.ComInfoStore;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComInfoFactory;
import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;
import com.baidu.mapframework.component2.support.ComFileUtils;
import com.baidu.mapframework.component2.support.DatabaseActions;
import com.baidu.mapframework.component2.support.ExpReporter;
import com.baidu.mapframework.component2.support.Md5Util;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;

class ComDownloadTask {
    private static final String TAG = ComDownloadTask.class.getSimpleName();
    private HttpClient httpClient;
    private File cacheDir;
    private RemotePackageInfo currentPackage;
    private ComInfo currentComInfo;
    private ComInfoStore comInfoStore;

    /**
     * first call should on the thread which would later do the job
     */
    private Thread workerThread;

    ComDownloadTask(HttpClient httpClient, File cacheDir) {
        this.httpClient = httpClient;
        this.cacheDir = cacheDir;
        this.comInfoStore = new ComInfoStore(null);
    }
    /**
     * Returns the installed ComInfo, or null when the client or cache folder is unusable,
     * remoteInfo is null, the download fails, the MD5 does not match or installing throws.
     */
    public ComInfo download(RemotePackageInfo remoteInfo) {
        if(workerThread == null) {
            // The first call binds the instance to the calling thread; any later call from another
            // thread throws IllegalStateException before doing any work.
            workerThread = Thread.currentThread();
        } else {
            if(workerThread != Thread.currentThread()) {
                throw new IllegalStateException("Thread state error!");
            }
        }

        if(httpClient == null) {
            Logger.warn(TAG, "httpClient is null");
            return null;
        }
        // isDirectory is false for a missing path, so a cache folder that could not be created
        // also ends the call here.
        if(cacheDir==null || !cacheDir.isDirectory()) {
            Logger.warn(TAG, "cache dir is null or cache dir is not directory");
            return null;
        }

        //清除旧信息
        currentPackage = null;
        // Cleared before each package so that a failed package keeps no state from the previous
        // one.
        currentComInfo = null;

        if (remoteInfo == null) {
            Logger.warn(TAG, "RemotePackageInfo is null!");
        } else {
            ComInfo info = null;

            currentPackage = remoteInfo;

            // 通知下载
            ExpReporter.ComUpdateReporter.receiveComUpdate(remoteInfo.id, remoteInfo.version);

            // For id "nav" and version "2" the file is nav_2.zip, so each version of a component
            // gets its own cached file.
            final File targetFile = new File(cacheDir, currentPackage.id + "_" + currentPackage.version + ".zip");
            // A previously downloaded file with the expected MD5 is installed without any network
            // request.
            if(targetFile.exists() && Md5Util.isFileMatchMd5(targetFile.getAbsolutePath(), remoteInfo.md5)) {
                // 直接安装
                info = installPackage(remoteInfo, targetFile);
            } else {
                final HttpGet httpGet = new HttpGet(SearchEngine.resolveHost(currentPackage.url));
                try {
                    info = httpClient.execute(httpGet,
                            new ResponseHandler<ComInfo>() {
                                @Override
                                public ComInfo handleResponse(HttpResponse httpResponse) throws ClientProtocolException, IOException {
                                    return handleHttpResponse(httpResponse, remoteInfo, targetFile);
                                }
                            });
                } catch (Exception e) {
                    // Any exception from the request or the handler is logged and leaves info
                    // null.
                    Logger.error(TAG, "", e);
                }
            }

            return info;
        }
        return null;

    }

    private ComInfo handleHttpResponse(HttpResponse httpResponse, RemotePackageInfo remote, File targetFile) throws IOException {
        ComInfo info = null;

        int statusCode = httpResponse.getStatusLine().getStatusCode();
        // Any other status writes nothing and returns null.
        if (statusCode == HttpStatus.SC_OK) {
            // 写入文件
            ComFileUtils.copyStream(
                    httpResponse.getEntity().getContent(),
                    new FileOutputStream(targetFile));
            // 校验MD5
            if(!Md5Util.isFileMatchMd5(targetFile.getAbsolutePath(), remote.md5)) {
                // The mismatched file is deleted so the next attempt downloads again instead of
                // reusing it.
                ComFileUtils.deleteFile(targetFile);
                Logger.info(TAG, "down com fail, md5 not match " + targetFile.getAbsolutePath());
            } else {
                info = installPackage(remote, targetFile);
            }
        } else {
            Logger.warn(TAG, "DefaultComDownloadTask StatusCode NOT 200! statusCode = " + statusCode);
        }

        return info;
    }

    private ComInfo installPackage(RemotePackageInfo remote, File targetFile) {

        try {
            // Kept in a field so the database action below, run inside executeDbAction, inserts
            // the same object that is returned.
            currentComInfo = ComInfoFactory.createFromFile(targetFile);

            // 写入数据库
            DatabaseActions.executeDbAction(new DatabaseActions.DatabaseAction() {
                @Override
                public void run(SQLiteDatabase db) throws Exception {
                    ComProviderHelper.insertComInfo(db, currentComInfo, "normal");
                }
            }, DatabaseActions.DatabaseAccessMode.WRITE);

            // Reached only if the insert call returned without throwing.
            ExpReporter.ComUpdateReporter.reportComUpdateSuccess(remote.id, remote.version);

            //status reporter
            ComponentStatusReporter uploader = new ComponentStatusReporter(ComInitiator.getInstance().getDataProvider());
            uploader.reportStatus(remote.id, remote.version, ComponentStatusReporter.Status.ENABLE);

            Logger.info(TAG, "down com success, file path is " + targetFile.getAbsolutePath());
            return currentComInfo;

        } catch (Exception e) {
            // An exception from parsing the zip, the database step or either reporter is logged
            // and yields null, even when the insert had already run.
            Logger.error(TAG, "", e);
        }

        return null;
    }

}
