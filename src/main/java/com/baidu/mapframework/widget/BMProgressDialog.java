/*
 * Builds a DialogFragment around an indeterminate ProgressDialog. newInstance stores the message
 * id in the arguments and keeps the cancel listener in a field, and onCancel forwards a cancel to
 * that listener after the fragment's own handling.
 */
package com.baidu.mapframework.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.baidu.BaiduMap.pad.R;

/**
 * The loading dialog that MProgressDialog shows: a spinner with a message (resId, else
 * "loading"); cancelling it tells the listener.
 */
public class BMProgressDialog extends DialogFragment {
    private static final String ARG_RES_ID = "res_id";

    private DialogInterface.OnCancelListener cancelListener;

    public static BMProgressDialog newInstance(int resId, DialogInterface.OnCancelListener listener) {
        BMProgressDialog dialog = new BMProgressDialog();
        Bundle args = new Bundle();
        // Kept in the arguments, the id is restored with the fragment, unlike the listener field.
        args.putInt(ARG_RES_ID, resId);
        dialog.setArguments(args);
        dialog.cancelListener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 0, or no arguments at all, selects the default loading string; any other id is looked up
        // as given.
        int resId = getArguments() == null ? 0 : getArguments().getInt(ARG_RES_ID);
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(resId != 0 ? resId : R.string.loading));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
