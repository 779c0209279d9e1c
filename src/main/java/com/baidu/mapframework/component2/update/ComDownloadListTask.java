/*
 * Runs one component update pass on its own thread. It fetches the remote package list over HTTP
 * and hands the parsed packages to ComPackageSelector, which filters them and downloads each one
 * through a ComDownloadTask into the remote_coms folder. It then broadcasts the installed
 * components and cleans unused component files. The static running flag, guarded by runningLock,
 * lets ComUpdateService skip starting a second pass while one is in progress. The HTTP client is
 * created with the task and shut down when run ends, after which the owning service is asked to
 * stop.
 */
package com.baidu.mapframework.component2.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.component2.ComConfig;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;
import com.baidu.mapframework.component2.support.ComFileUtils;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own response handler for the list request, so execute returns the body string from
 * readResponseBody, or null.
 */
final class ComDownloadListTask extends Thread implements ComConfig, ResponseHandler {
    private static final String TAG = ComDownloadListTask.class.getSimpleName();
    private static final Object runningLock = new Object();
    /**
     * Set at the start of run and cleared at its end; every read and write goes through
     * runningLock.
     */
    private static boolean running = false;

    /**
     * 服务类
     */
    private ComUpdateService service;
    /**
     * HTTP 访问
     */
    private DefaultHttpClient httpClient;
    /**
     * HTTP 请求
     */
    private HttpUriRequest listRequest;

    /**
     * @see org.apache.http.client.ResponseHandler#handleResponse(org.apache.http.HttpResponse)
     */
    @Override
    public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
        // Yields a String or null; fetchRemotePackages casts the result back to String.
        return readResponseBody(response);
    }

    public ComDownloadListTask(ComUpdateService service) {
        super("DownloadListTask");
        this.service = service;
        // One client serves both the list request and every package download, since it is handed
        // to ComDownloadTask in updateComponents.
        this.httpClient = new DefaultHttpClient();
        UpdateUtils.configureHttpClient(httpClient);
        // The URL, including version and device parameters, is fixed when the task is constructed,
        // not when it runs.
        this.listRequest = new HttpGet(SearchEngine.resolveHost(buildListUrl()));
    }


    private void updateComponents() {
        List<RemotePackageInfo> packages = null;
        // 获取远程组件列表
        try {
            // An IO or JSON failure leaves packages null, so the selection and broadcast steps
            // below are skipped.
            packages = fetchRemotePackages();
        } catch (IOException | JSONException e) {
            Logger.error(TAG, "", e);
            LogReporter.getInstance().reportException(e);
        }

        if (packages != null) {
            // Null when the service has no files directory; ComDownloadTask then returns null for
            // every package, so nothing is installed.
            File remoteDir = getRemoteDir();

            ComPackageSelector selector = new ComPackageSelector(service);
            List<ComInfo> updated = selector.selectUpdates(packages, new ComDownloadTask(httpClient, remoteDir));

            // Does nothing when the selector returned null or an empty list.
            UpdateUtils.sendUpdateBroadcast(service, updated);

            ComProviderHelper.cleanUnusedComFiles();

        }
    }

    /*
     * @see Thread#run()
     */
    @Override
    public void run() {
        ComDownloadListTask.setRunning(true);

        try {
            // Every Throwable is caught so that the cleanup below and the flag reset after it
            // still run.
            updateComponents();
        } catch (Throwable e) {
            Logger.error(TAG, "", e);

            LogReporter.getInstance().reportException(e);
        } finally {
            // Releases the client's connections; with the fields nulled below, the task cannot
            // fetch again after this.
            httpClient.getConnectionManager().shutdown();
            // Stops the owning service unless Android has already destroyed it.
            service.stopIfNotDestroyed();
            service = null;
            httpClient = null;
        }

        ComDownloadListTask.setRunning(false);
    }

    /**
     * 获取远程列表信息
     */
    private List<RemotePackageInfo> fetchRemotePackages() throws IOException, JSONException {
        List<RemotePackageInfo> remotePackageInfoList = new ArrayList<>();
        String responseBody = (String) httpClient.execute(listRequest, this);
        if (responseBody == null) {
            Logger.warn(TAG, "JSON return null, can't parse.");
        } else {
            // For a body like {"result":{"error":0},"packages":{"a":{...}}}, the error code is
            // read from result, while packages sits at the top level and is keyed by component id.
            JSONObject root = new JSONObject(responseBody);
            JSONObject result = root.getJSONObject("result");
            // A missing error field defaults to -1, so it is treated like a server error and
            // yields an empty list.
            int errorNo = result.optInt("error", -1);
            if (errorNo != 0) {
                return remotePackageInfoList;
            }
            // getJSONObject throws JSONException when packages is absent; that propagates to
            // updateComponents, which logs and reports it.
            JSONObject packages = root.getJSONObject("packages");
            Iterator<String> idIterator = packages.keys();
            if (idIterator == null) {
                return null;
            }

            while (idIterator.hasNext()) {
                String id = idIterator.next();
                if (id != null) {
                    try {
                        remotePackageInfoList.add(RemotePackageInfo.parse(id, packages.getJSONObject(id)));
                    } catch (JSONException e) {
                        Logger.error(TAG, "", e);
                    }
                }
            }

            return remotePackageInfoList;
        }

        // A null body, from a non-200 status or a missing status line, gives an empty list rather
        // than null.
        return remotePackageInfoList;
    }

    /**
     * 获取远程组件存在目录
     */
    private File getRemoteDir() {
        File localFiles = service.getFilesDir();
        if (localFiles == null) {
            return null;
        }
        File remoteDir = new File(localFiles, "remote_coms");
        if (!remoteDir.exists()) {
            remoteDir.mkdirs();
        }
        return remoteDir;
    }

    /**
     * 读取返回内容
     */
    public String readResponseBody(HttpResponse httpResponse) throws IOException {
        StatusLine statusLine = httpResponse.getStatusLine();
        if (statusLine == null) {
            Logger.warn(TAG, "StatusLine is null");
            return null;
        }

        int statusCode = statusLine.getStatusCode();
        // Only a 200 response is read; the whole body is buffered in memory and decoded as UTF-8.
        if (statusCode == HttpStatus.SC_OK) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ComFileUtils.copyStream(
                    httpResponse.getEntity().getContent(),
                    outputStream);
            return outputStream.toString("UTF-8");
        }

        Logger.warn(TAG, "DownloadComInfoListTask StatusCode NOT 200! statusCode = " + statusCode);

        return null;
    }

    private String buildListUrl() {
        // Each part from buildStatParams starts with "&", so it is appended straight after the
        // mapsv value; the constructor then passes the result through SearchEngine.resolveHost.
        return String.format("%s?qt=upv&key=YOUR_APP_KEY&cate=components&psv=%s&mapsv=%s%s",
                "https://updates.example/imap/dl/s/UpdateInfo.php",
                getPlatformVersion(),
                getAppVersionName(),
                UpdateUtils.buildStatParams());
    }

    private String getPlatformVersion() {
        return ComAPIManager.getComAPIManager().getSystemAPI().getComPlatformVersion();
    }

    private String getAppVersionName() {
        try {
            // Uses the service's package manager but the application context's package name.
            PackageManager manager = service.getPackageManager();
            PackageInfo info = manager.getPackageInfo(AppContext.getContext().getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }

        return "1.0.0"; // suppose version is 1.0.0 when get version fail
    }

    /**
     * Checked by ComUpdateService before it starts a new task.
     */
    public static boolean isRunning() {
        synchronized (runningLock) {
            return running;
        }
    }

    private static void setRunning(boolean running) {
        synchronized (runningLock) {
            ComDownloadListTask.running = running;
        }
    }
}
