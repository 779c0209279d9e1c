/*
 * Android service that starts a ComDownloadListTask when its start intent carries the download
 * extra set to true and no task is running; the task calls stopIfNotDestroyed when it finishes.
 */
package com.baidu.mapframework.component2.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.platform.comapi.util.Logger;

public class ComUpdateService extends Service {
    private static final String TAG = ComUpdateService.class.getSimpleName();

    /**
     * Volatile because stopIfNotDestroyed reads it on the task's thread while onDestroy writes it
     * on the main thread.
     */
    private volatile boolean destroyed;

    @Override
    public void onCreate() {
        super.onCreate();
        destroyed = false;
        Logger.debug(TAG, "ComPlatformService onCreate()");
    }
    @Override
    public int onStartCommand(Intent start, int flags, int startId) {
        if (start == null) {
            Logger.debug(TAG, "ComPlatformService 启动，但是 intent 为 null");
        } else {
            Logger.debug(TAG, "ComPlatformService 启动, " + start);
            boolean requireDownload = start.getBooleanExtra("com.baidu.mapframework.component2.EXTRA_DOWNLOAD", false);
            if(requireDownload){
                // A download request that arrives while a pass is running is only logged.
                if (!ComDownloadListTask.isRunning()) {
                    new ComDownloadListTask(this).start();
                } else {
                    Logger.debug(TAG, "ComPlatformService 已在运行中, " + start);
                }
            }
        }
        // Not sticky: after killing the service, the system does not restart it with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start intents.
        return null;
    }

    protected void stopIfNotDestroyed() {
        if (!destroyed) {
            stopSelf();
            Logger.debug(TAG, "ComPlatformService stop");
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "ComPlatformService onDestroy()");
        destroyed = true;
        super.onDestroy();
    }

}
