/*
 * Sets up the offline data download screen for its activity. onCreate checks the jar flag and the
 * base engine flag, then obtains the download UI manager. It moves the manager's view into the
 * activity, prepares the status-bar progress notification and follows day/night styling. The
 * manager is reused across calls and rebuilt only when missing or when its view was not created.
 * The map-data import listener it installs runs the import on the UI thread. onDestroy unregisters
 * the style listener, clears the import listener and destroys the view, and goBack returns to the
 * cruiser only when the screen was opened from there.
 */
package com.baidu.baidunavis.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavDayNightController;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.ui.BNDownloadActivity;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.ui.download.BNDownloadNotifyManager;
import com.baidu.navisdk.util.jar.JarUtils;

public class BNDownloadActivityWrapper {
    /**
     * Null until initDownloadUIManager succeeds, so every later use checks for null first.
     */
    private com.baidu.navisdk.ui.download.BNDownloadUIManager mUIManager;
    BNDownloadActivity mBnDownloadActivity;

    public BNDownloadActivityWrapper(BNDownloadActivity activity) {
        mBnDownloadActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (!JarUtils.getAsJar()) {
            mBnDownloadActivity.finish();
            return;
        }
        // Short-circuit order matters: the UI manager is only built when the base engine flag is
        // set, and either failure shows a toast and closes the page.
        if (!BaiduNaviManager.sIsBaseEngineInitialized
                || !initDownloadUIManager(mBnDownloadActivity)) {
            Toast toast = Toast.makeText(
                    mBnDownloadActivity,
                    R.string.nav_engine_is_not_initialized,
                    Toast.LENGTH_LONG
                    );
            toast.show();
            mBnDownloadActivity.finish();
            return;
        }

        if (mUIManager != null) {
            // The view may still be attached to an earlier parent, and Android refuses to add a
            // view that already has a parent, so it is detached before setContentView.
            mUIManager.remmoveParentView();
            View view = mUIManager.getView();
            if (view != null) {
                mBnDownloadActivity.setContentView(view);
            }
        }

        initNotification(mBnDownloadActivity);

        mOnDayNightChangedListener.onDayNightChanged(NavDayNightController
                .getInstance().isDay());
        NavDayNightController.getInstance().registerDayNightListener(
                mOnDayNightChangedListener);
    }

    private boolean initDownloadUIManager(final BNDownloadActivity BnDownloadActivity) {
        // Rebuilds only when there is no manager or its view was never created; otherwise the
        // existing one is kept and true is returned.
        if (mUIManager == null || !mUIManager.isViewCreated()) {
            // 实例化离线管理界面
            mUIManager = com.baidu.navisdk.ui.download.BNDownloadUIManager.getInstance(BnDownloadActivity);
            if (mUIManager == null) {
                return false;
            }

            // The view must be created before the back button listener can be attached to it.
            mUIManager.createView(BnDownloadActivity);
            mUIManager
                    .setBackBtnOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            BnDownloadActivity.finish();
                        }
                    });

            BNOfflineDataManager.getInstance().setImportNaviMapDataListener(
                    new BNOfflineDataManager.ImportNaviMapDataListener() {

                        @Override
                        public void onImportNaviMapData() {
                            if (BnDownloadActivity == null) {
                                return;
                            }
                            // Posts the import to the UI thread, so importMap runs there whatever
                            // thread fires the callback.
                            BnDownloadActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NavMapAdapter.getInstance().importMap();
                                }
                            });
                        }
                    }
                    );
        }
        return true;
    }

    private void initNotification(BNDownloadActivity BnDownloadActivity) {
        final Context context = mBnDownloadActivity;
        // Tapping the progress notification targets this same download activity.
        final Intent intent = new Intent(context, BNDownloadActivity.class);
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.status_bar_progress);
        // Hands over the app icon, the progress layout and the ids of its title, bar and text
        // views so the notify manager can fill in download progress.
        BNDownloadNotifyManager.getInstance().init(
                context,
                intent,
                R.drawable.app_icon,
                contentView,
                R.id.title,
                R.id.progress_bar,
                R.id.progress_text
                );
    }

    public void onDestroy() {
        // Unregistered unconditionally, matching the registration done at the end of a successful
        // onCreate.
        NavDayNightController.getInstance().unregisterDayNightListener(
                mOnDayNightChangedListener);
        if (mUIManager != null) {
            // Clears the import listener before destroying the view, so the data manager no longer
            // holds a callback that refers to this activity.
            BNOfflineDataManager.getInstance().setImportNaviMapDataListener(null);
            mUIManager.destroyView();
        }
    }

    public void onPause() {
        if (mBnDownloadActivity != null) {
            NavUserBehaviour.getInstance().onPause(mBnDownloadActivity);
        }
    }

    public void onResume() {
        if (mBnDownloadActivity != null) {
            NavUserBehaviour.getInstance().onResume(mBnDownloadActivity);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mUIManager != null) {
            mUIManager.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Does nothing unless the screen was reached from the cruiser; in that case it hands control
     * back to it.
     */
    public void goBack(boolean fromCruiser) {
        if (mBnDownloadActivity != null && fromCruiser) {
            BaiduNaviManager.getInstance().backToCruiser(mBnDownloadActivity);
        }
    }

    /**
     * Updates the download screen's style only while a UI manager exists; it is applied once in
     * onCreate and kept registered until onDestroy.
     */
    private NavDayNightController.OnDayNightChangedListener mOnDayNightChangedListener = new NavDayNightController.OnDayNightChangedListener() {

        @Override
        public void onDayNightChanged(boolean isDay) {
            if (mUIManager != null) {
                mUIManager.updateStyle(isDay);
            }
        }
    };
}
