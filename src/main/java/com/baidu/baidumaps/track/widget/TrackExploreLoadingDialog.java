/*
 * A loading dialog sized to its Activity's window that shows a message and tells an optional
 * listener when the user backs out with the back key.
 */
package com.baidu.baidumaps.track.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

/**
 * 轨迹loading弹层
 */
public class TrackExploreLoadingDialog extends Dialog {

    Context context;
    LoadingCancelListener listener;

    public TrackExploreLoadingDialog(Context context, LoadingCancelListener listener) {
        super(context, R.style.Dialog_Background);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Shows the dialog first because the message view exists only after onCreate has set the
     * content view, which happens on the first show; later calls just replace the text.
     */
    public void showMessage(String message) {
        if (!isShowing()) show();
        TextView textView = (TextView) findViewById(R.id.track_explore_loading_info);
        textView.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_explore_loading);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Copies the width and height of the owning Activity window onto the dialog, so the
        // context passed in must be an Activity.
        WindowManager.LayoutParams p = ((Activity) context).getWindow().getAttributes();
        lp.width = p.width;
        lp.height = p.height;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(0);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // The base implementation cancels the dialog first; the listener is told afterwards.
        super.onBackPressed();
        if (listener != null) {
            listener.onBackCancel();
        }
    }

    public interface LoadingCancelListener {
        void onBackCancel();
    }
}
