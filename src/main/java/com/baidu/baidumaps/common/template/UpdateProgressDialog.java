/*
 * Shows an app-update download in an alert dialog with a caption, a size line, a progress bar and
 * a percentage. updateProgress only rewrites the cached texts and values. refreshViews copies them
 * into the views, which exist only after show or createDialog has inflated the layout. Non-forced
 * updates offer a background button and a cancel button that calls
 * UpdateDialogController.cancelUpdate. Forced updates offer only an exit button and swallow the
 * back key. state is null until a button or dismissDialog sets it.
 */
package com.baidu.baidumaps.common.template;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.util.Logger;

import java.text.DecimalFormat;

public class UpdateProgressDialog {

    /**
     * DIALOG_HIDE is set by the background button, and DIALOG_NULL by cancel, exit and
     * dismissDialog; refreshViews compares against DIALOG_SHOW.
     */
    public enum DialogState {
        DIALOG_NULL,
        DIALOG_HIDE,
        DIALOG_SHOW
    }

    private final Context context;
    private DialogState state;
    private BMAlertDialog dialog = null;
    private RelativeLayout contentView = null;
    private TextView captionText = null;
    private TextView realRatioText = null;
    private ProgressBar progressBar = null;
    private TextView simiRatioText = null;

    private long totalSize = 0;
    /**
     * Holds the percent done, as updateProgress uses it, not a byte count; totalSize is in bytes.
     */
    private long currentSize = 0;
    private String downloadingText = "正在下载新版本百度地图...";
    private String progressText = "已完成：";
    private String ratioText = " ";
    private boolean forceUpdate = false;

    public UpdateProgressDialog(Context ctx, boolean isForce) {
        context = ctx;
        // isForce selects which button set createDialog builds.
        forceUpdate = isForce;
    }

    public void show() {
        createDialog();
    }

    /*
     * 刷新资源内容到ui
     */
    public void refreshViews() {
        if (dialog == null && state == DialogState.DIALOG_SHOW) {
            return;
        }
        // Must run after createDialog, which creates the views written here.
        captionText.setText(downloadingText);
        realRatioText.setText(progressText);
        // The bar receives the percentage directly.
        progressBar.setProgress((int) currentSize);
        simiRatioText.setText(ratioText);
    }

    /**
     * 下载更新进度
     */
    public void updateProgress(long pTotalsize, long pCurrentratio) {
        totalSize = pTotalsize;
        currentSize = pCurrentratio;
        long currentFileSize = 0;
        if (totalSize != 0) {
            // Example: a total of 2048000 bytes at 50 gives 1024000 bytes, shown as
            // "已完成：1000K/1.95M" with ratio "50%". With a total of 0 the completed size stays 0.
            currentFileSize = (currentSize * totalSize) / 100;
        }
        progressText = "已完成：" + formatSize(currentFileSize) +
                "/" + formatSize(totalSize);
        ratioText = String.format("%d", currentSize) + "%";
    }

    /*
     * 创建dialog
     */
    public void createDialog() {
        int title;
        int okstring;
        int canclestring;
        // The views are inflated and filled with the cached texts before the context check, so
        // they exist even when no dialog is built below.
        contentView = (RelativeLayout) View.inflate(context, R.layout.version_download_alert, null);
        captionText = (TextView) contentView.findViewById(R.id.TextView_Caption);
        realRatioText = (TextView) contentView.findViewById(R.id.TextView_RealRatio);
        progressBar = (ProgressBar) contentView.findViewById(R.id.ProgressBar_Loading);
        simiRatioText = (TextView) contentView.findViewById(R.id.TextView_SimiRatio);

        captionText.setText(downloadingText);
        realRatioText.setText(progressText);
        progressBar.setProgress((int) currentSize);
        simiRatioText.setText(ratioText);
        title = R.string.update_title;

        // Without a live Activity no dialog is built and dialog stays null. The context must be an
        // Activity for this cast.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        if (!forceUpdate) {
            okstring = R.string.update_background_update;
            canclestring = R.string.update_cancel;

            // Non-forced mode: the background button only marks the state hidden, while cancel
            // marks it null and stops the update.
            dialog = new BMAlertDialog.Builder(context)
                    .setTitle(title)
                    .setPositiveButton(okstring,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    state = DialogState.DIALOG_HIDE;
                                }
                            })
                    .setNegativeButton(canclestring,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    state = DialogState.DIALOG_NULL;
                                    UpdateDialogController.cancelUpdate();
                                }
                            })
                    .setView(contentView).create();
            // Touching outside does not close the dialog in either mode.
            dialog.setCanceledOnTouchOutside(false);
        } else {
            okstring = R.string.update_exit_program;
            // Forced mode: the single button cancels the update and then exits the app.
            dialog = new BMAlertDialog.Builder(context)
                    .setTitle(title)
                    .setPositiveButton(okstring,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    state = DialogState.DIALOG_NULL;
                                    UpdateDialogController.cancelUpdate();
                                    BaiduMapApplication.getInstance().exitApp();
                                }
                            })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consuming BACK keeps the forced dialog open; other keys get the
                            // default handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    })
                    .setView(contentView).create();
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    public DialogState getState() {
        return state;
    }

    /*
     * 释放资源
     */
    public void dismissDialog() {
        Logger.info("UpdateDialog", "dialog dismiss");
        // Works even when no dialog was built; state becomes DIALOG_NULL either way.
        if (dialog != null) {
            dialog.dismiss();
        }
        state = DialogState.DIALOG_NULL;
    }

    /**
     * Uses binary units: below 1024 bytes as plain B, then K with no decimals, M with two and G
     * with three. For example, 3000 gives 2.93 rounded to "3K", and 5242880 gives "5.00M".
     */
    private String formatSize(long nSize) {
        double d;
        String strSize;
        final long per = 1024;
        DecimalFormat df = new DecimalFormat();
        if (nSize < per) {
            strSize = nSize + "B";
        } else if (nSize < per * per) {
            df.applyPattern("0");
            d = (double) nSize / per;
            strSize = df.format(d) + "K";
        } else if (nSize < per * per * per) {
            df.applyPattern("0.00");
            d = (double) nSize / (per * per);
            strSize = df.format(d) + "M";
        } else {
            df.applyPattern("0.000");
            d = (double) nSize / (per * per * per);
            strSize = df.format(d) + "G";
        }
        return strSize;
    }

}
