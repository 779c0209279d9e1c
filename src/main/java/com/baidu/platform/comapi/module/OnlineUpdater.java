package com.baidu.platform.comapi.module;

import android.os.Bundle;

import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.Md5Utils;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 模版的在线更新：向更新服务查询某个模版有无新版本（结果为消息 2012），下载更新包（结果为消息 2013）。
 * 结果经 MessageProxy 送到 UpdateHandler，再分发给各 UpdateCallback。
 */
public class OnlineUpdater {

    /** 更新查询地址；占位主机由 SearchEngine 的主机设置指向实际机器。 */
    static final String CHECK_URL = "https://update.example/template/check";

    private static OnlineUpdater instance;

    private final UpdateHandler handler;
    private volatile String updateInfo;
    private volatile ModuleType currentModule;

    /**
     * 检查结果与安装结果的回调。
     */
    public interface UpdateCallback {
        void onCheckResult(UpdateItem[] items);

        void onInstallResult(boolean success);
    }

    /**
     * 一次更新查询：模版类型与本地版本。
     */
    public static class UpdateRequest {
        final ModuleType moduleType;
        final String version;

        public UpdateRequest(ModuleType moduleType, String version) {
            this.moduleType = moduleType;
            this.version = version;
        }
    }

    public static synchronized OnlineUpdater getInstance() {
        if (instance == null) {
            instance = new OnlineUpdater();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            MessageProxy.unRegisterMessageHandler(2012, instance.handler);
            MessageProxy.unRegisterMessageHandler(2013, instance.handler);
            instance = null;
        }
    }

    private OnlineUpdater() {
        handler = new UpdateHandler(this);
    }

    public boolean addCallback(UpdateCallback callback) {
        return handler.addCallback(callback);
    }

    public boolean removeCallback(UpdateCallback callback) {
        return handler.removeCallback(callback);
    }

    /**
     * 最近一次查询的结果，键为 "updatainfo"。
     */
    public void getUpdateInfo(Bundle bundle) {
        bundle.putString("updatainfo", updateInfo);
    }

    /**
     * 在后台发出查询，返回是否已发出。
     */
    public boolean sendRequest(final UpdateRequest request) {
        if (request == null || request.moduleType == null) {
            return false;
        }
        currentModule = request.moduleType;
        new Thread("OnlineUpdater-check") {
            @Override
            public void run() {
                int result = 1;
                try {
                    String url = CHECK_URL + "?module=" + URLEncoder.encode(request.moduleType.getName(), "UTF-8")
                            + "&version=" + URLEncoder.encode(String.valueOf(request.version), "UTF-8");
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    fetch(url, out);
                    updateInfo = out.toString("UTF-8");
                    result = 0;
                } catch (IOException e) {
                    Logger.debug("OnlineUpdater", "check failed", e);
                    updateInfo = null;
                }
                MessageProxy.dispatchMessage(2012, result, 0, null);
            }
        }.start();
        return true;
    }

    /**
     * 在后台把更新包下载到 dir/模版名.zip，并以 checksum（MD5）校验。
     */
    public void download(final String dir, final String url, final String checksum) {
        final ModuleType module = currentModule;
        new Thread("OnlineUpdater-download") {
            @Override
            public void run() {
                int result = 1;
                File zip = new File(dir, module.getName() + ".zip");
                try {
                    zip.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(zip);
                    try {
                        fetch(url, out);
                    } finally {
                        out.close();
                    }
                    if (checksum == null || checksum.equalsIgnoreCase(Md5Utils.getFileMd5(zip))) {
                        result = 0;
                    } else {
                        zip.delete();
                    }
                } catch (IOException e) {
                    Logger.debug("OnlineUpdater", "download failed", e);
                    zip.delete();
                }
                MessageProxy.dispatchMessage(2013, result, 0, null);
            }
        }.start();
    }

    private static void fetch(String url, OutputStream out) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(SearchEngine.resolveHost(url)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
        } finally {
            conn.disconnect();
        }
    }
}
