/*
 * Drives the app-update flow from check to install. checkForUpdate sets the silent flag, shows a
 * cancellable spinner, sets the download paths and asks UpdateEngine to check. Results come back
 * through UpdateModel as UpdateMessage events to update(), which picks a toast, a dialog or a
 * download step for each event type. A found update goes to StartupAgreementDialog together with
 * this handler, which opens showUpdateDialog on SHOW_UPDATE_DIALOG; that dialog's buttons choose a
 * full or patch download and open the progress dialog. A finished download launches the installer;
 * registerObserver must run before events arrive, and release clears the context so the methods
 * that check it return early.
 */
package com.baidu.baidumaps.common.template;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.app.startup.StartupAgreementDialog;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.common.customize.config.CustomizeUpdateManager;
import com.baidu.mapframework.common.util.StorageInformation;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.update.UpdateEngine;
import com.baidu.platform.comapi.update.UpdateInfo;

import java.util.Observable;
import java.util.Observer;

public class UpdateDialogController implements Observer {

    /**
     * Set by the constructor and cleared by release; most UI methods return early when it is null,
     * and the casts to FragmentActivity and Activity require it to be one.
     */
    Context context;
    /**
     * Replaced by startProgress at the start of each download; checkForUpdate reopens it instead
     * of checking again when its state is DIALOG_HIDE.
     */
    private UpdateProgressDialog progressDialog;
    /**
     * Size of the chosen download (fullSize or patchSize) or the size UpdateModel reported;
     * updateProgress does nothing while it is 0.
     */
    private int totalSize;
    /**
     * When true, the "already latest" and error toasts are suppressed and a found update is
     * offered only if CustomizeUpdateManager allows it; checkForUpdate overwrites it on every
     * call.
     */
    private boolean silent = true;
    /**
     * Only used to show the type-1 startup dialog when a new version is found, handing it the
     * handler that reacts to SHOW_UPDATE_DIALOG.
     */
    private StartupAgreementDialog downloader = new StartupAgreementDialog();
    BMAlertDialog updateDialog;
    /**
     * Attached to the "checking for updates" spinner, so cancelling the spinner also cancels the
     * engine's update work and dismisses it.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            UpdateEngine.getInstance().cancelUpdate();
            MProgressDialog.dismiss();
        }
    };

    /**
     * Message code that the handler turns into a call to showUpdateDialog.
     */
    static final int SHOW_UPDATE_DIALOG = 100;

    /**
     * 设置升级文件路径
     */
    public void startPatchUpdate(){
        // Only configures the engine's paths; no check or download starts here.
        requestPatchDownload();
    }
    /**
     * 注册监听
     */
    public void registerObserver(){
        // Needed before checkForUpdate so engine events reach update(); java.util.Observable
        // ignores a second add of the same observer.
        UpdateModel.getInstance().addObserver(this);
    }

    /**
     * 解除监听
     */
    public void unregisterObserver(){
        UpdateModel.getInstance().deleteObserver(this);
    }
    /**
     * Drops pending handler messages and the context; afterwards the handler field is null and
     * context-checking methods become no-ops.
     */
    public void release(){
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(context != null){
            context = null;
        }
    }
    /**
     * If a progress dialog exists but is hidden, it is rebuilt and refreshed and no new check is
     * made. Otherwise where becomes the silent flag, the spinner is shown, paths are set and the
     * engine check starts; update() dismisses the spinner on the first callback.
     */
    public void checkForUpdate(boolean where) {
        if(context == null){
            return;
        }
        if(progressDialog != null){
            UpdateProgressDialog.DialogState state = progressDialog.getState();
            if(UpdateProgressDialog.DialogState.DIALOG_HIDE == state){
                progressDialog.createDialog();
                progressDialog.refreshViews();
                return ;
            }
        }
        setSilent(where);
        MProgressDialog.show((FragmentActivity)context, null, "检查更新...", cancelListener);
        requestPatchDownload();
        UpdateEngine.getInstance().checkUpdate();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the controller;
     * messages other than SHOW_UPDATE_DIALOG are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_UPDATE_DIALOG:
                    showUpdateDialog();
                    break;
                default:
                    break;
            }
        }
    };



    public UpdateDialogController(Context context) {
        this.context = context;
    }

    public boolean isSilent() {
        return silent;
    }

    /**
     * 设置是否静默检查更新
     * @param mBShouldCount true：静默检查更新
     */
    public void setSilent(boolean mBShouldCount) {
        silent = mBShouldCount;
    }

    /**
     * Builds the three engine paths: the installed APK as the old file, uptmp.apk under the
     * current storage's primary cache path (or the app cache dir when no storage is set) as the
     * download target, and that name plus .patch for the patch. For cache /c this gives
     * /c/uptmp.apk and /c/uptmp.apk.patch; installApk rebuilds the same APK path, so the two must
     * stay in step.
     */
    private void requestPatchDownload() {
        String primaryCachePath;
        StorageInformation storageInformation = StorageSettings.getInstance().getCurrentStorage();
        if (storageInformation != null) {
            primaryCachePath = storageInformation.getPrimaryCachePath();
        } else {
            primaryCachePath = AppContext.getContext().getCacheDir().getAbsolutePath();
        }

        String loadPath = primaryCachePath + "/uptmp.apk";
        String patchPath = loadPath + ".patch";
        String oldPath = BaiduMapApplication.getInstance().getPackageResourcePath();
        UpdateEngine.getInstance().setUpdatePaths(oldPath, loadPath, patchPath);
    }

    /**
     * Static so it needs no controller; update() calls it when the error code is 405.
     */
    public static void cancelUpdate() {
        UpdateEngine.getInstance().cancelUpdate();
    }

    public void startDownload() {
        UpdateEngine.getInstance().download();
    }

    private UpdateInfo getUpdateInfo() {
        return UpdateEngine.getInstance().getUpdateInfo();
    }

    /**
     * Reads the engine's current UpdateInfo, appends the preset-version hint to its message for
     * customized builds, renders that HTML in a WebView and shows the dialog built by
     * buildUpdateDialog.
     */
    @TargetApi(11)
    public void showUpdateDialog() {
        if(context == null){
            return ;
        }
        UpdateInfo mUpdateInfo = getUpdateInfo();
        if (CustomizeChecker.isCustomized(context)) {
            mUpdateInfo.message += "<br/>";
            mUpdateInfo.message += context.getString(R.string.preset_version_update_hint);
        }
        WebView wv = new WebView(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 3.0版本以下不存在removeJavascriptInterface接口
            wv.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        wv.loadDataWithBaseURL(null, mUpdateInfo.message, "text/html", "utf-8", null);
        updateDialog = buildUpdateDialog(wv);
        updateDialog.show();
    }

    /**
     * Picks the button set by whether the engine has a patch it supports: if so, the positive
     * button downloads the full package and the negative one the patch; otherwise the negative
     * button only records "update_n". In each download button an external-update intent from the
     * engine is started instead of downloading in-app.
     */
    private BMAlertDialog buildUpdateDialog(WebView wv) {
        BMAlertDialog dialog;
        if (UpdateEngine.getInstance().isPatchAvailable() && UpdateEngine.getInstance().isPatchSupported()) {
            BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
            builder.setTitle("版本更新提示")
            .setPositiveButton("立即下载",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisticsManager.getInstance().onEvent("update_y");
                            if (UpdateEngine.getInstance().isExternalUpdate()) {
                                Intent intent = UpdateEngine.getInstance().getExternalUpdateIntent();
                                context.startActivity(intent);
                            } else {
                                // The progress dialog is opened before the download so progress
                                // events in update() have a dialog to draw on; totalSize becomes
                                // its maximum.
                                startProgress(true, false);
                                UpdateEngine.getInstance().setPatchUpdate(false);
                                totalSize = UpdateEngine.getInstance().getUpdateInfo().fullSize;
                                startDownload();
                            }
                        }
                    })
                    .setNegativeButton("增量更新", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisticsManager.getInstance().onEvent("update_y");
                            if (UpdateEngine.getInstance().isExternalUpdate()) {
                                Intent intent = UpdateEngine.getInstance().getExternalUpdateIntent();
                                context.startActivity(intent);
                            } else {
                                startProgress(true, false);
                                // patchSize instead of fullSize, so the progress maximum matches
                                // the smaller patch download.
                                totalSize = UpdateEngine.getInstance().getUpdateInfo().patchSize;
                                UpdateEngine.getInstance().setPatchUpdate(true);
                                startDownload();
                            }

                        }
                    });
            builder.setView(wv);
            dialog = builder.create();
        } else {
            BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
            builder.setTitle("版本更新提示")
            .setPositiveButton("立即下载",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisticsManager.getInstance().onEvent("update_y");
                            if (UpdateEngine.getInstance().isExternalUpdate()) {
                                Intent intent = UpdateEngine.getInstance().getExternalUpdateIntent();
                                context.startActivity(intent);
                            } else {
                                startProgress(true, false);
                                totalSize = UpdateEngine.getInstance().getUpdateInfo().fullSize;
                                UpdateEngine.getInstance().setPatchUpdate(false);
                                startDownload();
                            }
                        }
                    })
                    .setNegativeButton("以后再说",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StatisticsManager.getInstance().onEvent("update_n");
                                }
                            });
            builder.setView(wv);
            dialog = builder.create();
        }
        return dialog;
    }

    /* 开启下载进度弹窗 */
    private void startProgress(boolean isUpdateData, boolean isForce){
        if(context == null){
            return ;
        }
        progressDialog = new UpdateProgressDialog(context, isForce);
        progressDialog.show();
        progressDialog.refreshViews();

    }

    @Override
    public void update(Observable observable, Object data) {
        MProgressDialog.dismiss();
        UpdateModel updateModel = (UpdateModel) observable;
        int eventType;
        int errNo;
        UpdateModel.UpdateMessage msgObj = null;
        if (data instanceof UpdateModel.UpdateMessage) {
            msgObj = (UpdateModel.UpdateMessage) data;
        }
        if (msgObj == null) {
            return;
        }
        eventType = msgObj.eventType;
        errNo = msgObj.errorCode;
        switch (eventType) {
            case 0:
                // Progress uses the ratio cached by UpdateModel against the totalSize chosen when
                // the download began.
                int ratio = updateModel.getCurrentRatio();
                updateProgress(totalSize, ratio);
                return;
            case 4:
            case 803:// 提示下载文件失败
                showDownloadFailed();
                return;
            case 255:
                installApk();
                return;
            case 256:// 提示md5校验失败
                showMd5Failed();
                return;
            case 801:
                MToast.show(context, "增量包下载成功 正在合成，请稍后...");
                progressDialog.dismissDialog();
                return;
            case 802:
                MToast.show(context, "增量包合成失败，请选择全量更新...");
                progressDialog.dismissDialog();
                return;
            case 2000:
                // Error 405 cancels the download, closes any progress dialog and shows the
                // download error even when silent; other nonzero errors are toasted only for
                // non-silent checks, and 0 shows nothing.
                if (errNo == 405) {
                    cancelUpdate();//提示错误就取消下载
                    if (progressDialog != null) {
                        progressDialog.dismissDialog();
                    }
                    MToast.show(context, R.string.file_downloading_error);
                    return;
                }
                if (!isSilent() && errNo != 0) {
                    showToast(SearchResolver.getInstance().getSearchErrorInfo(errNo));// 失败
                }
                return;
            case 2004:
                if (isSilent()) {
                    return;
                }
                break;
            case 2005:
                // 检查是否需要强制升级
                totalSize = updateModel.getTotalSize();
                // A nonzero size with update info opens the forced-update dialog; a size of 0 does
                // nothing here.
                if (totalSize != 0) {
                    UpdateInfo mUpdateInfo = UpdateEngine.getInstance().getUpdateInfo();
                    if (mUpdateInfo != null) {
                        showForceUpdateDialog(mUpdateInfo);
                    }
                }
                return;
            case 2006:
                break;
            case 2009:
                // Unlike 2004 and 2006 this path skips the CustomizeUpdateManager gate: size 0
                // gives the latest-version toast (shown only when not silent), any other size
                // starts the download prompt.
                totalSize = updateModel.getTotalSize();
                if (totalSize == 0) {
                    toastAlreadyLatest();
                    return;
                }
                UpdateInfo info = UpdateEngine.getInstance().getUpdateInfo();
                if (info != null) {
                    startDownloadTask(info);
                }
                return;
            default:
                toastAlreadyLatestDefault();
                return;
        }
        // 检查更新
        if (isSilent()) {
            CustomizeUpdateManager.getInstance().refreshUpdateFlag(context);
            if (!CustomizeUpdateManager.getInstance().getShouldUpdate()) {
                return;
            }
        }
        // Size 0 counts as no newer version: a reported 0 leads to toastAlreadyLatest, while for
        // example 5000 with UpdateInfo present leads to startDownloadTask.
        totalSize = updateModel.getTotalSize();
        if (totalSize == 0) {
            toastAlreadyLatest();
        } else {
            UpdateInfo mUpdateInfo =
                    UpdateEngine.getInstance().getUpdateInfo();
            if (mUpdateInfo != null) {
                startDownloadTask(mUpdateInfo);
            }
        }
    }

    @TargetApi(11)
    private void showForceUpdateDialog(UpdateInfo info) {
        if (context == null) {
            return;
        }
        WebView wv = new WebView(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 3.0版本以下不存在removeJavascriptInterface接口
            wv.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        wv.loadDataWithBaseURL(null, info.message, "text/html", "utf-8", null);
        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context);
        BMAlertDialog mAlertOption = builder.setTitle("提示")
                .setCancelable(false)
                .setPositiveButton("版本升级", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startProgress(true, true);
                        startDownload();
                    }
                })
                .setNegativeButton("退出程序", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaiduMapApplication.getInstance().exitApp();
                    }
                })
                .setOnKeyListener(new ListenerOnKey())
                .setView(wv)
                .create();

        // Skips showing the dialog when the activity is finishing; the cast requires the context
        // to be an Activity.
        if(!((Activity)context).isFinishing()){
            mAlertOption.show();
        }
    }

    /**
     * Returning true consumes the back key so it cannot close the forced dialog; other keys keep
     * their default handling.
     */
    private class ListenerOnKey implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                return true;
            return false;
        }

    }

    /**
     * Shows the type-1 startup dialog with this controller's handler, which turns
     * SHOW_UPDATE_DIALOG into showUpdateDialog; the download itself starts only from that dialog's
     * buttons.
     */
    private void startDownloadTask(UpdateInfo mUpdateInfo) {
        if(context == null){
            return;
        }
        if (downloader != null) {
            downloader.showStartupDialog(
                    1, context, null,
                    null, handler);
        }
    }

    /**
     * Used when a check reports size 0; stays quiet in silent mode.
     */
    private void toastAlreadyLatest() {
        if (context == null){
            return;
        }
        if (!isSilent()) {
            MToast.show(context, "您目前的版本已是最新版本");
        }
    }

    /**
     * Closes any progress dialog before reporting the failed download; shown whatever the silent
     * flag says.
     */
    private void showDownloadFailed() {
        if (context == null){
            return;
        }
        if(progressDialog != null){
            progressDialog.dismissDialog();
        }
        MToast.show(context, "下载升级文件失败");
    }

    /**
     * Same pattern as showDownloadFailed, for a failed MD5 check.
     */
    private void showMd5Failed() {
        if (context == null){
            return;
        }
        if(progressDialog != null){
            progressDialog.dismissDialog();
        }
        MToast.show(context, "文件MD5校验失败");
    }

    private void installApk() {
        if (context == null){
            return;
        }
        if(progressDialog != null){
            progressDialog.dismissDialog();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        StorageInformation storageInformation = StorageSettings.getInstance().getCurrentStorage();
        String loadPath = "file://" + (storageInformation != null ? storageInformation.getPrimaryCachePath()
                : AppContext.getContext().getCacheDir().getAbsolutePath()) + "/uptmp.apk";
        intent.setDataAndType(Uri.parse(loadPath), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * With a max of 0 there is no scale to draw against, so the call returns without touching the
     * dialog.
     */
    private void updateProgress(int max, int progress) {
        if (max == 0) {
            return;
        }
        progressDialog.updateProgress(max, progress);
        progressDialog.refreshViews();
    }

    /**
     * Shows the text whatever the silent flag says; update() only calls it for non-silent checks.
     */
    private void showToast(String error) {
        if (context == null){
            return;
        }
        MToast.show(context, error);
    }

    /**
     * Same behaviour as toastAlreadyLatest, used for event types update() does not recognise.
     */
    private void toastAlreadyLatestDefault() {
        if (context == null){
            return;
        }
        if (!isSilent()) {
            MToast.show(context, "您目前的版本已是最新版本");
        }
    }

}
