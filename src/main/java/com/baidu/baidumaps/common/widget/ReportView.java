/*
 * Hosts a WebView with JavaScript on, 400 dp tall. load sends the parameters to the page as an
 * HTTP POST body, and show puts this view into an alert dialog with a single close button.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.baidu.mapframework.widget.BMAlertDialog;

import java.nio.charset.Charset;

/**
 * A web form shown in a dialog (the feedback page): load posts the parameters to the page, show
 * opens the dialog under a title.
 */
public class ReportView extends FrameLayout {
    private final WebView webView;

    public ReportView(Context context) {
        super(context);
        webView = new WebView(context);
        // With a WebViewClient set, links the page opens load inside this WebView and are not
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The dp height is cast without rounding, so a fraction of a pixel is dropped.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (400 * context.getResources().getDisplayMetrics().density)));
    }

    public void load(String url, String postData) {
        // A null postData posts an empty body; otherwise the text goes out as UTF-8 bytes.
        webView.postUrl(url, postData == null ? new byte[0] : postData.getBytes(Charset.forName("UTF-8")));
    }

    public void show(int titleId) {
        new BMAlertDialog.Builder(getContext())
                .setTitle(titleId)
                .setView(this)
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
