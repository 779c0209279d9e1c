package com.baidu.mapframework.common.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.SoftInfoListViewAdapter;

import java.io.File;
import java.util.List;

/**
 * Shares a route (type 1) or a place (type 2) through the apps on the device that take a sent
 * text: the bundle gives "subject", "content" (the text, with the link) and "filepath" (an image
 * sent along when the file exists). The user picks the app from a list.
 */
public class ShareTools {
    private final Context context;
    private final int type;

    public ShareTools(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void share(Bundle bundle) {
        final Intent send = new Intent(Intent.ACTION_SEND);
        String subject = bundle.getString("subject");
        String content = bundle.getString("content");
        if (TextUtils.isEmpty(content)) {
            content = bundle.getString("share_url");
        }
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, content);
        String filepath = bundle.getString("filepath");
        if (!TextUtils.isEmpty(filepath) && new File(filepath).exists()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
        } else {
            send.setType("text/plain");
        }
        final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(send, 0);
        if (apps.isEmpty()) {
            MToast.show(context, "没有可以分享的应用");
            return;
        }
        new BMAlertDialog.Builder(context)
                .setTitle(type == 1 ? "分享路线" : "分享地点")
                .setAdapter(new SoftInfoListViewAdapter(context, apps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ResolveInfo app = apps.get(which);
                        send.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
                        send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(send);
                        } catch (ActivityNotFoundException e) {
                            MToast.show(context, "没有可以分享的应用");
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The result of a Weibo sign-in started by a share. The apps share through the system's send
     * intent, which signs in on its own side, so there is nothing to finish here.
     */
    public void onSinaAuthorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
