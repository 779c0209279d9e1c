package com.baidu.platform.comapi.update;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.util.Md5Utils;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the client self-update engine. A check asks the update host (client/check with the
 * installed version) and answers event 2004 with the new package's size (0: no newer version), or
 * error 2 without an answer; a download fetches the full package to the load path with progress
 * (event 0), then 255 when its MD5 matches, 256 when not, 803 when it fails. It offers no patches.
 * The listener hears everything on the main thread.
 */
public class UpdateEngine {

    /** 检查更新完成 */
    static final int EVENT_CHECKED = 2004;
    /** 下载失败 */
    static final int EVENT_DOWNLOAD_FAILED = 803;
    static final int EVENT_PROGRESS = 0;
    static final int EVENT_DOWNLOADED = 255;
    static final int EVENT_MD5_FAILED = 256;
    static final int ERROR_NETWORK = 2;

    private static final UpdateEngine INSTANCE = new UpdateEngine();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private UpdateListener listener;
    private UpdateInfo updateInfo;
    private String url;
    private String md5;
    private boolean patchUpdate;
    private String oldPath;
    private String loadPath;
    private String patchPath;
    private volatile boolean cancelled;

    public static UpdateEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    public synchronized void setUpdatePaths(String oldPath, String loadPath, String patchPath) {
        this.oldPath = oldPath;
        this.loadPath = loadPath;
        this.patchPath = patchPath;
    }

    public void checkUpdate() {
        synchronized (this) {
            updateInfo = null;
        }
        final String check = "http://update.example/client/check?version="
                + SysOSAPIv2.getInstance().getVersionName();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = new JSONObject(new String(fetch(check), "UTF-8"));
                    final int size = answer.optInt("size");
                    synchronized (UpdateEngine.this) {
                        if (size > 0) {
                            updateInfo = new UpdateInfo();
                            updateInfo.message = answer.optString("message");
                            updateInfo.fullSize = size;
                            url = answer.getString("url");
                            md5 = answer.optString("md5");
                        }
                    }
                    tell(EVENT_CHECKED, size, false);
                } catch (IOException | JSONException e) {
                    tell(ERROR_NETWORK, 0, true);
                }
            }
        });
    }

    public synchronized UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void download() {
        cancelled = false;
        final String from;
        final String to;
        final String sum;
        synchronized (this) {
            from = url;
            to = loadPath;
            sum = md5;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] apk = fetch(from);
                    if (cancelled) {
                        return;
                    }
                    try (FileOutputStream out = new FileOutputStream(to)) {
                        out.write(apk);
                    }
                    tell(EVENT_PROGRESS, 100, false);
                    tell(Md5Utils.getMd5(apk).equals(sum) ? EVENT_DOWNLOADED : EVENT_MD5_FAILED, 0, false);
                } catch (IOException | RuntimeException e) {
                    tell(EVENT_DOWNLOAD_FAILED, 0, false);
                }
            }
        });
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(SearchEngine.resolveHost(url)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            return ProtobufUtils.readStream(in);
        } finally {
            conn.disconnect();
        }
    }

    /** event 2004 with a size, event 0 with a ratio, other events, or (error) an error number. */
    private void tell(final int event, final int value, final boolean error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                UpdateListener l;
                synchronized (UpdateEngine.this) {
                    l = listener;
                }
                if (l == null) {
                    return;
                }
                if (error) {
                    l.onError(event);
                } else if (event == EVENT_CHECKED) {
                    l.onSizeReceived(event, value);
                } else if (event == EVENT_PROGRESS) {
                    l.onDownloadProgress(event, event, value);
                } else {
                    l.onEvent(event, event);
                }
            }
        });
    }

    public void cancelUpdate() {
        cancelled = true;
    }

    public synchronized void setPatchUpdate(boolean patch) {
        patchUpdate = patch;
    }

    public boolean isPatchAvailable() {
        return false;
    }

    public boolean isPatchSupported() {
        return false;
    }

    public boolean isExternalUpdate() {
        return false;
    }

    public Intent getExternalUpdateIntent() {
        return null;
    }
}
