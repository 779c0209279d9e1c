/*
 * Wraps an AlertDialog showing the walking navigation statement, with confirm and cancel buttons.
 * Only confirm calls the listener; cancel just closes the dialog.
 */
package com.baidu.baiduwalknavi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.BaiduMap.pad.R;

/**
 * The statement shown before walking navigation is first used; walking starts only once it is
 * accepted.
 */
public class WNaviDeclareDialog {

    public interface DeclareConfirmListener {
        void onConfirm();
    }

    /**
     * Built once in the constructor, so each show call shows the same dialog again.
     */
    private final AlertDialog mDialog;
    private DeclareConfirmListener mListener;

    public WNaviDeclareDialog(Activity activity) {
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.wn_declare_title)
                .setMessage(R.string.wn_declare_message)
                .setPositiveButton(R.string.wn_declare_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read when the button is clicked, so it may be set after
                        // construction; without one, confirm just closes the dialog.
                        if (mListener != null) {
                            mListener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.wn_declare_cancel, null)
                .create();
    }

    public void setConfirmListener(DeclareConfirmListener listener) {
        // A later call replaces the earlier listener; passing null turns confirm into a plain
        // close.
        mListener = listener;
    }

    public void show() {
        mDialog.show();
    }
}
